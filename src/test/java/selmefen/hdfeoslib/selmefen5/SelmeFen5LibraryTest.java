/*
 * Exercises SelmeFen5Library's HDF-EOS5 calls, and HE5DataRetriever's higher-level queries built
 * on them, against files written by He5TestFiles. make() writes one shared file before any test
 * runs, and most tests only read it; tests that write get their own copy. The retriever receives
 * 100, 200 or 500 together with Grid1, Swath1 or Za1. HEMetaDataView uses the same values for
 * grid, swath and zonal average. Each openSelmeFenObject is paired with closeSelmeFenObject in a
 * finally block, and field and attribute calls take the object handle from ids[1].
 */
package selmefen.hdfeoslib.selmefen5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.List;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.object.Attribute;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selmefen.HEConstants;
import selmefen.hdfeoslib.SelmeFenException;
import selmefen.he5.He5TestFiles;
import selmefen.he5.HE5DataRetriever;

/** Job 19, HDF-EOS5 half: SelmeFen5Library and HE5DataRetriever on a file written by He5TestFiles. */
public class SelmeFen5LibraryTest {
    /**
     * A class rule, so the folder is made once for the whole class and stays shared across the
     * tests.
     */
    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();
    private static String file;
    /**
     * JUnit makes a new instance for each test, so these two objects are not shared between tests.
     */
    private final SelmeFen5Library lib = new SelmeFen5Library();
    private final HE5DataRetriever dr = new HE5DataRetriever();

    @BeforeClass
    public static void make() throws Exception {
        file = new File(tmp.getRoot(), "eos5.he5").getPath();
        He5TestFiles.write(file);
    }

