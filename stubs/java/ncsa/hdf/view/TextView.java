/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

/** A data view that shows a text dataset. */
public interface TextView extends DataView {
    void updateValueInFile();
}
