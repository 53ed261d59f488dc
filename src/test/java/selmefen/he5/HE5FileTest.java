/*
 * Tests how HE5File and HE5FieldDS present an HDF-EOS5 file. Each test writes a fresh file into a
 * JUnit temporary folder through He5TestFiles, then opens it either through the viewer's tree or
 * directly. Objects are then found by name in the tree built at open: eosNodes walks that tree
 * breadth-first and keeps only HDF-EOS5 object groups and field nodes, so a test can ask for
 * Swath1 or Temperature without knowing tree paths. Files are closed before being reopened, so
 * written or copied values are checked as read back from disk. The point file comes from the
 * directory named by the testdata system property.
 */
package selmefen.he5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.view.HDFView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;
import selmefen.view.HETreeView;

/** HE5File: job 3 (tree), jobs 5 and 17 (field read/write), paste (copy) and detection. */
public class HE5FileTest {
    /**
     * The rule gives every test a new empty folder and deletes it afterwards, so files written by
     * one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String he5() throws Exception {
        // newFile refuses a name that already exists, so he5 can be called only once per test;
        // He5TestFiles.write then fills the empty file with the test content.
        String path = tmp.newFile("t.he5").getPath();
        He5TestFiles.write(path);
        return path;
    }

    /** Every HDF-EOS5 object node and field node of the tree below root, by name. */
    private static Map<String, DefaultMutableTreeNode> eosNodes(TreeNode root) {
        // Names are the keys, so a repeated name keeps only the node visited last.
        Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();
        for (Enumeration e = ((DefaultMutableTreeNode) root).breadthFirstEnumeration(); e.hasMoreElements();) {
            DefaultMutableTreeNode n = (DefaultMutableTreeNode) e.nextElement();
            Object o = n.getUserObject();
            // Plain HE5Group nodes for which isThisSelmeFen is false, and nodes of any other type,
            // are left out of the map.
            if (o instanceof HE5FieldDS || (o instanceof HE5Group && ((HE5Group) o).isThisSelmeFen())) {
                nodes.put(((ncsa.hdf.object.HObject) o).getName(), n);
            }
        }
        return nodes;
    }

    private static HE5FieldDS field(Map<String, DefaultMutableTreeNode> nodes, String name) {
        // A name missing from the map gives a NullPointerException here, which fails the test at
        // the lookup.
        return (HE5FieldDS) nodes.get(name).getUserObject();
    }

    @Test
    public void treeViewShowsEachObjectUnderItsContainerWithItsFields() throws Exception {
        String path = he5();
        // An empty argument list starts the viewer with no files open; the finally block disposes
        // it even when an assertion fails.
        HDFView view = new HDFView(Collections.<String>emptyList());
        try {
            // Opening through the tree view lets the view choose the format class; the assertion
            // checks that HE5File was chosen for an HDF-EOS5 file.
            FileFormat file = ((HETreeView) view.getTreeView()).openFile(path, FileFormat.WRITE);
            assertTrue(file instanceof HE5File);
            Map<String, DefaultMutableTreeNode> nodes = eosNodes(file.getRootNode());

            // Each row is the object name, the expected name of its container group, and the
            // expected value of getSelmeFenObjectType.
            String[][] objects = { { "Swath1", "SWATHS", "200" }, { "Grid1", "GRIDS", "100" }, { "Za1", "ZAS", "500" } };
            for (String[] o : objects) {
                HE5Group g = (HE5Group) nodes.get(o[0]).getUserObject();
                assertEquals(Integer.parseInt(o[2]), g.getSelmeFenObjectType());
                assertEquals(o[0], g.getObjectName());
                assertEquals(o[1], g.getParent().getName());
            }
            // Each row is the field name, the object it belongs to, and the expected field type;
            // comparing parent nodes checks that fields sit directly under their object.
            String[][] fields = { { "Longitude", "Swath1", "3" }, { "Latitude", "Swath1", "3" },
                    { "Temperature", "Swath1", "2" }, { "Pressure", "Swath1", "2" },
                    { "Elevation", "Grid1", "1" }, { "Ozone", "Za1", "6" } };
            for (String[] f : fields) {
                assertEquals(nodes.get(f[1]), nodes.get(f[0]).getParent());
                assertEquals(Integer.parseInt(f[2]), field(nodes, f[0]).getFieldType());
            }
            // The path ends with a slash at the Data Fields group; dims {10, 8} are DataTrack by
            // DataXtrack, and the dimension names come back comma-joined in that order.
            assertEquals("/HDFEOS/SWATHS/Swath1/Data Fields/", field(nodes, "Pressure").getPath());
            assertArrayEquals(new long[] { 10, 8 }, field(nodes, "Pressure").getDims());
            assertEquals("DataTrack,DataXtrack", field(nodes, "Pressure").getDimensionNames());

            // a point file: each level is a field of rank 1 with one element per record
            FileFormat points = ((HETreeView) view.getTreeView()).openFile(
                    new File(System.getProperty("testdata"), "point.he5").getPath(), FileFormat.READ);
            nodes = eosNodes(points.getRootNode());
            // Sensor has dims {3}: one element per record of its level, three records here.
            assertEquals(300, ((HE5Group) nodes.get("Station").getUserObject()).getSelmeFenObjectType());
            assertEquals(4, field(nodes, "Sensor").getFieldType());
            assertArrayEquals(new long[] { 3 }, field(nodes, "Sensor").getDims());
        } finally {
            view.dispose();
        }
    }

