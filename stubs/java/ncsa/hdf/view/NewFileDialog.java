/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ncsa.hdf.object.FileFormat;

/**
 * Modal dialog, run by its constructor, that asks for a file name and creates the file with the
 * registered file format of the given type ("HDF4", "HDF5", "Hdf-Eos5" ...). A file that is open
 * can't be chosen. A relative name is taken in currentDir.
 */
public class NewFileDialog extends JDialog implements ActionListener {
    private static final long serialVersionUID = 1L;

    private final JTextField nameField = new JTextField(30);

    private final String currentDir, type;

    private final List openFiles;

    private boolean isFileCreated;

    private String file;

    public NewFileDialog(JFrame owner, String currentDir, String type, List openFiles) {
        super(owner, "New " + type + " file", true);
        this.currentDir = currentDir;
        this.type = type;
        this.openFiles = openFiles;

        nameField.setName("fileName");
        nameField.setActionCommand("ok");
        nameField.addActionListener(this);
        JPanel namePanel = new JPanel();
        namePanel.add(new JLabel("File name: "));
        namePanel.add(nameField);
        JPanel buttons = okCancelButtons(this);
        getContentPane().add(namePanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        if ("cancel".equals(e.getActionCommand())) {
            dispose();
        } else if (createFile()) {
            dispose();
        }
    }

    /** Creates the named file; false (after saying why) if it can't. */
    private boolean createFile() {
        String name = nameField.getText().trim();
        if (name.length() == 0) {
            return error("Enter a file name.");
        }
        File f = new File(name);
        String path = (f.isAbsolute() ? f : new File(currentDir, name)).getAbsolutePath();
        for (Object open : openFiles) {
            File openFile = (open instanceof File) ? (File) open : new File(String.valueOf(open));
            if (openFile.getAbsolutePath().equals(path)) {
                return error("The file is in use: " + path);
            }
        }
        FileFormat format = FileFormat.getFileFormat(type);
        if (format == null) {
            return error("Unknown file type: " + type);
        }
        try {
            format.createFile(path, FileFormat.FILE_CREATE_DELETE);
        } catch (Exception ex) {
            ex.printStackTrace();
            return error("Cannot create " + path + ": " + ex);
        }
        file = path;
        isFileCreated = true;
        return true;
    }

    private boolean error(String msg) {
        JOptionPane.showMessageDialog(this, msg, getTitle(), JOptionPane.ERROR_MESSAGE);
        return false;
    }

    public boolean isFileCreated() {
        return isFileCreated;
    }

    /** The full path of the new file. */
    public String getFile() {
        return file;
    }

    /** The OK and Cancel buttons, named and with action commands "ok" and "cancel". */
    static JPanel okCancelButtons(ActionListener listener) {
        JPanel buttons = new JPanel();
        for (String label : new String[] { "OK", "Cancel" }) {
            JButton button = new JButton(label);
            button.setName(label.toLowerCase());
            button.setActionCommand(label.toLowerCase());
            button.addActionListener(listener);
            buttons.add(button);
        }
        return buttons;
    }
}
