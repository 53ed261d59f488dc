/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.event.MouseEvent;

import ncsa.hdf.object.HObject;

/** The host window that holds the tree view and the data views. */
public interface ViewManager {
    TreeView getTreeView();

    DataView getDataView(HObject dataObject);

    void addDataView(DataView dataView);

    void showStatus(String msg);

    void mouseEventFired(MouseEvent e);
}
