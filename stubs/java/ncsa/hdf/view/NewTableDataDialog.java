/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/** Modal dialog that creates a table (compound dataset) of named members of one type. */
public class NewTableDataDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField rowsField = new JTextField("10");

    private final JTextField membersField = new JTextField("a, b");

    private final JComboBox typeBox = new JComboBox(TYPES);

    public NewTableDataDialog(JFrame owner, Group pGroup, List objects) {
        super(owner, "New Table...", pGroup, objects);
        addField("Rows: ", rowsField, "rows");
        addField("Member names: ", membersField, "members");
        addField("Member type: ", typeBox, "type");
    }

    HObject create(String name, Group parent) throws Exception {
        String[] names = membersField.getText().trim().split("\\s*,\\s*");
        FileFormat file = parent.getFileFormat();
        Datatype[] types = new Datatype[names.length];
        // All members share one type and an order of 1 in this stub, while the HDFView dialog sets
        // a type and array size for each member.
        Arrays.fill(types, datatype(file, typeBox.getSelectedIndex()));
        int[] orders = new int[names.length];
        Arrays.fill(orders, 1);
        return file.createCompoundDS(name, parent, new long[] { Long.parseLong(rowsField.getText().trim()) }, names,
                types, orders, null);
    }
}