    @Test
    public void fieldReadsWrittenValuesAndWriteIsReadBackAfterReopening() throws Exception {
        String path = he5();
        // open builds the tree, so getRootNode is used only after it.
        HE5File file = new HE5File(path, FileFormat.WRITE);
        file.open();
        HE5FieldDS temp = field(eosNodes(file.getRootNode()), "Temperature");
        float[] values = (float[]) temp.getData();
        assertArrayEquals(He5TestFiles.temperature(), values, 0f);
        // A tolerance of 0 demands exact equality, which holds because every i * 0.5 for i below
        // 80 is exact in float.
        assertArrayEquals(He5TestFiles.pressure(), (short[]) field(eosNodes(file.getRootNode()), "Pressure").getData());

        // The array from getData is changed and written back; index 9 is row 1, column 1 of the
        // row-major 10 x 8 field, changing 4.5 into -1.25.
        values[9] = -1.25f;
        temp.write(values);
        // Closing before the read-only reopen ensures the new value is read from the file.
        file.close();

        file = new HE5File(path, FileFormat.READ);
        file.open();
        assertEquals(-1.25f, ((float[]) field(eosNodes(file.getRootNode()), "Temperature").getData())[9], 0f);
        file.close();
    }

    @Test
    public void textFieldsReadAsWrittenAndAFieldKnowsItsAttributesAndType() throws Exception {
        String path = he5();
        SelmeFen5Library lib = new SelmeFen5Library();
        // The file from he5 is reopened through the library and two text fields are added to
        // Swath1 before HE5File reads it.
        int fid = lib.SWopen(path, 1), sw = lib.SWattach(fid, He5TestFiles.SWATH);
        lib.SWdefdim(sw, "Words", 3);
        lib.SWdefdatafield(sw, "Names", "Words", null, 57, 0); // an array of strings
        lib.SWwritefield(sw, "Names", new long[] { 0 }, null, new long[] { 3 }, new String[] { "ab", "cde", "f" });
        // Chars uses DataTrack, of size 10, so the ten bytes of abcdefghij fill it with one
        // character per element.
        lib.SWdefdatafield(sw, "Chars", "DataTrack", null, 56, 0); // fixed-length text, one char each
        lib.SWwritefield(sw, "Chars", null, null, null, "abcdefghij".getBytes());
        lib.SWdetach(sw);
        lib.SWclose(fid);

        HE5File file = new HE5File(path, FileFormat.READ);
        file.open();
        try {
            Map<String, DefaultMutableTreeNode> nodes = eosNodes(file.getRootNode());
            assertArrayEquals(new String[] { "ab", "cde", "f" }, (Object[]) field(nodes, "Names").getData());
            // Chars reads back as ten one-character strings, the same as split("") of the text.
            assertArrayEquals("abcdefghij".split(""), (Object[]) field(nodes, "Chars").getData());
            HE5FieldDS temp = field(nodes, "Temperature");
            assertTrue(temp.hasAttribute()); // the local attribute "units"
            // the same field built with its dimension names apart
            HE5FieldDS named = new HE5FieldDS(file, temp.getName(), temp.getPath(), temp.getOID(),
                    (Group) nodes.get(He5TestFiles.SWATH).getUserObject(), new int[] { 2, 10 }, temp.getDims(),
                    new String[] { "DataTrack", "DataXtrack" }, He5TestFiles.SWATH, 200, 2, new long[] { 1, 1 }, 0);
            // The field is rebuilt from Temperature's own name, path, OID and dims but with
            // dimension names as a separate array; its data type must still read as Float.
            assertEquals("Float", named.getFieldDataTypeValue());
        } finally {
            file.close();
        }
    }

