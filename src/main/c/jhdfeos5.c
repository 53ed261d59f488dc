/*
 * jhdfeos5: the native side of selmefen.hdfeoslib.selmefen5.SelmeFen5Library, on the HDF-EOS5 C
 * library (HE5_HdfEosDef.h; -lhe5_hdfeos -lgctp -lhdf5).
 *
 * The shared Hdf5Eos* entry points pick the swath, grid, point, zonal average or file-level
 * (global) interface by their type code (DO_SWATH/GRID/POINT/GLOBAL/ZA = 10/20/30/70/80;
 * Hdf5EosInqAnyFields takes INQ_SWATH_GEOFIELDS/SWATH_DATAFIELDS/GRID_DATAFIELDS/ZA_DATAFIELDS =
 * 40/50/60/90). HDF-EOS5 ids pass through unchanged, number types are HE5T_* codes, access
 * codes are HDF5's (0 read-only, 1 read-write, 2 truncate). A failing library call raises
 * SelmeFenException naming the call and its object. Results come back in the shapes the Java
 * side reads: name lists comma-joined in String[0], {rank, number type} for field info,
 * {number type, count, string length} for attribute info. Output arrays may be null where a
 * caller does not want them.
 *
 * The typed variants (short/int/long/float/double buffers) convert between the Java element type
 * and the field's or attribute's number type; the byte[] variants move raw bytes in the stored
 * type. Attribute calls pick the attribute set from their arguments: a field (or level) name
 * selects the local attributes, else the "bytes" flag the data-group attributes, else the "size"
 * flag the geolocation-group attributes, else the object's own attributes.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include <HE5_HdfEosDef.h>
#include "selmefen_hdfeoslib_selmefen5_SelmeFen5Library.h"

#define FN(name) JNICALL Java_selmefen_hdfeoslib_selmefen5_SelmeFen5Library_##name
#define K(name) selmefen_hdfeoslib_selmefen5_SelmeFen5Library_##name
#define ARGS JNIEnv *env, jobject self

enum { SW = K(DO_SWATH), GD = K(DO_GRID), PT = K(DO_POINT), INQ_SWGEO = K(INQ_SWATH_GEOFIELDS),
       INQ_SWDATA = K(INQ_SWATH_DATAFIELDS), INQ_GDDATA = K(INQ_GRID_DATAFIELDS), GLB = K(DO_GLOBAL),
       ZA = K(DO_ZA), INQ_ZADATA = K(INQ_ZA_DATAFIELDS) };
#define M(t) (1 << ((t) / 10))
#define ANY (M(SW) | M(GD) | M(ZA) | M(PT))
#define SGZ (M(SW) | M(GD) | M(ZA))
#define MAXRANK HE5_DTSETRANKMAX
#define TXT 4096
#define RAW ((hid_t) 0)          /* byte[] variants: raw bytes in the stored type */
#define STRS ((hid_t) 1)         /* Object[] variants: one String per element */

/* Calls the swath, grid, zonal average or point routine of the same name; `type` is in scope. */
#define BYKIND(f, ...) (type == SW ? HE5_SW##f(__VA_ARGS__) : type == GD ? HE5_GD##f(__VA_ARGS__) \
                        : type == ZA ? HE5_ZA##f(__VA_ARGS__) : HE5_PT##f(__VA_ARGS__))
#define BY3(sw, gd, za) (type == SW ? (sw) : type == GD ? (gd) : (za))

/* Copies up to n values from a C array into a Java array (if any). */
#define PUT(Kind, JT, arr, src, n) do { if (arr) { \
    jsize l_ = (*env)->GetArrayLength(env, arr), i_; \
    JT *b_ = (*env)->Get##Kind##ArrayElements(env, arr, NULL); \
    for (i_ = 0; i_ < l_ && i_ < (jsize) (n); i_++) b_[i_] = (JT) (src)[i_]; \
    (*env)->Release##Kind##ArrayElements(env, arr, b_, 0); } } while (0)
/* Copies up to max values from a Java array (if any) into a C array; cnt gets the number copied. */
#define GET(Kind, JT, arr, dst, max, cnt) do { cnt = 0; if (arr) { \
    jsize l_ = (*env)->GetArrayLength(env, arr); \
    JT *b_ = (*env)->Get##Kind##ArrayElements(env, arr, NULL); \
    for (; cnt < l_ && cnt < (jsize) (max); cnt++) dst[cnt] = b_[cnt]; \
    (*env)->Release##Kind##ArrayElements(env, arr, b_, JNI_ABORT); } } while (0)

/* Raises SelmeFenException with a printf-style message; returns 0 (JNI_FALSE). */
static int throwf(JNIEnv *env, const char *fmt, ...)
{
    char msg[1024];
    va_list ap;
    jclass cls;

    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env))
        return 0;
    if ((cls = (*env)->FindClass(env, "selmefen/hdfeoslib/SelmeFenException")) != NULL)
        (*env)->ThrowNew(env, cls, msg);
    return 0;
}

/* Raises SelmeFenException "what(name) failed" for the call that just failed (the library prints
   its own account of the failure on stderr). */
static int fail(JNIEnv *env, const char *what, const char *name)
{
    return throwf(env, "%s(%s) failed", what, name ? name : "");
}

static int kind_ok(JNIEnv *env, int type, int mask, const char *what)
{
    int bit = (type == SW || type == GD || type == PT || type == GLB || type == ZA) ? M(type) : 0;

    return (bit & mask) ? 1 : throwf(env, "%s: not available for object type %d", what, type);
}

/* A malloc'd copy of a Java string, or NULL for a null one. */
static char *cstr(JNIEnv *env, jstring s)
{
    const char *u;
    char *c;

    if (s == NULL || (u = (*env)->GetStringUTFChars(env, s, NULL)) == NULL)
        return NULL;
    c = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return c;
}

/* Stores s in a[0] (if a has room). */
static void setstr(JNIEnv *env, jobjectArray a, const char *s)
{
    if (a != NULL && (*env)->GetArrayLength(env, a) > 0)
        (*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, s ? s : ""));
}

static unsigned access_flags(jint access)
{
    return access == 0 ? H5F_ACC_RDONLY : access == 1 ? H5F_ACC_RDWR
        : access == 2 ? H5F_ACC_TRUNC : (unsigned) access;
}

/* Memory type of an HE5T number type (close it after use). */
static hid_t mem_type(hid_t he5type)
{
    return H5Tget_native_type(HE5_EHconvdatatype(he5type), H5T_DIR_ASCEND);
}

/* Converts n values in buf (room for n of the larger type) from one memory type to another;
   equal-sized integers are left bit for bit, so unsigned values keep their bits. */
static herr_t convert(void *buf, size_t n, hid_t from, hid_t to)
{
    if (H5Tget_size(from) == H5Tget_size(to)
        && (H5Tget_class(from) == H5T_FLOAT) == (H5Tget_class(to) == H5T_FLOAT))
        return 0;
    return H5Tconvert(from, to, n, buf, NULL, H5P_DEFAULT);
}

/* ---------- files and objects ---------- */

JNIEXPORT jint FN(Hdf5EosOpen)(ARGS, jstring jname, jint access, jint type)
{
    char *name = cstr(env, jname);
    hid_t id = -1;

    if (kind_ok(env, type, ANY, "open") && (id = BYKIND(open, name, access_flags(access))) < 0)
        fail(env, "open", name);
    free(name);
    return (jint) id;
}

JNIEXPORT jint FN(Hdf5EosAttach)(ARGS, jint fid, jstring jname, jint type)
{
    char *name = cstr(env, jname);
    hid_t id = -1;

    if (kind_ok(env, type, ANY, "attach") && (id = BYKIND(attach, fid, name)) < 0)
        fail(env, "attach", name);
    free(name);
    return (jint) id;
}

JNIEXPORT jint FN(Hdf5EosDetach)(ARGS, jint id, jint type)
{
    herr_t st = -1;

    if (kind_ok(env, type, ANY, "detach") && (st = BYKIND(detach, id)) < 0)
        fail(env, "detach", NULL);
    return st;
}

