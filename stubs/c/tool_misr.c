/* Stands in for the outside MISR SOM block-corner tool behind SelmeFen2Library.getMisrCornerSOMxyPts:
   own code that reads the first SOM grid of an HDF-EOS2 file (GDgridinfo, GDprojinfo, the SOMBlockDim
   dimension) and finds the Space Oblique Mercator x/y of lon/lat points with GCTP. */
#include <math.h>
#include <stdlib.h>
#include <string.h>
#include "mfhdf.h"
#include "HdfEosDef.h"
#pragma GCC diagnostic ignored "-Wunused-function"
#include <gctp/proj.h>
#include "tools.h"

static double gap(double lon1, double lat1, double lon2, double lat2)
{
    double dl = remainder(lon1 - lon2, 2 * M_PI) * cos(lat2), dp = lat1 - lat2;
    return dl * dl + dp * dp;
}

/* SOM x/y of one lon/lat point (radians). GCTP's forward SOM may land on another revolution of the orbit,
   so the point is sought with GCTP's inverse: from the nearest of the blocks' centres, by Newton steps. */
static int som_xy(long (*inv)(), double lon, double lat, const double *ul, double dx, double dy, int xdim, int ydim,
                  int nblk, double *x, double *y)
{
    double best = 1e30, lo, la, lo1, la1, lo2, la2, h = 10;
    for (int b = 0; b < nblk; b++)
        for (int k = 0; k < 3; k++) {
            double cx = ul[0] + (b + 0.5) * xdim * dx, cy = ul[1] + (k + 0.5) / 3 * ydim * dy;
            if (inv(cx, cy, &lo, &la) == 0 && gap(lo, la, lon, lat) < best) {
                best = gap(lo, la, lon, lat);
                *x = cx;
                *y = cy;
            }
        }
    for (int it = 0; it < 50; it++) {
        if (inv(*x, *y, &lo, &la) || inv(*x + h, *y, &lo1, &la1) || inv(*x, *y + h, &lo2, &la2)) return -1;
        double a = remainder(lo1 - lo, 2 * M_PI) / h, b = remainder(lo2 - lo, 2 * M_PI) / h, c = (la1 - la) / h,
               d = (la2 - la) / h, det = a * d - b * c, f1 = remainder(lon - lo, 2 * M_PI), f2 = lat - la;
        double sx = (d * f1 - b * f2) / det, sy = (a * f2 - c * f1) / det;
        *x += sx;
        *y += sy;
        if (fabs(sx) + fabs(sy) < 1e-2) return 0;   /* GCTP's inverse is good to about a millimetre */
    }
    return -1;
}

/* The blocks of a grid are stacked along SOM x: block b (1-based) covers lines (b-1)*XDim .. b*XDim-1,
   line l running from upleft x by (lowright x - upleft x)/XDim, sample s from upleft y by
   (lowright y - upleft y)/YDim, both in block 1's frame (the per-block sample offsets are not applied). */
int tool_misr_corners(const char *file, int n, const double *lon, const double *lat, double *x, double *y,
                      double bbox[4], int blocks[2], int rect[4], char *err)
{
    int32 fid = GDopen((char *)file, DFACC_READ), gid = -1, len = 0, xdim, ydim, proj = -1, zone, sphere, nblk;
    float64 ul[2], lr[2], parm[16];
    if (fid == -1 || GDinqgrid((char *)file, NULL, &len) <= 0) {
        if (fid != -1) GDclose(fid);
        return tool_fail(err, "%s holds no HDF-EOS2 grid", file);
    }
    char *list = calloc(len + 1, 1);
    GDinqgrid((char *)file, list, &len);
    char *save;
    for (char *g = strtok_r(list, ",", &save); g && proj != GCTP_SOM; g = strtok_r(NULL, ",", &save)) {
        if (gid != -1) GDdetach(gid);
        gid = GDattach(fid, g);
        if (gid == -1 || GDprojinfo(gid, &proj, &zone, &sphere, parm) != 0) proj = -1;
    }
    free(list);
    int rc = proj != GCTP_SOM || GDgridinfo(gid, &xdim, &ydim, ul, lr) != 0 ? tool_fail(err, "%s holds no SOM grid", file) : 0;
    nblk = rc == 0 ? GDdiminfo(gid, "SOMBlockDim") : 0;
    if (gid != -1) GDdetach(gid);
    GDclose(fid);
    if (rc) return rc;
    if (nblk < 1) nblk = 1;

    long iflg = 0, (*inv_trans[MAXPROJ + 1])();
    inv_init(SOM, zone, parm, sphere, NULL, NULL, &iflg, inv_trans);
    if (iflg) return tool_fail(err, "GCTP cannot set up the SOM projection of %s (error %ld)", file, iflg);
    double dx = (lr[0] - ul[0]) / xdim, dy = (lr[1] - ul[1]) / ydim;
    int l0 = 0, l1 = 0, s0 = 0, s1 = 0;
    for (int i = 0; i < n; i++) {
        if (som_xy(inv_trans[SOM], lon[i] * M_PI / 180, lat[i] * M_PI / 180, ul, dx, dy, xdim, ydim, nblk, &x[i], &y[i]) != 0)
            return tool_fail(err, "no SOM x/y found for lon %g lat %g", lon[i], lat[i]);
        int l = (int)floor((x[i] - ul[0]) / dx), s = (int)floor((y[i] - ul[1]) / dy);
        if (i == 0 || l < l0) l0 = l;
        if (i == 0 || l > l1) l1 = l;
        if (i == 0 || s < s0) s0 = s;
        if (i == 0 || s > s1) s1 = s;
    }
    if (n < 1 || l0 < 0 || l1 >= nblk * xdim || s0 < 0 || s1 >= ydim)
        return tool_fail(err, "the points fall outside the %d blocks of %s", nblk, file);
    bbox[0] = ul[0] + l0 * dx;
    bbox[1] = ul[1] + s0 * dy;
    bbox[2] = ul[0] + (l1 + 1) * dx;
    bbox[3] = ul[1] + (s1 + 1) * dy;
    blocks[0] = l0 / xdim + 1;
    blocks[1] = l1 / xdim + 1;
    rect[0] = l0;
    rect[1] = s0;
    rect[2] = l1;
    rect[3] = s1;
    return 0;
}