    @Test
    public void swathReadsBack() throws Exception {
        String[] list = new String[1];
        // Returns the number of swaths and puts their names in list, which has room for the one
        // swath the file holds.
        assertEquals(1, lib.SWinqswath(file, list, new long[1]));
        assertEquals("Swath1", list[0]);

        // Two arrays: dimension names and their sizes, in matching order.
        List dims = dr.getSelmeFenDimensionInfo(file, "Swath1", 200);
        assertArrayEquals(new String[] {"GeoTrack", "GeoXtrack", "DataTrack", "DataXtrack", "IdxGeo", "IdxData"},
                (Object[]) dims.get(0));
        assertArrayEquals(new Integer[] {5, 4, 10, 8, 3, 6}, (Object[]) dims.get(1));
        // Four arrays: geolocation dimension, data dimension, offset and increment, the columns
        // HEMetaDataView shows. An increment of 2 fits the sizes: DataTrack 10 is twice GeoTrack
        // 5, and DataXtrack 8 is twice GeoXtrack 4.
        List maps = dr.getSwathGeoMappings(file, "Swath1");
        assertArrayEquals(new String[] {"GeoTrack", "GeoXtrack"}, (Object[]) maps.get(0));
        assertArrayEquals(new String[] {"DataTrack", "DataXtrack"}, (Object[]) maps.get(1));
        assertArrayEquals(new Integer[] {0, 0}, (Object[]) maps.get(2));
        assertArrayEquals(new Integer[] {2, 2}, (Object[]) maps.get(3));
        List idx = dr.getSwathIndexMappings(file, "Swath1");
        assertArrayEquals(new String[] {"IdxGeo"}, (Object[]) idx.get(0));
        assertArrayEquals(new String[] {"IdxData"}, (Object[]) idx.get(1));
        // Index sizes come back as a long[], not as boxed values; 3 equals the size of IdxGeo.
        assertArrayEquals(new long[] {3}, (long[]) idx.get(2));

        // Category 3 lists the swath's geolocation fields; the fourth array holds each field's
        // sizes as text, here GeoTrack by GeoXtrack.
        List geo = dr.getDataFields(file, "Swath1", 3);
        assertArrayEquals(new String[] {"Longitude", "Latitude"}, (Object[]) geo.get(0));
        assertArrayEquals(new String[] {"5,4", "5,4"}, (Object[]) geo.get(3));
        List data = dr.getDataFields(file, "Swath1", 2);
        assertArrayEquals(new String[] {"Temperature", "Pressure"}, (Object[]) data.get(0));
        assertArrayEquals(new String[] {"Float", "Short Integer"}, (Object[]) data.get(1));
        assertArrayEquals(new String[] {"DataTrack,DataXtrack", "DataTrack,DataXtrack"}, (Object[]) data.get(2));
        // Data fields come with a fifth array as well; HEMetaDataView's table keeps only as many
        // columns as it has headers, so that array is not shown there.
        assertArrayEquals(new Integer[] {10, 2}, (Object[]) data.get(4));

        int[] ids = new int[2];
        assertTrue(dr.openSelmeFenObject(ids, file, "Swath1", 200));
        try {
            long[] chunk = new long[8];
            int[] comp = new int[1], parm = new int[32];
            // Fills comp and the chunk sizes for Pressure; chunk has room for up to eight
            // dimensions, and Pressure's chunks are 5 by 4.
            assertTrue(dr.getSelmeFenFieldCompInfo(ids, "Pressure", 2, chunk, comp));
            assertEquals(4, comp[0]);
            assertArrayEquals(new long[] {5, 4}, new long[] {chunk[0], chunk[1]});
            lib.SWcompinfo(ids[1], "Pressure", comp, parm);
            assertEquals(6, parm[0]);
            int[] rank = new int[1];
            lib.SWchunkinfo(ids[1], "Temperature", rank, chunk);
            // Temperature is not chunked, so the reported chunk rank is 0.
            assertEquals(0, rank[0]);

            float[] t = new float[80];
            // A null stride with start 0,0 and count 10 by 8 reads the whole field, which fills
            // all 80 floats.
            dr.getSelmeFenFieldData(ids[1], "Temperature", new long[] {0, 0}, null, new long[] {10, 8}, t, 200);
            assertArrayEquals(He5TestFiles.temperature(), t, 0f);
            // rows 1 and 3, columns 2 and 5; read into int[]: converted from the field's shorts
            int[] p = new int[4];
            // Values come back in row-major order, (1,2), (1,5), (3,2), (3,5); the expected
            // numbers equal 1000 + 8 × row + column for those cells.
            dr.getSelmeFenFieldData(ids[1], "Pressure", new long[] {1, 2}, new long[] {2, 3}, new long[] {2, 2}, p, 200);
            assertArrayEquals(new int[] {1010, 1013, 1026, 1029}, p);

            long[] info = new long[3];
            String[] grp = new String[1];
            assertEquals(1, lib.SWinqgrpattrs(ids[1], grp, new long[1]));
            // Source is listed as a group attribute, so it is looked up with the group calls, not
            // the swath attribute calls.
            assertTrue(lib.SWgrpattrinfo(ids[1], "Source", info));
            assertArrayEquals(new long[] {0, 1, 0}, info);
            int[] source = new int[1];
            lib.SWreadattr(ids[1], null, "Source", true, false, source);
            assertEquals(7, source[0]);
            String[] title = {".........."}; // a char attribute comes back in the String[]
            assertTrue(lib.SWreadattr(ids[1], null, "Title", false, false, title));
            assertEquals("Test swath", title[0]);
        } finally {
            dr.closeSelmeFenObject(ids, 200);
        }

        // A last argument of 0 only returns the attributes; createdFileTakesCopiedAttributes
        // passes a swath handle there, and the attributes are then also written to that swath.
        List attrs = dr.getSelmeFenAttributes(file, "Swath1", 200, 0);
        assertEquals("Title", ((Attribute) attrs.get(0)).getName());
        assertEquals("Test swath", ((Attribute) attrs.get(0)).getValue());
        assertArrayEquals(new double[] {1.5, 2.5}, (double[]) ((Attribute) attrs.get(1)).getValue(), 0);
        // Local attributes belong to one field, here Temperature of Swath1.
        List loc = dr.getSelmeFenLocAttributes(file, "Temperature", "Swath1", 200, 0);
        assertEquals("units", ((Attribute) loc.get(0)).getName());
        assertEquals("K", ((Attribute) loc.get(0)).getValue());

        // Global attributes belong to the file, so the file is opened directly rather than through
        // a swath.
        int fid = lib.SWopen(file, 0);
        try {
            long[] info = new long[3];
            assertEquals(1, lib.EHinqglbattrs(fid, list, new long[1]));
            assertTrue(lib.EHattrinfo(fid, "Mission", info));
            // The last value, 8, is the byte length of the Mission string, which is why mission is
            // a byte[8].
            assertArrayEquals(new long[] {57, 1, 8}, info);
            byte[] mission = new byte[8];
            lib.EHreadglbattr(fid, null, "Mission", mission);
            assertEquals("Selftest", new String(mission));
        } finally {
            lib.SWclose(fid);
        }
    }

