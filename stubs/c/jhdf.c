/*
 * Replacement of hdf-java 2.6.1's native library libjhdf (the natives of
 * ncsa.hdf.hdflib.HDFLibrary and ncsa.hdf.hdflib.HDFNativeData), which is not
 * served. It hands on to Debian's HDF4 (libmfhdfalt/libdfalt), the same build
 * that libhdfeos links, so file, SD and V ids are shared with the HDF-EOS2
 * library in the process. Only the natives that the plug-in, H4File/H4Datatype/
 * HE2File and HDFArray reach are here. HDF4 ids are int32 and cross as they are.
 * As in hdf-java, int natives return the library's value (callers test < 0),
 * boolean natives return false on failure, void natives throw
 * ncsa.hdf.hdflib.HDFLibraryException.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include "hdf.h"
#include "mfhdf.h"

#define LIB(name) JNICALL Java_ncsa_hdf_hdflib_HDFLibrary_##name
#define ND(name) JNICALL Java_ncsa_hdf_hdflib_HDFNativeData_##name

static void h4_throw(JNIEnv *env, const char *msg)
{
    jclass c = (*env)->FindClass(env, "ncsa/hdf/hdflib/HDFLibraryException");
    if (c != NULL)
        (*env)->ThrowNew(env, c, msg);
}

/* Stores s into arr[0]. */
static void set_str0(JNIEnv *env, jobjectArray arr, const char *s)
{
    jstring js = (*env)->NewStringUTF(env, s);
    if (js != NULL)
        (*env)->SetObjectArrayElement(env, arr, 0, js);
}

/* Copies a Java int[] into a new int32 array (NULL for a null array). */
static int32 *ints32(JNIEnv *env, jintArray a)
{
    jsize n, i;
    jint *p;
    int32 *r;
    if (a == NULL)
        return NULL;
    n = (*env)->GetArrayLength(env, a);
    r = (int32 *) malloc((n > 0 ? n : 1) * sizeof(int32));
    p = (*env)->GetIntArrayElements(env, a, NULL);
    for (i = 0; i < n; i++)
        r[i] = p[i];
    (*env)->ReleaseIntArrayElements(env, a, p, JNI_ABORT);
    return r;
}

/* ---- H and DFK ---- */

JNIEXPORT jint LIB(HDdont_1atexit)(JNIEnv *env, jclass cls)
{
    return HDdont_atexit();
}

JNIEXPORT jint LIB(Hopen)(JNIEnv *env, jclass cls, jstring name, jint access)
{
    const char *f = (*env)->GetStringUTFChars(env, name, NULL);
    int32 id = Hopen(f, access, 0);
    (*env)->ReleaseStringUTFChars(env, name, f);
    return id;
}

