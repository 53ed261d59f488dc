/*
 * Exercises HE2File, the format that opens HDF4 files holding HDF-EOS2 grids, swaths and points,
 * against fixtures copied into a fresh temporary folder, so writes never touch the shared test
 * data. Some tests open through the tree view of a full HDFView, which picks the format for the
 * file itself. Others construct HE2File directly and call open and close around each use. The
 * helpers describe and child walk the DefaultMutableTreeNode tree under getRootNode, whose user
 * objects are HObjects, and disposeFrames closes the windows the view leaves behind.
 */
package selmefen.he2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h4.H4Datatype;
import ncsa.hdf.object.h4.H4File;
import ncsa.hdf.view.HDFView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selmefen.view.HETreeView;

/**
 * HE2File and the HDF4 fallback on the files of src/test/c/make_he2.c, each test on its own copy.
 * The tree-view tests need a display (xvfb-run).
 */
public class HE2FileTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Copies a fixture from the directory named by the "testdata" system property into the
     * temporary folder and returns the copy's path. Files.copy throws if the target already
     * exists, so a test can copy a given name only once.
     */
    private String copy(String name) throws Exception {
        File to = new File(tmp.getRoot(), name);
        Files.copy(new File(System.getProperty("testdata"), name).toPath(), to.toPath());
        return to.getPath();
    }

    /**
     * Builds HDFView with no files to open; the cast fails with ClassCastException if its tree
     * view is anything other than HETreeView.
     */
    private static HETreeView treeView() throws Exception {
        return (HETreeView) new HDFView(Collections.<String>emptyList()).getTreeView();
    }

    /**
     * Runs after every test and disposes every frame in the JVM, including those created by
     * treeView, so later tests start with no open windows.
     */
    @After
    public void disposeFrames() {
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    /** "name:type" of an HE2Group or "name:fieldType" of an HE2FieldDS, children in brackets. */
    private static String describe(TreeNode node) {
        // Any user object that is not an HE2Group is cast to HE2FieldDS, so describe works only on
        // trees holding these two types; the root itself prints as "test.hdf:0".
        HObject obj = (HObject) ((DefaultMutableTreeNode) node).getUserObject();
        String s = obj.getName() + ":" + (obj instanceof HE2Group
                ? ((HE2Group) obj).getSelmeFenObjectType() : ((HE2FieldDS) obj).getFieldType());
        String children = "";
        // Children are recursed and joined with commas in enumeration order; for example UTMGrid
        // becomes "UTMGrid:100[Temperature:1,Pressure:1,Spectra:1]", and a node with no children
        // gets no brackets.
        for (Enumeration<?> e = node.children(); e.hasMoreElements();)
            children += (children.isEmpty() ? "" : ",") + describe((TreeNode) e.nextElement());
        return children.isEmpty() ? s : s + "[" + children + "]";
    }

    /**
     * Follows the names one tree level at a time, taking the first child with a matching name;
     * with no names it returns the root's object.
     */
    private static HObject child(FileFormat f, String... names) {
        TreeNode node = f.getRootNode();
        for (String name : names) {
            Enumeration<?> e = node.children();
            // The do-while calls nextElement before testing, so a missing name ends in
            // NoSuchElementException rather than a null result.
            do node = (TreeNode) e.nextElement();
            while (!((HObject) ((DefaultMutableTreeNode) node).getUserObject()).getName().equals(name));
        }
        return (HObject) ((DefaultMutableTreeNode) node).getUserObject();
    }

    // job 2
    @Test
    public void treeViewOpensHdfEos2FileWithObjectsAndFields() throws Exception {
        FileFormat f = treeView().openFile(copy("test.hdf"), FileFormat.WRITE);
        // The view chose HE2File itself, which shows the HDF-EOS2 objects were recognised. In the
        // expected string, grids carry type 100, the swath 200 and the point 300; grid fields are
        // 1, swath geolocation fields 3 and data fields 2, and the point lists no children.
        assertTrue(f instanceof HE2File);
        assertEquals("test.hdf:0[UTMGrid:100[Temperature:1,Pressure:1,Spectra:1],ISINGrid:100[NDVI:1],"
                + "Swath1:200[Latitude:3,Longitude:3,Radiance:2,Counts:2],Station:300]",
                describe(f.getRootNode()));
        HE2FieldDS counts = (HE2FieldDS) child(f, "Swath1", "Counts");
        assertArrayEquals(new long[] {3, 4, 5}, counts.getDims());
        assertEquals("Bands", counts.getDimensionName(0));
        assertEquals(HDFConstants.DFNT_INT16, counts.getNativeDataType());
        assertTrue(((HE2Group) child(f, "Station")).isThisSelmeFen());
    }

    // job 4, HDF4 half
    @Test
    public void treeViewOpensPlainHdf4FileAsHdf4() throws Exception {
        // A file without HDF-EOS2 objects, opened through the same view, falls back to a plain
        // H4File.
        FileFormat f = treeView().openFile(copy("plain.hdf"), FileFormat.READ);
        assertTrue(f instanceof H4File);
        assertFalse(f instanceof HE2File);
        assertEquals("Data", child(f, "Data").getName());
    }

    // jobs 5 and 17, HDF-EOS2 half
    @Test
    public void fieldValuesAreReadAndAnEditIsWrittenBack() throws Exception {
        String path = copy("test.hdf");
        HE2File f = new HE2File(path, FileFormat.WRITE);
        f.open();
        Dataset temperature = (Dataset) child(f, "UTMGrid", "Temperature");
        float[] values = (float[]) temperature.getData();
        // The 4x5 field is read row-major, and row r, column c holds 10r + c; for example i = 7 is
        // row 1, column 2, value 12, and that element is then overwritten with 99.5.
        for (int i = 0; i < 20; i++)
            assertEquals((i / 5) * 10 + i % 5, values[i], 0f);
        values[7] = 99.5f;
        temperature.write(values);
        f.close();

        // Reopening read-only confirms that the write reached the file, not just the in-memory
        // buffer.
        f = new HE2File(path, FileFormat.READ);
        f.open();
        assertEquals(99.5f, ((float[]) ((Dataset) child(f, "UTMGrid", "Temperature")).getData())[7], 0f);
        f.close();
    }

    @Test
    public void onlyHdf4FilesWithHdfEos2ObjectsAreHdfEos2() throws Exception {
        // An HE2File built with an empty path serves only as a probe, since isThisType takes the
        // path it checks.
        HE2File format = new HE2File("");
        assertTrue(format.isThisType(copy("test.hdf")));
        assertFalse(format.isThisType(copy("plain.hdf")));
        // newFile creates an empty file, which is neither HDF-EOS2 nor HDF4, so both the probe and
        // open must reject it.
        File text = tmp.newFile("text.hdf");
        assertFalse(format.isThisType(text.getPath()));
        try {
            new HE2File(text.getPath(), FileFormat.READ).open();
            fail("a file that is not HDF4 must not open");
        } catch (Exception expected) {
        }
    }

    // job 13, HDF-EOS2 half: what the host's New group/dataset/image dialogs ask of the file
    @Test
    public void newGroupDatasetAndImageInHdfEos2File() throws Exception {
        String path = copy("test.hdf");
        HE2File f = new HE2File(path, FileFormat.WRITE);
        f.open();
        // The new group sits under the grid, and its path is the parent's path "/UTMGrid/".
        Group group = f.createGroup("Extra", (Group) child(f, "UTMGrid"));
        assertEquals("/UTMGrid/", group.getPath());
        Datatype int32 = f.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, Datatype.NATIVE);
        // A 2x3 int32 dataset whose six initial values are given in row-major order and read back
        // unchanged.
        Dataset ds = f.createScalarDS("Values", group, int32, new long[] {2, 3}, null, null, 0,
                new int[] {1, 2, 3, 4, 5, 6});
        Datatype uint8 = f.createDatatype(Datatype.CLASS_INTEGER, 1, Datatype.NATIVE, Datatype.SIGN_NONE);
        // The arguments are gzip level 0, three components and interlace 0; after init the
        // component count appears as a third dimension, giving 4x6x3.
        Dataset image = f.createImage("Picture", group, uint8, new long[] {4, 6}, null, null, 0, 3, 0, null);
        assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, (int[]) ds.getData());
        image.init();
        assertArrayEquals(new long[] {4, 6, 3}, image.getDims());
        assertEquals(HDFConstants.DFNT_UINT8, ((H4Datatype) image.getDatatype()).toNative());
        // the new group is a vgroup inside the grid's vgroup, holding the two new datasets
        group.hasAttribute();
        assertEquals(2, group.getNumberOfMembersInFile());
        f.close();
    }

    @Test
    public void attributeWrittenToHdfEos2ObjectIsAVgroupAttribute() throws Exception {
        String path = copy("test.hdf");
        HE2File f = new HE2File(path, FileFormat.WRITE);
        f.open();
        HE2Group swath = (HE2Group) child(f, "Swath1");
        // The swath reports no attribute before the write; only after reopening does the attribute
        // written next show up.
        assertFalse(swath.hasAttribute());
        // A char8 attribute of five elements holding the five characters of "hello".
        swath.writeMetadata(new Attribute("Note", new H4Datatype(HDFConstants.DFNT_CHAR8),
                new long[] {5}, new String[] {"hello"}));
        f.close();

        f = new HE2File(path, FileFormat.READ);
        f.open();
        assertTrue(((HE2Group) child(f, "Swath1")).hasAttribute());
        f.close();
    }
}