    @Test
    public void gridInfoProjectionAndPixels() throws Exception {
        // Five arrays in the order of HEMetaDataView's grid labels: sizes (x, y), upper left,
        // lower right, origin and pixel registration.
        List info = dr.getSelmeFenGridInfo(file, "Grid1", 100);
        assertArrayEquals(new Integer[] {8, 4}, (Object[]) info.get(0));
        assertArrayEquals(new Double[] {-180000000.0, 90000000.0}, (Object[]) info.get(1));
        assertArrayEquals(new Double[] {180000000.0, -90000000.0}, (Object[]) info.get(2));
        assertArrayEquals(new Integer[] {0}, (Object[]) info.get(3));
        assertArrayEquals(new Integer[] {0}, (Object[]) info.get(4));
        List proj = dr.getSelmeFenProjectionInfo(file, "Grid1", 100);
        assertEquals(0, proj.get(0));
        assertEquals(HEConstants.PROJECTION_NAMES[0], proj.get(1));
        // Category 1 lists a grid's fields; Elevation's sizes read 4 by 8, matching an 8-wide,
        // 4-high grid, and elev holds 32 values for it.
        List fields = dr.getDataFields(file, "Grid1", 1);
        assertArrayEquals(new String[] {"Elevation"}, (Object[]) fields.get(0));
        assertArrayEquals(new String[] {"4,8"}, (Object[]) fields.get(3));

        int[] ids = new int[2];
        assertTrue(dr.openSelmeFenObject(ids, file, "Grid1", 100));
        try {
            int[] elev = new int[32];
            dr.getSelmeFenFieldData(ids[1], "Elevation", null, null, null, elev, 100);
            assertArrayEquals(He5TestFiles.elevation(), elev);
            long[] attr = new long[3];
            assertTrue(lib.GDattrinfo(ids[1], "Version", attr));
            assertArrayEquals(new long[] {0, 1, 0}, attr);
        } finally {
            dr.closeSelmeFenObject(ids, 100);
        }

        double[] ul = {-180000000.0, 90000000.0}, lr = {180000000.0, -90000000.0};
        double[] lon = new double[2], lat = new double[2];
        // Two cells, (row 0, column 0) and (row 3, column 7). The expected results are cell
        // centres: 360° over 8 columns gives 45° cells, so column 0 lies at -180 + 22.5 = -157.5
        // and column 7 at 157.5. Over 4 rows, row 0 lies at 90 - 22.5 = 67.5 and row 3 at -67.5.
        lib.GDij2ll(0, 0, new double[13], 0, 8, 4, ul, lr, 0, new int[] {0, 3}, new int[] {0, 7}, lon, lat, 2, 0);
        assertArrayEquals(new double[] {-157.5, 157.5}, lon, 1e-9);
        assertArrayEquals(new double[] {67.5, -67.5}, lat, 1e-9);
        int[] row = new int[1], col = new int[1];
        // The inverse of the call above: longitude 100 gives (100 + 180) / 45 = 6.2, so column 6;
        // latitude -10 gives (90 + 10) / 45 = 2.2, so row 2.
        lib.GDll2ij(0, 0, new double[13], 0, 8, 4, ul, lr, 1, new double[] {100.0}, new double[] {-10.0},
                row, col, new double[1], new double[1]);
        assertArrayEquals(new int[] {2, 6}, new int[] {row[0], col[0]});
    }

