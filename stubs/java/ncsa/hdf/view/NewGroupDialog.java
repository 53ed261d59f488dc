/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.util.List;

import javax.swing.JFrame;

import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/** Modal dialog that creates a group. */
public class NewGroupDialog extends NewObjectDialog {
    private static final long serialVersionUID = 1L;

    public NewGroupDialog(JFrame owner, Group pGroup, List objects) {
        super(owner, "New Group...", pGroup, objects);
    }

    HObject create(String name, Group parent) throws Exception {
        return parent.getFileFormat().createGroup(name, parent);
    }
}
