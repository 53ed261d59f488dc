/*
 * jhdfeos2: the native side of selmefen.hdfeoslib.selmefen2.SelmeFen2Library, on the HDF-EOS2 C
 * library (HdfEosDef.h; -lhdfeos -lgctp -lmfhdfalt -ldfalt).
 *
 * The shared SelmeFen* entry points pick the swath, grid or point interface by their dotype
 * (DO_SWATH/GRID/POINT = 10/20/30; SelmeFenInqAnyFields takes INQ_SWATH_GEOFIELDS/
 * SWATH_DATAFIELDS/GRID_DATAFIELDS = 40/50/60). Ids, access modes (HDF4 DFACC_* codes) and number
 * types (DFNT_*) pass through unchanged. A failing library call raises SelmeFenException.
 * Results come back in the shapes the Java side reads: name lists comma-joined in String[0],
 * {rank, number type} for field info, {number type, element count} for attribute info,
 * {xdim, ydim} for grid info, {projcode, zone, sphere} for projection info. Output arrays may be
 * null where a caller does not want them.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <jni.h>
#include <mfhdf.h>
#include <HdfEosDef.h>
#include "selmefen_hdfeoslib_selmefen2_SelmeFen2Library.h"

#define FN(name) Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_##name
#define K(name) selmefen_hdfeoslib_selmefen2_SelmeFen2Library_##name
#define DO_SWATH K(DO_SWATH)
#define DO_GRID K(DO_GRID)
#define DO_POINT K(DO_POINT)
#define MAXRANK H4_MAX_VAR_DIMS

/* SelmeFen2Library's Object variants convert through ncsa.hdf.hdflib.HDFArray, whose natives are
   in hdf-java's libjhdf: initialising HDFLibrary here loads that library too. */
JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *env;
    jclass cls;

    if ((*vm)->GetEnv(vm, (void **) &env, JNI_VERSION_1_4) != JNI_OK)
        return JNI_VERSION_1_4;
    cls = (*env)->FindClass(env, "ncsa/hdf/hdflib/HDFLibrary");
    if (cls != NULL)
        (*env)->GetStaticMethodID(env, cls, "loadH4Lib", "()V");
    (*env)->ExceptionClear(env);
    return JNI_VERSION_1_4;
}

/* Raises SelmeFenException with a printf-style message; returns 0 (JNI_FALSE). */
static int fail(JNIEnv *env, const char *fmt, ...)
{
    char msg[512];
    va_list ap;
    jclass cls;

    va_start(ap, fmt);
    vsnprintf(msg, sizeof msg, fmt, ap);
    va_end(ap);
    if ((*env)->ExceptionCheck(env))
        return 0;
    cls = (*env)->FindClass(env, "selmefen/hdfeoslib/SelmeFenException");
    if (cls != NULL)
        (*env)->ThrowNew(env, cls, msg);
    return 0;
}

static const char *kind(jint dotype)
{
    return dotype == DO_SWATH ? "SW" : dotype == DO_GRID ? "GD" : dotype == DO_POINT ? "PT" : "??";
}

/* A malloc'd copy of a Java string, or NULL (with an exception) for a null one. */
static char *cstr(JNIEnv *env, jstring s)
{
    const char *u;
    char *c;

    if (s == NULL) {
        fail(env, "null string argument");
        return NULL;
    }
    u = (*env)->GetStringUTFChars(env, s, NULL);
    if (u == NULL)
        return NULL;
    c = strdup(u);
    (*env)->ReleaseStringUTFChars(env, s, u);
    return c;
}

/* Output helpers: each ignores a null array and copies at most the array's length. */
static void setstr(JNIEnv *env, jobjectArray a, const char *s)
{
    if (a != NULL && (*env)->GetArrayLength(env, a) > 0)
        (*env)->SetObjectArrayElement(env, a, 0, (*env)->NewStringUTF(env, s));
}

static void setints(JNIEnv *env, jintArray a, const int32 *v, jsize n)
{
    if (a != NULL) {
        jsize len = (*env)->GetArrayLength(env, a);
        (*env)->SetIntArrayRegion(env, a, 0, n < len ? n : len, (const jint *) v);
    }
}

static void setdoubles(JNIEnv *env, jdoubleArray a, const float64 *v, jsize n)
{
    if (a != NULL) {
        jsize len = (*env)->GetArrayLength(env, a);
        (*env)->SetDoubleArrayRegion(env, a, 0, n < len ? n : len, v);
    }
}

/* Input helper: copies up to n ints into v (zero-filled); returns v, or NULL for a null array. */
static int32 *getints(JNIEnv *env, jintArray a, int32 *v, jsize n)
{
    jsize len;

    if (a == NULL)
        return NULL;
    memset(v, 0, n * sizeof(int32));
    len = (*env)->GetArrayLength(env, a);
    (*env)->GetIntArrayRegion(env, a, 0, len < n ? len : n, (jint *) v);
    return v;
}

static float64 *getdoubles(JNIEnv *env, jdoubleArray a, float64 *v, jsize n)
{
    jsize len;

    if (a == NULL)
        return NULL;
    memset(v, 0, n * sizeof(float64));
    len = (*env)->GetArrayLength(env, a);
    (*env)->GetDoubleArrayRegion(env, a, 0, len < n ? len : n, v);
    return v;
}

