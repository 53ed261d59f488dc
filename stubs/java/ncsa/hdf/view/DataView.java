/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import ncsa.hdf.object.HObject;

/** A view of one data object; the host's views are JInternalFrames. */
public interface DataView {
    HObject getDataObject();

    void dispose();
}
