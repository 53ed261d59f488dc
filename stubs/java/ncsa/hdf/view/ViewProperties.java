/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/** The host's settings: icons (blank placeholders), member limits, data view keys, extension classes. */
public class ViewProperties {
    /** Keys of the option map handed to the table view. */
    public enum DATA_VIEW_KEY { CHAR, TRANSPOSED }

    /** The host's art is not available: every icon is a blank 16x16 placeholder. */
    private static final Icon BLANK = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

    private static ClassLoader extClassLoader;

    public static Icon getTableIcon() { return BLANK; }
    public static Icon getFoldercloseIcon() { return BLANK; }
    public static Icon getFolderopenIcon() { return BLANK; }
    public static Icon getDatasetIcon() { return BLANK; }
    public static Icon getImageIcon() { return BLANK; }
    public static Icon getH4Icon() { return BLANK; }
    public static Icon getH5Icon() { return BLANK; }
    public static Icon getTextIcon() { return BLANK; }
    public static Icon getHelpIcon() { return BLANK; }

    /** Most members of a group loaded when a file is opened. */
    public static int getMaxMembers() { return 10000; }

    /** Index of the first member loaded. */
    public static int getStartMembers() { return 0; }

    /** A class loader over the jars in hdfview.root/lib/ext, made once. */
    public static synchronized ClassLoader loadExtClass() {
        if (extClassLoader == null) {
            List<URL> urls = new ArrayList<URL>();
            File[] jars = new File(System.getProperty("hdfview.root"), "lib" + File.separator + "ext").listFiles();
            for (int i = 0; jars != null && i < jars.length; i++) {
                if (jars[i].getName().endsWith(".jar")) {
                    try {
                        urls.add(jars[i].toURI().toURL());
                    } catch (java.net.MalformedURLException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            extClassLoader = new URLClassLoader(urls.toArray(new URL[0]), ViewProperties.class.getClassLoader());
        }
        return extClassLoader;
    }
}
