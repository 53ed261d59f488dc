package selmefen.he5;

import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;

/**
 * Writes a small HDF-EOS5 test file through SelmeFen5Library, for tests to read back:
 * <ul>
 * <li>swath "Swath1": dimensions GeoTrack 5, GeoXtrack 4, DataTrack 10, DataXtrack 8, IdxGeo 3,
 * IdxData 6; dimension maps GeoTrack/DataTrack and GeoXtrack/DataXtrack (offset 0, increment 2),
 * index map IdxGeo/IdxData {0, 2, 4}; geolocation fields Longitude and Latitude (float,
 * GeoTrack x GeoXtrack); data fields Temperature (float, DataTrack x DataXtrack, value
 * {@link #temperature}) and Pressure (short, chunked 5 x 4, deflate level 6, value
 * {@link #pressure}); swath attributes "Title" = "Test swath" and "Scale" = {1.5, 2.5}, data group
 * attribute "Source" = {7}, local attribute Temperature:"units" = "K";</li>
 * <li>grid "Grid1": 8 x 4, geographic (GCTP_GEO), whole globe, pixel centre, upper-left origin;
 * field Elevation (int, YDim x XDim, value {@link #elevation}); grid attribute "Version" = {3};</li>
 * <li>zonal average "Za1": dimensions Height 3, Lat 6; field Ozone (double, Height x Lat, value
 * {@link #ozone});</li>
 * <li>global attribute "Mission" = "Selftest".</li>
 * </ul>
 */
public final class He5TestFiles {
    public static final String SWATH = "Swath1", GRID = "Grid1", ZA = "Za1";

    private He5TestFiles() {
    }

    /** Temperature[i] = i * 0.5, row by row (80 values). */
    public static float[] temperature() {
        float[] v = new float[80];
        for (int i = 0; i < v.length; i++) v[i] = i * 0.5f;
        return v;
    }

    /** Pressure[i] = 1000 + i (80 values). */
    public static short[] pressure() {
        short[] v = new short[80];
        for (int i = 0; i < v.length; i++) v[i] = (short) (1000 + i);
        return v;
    }

    /** Elevation[i] = i * 10 - 50 (32 values). */
    public static int[] elevation() {
        int[] v = new int[32];
        for (int i = 0; i < v.length; i++) v[i] = i * 10 - 50;
        return v;
    }

    /** Ozone[i] = i / 4.0 (18 values). */
    public static double[] ozone() {
        double[] v = new double[18];
        for (int i = 0; i < v.length; i++) v[i] = i / 4.0;
        return v;
    }

    /** Writes the file described above to path (replacing any file there). */
    public static void write(String path) throws Exception {
        SelmeFen5Library lib = new SelmeFen5Library();
        int fid = lib.SWopen(path, 2);

        int sw = lib.SWcreate(fid, SWATH);
        String[] dims = {"GeoTrack", "GeoXtrack", "DataTrack", "DataXtrack", "IdxGeo", "IdxData"};
        int[] sizes = {5, 4, 10, 8, 3, 6};
        for (int i = 0; i < dims.length; i++) lib.SWdefdim(sw, dims[i], sizes[i]);
        lib.SWdefdimmap(sw, "GeoTrack", "DataTrack", 0, 2);
        lib.SWdefdimmap(sw, "GeoXtrack", "DataXtrack", 0, 2);
        lib.SWdefidxmap(sw, "IdxGeo", "IdxData", new long[] {0, 2, 4});
        lib.SWdefgeofield(sw, "Longitude", "GeoTrack,GeoXtrack", null, 10, 0);
        lib.SWdefgeofield(sw, "Latitude", "GeoTrack,GeoXtrack", null, 10, 0);
        lib.SWdefdatafield(sw, "Temperature", "DataTrack,DataXtrack", null, 10, 0);
        lib.SWdefchunk(sw, 2, new long[] {5, 4});
        lib.SWdefcomp(sw, 4, new int[] {6});
        lib.SWdefdatafield(sw, "Pressure", "DataTrack,DataXtrack", null, 2, 0);
        float[] geo = new float[20];
        for (int i = 0; i < geo.length; i++) geo[i] = i;
        lib.SWwritefield(sw, "Longitude", null, null, null, geo);
        lib.SWwritefield(sw, "Latitude", null, null, null, geo);
        lib.SWwritefield(sw, "Temperature", new long[] {0, 0}, null, new long[] {10, 8}, temperature());
        lib.SWwritefield(sw, "Pressure", null, null, null, pressure());
        lib.SWwriteattr(sw, null, "Title", new int[] {1}, false, false, "Test swath");
        lib.SWwriteattr(sw, null, "Scale", new int[] {2}, false, false, new double[] {1.5, 2.5});
        lib.SWwriteattr(sw, null, "Source", new int[] {1}, true, false, new int[] {7});
        lib.SWwriteattr(sw, "Temperature", "units", new int[] {1}, false, false, "K");
        lib.SWdetach(sw);

        int gd = lib.GDcreate(fid, GRID, 8, 4, new double[] {-180000000.0, 90000000.0},
                new double[] {180000000.0, -90000000.0});
        lib.GDdefproj(gd, 0, 0, 0, new double[13]);
        lib.GDdefpixreg(gd, 0);
        lib.GDdeforigin(gd, 0);
        lib.GDdefdatafield(gd, "Elevation", "YDim,XDim", null, 0, 0);
        lib.GDwritefield(gd, "Elevation", null, null, null, elevation());
        lib.GDwriteattr(gd, null, "Version", new int[] {1}, false, new int[] {3});
        lib.GDdetach(gd);

        int za = lib.ZAcreate(fid, ZA);
        lib.ZAdefdim(za, "Height", 3);
        lib.ZAdefdim(za, "Lat", 6);
        lib.ZAdefdatafield(za, "Ozone", "Height,Lat", null, 11, 0);
        lib.ZAwrite(za, "Ozone", null, null, null, ozone());
        lib.ZAdetach(za);

        lib.EHwriteglbattr(fid, null, "Mission", new int[] {1}, "Selftest");
        lib.SWclose(fid);
    }
}
