/*
 * Checks the HDF-EOS2 access layer on the shared fixture test.hdf, and on misr.hdf for one
 * projection name. Two entry points are used: HE2DataRetriever, which takes a path, an object name
 * and a type code and returns lists of boxed arrays, and SelmeFen2Library, whose calls take
 * handles. openSelmeFenObject fills a two-element ids array whose second entry is the handle
 * passed to the library calls. Each open is closed in a finally block with the same type code.
 * Only the read-write test works on a copy in a temporary folder; the others read the fixture in
 * place.
 */
package selmefen.he2;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.h4.H4Datatype;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen2.SelmeFen2Library;
import selmefen.he5.HE5Utilities;

/** SelmeFen2Library and HE2DataRetriever on the file written by src/test/c/make_he2.c (job 19). */
public class HE2LibraryTest {
    /**
     * The fixture directory comes from the "testdata" system property; FILE is only read, never
     * written.
     */
    private static final File DIR = new File(System.getProperty("testdata"));
    private static final String FILE = new File(DIR, "test.hdf").getPath();
    /**
     * JUnit creates a new instance per test method, so each test gets its own retriever and
     * library objects.
     */
    private final HE2DataRetriever r = new HE2DataRetriever();
    private final SelmeFen2Library lib = new SelmeFen2Library();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Returns the value of the attribute at index i as an array whose element type follows the
     * attribute's number type; the raw List needs this cast.
     */
    private static Object value(List attrs, int i) {
        return ((Attribute) attrs.get(i)).getValue();
    }

    @Test
    public void attributesOfGridSwathAndPoint() throws Exception {
        // Attributes come back in stored order: the title as String[], a float, and three ints
        // whose data dims are {3}.
        List a = r.getSelmeFenAttributes(FILE, "UTMGrid", 100);
        assertEquals(3, a.size());
        assertEquals("GridTitle", ((Attribute) a.get(0)).getName());
        assertEquals("UTM test grid", ((String[]) value(a, 0))[0]);
        assertEquals(0.5f, ((float[]) value(a, 1))[0], 0);
        assertArrayEquals(new long[] {3}, ((Attribute) a.get(2)).getDataDims());
        assertArrayEquals(new int[] {1, 2, 3}, (int[]) value(a, 2));
        assertEquals("Test swath1", ((String[]) value(r.getSelmeFenAttributes(FILE, "Swath1", 200), 0))[0]);
        List p = r.getSelmeFenAttributes(FILE, "Station", 300);
        assertEquals("Stations", ((String[]) value(p, 0))[0]);
        assertEquals(1.5f, ((float[]) value(p, 1))[0], 0);
    }

    @Test
    public void gridAndProjectionInfo() throws Exception {
        // The grid info list holds the x and y sizes {5, 4}, the upper-left corner, the
        // lower-right corner, the origin code and the pixel-registration code, each as a boxed
        // array.
        List g = r.getSelmeFenGridInfo(FILE, "UTMGrid", 100);
        assertArrayEquals(new Integer[] {5, 4}, (Integer[]) g.get(0));
        assertEquals(210584.50041, ((Double[]) g.get(1))[0], 1e-6);
        assertEquals(2214162.53278, ((Double[]) g.get(2))[1], 1e-6);
        assertEquals(0, ((Integer[]) g.get(3))[0].intValue()); // origin HDFE_GD_UL
        assertEquals(1, ((Integer[]) g.get(4))[0].intValue()); // pixel registration HDFE_CORNER
        // For UTM the list holds the projection code, its name, zone 40 and sphere code 0, and no
        // parameter array.
        assertEquals(Arrays.asList(1, "Universal Transverse Mercator", 40, 0),
                     r.getSelmeFenProjectionInfo(FILE, "UTMGrid", 100));
        // code 99 is named from slot 31 and keeps its raw code; other projections list 13 parameters
        List p = r.getSelmeFenProjectionInfo(FILE, "ISINGrid", 100);
        assertEquals(99, p.get(0));
        assertEquals("Integerized Sinusoidal", p.get(1));
        assertEquals(13, ((Double[]) p.get(2)).length);
        assertEquals(6371007.181, ((Double[]) p.get(2))[0], 1e-6);
        assertEquals(86400.0, ((Double[]) p.get(2))[8], 0);
        // The MISR fixture's grid checks that one more projection code maps to the right name.
        String misr = new File(DIR, "misr.hdf").getPath();
        assertEquals("Space Oblique Mercator", r.getSelmeFenProjectionInfo(misr, "GeometricParameters", 100).get(1));
    }

