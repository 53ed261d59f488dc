/*
 * Test data maker for the HDF-EOS2 side, run by the build as `make_he2 <dir>`. Writes, on the
 * HDF-EOS2 library:
 *   <dir>/test.hdf  grid "UTMGrid" (UTM zone 40), grid "ISINGrid" (GCTP_ISINUS 99), swath "Swath1"
 *                   (geolocation fields, data fields, dimension maps, an index map) and point
 *                   "Station" (two levels with records), each with attributes (one char each);
 *                   UTMGrid's field Temperature has the SD attribute units = "K";
 *   <dir>/plain.hdf a plain HDF4 file: one SD dataset "Data", no HDF-EOS objects;
 *   <dir>/misr.hdf  a small MISR-style SOM grid "GeometricParameters": 4 blocks of 8 x 32 cells
 *                   of 17.6 km, field "SolarZenith" (SOMBlockDim,XDim,YDim), block offsets.
 * Values are simple: element (i,j) of a 2-D field is i*10+j, of a 3-D field k*100+i*10+j.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <mfhdf.h>
#include <HdfEosDef.h>

static char path[1024];

static void check(int status, const char *what)
{
    if (status == -1) {
        fprintf(stderr, "make_he2: %s failed\n", what);
        exit(1);
    }
}

static const char *at(const char *dir, const char *name)
{
    snprintf(path, sizeof path, "%s/%s", dir, name);
    return path;
}

static void grids(int32 fid)
{
    float64 utm_ul[2] = {210584.50041, 3322395.95445}, utm_lr[2] = {813931.10959, 2214162.53278};
    float64 isin_ul[2] = {-20015109.354, 1111950.519667}, isin_lr[2] = {-18903158.834333, 0.0};
    float64 proj[16] = {0};
    float32 temp[4][5], scale = 0.5f;
    int16 pres[4][5], ndvi[3][4];
    float64 spec[3][4][5];
    int32 counts[3] = {1, 2, 3};
    int32 gid;
    int i, j, k;

    for (i = 0; i < 4; i++)
        for (j = 0; j < 5; j++) {
            temp[i][j] = (float32) (i * 10 + j);
            pres[i][j] = (int16) (i * 10 + j);
            for (k = 0; k < 3; k++)
                spec[k][i][j] = k * 100 + i * 10 + j;
        }

    /* UTM grid: 5 columns (XDim) x 4 rows (YDim) */
    gid = GDcreate(fid, "UTMGrid", 5, 4, utm_ul, utm_lr);
    check(gid, "GDcreate UTMGrid");
    check(GDdefproj(gid, GCTP_UTM, 40, 0, proj), "GDdefproj UTM");
    check(GDdeforigin(gid, HDFE_GD_UL), "GDdeforigin");
    check(GDdefpixreg(gid, HDFE_CORNER), "GDdefpixreg");
    check(GDdefdim(gid, "Bands", 3), "GDdefdim");
    check(GDdeffield(gid, "Temperature", "YDim,XDim", DFNT_FLOAT32, HDFE_NOMERGE), "GDdeffield T");
    check(GDdeffield(gid, "Pressure", "YDim,XDim", DFNT_INT16, HDFE_NOMERGE), "GDdeffield P");
    check(GDdeffield(gid, "Spectra", "Bands,YDim,XDim", DFNT_FLOAT64, HDFE_NOMERGE), "GDdeffield S");
    check(GDwritefield(gid, "Temperature", NULL, NULL, NULL, temp), "GDwritefield T");
    check(GDwritefield(gid, "Pressure", NULL, NULL, NULL, pres), "GDwritefield P");
    check(GDwritefield(gid, "Spectra", NULL, NULL, NULL, spec), "GDwritefield S");
    check(GDwriteattr(gid, "GridTitle", DFNT_CHAR8, 13, "UTM test grid"), "GDwriteattr title");
    check(GDwriteattr(gid, "ScaleFactor", DFNT_FLOAT32, 1, &scale), "GDwriteattr scale");
    check(GDwriteattr(gid, "Counts", DFNT_INT32, 3, counts), "GDwriteattr counts");
    check(GDdetach(gid), "GDdetach UTMGrid");

    /* Integerized sinusoidal grid (MODIS-like parameters): 4 x 3 */
    for (i = 0; i < 3; i++)
        for (j = 0; j < 4; j++)
            ndvi[i][j] = (int16) (i * 10 + j);
    memset(proj, 0, sizeof proj);
    proj[0] = 6371007.181;
    proj[8] = 86400;
    proj[10] = 1;
    gid = GDcreate(fid, "ISINGrid", 4, 3, isin_ul, isin_lr);
    check(gid, "GDcreate ISINGrid");
    check(GDdefproj(gid, GCTP_ISINUS, 0, -1, proj), "GDdefproj ISINUS");
    check(GDdeffield(gid, "NDVI", "YDim,XDim", DFNT_INT16, HDFE_NOMERGE), "GDdeffield NDVI");
    check(GDwritefield(gid, "NDVI", NULL, NULL, NULL, ndvi), "GDwritefield NDVI");
    check(GDwriteattr(gid, "Product", DFNT_CHAR8, 4, "NDVI"), "GDwriteattr product");
    check(GDdetach(gid), "GDdetach ISINGrid");
}

