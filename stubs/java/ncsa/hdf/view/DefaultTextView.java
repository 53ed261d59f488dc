/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.HObject;

/** Shows the strings of the tree's current text dataset, one a line; edits are written back by updateValueInFile. */
public class DefaultTextView extends JInternalFrame implements TextView {
    private static final long serialVersionUID = 1L;

    private final Dataset dataset;

    private final String[] text;

    private final JTextArea textArea;

    private boolean isValueChanged;

    public DefaultTextView(ViewManager viewer) throws Exception {
        super("", true, true, true, true);
        dataset = (Dataset) viewer.getTreeView().getCurrentObject();
        if (dataset.getRank() <= 0) {
            dataset.init();
        }
        text = (String[]) dataset.getData();

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length; i++) {
            sb.append(i > 0 ? "\n" : "").append(text[i]);
        }
        textArea = new JTextArea(sb.toString());
        textArea.setName("text");
        textArea.setEditable(!dataset.getFileFormat().isReadOnly());
        textArea.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                isValueChanged = true;
            }

            public void removeUpdate(DocumentEvent e) {
                isValueChanged = true;
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        getContentPane().add(new JScrollPane(textArea));
        setTitle("TextView  -  " + dataset.getFullName() + "  -  " + dataset.getFile());
        setSize(600, 400);
    }

    /** Writes the edited lines back, one string a line; missing lines become empty strings. */
    public void updateValueInFile() {
        if (!isValueChanged) {
            return;
        }
        String[] lines = textArea.getText().split("\n", -1);
        for (int i = 0; i < text.length; i++) {
            text[i] = (i < lines.length) ? lines[i] : "";
        }
        try {
            dataset.write(text);
            isValueChanged = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public HObject getDataObject() {
        return dataset;
    }
}
