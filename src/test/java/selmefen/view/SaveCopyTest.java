/*
 * Saves whole files through the host's File>Save and copies objects through the tree's Copy, Paste
 * and Save object to file, answering each dialog as a user would. save and answerNewFile start a
 * save and name the new file, and copyPaste selects a source and a target and gives both commands.
 * done waits for the event thread and turns any message dialog left open into a failure, and
 * refused checks and dismisses an expected message. opened, tree and values then read the files
 * the tree holds, so results are checked by the names and data in the written file.
 */
package selmefen.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5Group;

import org.junit.Test;

import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;
import selmefen.he2.HE2File;
import selmefen.he5.HE5File;
import selmefen.he5.He5TestFiles;

/**
 * Job 9 (the host's File>Save) and job 10 (the tree's Copy, Paste and Save to, with their
 * refusals), with the dialogs answered as the user does. Runs under xvfb-run.
 */
public class SaveCopyTest extends ViewTestBase {
    /** Waits until the command is through; fails with the message of a dialog still shown. */
    private static void done() throws Exception {
        // The empty call returns after the command's queued events have run, so the windows
        // checked below are the ones the command left.
        onEdt(new Callable<Object>() {
            public Object call() {
                return null;
            }
        });
        // A message dialog still visible here means the command stopped on an error or a question,
        // and its text becomes the failure message.
        for (Window w : Window.getWindows())
            if (w.isVisible() && w instanceof JDialog
                    && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
                fail(String.valueOf(((JOptionPane) ((JDialog) w).getContentPane().getComponent(0)).getMessage()));
    }

    /** The host's File>Save on the selected file, answered with the new file's name. */
    private String save(FileFormat f, String name) throws Exception {
        select(f, 1);
        // The save action opens a modal file dialog, so it is queued on the event thread and
        // answerNewFile fills in that dialog from the test thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                view.actionPerformed(new ActionEvent(view, ActionEvent.ACTION_PERFORMED, "Save file"));
            }
        });
        return answerNewFile(name);
    }

    private String answerNewFile(String name) throws Exception {
        // The file is named under the test's temporary folder, and the full path is returned so
        // opened can find the saved file among the open files.
        String path = new File(tmp.getRoot(), name).getPath();
        newFile(path);
        done();
        return path;
    }

    private void copyPaste(FileFormat from, String[] names, FileFormat to, String... target) throws Exception {
        select(from, 1, names);
        command("Copy object");
        select(to, 1, target);
        // Paste may ask for confirmation, which each test answers itself, with "Yes" or with a
        // refusal check.
        command("Paste object");
    }

    private static void refused(String message) throws Exception {
        // String.valueOf keeps a null or non-string message comparable with the expected text.
        assertEquals(message, String.valueOf(optionPane().getMessage()));
        answer("OK");
        done();
    }

    /** The file open in the tree at path. */
    private FileFormat opened(String path) {
        // Matches on the absolute path, so path must be given as an absolute path.
        for (Object f : treeView.getCurrentFiles())
            if (((FileFormat) f).getAbsolutePath().equals(path))
                return (FileFormat) f;
        throw new AssertionError(path + " is not open");
    }

    /** The objects below the file's root: "a(b,c),d". */
    private static String tree(FileFormat f) {
        // For plainHdf5 the result is "e,g(d)": the root's children in tree order, with each
        // group's children in parentheses.
        return tree((DefaultMutableTreeNode) f.getRootNode(), new StringBuilder()).toString();
    }

    private static StringBuilder tree(DefaultMutableTreeNode node, StringBuilder sb) {
        for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            sb.append(((HObject) child.getUserObject()).getName());
            // A child that has children is followed by its own list in parentheses, built by the
            // same recursion.
            if (child.getChildCount() > 0)
                tree(child, sb.append('(')).append(')');
            if (e.hasMoreElements())
                sb.append(',');
        }
        return sb;
    }

    /** The values of the first dataset of that name in the file. */
    private static Object values(FileFormat f, String name) throws Exception {
        // The search is breadth first, so a shallower dataset of that name wins; the loop has no
        // end test and leaves only by returning.
        for (Enumeration<?> e = ((DefaultMutableTreeNode) f.getRootNode()).breadthFirstEnumeration();;) {
            HObject obj = (HObject) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (obj.getName().equals(name) && obj instanceof Dataset)
                return ((Dataset) obj).getData();
        }
    }

    /**
     * The swath of test.he5 with its four fields, as tree prints it.
     */
    private static final String SWATH = "Swath1(Longitude,Latitude,Temperature,Pressure)";

    @Test
    public void saveHdfEos5FileGivesAnHdfEos5FileWithTheSameObjectsAndValues() throws Exception {
        FileFormat f = treeView.openFile(file("test.he5"), FileFormat.WRITE);
        FileFormat saved = opened(save(f, "saved.he5"));
        assertTrue(saved instanceof HE5File);
        // Equal trees show that every group and field was written under the same names and
        // nesting.
        assertEquals(tree(f), tree(saved));
        assertArrayEquals(He5TestFiles.temperature(), (float[]) values(saved, "Temperature"), 0f);
        assertArrayEquals(He5TestFiles.pressure(), (short[]) values(saved, "Pressure"));
        assertArrayEquals(He5TestFiles.elevation(), (int[]) values(saved, "Elevation"));
        assertArrayEquals(He5TestFiles.ozone(), (double[]) values(saved, "Ozone"), 0);
    }

    @Test
    public void saveHdfEos2FileGivesAByteCopyWithTheValueEditedInItsTable() throws Exception {
        FileFormat f = treeView.openFile(file("test.hdf"), FileFormat.WRITE);
        select(f, 1, "Swath1", "Counts");
        // Opens Counts in a table through the tree's command, then polls about ten seconds for the
        // view.
        command("Open data");
        for (int i = 0; i < 100 && view.getDataViews().isEmpty(); i++)
            Thread.sleep(100);
        final JInternalFrame table = (JInternalFrame) view.getDataViews().get(0);
        // Setting row 0, column 0 to "-7" edits Counts's first value in the file, which was opened
        // for writing.
        onEdt(new Callable<Object>() {
            public Object call() {
                ((JTable) named(table, "table")).setValueAt("-7", 0, 0);
                return null;
            }
        });
        String path = save(f, "saved.hdf");
        assertTrue(opened(path) instanceof HE2File);
        // The saved file must be a byte copy of the original, so the edit reached the original
        // before it was copied, and the copy reads -7 as Counts's first value.
        assertArrayEquals(Files.readAllBytes(new File(f.getFilePath()).toPath()), Files.readAllBytes(new File(path).toPath()));
        assertEquals(-7, ((short[]) values(opened(path), "Counts"))[0]);
    }

    /** A plain HDF5 file: group g (attribute "note" = {5}) with dataset d {1..6}, dataset e {8, 9}, root attribute "note". */
    private String plainHdf5() throws Exception {
        String plain = new File(tmp.getRoot(), "plain.h5").getPath();
        // FILE_CREATE_DELETE creates the file at this path, replacing any earlier one.
        FileFormat h5 = FileFormat.getFileFormat("HDF5").createFile(plain, FileFormat.FILE_CREATE_DELETE);
        h5.open();
        Group root = (Group) ((DefaultMutableTreeNode) h5.getRootNode()).getUserObject();
        Datatype t = h5.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, Datatype.NATIVE);
        Group g = h5.createGroup("g", root);
        h5.createScalarDS("d", g, t, new long[] { 2, 3 }, null, null, 0, new int[] { 1, 2, 3, 4, 5, 6 });
        h5.createScalarDS("e", root, t, new long[] { 2 }, null, null, 0, new int[] { 8, 9 });
        // The same attribute note = {5} goes on both the root and g, so a copy can be checked for
        // root attributes and for group attributes.
        for (Group group : new Group[] { root, g })
            h5.writeAttribute(group, new Attribute("note", t, new long[] { 1 }, new int[] { 5 }), false);
        h5.close();
        return plain;
    }

    @Test
    public void saveHdf5FileCopiesEachObjectAndTheRootAttributes() throws Exception {
        FileFormat f = treeView.openFile(plainHdf5(), FileFormat.WRITE);
        FileFormat saved = opened(save(f, "saved.h5"));
        assertEquals(H5File.class, saved.getClass());
        assertEquals("e,g(d)", tree(saved));
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, (int[]) values(saved, "d"));
        // The saved root's first metadata item must be note with value {5}, so File>Save also
        // copied the root's attributes, which no copied object carries.
        Attribute note = (Attribute) ((Group) ((DefaultMutableTreeNode) saved.getRootNode()).getUserObject()).getMetadata().get(0);
        assertArrayEquals(new int[] { 5 }, (int[]) note.getValue());
    }

    @Test
    public void pasteCopiesASwathAndAFieldIntoAnotherHdfEos5File() throws Exception {
        FileFormat a = treeView.openFile(file("test.he5"), FileFormat.WRITE);
        String b = new File(tmp.getRoot(), "b.he5").getPath();
        SelmeFen5Library lib = new SelmeFen5Library();
        // Opening and closing the path through the swath interface leaves an empty HDF-EOS5 file
        // to paste into.
        lib.SWclose(lib.SWopen(b, 2));
        // With no target names the new file's root is the paste target.
        copyPaste(a, new String[] { "HDFEOS", "SWATHS", "Swath1" }, treeView.openFile(b, FileFormat.WRITE));
        answer("Yes");
        done();
        // The second paste puts a grid field into a swath; the expected tree shows Elevation after
        // Swath1's four copied fields.
        copyPaste(a, new String[] { "HDFEOS", "GRIDS", "Grid1", "Elevation" }, opened(b), "HDFEOS", "SWATHS", "Swath1");
        answer("Yes");
        done();
        // Besides the pasted swath, the file has the HDFEOS levels and StructMetadata.0 of an
        // HDF-EOS5 file.
        assertEquals("HDFEOS(ADDITIONAL(FILE_ATTRIBUTES),SWATHS(Swath1(Longitude,Latitude,Temperature,Pressure,Elevation))),"
                + "HDFEOS INFORMATION(StructMetadata.0)", tree(opened(b)));
        assertArrayEquals(He5TestFiles.temperature(), (float[]) values(opened(b), "Temperature"), 0f);
        assertArrayEquals(He5TestFiles.elevation(), (int[]) values(opened(b), "Elevation"));
    }

    @Test
    public void pasteIntoPlainHdf5AndHdf4FilesCopiesThroughTheirOwnFormat() throws Exception {
        FileFormat a = treeView.openFile(plainHdf5(), FileFormat.WRITE);
        String b = new File(tmp.getRoot(), "b.h5").getPath();
        // The new HDF5 file is created empty and then opened for writing, so the group is pasted
        // into its root.
        FileFormat.getFileFormat("HDF5").createFile(b, FileFormat.FILE_CREATE_DELETE);
        copyPaste(a, new String[] { "g" }, treeView.openFile(b, FileFormat.WRITE));
        answer("Yes");
        done();
        HObject g = (HObject) ((DefaultMutableTreeNode) opened(b).getRootNode().getChildAt(0)).getUserObject();
        // The pasted g is a plain H5Group that keeps its note attribute, and d's six values come
        // through.
        assertEquals(H5Group.class, g.getClass());
        assertEquals("note", ((Attribute) g.getMetadata().get(0)).getName());
        assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, (int[]) values(opened(b), "d"));

        // plain.hdf is opened read-only as the source; its Data dataset is pasted into a new HDF4
        // file and must read back the same values.
        FileFormat h4 = treeView.openFile(file("plain.hdf"), FileFormat.READ);
        String c = new File(tmp.getRoot(), "c.hdf").getPath();
        FileFormat.getFileFormat("HDF4").createFile(c, FileFormat.FILE_CREATE_DELETE);
        copyPaste(h4, new String[] { "Data" }, treeView.openFile(c, FileFormat.WRITE));
        answer("Yes");
        done();
        assertArrayEquals((int[]) values(h4, "Data"), (int[]) values(opened(c), "Data"));
    }

    @Test
    public void saveObjectToFileWritesItIntoANewHdfEos5File() throws Exception {
        FileFormat a = treeView.openFile(file("test.he5"), FileFormat.WRITE);
        select(a, 1, "HDFEOS", "SWATHS", "Swath1");
        command("Save object to file");
        FileFormat saved = opened(answerNewFile("swath.he5"));
        assertTrue(saved instanceof HE5File);
        assertEquals("HDFEOS(ADDITIONAL(FILE_ATTRIBUTES),SWATHS(" + SWATH + ")),HDFEOS INFORMATION(StructMetadata.0)", tree(saved));
        assertArrayEquals(He5TestFiles.pressure(), (short[]) values(saved, "Pressure"));
    }

    @Test
    public void pasteBetweenHdfEos2AndHdfEos5FilesAndSaveToOfAnHdfEos2FieldAreRefused() throws Exception {
        FileFormat he2 = treeView.openFile(file("test.hdf"), FileFormat.WRITE);
        FileFormat he5 = treeView.openFile(file("test.he5"), FileFormat.WRITE);
        String he5Tree = tree(he5), he2Tree = tree(he2);
        // An HDF-EOS2 field pasted into an HDF-EOS5 swath, and the reverse below, are refused in
        // the terms of the HDF4 and HDF5 formats.
        copyPaste(he2, new String[] { "Swath1", "Counts" }, he5, "HDFEOS", "SWATHS", "Swath1");
        refused("Unsupported operation: cannot copy HDF4 object to HDF5 file");
        copyPaste(he5, new String[] { "HDFEOS", "SWATHS", "Swath1", "Temperature" }, he2, "Swath1");
        refused("Unsupported operation: cannot copy HDF5 object to HDF4 file");
        // Neither file's tree changed after the two refusals.
        assertEquals(he5Tree, tree(he5));
        assertEquals(he2Tree, tree(he2));

        select(he2, 1, "Swath1", "Counts");
        command("Save object to file");
        // Save object to file on an HDF-EOS2 field creates the named file, then refuses the copy;
        // the file stays open in the tree with no objects, so tree gives "".
        newFile(new File(tmp.getRoot(), "counts.hdf").getPath());
        refused("java.lang.UnsupportedOperationException: Cannot copy Counts");
        assertEquals("", tree(opened(new File(tmp.getRoot(), "counts.hdf").getPath())));
    }

    @Test
    public void copyOfARootOrOfAGroupIntoItselfIsRefused() throws Exception {
        FileFormat he5 = treeView.openFile(file("test.he5"), FileFormat.WRITE);
        String before = tree(he5);
        // Pasting the root asks for confirmation first, and the refusal comes only after "Yes".
        copyPaste(he5, new String[0], he5, "HDFEOS");
        answer("Yes");
        refused("Unsupported operation: cannot copy the root group");
        // Copying HDFEOS into its own SWATHS group is refused as a copy of a group into itself.
        copyPaste(he5, new String[] { "HDFEOS" }, he5, "HDFEOS", "SWATHS");
        answer("Yes");
        refused("Unsupported operation: cannot copy a group to itself.");
        select(he5, 1);
        command("Save object to file");
        // Only the start of this message is checked.
        assertTrue(String.valueOf(optionPane().getMessage()).startsWith("Cannot save the root group."));
        answer("OK");
        done();
        // None of the refused steps changed the file.
        assertEquals(before, tree(he5));
    }
}