static void swath(int32 fid)
{
    float32 lat[4][5], lon[4][5], rad[8][10];
    int16 cnt[3][4][5];
    int32 orbit = 1234, index[5] = {0, 3, 6, 9, 11};
    int32 sid;
    int i, j, k;

    for (i = 0; i < 4; i++)
        for (j = 0; j < 5; j++) {
            lat[i][j] = (float32) (i * 10 + j);
            lon[i][j] = (float32) (100 + i * 10 + j);
            for (k = 0; k < 3; k++)
                cnt[k][i][j] = (int16) (k * 100 + i * 10 + j);
        }
    for (i = 0; i < 8; i++)
        for (j = 0; j < 10; j++)
            rad[i][j] = (float32) (i * 10 + j);

    sid = SWcreate(fid, "Swath1");
    check(sid, "SWcreate");
    check(SWdefdim(sid, "GeoTrack", 4), "SWdefdim");
    check(SWdefdim(sid, "GeoXtrack", 5), "SWdefdim");
    check(SWdefdim(sid, "DataTrack", 8), "SWdefdim");
    check(SWdefdim(sid, "DataXtrack", 10), "SWdefdim");
    check(SWdefdim(sid, "Bands", 3), "SWdefdim");
    check(SWdefdim(sid, "IdxXtrack", 12), "SWdefdim");
    /* dimension maps: data = offset + increment * geo */
    check(SWdefdimmap(sid, "GeoTrack", "DataTrack", 0, 2), "SWdefdimmap track");
    check(SWdefdimmap(sid, "GeoXtrack", "DataXtrack", 1, 2), "SWdefdimmap xtrack");
    check(SWdefidxmap(sid, "GeoXtrack", "IdxXtrack", index), "SWdefidxmap");
    check(SWdefgeofield(sid, "Latitude", "GeoTrack,GeoXtrack", DFNT_FLOAT32, HDFE_NOMERGE), "SWdefgeofield lat");
    check(SWdefgeofield(sid, "Longitude", "GeoTrack,GeoXtrack", DFNT_FLOAT32, HDFE_NOMERGE), "SWdefgeofield lon");
    check(SWdefdatafield(sid, "Radiance", "DataTrack,DataXtrack", DFNT_FLOAT32, HDFE_NOMERGE), "SWdefdatafield rad");
    check(SWdefdatafield(sid, "Counts", "Bands,GeoTrack,GeoXtrack", DFNT_INT16, HDFE_NOMERGE), "SWdefdatafield cnt");
    check(SWwritefield(sid, "Latitude", NULL, NULL, NULL, lat), "SWwritefield lat");
    check(SWwritefield(sid, "Longitude", NULL, NULL, NULL, lon), "SWwritefield lon");
    check(SWwritefield(sid, "Radiance", NULL, NULL, NULL, rad), "SWwritefield rad");
    check(SWwritefield(sid, "Counts", NULL, NULL, NULL, cnt), "SWwritefield cnt");
    check(SWwriteattr(sid, "SwathTitle", DFNT_CHAR8, 11, "Test swath1"), "SWwriteattr title");
    check(SWwriteattr(sid, "Orbit", DFNT_INT32, 1, &orbit), "SWwriteattr orbit");
    check(SWdetach(sid), "SWdetach");
}

