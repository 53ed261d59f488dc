/*
 * Runs HE2Utilities' conversion and time tools on the shared fixtures and checks each result with
 * an independent reader. SelmeFen5Library reads the HDF-EOS5 output, GDAL's command-line tools
 * read the GeoTIFF, java.time supplies the TAI seconds, and SelmeFen2Library's GDij2ll gives the
 * MISR coordinates. A tool reports success by returning 0 and failure by throwing
 * SelmeFenException, whose message the tests match. run executes an external command and fails the
 * test on a nonzero exit.
 */
package selmefen.he2;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen2.SelmeFen2Library;
import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;

/** Job 18: the tool wrappers of HE2Utilities on the files written by src/test/c/make_he2.c. */
public class HE2UtilitiesTest {
    private static final File DIR = new File(System.getProperty("testdata"));
    private static final String TEST = new File(DIR, "test.hdf").getPath();
    private final HE2Utilities u = new HE2Utilities();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Merges stderr into stdout and reads everything with the "\A" delimiter, or "" when there is
     * no output. The output becomes the assertion message, so a failing tool shows what it
     * printed. Reading before waitFor keeps the child process from blocking on a full pipe.
     */
    private static String run(String... cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        try (Scanner s = new Scanner(p.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            String out = s.hasNext() ? s.next() : "";
            assertEquals(out, 0, p.waitFor());
            return out;
        }
    }

    @Test
    public void convertsToHe5IntoAnExistingFile() throws Exception {
        String he5 = tmp.newFile("conv.he5").getPath(); // exists and is empty, as the tree leaves it
        assertEquals(0, u.ConvHe2ToHe5(TEST, he5, 6));

        SelmeFen5Library lib = new SelmeFen5Library();
        String[] list = new String[1];
        // GDinqgrid returns the number of grids and writes their names into list[0] as one
        // comma-joined string.
        assertEquals(2, lib.GDinqgrid(he5, list, new long[1]));
        assertEquals("ISINGrid,UTMGrid", list[0]); // HDF-EOS5 lists them by name
        assertEquals(1, lib.SWinqswath(he5, list, new long[1]));
        assertEquals("Swath1", list[0]);
        int fid = lib.GDopen(he5, 0), gid = lib.GDattach(fid, "UTMGrid");
        try {
            int[] size = new int[2], proj = new int[3];
            double[] ul = new double[2], lr = new double[2];
            assertTrue(lib.GDgridinfo(gid, size, ul, lr));
            assertArrayEquals(new int[] {5, 4}, size);
            // The lower-right corner carries over from the HDF-EOS2 grid unchanged.
            assertArrayEquals(new double[] {813931.10959, 2214162.53278}, lr, 1e-6);
            assertTrue(lib.GDprojinfo(gid, proj, new double[16]));
            assertEquals(1, proj[0]); // UTM
            float[] t = new float[20];
            // With a null stride the 4x5 read covers the whole field, which must still hold 10r +
            // c at row r, column c after conversion.
            assertTrue(lib.GDreadfield(gid, "Temperature", new long[] {0, 0}, null, new long[] {4, 5}, (Object) t));
            for (int i = 0; i < 20; i++)
                assertEquals((i / 5) * 10 + i % 5, t[i], 0f);
        } finally {
            lib.GDdetach(gid);
            lib.GDclose(fid);
        }
        fid = lib.PTopen(he5, 0);
        int pid = lib.PTattach(fid, "Station");
        try {
            assertEquals(2, lib.PTnlevels(pid));
            assertEquals(6, lib.PTnrecs(pid, 1)); // records of the linked second level too
            float[] temp = new float[6];
            assertTrue(lib.PTreadlevel(pid, 1, "Temp", 0, new int[] {6}, (Object) temp));
            assertArrayEquals(new float[] {20.5f, 21.5f, 22.5f, 23.5f, 24.5f, 25.5f}, temp, 0f);
        } finally {
            lib.PTdetach(pid);
            lib.PTclose(fid);
        }
    }

    @Test
    public void sourceThatIsNotHdfEos2IsRefused() throws Exception {
        try {
            // tmp.newFile() with no name gives a unique empty destination; the source check must
            // raise before anything is written.
            u.ConvHe2ToHe5(new File(DIR, "plain.hdf").getPath(), tmp.newFile().getPath(), 6);
            fail("plain HDF4 converted");
        } catch (SelmeFenException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("not an HDF-EOS2 file"));
        }
    }

