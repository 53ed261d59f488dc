/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import ncsa.hdf.object.HObject;

/** A view of an object's metadata (attributes and properties). */
public interface MetaDataView {
    HObject getDataObject();
}