/* Point "Station": level 0 "Sensor" (ID int16, Lat, Lon float64; 3 records), level 1 "Readings"
   (ID int16, Time float64, Temp float32; 6 records, 2 per sensor), linked by ID. Record buffers
   are packed in field order. */
static void point(int32 fid)
{
    int32 ftype0[3] = {DFNT_INT16, DFNT_FLOAT64, DFNT_FLOAT64}, ford0[3] = {1, 1, 1};
    int32 ftype1[3] = {DFNT_INT16, DFNT_FLOAT64, DFNT_FLOAT32}, ford1[3] = {1, 1, 1};
    unsigned char buf0[3 * 18], buf1[6 * 14], *p;
    float32 version = 1.5f;
    int32 pid;
    int16 id;
    float64 d;
    float32 f;
    int i;

    for (i = 0, p = buf0; i < 3; i++) {
        id = (int16) (i + 1);
        memcpy(p, &id, 2); p += 2;
        d = 10.0 * i; memcpy(p, &d, 8); p += 8;
        d = 100.0 + 10.0 * i; memcpy(p, &d, 8); p += 8;
    }
    for (i = 0, p = buf1; i < 6; i++) {
        id = (int16) (i / 2 + 1);
        memcpy(p, &id, 2); p += 2;
        d = 10.0 * i; memcpy(p, &d, 8); p += 8;
        f = 20.5f + i; memcpy(p, &f, 4); p += 4;
    }

    pid = PTcreate(fid, "Station");
    check(pid, "PTcreate");
    check(PTdeflevel(pid, "Sensor", "ID,Lat,Lon", ftype0, ford0), "PTdeflevel Sensor");
    check(PTdeflevel(pid, "Readings", "ID,Time,Temp", ftype1, ford1), "PTdeflevel Readings");
    check(PTdeflinkage(pid, "Sensor", "Readings", "ID"), "PTdeflinkage");
    check(PTwritelevel(pid, 0, 3, buf0), "PTwritelevel 0");
    check(PTwritelevel(pid, 1, 6, buf1), "PTwritelevel 1");
    check(PTwriteattr(pid, "PointTitle", DFNT_CHAR8, 8, "Stations"), "PTwriteattr title");
    check(PTwriteattr(pid, "Version", DFNT_FLOAT32, 1, &version), "PTwriteattr version");
    check(PTdetach(pid), "PTdetach");
}

static void plain(const char *dir)
{
    int32 data[3][4], dims[2] = {3, 4};
    int32 sd, sds;
    int i, j;

    for (i = 0; i < 3; i++)
        for (j = 0; j < 4; j++)
            data[i][j] = i * 10 + j;
    sd = SDstart(at(dir, "plain.hdf"), DFACC_CREATE);
    check(sd, "SDstart plain.hdf");
    sds = SDcreate(sd, "Data", DFNT_INT32, 2, dims);
    check(sds, "SDcreate");
    check(SDwritedata(sds, (int32[]) {0, 0}, NULL, dims, data), "SDwritedata");
    check(SDsetattr(sds, "units", DFNT_CHAR8, 5, "count"), "SDsetattr");
    check(SDendaccess(sds), "SDendaccess");
    check(SDsetattr(sd, "Title", DFNT_CHAR8, 10, "Plain HDF4"), "SDsetattr file");
    check(SDend(sd), "SDend");
}