    @Test
    public void geoTiffKeepsValuesAndGeoreferencing() throws Exception {
        File tif = new File(tmp.getRoot(), "spectra.tif"), prj = new File(tmp.getRoot(), "spectra.prj");
        int[] nlev = new int[1];
        // bands 3 and 1 of the 3-D field, grid projection kept, compressed
        assertEquals(0, u.ConvHe2ToGeoTIFF(TEST, tif.getPath(), "UTMGrid:Spectra", prj.getPath(), -1, 0, 0, 1,
                null, new int[] {3, 1}, nlev));
        // nlev receives one layer per requested band. Layers follow the request order and bands
        // count from 1, so at column 2, row 3 band 3 (index 2) gives 232 and band 1 (index 0)
        // gives 32.
        assertEquals(2, nlev[0]);
        String info = run("gdalinfo", tif.getPath());
        // The GeoTIFF origin equals the grid's upper-left corner, printed with gdalinfo's full
        // digits.
        assertTrue(info, info.contains("Origin = (210584.500410000007832,3322395.954450000077486)"));
        assertTrue(info, info.contains("\"Longitude of natural origin\",57,") && info.contains("COMPRESSION=DEFLATE"));
        // pixel (column 2, row 3): element k*100 + 3*10 + 2 of layer k
        assertEquals("232\n32\n", run("gdallocationinfo", "-valonly", tif.getPath(), "2", "3"));
        // The .prj file written beside the image names the same projection.
        assertTrue(new String(Files.readAllBytes(prj.toPath()), StandardCharsets.US_ASCII).contains("Transverse_Mercator"));

        // warped to geographic (GCTP 0, WGS 84 = sphere 12): UTM zone 40 lies between 54 and 60 degrees east
        assertEquals(0, u.ConvHe2ToGeoTIFF(TEST, tif.getPath(), "UTMGrid:Temperature", null, 0, 0, 12, 0,
                null, null, nlev));
        info = run("gdalinfo", tif.getPath());
        // (?s) lets .* cross line breaks; the captured value is the origin's x, a longitude in
        // degrees once warped to geographic.
        double lon = Double.parseDouble(info.replaceAll("(?s).*Origin = \\(([-0-9.]+),.*", "$1"));
        assertTrue(info, info.contains("GEOGCRS") && lon > 53 && lon < 56);
    }

