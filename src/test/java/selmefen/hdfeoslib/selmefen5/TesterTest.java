package selmefen.hdfeoslib.selmefen5;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Job 20: Tester.main writes its swath file, and the values read back are the ones written. */
public class TesterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void testerWritesItsSwath() throws Exception {
        // Tester writes to the fixed name "c:\SimpleSwath.h5", relative on this system: run it in
        // a JVM whose working directory is a temporary folder.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"),
                "-Djava.library.path=" + System.getProperty("java.library.path"),
                "-Dhdfview.root=" + System.getProperty("hdfview.root"), Tester.class.getName())
                .directory(tmp.getRoot()).inheritIO().start();
        assertEquals(0, p.waitFor());

        SelmeFen5Library lib = new SelmeFen5Library();
        int fid = lib.SWopen(new File(tmp.getRoot(), "c:\\SimpleSwath.h5").getPath(), 0);
        int sw = lib.SWattach(fid, "SIMPLE");
        try {
            int[] rank = new int[2];
            long[] dims = new long[3];
            lib.SWfieldinfo(sw, "Temperature", rank, dims, new String[1], new String[1]);
            assertArrayEquals(new int[] {3, SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE}, rank);
            assertArrayEquals(new long[] {10, 4, 5}, dims);
            double[] values = new double[200], expected = new double[200];
            lib.SWreadfield(sw, "Temperature", null, null, null, values);
            for (int m = 0; m < expected.length; m++) expected[m] = m * 10.0001;
            assertArrayEquals(expected, values, 0);
        } finally {
            lib.SWdetach(sw);
            lib.SWclose(fid);
        }
    }
}