/* MISR style: SOM path grid in blocks (MISR 17.6 km parameter grid: 8 x 32 cells per block). */
static void misr(const char *dir)
{
    float64 ul[2] = {7460750.0, 1090650.0}, lr[2] = {7601550.0, 527450.0};
    float64 proj[16] = {6378137.0, -0.006694348, 0, 98018013.752, 127045037.0428, 0, 0, 0,
                        98.88, 0, 0, 180, 0};
    float32 offset[3] = {0.0f, 1.0f, 1.0f};
    int32 res = 17600, sizex = 8, sizey = 32, start = 1, end = 4, pathnum = 37;
    static float64 zen[4][8][32];
    int32 fid, gid, sd;
    int b, i, j;

    for (b = 0; b < 4; b++)
        for (i = 0; i < 8; i++)
            for (j = 0; j < 32; j++)
                zen[b][i][j] = b * 100 + i * 10 + j;
    fid = GDopen((char *) at(dir, "misr.hdf"), DFACC_CREATE);
    check(fid, "GDopen misr.hdf");
    gid = GDcreate(fid, "GeometricParameters", 8, 32, ul, lr);
    check(gid, "GDcreate misr");
    check(GDdefproj(gid, GCTP_SOM, 0, 12, proj), "GDdefproj SOM");
    check(GDdefdim(gid, "SOMBlockDim", 4), "GDdefdim SOMBlockDim");
    /* for a SOM grid the library puts SOMBlockDim in front of the dimension list itself */
    check(GDdeffield(gid, "SolarZenith", "XDim,YDim", DFNT_FLOAT64, HDFE_NOMERGE), "GDdeffield zen");
    check(GDblkSOMoffset(gid, offset, 3, "w"), "GDblkSOMoffset");
    check(GDwritefield(gid, "SolarZenith", NULL, NULL, NULL, zen), "GDwritefield zen");
    check(GDwriteattr(gid, "Block_size.resolution_x", DFNT_INT32, 1, &res), "attr");
    check(GDwriteattr(gid, "Block_size.resolution_y", DFNT_INT32, 1, &res), "attr");
    check(GDwriteattr(gid, "Block_size.size_x", DFNT_INT32, 1, &sizex), "attr");
    check(GDwriteattr(gid, "Block_size.size_y", DFNT_INT32, 1, &sizey), "attr");
    check(GDdetach(gid), "GDdetach misr");
    check(GDclose(fid), "GDclose misr");
    /* file attributes as MISR writes them */
    sd = SDstart(path, DFACC_RDWR);
    check(sd, "SDstart misr.hdf");
    check(SDsetattr(sd, "Path_number", DFNT_INT32, 1, &pathnum), "SDsetattr path");
    check(SDsetattr(sd, "Start_block", DFNT_INT32, 1, &start), "SDsetattr start");
    check(SDsetattr(sd, "End block", DFNT_INT32, 1, &end), "SDsetattr end");
    check(SDend(sd), "SDend misr");
}

int main(int argc, char **argv)
{
    int32 fid, sds;

    if (argc != 2) {
        fprintf(stderr, "usage: make_he2 <dir>\n");
        return 2;
    }
    fid = GDopen((char *) at(argv[1], "test.hdf"), DFACC_CREATE);
    check(fid, "GDopen test.hdf");
    grids(fid);
    swath(fid);
    point(fid);
    check(GDclose(fid), "GDclose test.hdf");
    fid = SDstart(path, DFACC_RDWR);
    check(fid, "SDstart test.hdf");
    sds = SDselect(fid, SDnametoindex(fid, "Temperature"));
    check(SDsetattr(sds, "units", DFNT_CHAR8, 1, "K"), "SDsetattr units");
    check(SDendaccess(sds), "SDendaccess Temperature");
    check(SDend(fid), "SDend test.hdf");
    plain(argv[1]);
    misr(argv[1]);
    return 0;
}
