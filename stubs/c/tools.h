/* Shared prototypes of the stand-ins (stubs/c/tool_*.c) for the outside tools behind the five tool
   natives of SelmeFen2Library. Each returns 0 on success, or -1 with a message in err. */
#ifndef TOOLS_H
#define TOOLS_H

#include <stdarg.h>
#include <stdio.h>

#define TOOL_ERRLEN 512

static inline int tool_fail(char *err, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(err, TOOL_ERRLEN, fmt, ap);
    va_end(ap);
    return -1;
}

/* tool_he2he5.c */
int tool_he2_to_he5(const char *src, const char *dst, int fileaccess, char *err);

/* tool_geotiff.c */
int tool_he2_to_geotiff(const char *he2, const char *tif, const char *ref, const char *prjfile,
                        int projCode, int eastHemi, int sphere, int compress,
                        const double *projParam, const int *bands, int nbands, int *nbandsOut, char *err);

/* tool_tai.c: utc needs 32 chars */
int tool_tai_to_utc(double tai, char *utc, char *err);
int tool_utc_to_tai(const char *utc, double *tai, char *err);

/* tool_misr.c */
int tool_misr_corners(const char *file, int n, const double *lon, const double *lat, double *x, double *y,
                      double bbox[4], int blocks[2], int rect[4], char *err);

#endif