/* XXnentries for swaths and grids. */
static int32 nentries(int32 id, int32 mode, jint dotype, int32 *size)
{
    *size = 0;
    return dotype == DO_SWATH ? SWnentries(id, mode, size)
         : dotype == DO_GRID ? GDnentries(id, mode, size) : -1;
}

/* ---------------------------------------------------------------- open, attach, close, detach */

JNIEXPORT jint JNICALL FN(SelmeFenOpen)(JNIEnv *env, jobject obj, jstring name, jint access, jint dotype)
{
    char *s = cstr(env, name);
    int32 id;

    if (s == NULL)
        return -1;
    id = dotype == DO_SWATH ? SWopen(s, access) : dotype == DO_GRID ? GDopen(s, access)
       : dotype == DO_POINT ? PTopen(s, access) : -1;
    if (id == -1)
        fail(env, "%sopen: cannot open %s (access %d)", kind(dotype), s, (int) access);
    free(s);
    return id;
}

JNIEXPORT jint JNICALL FN(SelmeFenAttach)(JNIEnv *env, jobject obj, jint fid, jstring name, jint dotype)
{
    char *s = cstr(env, name);
    int32 id;

    if (s == NULL)
        return -1;
    id = dotype == DO_SWATH ? SWattach(fid, s) : dotype == DO_GRID ? GDattach(fid, s)
       : dotype == DO_POINT ? PTattach(fid, s) : -1;
    if (id == -1)
        fail(env, "%sattach: no object %s", kind(dotype), s);
    free(s);
    return id;
}

JNIEXPORT jboolean JNICALL FN(SelmeFenClose)(JNIEnv *env, jobject obj, jint fid, jint dotype)
{
    intn st = dotype == DO_SWATH ? SWclose(fid) : dotype == DO_GRID ? GDclose(fid)
            : dotype == DO_POINT ? PTclose(fid) : -1;

    if (st == -1)
        return fail(env, "%sclose: cannot close file id %d", kind(dotype), (int) fid);
    return JNI_TRUE;
}

JNIEXPORT jint JNICALL FN(SelmeFenDetach)(JNIEnv *env, jobject obj, jint id, jint dotype)
{
    intn st = dotype == DO_SWATH ? SWdetach(id) : dotype == DO_GRID ? GDdetach(id)
            : dotype == DO_POINT ? PTdetach(id) : -1;

    if (st == -1)
        fail(env, "%sdetach: cannot detach id %d", kind(dotype), (int) id);
    return st;
}

/* ---------------------------------------------------------------- field data */

/* Reads (write == 0) or writes a swath or grid field through the primitive array buf, whose
   elements are elsize bytes. The selection must fit in buf. */
static jboolean fieldio(JNIEnv *env, jint id, jstring field, jintArray start, jintArray stride,
                        jintArray edge, jarray buf, size_t elsize, jint dotype, int write)
{
    int32 rank, dims[MAXRANK], nt, st[MAXRANK], sd[MAXRANK], ed[MAXRANK], *pst, *psd, *ped;
    long need = 1;
    char *name = cstr(env, field);
    void *data;
    intn rc;
    int i;

    if (name == NULL)
        return JNI_FALSE;
    if (dotype != DO_SWATH && dotype != DO_GRID) {
        free(name);
        return fail(env, "%s field i/o is only for swaths and grids", kind(dotype));
    }
    rc = dotype == DO_SWATH ? SWfieldinfo(id, name, &rank, dims, &nt, NULL)
       : GDfieldinfo(id, name, &rank, dims, &nt, NULL);
    if (rc == -1) {
        fail(env, "%s%sfield: no field %s", kind(dotype), write ? "write" : "read", name);
        free(name);
        return JNI_FALSE;
    }
    pst = getints(env, start, st, MAXRANK);
    psd = getints(env, stride, sd, MAXRANK);
    ped = getints(env, edge, ed, MAXRANK);
    for (i = 0; i < rank; i++)
        need *= ped ? ed[i] : (dims[i] - (pst ? st[i] : 0) - 1) / (psd && sd[i] > 0 ? sd[i] : 1) + 1;
    need *= DFKNTsize(nt);
    if (buf == NULL || need > (long) ((*env)->GetArrayLength(env, buf) * elsize)) {
        fail(env, "%s%sfield %s: buffer smaller than the selection (%ld bytes)", kind(dotype),
             write ? "write" : "read", name, need);
        free(name);
        return JNI_FALSE;
    }
    data = (*env)->GetPrimitiveArrayCritical(env, buf, NULL);
    if (data == NULL) {
        free(name);
        return JNI_FALSE;
    }
    if (dotype == DO_SWATH)
        rc = write ? SWwritefield(id, name, pst, psd, ped, data) : SWreadfield(id, name, pst, psd, ped, data);
    else
        rc = write ? GDwritefield(id, name, pst, psd, ped, data) : GDreadfield(id, name, pst, psd, ped, data);
    (*env)->ReleasePrimitiveArrayCritical(env, buf, data, write ? JNI_ABORT : 0);
    if (rc == -1)
        fail(env, "%s%sfield: cannot %s field %s", kind(dotype), write ? "write" : "read",
             write ? "write" : "read", name);
    free(name);
    return rc == -1 ? JNI_FALSE : JNI_TRUE;
}