JNIEXPORT jboolean LIB(Hclose)(JNIEnv *env, jclass cls, jint fid)
{
    return Hclose(fid) == FAIL ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jboolean LIB(Hishdf)(JNIEnv *env, jclass cls, jstring name)
{
    const char *f = (*env)->GetStringUTFChars(env, name, NULL);
    intn r = Hishdf(f);
    (*env)->ReleaseStringUTFChars(env, name, f);
    return r ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint LIB(DFKNTsize)(JNIEnv *env, jclass cls, jint nt)
{
    return DFKNTsize(nt);
}

/* ---- V (vgroups) ---- */

JNIEXPORT jboolean LIB(Vstart)(JNIEnv *env, jclass cls, jint fid)
{
    return Vstart(fid) == FAIL ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT void LIB(Vend)(JNIEnv *env, jclass cls, jint fid)
{
    if (Vend(fid) == FAIL)
        h4_throw(env, "Vend failed");
}

JNIEXPORT jint LIB(Vattach)(JNIEnv *env, jclass cls, jint fid, jint ref, jstring mode)
{
    const char *m = (*env)->GetStringUTFChars(env, mode, NULL);
    int32 id = Vattach(fid, ref, m);
    (*env)->ReleaseStringUTFChars(env, mode, m);
    return id;
}

JNIEXPORT void LIB(Vdetach)(JNIEnv *env, jclass cls, jint vgid)
{
    if (Vdetach(vgid) == FAIL)
        h4_throw(env, "Vdetach failed");
}

JNIEXPORT jint LIB(Vgetid)(JNIEnv *env, jclass cls, jint fid, jint ref)
{
    return Vgetid(fid, ref);
}

JNIEXPORT void LIB(Vgetclass)(JNIEnv *env, jclass cls, jint vgid, jobjectArray out)
{
    char s[VGNAMELENMAX + 1] = "";
    if (Vgetclass(vgid, s) == FAIL)
        h4_throw(env, "Vgetclass failed");
    else
        set_str0(env, out, s);
}

JNIEXPORT void LIB(Vgetname)(JNIEnv *env, jclass cls, jint vgid, jobjectArray out)
{
    char s[VGNAMELENMAX + 1] = "";
    if (Vgetname(vgid, s) == FAIL)
        h4_throw(env, "Vgetname failed");
    else
        set_str0(env, out, s);
}

JNIEXPORT jboolean LIB(Vsetname)(JNIEnv *env, jclass cls, jint vgid, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    int32 r = Vsetname(vgid, n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return r == FAIL ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jint LIB(VQueryref)(JNIEnv *env, jclass cls, jint vgid)
{
    return VQueryref(vgid);
}

JNIEXPORT jint LIB(VQuerytag)(JNIEnv *env, jclass cls, jint vgid)
{
    return VQuerytag(vgid);
}

JNIEXPORT jint LIB(Vinsert)(JNIEnv *env, jclass cls, jint vgid, jint id)
{
    return Vinsert(vgid, id);
}

JNIEXPORT jint LIB(Vaddtagref)(JNIEnv *env, jclass cls, jint vgid, jint tag, jint ref)
{
    return Vaddtagref(vgid, tag, ref);
}

JNIEXPORT jint LIB(Vntagrefs)(JNIEnv *env, jclass cls, jint vgid)
{
    return Vntagrefs(vgid);
}

JNIEXPORT jint LIB(Vnattrs)(JNIEnv *env, jclass cls, jint vgid)
{
    return Vnattrs(vgid);
}

/* Vsetattr(int, String, int, int, byte[]); a String overload exists too, hence the long name. */
JNIEXPORT jboolean LIB(Vsetattr__ILjava_lang_String_2II_3B)(JNIEnv *env, jclass cls, jint vgid,
        jstring name, jint nt, jint count, jbyteArray values)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    jbyte *v = (*env)->GetByteArrayElements(env, values, NULL);
    intn r = Vsetattr(vgid, n, nt, count, v);
    (*env)->ReleaseByteArrayElements(env, values, v, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return r == FAIL ? JNI_FALSE : JNI_TRUE;
}

/* ---- SD (scientific data sets) ---- */

JNIEXPORT jint LIB(SDstart)(JNIEnv *env, jclass cls, jstring name, jint access)
{
    const char *f = (*env)->GetStringUTFChars(env, name, NULL);
    int32 id = SDstart(f, access);
    (*env)->ReleaseStringUTFChars(env, name, f);
    return id;
}

JNIEXPORT jboolean LIB(SDend)(JNIEnv *env, jclass cls, jint sdid)
{
    return SDend(sdid) == FAIL ? JNI_FALSE : JNI_TRUE;
}

/* info = {number of datasets, number of global attributes} */
JNIEXPORT jboolean LIB(SDfileinfo)(JNIEnv *env, jclass cls, jint sdid, jintArray info)
{
    int32 n[2];
    if (SDfileinfo(sdid, &n[0], &n[1]) == FAIL)
        return JNI_FALSE;
    (*env)->SetIntArrayRegion(env, info, 0, 2, (jint *) n);
    return JNI_TRUE;
}

JNIEXPORT jint LIB(SDselect)(JNIEnv *env, jclass cls, jint sdid, jint index)
{
    return SDselect(sdid, index);
}

JNIEXPORT jint LIB(SDnametoindex)(JNIEnv *env, jclass cls, jint sdid, jstring name)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    int32 r = SDnametoindex(sdid, n);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return r;
}

JNIEXPORT jboolean LIB(SDendaccess)(JNIEnv *env, jclass cls, jint sdsid)
{
    return SDendaccess(sdsid) == FAIL ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jint LIB(SDidtoref)(JNIEnv *env, jclass cls, jint sdsid)
{
    return SDidtoref(sdsid);
}

JNIEXPORT jint LIB(SDreftoindex)(JNIEnv *env, jclass cls, jint sdid, jint ref)
{
    return SDreftoindex(sdid, ref);
}

JNIEXPORT jboolean LIB(SDiscoordvar)(JNIEnv *env, jclass cls, jint sdsid)
{
    return SDiscoordvar(sdsid) ? JNI_TRUE : JNI_FALSE;
}

/* name[0] = dataset name, dims = its sizes, info = {rank, number type, number of attributes} */
JNIEXPORT jboolean LIB(SDgetinfo)(JNIEnv *env, jclass cls, jint sdsid, jobjectArray name,
        jintArray dims, jintArray info)
{
    char n[H4_MAX_NC_NAME + 1] = "";
    int32 d[H4_MAX_VAR_DIMS], a[3];
    jsize nd;
    if (SDgetinfo(sdsid, n, &a[0], d, &a[1], &a[2]) == FAIL)
        return JNI_FALSE;
    set_str0(env, name, n);
    nd = (*env)->GetArrayLength(env, dims);
    (*env)->SetIntArrayRegion(env, dims, 0, a[0] < nd ? a[0] : nd, (jint *) d);
    (*env)->SetIntArrayRegion(env, info, 0, 3, (jint *) a);
    return JNI_TRUE;
}

/* name[0] = attribute name, info = {number type, count} */
JNIEXPORT jboolean LIB(SDattrinfo)(JNIEnv *env, jclass cls, jint id, jint index,
        jobjectArray name, jintArray info)
{
    char n[H4_MAX_NC_NAME + 1] = "";
    int32 a[2];
    if (SDattrinfo(id, index, n, &a[0], &a[1]) == FAIL)
        return JNI_FALSE;
    set_str0(env, name, n);
    (*env)->SetIntArrayRegion(env, info, 0, 2, (jint *) a);
    return JNI_TRUE;
}

JNIEXPORT jboolean LIB(SDreadattr)(JNIEnv *env, jclass cls, jint id, jint index, jbyteArray buf)
{
    jbyte *b = (*env)->GetByteArrayElements(env, buf, NULL);
    intn r = SDreadattr(id, index, b);
    (*env)->ReleaseByteArrayElements(env, buf, b, r == FAIL ? JNI_ABORT : 0);
    return r == FAIL ? JNI_FALSE : JNI_TRUE;
}

JNIEXPORT jint LIB(SDcreate)(JNIEnv *env, jclass cls, jint sdid, jstring name, jint nt,
        jint rank, jintArray dims)
{
    const char *n = (*env)->GetStringUTFChars(env, name, NULL);
    int32 *d = ints32(env, dims);
    int32 id = SDcreate(sdid, n, nt, rank, d);
    free(d);
    (*env)->ReleaseStringUTFChars(env, name, n);
    return id;
}

/* SDreaddata and its typed variants: the buffer's elements are filled in place. */
#define SDREAD(suffix, jarr, jt, Get, Release)                                               \
JNIEXPORT jboolean LIB(SDreaddata##suffix)(JNIEnv *env, jclass cls, jint sdsid,               \
        jintArray start, jintArray stride, jintArray count, jarr data)                        \
{                                                                                             \
    int32 *s = ints32(env, start), *st = ints32(env, stride), *c = ints32(env, count);        \
    jt *b = (*env)->Get(env, data, NULL);                                                     \
    intn r = SDreaddata(sdsid, s, st, c, b);                                                  \
    (*env)->Release(env, data, b, r == FAIL ? JNI_ABORT : 0);                                 \
    free(s); free(st); free(c);                                                               \
    return r == FAIL ? JNI_FALSE : JNI_TRUE;                                                  \
}
SDREAD(, jbyteArray, jbyte, GetByteArrayElements, ReleaseByteArrayElements)
SDREAD(_1short, jshortArray, jshort, GetShortArrayElements, ReleaseShortArrayElements)
SDREAD(_1int, jintArray, jint, GetIntArrayElements, ReleaseIntArrayElements)
SDREAD(_1long, jlongArray, jlong, GetLongArrayElements, ReleaseLongArrayElements)
SDREAD(_1float, jfloatArray, jfloat, GetFloatArrayElements, ReleaseFloatArrayElements)
SDREAD(_1double, jdoubleArray, jdouble, GetDoubleArrayElements, ReleaseDoubleArrayElements)

JNIEXPORT jboolean LIB(SDwritedata)(JNIEnv *env, jclass cls, jint sdsid, jintArray start,
        jintArray stride, jintArray count, jbyteArray data)
{
    int32 *s = ints32(env, start), *st = ints32(env, stride), *c = ints32(env, count);
    jbyte *b = (*env)->GetByteArrayElements(env, data, NULL);
    intn r = SDwritedata(sdsid, s, st, c, b);
    (*env)->ReleaseByteArrayElements(env, data, b, JNI_ABORT);
    free(s); free(st); free(c);
    return r == FAIL ? JNI_FALSE : JNI_TRUE;
}

/* Sets the ctype field of the HDFCompInfo. */
JNIEXPORT jboolean LIB(SDgetcompress)(JNIEnv *env, jclass cls, jint sdsid, jobject cinfo)
{
    comp_coder_t type = COMP_CODE_NONE;
    comp_info ci;
    jclass c;
    if (SDgetcompinfo(sdsid, &type, &ci) == FAIL)
        return JNI_FALSE;
    c = (*env)->GetObjectClass(env, cinfo);
    (*env)->SetIntField(env, cinfo, (*env)->GetFieldID(env, c, "ctype", "I"), (jint) type);
    return JNI_TRUE;
}

/* Fills chunk_lengths and ctype of the HDFChunkInfo; flags[0] = HDF_NONE/HDF_CHUNK/... */
JNIEXPORT jboolean LIB(SDgetchunkinfo)(JNIEnv *env, jclass cls, jint sdsid, jobject chunk,
        jintArray flags)
{
    HDF_CHUNK_DEF def;
    int32 f = 0;
    jintArray lens;
    jclass c;
    memset(&def, 0, sizeof def);
    if (SDgetchunkinfo(sdsid, &def, &f) == FAIL)
        return JNI_FALSE;
    (*env)->SetIntArrayRegion(env, flags, 0, 1, (jint *) &f);
    lens = (*env)->NewIntArray(env, H4_MAX_VAR_DIMS);
    (*env)->SetIntArrayRegion(env, lens, 0, H4_MAX_VAR_DIMS, (jint *) def.chunk_lengths);
    c = (*env)->GetObjectClass(env, chunk);
    (*env)->SetObjectField(env, chunk, (*env)->GetFieldID(env, c, "chunk_lengths", "[I"), lens);
    (*env)->SetIntField(env, chunk, (*env)->GetFieldID(env, c, "ctype", "I"), (jint) f);
    return JNI_TRUE;
}

/* ---- HDFNativeData: native-order conversions between byte[] and typed arrays (HDFArray) ---- */

#define CONV(T, t, S, jt, jarr, New, SetRegion, GetRegion)                                   \
JNIEXPORT jarr ND(byteTo##T##___3B)(JNIEnv *env, jclass cls, jbyteArray b)                    \
{                                                                                             \
    jsize n = (*env)->GetArrayLength(env, b) / (jsize) sizeof(jt);                            \
    jarr r = (*env)->New(env, n);                                                             \
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);                                    \
    (*env)->SetRegion(env, r, 0, n, (jt *) p);                                                \
    (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT);                                   \
    return r;                                                                                 \
}                                                                                             \
JNIEXPORT jarr ND(byteTo##T##__II_3B)(JNIEnv *env, jclass cls, jint start, jint len,         \
        jbyteArray b)                                                                         \
{                                                                                             \
    jarr r = (*env)->New(env, len);                                                           \
    jbyte *p = (*env)->GetByteArrayElements(env, b, NULL);                                    \
    (*env)->SetRegion(env, r, 0, len, (jt *) (p + start));                                    \
    (*env)->ReleaseByteArrayElements(env, b, p, JNI_ABORT);                                   \
    return r;                                                                                 \
}                                                                                             \
JNIEXPORT jbyteArray ND(t##ToByte__II_3##S)(JNIEnv *env, jclass cls, jint start, jint len,   \
        jarr a)                                                                               \
{                                                                                             \
    jbyteArray r = (*env)->NewByteArray(env, len * (jsize) sizeof(jt));                       \
    jbyte *p = (*env)->GetByteArrayElements(env, r, NULL);                                    \
    (*env)->GetRegion(env, a, start, len, (jt *) p);                                          \
    (*env)->ReleaseByteArrayElements(env, r, p, 0);                                           \
    return r;                                                                                 \
}
CONV(Int, int, I, jint, jintArray, NewIntArray, SetIntArrayRegion, GetIntArrayRegion)
CONV(Short, short, S, jshort, jshortArray, NewShortArray, SetShortArrayRegion, GetShortArrayRegion)
CONV(Long, long, J, jlong, jlongArray, NewLongArray, SetLongArrayRegion, GetLongArrayRegion)
CONV(Float, float, F, jfloat, jfloatArray, NewFloatArray, SetFloatArrayRegion, GetFloatArrayRegion)
CONV(Double, double, D, jdouble, jdoubleArray, NewDoubleArray, SetDoubleArrayRegion, GetDoubleArrayRegion)
