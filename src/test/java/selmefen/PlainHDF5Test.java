/*
 * Checks that plain HDF5 files make the round trip through hdf-java's FileFormat object layer, and
 * that low-level H5 calls report failures. Each test first calls make(), which writes a small file
 * and closes it. The test then reopens the file with open() and finds objects with find(), which
 * matches full names while walking the tree of DefaultMutableTreeNodes.
 */
package selmefen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5LibraryException;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Plain HDF5 files through hdf-java's object layer, on the libjhdf5 replacement (stubs/c/jhdf5.c). */
public class PlainHDF5Test {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** /g/d = int[2][3] {1..6} with attribute units = 7. */
    private String make() throws Exception {
        // Each test gets a new file, because the rule makes a new temporary folder for every test
        // method; FILE_CREATE_DELETE replaces any file already at the path.
        String path = new File(tmp.getRoot(), "plain.h5").getPath();
        FileFormat f = FileFormat.getFileFormat(FileFormat.FILE_TYPE_HDF5).createFile(path, FileFormat.FILE_CREATE_DELETE);
        f.open();
        Group g = f.createGroup("g", root(f));
        Datatype t = f.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, Datatype.NATIVE);
        // Dimensions 2 by 3, with null maximum dimensions and chunk sizes and gzip level 0; the
        // six values fill the dataset in row-major order, so row 0 holds 1, 2, 3.
        Dataset d = f.createScalarDS("d", g, t, new long[] { 2, 3 }, null, null, 0, new int[] { 1, 2, 3, 4, 5, 6 });
        d.writeMetadata(new Attribute("units", t, new long[] { 1 }, new int[] { 7 }));
        // Closing here means every test sees the data only as it reads back from disk.
        f.close();
        return path;
    }

    private static Group root(FileFormat f) {
        return (Group) ((DefaultMutableTreeNode) f.getRootNode()).getUserObject();
    }

    private static FileFormat open(String path, int access) throws Exception {
        // open(path, access) returns a FileFormat for the path with READ or WRITE access; the
        // f.open() that follows opens the file and builds the node tree that root() and find()
        // read.
        FileFormat f = FileFormat.getFileFormat("HDF5").open(path, access);
        f.open();
        return f;
    }

    /** The object of that full name found by walking the tree, or null. */
    private static HObject find(FileFormat f, String fullName) {
        // The depth-first walk visits every node, the root included, and returns the first object
        // whose full name matches.
        Enumeration<?> e = ((DefaultMutableTreeNode) f.getRootNode()).depthFirstEnumeration();
        while (e.hasMoreElements()) {
            HObject o = (HObject) ((DefaultMutableTreeNode) e.nextElement()).getUserObject();
            if (o.getFullName().equals(fullName)) return o;
        }
        return null;
    }

    @Test
    public void writesAndReadsBackThroughTheTree() throws Exception {
        FileFormat f = open(make(), FileFormat.READ);
        try {
            Dataset d = (Dataset) find(f, "/g/d");
            // init reads the dataset's dataspace and datatype, which getDims and read depend on.
            d.init();
            assertArrayEquals(new long[] { 2, 3 }, d.getDims());
            assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, (int[]) d.read());
            Attribute a = (Attribute) ((List<?>) d.getMetadata()).get(0);
            assertEquals("units", a.getName());
            assertArrayEquals(new int[] { 7 }, (int[]) a.getValue());
        } finally {
            f.close();
        }
    }

    @Test
    public void copyRenameDeleteReachTheFile() throws Exception {
        String path = make();
        // WRITE access is needed because this session creates, copies, deletes and renames
        // objects.
        FileFormat f = open(path, FileFormat.WRITE);
        Group g = (Group) find(f, "/g");
        Group h = f.createGroup("h", root(f));
        // The copy brings the dataset's attribute with it, and the units check on /h/c below
        // depends on that.
        f.copy(find(f, "/g/d"), h, "c");
        f.delete(find(f, "/g/d"));
        // g was looked up before the delete, so after the rename /k has no members.
        g.setName("k");
        f.close();

        f = open(path, FileFormat.READ);
        try {
            assertNull(find(f, "/g"));
            assertTrue(((Group) find(f, "/k")).getMemberList().isEmpty());
            Dataset c = (Dataset) find(f, "/h/c");
            c.init();
            assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 6 }, (int[]) c.read());
            assertEquals("units", ((Attribute) ((List<?>) c.getMetadata()).get(0)).getName());
        } finally {
            f.close();
        }
    }

    @Test
    public void libraryFailuresThrowAndNonHdf5IsRefused() throws Exception {
        String path = make();
        int fid = H5.H5Fopen(path, HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
        try {
            // A missing dataset must raise HDF5LibraryException with a message that starts with
            // the C function's name, H5Dopen2.
            H5.H5Dopen(fid, "/g/missing");
            fail("no exception");
        } catch (HDF5LibraryException ex) {
            assertTrue(ex.getMessage(), ex.getMessage().startsWith("H5Dopen2 failed"));
        } finally {
            H5.H5Fclose(fid);
        }
        File text = tmp.newFile("text.h5");
        Files.write(text.toPath(), "not hdf5".getBytes("US-ASCII"));
        // The check goes by the file's contents, so a text file is refused even though its name
        // ends in .h5.
        assertFalse(FileFormat.getFileFormat("HDF5").isThisType(text.getPath()));
    }
}