    @Test
    public void taiUtcAcrossTheLeapSecond() throws Exception {
        // seconds from 1993-01-01 to 2017-01-01, plus the ten leap seconds in between
        long atLeap = Duration.between(LocalDateTime.of(1993, 1, 1, 0, 0), LocalDateTime.of(2017, 1, 1, 0, 0))
                .getSeconds() + 10;
        double[] tai = new double[1];
        String[] utc = new String[1];
        // The first instant after the leap gives exactly atLeap, while the leap second itself,
        // written as second 60, is one second earlier.
        assertEquals(0, u.ConvUTCtoTAI("2017-01-01T00:00:00.000000Z", tai));
        assertEquals(atLeap, tai[0], 0);
        assertEquals(0, u.ConvUTCtoTAI("2016-12-31T23:59:60Z", tai));
        assertEquals(atLeap - 1, tai[0], 0);
        // Half a second before atLeap falls inside the leap second and prints as second 60.5; two
        // seconds before is the ordinary last second.
        assertEquals(0, u.ConvTAItoUTC(atLeap - 0.5, utc));
        assertEquals("2016-12-31T23:59:60.500000Z", utc[0]);
        assertEquals(0, u.ConvTAItoUTC(atLeap - 2, utc));
        assertEquals("2016-12-31T23:59:59.000000Z", utc[0]);

        // A round trip keeps all six fractional digits.
        u.ConvUTCtoTAI("2005-06-15T12:34:56.789012Z", tai);
        u.ConvTAItoUTC(tai[0], utc);
        assertEquals("2005-06-15T12:34:56.789012Z", utc[0]);
        // These are rejected: second 60 on a day without a leap second, a calendar day that does
        // not exist, and free text.
        for (String bad : new String[] {"2016-12-30T23:59:60Z", "2015-02-29T00:00:00Z", "yesterday"})
            try {
                u.ConvUTCtoTAI(bad, tai);
                fail(bad);
            } catch (SelmeFenException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("bad UTC time"));
            }
    }

    @Test
    public void misrCornersMatchGctpInverse() throws Exception {
        String misr = new File(DIR, "misr.hdf").getPath();
        SelmeFen2Library lib = new SelmeFen2Library();
        int fid = lib.GDopen(misr, 1), gid = lib.GDattach(fid, "GeometricParameters");
        int[] size = new int[2], proj = new int[3];
        double[] ul = new double[2], lr = new double[2], parm = new double[16];
        lib.GDgridinfo(gid, size, ul, lr);
        lib.GDprojinfo(gid, proj, parm);
        lib.GDdetach(gid);
        lib.GDclose(fid);
        // pixel centres, lines along SOM x (21 is in block 3 of 8-line blocks), samples along SOM y,
        // turned into lon/lat by HDF-EOS2's GDij2ll (GCTP's inverse)
        int[] line = {2, 21, 2, 21}, sample = {3, 3, 28, 28};
        double[] lon = new double[4], lat = new double[4];
        // Samples go in as rows and lines as columns, so lines run along x; lon and lat then hold
        // the GCTP inverse of four pixel centres.
        lib.GDij2ll(proj[0], proj[1], parm, proj[2], size[0], size[1], ul, lr, 4, sample, line, lon, lat, 0, 0);
        // dx and dy are the pixel sizes derived from the corners and the grid size, used to place
        // pixel edges and centres.
        double dx = (lr[0] - ul[0]) / size[0], dy = (lr[1] - ul[1]) / size[1];

        double[] bbox = new double[4], x = new double[4], y = new double[4];
        int[] blocks = new int[2], rect = new int[4];
        // getMisrCornerXYPts maps each lon/lat back to SOM x/y and also fills the bounding box,
        // the first and last block and the line/sample rectangle.
        assertEquals(0, u.getMisrCornerXYPts(misr, bbox, lon, lat, x, y, blocks, rect));
        for (int i = 0; i < 4; i++) {
            // Each point must come back to its pixel centre, ul + (index + 0.5) × size, within
            // 0.01 projection units.
            assertEquals(ul[0] + (line[i] + 0.5) * dx, x[i], 0.01);
            assertEquals(ul[1] + (sample[i] + 0.5) * dy, y[i], 0.01);
        }
        assertArrayEquals(new double[] {ul[0] + 2 * dx, ul[1] + 3 * dy, ul[0] + 22 * dx, ul[1] + 29 * dy}, bbox, 1e-6);
        assertArrayEquals(new int[] {1, 3}, blocks);
        assertArrayEquals(new int[] {2, 3, 21, 28}, rect);

        try { // the opposite side of the globe is off the path's 4 blocks
            // Shifting the longitude by 180° and mirroring the latitude puts the point on the far
            // side of the globe; either of the two error messages is accepted.
            u.getMisrCornerXYPts(misr, bbox, new double[] {lon[0] + 180}, new double[] {-lat[0]}, x, y, blocks, rect);
            fail("point off the path accepted");
        } catch (SelmeFenException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("outside") || e.getMessage().contains("no SOM x/y"));
        }
    }
}