JNIEXPORT jboolean FN(Hdf5EosClose)(ARGS, jint id, jint type)
{
    if (!kind_ok(env, type, ANY, "close"))
        return JNI_FALSE;
    return BYKIND(close, id) < 0 ? fail(env, "close", NULL) : JNI_TRUE;
}

JNIEXPORT jint FN(SWcreate)(ARGS, jint fid, jstring jname)
{
    char *name = cstr(env, jname);
    hid_t id = HE5_SWcreate(fid, name);

    if (id < 0)
        fail(env, "SWcreate", name);
    free(name);
    return (jint) id;
}

JNIEXPORT jint FN(ZAcreate)(ARGS, jint fid, jstring jname)
{
    char *name = cstr(env, jname);
    hid_t id = HE5_ZAcreate(fid, name);

    if (id < 0)
        fail(env, "ZAcreate", name);
    free(name);
    return (jint) id;
}

JNIEXPORT jint FN(GDcreate)(ARGS, jint fid, jstring jname, jlong xdim, jlong ydim,
                            jdoubleArray jul, jdoubleArray jlr)
{
    char *name = cstr(env, jname);
    double ul[2], lr[2];
    jsize nul, nlr;
    hid_t id;

    GET(Double, jdouble, jul, ul, 2, nul);
    GET(Double, jdouble, jlr, lr, 2, nlr);
    if ((id = HE5_GDcreate(fid, name, (long) xdim, (long) ydim, nul == 2 ? ul : NULL,
                           nlr == 2 ? lr : NULL)) < 0)
        fail(env, "GDcreate", name);
    free(name);
    return (jint) id;
}

/* Number, list and string size of the swaths, grids, zonal averages or points in a file. */
JNIEXPORT jlong FN(Hdf5EosInqObject)(ARGS, jstring jfile, jobjectArray list, jlongArray jsb,
                                     jint type)
{
    char *file = cstr(env, jfile), *buf = NULL;
    long sb = 0, n = -1;

    if (kind_ok(env, type, ANY, "inquire objects")) {
#define INQOBJ(b) (type == SW ? HE5_SWinqswath(file, b, &sb) \
                   : type == GD ? HE5_GDinqgrid(file, b, &sb) \
                   : type == ZA ? HE5_ZAinqza(file, b, &sb) : HE5_PTinqpoint(file, b, &sb))
        if ((n = INQOBJ(NULL)) > 0 && (buf = calloc(sb + 2, 1)) != NULL)
            n = INQOBJ(buf);
        if (n < 0)
            fail(env, "inquire objects", file);
        setstr(env, list, buf);
        PUT(Long, jlong, jsb, &sb, 1);
    }
    free(buf);
    free(file);
    return n;
}

/* ---------- definitions ---------- */

JNIEXPORT jboolean FN(Hdf5DefDim)(ARGS, jint id, jstring jname, jint dim, jint type)
{
    char *name = cstr(env, jname);
    jboolean ok = kind_ok(env, type, SGZ, "defdim")
        && (BY3(HE5_SWdefdim(id, name, dim), HE5_GDdefdim(id, name, dim),
                HE5_ZAdefdim(id, name, dim)) >= 0 || fail(env, "defdim", name));
    free(name);
    return ok;
}

JNIEXPORT jboolean FN(Hdf5DefComp)(ARGS, jint id, jint code, jintArray jparm, jint type)
{
    int parm[32] = {0};
    jsize n;

    GET(Int, jint, jparm, parm, 32, n);
    return kind_ok(env, type, SGZ, "defcomp")
        && (BY3(HE5_SWdefcomp(id, code, parm), HE5_GDdefcomp(id, code, parm),
                HE5_ZAdefcomp(id, code, parm)) >= 0 || fail(env, "defcomp", NULL));
}

static jboolean defchunk(JNIEnv *env, int type, jint id, jint rank, jlongArray jdims)
{
    hsize_t dims[MAXRANK];
    jsize n;

    GET(Long, jlong, jdims, dims, MAXRANK, n);
    if (rank > n)
        return throwf(env, "defchunk: rank %d, %d chunk sizes", rank, n);
    return (type == SW ? HE5_SWdefchunk(id, rank, dims) : HE5_ZAdefchunk(id, rank, dims)) >= 0
        || fail(env, "defchunk", NULL);
}

JNIEXPORT jboolean FN(SWdefchunk)(ARGS, jint id, jint rank, jlongArray dims)
{
    return defchunk(env, SW, id, rank, dims);
}

JNIEXPORT jboolean FN(ZAdefchunk)(ARGS, jint id, jint rank, jlongArray dims)
{
    return defchunk(env, ZA, id, rank, dims);
}

JNIEXPORT jboolean FN(SWdefdimmap)(ARGS, jint id, jstring jgeo, jstring jdata, jint offset,
                                   jint incr)
{
    char *geo = cstr(env, jgeo), *data = cstr(env, jdata);
    jboolean ok = HE5_SWdefdimmap(id, geo, data, (hsize_t) offset, (hsize_t) incr) >= 0
        || fail(env, "SWdefdimmap", geo);

    free(geo);
    free(data);
    return ok;
}

JNIEXPORT jboolean FN(SWdefidxmap)(ARGS, jint id, jstring jgeo, jstring jdata, jlongArray jindex)
{
    char *geo = cstr(env, jgeo), *data = cstr(env, jdata);
    jsize n = jindex ? (*env)->GetArrayLength(env, jindex) : 0, i;
    long *index = calloc(n + 1, sizeof *index);
    jboolean ok;

    GET(Long, jlong, jindex, index, n, i);
    ok = HE5_SWdefidxmap(id, geo, data, index) >= 0 || fail(env, "SWdefidxmap", geo);
    free(index);
    free(geo);
    free(data);
    return ok;
}

static jboolean deffield(JNIEnv *env, char kind, jint id, jstring jname, jstring jdims,
                         jstring jmax, jint ntype, jint merge)
{
    char *name = cstr(env, jname), *dims = cstr(env, jdims), *max = cstr(env, jmax);
    herr_t st = kind == 'g' ? HE5_SWdefgeofield(id, name, dims, max, ntype, merge)
        : kind == 'd' ? HE5_SWdefdatafield(id, name, dims, max, ntype, merge)
        : kind == 'z' ? HE5_ZAdefine(id, name, dims, max, ntype)
        : HE5_GDdeffield(id, name, dims, max, ntype, merge);
    jboolean ok = st >= 0 || fail(env, "define field", name);

    free(name);
    free(dims);
    free(max);
    return ok;
}

JNIEXPORT jboolean FN(SWdefgeofield)(ARGS, jint id, jstring name, jstring dims, jstring max,
                                     jint ntype, jint merge)
{
    return deffield(env, 'g', id, name, dims, max, ntype, merge);
}

JNIEXPORT jboolean FN(SWdefdatafield)(ARGS, jint id, jstring name, jstring dims, jstring max,
                                      jint ntype, jint merge)
{
    return deffield(env, 'd', id, name, dims, max, ntype, merge);
}

JNIEXPORT jboolean FN(ZAdefdatafield)(ARGS, jint id, jstring name, jstring dims, jstring max,
                                      jint ntype, jint merge)
{
    return deffield(env, 'z', id, name, dims, max, ntype, merge);
}

JNIEXPORT jboolean FN(GDdefdatafield)(ARGS, jint id, jstring name, jstring dims, jstring max,
                                      jint ntype, jint merge)
{
    return deffield(env, 'r', id, name, dims, max, ntype, merge);
}

/* SW/ZAwritedatameta, SWwritegeometa: buf[0] is the dimension list, count the number type. */
static jboolean writemeta(JNIEnv *env, char kind, jint id, jstring jname, jobjectArray buf,
                          jint ntype)
{
    char *name = cstr(env, jname), *dims = NULL;
    jboolean ok;

    if (buf != NULL && (*env)->GetArrayLength(env, buf) > 0)
        dims = cstr(env, (jstring) (*env)->GetObjectArrayElement(env, buf, 0));
    ok = (kind == 'g' ? HE5_SWwritegeometa(id, name, dims, ntype)
          : kind == 'd' ? HE5_SWwritedatameta(id, name, dims, ntype)
          : HE5_ZAwritedatameta(id, name, dims, ntype)) >= 0
        || fail(env, "write field metadata", name);
    free(name);
    free(dims);
    return ok;
}