    @Test
    public void dimensionsAndSwathMaps() throws Exception {
        // Dimension names and sizes come back as parallel arrays in definition order; for a grid
        // only user-defined dimensions appear, so UTMGrid lists Bands alone.
        List d = r.getSelmeFenDimensionInfo(FILE, "Swath1", 200);
        assertArrayEquals(new String[] {"GeoTrack", "GeoXtrack", "DataTrack", "DataXtrack", "Bands", "IdxXtrack"},
                          (String[]) d.get(0));
        assertArrayEquals(new Integer[] {4, 5, 8, 10, 3, 12}, (Integer[]) d.get(1));
        d = r.getSelmeFenDimensionInfo(FILE, "UTMGrid", 100);
        assertArrayEquals(new String[] {"Bands"}, (String[]) d.get(0));
        // Geo mappings come back as four parallel arrays: geolocation dims, data dims, offsets and
        // increments. Data index = offset + increment × geo index, so the 4 GeoTrack rows hit
        // DataTrack 0, 2, 4 and 6 of 8, and the 5 GeoXtrack columns hit DataXtrack 1, 3, 5, 7 and
        // 9 of 10.
        List m = r.getSwathGeoMappings(FILE, "Swath1");
        assertArrayEquals(new String[] {"GeoTrack", "GeoXtrack"}, (String[]) m.get(0));
        assertArrayEquals(new String[] {"DataTrack", "DataXtrack"}, (String[]) m.get(1));
        assertArrayEquals(new Integer[] {0, 1}, (Integer[]) m.get(2)); // offsets
        assertArrayEquals(new Integer[] {2, 2}, (Integer[]) m.get(3)); // increments
        List i = r.getSwathIndexMappings(FILE, "Swath1");
        assertArrayEquals(new String[] {"GeoXtrack"}, (String[]) i.get(0));
        assertArrayEquals(new String[] {"IdxXtrack"}, (String[]) i.get(1));
        int[] ids = new int[2], index = new int[5];
        assertTrue(r.openSelmeFenObject(ids, FILE, "Swath1", 200));
        try {
            // SWidxmapinfo returns the index count, one per GeoXtrack element, and fills the
            // caller's array, which must therefore hold at least five ints.
            assertEquals(5, lib.SWidxmapinfo(ids[1], "GeoXtrack", "IdxXtrack", index));
            assertArrayEquals(new int[] {0, 3, 6, 9, 11}, index);
            assertEquals(8, lib.SWdiminfo(ids[1], "DataTrack"));
        } finally {
            r.closeSelmeFenObject(ids, 200);
        }
    }

    @Test
    public void fieldListsAndInfo() throws Exception {
        // The type code selects the field list: 3 gives geolocation fields, 2 swath data fields
        // and 1 grid fields. Each list holds parallel arrays of names, type descriptions,
        // comma-joined dimension names and comma-joined sizes.
        List geo = r.getDataFields(FILE, "Swath1", 3);
        assertArrayEquals(new String[] {"Latitude", "Longitude"}, (String[]) geo.get(0));
        assertEquals(H4Datatype.getDatatypeDescription(HDFConstants.DFNT_FLOAT32), ((String[]) geo.get(1))[0]);
        assertArrayEquals(new String[] {"GeoTrack,GeoXtrack", "GeoTrack,GeoXtrack"}, (String[]) geo.get(2));
        assertArrayEquals(new String[] {"4,5", "4,5"}, (String[]) geo.get(3));
        List data = r.getDataFields(FILE, "Swath1", 2);
        assertArrayEquals(new String[] {"Radiance", "Counts"}, (String[]) data.get(0));
        assertArrayEquals(new String[] {"8,10", "3,4,5"}, (String[]) data.get(3));
        List grid = r.getDataFields(FILE, "UTMGrid", 1);
        assertArrayEquals(new String[] {"Temperature", "Pressure", "Spectra"}, (String[]) grid.get(0));
        assertEquals("Bands,YDim,XDim", ((String[]) grid.get(2))[2]);
        // info receives the rank and number type, and dims receives the dimension sizes, so it has
        // room for up to 16 of them.
        int[] ids = new int[2], info = new int[2], dims = new int[16];
        assertTrue(r.openSelmeFenObject(ids, FILE, "UTMGrid", 100));
        try {
            assertTrue(r.getSelmeFenFieldInfo(ids, "Pressure", 1, info, dims, new String[1]));
            assertArrayEquals(new int[] {2, HDFConstants.DFNT_INT16}, info); // {rank, number type}
        } finally {
            r.closeSelmeFenObject(ids, 100);
        }
    }

