/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JTextField;

import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.ScalarDS;

/** Modal dialog that creates an 8-bit indexed or a 24-bit true color image of height x width pixels. */
public class NewImageDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    private final JTextField dimsField = new JTextField("100x100");

    private final JComboBox typeBox = new JComboBox(new String[] { "8-bit indexed", "24-bit true color" });

    public NewImageDialog(JFrame owner, Group pGroup, List objects) {
        super(owner, "New Image...", pGroup, objects);
        addField("Height x width: ", dimsField, "dims");
        addField("Type: ", typeBox, "type");
    }

    HObject create(String name, Group parent) throws Exception {
        long[] size = parseDims(dimsField.getText());
        if (size.length != 2) {
            throw new IllegalArgumentException("Enter the size as height x width, e.g. 100x200");
        }
        boolean trueColor = typeBox.getSelectedIndex() == 1;
        long[] dims = trueColor ? new long[] { size[0], size[1], 3 } : size;
        FileFormat file = parent.getFileFormat();
        Datatype type = file.createDatatype(Datatype.CLASS_INTEGER, 1, Datatype.NATIVE, Datatype.SIGN_NONE);
        return file.createImage(name, parent, type, dims, null, null, 0, trueColor ? 3 : 1, ScalarDS.INTERLACE_PIXEL, null);
    }
}