/* The read and write natives for one Java element type (suffix "" or _1short, _1int, ...). */
#define FIELDIO(suffix, jtype, jarr) \
JNIEXPORT jboolean JNICALL FN(SelmeFenReadField##suffix)(JNIEnv *env, jobject obj, jint id, jstring field, \
        jintArray start, jintArray stride, jintArray edge, jarr buf, jint dotype) \
{ return fieldio(env, id, field, start, stride, edge, buf, sizeof(jtype), dotype, 0); } \
JNIEXPORT jboolean JNICALL FN(SelmeFenWriteField##suffix)(JNIEnv *env, jobject obj, jint id, jstring field, \
        jintArray start, jintArray stride, jintArray edge, jarr buf, jint dotype) \
{ return fieldio(env, id, field, start, stride, edge, buf, sizeof(jtype), dotype, 1); }

FIELDIO(, jbyte, jbyteArray)
FIELDIO(_1short, jshort, jshortArray)
FIELDIO(_1int, jint, jintArray)
FIELDIO(_1long, jlong, jlongArray)
FIELDIO(_1float, jfloat, jfloatArray)
FIELDIO(_1double, jdouble, jdoubleArray)

/* ---------------------------------------------------------------- attributes */

JNIEXPORT jint JNICALL FN(SelmeFenInqAttrs)(JNIEnv *env, jobject obj, jint id, jobjectArray names,
                                           jintArray size, jint dotype)
{
    int32 n, len = 0;
    char *buf;

#define INQATTRS(b) (dotype == DO_SWATH ? SWinqattrs(id, b, &len) : dotype == DO_GRID ? \
                     GDinqattrs(id, b, &len) : dotype == DO_POINT ? PTinqattrs(id, b, &len) : -1)
    n = INQATTRS(NULL);
    if (n == -1)
        return (fail(env, "%sinqattrs: cannot list the attributes of id %d", kind(dotype), (int) id), -1);
    buf = calloc(len + 1, 1);
    n = INQATTRS(buf);
#undef INQATTRS
    if (n == -1)
        fail(env, "%sinqattrs: cannot list the attributes of id %d", kind(dotype), (int) id);
    setstr(env, names, buf);
    setints(env, size, &len, 1);
    free(buf);
    return n;
}

/* XXattrinfo; count comes back in bytes from the library. */
static intn attrinfo(int32 id, char *name, jint dotype, int32 *nt, int32 *count)
{
    return dotype == DO_SWATH ? SWattrinfo(id, name, nt, count) : dotype == DO_GRID ?
        GDattrinfo(id, name, nt, count) : dotype == DO_POINT ? PTattrinfo(id, name, nt, count) : -1;
}

