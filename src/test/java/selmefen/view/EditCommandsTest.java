/*
 * Drives the viewer's tree popup menu as a user does, to test deleting, renaming and creating
 * objects in HDF-EOS5, HDF-EOS2 and plain HDF5 files. Each action right-clicks a node found by
 * walking names from the root, picks a menu item by its action command, and answers the
 * confirmation, input or New dialog that follows; Swing work runs on the event dispatch thread
 * through onEdt. Results are checked in the live tree and again after closing and reopening the
 * file read-only, so a change held only in memory fails. The HDF-EOS2 creation test reads the file
 * back with the HDF4 library.
 */
package selmefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.CompoundDS;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.ScalarDS;
import ncsa.hdf.view.NewDatasetDialog;
import ncsa.hdf.view.NewGroupDialog;
import ncsa.hdf.view.NewImageDialog;
import ncsa.hdf.view.NewTableDataDialog;

import org.junit.Test;

/**
 * Jobs 11 (Delete), 12 (Rename) and 13 (New objects) through the tree's popup menu, on writable
 * copies of the test files. Runs under xvfb-run.
 */
public class EditCommandsTest extends ViewTestBase {
    private FileFormat openWritable(String name) throws Exception {
        // The edit commands need the file opened for writing; file(name) gives the path of the
        // test file by that name.
        return treeView.openFile(file(name), FileFormat.WRITE);
    }

    /** Right-clicks the node of the object at names (the root if none), as the user does; returns the popup menu. */
    private JPopupMenu rightClick(FileFormat f, String... names) throws Exception {
        // The tree path is built before switching threads; the click itself runs on the event
        // thread.
        final TreePath path = new TreePath(node(f, names).getPath());
        return onEdt(new Callable<JPopupMenu>() {
            public JPopupMenu call() {
                MenuSelectionManager.defaultManager().clearSelectedPath(); // a click closes the menu shown
                JTree tree = treeView.getTree();
                // makeVisible expands the ancestors so getPathBounds returns a rectangle for a
                // node inside a collapsed branch.
                tree.makeVisible(path);
                Rectangle r = tree.getPathBounds(path);
                // A button-3 release with the popup-trigger flag set, two pixels inside the row,
                // is what makes the tree show its popup.
                tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0,
                        r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
                // Every window is searched, because the popup may be placed in any of them; null
                // means no popup is showing.
                for (Window w : Window.getWindows())
                    if (popup(w) != null)
                        return popup(w);
                return null;
            }
        });
    }

    private static JPopupMenu popup(Container c) {
        for (Component child : c.getComponents()) {
            // Only a JPopupMenu that is showing counts, so hidden menus from earlier clicks are
            // passed over; other containers are searched depth-first.
            JPopupMenu m = (child instanceof JPopupMenu && child.isShowing()) ? (JPopupMenu) child
                    : (child instanceof Container) ? popup((Container) child) : null;
            if (m != null)
                return m;
        }
        return null;
    }

    /** The item of the popup menu, or of its New submenu, with the action command. */
    private static JMenuItem item(JPopupMenu m, String command) {
        for (Component c : m.getComponents()) {
            // Only one level of submenu is opened, so items of New are found but deeper ones are
            // not; a missing command fails the test with AssertionError.
            Component[] items = (c instanceof JMenu) ? ((JMenu) c).getMenuComponents() : new Component[] {c};
            for (Component i : items)
                if (i instanceof JMenuItem && command.equals(((JMenuItem) i).getActionCommand()))
                    return (JMenuItem) i;
        }
        throw new AssertionError("no item " + command);
    }

    /** Right-clicks the object at names and clicks the menu item with the command. */
    private void choose(FileFormat f, String command, String... names) throws Exception {
        click(item(rightClick(f, names), command));
    }