    @Test
    public void zonalAverageReadsBack() throws Exception {
        // Category 6 lists a zonal average's fields; Ozone is 3 by 6, so the full read below needs
        // 18 doubles.
        List fields = dr.getDataFields(file, "Za1", 6);
        assertArrayEquals(new String[] {"Ozone"}, (Object[]) fields.get(0));
        assertArrayEquals(new String[] {"Height,Lat"}, (Object[]) fields.get(2));
        assertArrayEquals(new String[] {"3,6"}, (Object[]) fields.get(3));
        int[] ids = new int[2];
        assertTrue(dr.openSelmeFenObject(ids, file, "Za1", 500));
        try {
            double[] oz = new double[18];
            // Null start, stride and count read the whole field.
            dr.getSelmeFenFieldData(ids[1], "Ozone", null, null, null, oz, 500);
            assertArrayEquals(He5TestFiles.ozone(), oz, 0);
        } finally {
            dr.closeSelmeFenObject(ids, 500);
        }
    }

    @Test
    public void writtenSubsetReadsBackAndShortBufferIsRefused() throws Exception {
        // Writes go to a separate file, so the shared file that other tests read stays unchanged.
        String copy = new File(tmp.getRoot(), "write.he5").getPath();
        He5TestFiles.write(copy);
        int[] ids = new int[2];
        assertTrue(dr.openSelmeFenObject(ids, copy, "Swath1", 200));
        try {
            float[] row = {1, 2, 3, 4, 5, 6, 7, 8};
            // Start 2,0 with count 1 by 8 selects exactly row 2.
            dr.writeSelmeFenFieldData(ids[1], "Temperature", new long[] {2, 0}, null, new long[] {1, 8}, row, 200);
            try {
                // The selection of 2 by 8 needs 16 values but the buffer holds 10, so the library
                // must throw SelmeFenException before writing.
                lib.SWwritefield(ids[1], "Temperature", null, null, new long[] {2, 8}, new float[10]);
                fail("10 values written to a 16-value selection");
            } catch (SelmeFenException expected) {
            }
            float[] back = new float[8];
            dr.getSelmeFenFieldData(ids[1], "Temperature", new long[] {2, 0}, null, new long[] {1, 8}, back, 200);
            assertArrayEquals(row, back, 0f);
            // a two-dimensional buffer goes through HDFArray's bytes
            float[][] rows = {row, row};
            lib.SWwritefield(ids[1], "Temperature", new long[] {4, 0}, null, new long[] {2, 8}, rows);
            // The write must leave the caller's buffer as it was.
            assertArrayEquals(row, rows[1], 0f);
            dr.getSelmeFenFieldData(ids[1], "Temperature", new long[] {5, 0}, null, new long[] {1, 8}, back, 200);
            assertArrayEquals(row, back, 0f);
            // attributes from a two-dimensional array and from a String[]
            lib.SWwriteattr(ids[1], null, "Cells", new int[] {4}, false, false, new int[][] {{1, 2}, {3, 4}});
            lib.SWwriteattr(ids[1], null, "Names", new int[] {1}, false, false, new String[] {"ab", "c"});
            int[] cells = new int[4];
            lib.SWreadattr(ids[1], null, "Cells", false, false, cells);
            assertArrayEquals(new int[] {1, 2, 3, 4}, cells);
            byte[] names = new byte[3];
            // The two strings come back joined as three bytes, "abc".
            lib.SWreadattr(ids[1], null, "Names", false, false, names);
            assertEquals("abc", new String(names));
        } finally {
            dr.closeSelmeFenObject(ids, 200);
        }
    }

    @Test
    public void attachingAMissingObjectRaises() throws Exception {
        int fid = lib.SWopen(file, 0);
        try {
            lib.SWattach(fid, "Nope");
            fail("attached a swath that is not there");
        } catch (SelmeFenException expected) {
            // The error message names the missing swath.
            assertTrue(expected.getMessage(), expected.getMessage().contains("Nope"));
        } finally {
            lib.SWclose(fid);
        }
    }