    @Test
    public void readFieldsAndWriteOnlyWhenOpenedForWriting() throws Exception {
        // newFile already creates the target, so the copy needs REPLACE_EXISTING.
        File f = tmp.newFile("rw.hdf");
        Files.copy(new File(FILE).toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        int[] ids = new int[2];
        // This open has no extra argument, so it is read-only, and the write further down must
        // raise SelmeFenException.
        assertTrue(r.openSelmeFenObject(ids, f.getPath(), "UTMGrid", 100));
        try {
            float[] t = new float[20];
            // Start, stride and edge are given per dimension; reading all 4x5 values puts row 2,
            // column 3 at flat index 13, whose value is 10·2 + 3 = 23.
            r.getSelmeFenFieldData(ids[1], "Temperature", new int[] {0, 0}, new int[] {1, 1}, new int[] {4, 5}, t, 100);
            assertEquals(23f, t[2 * 5 + 3], 0);
            short[][] p = new short[2][2]; // rows 1 and 3, columns 0 and 2, through the byte buffer path
            // The output's second row comes from source row 3, so it holds 30 and 32, the values
            // at columns 0 and 2.
            r.getSelmeFenFieldData(ids[1], "Pressure", new int[] {1, 0}, new int[] {2, 2}, new int[] {2, 2}, p, 100);
            assertArrayEquals(new short[] {30, 32}, p[1]);
            String[] title = {"............."}; // a char attribute comes back in the String[]
            // The cast to Object selects the overload that takes an untyped buffer; the char
            // attribute is returned through title[0].
            assertTrue(lib.GDreadattr(ids[1], "GridTitle", (Object) title));
            assertEquals("UTM test grid", title[0]);
            try {
                r.writeSelmeFenFieldData(ids[1], "Temperature", new int[] {0, 0}, null, new int[] {1, 1},
                                         new float[] {-1f}, 100);
                fail("write through a read-only open");
            } catch (SelmeFenException expected) {
            }
        } finally {
            r.closeSelmeFenObject(ids, 100);
        }
        // The extra argument opens Radiance's swath so that the following writes succeed.
        assertTrue(r.openSelmeFenObject(ids, f.getPath(), "Swath1", 200, 3));
        // Writes one value at row 7, column 9 of the 8x10 field, which is flat index 7·10 + 9 =
        // 79, checked after the reread.
        r.writeSelmeFenFieldData(ids[1], "Radiance", new int[] {7, 9}, null, new int[] {1, 1}, new float[] {-5f}, 200);
        float[][] row = {{-6f, -7f}}; // a two-dimensional buffer is written through HDFArray's bytes
        // A 1x2 edge at the origin writes flat elements 0 and 1; the assertion shows the caller's
        // buffer is left unchanged.
        r.writeSelmeFenFieldData(ids[1], "Radiance", new int[] {0, 0}, null, new int[] {1, 2}, row, 200);
        assertArrayEquals(new float[] {-6f, -7f}, row[0], 0);
        r.closeSelmeFenObject(ids, 200);
        float[] rad = new float[80];
        assertTrue(r.openSelmeFenObject(ids, f.getPath(), "Swath1", 200));
        // A null start and stride read the whole field; untouched elements keep values equal to
        // their flat index, as rad[78] = 78 and rad[2] = 2 show.
        r.getSelmeFenFieldData(ids[1], "Radiance", null, null, new int[] {8, 10}, rad, 200);
        r.closeSelmeFenObject(ids, 200);
        assertEquals(-5f, rad[79], 0);
        assertEquals(78f, rad[78], 0);
        assertArrayEquals(new float[] {-6f, -7f, 2f}, Arrays.copyOf(rad, 3), 0);
    }

    @Test
    public void pointLevelsAndRecords() throws Exception {
        int[] ids = new int[2], size = new int[1], types = new int[3], order = new int[3];
        String[] name = new String[1], fields = new String[1];
        assertTrue(r.openSelmeFenObject(ids, FILE, "Station", 300));
        try {
            // The Station point has two levels; level 1 is named Readings and has three fields,
            // with one type per field written into types.
            assertEquals(2, r.getNumSelmeFenLevels(ids, 4));
            assertEquals(3, r.getNumSelmeFenPointFields(ids, FILE, "Station", 4, 1));
            assertTrue(r.getSelmeFenLevelName(ids, 1, name, 4, size));
            assertEquals("Readings", name[0]);
            assertEquals(3, r.getSelmeFenLevelInfo(ids, 1, 4, fields, types, order));
            assertEquals("ID,Time,Temp", fields[0]);
            assertArrayEquals(new int[] {HDFConstants.DFNT_INT16, HDFConstants.DFNT_FLOAT64, HDFConstants.DFNT_FLOAT32},
                              types);
            assertEquals(6, lib.PTnrecs(ids[1], 1));
            byte[] buf = new byte[2 * 12]; // records 0 and 5 of Time (float64) + Temp (float32), packed
            // Each packed record is an 8-byte Time followed by a 4-byte Temp, 12 bytes in native
            // order. Record 0's Temp is therefore at offset 8, and record 5's Time and Temp are at
            // offsets 12 and 20.
            assertTrue(lib.PTreadlevel(ids[1], 1, "Time,Temp", 2, new int[] {0, 5}, buf));
            ByteBuffer b = ByteBuffer.wrap(buf).order(ByteOrder.nativeOrder());
            assertEquals(20.5f, b.getFloat(8), 0);
            assertEquals(50.0, b.getDouble(12), 0);
            assertEquals(25.5f, b.getFloat(20), 0);
        } finally {
            r.closeSelmeFenObject(ids, 300);
        }
    }

    @Test
    public void pixelToLonLatAndBack() throws Exception {
        // A 5x4 UTM grid in zone 40, sphere 0, with corners matching UTMGrid and all projection
        // parameters zero.
        double[] pp = new double[16], ul = {210584.50041, 3322395.95445}, lr = {813931.10959, 2214162.53278};
        double[] lon = new double[2], lat = new double[2];
        // Converts the first cell (row 0, column 0) and the last (row 3, column 4). Zone 40 spans
        // about 54–60° east, hence the loose longitude bounds, and the first point lies north of
        // the second.
        lib.GDij2ll(1, 40, pp, 0, 5, 4, ul, lr, 2, new int[] {0, 3}, new int[] {0, 4}, lon, lat, 0, 0);
        assertTrue(lon[0] > 50 && lon[1] < 65 && lat[0] > lat[1] && lat[1] > 15);
        int[] row = new int[2], col = new int[2];
        // The inverse conversion must return the same rows and columns, closing the round trip.
        lib.GDll2ij(1, 40, pp, 0, 5, 4, ul, lr, 2, lon, lat, row, col, new double[2], new double[2]);
        assertArrayEquals(new int[] {0, 3}, row);
        assertArrayEquals(new int[] {0, 4}, col);
    }

    @Test(expected = SelmeFenException.class)
    public void missingObjectRaises() throws Exception {
        // An unknown object name raises SelmeFenException instead of returning an empty list.
        r.getSelmeFenGridInfo(FILE, "NoSuchGrid", 100);
    }

    /** Job 18 (part): element sizes of HDF4 and HDF-EOS5 number types. */
    @Test
    public void dataSizes() throws Exception {
        // Sizes are bytes per element for the given HDF4 number type.
        assertEquals(8, HE2Utilities.getHE2DataSize(HDFConstants.DFNT_FLOAT64));
        assertEquals(2, HE2Utilities.getHE2DataSize(HDFConstants.DFNT_INT16));
        assertEquals(1, HE2Utilities.getHE2DataSize(HDFConstants.DFNT_CHAR8));
        assertEquals(8, HE5Utilities.getHE5DataSize(11)); // HE5T_NATIVE_DOUBLE
        assertEquals(2, HE5Utilities.getHE5DataSize(2));  // HE5T_NATIVE_SHORT
        assertEquals(1, HE5Utilities.getHE5DataSize(56)); // HE5T_NATIVE_CHAR
        assertEquals(1, HE5Utilities.getHE5DataSize(57)); // HE5T_CHARSTRING
    }
}