    /** Fills the text fields (name, text, ...) of the New... dialog shown, at a usable size, and clicks OK. */
    private static void newObject(Class<? extends Window> type, final String... fields) throws Exception {
        // waitFor blocks until a window of the given dialog class appears; the width check shows
        // it was packed before its fields are filled.
        final Window d = waitFor(type);
        assertTrue(named(d, "parent").getWidth() > 100); // laid out in the packed dialog
        onEdt(new Callable<Object>() {
            public Object call() {
                // fields alternate component name and text, e.g. "name", "d", "dims", "3x4" sets
                // two fields, so its length must be even.
                for (int i = 0; i < fields.length; i += 2)
                    ((JTextField) named(d, fields[i])).setText(fields[i + 1]);
                return null;
            }
        });
        click((AbstractButton) named(d, "ok"));
    }

    /** The error message shown is text; closes it. */
    private static void refused(String text) throws Exception {
        // The message must match exactly, newlines included.
        assertEquals(text, optionPane().getMessage());
        answer("OK");
    }

    private static boolean dialogShown() {
        // Any visible JDialog counts, so a dialog left open by an earlier step would also make
        // this true.
        for (Window w : Window.getWindows())
            if (w instanceof JDialog && w.isVisible())
                return true;
        return false;
    }

    private static DefaultMutableTreeNode node(FileFormat f, String... names) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) f.getRootNode();
        // A name with no matching child is skipped and the walk stays where it is, so a wrong name
        // resolves to the last matched ancestor instead of failing; among equal names the first
        // child wins.
        for (String name : names)
            for (int i = 0; i < node.getChildCount(); i++)
                if (((HObject) ((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject()).getName().equals(name)) {
                    node = (DefaultMutableTreeNode) node.getChildAt(i);
                    break;
                }
        return node;
    }

    /** The names of the objects shown under the object at names: "a,b". */
    private static String names(FileFormat f, String... names) {
        DefaultMutableTreeNode node = node(f, names);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < node.getChildCount(); i++)
            sb.append(i == 0 ? "" : ",").append(((DefaultMutableTreeNode) node.getChildAt(i)).getUserObject());
        return sb.toString();
    }

    private FileFormat reopen(final FileFormat f) throws Exception {
        return onEdt(new Callable<FileFormat>() {
            public FileFormat call() throws Exception {
                // Closing and reopening run as one task on the event thread; reopening read-only
                // shows what the file holds.
                treeView.closeFile(f);
                return treeView.openFile(f.getFilePath(), FileFormat.READ);
            }
        });
    }

    @Test
    public void deleteRemovesTheObjectFromTheTreeAndTheFile() throws Exception {
        FileFormat f = openWritable("test.he5");
        // Delete carries the action command "Cut object"; answering Yes confirms it.
        choose(f, "Cut object", "HDFEOS", "GRIDS", "Grid1");
        answer("Yes");
        assertEquals("", names(f, "HDFEOS", "GRIDS"));
        assertEquals("", names(reopen(f), "HDFEOS", "GRIDS"));
    }

    @Test
    public void deleteIsRefusedInHdfEos2FilesForRootsAndForObjectsInAView() throws Exception {
        // In the HDF-EOS2 file deletion is refused with a message, before any confirmation.
        choose(openWritable("test.hdf"), "Cut object", "Swath1");
        refused("Unsupported operation: cannot delete HDF4 object.");

        final FileFormat f = openWritable("test.he5");
        // Right-clicking with no names targets the root, where Delete is disabled.
        assertFalse(item(rightClick(f), "Cut object").isEnabled());
        select(f, 2, "HDFEOS", "ZAS", "Za1", "Ozone"); // opens its data view
        // Za1 stays in use while the data view of its field Ozone is open, so the confirmed delete
        // is refused and Ozone remains.
        choose(f, "Cut object", "HDFEOS", "ZAS", "Za1");
        answer("Yes");
        refused("Cannot delete the selected object: Za1\nThe dataset or dataset in the group is in use."
                + "\n\nPlease close the dataset(s) and try again.\n");
        assertEquals("Ozone", names(f, "HDFEOS", "ZAS", "Za1"));

        // the root together with a group (control-click), then Delete on the group
        onEdt(new Callable<Object>() {
            public Object call() {
                // Both paths are selected in one call, as a control-click would select them.
                treeView.getTree().setSelectionPaths(new TreePath[] {new TreePath(node(f).getPath()),
                        new TreePath(node(f, "HDFEOS", "SWATHS").getPath())});
                return null;
            }
        });
        choose(f, "Cut object", "HDFEOS", "SWATHS");
        answer("Yes");
        refused("Unsupported operation: cannot delete the file root.");
        // The refusal names the root, and after reopening SWATHS still holds Swath1, so nothing in
        // the selection was deleted.
        assertEquals("Swath1", names(reopen(f), "HDFEOS", "SWATHS"));
    }

    @Test
    public void renameRenamesTheGroupInTheFile() throws Exception {
        String path = file("test.he5");
        int fid = H5.H5Fopen(path, HDF5Constants.H5F_ACC_RDWR, HDF5Constants.H5P_DEFAULT);
        // The group /Notes is added with the HDF5 library before the viewer opens the file, giving
        // a plain group at the root to rename.
        H5.H5Gclose(H5.H5Gcreate(fid, "/Notes", 0));
        H5.H5Fclose(fid);
        FileFormat f = treeView.openFile(path, FileFormat.WRITE);
        choose(f, "Rename object", "Notes");
        input("Remarks");
        // Remarks takes the place of Notes both in the tree and after reopening.
        assertEquals("HDFEOS,HDFEOS INFORMATION,Remarks", names(f));
        assertEquals("HDFEOS,HDFEOS INFORMATION,Remarks", names(reopen(f)));
    }

    @Test
    public void renameIsRefusedForHdfEos2ObjectsAndRootsAndABlankNameDoesNothing() throws Exception {
        choose(openWritable("test.hdf"), "Rename object", "UTMGrid");
        refused("Cannot rename HDF4 object.");

        FileFormat f = openWritable("test.he5");
        assertFalse(item(rightClick(f), "Rename object").isEnabled());
        choose(f, "Rename object", "HDFEOS", "ADDITIONAL");
        // A blank name closes the prompt with no further dialog, and the names under HDFEOS,
        // ADDITIONAL included, stay as they were.
        input("  ");
        assertFalse(dialogShown());
        assertEquals("Elevation", names(f, "HDFEOS", "GRIDS", "Grid1"));
        assertEquals("ADDITIONAL,GRIDS,SWATHS,ZAS", names(f, "HDFEOS"));
    }

    @Test
    public void newGroupDatasetImageAndTableAppearInTheTreeAndTheFile() throws Exception {
        FileFormat f = openWritable("test.he5");
        // In an HDF-EOS5 file Add table is visible; the HDF-EOS2 test below checks that it is
        // hidden there.
        assertTrue(item(rightClick(f), "Add table").isVisible());
        choose(f, "Add group");
        newObject(NewGroupDialog.class, "name", "g");
        choose(f, "Add dataset");
        newObject(NewDatasetDialog.class, "name", "d", "dims", "3x4");
        choose(f, "Add image");
        newObject(NewImageDialog.class, "name", "i", "dims", "5x6");
        // The table goes under HDFEOS; the group, dataset and image go under the root.
        choose(f, "Add table", "HDFEOS");
        newObject(NewTableDataDialog.class, "name", "t", "rows", "7");
        // The live tree appends new objects in creation order (g, d, i); after reopening they come
        // back as d, g, i, the order the file gives.
        assertEquals("HDFEOS,HDFEOS INFORMATION,g,d,i", names(f));
        assertEquals("ADDITIONAL,GRIDS,SWATHS,ZAS,t", names(f, "HDFEOS"));

        f = reopen(f);
        assertEquals("HDFEOS,HDFEOS INFORMATION,d,g,i", names(f));
        ScalarDS d = (ScalarDS) node(f, "d").getUserObject(), i = (ScalarDS) node(f, "i").getUserObject();
        CompoundDS t = (CompoundDS) node(f, "HDFEOS", "t").getUserObject();
        // init must run before getDims is read; the image also needs its attributes read before
        // isImage is meaningful.
        d.init();
        i.init();
        i.hasAttribute(); // reads the image class
        t.init();
        // Only name and rows were filled in the table dialog, so the members a and b are the ones
        // the dialog supplies itself.
        assertEquals("3x4 5x6 true 7 a,b", d.getDims()[0] + "x" + d.getDims()[1] + " " + i.getDims()[0] + "x"
                + i.getDims()[1] + " " + i.isImage() + " " + t.getDims()[0] + " " + String.join(",", t.getMemberNames()));
    }

    @Test
    public void newGroupInAPlainHdf5GroupWantsAName() throws Exception {
        String path = new File(tmp.getRoot(), "plain.h5").getPath();
        // FILE_CREATE_DELETE replaces any file at the path; the group Obs is created through the
        // HDF5 format object before the viewer opens the file.
        FileFormat h5 = FileFormat.getFileFormat("HDF5").createFile(path, FileFormat.FILE_CREATE_DELETE);
        h5.open();
        h5.createGroup("Obs", (Group) ((DefaultMutableTreeNode) h5.getRootNode()).getUserObject());
        h5.close();
        FileFormat f = treeView.openFile(path, FileFormat.WRITE);
        choose(f, "Add group", "Obs");
        // A name of one space is refused with "Enter a name."; after closing that message the New
        // group dialog is filled again, with g.
        newObject(NewGroupDialog.class, "name", " ");
        refused("Enter a name.");
        newObject(NewGroupDialog.class, "name", "g");
        assertEquals("g", names(f, "Obs"));
        assertEquals("g", names(reopen(f), "Obs"));
    }

    @Test
    public void newGroupDatasetAndImageInAnHdfEos2FileAppearInTheTreeAndTheFile() throws Exception {
        FileFormat f = openWritable("test.hdf");
        // The Add table item is hidden for an HDF-EOS2 file.
        assertFalse(item(rightClick(f), "Add table").isVisible());
        choose(f, "Add group");
        newObject(NewGroupDialog.class, "name", "g");
        choose(f, "Add image");
        newObject(NewImageDialog.class, "name", "i", "dims", "5x6");
        // Right-clicking the field Temperature adds the dataset to UTMGrid, where d then follows
        // the grid's fields.
        choose(f, "Add dataset", "UTMGrid", "Temperature");
        newObject(NewDatasetDialog.class, "name", "d", "dims", "3x4");
        assertEquals("UTMGrid,ISINGrid,Swath1,Station,g,i", names(f));
        assertEquals("Temperature,Pressure,Spectra,d", names(f, "UTMGrid"));

        // the plug-in's tree shows only HDF-EOS2 objects, so the file is read with the HDF4 library
        treeView.closeFile(f);
        // Hopen opens the file for the V interface, which lists groups, and SDstart opens it for
        // the SD interface, which finds datasets; each is ended with its own call.
        int fid = HDFLibrary.Hopen(f.getFilePath(), HDFConstants.DFACC_READ), sd = HDFLibrary.SDstart(f.getFilePath(),
                HDFConstants.DFACC_READ);
        HDFLibrary.Vstart(fid);
        String groups = "";
        // Starting from -1, Vgetid returns each group reference in turn and a negative value after
        // the last one.
        for (int ref = -1; (ref = HDFLibrary.Vgetid(fid, ref)) >= 0;) {
            int vg = HDFLibrary.Vattach(fid, ref, "r");
            String[] name = {""};
            HDFLibrary.Vgetname(vg, name);
            HDFLibrary.Vdetach(vg);
            // Every name is followed by a comma, so ",g," matches g only as a whole name that
            // comes after another group.
            groups += name[0] + ",";
        }
        // SDnametoindex is negative for a missing name, so both i and d must exist as SD datasets.
        boolean datasets = HDFLibrary.SDnametoindex(sd, "i") >= 0 && HDFLibrary.SDnametoindex(sd, "d") >= 0;
        HDFLibrary.Vend(fid);
        HDFLibrary.Hclose(fid);
        HDFLibrary.SDend(sd);
        // The list of group names is passed as the message, so a failure shows what was found.
        assertTrue(groups, groups.contains(",g,"));
        assertTrue(datasets);
    }
}