    @Test
    public void pointLevels() throws Exception {
        // point.he5 is not written by these tests; the testdata system property must name a
        // directory that holds it.
        String point = new File(System.getProperty("testdata"), "point.he5").getPath();
        int fid = lib.PTopen(point, 0), pid = lib.PTattach(fid, "Station");
        try {
            assertEquals(2, lib.PTnlevels(pid));
            String[] list = new String[1];
            int[] ntype = new int[2], recbytes = new int[1], size = new int[1];
            // Returns the number of fields in level 0, gives their names joined with commas in
            // list, and gives one entry per field in ntype.
            assertEquals(2, lib.PTlevelinfo(pid, 0, list, ntype, recbytes));
            assertEquals("ID,Temp", list[0]);
            assertArrayEquals(new int[] {0, 11}, ntype);
            assertTrue(lib.PTgetlevelname(pid, 1, list, size));
            assertEquals("Sample", list[0]);
            assertEquals(4, lib.PTnrecs(pid, 1));
            double[] temp = new double[3];
            assertTrue(lib.PTreadlevel(pid, 0, "Temp", 0, new int[] {3}, (Object) temp));
            assertArrayEquals(new double[] {10.5, 11.25, 12.0}, temp, 0);
            float[] depth = new float[2];
            // Two Depth values from level 1, read into a float[] that matches the field's type.
            assertTrue(lib.PTreadlevel(pid, 1, "Depth", 1, new int[] {2}, (Object) depth));
            assertArrayEquals(new float[] {1.5f, 2.5f}, depth, 0f);
            long[] info = new long[3];
            assertEquals(1, lib.PTinqattrs(pid, list, new long[1]));
            assertTrue(lib.PTattrinfo(pid, "Source", info));
            int[] source = new int[2];
            lib.PTreadattr(pid, null, "Source", false, (Object) source);
            assertArrayEquals(new int[] {42, 7}, source);
        } finally {
            lib.PTdetach(pid);
            lib.PTclose(fid);
        }
        // fields of a point are kept by level: none at object level
        assertTrue(dr.getDataFields(point, "Station", 4).isEmpty());
    }

    @Test
    public void createdFileTakesCopiedAttributes() throws Exception {
        String made = new File(tmp.getRoot(), "made.he5").getPath();
        // createSelmeFenFile returns a file handle; the swath created in it then receives Swath1's
        // attributes, and it is detached before the file is closed so that the copy is written.
        int fid = dr.createSelmeFenFile(made);
        try {
            int sw = lib.SWcreate(fid, "Copy");
            dr.getSelmeFenAttributes(file, "Swath1", 200, sw);
            lib.SWdetach(sw);
        } finally {
            lib.SWclose(fid);
        }
        // Reading Copy back from the new file proves that both attributes, text and double array,
        // were copied.
        List attrs = dr.getSelmeFenAttributes(made, "Copy", 200, 0);
        assertEquals("Test swath", ((Attribute) attrs.get(0)).getValue());
        assertArrayEquals(new double[] {1.5, 2.5}, (double[]) ((Attribute) attrs.get(1)).getValue(), 0);
    }

    @Test
    public void paddedInformationAttributeReadsTrimmed() throws Exception {
        String padded = new File(tmp.getRoot(), "padded.he5").getPath();
        He5TestFiles.write(padded);
        int fid = H5.H5Fopen(padded, HDF5Constants.H5F_ACC_RDWR, HDF5Constants.H5P_DEFAULT);
        // Adds a 16-byte fixed-length string attribute straight through the HDF5 calls. The 13
        // bytes of "  unit test  " are padded with 3 zero bytes, and the handles are closed in
        // reverse order of opening.
        int gid = H5.H5Gopen(fid, "HDFEOS INFORMATION"), tid = H5.H5Tcopy(HDF5Constants.H5T_C_S1);
        H5.H5Tset_size(tid, 16);
        int sid = H5.H5Screate_simple(1, new long[] {1}, null);
        int aid = H5.H5Acreate(gid, "Producer", tid, sid, HDF5Constants.H5P_DEFAULT);
        H5.H5Awrite(aid, tid, java.util.Arrays.copyOf("  unit test  ".getBytes(), 16));
        H5.H5Aclose(aid);
        H5.H5Sclose(sid);
        H5.H5Tclose(tid);
        H5.H5Gclose(gid);
        H5.H5Fclose(fid);
        List attrs = dr.getGlobalSelmeFenAttributes(padded);
        assertEquals("Producer", ((Attribute) attrs.get(1)).getName());
        // Leading and trailing spaces and the zero padding are all removed, and the value comes
        // back as a String[].
        assertArrayEquals(new String[] {"unit test"}, (Object[]) ((Attribute) attrs.get(1)).getValue());
    }
}
