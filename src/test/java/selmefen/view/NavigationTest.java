/*
 * Starts HEView with files, searches the tree with Find, uses the View menu's expand and collapse
 * items, closes files, and converts an HDF-EOS2 file to HDF-EOS5. icons renders each tree row
 * through the tree's own renderer to compare icons. run and find give the tree view's commands as
 * a user does. type and objects reduce a file's node tree to a sorted set of HDF-EOS objects and
 * their fields, so files of two formats can be compared.
 */
package selmefen.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.MediaTracker;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.HObject;
import ncsa.hdf.view.HDFView;

import org.junit.Test;

import selmefen.he2.HE2File;
import selmefen.he2.HE2Group;
import selmefen.he5.HE5File;
import selmefen.he5.HE5Group;

/**
 * Jobs 1 (start with files), 14 (Find, Expand all / Collapse all), 15 (Close file) and 8 (Convert
 * File to HDF-EOS5) through the host window and the tree view. Runs under xvfb-run.
 */
public class NavigationTest extends ViewTestBase {
    /** "name:icon" of every row with all rows expanded; G grid, S swath, P point, Z za, D field, L geolocation field. */
    private static String icons(final JTree tree) throws Exception {
        return onEdt(new Callable<String>() {
            public String call() {
                Icon[] known = {HEViewProperties.getGridIcon(), HEViewProperties.getSwathIcon(),
                        HEViewProperties.getPointIcon(), HEViewProperties.getZaIcon(),
                        HEViewProperties.getDatasetIcon(), HEViewProperties.getGeoDatasetIcon()};
                StringBuilder sb = new StringBuilder();
                // Expanding row i adds its children right after it, and getRowCount is read again
                // on each pass, so one ascending pass opens the whole tree.
                for (int i = 0; i < tree.getRowCount(); i++)
                    tree.expandRow(i);
                for (int i = 0; i < tree.getRowCount(); i++) {
                    Object node = tree.getPathForRow(i).getLastPathComponent();
                    // The renderer is called as the tree would call it, unselected and without
                    // focus, so the icon is the one a user sees.
                    JLabel label = (JLabel) tree.getCellRenderer().getTreeCellRendererComponent(tree, node,
                            false, tree.isExpanded(i), tree.getModel().isLeaf(node), i, false);
                    // An icon that is none of the six known ones gets "-"; the expected string
                    // shows this for files and for plain groups.
                    int k = Arrays.asList(known).indexOf(label.getIcon());
                    sb.append(i == 0 ? "" : " ").append(node).append(':').append(k < 0 ? "-" : "GSPZDL".charAt(k));
                }
                return sb.toString();
            }
        });
    }

    /** Gives the tree view the command and waits until it is done. */
    private void run(String actionCommand) throws Exception {
        command(actionCommand);
        // The empty call on the event thread returns only after the events the command queued have
        // run.
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
    }

    /** Finds as the user does ("Find", the phrase typed in); returns the selected path. */
    private String find(String phrase) throws Exception {
        command("Find");
        input(phrase);
        // The path prints as "[, test.hdf, ...]", whose first element is the tree's root, with
        // empty text.
        return String.valueOf(treeView.getTree().getSelectionPath());
    }

    @Test
    public void startWithAnHdfEos2AndAnHdfEos5FileShowsBothWithThePluginsIcons() throws Exception {
        final List<String> files = Arrays.asList(file("test.hdf"), file("test.he5"));
        // The host window is built with both files and shown on the event thread.
        HDFView started = onEdt(new Callable<HDFView>() {
            public HDFView call() throws Exception {
                HDFView v = new HDFView(files);
                v.setVisible(true);
                return v;
            }
        });
        List<?> open = started.getTreeView().getCurrentFiles();
        // The files open in list order, the HDF-EOS2 file as HE2File and the HDF-EOS5 file as
        // HE5File.
        assertTrue(open.get(0) instanceof HE2File);
        assertTrue(open.get(1) instanceof HE5File);
        assertEquals("test.hdf:- UTMGrid:G Temperature:D Pressure:D Spectra:D ISINGrid:G NDVI:D Swath1:S"
                + " Latitude:L Longitude:L Radiance:D Counts:D Station:P test.he5:- HDFEOS:- ADDITIONAL:-"
                + " FILE_ATTRIBUTES:- GRIDS:- Grid1:G Elevation:D SWATHS:- Swath1:S Longitude:L Latitude:L"
                + " Temperature:D Pressure:D ZAS:- Za1:Z Ozone:D HDFEOS INFORMATION:- StructMetadata.0:-",
                icons(started.getTreeView().getTree()));
        // loaded from hdfview.root/lib/ext/selmefen.jar
        assertEquals(MediaTracker.COMPLETE, ((ImageIcon) HEViewProperties.getGridIcon()).getImageLoadStatus());
    }

