/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/**
 * The common part of the modal New group/dataset/image/table dialogs: a name, a parent group
 * chosen among the file's groups, OK and Cancel. On OK the subclass creates the object through the
 * parent's file format.
 */
abstract class NewObjectDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    /** Element types offered for datasets and tables. */
    static final String[] TYPES = { "32-bit integer", "8-bit integer", "32-bit float", "64-bit float" };

    private final JTextField nameField = new JTextField(20);

    private final JComboBox parentBox = new JComboBox();

    private final List<Group> groups = new ArrayList<Group>();

    private final JPanel fields = new JPanel(new GridLayout(0, 2, 5, 5));

    private HObject newObject;

    private Group parentGroup;

    NewObjectDialog(JFrame owner, String title, Group pGroup, List objects) {
        super(owner, title, true);
        parentGroup = pGroup;
        for (Object obj : objects) {
            if (obj instanceof Group) {
                groups.add((Group) obj);
            }
        }
        if (!groups.contains(pGroup)) {
            groups.add(0, pGroup);
        }
        for (Group g : groups) {
            parentBox.addItem(g.isRoot() ? "/" : g.getFullName());
        }
        parentBox.setSelectedIndex(groups.indexOf(pGroup));
        JPanel buttons = NewFileDialog.okCancelButtons(this);
        getContentPane().add(fields, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);

        addField("Name: ", nameField, "name");
        addField("Parent group: ", parentBox, "parent");
    }

    /** Adds a labelled input, named for GUI tests, and packs the dialog around its content. */
    void addField(String label, Component input, String name) {
        input.setName(name);
        fields.add(new JLabel(label));
        fields.add(input);
        pack();
        setLocationRelativeTo(getOwner());
    }

    /** Creates the object named name in parent. */
    abstract HObject create(String name, Group parent) throws Exception;

    public void actionPerformed(ActionEvent e) {
        if ("cancel".equals(e.getActionCommand())) {
            newObject = null;
            dispose();
            return;
        }
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            JOptionPane.showMessageDialog(this, "Enter a name.", getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        Group parent = groups.get(parentBox.getSelectedIndex());
        try {
            newObject = create(name, parent);
            parentGroup = parent;
            dispose();
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /** The new object, or null if the dialog was cancelled. */
    public HObject getObject() {
        return newObject;
    }

    /** The group the object was created in. */
    public Group getParentGroup() {
        return parentGroup;
    }

    /** The datatype of TYPES[choice] in file. */
    static Datatype datatype(FileFormat file, int choice) throws Exception {
        switch (choice) {
        case 1:
            return file.createDatatype(Datatype.CLASS_INTEGER, 1, Datatype.NATIVE, Datatype.NATIVE);
        case 2:
            return file.createDatatype(Datatype.CLASS_FLOAT, 4, Datatype.NATIVE, Datatype.NATIVE);
        case 3:
            return file.createDatatype(Datatype.CLASS_FLOAT, 8, Datatype.NATIVE, Datatype.NATIVE);
        default:
            return file.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, Datatype.NATIVE);
        }
    }

    /** Sizes written as "10x20" (or "10 20", "10,20"). */
    static long[] parseDims(String text) {
        String[] parts = text.trim().split("[x, ]+");
        long[] dims = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            dims[i] = Long.parseLong(parts[i]);
        }
        return dims;
    }
}
