/* Stands in for the outside HDF-EOS2 grid to GeoTIFF tool behind SelmeFen2Library.SelmeFen2ToGeoTIFF:
   hands on to GDAL, whose HDF4 driver reads HDF-EOS2 grid fields with their georeferencing, and whose
   GTiff driver writes the GeoTIFF (reprojected with GDAL's warper when another projection is asked for). */
#include <string.h>
#include "gdal.h"
#include "gdal_utils.h"
#include "ogr_srs_api.h"
#include "cpl_conv.h"
#include "cpl_string.h"
#include "tools.h"

int tool_he2_to_geotiff(const char *he2, const char *tif, const char *ref, const char *prjfile,
                        int projCode, int eastHemi, int sphere, int compress,
                        const double *projParam, const int *bands, int nbands, int *nbandsOut, char *err)
{
    char name[4096], num[16];
    char **topt = NULL, **wopt = NULL;
    int rc = 0, usage = 0;
    GDALAllRegister();
    CPLPushErrorHandler(CPLQuietErrorHandler);
    snprintf(name, sizeof name, "HDF4_EOS:EOS_GRID:\"%s\":%s", he2, ref ? ref : "");
    GDALDatasetH src = GDALOpen(name, GA_ReadOnly), mid = NULL, out = NULL;
    if (src == NULL) rc = tool_fail(err, "cannot read grid field \"%s\" of %s: %s", ref ? ref : "", he2, CPLGetLastErrorMsg());

    /* band selection, written straight to the GeoTIFF, or to an in-memory VRT that is then warped */
    topt = CSLAddString(CSLAddString(topt, "-of"), projCode < 0 ? "GTiff" : "VRT");
    for (int i = 0; i < nbands; i++) {
        snprintf(num, sizeof num, "%d", bands[i]);
        topt = CSLAddString(CSLAddString(topt, "-b"), num);
    }
    char ***co = projCode < 0 ? &topt : &wopt;
    if (compress) *co = CSLAddString(CSLAddString(*co, "-co"), "COMPRESS=DEFLATE");
    GDALTranslateOptions *to = GDALTranslateOptionsNew(topt, NULL);
    if (rc == 0 && (mid = GDALTranslate(projCode < 0 ? tif : "", src, to, &usage)) == NULL)
        rc = tool_fail(err, "cannot write %s: %s", tif, CPLGetLastErrorMsg());
    GDALTranslateOptionsFree(to);
    out = mid;

    if (rc == 0 && projCode >= 0) {
        OGRSpatialReferenceH srs = OSRNewSpatialReference(NULL);
        char *wkt = NULL;
        if (OSRImportFromUSGS(srs, projCode, 0, (double *)projParam, sphere) != OGRERR_NONE || OSRExportToWkt(srs, &wkt) != OGRERR_NONE)
            rc = tool_fail(err, "unsupported output projection: GCTP code %d, sphere %d", projCode, sphere);
        wopt = CSLAddString(CSLAddString(CSLAddString(CSLAddString(CSLAddString(wopt, "-of"), "GTiff"), "-t_srs"), wkt ? wkt : ""), "-overwrite");
        GDALWarpAppOptions *wo = GDALWarpAppOptionsNew(wopt, NULL);
        if (eastHemi) CPLSetThreadLocalConfigOption("CENTER_LONG", "180");
        if (rc == 0 && (out = GDALWarp(tif, NULL, 1, &mid, wo, &usage)) == NULL)
            rc = tool_fail(err, "cannot warp into %s: %s", tif, CPLGetLastErrorMsg());
        CPLSetThreadLocalConfigOption("CENTER_LONG", NULL);
        GDALWarpAppOptionsFree(wo);
        CPLFree(wkt);
        OSRDestroySpatialReference(srs);
        GDALClose(mid);
    }

    if (rc == 0 && nbandsOut) *nbandsOut = GDALGetRasterCount(out);
    if (rc == 0 && prjfile && *prjfile) {
        OGRSpatialReferenceH srs = OSRNewSpatialReference(GDALGetProjectionRef(out));
        const char *esri[] = {"FORMAT=WKT1_ESRI", NULL};
        char *wkt = NULL;
        FILE *f = fopen(prjfile, "w");
        if (f == NULL || OSRExportToWktEx(srs, &wkt, esri) != OGRERR_NONE || fputs(wkt, f) < 0)
            rc = tool_fail(err, "cannot write projection file %s", prjfile);
        if (f) fclose(f);
        CPLFree(wkt);
        OSRDestroySpatialReference(srs);
    }
    if (out) GDALClose(out);
    if (src) GDALClose(src);
    CSLDestroy(topt);
    CSLDestroy(wopt);
    CPLPopErrorHandler();
    return rc;
}
