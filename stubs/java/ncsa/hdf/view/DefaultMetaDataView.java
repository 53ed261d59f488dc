/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/** Lists the name, path and type of the tree's current object and its attributes; shows itself. */
public class DefaultMetaDataView extends JDialog implements MetaDataView {
    private static final long serialVersionUID = 1L;

    private final HObject hObject;

    public DefaultMetaDataView(ViewManager viewer) {
        super((viewer instanceof Frame) ? (Frame) viewer : null, false);
        hObject = viewer.getTreeView().getCurrentObject();
        setTitle("Properties - " + hObject.getFullName());

        StringBuilder info = new StringBuilder();
        info.append("Name: ").append(hObject.getName()).append('\n');
        info.append("Path: ").append(hObject.getPath()).append('\n');
        info.append("File: ").append(hObject.getFile()).append('\n');
        Object[][] attributes = new Object[0][];
        try {
            if (hObject instanceof Group) {
                info.append("Type: Group, ").append(((Group) hObject).getMemberList().size()).append(" members\n");
            } else if (hObject instanceof Dataset) {
                Dataset dataset = (Dataset) hObject;
                if (dataset.getRank() <= 0) {
                    dataset.init();
                }
                info.append("Type: Dataset, ").append(dataset.getDatatype().getDatatypeDescription());
                info.append(", dimensions ").append(Arrays.toString(dataset.getDims())).append('\n');
            } else {
                info.append("Type: ").append(hObject.getClass().getSimpleName()).append('\n');
            }
            List metadata = hObject.getMetadata();
            int n = (metadata == null) ? 0 : metadata.size();
            attributes = new Object[n][];
            for (int i = 0; i < n; i++) {
                Attribute attr = (Attribute) metadata.get(i);
                attributes[i] = new Object[] { attr.getName(), attr.getType().getDatatypeDescription(),
                        Arrays.toString(attr.getDataDims()), attr.toString(", ") };
            }
        } catch (Exception ex) {
            info.append("Error: ").append(ex).append('\n');
        }

        JTextArea infoArea = new JTextArea(info.toString());
        infoArea.setName("info");
        infoArea.setEditable(false);
        JTable table = new JTable(attributes, new Object[] { "Attribute", "Type", "Size", "Value" });
        table.setName("attributes");
        // Close is the only button: this stub offers no way to add or delete attributes, which the
        // host's properties dialog does.
        JButton close = new JButton("Close");
        close.setName("close");
        close.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        JPanel buttons = new JPanel();
        buttons.add(close);
        getContentPane().add(infoArea, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(600, 400);
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public HObject getDataObject() {
        return hObject;
    }
}
