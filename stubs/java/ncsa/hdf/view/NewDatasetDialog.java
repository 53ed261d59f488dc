/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/** Modal dialog that creates a dataset of given sizes ("10x20") and element type. */
public class NewDatasetDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField dimsField = new JTextField("10x20");

    private final JComboBox typeBox = new JComboBox(TYPES);

    public NewDatasetDialog(JFrame owner, Group pGroup, List objects) {
        super(owner, "New Dataset...", pGroup, objects);
        addField("Sizes: ", dimsField, "dims");
        addField("Type: ", typeBox, "type");
    }

    HObject create(String name, Group parent) throws Exception {
        FileFormat file = parent.getFileFormat();
        return file.createScalarDS(name, parent, datatype(file, typeBox.getSelectedIndex()),
                parseDims(dimsField.getText()), null, null, 0, null);
    }
}