JNIEXPORT jboolean FN(SWwritedatameta)(ARGS, jint id, jstring name, jobjectArray buf, jint count)
{
    return writemeta(env, 'd', id, name, buf, count);
}

JNIEXPORT jboolean FN(ZAwritedatameta)(ARGS, jint id, jstring name, jobjectArray buf, jint count)
{
    return writemeta(env, 'z', id, name, buf, count);
}

JNIEXPORT jboolean FN(SWwritegeometa)(ARGS, jint id, jstring name, jobjectArray buf, jint count)
{
    return writemeta(env, 'g', id, name, buf, count);
}

JNIEXPORT jboolean FN(Hdf5EosSetFillValue)(ARGS, jint id, jstring jname, jint ntype,
                                           jbyteArray jfill, jint type)
{
    char *name = cstr(env, jname);
    hid_t mt = mem_type(ntype);
    size_t size = mt < 0 ? 0 : H5Tget_size(mt);
    jsize len = jfill ? (*env)->GetArrayLength(env, jfill) : 0;
    jbyte *fill = NULL;
    jboolean ok = JNI_FALSE;

    if (mt >= 0)
        H5Tclose(mt);
    if (!kind_ok(env, type, SGZ, "setfillvalue"))
        ;
    else if (size == 0 || (size_t) len < size)
        throwf(env, "setfillvalue(%s): %d bytes for a value of number type %d", name, len, ntype);
    else {
        fill = (*env)->GetByteArrayElements(env, jfill, NULL);
        ok = BY3(HE5_SWsetfillvalue(id, name, ntype, fill),
                 HE5_GDsetfillvalue(id, name, ntype, fill),
                 HE5_ZAsetfillvalue(id, name, ntype, fill)) >= 0 || fail(env, "setfillvalue", name);
        (*env)->ReleaseByteArrayElements(env, jfill, fill, JNI_ABORT);
    }
    free(name);
    return ok;
}

/* ---------- swath and zonal average inquiry ---------- */

JNIEXPORT jlong FN(Hdf5EosNentries)(ARGS, jint id, jint code, jlongArray jsb, jint type)
{
    long sb = 0, n = -1;

    if (kind_ok(env, type, SGZ, "nentries")
        && (n = BY3(HE5_SWnentries(id, code, &sb), HE5_GDnentries(id, code, &sb),
                    HE5_ZAnentries(id, code, &sb))) < 0)
        fail(env, "nentries", NULL);
    PUT(Long, jlong, jsb, &sb, 1);
    return n;
}

/* Dimension names in names[0], their sizes in dims. */
JNIEXPORT jlong FN(Hdf5EosInqDims)(ARGS, jint id, jobjectArray names, jlongArray jdims, jint type)
{
    long sb = 0, n = -1;
    char *buf = NULL;
    hsize_t *dims = NULL;

    if (!kind_ok(env, type, SGZ, "inqdims"))
        return -1;
    n = BY3(HE5_SWnentries(id, HE5_HDFE_NENTDIM, &sb), HE5_GDnentries(id, HE5_HDFE_NENTDIM, &sb),
            HE5_ZAnentries(id, HE5_HDFE_NENTDIM, &sb));
    if (n > 0) {
        buf = calloc(sb + 2, 1);
        dims = calloc(n, sizeof *dims);
        n = BY3(HE5_SWinqdims(id, buf, dims), HE5_GDinqdims(id, buf, dims),
                HE5_ZAinqdims(id, buf, dims));
    }
    if (n < 0)
        fail(env, "inqdims", NULL);
    else {
        setstr(env, names, buf);
        PUT(Long, jlong, jdims, dims, n);
    }
    free(buf);
    free(dims);
    return n;
}

/* Field names in list[0], their ranks and number types. */
JNIEXPORT jlong FN(Hdf5EosInqAnyFields)(ARGS, jint id, jobjectArray list, jintArray jrank,
                                        jintArray jntype, jint inq)
{
    int type = inq == INQ_SWGEO || inq == INQ_SWDATA ? SW : inq == INQ_GDDATA ? GD : ZA;
    long sb = 0, n;
    char *buf = NULL;
    int *rank = NULL;
    hid_t *ntype = NULL;

    if (inq != INQ_SWGEO && inq != INQ_SWDATA && inq != INQ_GDDATA && inq != INQ_ZADATA)
        return throwf(env, "inquire fields: unknown inquiry code %d", inq);
    n = BY3(HE5_SWnentries(id, inq == INQ_SWGEO ? HE5_HDFE_NENTGFLD : HE5_HDFE_NENTDFLD, &sb),
            HE5_GDnentries(id, HE5_HDFE_NENTDFLD, &sb), HE5_ZAnentries(id, HE5_HDFE_NENTDFLD, &sb));
    if (n > 0) {
        buf = calloc(sb + 2, 1);
        rank = calloc(n, sizeof *rank);
        ntype = calloc(n, sizeof *ntype);
        n = inq == INQ_SWGEO ? HE5_SWinqgeofields(id, buf, rank, ntype)
            : inq == INQ_SWDATA ? HE5_SWinqdatafields(id, buf, rank, ntype)
            : inq == INQ_GDDATA ? HE5_GDinqfields(id, buf, rank, ntype)
            : HE5_ZAinquire(id, buf, rank, ntype);
    }
    if (n < 0)
        fail(env, "inquire fields", NULL);
    else {
        setstr(env, list, buf);
        PUT(Int, jint, jrank, rank, n);
        PUT(Int, jint, jntype, ntype, n);
    }
    free(buf);
    free(rank);
    free(ntype);
    return n;
}

static herr_t fieldinfo(int type, hid_t id, char *name, int *rank, hsize_t *dims, hid_t *ntype,
                        char *dimlist, char *maxdims)
{
    return BY3(HE5_SWfieldinfo(id, name, rank, dims, ntype, dimlist, maxdims),
               HE5_GDfieldinfo(id, name, rank, dims, ntype, dimlist, maxdims),
               HE5_ZAinfo(id, name, rank, dims, ntype, dimlist, maxdims));
}

/* rank[] gets {rank, number type}; the dimension list goes to dimlist[0], the maximum dimension
   list to maxdims[0]. */
JNIEXPORT jboolean FN(Hdf5EosFieldInfo)(ARGS, jint id, jstring jname, jintArray jrank,
                                        jlongArray jdims, jobjectArray dimlist,
                                        jobjectArray maxdims, jint type)
{
    char *name = cstr(env, jname), *dl = calloc(TXT, 1), *ml = calloc(TXT, 1);
    int rank = 0, rt[2];
    hsize_t dims[MAXRANK] = {0};
    hid_t ntype[MAXRANK] = {0};
    jboolean ok = kind_ok(env, type, SGZ, "fieldinfo")
        && (fieldinfo(type, id, name, &rank, dims, ntype, dl, ml) >= 0
            || fail(env, "fieldinfo", name));

    if (ok) {
        rt[0] = rank;
        rt[1] = (int) ntype[0];
        PUT(Int, jint, jrank, rt, 2);
        PUT(Long, jlong, jdims, dims, rank);
        setstr(env, dimlist, dl);
        setstr(env, maxdims, ml);
    }
    free(name);
    free(dl);
    free(ml);
    return ok;
}

JNIEXPORT jboolean FN(Hdf5EosCompInfo)(ARGS, jint id, jstring jname, jintArray jcode,
                                       jintArray jparm, jint type)
{
    char *name = cstr(env, jname);
    int code = 0, parm[32] = {0};
    jboolean ok = kind_ok(env, type, SGZ, "compinfo")
        && (BY3(HE5_SWcompinfo(id, name, &code, parm), HE5_GDcompinfo(id, name, &code, parm),
                HE5_ZAcompinfo(id, name, &code, parm)) >= 0 || fail(env, "compinfo", name));

    if (ok) {
        PUT(Int, jint, jcode, &code, 1);
        PUT(Int, jint, jparm, parm, 32);
    }
    free(name);
    return ok;
}

