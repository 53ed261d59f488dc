/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

/** A help window that the host lists in its Help menu. */
public interface HelpView {
    void show();

    String getLabel();

    String getActionCommand();
}