JNIEXPORT jboolean JNICALL FN(SelmeFenAttrInfo)(JNIEnv *env, jobject obj, jint id, jstring attr,
                                               jintArray info, jint dotype)
{
    int32 v[2];
    char *name = cstr(env, attr);

    if (name == NULL)
        return JNI_FALSE;
    if (attrinfo(id, name, dotype, &v[0], &v[1]) == -1) {
        fail(env, "%sattrinfo: no attribute %s", kind(dotype), name);
        free(name);
        return JNI_FALSE;
    }
    v[1] /= DFKNTsize(v[0]);     /* element count, as the callers size their arrays with it */
    setints(env, info, v, 2);
    free(name);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(SelmeFenReadAttr)(JNIEnv *env, jobject obj, jint id, jstring attr,
                                               jbyteArray buf, jint dotype)
{
    int32 nt, count;
    intn rc = -1;
    char *name = cstr(env, attr), *data = NULL;

    if (name == NULL)
        return JNI_FALSE;
    if (attrinfo(id, name, dotype, &nt, &count) != -1) {
        data = calloc(count + 1, 1);
        rc = dotype == DO_SWATH ? SWreadattr(id, name, data) : dotype == DO_GRID ?
            GDreadattr(id, name, data) : PTreadattr(id, name, data);
    }
    if (rc == -1) {
        fail(env, "%sreadattr: cannot read attribute %s", kind(dotype), name);
    } else if (buf != NULL) {
        jsize len = (*env)->GetArrayLength(env, buf);
        (*env)->SetByteArrayRegion(env, buf, 0, count < len ? count : len, (jbyte *) data);
    }
    free(data);
    free(name);
    return rc == -1 ? JNI_FALSE : JNI_TRUE;
}

/* ---------------------------------------------------------------- inquiries */

JNIEXPORT jint JNICALL FN(SelmeFenNentries)(JNIEnv *env, jobject obj, jint id, jint option,
                                           jintArray strbufsize, jint dotype)
{
    int32 size, n = nentries(id, option, dotype, &size);

    if (n == -1)
        return (fail(env, "%snentries: cannot count entries (option %d) of id %d", kind(dotype),
                    (int) option, (int) id), -1);
    setints(env, strbufsize, &size, 1);
    return n;
}

JNIEXPORT jint JNICALL FN(SelmeFenInqDims)(JNIEnv *env, jobject obj, jint id, jobjectArray names,
                                          jintArray dims, jint dotype)
{
    int32 size, n = nentries(id, HDFE_NENTDIM, dotype, &size), *d;
    char *buf;

    if (n == -1)
        return (fail(env, "%sinqdims: cannot list the dimensions of id %d", kind(dotype), (int) id), -1);
    buf = calloc(size + 1, 1);
    d = calloc(n + 1, sizeof(int32));
    n = dotype == DO_SWATH ? SWinqdims(id, buf, d) : GDinqdims(id, buf, d);
    if (n == -1)
        fail(env, "%sinqdims: cannot list the dimensions of id %d", kind(dotype), (int) id);
    else {
        setstr(env, names, buf);
        setints(env, dims, d, n);
    }
    free(buf);
    free(d);
    return n;
}

JNIEXPORT jint JNICALL FN(SelmeFenInqAnyFields)(JNIEnv *env, jobject obj, jint id, jobjectArray names,
                                               jintArray rank, jintArray nt, jint dotype)
{
    int geo = dotype == K(INQ_SWATH_GEOFIELDS), grid = dotype == K(INQ_GRID_DATAFIELDS);
    int32 size, n, *r, *t;
    char *buf;

    if (!geo && !grid && dotype != K(INQ_SWATH_DATAFIELDS))
        return (fail(env, "inquiry code %d is not a field inquiry", (int) dotype), -1);
    n = nentries(id, geo ? HDFE_NENTGFLD : HDFE_NENTDFLD, grid ? DO_GRID : DO_SWATH, &size);
    if (n == -1)
        return (fail(env, "cannot list the fields of id %d", (int) id), -1);
    buf = calloc(size + 1, 1);
    r = calloc(n + 1, sizeof(int32));
    t = calloc(n + 1, sizeof(int32));
    n = geo ? SWinqgeofields(id, buf, r, t) : grid ? GDinqfields(id, buf, r, t)
      : SWinqdatafields(id, buf, r, t);
    if (n == -1)
        fail(env, "cannot list the fields of id %d", (int) id);
    else {
        setstr(env, names, buf);
        setints(env, rank, r, n);
        setints(env, nt, t, n);
    }
    free(buf);
    free(r);
    free(t);
    return n;
}

/* rank[] receives {rank, number type}, dims[] the sizes, str[0] the dimension list. */
JNIEXPORT jboolean JNICALL FN(SelmeFenFieldInfo)(JNIEnv *env, jobject obj, jint id, jstring field,
                                                jintArray rank, jintArray dims, jobjectArray str, jint dotype)
{
    int32 rn[2], d[MAXRANK];
    char *name = cstr(env, field), *list;
    intn rc = -1;

    if (name == NULL)
        return JNI_FALSE;
    list = calloc(HDFE_DIMBUFSIZE, 1);
    if (dotype == DO_SWATH)
        rc = SWfieldinfo(id, name, &rn[0], d, &rn[1], list);
    else if (dotype == DO_GRID)
        rc = GDfieldinfo(id, name, &rn[0], d, &rn[1], list);
    if (rc == -1)
        fail(env, "%sfieldinfo: no field %s", kind(dotype), name);
    else {
        setints(env, rank, rn, 2);
        setints(env, dims, d, rn[0]);
        setstr(env, str, list);
    }
    free(list);
    free(name);
    return rc == -1 ? JNI_FALSE : JNI_TRUE;
}

/* ---------------------------------------------------------------- swath maps */

JNIEXPORT jint JNICALL FN(SWinqmaps)(JNIEnv *env, jobject obj, jint id, jobjectArray names,
                                    jintArray offset, jintArray increment)
{
    int32 size, n = nentries(id, HDFE_NENTMAP, DO_SWATH, &size), *off, *inc;
    char *buf;

    if (n == -1)
        return (fail(env, "SWinqmaps: cannot list the maps of id %d", (int) id), -1);
    buf = calloc(size + 1, 1);
    off = calloc(n + 1, sizeof(int32));
    inc = calloc(n + 1, sizeof(int32));
    n = SWinqmaps(id, buf, off, inc);
    if (n == -1)
        fail(env, "SWinqmaps: cannot list the maps of id %d", (int) id);
    else {
        setstr(env, names, buf);
        setints(env, offset, off, n);
        setints(env, increment, inc, n);
    }
    free(buf);
    free(off);
    free(inc);
    return n;
}

JNIEXPORT jint JNICALL FN(SWinqidxmaps)(JNIEnv *env, jobject obj, jint id, jobjectArray names,
                                       jintArray sizes)
{
    int32 size, n = nentries(id, HDFE_NENTIMAP, DO_SWATH, &size), *s;
    char *buf;

    if (n == -1)
        return (fail(env, "SWinqidxmaps: cannot list the index maps of id %d", (int) id), -1);
    buf = calloc(size + 1, 1);
    s = calloc(n + 1, sizeof(int32));
    n = SWinqidxmaps(id, buf, s);
    if (n == -1)
        fail(env, "SWinqidxmaps: cannot list the index maps of id %d", (int) id);
    else {
        setstr(env, names, buf);
        setints(env, sizes, s, n);
    }
    free(buf);
    free(s);
    return n;
}

JNIEXPORT jint JNICALL FN(SWdiminfo)(JNIEnv *env, jobject obj, jint id, jstring dim)
{
    char *name = cstr(env, dim);
    int32 size;

    if (name == NULL)
        return -1;
    size = SWdiminfo(id, name);
    if (size == -1)
        fail(env, "SWdiminfo: no dimension %s", name);
    free(name);
    return size;
}

/* index[] receives the index array of the map geodim/datadim; returns its size. */
JNIEXPORT jint JNICALL FN(SWidxmapinfo)(JNIEnv *env, jobject obj, jint id, jstring geodim,
                                       jstring datadim, jintArray index)
{
    char *g = cstr(env, geodim), *d = g ? cstr(env, datadim) : NULL;
    int32 n = -1, *v = NULL;

    if (d != NULL) {
        n = SWdiminfo(id, g);
        if (n != -1) {
            v = calloc(n + 1, sizeof(int32));
            n = SWidxmapinfo(id, g, d, v);
        }
        if (n == -1)
            fail(env, "SWidxmapinfo: no index map %s/%s", g, d);
        else
            setints(env, index, v, n);
    }
    free(v);
    free(d);
    free(g);
    return n;
}

/* ---------------------------------------------------------------- grid info */

JNIEXPORT jboolean JNICALL FN(GDgridinfo)(JNIEnv *env, jobject obj, jint id, jintArray size,
                                         jdoubleArray upleft, jdoubleArray lowright)
{
    int32 xy[2];
    float64 ul[2], lr[2];

    if (GDgridinfo(id, &xy[0], &xy[1], ul, lr) == -1)
        return fail(env, "GDgridinfo: no grid info for id %d", (int) id);
    setints(env, size, xy, 2);
    setdoubles(env, upleft, ul, 2);
    setdoubles(env, lowright, lr, 2);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(GDprojinfo)(JNIEnv *env, jobject obj, jint id, jintArray codes,
                                         jdoubleArray params)
{
    int32 c[3];
    float64 p[16] = {0};

    if (GDprojinfo(id, &c[0], &c[1], &c[2], p) == -1)
        return fail(env, "GDprojinfo: no projection info for id %d", (int) id);
    setints(env, codes, c, 3);
    setdoubles(env, params, p, 16);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(GDpixreginfo)(JNIEnv *env, jobject obj, jint id, jintArray pixreg)
{
    int32 v;

    if (GDpixreginfo(id, &v) == -1)
        return fail(env, "GDpixreginfo: no pixel registration for id %d", (int) id);
    setints(env, pixreg, &v, 1);
    return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL FN(GDorigininfo)(JNIEnv *env, jobject obj, jint id, jintArray origin)
{
    int32 v;

    if (GDorigininfo(id, &v) == -1)
        return fail(env, "GDorigininfo: no origin for id %d", (int) id);
    setints(env, origin, &v, 1);
    return JNI_TRUE;
}

/* npnt-long arrays for GDij2ll/GDll2ij: a null or short one raises (NULL result). */
static void *points(JNIEnv *env, jarray a, jint npnt, size_t elsize, const char *what)
{
    void *v;

    if (a == NULL || (*env)->GetArrayLength(env, a) < npnt) {
        fail(env, "%s: fewer than %d points", what, (int) npnt);
        return NULL;
    }
    v = calloc(npnt + 1, elsize);
    if (elsize == sizeof(int32))
        (*env)->GetIntArrayRegion(env, a, 0, npnt, (jint *) v);
    else
        (*env)->GetDoubleArrayRegion(env, a, 0, npnt, (jdouble *) v);
    return v;
}

JNIEXPORT jint JNICALL FN(GDij2ll)(JNIEnv *env, jobject obj, jint projcode, jint zone, jdoubleArray projparm,
        jint sphere, jint xdim, jint ydim, jdoubleArray upleft, jdoubleArray lowright, jint npnt,
        jintArray row, jintArray col, jdoubleArray lon, jdoubleArray lat, jint pixcen, jint pixcnr)
{
    float64 pp[16], ul[2], lr[2], *lo = NULL, *la = NULL;
    int32 *r = points(env, row, npnt, sizeof(int32), "GDij2ll"), *c = NULL;
    intn st = -1;

    if (r && (c = points(env, col, npnt, sizeof(int32), "GDij2ll"))
          && (lo = points(env, lon, npnt, sizeof(float64), "GDij2ll"))
          && (la = points(env, lat, npnt, sizeof(float64), "GDij2ll"))) {
        st = GDij2ll(projcode, zone, getdoubles(env, projparm, pp, 16), sphere, xdim, ydim,
                     getdoubles(env, upleft, ul, 2), getdoubles(env, lowright, lr, 2), npnt, r, c,
                     lo, la, pixcen, pixcnr);
        if (st == -1)
            fail(env, "GDij2ll: conversion failed (projection %d)", (int) projcode);
        else {
            setdoubles(env, lon, lo, npnt);
            setdoubles(env, lat, la, npnt);
        }
    }
    free(r);
    free(c);
    free(lo);
    free(la);
    return st;
}

JNIEXPORT jint JNICALL FN(GDll2ij)(JNIEnv *env, jobject obj, jint projcode, jint zone, jdoubleArray projparm,
        jint sphere, jint xdim, jint ydim, jdoubleArray upleft, jdoubleArray lowright, jint npnt,
        jdoubleArray lon, jdoubleArray lat, jintArray row, jintArray col, jdoubleArray xval, jdoubleArray yval)
{
    float64 pp[16], ul[2], lr[2], *lo = points(env, lon, npnt, sizeof(float64), "GDll2ij"), *la = NULL;
    float64 *xv = calloc(npnt + 1, sizeof(float64)), *yv = calloc(npnt + 1, sizeof(float64));
    int32 *r = NULL, *c = NULL;
    intn st = -1;

    if (lo && (la = points(env, lat, npnt, sizeof(float64), "GDll2ij"))
           && (r = points(env, row, npnt, sizeof(int32), "GDll2ij"))
           && (c = points(env, col, npnt, sizeof(int32), "GDll2ij"))) {
        st = GDll2ij(projcode, zone, getdoubles(env, projparm, pp, 16), sphere, xdim, ydim,
                     getdoubles(env, upleft, ul, 2), getdoubles(env, lowright, lr, 2), npnt, lo, la,
                     r, c, xv, yv);
        if (st == -1)
            fail(env, "GDll2ij: conversion failed (projection %d)", (int) projcode);
        else {
            setints(env, row, r, npnt);
            setints(env, col, c, npnt);
            setdoubles(env, xval, xv, npnt);
            setdoubles(env, yval, yv, npnt);
        }
    }
    free(lo);
    free(la);
    free(r);
    free(c);
    free(xv);
    free(yv);
    return st;
}

/* ---------------------------------------------------------------- points */

JNIEXPORT jint JNICALL FN(PTnlevels)(JNIEnv *env, jobject obj, jint id)
{
    int32 n = PTnlevels(id);

    if (n == -1)
        fail(env, "PTnlevels: no levels for id %d", (int) id);
    return n;
}

JNIEXPORT jint JNICALL FN(PTnrecs)(JNIEnv *env, jobject obj, jint id, jint level)
{
    int32 n = PTnrecs(id, level);

    if (n == -1)
        fail(env, "PTnrecs: no level %d", (int) level);
    return n;
}

JNIEXPORT jint JNICALL FN(PTnfields)(JNIEnv *env, jobject obj, jint id, jint level, jintArray strbufsize)
{
    int32 size = 0, n = PTnfields(id, level, &size);

    if (n == -1)
        return (fail(env, "PTnfields: no level %d", (int) level), -1);
    setints(env, strbufsize, &size, 1);
    return n;
}

/* fieldlist[0] receives the level's field names, type[] their number types, order[] their orders. */
JNIEXPORT jint JNICALL FN(PTlevelinfo)(JNIEnv *env, jobject obj, jint id, jint level,
                                      jobjectArray fieldlist, jintArray type, jintArray order)
{
    int32 size = 0, n = PTnfields(id, level, &size), *t = NULL, *o = NULL;
    char *buf = NULL;

    if (n != -1) {
        buf = calloc(size + 1, 1);
        t = calloc(n + 1, sizeof(int32));
        o = calloc(n + 1, sizeof(int32));
        n = PTlevelinfo(id, level, buf, t, o);
    }
    if (n == -1)
        fail(env, "PTlevelinfo: no level %d", (int) level);
    else {
        setstr(env, fieldlist, buf);
        setints(env, type, t, n);
        setints(env, order, o, n);
    }
    free(buf);
    free(t);
    free(o);
    return n;
}

JNIEXPORT jboolean JNICALL FN(PTgetlevelname)(JNIEnv *env, jobject obj, jint id, jint level,
                                             jobjectArray name, jintArray strbufsize)
{
    int32 size = 0;
    char *buf = NULL;
    intn rc = PTgetlevelname(id, level, NULL, &size);

    if (rc != -1) {
        buf = calloc(size + 1, 1);
        rc = PTgetlevelname(id, level, buf, &size);
    }
    if (rc == -1)
        fail(env, "PTgetlevelname: no level %d", (int) level);
    else {
        setstr(env, name, buf);
        setints(env, strbufsize, &size, 1);
    }
    free(buf);
    return rc == -1 ? JNI_FALSE : JNI_TRUE;
}

/* Reads records recs[0..nrec-1] of the fields in fieldlist into buffer, packed in list order. */
JNIEXPORT jboolean JNICALL FN(PTreadlevel)(JNIEnv *env, jobject obj, jint id, jint level,
        jstring fieldlist, jint nrec, jintArray recs, jbyteArray buffer)
{
    char *list = cstr(env, fieldlist);
    int32 *lv, *r = NULL, recsize = -1;
    long need = 0;
    intn rc = -1;
    jbyte *data;

    if (list == NULL)
        return JNI_FALSE;
    lv = calloc(strlen(list) + 2, sizeof(int32));
    recsize = PTsizeof(id, list, lv);
    need = (long) recsize * nrec;
    if (recsize == -1)
        fail(env, "PTreadlevel: unknown fields %s", list);
    else if ((r = points(env, recs, nrec, sizeof(int32), "PTreadlevel")) == NULL)
        ;
    else if (buffer == NULL || (*env)->GetArrayLength(env, buffer) < need)
        fail(env, "PTreadlevel: buffer smaller than %ld bytes", need);
    else {
        data = calloc(need + 1, 1);
        rc = PTreadlevel(id, level, list, nrec, r, data);
        if (rc == -1)
            fail(env, "PTreadlevel: cannot read level %d", (int) level);
        else
            (*env)->SetByteArrayRegion(env, buffer, 0, need, data);
        free(data);
    }
    free(r);
    free(lv);
    free(list);
    return rc == -1 ? JNI_FALSE : JNI_TRUE;
}

/* ================================================================================================
 * Tool natives (SelmeFen25Conv, SelmeFen2ToGeoTIFF, ConvTAItoUTC, ConvUTCtoTAI,
 * getMisrCornerSOMxyPts) go below this line.
 * ================================================================================================ */

/* Each tool native hands on to its stand-in in stubs/c/tool_*.c (prototypes in stubs/c/tools.h). */
#include "tools.h"

static jint tools_throw(JNIEnv *env, const char *msg)
{
    fail(env, "%s", msg);
    return -1;
}

/* Converts HDF-EOS2 file filename1 into the HDF-EOS5 file filename2. fileaccess (the caller's fileIndex,
   the tree's buffersize = 6) is read as HDF4 access bits for the destination: with DFACC_CREATE (4) set,
   as in 6 = DFACC_CREATE | DFACC_WRITE, the destination is created anew (an existing file, such as the
   empty HDF5 file the tree makes first, is truncated); without it, filename2 must already be an HDF-EOS5
   file, opened read-write, and the objects are added to it. Returns 0, or -1 with SelmeFenException. */
JNIEXPORT jint JNICALL Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_SelmeFen25Conv
  (JNIEnv *env, jobject obj, jstring filename1, jstring filename2, jint fileaccess)
{
    char err[TOOL_ERRLEN];
    if (filename1 == NULL || filename2 == NULL) return tools_throw(env, "SelmeFen25Conv: null file name");
    const char *src = (*env)->GetStringUTFChars(env, filename1, NULL), *dst = (*env)->GetStringUTFChars(env, filename2, NULL);
    int rc = tool_he2_to_he5(src, dst, fileaccess, err);
    (*env)->ReleaseStringUTFChars(env, filename1, src);
    (*env)->ReleaseStringUTFChars(env, filename2, dst);
    return rc == 0 ? 0 : tools_throw(env, err);
}

/* Writes one HDF-EOS2 grid field as a GeoTIFF.
   he2File: the HDF-EOS2 file; geotiffFileName: the GeoTIFF to write;
   refFile: the grid field, "GridName:FieldName";
   projFileName: a file to receive the output's projection as ESRI WKT (.prj), or null/"" for none;
   projCode: GCTP code of the output projection, -1 to keep the grid's own (no resampling),
     otherwise the field is warped (nearest neighbour) into it;
   eastHemi: 1 = a geographic output keeps longitudes east of Greenwich on 0..360 (CENTER_LONG 180),
     so that a grid crossing 180 degrees stays in one piece;
   sphereCode: GCTP sphere code of the output projection;
   compress: non-zero = DEFLATE-compressed GeoTIFF;
   projParam: up to 15 GCTP parameters of the output projection, whole numbers (angles packed
     DDDMMMSSS, lengths in metres), as GDAL's USGS import reads them (UTM: zone in [2], negative south);
   bandList: the field's bands (1-based; the layers of a 3-D field) to write, in order, or null/empty
     for all;
   nlev: out, [0] = the number of bands written.
   Returns 0, or -1 with SelmeFenException. */
JNIEXPORT jint JNICALL Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_SelmeFen2ToGeoTIFF
  (JNIEnv *env, jobject obj, jstring he2File, jstring geotiffFileName, jstring refFile, jstring projFileName,
   jint projCode, jint eastHemi, jint sphereCode, jint compress, jintArray projParam, jintArray bandList,
   jintArray nlev)
{
    char err[TOOL_ERRLEN];
    double parm[15] = {0};
    if (he2File == NULL || geotiffFileName == NULL) return tools_throw(env, "SelmeFen2ToGeoTIFF: null file name");
    const char *he2 = (*env)->GetStringUTFChars(env, he2File, NULL), *tif = (*env)->GetStringUTFChars(env, geotiffFileName, NULL);
    const char *ref = refFile ? (*env)->GetStringUTFChars(env, refFile, NULL) : NULL;
    const char *prj = projFileName ? (*env)->GetStringUTFChars(env, projFileName, NULL) : NULL;
    int np = projParam ? (*env)->GetArrayLength(env, projParam) : 0, nb = bandList ? (*env)->GetArrayLength(env, bandList) : 0, nout = 0;
    jint ip[15], *bands = nb ? (*env)->GetIntArrayElements(env, bandList, NULL) : NULL;
    if (np > 15) np = 15;
    if (np) (*env)->GetIntArrayRegion(env, projParam, 0, np, ip);
    for (int i = 0; i < np; i++) parm[i] = ip[i];
    int rc = tool_he2_to_geotiff(he2, tif, ref, prj, projCode, eastHemi, sphereCode, compress, parm, (int *)bands, nb, &nout, err);
    if (bands) (*env)->ReleaseIntArrayElements(env, bandList, bands, JNI_ABORT);
    if (rc == 0 && nlev && (*env)->GetArrayLength(env, nlev) > 0)
        (*env)->SetIntArrayRegion(env, nlev, 0, 1, &nout);
    (*env)->ReleaseStringUTFChars(env, he2File, he2);
    (*env)->ReleaseStringUTFChars(env, geotiffFileName, tif);
    if (ref) (*env)->ReleaseStringUTFChars(env, refFile, ref);
    if (prj) (*env)->ReleaseStringUTFChars(env, projFileName, prj);
    return rc == 0 ? 0 : tools_throw(env, err);
}

/* TAI93 seconds (since 1993-01-01T00:00:00 UTC, leap seconds counted) -> utcTime[0] =
   "YYYY-MM-DDThh:mm:ss.ffffffZ" (a leap second shows as :60). Returns 0, or -1 with SelmeFenException. */
JNIEXPORT jint JNICALL Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_ConvTAItoUTC
  (JNIEnv *env, jobject obj, jdouble taiTime, jobjectArray utcTime)
{
    char err[TOOL_ERRLEN], utc[64];
    if (utcTime == NULL || (*env)->GetArrayLength(env, utcTime) < 1) return tools_throw(env, "ConvTAItoUTC: no room for the result");
    if (tool_tai_to_utc(taiTime, utc, err) != 0) return tools_throw(env, err);
    (*env)->SetObjectArrayElement(env, utcTime, 0, (*env)->NewStringUTF(env, utc));
    return 0;
}

/* UTC text "YYYY-MM-DDThh:mm:ss[.f...][Z]" -> taiTime[0] = TAI93 seconds. Returns 0, or -1 with
   SelmeFenException on bad text. */
JNIEXPORT jint JNICALL Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_ConvUTCtoTAI
  (JNIEnv *env, jobject obj, jstring utcTime, jdoubleArray taiTime)
{
    char err[TOOL_ERRLEN];
    double tai;
    if (taiTime == NULL || (*env)->GetArrayLength(env, taiTime) < 1) return tools_throw(env, "ConvUTCtoTAI: no room for the result");
    const char *utc = utcTime ? (*env)->GetStringUTFChars(env, utcTime, NULL) : NULL;
    int rc = tool_utc_to_tai(utc, &tai, err);
    if (utc) (*env)->ReleaseStringUTFChars(env, utcTime, utc);
    if (rc != 0) return tools_throw(env, err);
    (*env)->SetDoubleArrayRegion(env, taiTime, 0, 1, &tai);
    return 0;
}

/* Corners of a lon/lat box on a MISR-style SOM grid (the first SOM grid of fileName, blocks stacked
   along SOM x, SOMBlockDim blocks).
   in:  lon, lat: longitudes and latitudes (degrees) of the box's corner points;
   out: xpoint, ypoint: their SOM x and y (metres), found with GCTP;
        bbox[4]: the covering rectangle in SOM x/y, its upper-left (north-west) corner then its
          lower-right one, on pixel edges {x_ul, y_ul, x_lr, y_lr};
        blocks[2]: the first and last block (1-based) it touches;
        cornerRect[4]: the rectangle in pixels {first line, first sample, last line, last sample},
          lines counted along SOM x from the top of block 1 (block b holds lines (b-1)*XDim ..), samples
          along SOM y in block 1's frame.
   Returns 0, or -1 with SelmeFenException (no SOM grid, or the points fall outside the blocks). */
JNIEXPORT jint JNICALL Java_selmefen_hdfeoslib_selmefen2_SelmeFen2Library_getMisrCornerSOMxyPts
  (JNIEnv *env, jobject obj, jstring fileName, jdoubleArray bbox, jdoubleArray lon, jdoubleArray lat,
   jdoubleArray xpoint, jdoubleArray ypoint, jintArray blocks, jintArray cornerRect)
{
    char err[TOOL_ERRLEN];
    if (fileName == NULL || bbox == NULL || lon == NULL || lat == NULL || xpoint == NULL
        || ypoint == NULL || blocks == NULL || cornerRect == NULL)
        return tools_throw(env, "getMisrCornerSOMxyPts: null argument");
    int n = (*env)->GetArrayLength(env, lon), m;
    if ((m = (*env)->GetArrayLength(env, lat)) < n) n = m;
    if ((*env)->GetArrayLength(env, xpoint) < n || (*env)->GetArrayLength(env, ypoint) < n || (*env)->GetArrayLength(env, bbox) < 4
        || (*env)->GetArrayLength(env, blocks) < 2 || (*env)->GetArrayLength(env, cornerRect) < 4)
        return tools_throw(env, "getMisrCornerSOMxyPts: an output array is too short");
    double *lo = malloc(4 * n * sizeof(double) + 1), *la = lo + n, *x = la + n, *y = x + n, box[4];
    jint bl[2], rect[4];
    (*env)->GetDoubleArrayRegion(env, lon, 0, n, lo);
    (*env)->GetDoubleArrayRegion(env, lat, 0, n, la);
    const char *file = (*env)->GetStringUTFChars(env, fileName, NULL);
    int rc = tool_misr_corners(file, n, lo, la, x, y, box, (int *)bl, (int *)rect, err);
    (*env)->ReleaseStringUTFChars(env, fileName, file);
    if (rc == 0) {
        (*env)->SetDoubleArrayRegion(env, xpoint, 0, n, x);
        (*env)->SetDoubleArrayRegion(env, ypoint, 0, n, y);
        (*env)->SetDoubleArrayRegion(env, bbox, 0, 4, box);
        (*env)->SetIntArrayRegion(env, blocks, 0, 2, bl);
        (*env)->SetIntArrayRegion(env, cornerRect, 0, 4, rect);
    }
    free(lo);
    return rc == 0 ? 0 : tools_throw(env, err);
}