/* Chunk rank (0 for an unchunked field) and chunk sizes; grids call their chunks tiles. */
JNIEXPORT jboolean FN(Hdf5EosChunkInfo)(ARGS, jint id, jstring jname, jintArray jrank,
                                        jlongArray jdims, jint type)
{
    char *name = cstr(env, jname);
    int rank = 0, tilecode = 0;
    hsize_t dims[MAXRANK] = {0};
    jboolean ok = kind_ok(env, type, SGZ, "chunkinfo")
        && (BY3(HE5_SWchunkinfo(id, name, &rank, dims),
                HE5_GDtileinfo(id, name, &tilecode, &rank, dims),
                HE5_ZAchunkinfo(id, name, &rank, dims)) >= 0 || fail(env, "chunkinfo", name));

    if (ok) {
        PUT(Int, jint, jrank, &rank, 1);
        PUT(Long, jlong, jdims, dims, rank);
    }
    free(name);
    return ok;
}

/* Fills rankNumtype with {HE5T number type, type class, byte order, size}; returns the number
   type. */
JNIEXPORT jint FN(Hdf5EosInqDataType)(ARGS, jint id, jstring jfield, jstring jattr, jint group,
                                      jintArray jout, jint type)
{
    char *field = cstr(env, jfield), *attr = cstr(env, jattr);
    hid_t dtype = -1;
    H5T_class_t cls = H5T_NO_CLASS;
    H5T_order_t order = H5T_ORDER_NONE;
    size_t size = 0;
    int out[4] = {-1};

    if (kind_ok(env, type, ANY, "inqdatatype")) {
        if (BYKIND(inqdatatype, id, field, attr, group, &dtype, &cls, &order, &size) < 0)
            fail(env, "inqdatatype", attr ? attr : field);
        else {
            out[0] = (int) HE5_EHdtype2numtype(dtype);
            out[1] = cls;
            out[2] = order;
            out[3] = (int) size;
            PUT(Int, jint, jout, out, 4);
            H5E_BEGIN_TRY { H5Tclose(dtype); } H5E_END_TRY;
        }
    }
    free(field);
    free(attr);
    return out[0];
}

JNIEXPORT jlong FN(SWinqmaps)(ARGS, jint id, jobjectArray list, jintArray joff, jintArray jinc)
{
    long sb = 0, n = HE5_SWnentries(id, HE5_HDFE_NENTMAP, &sb), *off = NULL, *inc = NULL;
    char *buf = NULL;

    if (n > 0) {
        buf = calloc(sb + 2, 1);
        off = calloc(n, sizeof *off);
        inc = calloc(n, sizeof *inc);
        n = HE5_SWinqmaps(id, buf, off, inc);
    }
    if (n < 0)
        fail(env, "SWinqmaps", NULL);
    else {
        setstr(env, list, buf);
        PUT(Int, jint, joff, off, n);
        PUT(Int, jint, jinc, inc, n);
    }
    free(buf);
    free(off);
    free(inc);
    return n;
}

JNIEXPORT jlong FN(SWinqidxmaps)(ARGS, jint id, jobjectArray list, jintArray jsizes)
{
    long sb = 0, n = HE5_SWnentries(id, HE5_HDFE_NENTIMAP, &sb);
    hsize_t *sizes = NULL;
    char *buf = NULL;

    if (n > 0) {
        buf = calloc(sb + 2, 1);
        sizes = calloc(n, sizeof *sizes);
        n = HE5_SWinqidxmaps(id, buf, sizes);
    }
    if (n < 0)
        fail(env, "SWinqidxmaps", NULL);
    else {
        setstr(env, list, buf);
        PUT(Int, jint, jsizes, sizes, n);
    }
    free(buf);
    free(sizes);
    return n;
}

static jint diminfo(JNIEnv *env, int type, jint id, jstring jname)
{
    char *name = cstr(env, jname);
    hsize_t size = type == SW ? HE5_SWdiminfo(id, name) : HE5_ZAdiminfo(id, name);

    if (size == 0)
        fail(env, "diminfo", name);
    free(name);
    return (jint) size;
}

JNIEXPORT jint FN(SWdiminfo)(ARGS, jint id, jstring name)
{
    return diminfo(env, SW, id, name);
}

JNIEXPORT jint FN(ZAdiminfo)(ARGS, jint id, jstring name)
{
    return diminfo(env, ZA, id, name);
}

/* Size of an index map; offset[] gets its indices. */
JNIEXPORT jint FN(SWidxmapinfo)(ARGS, jint id, jstring jgeo, jstring jdata, jintArray joff)
{
    char *geo = cstr(env, jgeo), *data = cstr(env, jdata);
    hsize_t n = HE5_SWdiminfo(id, geo), size = 0;
    long *index = calloc(n + 1, sizeof *index);

    if (n == 0 || (size = HE5_SWidxmapinfo(id, geo, data, index)) == 0 || size == (hsize_t) -1)
        fail(env, "SWidxmapinfo", geo);
    else
        PUT(Int, jint, joff, index, size);
    free(index);
    free(geo);
    free(data);
    return (jint) size;
}

/* ---------- grids ---------- */

JNIEXPORT jboolean FN(GDgridinfo)(ARGS, jint id, jintArray jdims, jdoubleArray jul,
                                  jdoubleArray jlr)
{
    long size[2] = {0, 0};
    double ul[2] = {0, 0}, lr[2] = {0, 0};

    if (HE5_GDgridinfo(id, &size[0], &size[1], ul, lr) < 0)
        return fail(env, "GDgridinfo", NULL);
    PUT(Int, jint, jdims, size, 2);
    PUT(Double, jdouble, jul, ul, 2);
    PUT(Double, jdouble, jlr, lr, 2);
    return JNI_TRUE;
}

/* projcode[] gets {projection code, zone code, spheroid code}. */
JNIEXPORT jboolean FN(GDprojinfo)(ARGS, jint id, jintArray jcode, jdoubleArray jparm)
{
    int code[3] = {0, 0, 0};
    double parm[16] = {0};

    if (HE5_GDprojinfo(id, &code[0], &code[1], &code[2], parm) < 0)
        return fail(env, "GDprojinfo", NULL);
    PUT(Int, jint, jcode, code, 3);
    PUT(Double, jdouble, jparm, parm, 16);
    return JNI_TRUE;
}

JNIEXPORT jboolean FN(GDdefproj)(ARGS, jint id, jint code, jint zone, jint sphere,
                                 jdoubleArray jparm)
{
    double parm[16] = {0};
    jsize n;

    GET(Double, jdouble, jparm, parm, 16, n);
    return HE5_GDdefproj(id, code, zone, sphere, parm) >= 0 || fail(env, "GDdefproj", NULL);
}

JNIEXPORT jboolean FN(GDdefpixreg)(ARGS, jint id, jint pixreg)
{
    return HE5_GDdefpixreg(id, pixreg) >= 0 || fail(env, "GDdefpixreg", NULL);
}

JNIEXPORT jboolean FN(GDdeforigin)(ARGS, jint id, jint origin)
{
    return HE5_GDdeforigin(id, origin) >= 0 || fail(env, "GDdeforigin", NULL);
}