    @Test
    public void copyPutsASwathWithItsFieldsAndValuesIntoAnotherFile() throws Exception {
        String src = he5();
        String dst = tmp.newFile("new.he5").getPath();
        // H5F_ACC_TRUNC makes an empty plain HDF5 file, closed at once so that HE5File can open
        // it.
        H5.H5Fclose(H5.H5Fcreate(dst, HDF5Constants.H5F_ACC_TRUNC, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT));

        HE5File from = new HE5File(src, FileFormat.READ);
        from.open();
        HE5File to = new HE5File(dst, FileFormat.WRITE);
        to.open(); // an empty file opened for writing becomes an HDF-EOS5 file
        Group root = (Group) ((DefaultMutableTreeNode) to.getRootNode()).getUserObject();
        // copy runs on a separate HE5File for the target, taking the source Swath1 group and the
        // writable root; the returned node has four children, as Swath1 has four fields.
        TreeNode node = new HE5File(dst).copy((HE5Group) eosNodes(from.getRootNode()).get("Swath1").getUserObject(), root, null);
        assertEquals(4, node.getChildCount());
        to.close();
        from.close();

        // The type check runs on the path after close, so it sees what was written to disk.
        assertTrue(to.isThisType(dst));
        to = new HE5File(dst, FileFormat.READ);
        to.open();
        Map<String, DefaultMutableTreeNode> nodes = eosNodes(to.getRootNode());
        assertEquals(200, ((HE5Group) nodes.get("Swath1").getUserObject()).getSelmeFenObjectType());
        assertEquals(3, field(nodes, "Latitude").getFieldType());
        assertArrayEquals(He5TestFiles.temperature(), (float[]) field(nodes, "Temperature").getData(), 0f);
        assertArrayEquals(He5TestFiles.pressure(), (short[]) field(nodes, "Pressure").getData());
        to.close();
    }

    @Test
    public void plainHdf5FileOpensAsHdf5WithItsGroupsAndDatasets() throws Exception {
        String plain = tmp.newFile("plain.h5").getPath();
        int fid = H5.H5Fcreate(plain, HDF5Constants.H5F_ACC_TRUNC, HDF5Constants.H5P_DEFAULT, HDF5Constants.H5P_DEFAULT);
        H5.H5Gclose(H5.H5Gcreate(fid, "/Group", 0));
        H5.H5Fclose(fid);
        FileFormat h5 = FileFormat.getFileFormat("HDF5").open(plain, FileFormat.WRITE);
        h5.open();
        Group g = (Group) ((DefaultMutableTreeNode) h5.getRootNode()).getUserObject();
        // A one-dimensional dataset of two 4-byte integers holding 1 and 2 is created under the
        // root.
        h5.createScalarDS("Data", g, h5.createDatatype(ncsa.hdf.object.Datatype.CLASS_INTEGER, 4, -1, -1),
                new long[] { 2 }, null, null, 0, new int[] { 1, 2 });
        h5.close();

        HDFView view = new HDFView(Collections.<String>emptyList());
        try {
            FileFormat file = ((HETreeView) view.getTreeView()).openFile(plain, FileFormat.READ);
            assertFalse(file instanceof HE5File);
            assertEquals("HDF5", keyOf(file));
            TreeNode root = file.getRootNode();
            // toString of each user object gives its name; the root's two children are expected as
            // Data, then Group.
            assertEquals("Data,Group", ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject() + ","
                    + ((DefaultMutableTreeNode) root.getChildAt(1)).getUserObject());
        } finally {
            view.dispose();
        }
        // An HE5File built on an empty path is used only to test the type of another file.
        assertTrue(new HE5File("").isThisType(he5()));
    }

    /** The registry key of the format that the file is of. */
    private static String keyOf(FileFormat file) {
        // Classes are compared exactly, so only a format registered with the very class of the
        // file matches; null is returned when none does.
        for (Enumeration e = FileFormat.getFileFormatKeys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (FileFormat.getFileFormat(key).getClass() == file.getClass())
                return key;
        }
        return null;
    }
}