    @Test
    public void findSelectsTheFirstMatchAndTheViewMenuExpandsAndCollapsesAll() throws Exception {
        FileFormat f = open("test.hdf");
        open("test.he5");
        // Selecting the file's node sets where Find starts, so matches come from test.hdf first.
        select(f, 1);
        // The first match in tree order wins: "*itude" finds Latitude before Longitude, and
        // "*ress*" finds UTMGrid's Pressure before Swath1's fields.
        assertEquals("[, test.hdf, UTMGrid, Temperature]", find("Temperature"));
        assertEquals("[, test.hdf, Swath1, Radiance]", find("Rad*"));
        assertEquals("[, test.hdf, Swath1, Latitude]", find("*itude"));
        assertEquals("[, test.hdf, UTMGrid, Pressure]", find("*ress*"));

        JTree tree = treeView.getTree();
        // Item 0 of menu 1 expands all 31 rows, and item 1 collapses back to 2.
        click(view.getJMenuBar().getMenu(1).getItem(0));
        assertEquals(31, tree.getRowCount());
        click(view.getJMenuBar().getMenu(1).getItem(1));
        assertEquals(2, tree.getRowCount());
    }

    @Test
    public void findSearchesUnderTheClickedObjectOnlyAndABareStarFindsNothing() throws Exception {
        select(open("test.hdf"), 1, "Swath1");
        // Temperature exists only outside the clicked Swath1, so the selection stays on Swath1.
        assertEquals("[, test.hdf, Swath1]", find("Temperature"));
        assertEquals("[, test.hdf, Swath1, Counts]", find("Counts"));
        // a "*" matching everything would select Swath1 itself
        assertEquals("[, test.hdf, Swath1, Counts]", find("*"));
    }

    @Test
    public void closeFileFromThePopupAndTheFileMenuLetsTheFileBeOpenedAgain() throws Exception {
        String path = file("test.hdf");
        FileFormat f = treeView.openFile(path, FileFormat.READ);
        FileFormat g = open("test.he5");
        // A file already open cannot be opened a second time, and openFile gives null.
        assertNull(treeView.openFile(path, FileFormat.READ)); // in use

        select(f, 1, "Swath1");
        // The popup's Close file, given on a swath, closes the whole file that holds it.
        run("Close file");
        assertEquals(Arrays.asList(g), treeView.getCurrentFiles());
        // The tree root then holds only test.he5, and the closed path can be opened again.
        assertEquals(1, ((TreeNode) treeView.getTree().getModel().getRoot()).getChildCount());
        f = treeView.openFile(path, FileFormat.READ);
        assertNotNull(f);

        select(g, 1);
        // Item 1 of the File menu closes the selected file g, leaving only the reopened f.
        click(view.getJMenuBar().getMenu(0).getItem(1));
        assertEquals(Arrays.asList(f), treeView.getCurrentFiles());
    }

    /** The HDF-EOS object type of o, or 0. */
    private static int type(Object o) {
        // Only groups that report themselves as HDF-EOS objects get a type; every other node,
        // plain groups and datasets included, gives 0.
        return (o instanceof HE2Group && ((HE2Group) o).isThisSelmeFen()) ? ((HE2Group) o).getSelmeFenObjectType()
                : (o instanceof HE5Group && ((HE5Group) o).isThisSelmeFen()) ? ((HE5Group) o).getSelmeFenObjectType() : 0;
    }

    /** "object:type" of each HDF-EOS object under f's root and "object/field" of its grid and swath fields. */
    private static Set<String> objects(FileFormat f) {
        // A TreeSet sorts the entries, so two files compare equal whatever the order of their
        // nodes.
        Set<String> set = new TreeSet<String>();
        Enumeration<?> e = ((DefaultMutableTreeNode) f.getRootNode()).breadthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) e.nextElement();
            int type = type(node.getUserObject());
            // The root has no parent, so its parent type is taken as 0.
            int parent = node.isRoot() ? 0 : type(((DefaultMutableTreeNode) node.getParent()).getUserObject());
            // Levels of type 0, such as HDFEOS and GRIDS in an HDF-EOS5 file, add no entry, so an
            // HDF-EOS2 file and its converted copy can yield the same set.
            if (type > 0)
                set.add(node + ":" + type);
            else if (parent == 100 || parent == 200) // the HDF-EOS2 tree shows no point levels
                set.add(node.getParent() + "/" + node);
        }
        return set;
    }

    @Test
    public void theConvertCommandGivesAnHdfEos5FileWithTheSameObjectsFieldsAndValues() throws Exception {
        FileFormat f = open("test.hdf");
        select(f, 1);
        command("Save file to he5 file");
        // The command asks for a target file, and newFile answers that dialog with conv.he5.
        newFile("conv.he5");

        // The converted file is opened in the tree after test.hdf, as its second current file.
        FileFormat c = (FileFormat) treeView.getCurrentFiles().get(1);
        // The converted file must be of the class registered for the "Hdf-Eos5" format.
        assertEquals(FileFormat.getFileFormat("Hdf-Eos5").getClass(), c.getClass());
        assertEquals(objects(f), objects(c));
        Dataset a = (Dataset) select(f, 1, "UTMGrid", "Temperature");
        Dataset b = (Dataset) select(c, 1, "HDFEOS", "GRIDS", "UTMGrid", "Temperature");
        // The temperature values must match exactly, with tolerance 0, after conversion.
        assertArrayEquals((float[]) a.getData(), (float[]) b.getData(), 0f);
    }
}