JNIEXPORT jboolean FN(GDpixreginfo)(ARGS, jint id, jintArray jout)
{
    int v = 0;

    if (HE5_GDpixreginfo(id, &v) < 0)
        return fail(env, "GDpixreginfo", NULL);
    PUT(Int, jint, jout, &v, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean FN(GDorigininfo)(ARGS, jint id, jintArray jout)
{
    int v = 0;

    if (HE5_GDorigininfo(id, &v) < 0)
        return fail(env, "GDorigininfo", NULL);
    PUT(Int, jint, jout, &v, 1);
    return JNI_TRUE;
}

/* Grid corners and projection parameters for GDij2ll/GDll2ij; 0 unless all arrays have room. */
static int gridgeom(JNIEnv *env, jdoubleArray jparm, jdoubleArray jul, jdoubleArray jlr,
                    double *parm, double *ul, double *lr)
{
    jsize n, nul, nlr;

    GET(Double, jdouble, jparm, parm, 16, n);
    GET(Double, jdouble, jul, ul, 2, nul);
    GET(Double, jdouble, jlr, lr, 2, nlr);
    return nul == 2 && nlr == 2 ? 1 : throwf(env, "grid corners need two values each");
}

static int room(JNIEnv *env, jarray a, jint npts)
{
    return (a != NULL && (*env)->GetArrayLength(env, a) >= npts)
        ? 1 : throwf(env, "point arrays must hold %d values", npts);
}

/* Longitudes and latitudes of npts (row, col) pixels; pixcnr is the pixel corner code. */
JNIEXPORT jint FN(GDij2ll)(ARGS, jint proj, jint zone, jdoubleArray jparm, jint sphere, jint xdim,
                           jint ydim, jdoubleArray jul, jdoubleArray jlr, jint pixcen,
                           jintArray jrow, jintArray jcol, jdoubleArray jlon, jdoubleArray jlat,
                           jint npts, jint pixcnr)
{
    double parm[16] = {0}, ul[2], lr[2], *lon, *lat;
    long *row, *col;
    jsize n;
    herr_t st = -1;

    if (npts < 0 || !gridgeom(env, jparm, jul, jlr, parm, ul, lr) || !room(env, jrow, npts)
        || !room(env, jcol, npts) || !room(env, jlon, npts) || !room(env, jlat, npts))
        return -1;
    row = calloc(npts + 1, sizeof *row);
    col = calloc(npts + 1, sizeof *col);
    lon = calloc(npts + 1, sizeof *lon);
    lat = calloc(npts + 1, sizeof *lat);
    GET(Int, jint, jrow, row, npts, n);
    GET(Int, jint, jcol, col, npts, n);
    if ((st = HE5_GDij2ll(proj, zone, parm, sphere, xdim, ydim, ul, lr, npts, row, col, lon, lat,
                          pixcen, pixcnr)) < 0)
        fail(env, "GDij2ll", NULL);
    else {
        PUT(Double, jdouble, jlon, lon, npts);
        PUT(Double, jdouble, jlat, lat, npts);
    }
    free(row);
    free(col);
    free(lon);
    free(lat);
    return st;
}

/* Rows and columns (and their fractional values in scx, scy) of npts longitude/latitude points. */
JNIEXPORT jint FN(GDll2ij)(ARGS, jint proj, jint zone, jdoubleArray jparm, jint sphere, jint xdim,
                           jint ydim, jdoubleArray jul, jdoubleArray jlr, jint npts,
                           jdoubleArray jlon, jdoubleArray jlat, jintArray jrow, jintArray jcol,
                           jdoubleArray jscx, jdoubleArray jscy)
{
    double parm[16] = {0}, ul[2], lr[2], *lon, *lat, *scx, *scy;
    long *row, *col;
    jsize n;
    herr_t st = -1;

    if (npts < 0 || !gridgeom(env, jparm, jul, jlr, parm, ul, lr) || !room(env, jlon, npts)
        || !room(env, jlat, npts) || !room(env, jrow, npts) || !room(env, jcol, npts))
        return -1;
    row = calloc(npts + 1, sizeof *row);
    col = calloc(npts + 1, sizeof *col);
    lon = calloc(npts + 1, sizeof *lon);
    lat = calloc(npts + 1, sizeof *lat);
    scx = calloc(npts + 1, sizeof *scx);
    scy = calloc(npts + 1, sizeof *scy);
    GET(Double, jdouble, jlon, lon, npts, n);
    GET(Double, jdouble, jlat, lat, npts, n);
    if ((st = HE5_GDll2ij(proj, zone, parm, sphere, xdim, ydim, ul, lr, npts, lon, lat, row, col,
                          scx, scy)) < 0)
        fail(env, "GDll2ij", NULL);
    else {
        PUT(Int, jint, jrow, row, npts);
        PUT(Int, jint, jcol, col, npts);
        PUT(Double, jdouble, jscx, scx, npts);
        PUT(Double, jdouble, jscy, scy, npts);
    }
    free(row);
    free(col);
    free(lon);
    free(lat);
    free(scx);
    free(scy);
    return st;
}

/* ---------- points ---------- */

static void levelinfo_free(HE5_CmpDTSinfo *info)
{
    int i;

    for (i = 0; i < info->nfields && i < HE5_FLDNUMBERMAX; i++)
        free(info->fieldname[i]);
}

static int levelinfo(JNIEnv *env, jint id, jint level, HE5_CmpDTSinfo *info)
{
    memset(info, 0, sizeof *info);
    return HE5_PTlevelinfo(id, level, info) >= 0 ? 1 : fail(env, "PTlevelinfo", NULL);
}

JNIEXPORT jint FN(PTnlevels)(ARGS, jint id)
{
    int n = HE5_PTnlevels(id);

    if (n < 0)
        fail(env, "PTnlevels", NULL);
    return n;
}

JNIEXPORT jint FN(PTnrecs)(ARGS, jint id, jint level)
{
    hsize_t n = HE5_PTnrecs(id, level);

    if (n == (hsize_t) -1)
        fail(env, "PTnrecs", NULL);
    return (jint) n;
}

/* Field names of a level in list[0]; rank[] gets each field's rank. */
JNIEXPORT jint FN(PTnfields)(ARGS, jint id, jint level, jobjectArray list, jintArray jrank)
{
    long sb = 0;
    int n = HE5_PTnfields(id, level, NULL, &sb);
    char *buf = calloc(sb + 2, 1);
    HE5_CmpDTSinfo info;

    if (n < 0 || (n > 0 && HE5_PTnfields(id, level, buf, &sb) < 0)) {
        fail(env, "PTnfields", NULL);
        n = -1;
    } else if (levelinfo(env, id, level, &info)) {
        setstr(env, list, buf);
        PUT(Int, jint, jrank, info.rank, info.nfields);
        levelinfo_free(&info);
    }
    free(buf);
    return n;
}

/* Field names of a level in list[0], their HE5T number types, and the record size in
   recbytes[0]. */
JNIEXPORT jint FN(PTlevelinfo)(ARGS, jint id, jint level, jobjectArray list, jintArray jntype,
                               jintArray jrecbytes)
{
    HE5_CmpDTSinfo info;
    char *buf;
    int i, size = 0;

    if (!levelinfo(env, id, level, &info))
        return -1;
    buf = calloc(1, 1);
    for (i = 0; i < info.nfields; i++) {
        buf = realloc(buf, strlen(buf) + strlen(info.fieldname[i]) + 2);
        strcat(strcat(buf, i ? "," : ""), info.fieldname[i]);
    }
    size = (int) info.datasize;
    setstr(env, list, buf);
    PUT(Int, jint, jntype, info.numtype, info.nfields);
    PUT(Int, jint, jrecbytes, &size, 1);
    free(buf);
    levelinfo_free(&info);
    return i;
}

JNIEXPORT jboolean FN(PTgetlevelname)(ARGS, jint id, jint level, jobjectArray name, jintArray jsb)
{
    long sb = 0;
    char *buf = NULL;
    jboolean ok = HE5_PTgetlevelname(id, level, NULL, &sb) >= 0 && (buf = calloc(sb + 2, 1)) != NULL
        && HE5_PTgetlevelname(id, level, buf, &sb) >= 0;

    if (!ok)
        fail(env, "PTgetlevelname", NULL);
    else {
        setstr(env, name, buf);
        PUT(Int, jint, jsb, &sb, 1);
    }
    free(buf);
    return ok;
}

/* Reads one field of count[0] records from record offset on, packed, into buf. */
JNIEXPORT jboolean FN(PTreadlevel)(ARGS, jint id, jint level, jstring jfield, jint offset,
                                   jintArray jcount, jbyteArray jbuf)
{
    char *field = cstr(env, jfield), *all = NULL;
    HE5_CmpDTSinfo info;
    hid_t mt;
    hsize_t nrecs = HE5_PTnrecs(id, level);
    size_t fsize = 0, datasize, r;
    int k = -1, i, count = 0;
    jsize n;
    jboolean ok = JNI_FALSE;

    GET(Int, jint, jcount, (&count), 1, n);
    if (!levelinfo(env, id, level, &info))
        goto out0;
    datasize = info.datasize;
    for (i = 0; i < info.nfields; i++)
        if (field != NULL && strcmp(info.fieldname[i], field) == 0)
            k = i;
    if (k >= 0 && (mt = mem_type(info.numtype[k])) >= 0) {
        for (fsize = H5Tget_size(mt), i = 0; i < info.rank[k]; i++)
            fsize *= info.dims[k][i] ? info.dims[k][i] : 1;
        H5Tclose(mt);
    }
    if (k < 0 || fsize == 0)
        throwf(env, "PTreadlevel: no field %s in level %d", field ? field : "", level);
    else if (offset < 0 || count < 0 || (hsize_t) offset + count > nrecs)
        throwf(env, "PTreadlevel: records %d..%d of %llu", offset, offset + count - 1,
               (unsigned long long) nrecs);
    else if (jbuf == NULL || (size_t) (*env)->GetArrayLength(env, jbuf) < count * fsize)
        throwf(env, "PTreadlevel: buffer too small for %d records of %zu bytes", count, fsize);
    else if ((all = malloc(nrecs * info.datasize + 1)) == NULL)
        throwf(env, "PTreadlevel: out of memory");
    else if (HE5_PTreadlevel(id, level, &info, &datasize, all) < 0)
        fail(env, "PTreadlevel", field);
    else {
        for (r = 0; r < (size_t) count; r++)
            (*env)->SetByteArrayRegion(env, jbuf, r * fsize, fsize, (jbyte *) (all + info.offset[k]
                                       + (offset + r) * info.datasize));
        ok = JNI_TRUE;
    }
    levelinfo_free(&info);
out0:
    free(all);
    free(field);
    return ok;
}

/* Copies the HDF5 object at path `from` to path `to` within the file of an HDF-EOS5 file id. */
JNIEXPORT jboolean FN(Hdf5EosCopyProfile)(ARGS, jint fid, jstring jfrom, jstring jto)
{
    char *from = cstr(env, jfrom), *to = cstr(env, jto);
    hid_t h5fid = -1, gid = -1;
    jboolean ok = (HE5_EHidinfo(fid, &h5fid, &gid) >= 0
                   && H5Ocopy(h5fid, from, h5fid, to, H5P_DEFAULT, H5P_DEFAULT) >= 0)
        || fail(env, "copy", from);

    free(from);
    free(to);
    return ok;
}

/* ---------- field data ---------- */

static herr_t field_rw(int type, int write, hid_t id, char *name, hssize_t *start, hsize_t *stride,
                       hsize_t *edge, void *buf)
{
    return write ? BY3(HE5_SWwritefield(id, name, start, stride, edge, buf),
                       HE5_GDwritefield(id, name, start, stride, edge, buf),
                       HE5_ZAwrite(id, name, start, stride, edge, buf))
        : BY3(HE5_SWreadfield(id, name, start, stride, edge, buf),
              HE5_GDreadfield(id, name, start, stride, edge, buf),
              HE5_ZAread(id, name, start, stride, edge, buf));
}

/* Reads or writes the hyperslab (start, stride, edge; null start/edge = whole field) of a field
   through a Java array: raw bytes (RAW), Strings of a string-array field (STRS), or values of
   memory type jt. */
static jboolean field_io(JNIEnv *env, jint id, jstring jname, jlongArray jstart, jlongArray jstride,
                         jlongArray jedge, jarray jbuf, hid_t jt, int type, int write)
{
    char *name = cstr(env, jname), dl[TXT], ml[TXT];
    int rank = 0, i;
    jsize ns, nd, ne, len;
    hsize_t dims[MAXRANK] = {0}, edge[MAXRANK], stride[MAXRANK];
    hssize_t start[MAXRANK];
    long long js[MAXRANK], jd[MAXRANK], je[MAXRANK];
    hid_t ntype[MAXRANK] = {0}, ft = -1;
    size_t n = 1, esize = 0, jsz = 0;
    char *tmp = NULL, **strs = NULL;
    void *p;
    jmethodID ts;
    herr_t st = -1;

    if (!kind_ok(env, type, SGZ, write ? "write field" : "read field"))
        goto out;
    if (jbuf == NULL) {
        throwf(env, "%s: null buffer", name ? name : "");
        goto out;
    }
    if (fieldinfo(type, id, name, &rank, dims, ntype, dl, ml) < 0) {
        fail(env, "fieldinfo", name);
        goto out;
    }
    GET(Long, jlong, jstart, js, MAXRANK, ns);
    GET(Long, jlong, jstride, jd, MAXRANK, nd);
    GET(Long, jlong, jedge, je, MAXRANK, ne);
    for (i = 0; i < rank; i++) {
        start[i] = i < ns ? js[i] : 0;
        stride[i] = i < nd ? jd[i] : 1;
        edge[i] = i < ne ? je[i] : dims[i] - start[i];
        n *= edge[i];
    }
    len = (*env)->GetArrayLength(env, jbuf);
    if ((jt == STRS) != (ntype[0] == HE5T_CHARSTRING)) {
        throwf(env, "%s: a string-array field needs a String array, other fields a primitive one",
               name);
        goto out;
    }
    if (jt == STRS) {
        if ((size_t) len < n) {
            throwf(env, "%s: buffer holds %d values, the selection has %zu", name, len, n);
            goto out;
        }
        strs = calloc(n + 1, sizeof *strs);
        ts = (*env)->GetMethodID(env, (*env)->FindClass(env, "java/lang/Object"), "toString",
                                 "()Ljava/lang/String;");
        for (i = 0; write && (size_t) i < n; i++) {
            jobject o = (*env)->GetObjectArrayElement(env, jbuf, i);
            strs[i] = o ? cstr(env, (jstring) (*env)->CallObjectMethod(env, o, ts)) : strdup("");
        }
        st = field_rw(type, write, id, name, start, nd == 0 ? NULL : stride, edge, strs);
        for (i = 0; (size_t) i < n; i++) {
            if (write) {
                free(strs[i]);
            } else if (st >= 0) {
                (*env)->SetObjectArrayElement(env, jbuf, i, (*env)->NewStringUTF(env, strs[i]));
                H5free_memory(strs[i]);
            }
        }
    } else {
        if ((ft = mem_type(ntype[0])) < 0) {
            throwf(env, "%s: unknown number type %d", name, (int) ntype[0]);
            goto out;
        }
        esize = H5Tget_size(ft);
        jsz = jt == RAW ? esize : H5Tget_size(jt);
        if ((size_t) len < (jt == RAW ? n * esize : n)) {
            throwf(env, "%s: buffer holds %d %s, the selection needs %zu", name, len,
                   jt == RAW ? "bytes" : "values", jt == RAW ? n * esize : n);
            goto out;
        }
        if ((tmp = malloc(n * (esize > jsz ? esize : jsz) + 1)) == NULL) {
            throwf(env, "%s: out of memory", name);
            goto out;
        }
        if (write) {
            p = (*env)->GetPrimitiveArrayCritical(env, jbuf, NULL);
            memcpy(tmp, p, n * jsz);
            (*env)->ReleasePrimitiveArrayCritical(env, jbuf, p, JNI_ABORT);
            if (jt == RAW || convert(tmp, n, jt, ft) >= 0)
                st = field_rw(type, 1, id, name, start, nd == 0 ? NULL : stride, edge, tmp);
        } else if ((st = field_rw(type, 0, id, name, start, nd ? stride : NULL, edge, tmp)) >= 0
                   && (jt == RAW || (st = convert(tmp, n, ft, jt)) >= 0)) {
            p = (*env)->GetPrimitiveArrayCritical(env, jbuf, NULL);
            memcpy(p, tmp, n * jsz);
            (*env)->ReleasePrimitiveArrayCritical(env, jbuf, p, 0);
        }
    }
    if (st < 0)
        fail(env, write ? "write field" : "read field", name);
out:
    if (ft >= 0)
        H5Tclose(ft);
    free(strs);
    free(tmp);
    free(name);
    return st >= 0;
}

#define FIELD_IO(suffix, JA, jt) \
JNIEXPORT jboolean FN(Hdf5EosReadField##suffix)(ARGS, jint id, jstring name, jlongArray start, \
        jlongArray stride, jlongArray edge, JA buf, jint type) \
{ return field_io(env, id, name, start, stride, edge, buf, jt, type, 0); } \
JNIEXPORT jboolean FN(Hdf5EosWriteField##suffix)(ARGS, jint id, jstring name, jlongArray start, \
        jlongArray stride, jlongArray edge, JA buf, jint type) \
{ return field_io(env, id, name, start, stride, edge, buf, jt, type, 1); }

FIELD_IO(, jbyteArray, RAW)
FIELD_IO(_1short, jshortArray, H5T_NATIVE_SHORT)
FIELD_IO(_1int, jintArray, H5T_NATIVE_INT)
FIELD_IO(_1long, jlongArray, H5T_NATIVE_LLONG)
FIELD_IO(_1float, jfloatArray, H5T_NATIVE_FLOAT)
FIELD_IO(_1double, jdoubleArray, H5T_NATIVE_DOUBLE)
FIELD_IO(_1stringArray, jobjectArray, STRS)

/* ---------- attributes ---------- */

enum { A_OBJ, A_GRP, A_GEO, A_LOC, A_GLB };

static int attr_set(int type, const char *field, jboolean grp, jboolean geo)
{
    return type == GLB ? A_GLB : field ? A_LOC : grp ? A_GRP : geo ? A_GEO : A_OBJ;
}

static int attr_kind_ok(JNIEnv *env, int type, int set, const char *what)
{
    return kind_ok(env, type, set == A_GLB ? M(GLB) : set == A_GEO ? M(SW) : ANY, what);
}

static long attr_list(int type, int set, hid_t id, char *field, char *buf, long *sb)
{
    return set == A_GLB ? HE5_EHinqglbattrs(id, buf, sb)
        : set == A_LOC ? BYKIND(inqlocattrs, id, field, buf, sb)
        : set == A_GRP ? BYKIND(inqgrpattrs, id, buf, sb)
        : set == A_GEO ? HE5_SWinqgeogrpattrs(id, buf, sb) : BYKIND(inqattrs, id, buf, sb);
}

static herr_t attr_info(int type, int set, hid_t id, char *field, char *attr, hid_t *nt,
                        hsize_t *cnt, hsize_t *size)
{
    return set == A_GLB ? HE5_EHglbattrinfo2(id, attr, nt, cnt, size)
        : set == A_LOC ? BYKIND(locattrinfo2, id, field, attr, nt, cnt, size)
        : set == A_GRP ? BYKIND(grpattrinfo2, id, attr, nt, cnt, size)
        : set == A_GEO ? HE5_SWgeogrpattrinfo2(id, attr, nt, cnt, size)
        : BYKIND(attrinfo2, id, attr, nt, cnt, size);
}

static herr_t attr_read(int type, int set, hid_t id, char *field, char *attr, void *buf)
{
    return set == A_GLB ? HE5_EHreadglbattr(id, attr, buf)
        : set == A_LOC ? BYKIND(readlocattr, id, field, attr, buf)
        : set == A_GRP ? BYKIND(readgrpattr, id, attr, buf)
        : set == A_GEO ? HE5_SWreadgeogrpattr(id, attr, buf) : BYKIND(readattr, id, attr, buf);
}

/* Takes the HDF5 type of nt: HE5_EHwriteglbattr and HE5_GDwriteattr do not convert HE5T codes. */
static herr_t attr_write(int type, int set, hid_t id, char *field, char *attr, hid_t he5type,
                         hsize_t *cnt, void *buf)
{
    hid_t nt = HE5_EHconvdatatype(he5type);

    return set == A_GLB ? HE5_EHwriteglbattr(id, attr, nt, cnt, buf)
        : set == A_LOC ? BYKIND(writelocattr, id, field, attr, nt, cnt, buf)
        : set == A_GRP ? BYKIND(writegrpattr, id, attr, nt, cnt, buf)
        : set == A_GEO ? HE5_SWwritegeogrpattr(id, attr, nt, cnt, buf)
        : BYKIND(writeattr, id, attr, nt, cnt, buf);
}

/* Attribute names in list[0]; strbufsize[0] gets the list length. */
static jlong inq_attrs(JNIEnv *env, jint id, jstring jfield, int set, jobjectArray list,
                       jlongArray jsb, int type)
{
    char *field = cstr(env, jfield), *buf = NULL;
    long sb = 0, n = -1;

    if (attr_kind_ok(env, type, set, "inquire attributes")) {
        if ((n = attr_list(type, set, id, field, NULL, &sb)) > 0
            && (buf = calloc(sb + 2, 1)) != NULL)
            n = attr_list(type, set, id, field, buf, &sb);
        if (n < 0)
            fail(env, "inquire attributes", field);
        setstr(env, list, buf);
        PUT(Long, jlong, jsb, &sb, 1);
    }
    free(buf);
    free(field);
    return n;
}

JNIEXPORT jlong FN(Hdf5EosInqAttrs)(ARGS, jint id, jobjectArray list, jlongArray size, jint type)
{
    return inq_attrs(env, id, NULL, type == GLB ? A_GLB : A_OBJ, list, size, type);
}

JNIEXPORT jlong FN(Hdf5EosInqGrpAttrs)(ARGS, jint id, jobjectArray list, jlongArray size, jint type)
{
    return inq_attrs(env, id, NULL, A_GRP, list, size, type);
}

JNIEXPORT jlong FN(Hdf5EosInqGeoGrpAttrs)(ARGS, jint id, jobjectArray list, jlongArray size,
                                          jint type)
{
    return inq_attrs(env, id, NULL, A_GEO, list, size, type);
}

JNIEXPORT jlong FN(Hdf5EosInqLocAttrs)(ARGS, jint id, jstring field, jobjectArray list,
                                       jlongArray size, jint type)
{
    return inq_attrs(env, id, field, A_LOC, list, size, type);
}

/* datainfo gets {HE5T number type, count, string length (string types only)}. */
static jboolean attrinfo(JNIEnv *env, jint id, jstring jfield, jstring jattr, int set,
                         jlongArray jinfo, int type)
{
    char *field = cstr(env, jfield), *attr = cstr(env, jattr);
    hid_t nt = -1;
    hsize_t cnt = 0, size = 0;
    long long info[3];
    jboolean ok = attr_kind_ok(env, type, set, "attrinfo")
        && (attr_info(type, set, id, field, attr, &nt, &cnt, &size) >= 0
            || fail(env, "attrinfo", attr));

    if (ok) {
        info[0] = nt;
        info[1] = cnt;
        info[2] = (nt == HE5T_NATIVE_CHAR || nt == HE5T_CHARSTRING) && cnt > 0 ? size / cnt : 0;
        PUT(Long, jlong, jinfo, info, 3);
    }
    free(field);
    free(attr);
    return ok;
}

JNIEXPORT jboolean FN(Hdf5EosAttrInfo)(ARGS, jint id, jstring attr, jlongArray info, jint type)
{
    return attrinfo(env, id, NULL, attr, type == GLB ? A_GLB : A_OBJ, info, type);
}

JNIEXPORT jboolean FN(Hdf5EosGrpAttrInfo)(ARGS, jint id, jstring attr, jlongArray info, jint type)
{
    return attrinfo(env, id, NULL, attr, A_GRP, info, type);
}

JNIEXPORT jboolean FN(Hdf5EosGeoGrpAttrInfo)(ARGS, jint id, jstring attr, jlongArray info,
                                             jint type)
{
    return attrinfo(env, id, NULL, attr, A_GEO, info, type);
}

JNIEXPORT jboolean FN(Hdf5EosLocAttrInfo)(ARGS, jint id, jstring field, jstring attr,
                                          jlongArray info, jint type)
{
    return attrinfo(env, id, field, attr, A_LOC, info, type);
}

/* Reads an attribute into a Java array: raw bytes (RAW) or values of memory type jt. */
static jboolean attr_get(JNIEnv *env, jint id, jstring jfield, jstring jattr, jboolean grp,
                         jboolean geo, jarray jbuf, hid_t jt, int type)
{
    char *field = type == GLB ? NULL : cstr(env, jfield), *attr = cstr(env, jattr), *tmp = NULL;
    int set = attr_set(type, field, grp, geo);
    hid_t nt = -1, at = -1;
    hsize_t cnt = 0, size = 0;
    size_t n, jsz;
    jsize len = jbuf ? (*env)->GetArrayLength(env, jbuf) : 0;
    void *p;
    jboolean ok = JNI_FALSE;

    if (!attr_kind_ok(env, type, set, "readattr"))
        goto out;
    if (attr_info(type, set, id, field, attr, &nt, &cnt, &size) < 0
        || (tmp = calloc(size + 8 * cnt + 16, 1)) == NULL
        || attr_read(type, set, id, field, attr, tmp) < 0) {
        fail(env, "readattr", attr);
        goto out;
    }
    if (jt == RAW) {
        n = size < (hsize_t) len ? size : (size_t) len;
        jsz = 1;
    } else {
        at = mem_type(nt);
        n = cnt < (hsize_t) len ? cnt : (size_t) len;
        jsz = H5Tget_size(jt);
        if (convert(tmp, cnt, at, jt) < 0) {
            fail(env, "readattr: convert", attr);
            goto out;
        }
    }
    if (jbuf != NULL) {
        p = (*env)->GetPrimitiveArrayCritical(env, jbuf, NULL);
        memcpy(p, tmp, n * jsz);
        (*env)->ReleasePrimitiveArrayCritical(env, jbuf, p, 0);
    }
    ok = JNI_TRUE;
out:
    if (at >= 0)
        H5Tclose(at);
    free(tmp);
    free(field);
    free(attr);
    return ok;
}

#define READ_ATTR(suffix, JA, jt) \
JNIEXPORT jboolean FN(Hdf5EosReadAttr##suffix)(ARGS, jint id, jstring name, jstring attr, \
        jboolean grp, jboolean geo, JA buf, jint type) \
{ return attr_get(env, id, name, attr, grp, geo, buf, jt, type); }

READ_ATTR(, jbyteArray, RAW)
READ_ATTR(Short, jshortArray, H5T_NATIVE_SHORT)
READ_ATTR(Int, jintArray, H5T_NATIVE_INT)
READ_ATTR(Long, jlongArray, H5T_NATIVE_LLONG)
READ_ATTR(Float, jfloatArray, H5T_NATIVE_FLOAT)
READ_ATTR(Double, jdoubleArray, H5T_NATIVE_DOUBLE)

/* Writes count values of number type nt from data (count = dims[0] when given, else the number of
   values held) to the attribute set chosen by field/grp/geo. */
static jboolean attr_put(JNIEnv *env, jint id, jstring jfield, jstring jattr, jintArray jdims,
                         jboolean grp, jboolean geo, const void *data, size_t held, hid_t nt,
                         int type)
{
    char *field = type == GLB ? NULL : cstr(env, jfield), *attr = cstr(env, jattr);
    int set = attr_set(type, field, grp, geo), dim = 0;
    jsize nd;
    hsize_t cnt;
    jboolean ok = JNI_FALSE;

    GET(Int, jint, jdims, (&dim), 1, nd);
    cnt = nd > 0 && dim > 0 && nt != HE5T_NATIVE_CHAR ? (hsize_t) dim : held;
    if (!attr_kind_ok(env, type, set, "writeattr"))
        ;
    else if (cnt > held)
        throwf(env, "writeattr(%s): %d values asked for, %zu given", attr, dim, held);
    else
        ok = attr_write(type, set, id, field, attr, nt, &cnt, (void *) data) >= 0
            || fail(env, "writeattr", attr);
    free(field);
    free(attr);
    return ok;
}

#define WRITE_ATTR(suffix, JA, JT, Kind, nt) \
JNIEXPORT jboolean FN(Hdf5EosWriteAttr##suffix)(ARGS, jint id, jstring name, jstring attr, \
        jintArray dims, jboolean grp, jboolean geo, JA buf, jint type) \
{ \
    jsize n = buf ? (*env)->GetArrayLength(env, buf) : 0; \
    JT *v = buf ? (*env)->Get##Kind##ArrayElements(env, buf, NULL) : NULL; \
    jboolean ok = attr_put(env, id, name, attr, dims, grp, geo, v, n, nt, type); \
    if (v) (*env)->Release##Kind##ArrayElements(env, buf, v, JNI_ABORT); \
    return ok; \
}

WRITE_ATTR(, jbyteArray, jbyte, Byte, HE5T_NATIVE_UCHAR)
WRITE_ATTR(Short, jshortArray, jshort, Short, HE5T_NATIVE_SHORT)
WRITE_ATTR(Int, jintArray, jint, Int, HE5T_NATIVE_INT)
WRITE_ATTR(Long, jlongArray, jlong, Long, HE5T_NATIVE_LLONG)
WRITE_ATTR(Float, jfloatArray, jfloat, Float, HE5T_NATIVE_FLOAT)
WRITE_ATTR(Double, jdoubleArray, jdouble, Double, HE5T_NATIVE_DOUBLE)

/* A String attribute: its characters, as one string. */
JNIEXPORT jboolean FN(Hdf5EosWriteAttrStr)(ARGS, jint id, jstring name, jstring attr,
                                           jintArray dims, jboolean grp, jboolean geo, jstring jval,
                                           jint type)
{
    char *val = cstr(env, jval);
    jboolean ok = attr_put(env, id, name, attr, dims, grp, geo, val, val ? strlen(val) : 0,
                           HE5T_NATIVE_CHAR, type);

    free(val);
    return ok;
}

/* Group attributes from raw bytes of number type ntype (count[0] values). */
static jboolean grpattr(JNIEnv *env, jint id, jstring jattr, jint ntype, jintArray jcount,
                        jbyteArray jbuf, int set, int type)
{
    hid_t mt = mem_type(ntype);
    size_t size = mt < 0 ? 0 : H5Tget_size(mt);
    jsize len = jbuf ? (*env)->GetArrayLength(env, jbuf) : 0;
    jbyte *v = NULL;
    jboolean ok = JNI_FALSE;
    int count = 0;
    jsize nc;

    if (mt >= 0)
        H5Tclose(mt);
    GET(Int, jint, jcount, (&count), 1, nc);
    if (size == 0 || count <= 0 || (size_t) len < count * size)
        return throwf(env, "write group attribute: %d bytes for %d values of number type %d",
                      len, count, ntype);
    v = (*env)->GetByteArrayElements(env, jbuf, NULL);
    ok = attr_put(env, id, NULL, jattr, jcount, set == A_GRP, set == A_GEO, v, count, ntype, type);
    (*env)->ReleaseByteArrayElements(env, jbuf, v, JNI_ABORT);
    return ok;
}

JNIEXPORT jboolean FN(Hdf5EosWriteGrpAttr)(ARGS, jint id, jstring attr, jint ntype, jintArray count,
                                           jbyteArray buf, jint type)
{
    return grpattr(env, id, attr, ntype, count, buf, A_GRP, type);
}

JNIEXPORT jboolean FN(Hdf5EosWriteGeoGrpAttr)(ARGS, jint id, jstring attr, jint ntype,
                                              jintArray count, jbyteArray buf, jint type)
{
    return grpattr(env, id, attr, ntype, count, buf, A_GEO, type);
}
