/*
 * Replacement of hdf-java 2.6.1's native libjhdf5 (not served with the Java classes), handing on to
 * Debian's libhdf5 1.10. It holds the natives of ncsa.hdf.hdf5lib.HDF5Constants, HDFNativeData,
 * HDF5LibraryException and the H5 natives reached by the project and by hdf-java's ncsa.hdf.object.h5.
 *
 * hdf-java passes int ids, HDF5 1.10 has 64-bit hid_t: every hid_t that crosses into Java gets a small
 * int handle from the table below (0 stays 0 = H5P_DEFAULT/H5S_ALL, negative stays an error).
 * A negative HDF5 return throws HDF5LibraryException.
 */
#include <jni.h>
#include <hdf5.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#ifndef H5F_SCOPE_DOWN
#define H5F_SCOPE_DOWN 2 /* hdf5 1.6 value; the scope is gone in 1.10 */
#endif

/* ---------- id table ---------- */
static hid_t *tab;
static int cap, live, cur = 1;
static pthread_mutex_t mx = PTHREAD_MUTEX_INITIALIZER;

static jint put(hid_t id)
{
    int i, n;
    pthread_mutex_lock(&mx);
    if (2 * (live + 1) >= cap) {
        n = cap ? 2 * cap : 1024;
        tab = realloc(tab, n * sizeof(hid_t));
        memset(tab + cap, 0, (n - cap) * sizeof(hid_t));
        cap = n;
    }
    for (i = cur; tab[i]; i = i + 1 < cap ? i + 1 : 1)
        ;
    tab[i] = id;
    live++;
    cur = i + 1 < cap ? i + 1 : 1;
    pthread_mutex_unlock(&mx);
    return i;
}

static jint find(hid_t id)
{
    int i, r = 0;
    pthread_mutex_lock(&mx);
    for (i = 1; i < cap && !r; i++)
        if (tab[i] == id) r = i;
    pthread_mutex_unlock(&mx);
    return r;
}

/* handle for an id that may already have one (predefined ids) */
static jint cput(hid_t id)
{
    jint h;
    if (id <= 0) return (jint)id;
    h = find(id);
    return h ? h : put(id);
}

/* HDF5's error stacks are per thread: automatic printing goes off in each thread that calls in */
static void quiet(void)
{
    static __thread int done;
    if (!done) { done = 1; H5Eset_auto2(H5E_DEFAULT, NULL, NULL); }
}

static hid_t H(jint h)
{
    hid_t id = -1;
    quiet();
    if (h <= 0) return h;
    pthread_mutex_lock(&mx);
    if (h < cap && tab[h]) id = tab[h];
    pthread_mutex_unlock(&mx);
    return id;
}

static void drop(jint h)
{
    pthread_mutex_lock(&mx);
    if (h > 0 && h < cap && tab[h]) { tab[h] = 0; live--; }
    pthread_mutex_unlock(&mx);
}

/* ---------- errors ---------- */
static herr_t inner(unsigned n, const H5E_error2_t *d, void *p)
{
    if (n == 0) *(const H5E_error2_t **)p = d;
    return 0;
}

static jint fail(JNIEnv *e, const char *fn)
{
    char msg[512];
    const H5E_error2_t *d = NULL;
    H5Ewalk2(H5E_DEFAULT, H5E_WALK_UPWARD, inner, &d);
    snprintf(msg, sizeof msg, "%s failed%s%s", fn, d && d->desc ? ": " : "", d && d->desc ? d->desc : "");
    (*e)->ThrowNew(e, (*e)->FindClass(e, "ncsa/hdf/hdf5lib/exceptions/HDF5LibraryException"), msg);
    return -1;
}

static jint ck(JNIEnv *e, long long r, const char *fn) { return r < 0 ? fail(e, fn) : (jint)r; }
static jint nid(JNIEnv *e, hid_t id, const char *fn) { return id < 0 ? fail(e, fn) : put(id); }

static int npe(JNIEnv *e, const void *p)
{
    if (!p) (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/NullPointerException"), "argument is null");
    return !p;
}

/* HDF5 strings may hold any bytes: map them one to one onto chars */
static jstring jstr(JNIEnv *e, const char *s, size_t n)
{
    jchar *c = malloc((n + 1) * sizeof(jchar));
    size_t i;
    jstring r;
    for (i = 0; i < n; i++) c[i] = (unsigned char)s[i];
    r = (*e)->NewString(e, c, (jsize)n);
    free(c);
    return r;
}
#define JSTR(e, s) jstr(e, s, strlen(s))

static hsize_t *hs(JNIEnv *e, jbyteArray b) /* byte[] of native longs -> hsize_t[] (NULL stays NULL) */
{
    jsize n;
    hsize_t *r;
    if (!b) return NULL;
    n = (*e)->GetArrayLength(e, b);
    r = malloc(n + sizeof(hsize_t));
    (*e)->GetByteArrayRegion(e, b, 0, n, (jbyte *)r);
    return r;
}

#define FN(ret, name) JNIEXPORT ret JNICALL Java_ncsa_hdf_hdf5lib_H5_##name
#define S(js) const char *s = (*e)->GetStringUTFChars(e, js, NULL)
#define RS(js) (*e)->ReleaseStringUTFChars(e, js, s)

/* ---------- HDF5Constants: every constant is a native of its own, registered in JNI_OnLoad ---------- */
#define HDF5_CONSTANTS(X) \
 X(H5_SZIP_MAX_PIXELS_PER_BLOCK) X(H5_SZIP_NN_OPTION_MASK) X(H5_SZIP_EC_OPTION_MASK) X(H5_SZIP_ALLOW_K13_OPTION_MASK) \
 X(H5_SZIP_CHIP_OPTION_MASK) X(H5D_ALLOC_TIME_DEFAULT) X(H5D_ALLOC_TIME_EARLY) X(H5D_ALLOC_TIME_ERROR) \
 X(H5D_ALLOC_TIME_INCR) X(H5D_ALLOC_TIME_LATE) X(H5D_CHUNKED) X(H5D_COMPACT) X(H5D_CONTIGUOUS) X(H5D_FILL_TIME_ALLOC) \
 X(H5D_FILL_TIME_ERROR) X(H5D_FILL_TIME_NEVER) X(H5D_FILL_VALUE_DEFAULT) X(H5D_FILL_VALUE_ERROR) \
 X(H5D_FILL_VALUE_UNDEFINED) X(H5D_FILL_VALUE_USER_DEFINED) X(H5D_LAYOUT_ERROR) X(H5D_NLAYOUTS) \
 X(H5D_SPACE_STATUS_ALLOCATED) X(H5D_SPACE_STATUS_ERROR) X(H5D_SPACE_STATUS_NOT_ALLOCATED) \
 X(H5D_SPACE_STATUS_PART_ALLOCATED) X(H5E_ALIGNMENT) X(H5E_ALREADYEXISTS) X(H5E_ALREADYINIT) X(H5E_ARGS) X(H5E_ATOM) \
 X(H5E_ATTR) X(H5E_BADATOM) X(H5E_BADFILE) X(H5E_BADGROUP) X(H5E_BADMESG) X(H5E_BADRANGE) X(H5E_BADSELECT) \
 X(H5E_BADSIZE) X(H5E_BADTYPE) X(H5E_BADVALUE) X(H5E_BTREE) X(H5E_CACHE) X(H5E_CALLBACK) X(H5E_CANAPPLY) \
 X(H5E_CANTCLIP) X(H5E_CANTCLOSEFILE) X(H5E_CANTCONVERT) X(H5E_CANTCOPY) X(H5E_CANTCOUNT) X(H5E_CANTCREATE) \
 X(H5E_CANTDEC) X(H5E_CANTDECODE) X(H5E_CANTDELETE) X(H5E_CANTENCODE) X(H5E_CANTFLUSH) X(H5E_CANTFREE) \
 X(H5E_CANTGET) X(H5E_CANTINC) X(H5E_CANTINIT) X(H5E_CANTINSERT) X(H5E_CANTLIST) X(H5E_CANTLOAD) X(H5E_CANTLOCK) \
 X(H5E_CANTNEXT) X(H5E_CANTOPENFILE) X(H5E_CANTOPENOBJ) X(H5E_CANTREGISTER) X(H5E_CANTRELEASE) X(H5E_CANTSELECT) \
 X(H5E_CANTSET) X(H5E_CANTSPLIT) X(H5E_CANTUNLOCK) X(H5E_CLOSEERROR) X(H5E_COMPLEN) X(H5E_DATASET) X(H5E_DATASPACE) \
 X(H5E_DATATYPE) X(H5E_DUPCLASS) X(H5E_EFL) X(H5E_EXISTS) X(H5E_FCNTL) X(H5E_FILE) X(H5E_FILEEXISTS) X(H5E_FILEOPEN) \
 X(H5E_FUNC) X(H5E_HEAP) X(H5E_INTERNAL) X(H5E_IO) X(H5E_LINK) X(H5E_LINKCOUNT) X(H5E_MOUNT) X(H5E_MPI) \
 X(H5E_MPIERRSTR) X(H5E_NOFILTER) X(H5E_NOIDS) X(H5E_NONE_MAJOR) X(H5E_NONE_MINOR) X(H5E_NOSPACE) X(H5E_NOTCACHED) \
 X(H5E_NOTFOUND) X(H5E_NOTHDF5) X(H5E_OHDR) X(H5E_OVERFLOW) X(H5E_PLINE) X(H5E_PLIST) X(H5E_PROTECT) \
 X(H5E_READERROR) X(H5E_REFERENCE) X(H5E_RESOURCE) X(H5E_RS) X(H5E_SEEKERROR) X(H5E_SETLOCAL) X(H5E_STORAGE) \
 X(H5E_SYM) X(H5E_TRUNCATED) X(H5E_TST) X(H5E_UNINITIALIZED) X(H5E_UNSUPPORTED) X(H5E_VERSION) X(H5E_VFL) \
 X(H5E_WALK_DOWNWARD) X(H5E_WALK_UPWARD) X(H5E_WRITEERROR) X(H5F_ACC_CREAT) X(H5F_ACC_DEBUG) X(H5F_ACC_EXCL) \
 X(H5F_ACC_RDONLY) X(H5F_ACC_RDWR) X(H5F_ACC_TRUNC) X(H5F_CLOSE_DEFAULT) X(H5F_CLOSE_SEMI) X(H5F_CLOSE_STRONG) \
 X(H5F_CLOSE_WEAK) X(H5F_OBJ_ALL) X(H5F_OBJ_ATTR) X(H5F_OBJ_DATASET) X(H5F_OBJ_DATATYPE) X(H5F_OBJ_FILE) \
 X(H5F_OBJ_GROUP) X(H5F_OBJ_LOCAL) X(H5F_SCOPE_DOWN) X(H5F_SCOPE_GLOBAL) X(H5F_SCOPE_LOCAL) X(H5F_UNLIMITED) \
 X(H5G_DATASET) X(H5G_GROUP) X(H5G_LINK) X(H5G_LINK_ERROR) X(H5G_LINK_HARD) X(H5G_LINK_SOFT) X(H5G_NLIBTYPES) \
 X(H5G_NTYPES) X(H5G_NUSERTYPES) X(H5G_RESERVED_5) X(H5G_RESERVED_6) X(H5G_RESERVED_7) X(H5G_SAME_LOC) X(H5G_TYPE) \
 X(H5G_UNKNOWN) X(H5I_ATTR) X(H5I_BADID) X(H5I_DATASET) X(H5I_DATASPACE) X(H5I_DATATYPE) X(H5I_FILE) \
 X(H5I_GENPROP_CLS) X(H5I_GENPROP_LST) X(H5I_GROUP) X(H5I_INVALID_HID) X(H5I_REFERENCE) X(H5I_VFL) \
 X(H5P_DATASET_CREATE) X(H5P_DATASET_CREATE_DEFAULT) X(H5P_DATASET_XFER) X(H5P_DATASET_XFER_DEFAULT) X(H5P_DEFAULT) \
 X(H5P_FILE_ACCESS) X(H5P_FILE_ACCESS_DEFAULT) X(H5P_FILE_CREATE) X(H5P_FILE_CREATE_DEFAULT) X(H5P_NO_CLASS) \
 X(H5R_BADTYPE) X(H5R_DATASET_REGION) X(H5R_MAXTYPE) X(H5R_OBJ_REF_BUF_SIZE) X(H5R_OBJECT) X(H5S_ALL) \
 X(H5S_MAX_RANK) X(H5S_NO_CLASS) X(H5S_SCALAR) X(H5S_SEL_ALL) X(H5S_SEL_ERROR) X(H5S_SEL_HYPERSLABS) X(H5S_SEL_N) \
 X(H5S_SEL_NONE) X(H5S_SEL_POINTS) X(H5S_SELECT_AND) X(H5S_SELECT_APPEND) X(H5S_SELECT_INVALID) X(H5S_SELECT_NOOP) \
 X(H5S_SELECT_NOTA) X(H5S_SELECT_NOTB) X(H5S_SELECT_OR) X(H5S_SELECT_PREPEND) X(H5S_SELECT_SET) X(H5S_SELECT_XOR) \
 X(H5S_SIMPLE) X(H5S_UNLIMITED) X(H5T_ALPHA_B16) X(H5T_ALPHA_B32) X(H5T_ALPHA_B64) X(H5T_ALPHA_B8) X(H5T_ALPHA_F32) \
 X(H5T_ALPHA_F64) X(H5T_ALPHA_I16) X(H5T_ALPHA_I32) X(H5T_ALPHA_I64) X(H5T_ALPHA_I8) X(H5T_ALPHA_U16) \
 X(H5T_ALPHA_U32) X(H5T_ALPHA_U64) X(H5T_ALPHA_U8) X(H5T_ARRAY) X(H5T_BITFIELD) X(H5T_BKG_NO) X(H5T_BKG_YES) \
 X(H5T_C_S1) X(H5T_COMPOUND) X(H5T_CONV_CONV) X(H5T_CONV_FREE) X(H5T_CONV_INIT) X(H5T_CSET_ASCII) \
 X(H5T_CSET_ERROR) X(H5T_CSET_RESERVED_10) X(H5T_CSET_RESERVED_11) X(H5T_CSET_RESERVED_12) X(H5T_CSET_RESERVED_13) \
 X(H5T_CSET_RESERVED_14) X(H5T_CSET_RESERVED_15) X(H5T_CSET_RESERVED_2) X(H5T_CSET_RESERVED_3) \
 X(H5T_CSET_RESERVED_4) X(H5T_CSET_RESERVED_5) X(H5T_CSET_RESERVED_6) X(H5T_CSET_RESERVED_7) X(H5T_CSET_RESERVED_8) \
 X(H5T_CSET_RESERVED_9) X(H5T_DIR_ASCEND) X(H5T_DIR_DEFAULT) X(H5T_DIR_DESCEND) X(H5T_ENUM) X(H5T_FLOAT) \
 X(H5T_FORTRAN_S1) X(H5T_IEEE_F32BE) X(H5T_IEEE_F32LE) X(H5T_IEEE_F64BE) X(H5T_IEEE_F64LE) X(H5T_INTEGER) \
 X(H5T_INTEL_B16) X(H5T_INTEL_B32) X(H5T_INTEL_B64) X(H5T_INTEL_B8) X(H5T_INTEL_F32) X(H5T_INTEL_F64) \
 X(H5T_INTEL_I16) X(H5T_INTEL_I32) X(H5T_INTEL_I64) X(H5T_INTEL_I8) X(H5T_INTEL_U16) X(H5T_INTEL_U32) \
 X(H5T_INTEL_U64) X(H5T_INTEL_U8) X(H5T_MIPS_B16) X(H5T_MIPS_B32) X(H5T_MIPS_B64) X(H5T_MIPS_B8) X(H5T_MIPS_F32) \
 X(H5T_MIPS_F64) X(H5T_MIPS_I16) X(H5T_MIPS_I32) X(H5T_MIPS_I64) X(H5T_MIPS_I8) X(H5T_MIPS_U16) X(H5T_MIPS_U32) \
 X(H5T_MIPS_U64) X(H5T_MIPS_U8) X(H5T_NATIVE_B16) X(H5T_NATIVE_B32) X(H5T_NATIVE_B64) X(H5T_NATIVE_B8) \
 X(H5T_NATIVE_CHAR) X(H5T_NATIVE_DOUBLE) X(H5T_NATIVE_FLOAT) X(H5T_NATIVE_HADDR) X(H5T_NATIVE_HBOOL) \
 X(H5T_NATIVE_HERR) X(H5T_NATIVE_HSIZE) X(H5T_NATIVE_HSSIZE) X(H5T_NATIVE_INT) X(H5T_NATIVE_INT_FAST16) \
 X(H5T_NATIVE_INT_FAST32) X(H5T_NATIVE_INT_FAST64) X(H5T_NATIVE_INT_FAST8) X(H5T_NATIVE_INT_LEAST16) \
 X(H5T_NATIVE_INT_LEAST32) X(H5T_NATIVE_INT_LEAST64) X(H5T_NATIVE_INT_LEAST8) X(H5T_NATIVE_INT16) \
 X(H5T_NATIVE_INT32) X(H5T_NATIVE_INT64) X(H5T_NATIVE_INT8) X(H5T_NATIVE_LDOUBLE) X(H5T_NATIVE_LLONG) \
 X(H5T_NATIVE_LONG) X(H5T_NATIVE_OPAQUE) X(H5T_NATIVE_SCHAR) X(H5T_NATIVE_SHORT) X(H5T_NATIVE_UCHAR) \
 X(H5T_NATIVE_UINT) X(H5T_NATIVE_UINT_FAST16) X(H5T_NATIVE_UINT_FAST32) X(H5T_NATIVE_UINT_FAST64) \
 X(H5T_NATIVE_UINT_FAST8) X(H5T_NATIVE_UINT_LEAST16) X(H5T_NATIVE_UINT_LEAST32) X(H5T_NATIVE_UINT_LEAST64) \
 X(H5T_NATIVE_UINT_LEAST8) X(H5T_NATIVE_UINT16) X(H5T_NATIVE_UINT32) X(H5T_NATIVE_UINT64) X(H5T_NATIVE_UINT8) \
 X(H5T_NATIVE_ULLONG) X(H5T_NATIVE_ULONG) X(H5T_NATIVE_USHORT) X(H5T_NCLASSES) X(H5T_NO_CLASS) X(H5T_NORM_ERROR) \
 X(H5T_NORM_IMPLIED) X(H5T_NORM_MSBSET) X(H5T_NORM_NONE) X(H5T_NPAD) X(H5T_NSGN) X(H5T_OPAQUE) \
 X(H5T_OPAQUE_TAG_MAX) X(H5T_ORDER_BE) X(H5T_ORDER_ERROR) X(H5T_ORDER_LE) X(H5T_ORDER_NONE) X(H5T_ORDER_VAX) \
 X(H5T_PAD_BACKGROUND) X(H5T_PAD_ERROR) X(H5T_PAD_ONE) X(H5T_PAD_ZERO) X(H5T_PERS_DONTCARE) X(H5T_PERS_HARD) \
 X(H5T_PERS_SOFT) X(H5T_REFERENCE) X(H5T_SGN_2) X(H5T_SGN_ERROR) X(H5T_SGN_NONE) X(H5T_STD_B16BE) \
 X(H5T_STD_B16LE) X(H5T_STD_B32BE) X(H5T_STD_B32LE) X(H5T_STD_B64BE) X(H5T_STD_B64LE) X(H5T_STD_B8BE) \
 X(H5T_STD_B8LE) X(H5T_STD_I16BE) X(H5T_STD_I16LE) X(H5T_STD_I32BE) X(H5T_STD_I32LE) X(H5T_STD_I64BE) \
 X(H5T_STD_I64LE) X(H5T_STD_I8BE) X(H5T_STD_I8LE) X(H5T_STD_REF_DSETREG) X(H5T_STD_REF_OBJ) X(H5T_STD_U16BE) \
 X(H5T_STD_U16LE) X(H5T_STD_U32BE) X(H5T_STD_U32LE) X(H5T_STD_U64BE) X(H5T_STD_U64LE) X(H5T_STD_U8BE) \
 X(H5T_STD_U8LE) X(H5T_STR_ERROR) X(H5T_STR_NULLPAD) X(H5T_STR_NULLTERM) X(H5T_STR_RESERVED_10) \
 X(H5T_STR_RESERVED_11) X(H5T_STR_RESERVED_12) X(H5T_STR_RESERVED_13) X(H5T_STR_RESERVED_14) \
 X(H5T_STR_RESERVED_15) X(H5T_STR_RESERVED_3) X(H5T_STR_RESERVED_4) X(H5T_STR_RESERVED_5) X(H5T_STR_RESERVED_6) \
 X(H5T_STR_RESERVED_7) X(H5T_STR_RESERVED_8) X(H5T_STR_RESERVED_9) X(H5T_STR_SPACEPAD) X(H5T_STRING) X(H5T_TIME) \
 X(H5T_UNIX_D32BE) X(H5T_UNIX_D32LE) X(H5T_UNIX_D64BE) X(H5T_UNIX_D64LE) X(H5T_VARIABLE) X(H5T_VLEN) \
 X(H5Z_CB_CONT) X(H5Z_CB_ERROR) X(H5Z_CB_FAIL) X(H5Z_CB_NO) X(H5Z_DISABLE_EDC) X(H5Z_ENABLE_EDC) X(H5Z_ERROR_EDC) \
 X(H5Z_FILTER_DEFLATE) X(H5Z_FILTER_ERROR) X(H5Z_FILTER_FLETCHER32) X(H5Z_FILTER_MAX) X(H5Z_FILTER_NONE) \
 X(H5Z_FILTER_RESERVED) X(H5Z_FILTER_SHUFFLE) X(H5Z_FILTER_SZIP) X(H5Z_FLAG_DEFMASK) X(H5Z_FLAG_INVMASK) \
 X(H5Z_FLAG_MANDATORY) X(H5Z_FLAG_OPTIONAL) X(H5Z_FLAG_REVERSE) X(H5Z_FLAG_SKIP_EDC) X(H5Z_MAX_NFILTERS) \
 X(H5Z_NO_EDC) X(H5Z_FILTER_CONFIG_ENCODE_ENABLED) X(H5Z_FILTER_CONFIG_DECODE_ENABLED)

/* ids (hid_t: type, property list class, error class ids ...) get handles, other values go as they are */
#define CONST_FN(n) static jint k_##n(JNIEnv *e, jclass c) \
    { return _Generic((n), hid_t: cput((hid_t)(n)), default: (jint)(n)); }
#define CONST_REG(n) { #n, "()I", (void *)k_##n },
HDF5_CONSTANTS(CONST_FN)
static JNINativeMethod constants[] = { HDF5_CONSTANTS(CONST_REG) };

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved)
{
    JNIEnv *e;
    jclass c;
    if ((*vm)->GetEnv(vm, (void **)&e, JNI_VERSION_1_6) != JNI_OK) return JNI_ERR;
    c = (*e)->FindClass(e, "ncsa/hdf/hdf5lib/HDF5Constants");
    if (!c || (*e)->RegisterNatives(e, c, constants, sizeof constants / sizeof constants[0]) < 0) return JNI_ERR;
    return JNI_VERSION_1_6;
}

/* ---------- HDFNativeData: native-order conversions between byte[] and other arrays ---------- */
#define NDATA(T, t, JT, A, SIG) \
JNIEXPORT A JNICALL Java_ncsa_hdf_hdf5lib_HDFNativeData_byteTo##T##__II_3B(JNIEnv *e, jclass k, jint s, jint n, jbyteArray d) \
{   A r = NULL; JT *b; \
    if (npe(e, d)) return NULL; \
    b = malloc(n * sizeof(JT) + 1); \
    (*e)->GetByteArrayRegion(e, d, s, n * sizeof(JT), (jbyte *)b); \
    if (!(*e)->ExceptionCheck(e) && (r = (*e)->New##T##Array(e, n))) (*e)->Set##T##ArrayRegion(e, r, 0, n, b); \
    free(b); return r; } \
JNIEXPORT A JNICALL Java_ncsa_hdf_hdf5lib_HDFNativeData_byteTo##T##___3B(JNIEnv *e, jclass k, jbyteArray d) \
{   if (npe(e, d)) return NULL; \
    return Java_ncsa_hdf_hdf5lib_HDFNativeData_byteTo##T##__II_3B(e, k, 0, (*e)->GetArrayLength(e, d) / sizeof(JT), d); } \
JNIEXPORT jbyteArray JNICALL Java_ncsa_hdf_hdf5lib_HDFNativeData_##t##ToByte__II_3##SIG(JNIEnv *e, jclass k, jint s, jint n, A d) \
{   jbyteArray r = NULL; JT *b; \
    if (npe(e, d)) return NULL; \
    b = malloc(n * sizeof(JT) + 1); \
    (*e)->Get##T##ArrayRegion(e, d, s, n, b); \
    if (!(*e)->ExceptionCheck(e) && (r = (*e)->NewByteArray(e, n * sizeof(JT)))) \
        (*e)->SetByteArrayRegion(e, r, 0, n * sizeof(JT), (jbyte *)b); \
    free(b); return r; } \
JNIEXPORT jbyteArray JNICALL Java_ncsa_hdf_hdf5lib_HDFNativeData_##t##ToByte__##SIG(JNIEnv *e, jclass k, JT v) \
{   jbyteArray r = (*e)->NewByteArray(e, sizeof v); \
    if (r) (*e)->SetByteArrayRegion(e, r, 0, sizeof v, (jbyte *)&v); \
    return r; }
NDATA(Int, int, jint, jintArray, I)
NDATA(Short, short, jshort, jshortArray, S)
NDATA(Long, long, jlong, jlongArray, J)
NDATA(Float, float, jfloat, jfloatArray, F)
NDATA(Double, double, jdouble, jdoubleArray, D)

JNIEXPORT jbyteArray JNICALL Java_ncsa_hdf_hdf5lib_HDFNativeData_byteToByte__B(JNIEnv *e, jclass k, jbyte v)
{
    jbyteArray r = (*e)->NewByteArray(e, 1);
    if (r) (*e)->SetByteArrayRegion(e, r, 0, 1, &v);
    return r;
}

/* ---------- HDF5LibraryException ---------- */
static herr_t errnum(unsigned n, const H5E_error2_t *d, void *p)
{
    if (n == 0) { ((hid_t *)p)[0] = d->maj_num; ((hid_t *)p)[1] = d->min_num; }
    return 0;
}

static jint topError(int minor)
{
    hid_t m[2] = { H5E_NONE_MAJOR, H5E_NONE_MINOR };
    H5Ewalk2(H5E_DEFAULT, H5E_WALK_UPWARD, errnum, m);
    return cput(m[minor]);
}

JNIEXPORT jint JNICALL Java_ncsa_hdf_hdf5lib_exceptions_HDF5LibraryException_getMajorErrorNumber(JNIEnv *e, jobject o)
{ return topError(0); }
JNIEXPORT jint JNICALL Java_ncsa_hdf_hdf5lib_exceptions_HDF5LibraryException_getMinorErrorNumber(JNIEnv *e, jobject o)
{ return topError(1); }

JNIEXPORT void JNICALL Java_ncsa_hdf_hdf5lib_exceptions_HDF5LibraryException_printStackTrace0(JNIEnv *e, jobject o, jstring f)
{
    FILE *out = stderr;
    if (f) { S(f); out = fopen(s, "a+"); RS(f); }
    if (!out) return;
    H5Eprint2(H5E_DEFAULT, out);
    if (out != stderr) fclose(out);
}

/* ---------- H5: library ---------- */
FN(jint, H5open)(JNIEnv *e, jclass k) { return ck(e, H5open(), "H5open"); }
/* a failure here makes H5's static initializer exit the JVM; HDF5 may already run for HDF-EOS5: ignore it */
FN(jint, H5dont_1atexit)(JNIEnv *e, jclass k) { H5dont_atexit(); return 0; }
FN(jint, H5error_1off)(JNIEnv *e, jclass k) { return ck(e, H5Eset_auto2(H5E_DEFAULT, NULL, NULL), "H5Eset_auto2"); }
FN(jint, H5check_1version)(JNIEnv *e, jclass k, jint a, jint b, jint c) { return ck(e, H5check_version(a, b, c), "H5check_version"); }

/* HDFNativeData's static initializer asks this of H5P_DEFAULT and ignores the failure */
FN(jint, H5Pget_1version)(JNIEnv *e, jclass k, jint p, jintArray v)
{
    unsigned m[4];
    jint j[4];
    herr_t r;
    if (npe(e, v)) return -1;
    r = H5Pget_version(H(p), &m[0], &m[1], &m[2], &m[3]);
    j[0] = m[0], j[1] = m[1], j[2] = m[2], j[3] = m[3];
    if (r >= 0) (*e)->SetIntArrayRegion(e, v, 0, 4, j);
    return ck(e, r, "H5Pget_version");
}

FN(jint, H5get_1libversion)(JNIEnv *e, jclass k, jintArray v)
{
    unsigned m[3];
    jint j[3];
    herr_t r;
    if (npe(e, v)) return -1;
    r = H5get_libversion(&m[0], &m[1], &m[2]);
    j[0] = m[0], j[1] = m[1], j[2] = m[2];
    if (r >= 0) (*e)->SetIntArrayRegion(e, v, 0, 3, j);
    return ck(e, r, "H5get_libversion");
}

/* ---------- simple forms ---------- */
#define I1(name, f) FN(jint, name)(JNIEnv *e, jclass k, jint a) { return ck(e, f(H(a)), #f); }
#define I2(name, f) FN(jint, name)(JNIEnv *e, jclass k, jint a, jint b) { return ck(e, f(H(a), b), #f); }
#define N1(name, f) FN(jint, name)(JNIEnv *e, jclass k, jint a) { return nid(e, f(H(a)), #f); }
#define C1(name, f) FN(jint, name)(JNIEnv *e, jclass k, jint a) \
    { herr_t r = f(H(a)); if (r >= 0) drop(a); return ck(e, r, #f); }
#define Z1(name, f) FN(jboolean, name)(JNIEnv *e, jclass k, jint a) \
    { htri_t r = f(H(a)); if (r < 0) fail(e, #f); return r > 0; }

C1(_1H5Aclose, H5Aclose)
C1(_1H5Dclose, H5Dclose)
C1(_1H5Fclose, H5Fclose)
C1(_1H5Gclose, H5Gclose)
C1(_1H5Pclose, H5Pclose)
C1(_1H5Sclose, H5Sclose)
C1(_1H5Tclose, H5Tclose)
N1(_1H5Aget_1space, H5Aget_space)
N1(_1H5Aget_1type, H5Aget_type)
N1(_1H5Dget_1space, H5Dget_space)
N1(_1H5Dget_1type, H5Dget_type)
N1(_1H5Dget_1create_1plist, H5Dget_create_plist)
N1(_1H5Pcreate, H5Pcreate)
N1(_1H5Tcopy, H5Tcopy)
N1(_1H5Tget_1super, H5Tget_super)
N1(_1H5Tenum_1create, H5Tenum_create)
I1(H5Pget_1layout, H5Pget_layout)
I1(H5Pget_1nfilters, H5Pget_nfilters)
I1(H5Pget_1external_1count, H5Pget_external_count)
I1(H5Sget_1simple_1extent_1ndims, H5Sget_simple_extent_ndims)
I1(H5Tget_1array_1ndims, H5Tget_array_ndims)
I1(H5Tget_1class, H5Tget_class)
I1(H5Tget_1nmembers, H5Tget_nmembers)
I1(H5Tget_1sign, H5Tget_sign)
I1(H5Tget_1strpad, H5Tget_strpad)
I1(H5Iget_1type, H5Iget_type)
I2(H5Fflush, H5Fflush)
I2(H5Pset_1deflate, H5Pset_deflate)
I2(H5Pset_1layout, H5Pset_layout)
I2(H5Tset_1order, H5Tset_order)
I2(H5Tset_1sign, H5Tset_sign)
I2(H5Tset_1strpad, H5Tset_strpad)
Z1(H5Tis_1variable_1str, H5Tis_variable_str)

FN(jint, _1H5Tget_1member_1type)(JNIEnv *e, jclass k, jint t, jint i) { return nid(e, H5Tget_member_type(H(t), i), "H5Tget_member_type"); }
FN(jint, _1H5Tget_1native_1type)(JNIEnv *e, jclass k, jint t, jint d) { return nid(e, H5Tget_native_type(H(t), d), "H5Tget_native_type"); }
FN(jint, _1H5Tcreate)(JNIEnv *e, jclass k, jint c, jint n) { return nid(e, H5Tcreate(c, n < 0 ? H5T_VARIABLE : (size_t)n), "H5Tcreate"); }
FN(jint, H5Tset_1size)(JNIEnv *e, jclass k, jint t, jint n) { return ck(e, H5Tset_size(H(t), n < 0 ? H5T_VARIABLE : (size_t)n), "H5Tset_size"); }
FN(jint, H5Tget_1size)(JNIEnv *e, jclass k, jint t) { size_t n = H5Tget_size(H(t)); return n ? (jint)n : fail(e, "H5Tget_size"); }
FN(jint, H5Zget_1filter_1info)(JNIEnv *e, jclass k, jint f)
{
    unsigned int flags = 0;
    herr_t r = H5Zget_filter_info(f, &flags);
    return r < 0 ? fail(e, "H5Zget_filter_info") : (jint)flags;
}

FN(jboolean, H5Tequal)(JNIEnv *e, jclass k, jint a, jint b)
{
    htri_t r = H5Tequal(H(a), H(b));
    if (r < 0) fail(e, "H5Tequal");
    return r > 0;
}

FN(jboolean, H5Tdetect_1class)(JNIEnv *e, jclass k, jint a, jint c)
{
    htri_t r = H5Tdetect_class(H(a), c);
    if (r < 0) fail(e, "H5Tdetect_class");
    return r > 0;
}

/* ---------- files ---------- */
FN(jint, _1H5Fopen)(JNIEnv *e, jclass k, jstring n, jint flags, jint fapl)
{
    hid_t id;
    hid_t p = H(fapl);
    if (npe(e, n)) return -1;
    S(n);
    id = H5Fopen(s, flags, p);
    RS(n);
    return nid(e, id, "H5Fopen");
}

FN(jint, _1H5Fcreate)(JNIEnv *e, jclass k, jstring n, jint flags, jint fcpl, jint fapl)
{
    hid_t id;
    hid_t c = H(fcpl), a = H(fapl);
    if (npe(e, n)) return -1;
    S(n);
    id = H5Fcreate(s, flags, c, a);
    RS(n);
    return nid(e, id, "H5Fcreate");
}

FN(jboolean, H5Fis_1hdf5)(JNIEnv *e, jclass k, jstring n)
{
    htri_t r;
    quiet();
    if (npe(e, n)) return 0;
    S(n);
    r = H5Fis_hdf5(s);
    RS(n);
    if (r < 0) fail(e, "H5Fis_hdf5");
    return r > 0;
}

/* Only the objects that crossed into Java: those the HDF-EOS5 library opens on the same file stay its own. */
static int fobjs(JNIEnv *e, jint f, jint types, jint *out)
{
    ssize_t n = H5Fget_obj_count(H(f), types), i;
    hid_t *ids;
    int c = 0;
    jint h;
    if (n < 0) return fail(e, "H5Fget_obj_count");
    ids = malloc((n + 1) * sizeof(hid_t));
    n = H5Fget_obj_ids(H(f), types, n, ids);
    for (i = 0; i < n; i++)
        if ((h = find(ids[i]))) { if (out) out[c] = h; c++; }
    free(ids);
    return n < 0 ? fail(e, "H5Fget_obj_ids") : c;
}

FN(jint, H5Fget_1obj_1count)(JNIEnv *e, jclass k, jint f, jint types) { return fobjs(e, f, types, NULL); }

FN(jint, H5Fget_1obj_1ids)(JNIEnv *e, jclass k, jint f, jint types, jint max, jintArray ids)
{
    jint *h;
    int n;
    if (npe(e, ids)) return -1;
    h = malloc((fobjs(e, f, types, NULL) + 1) * sizeof(jint));
    n = (*e)->ExceptionCheck(e) ? -1 : fobjs(e, f, types, h);
    if (n > max) n = max;
    if (n > (*e)->GetArrayLength(e, ids)) n = (*e)->GetArrayLength(e, ids);
    if (n > 0) (*e)->SetIntArrayRegion(e, ids, 0, n, h);
    free(h);
    return n;
}

/* ---------- groups and links (1.6-style calls on the 1.8+ API) ---------- */
FN(jint, _1H5Gcreate)(JNIEnv *e, jclass k, jint loc, jstring n, jint hint)
{
    hid_t id, l = H(loc);
    if (npe(e, n)) return -1;
    S(n);
    id = H5Gcreate2(l, s, H5P_DEFAULT, H5P_DEFAULT, H5P_DEFAULT);
    RS(n);
    return nid(e, id, "H5Gcreate2");
}

FN(jint, _1H5Gopen)(JNIEnv *e, jclass k, jint loc, jstring n)
{
    hid_t id, l = H(loc);
    if (npe(e, n)) return -1;
    S(n);
    id = H5Gopen2(l, s, H5P_DEFAULT);
    RS(n);
    return nid(e, id, "H5Gopen2");
}

FN(jint, H5Gget_1num_1objs)(JNIEnv *e, jclass k, jint loc, jlongArray num)
{
    H5G_info_t gi;
    jlong n;
    herr_t r;
    if (npe(e, num)) return -1;
    r = H5Gget_info(H(loc), &gi);
    n = (jlong)gi.nlinks;
    if (r >= 0) (*e)->SetLongArrayRegion(e, num, 0, 1, &n);
    return ck(e, r, "H5Gget_info");
}

/* H5G_obj_t of the link name under loc: the object's type for hard links, H5G_LINK/H5G_UDLINK else */
static int gtype(hid_t loc, const char *name, haddr_t *addr)
{
    H5L_info_t li;
    H5O_info_t oi;
    if (addr) *addr = 0;
    if (H5Lget_info(loc, name, &li, H5P_DEFAULT) < 0) return -2;
    if (li.type == H5L_TYPE_SOFT) return H5G_LINK;
    if (li.type != H5L_TYPE_HARD) return H5G_UDLINK;
    if (addr) *addr = li.u.address;
    if (H5Oget_info_by_name2(loc, name, &oi, H5O_INFO_BASIC, H5P_DEFAULT) < 0) return -2;
    return (int)oi.type; /* H5O_TYPE_GROUP/DATASET/NAMED_DATATYPE have the values of H5G_GROUP/DATASET/TYPE */
}

static char *linkname(hid_t loc, hsize_t idx)
{
    ssize_t n = H5Lget_name_by_idx(loc, ".", H5_INDEX_NAME, H5_ITER_INC, idx, NULL, 0, H5P_DEFAULT);
    char *b;
    if (n < 0) return NULL;
    b = malloc(n + 1);
    H5Lget_name_by_idx(loc, ".", H5_INDEX_NAME, H5_ITER_INC, idx, b, n + 1, H5P_DEFAULT);
    return b;
}

FN(jint, H5Gget_1objtype_1by_1idx)(JNIEnv *e, jclass k, jint loc, jlong idx)
{
    hid_t l = H(loc);
    char *n = linkname(l, idx);
    int t = n ? gtype(l, n, NULL) : -2;
    free(n);
    return t == -2 ? fail(e, "H5Gget_objtype_by_idx") : t;
}

FN(jlong, H5Gget_1objname_1by_1idx)(JNIEnv *e, jclass k, jint loc, jlong idx, jobjectArray name, jlong size)
{
    char *b;
    ssize_t n;
    if (npe(e, name)) return -1;
    b = calloc(size + 1, 1);
    n = H5Lget_name_by_idx(H(loc), ".", H5_INDEX_NAME, H5_ITER_INC, idx, b, size + 1, H5P_DEFAULT);
    if (n >= 0) (*e)->SetObjectArrayElement(e, name, 0, JSTR(e, b));
    free(b);
    return n < 0 ? fail(e, "H5Lget_name_by_idx") : n;
}

struct members { JNIEnv *e; jobjectArray names; jint *types; jlong *refs; int n, max; };

static herr_t member(hid_t g, const char *name, const H5L_info_t *li, void *p)
{
    struct members *m = p;
    haddr_t a;
    if (m->n >= m->max) return 1;
    (*m->e)->SetObjectArrayElement(m->e, m->names, m->n, JSTR(m->e, name));
    m->types[m->n] = gtype(g, name, &a);
    if (m->types[m->n] == -2) m->types[m->n] = H5G_UNKNOWN;
    m->refs[m->n++] = (jlong)a;
    return 0;
}

FN(jint, H5Gget_1obj_1info_1all)(JNIEnv *e, jclass k, jint loc, jstring gname, jobjectArray names, jintArray types,
                                 jlongArray refs, jint n)
{
    struct members m = { e, names, NULL, NULL, 0, n };
    hid_t g, l = H(loc);
    herr_t r = -1;
    if (npe(e, gname) || npe(e, names) || npe(e, types) || npe(e, refs)) return -1;
    S(gname);
    g = H5Gopen2(l, s, H5P_DEFAULT);
    RS(gname);
    if (g < 0) return fail(e, "H5Gopen2");
    m.types = calloc(n + 1, sizeof(jint));
    m.refs = calloc(n + 1, sizeof(jlong));
    r = H5Literate(g, H5_INDEX_NAME, H5_ITER_INC, NULL, member, &m);
    H5Gclose(g);
    (*e)->SetIntArrayRegion(e, types, 0, m.n, m.types);
    (*e)->SetLongArrayRegion(e, refs, 0, m.n, m.refs);
    free(m.types);
    free(m.refs);
    return r < 0 ? fail(e, "H5Literate") : m.n;
}

FN(jint, H5Gget_1objinfo)(JNIEnv *e, jclass k, jint loc, jstring name, jboolean follow, jlongArray fileno,
                          jlongArray objno, jintArray link_info, jlongArray mtime)
{
    H5L_info_t li;
    H5O_info_t oi;
    jlong fno[2] = { 0, 0 }, ono[2] = { 0, 0 }, mt = 0;
    jint info[3] = { 0, H5G_LINK, 0 };
    hid_t l = H(loc);
    herr_t r;
    if (npe(e, name) || npe(e, fileno) || npe(e, objno) || npe(e, link_info) || npe(e, mtime)) return -1;
    S(name);
    r = H5Lget_info(l, s, &li, H5P_DEFAULT);
    if (r >= 0 && (follow || li.type == H5L_TYPE_HARD)) {
        r = H5Oget_info_by_name2(l, s, &oi, H5O_INFO_BASIC | H5O_INFO_TIME, H5P_DEFAULT);
        fno[0] = oi.fileno, ono[0] = (jlong)oi.addr, mt = oi.mtime;
        info[0] = oi.rc, info[1] = oi.type;
    } else if (r >= 0) {
        info[1] = li.type == H5L_TYPE_SOFT ? H5G_LINK : H5G_UDLINK, info[2] = (jint)li.u.val_size;
    }
    RS(name);
    if (r < 0) return fail(e, "H5Gget_objinfo");
    (*e)->SetLongArrayRegion(e, fileno, 0, 2, fno);
    (*e)->SetLongArrayRegion(e, objno, 0, 2, ono);
    (*e)->SetIntArrayRegion(e, link_info, 0, 3, info);
    (*e)->SetLongArrayRegion(e, mtime, 0, 1, &mt);
    return 0;
}

FN(jint, H5Gget_1linkval)(JNIEnv *e, jclass k, jint loc, jstring name, jint size, jobjectArray value)
{
    char *b;
    herr_t r;
    hid_t l = H(loc);
    if (npe(e, name) || npe(e, value)) return -1;
    b = calloc(size + 1, 1);
    S(name);
    r = H5Lget_val(l, s, b, size, H5P_DEFAULT);
    RS(name);
    if (r >= 0) (*e)->SetObjectArrayElement(e, value, 0, JSTR(e, b));
    free(b);
    return ck(e, r, "H5Lget_val");
}

FN(jint, H5Glink)(JNIEnv *e, jclass k, jint loc, jint type, jstring cur, jstring dst)
{
    const char *c, *d;
    hid_t l = H(loc);
    herr_t r;
    if (npe(e, cur) || npe(e, dst)) return -1;
    c = (*e)->GetStringUTFChars(e, cur, NULL);
    d = (*e)->GetStringUTFChars(e, dst, NULL);
    r = type == H5G_LINK_SOFT ? H5Lcreate_soft(c, l, d, H5P_DEFAULT, H5P_DEFAULT)
                              : H5Lcreate_hard(l, c, H5L_SAME_LOC, d, H5P_DEFAULT, H5P_DEFAULT);
    (*e)->ReleaseStringUTFChars(e, cur, c);
    (*e)->ReleaseStringUTFChars(e, dst, d);
    return ck(e, r, "H5Glink");
}

FN(jint, H5Gmove)(JNIEnv *e, jclass k, jint loc, jstring src, jstring dst)
{
    const char *a, *b;
    hid_t l = H(loc);
    herr_t r;
    if (npe(e, src) || npe(e, dst)) return -1;
    a = (*e)->GetStringUTFChars(e, src, NULL);
    b = (*e)->GetStringUTFChars(e, dst, NULL);
    r = H5Lmove(l, a, H5L_SAME_LOC, b, H5P_DEFAULT, H5P_DEFAULT);
    (*e)->ReleaseStringUTFChars(e, src, a);
    (*e)->ReleaseStringUTFChars(e, dst, b);
    return ck(e, r, "H5Lmove");
}

FN(jint, H5Gunlink)(JNIEnv *e, jclass k, jint loc, jstring name)
{
    hid_t l = H(loc);
    herr_t r;
    if (npe(e, name)) return -1;
    S(name);
    r = H5Ldelete(l, s, H5P_DEFAULT);
    RS(name);
    return ck(e, r, "H5Ldelete");
}

/* ---------- attributes ---------- */
FN(jint, _1H5Acreate)(JNIEnv *e, jclass k, jint loc, jstring name, jint type, jint space, jint acpl)
{
    hid_t id, l = H(loc), t = H(type), sp = H(space), p = H(acpl);
    if (npe(e, name)) return -1;
    S(name);
    id = H5Acreate2(l, s, t, sp, p, H5P_DEFAULT);
    RS(name);
    return nid(e, id, "H5Acreate2");
}

FN(jint, _1H5Aopen_1name)(JNIEnv *e, jclass k, jint loc, jstring name)
{
    hid_t id, l = H(loc);
    if (npe(e, name)) return -1;
    S(name);
    id = H5Aopen(l, s, H5P_DEFAULT);
    RS(name);
    return nid(e, id, "H5Aopen");
}

/* creation order as the 1.6 call, name order where the object tracks no creation order */
FN(jint, _1H5Aopen_1idx)(JNIEnv *e, jclass k, jint loc, jint idx)
{
    hid_t l = H(loc);
    hid_t id = H5Aopen_by_idx(l, ".", H5_INDEX_CRT_ORDER, H5_ITER_INC, idx, H5P_DEFAULT, H5P_DEFAULT);
    if (id < 0) id = H5Aopen_by_idx(l, ".", H5_INDEX_NAME, H5_ITER_INC, idx, H5P_DEFAULT, H5P_DEFAULT);
    return nid(e, id, "H5Aopen_by_idx");
}

FN(jint, H5Aget_1num_1attrs)(JNIEnv *e, jclass k, jint loc)
{
    H5O_info_t oi;
    return H5Oget_info2(H(loc), &oi, H5O_INFO_NUM_ATTRS) < 0 ? fail(e, "H5Oget_info2") : (jint)oi.num_attrs;
}

FN(jint, H5Adelete)(JNIEnv *e, jclass k, jint loc, jstring name)
{
    hid_t l = H(loc);
    herr_t r;
    if (npe(e, name)) return -1;
    S(name);
    r = H5Adelete(l, s);
    RS(name);
    return ck(e, r, "H5Adelete");
}

FN(jlong, H5Aget_1name)(JNIEnv *e, jclass k, jint a, jlong size, jobjectArray name)
{
    char *b;
    ssize_t n;
    if (npe(e, name)) return -1;
    b = calloc(size + 1, 1);
    n = H5Aget_name(H(a), size + 1, b);
    if (n >= 0) (*e)->SetObjectArrayElement(e, name, 0, JSTR(e, b));
    free(b);
    return n < 0 ? fail(e, "H5Aget_name") : n;
}

/* byte/short/int/long/float/double arrays straight to and from HDF5 */
static jint arw(JNIEnv *e, int wr, jint aid, jint mtype, jarray buf)
{
    hid_t a = H(aid), t = H(mtype);
    void *p;
    herr_t r;
    if (npe(e, buf)) return -1;
    p = (*e)->GetPrimitiveArrayCritical(e, buf, NULL);
    r = wr ? H5Awrite(a, t, p) : H5Aread(a, t, p);
    (*e)->ReleasePrimitiveArrayCritical(e, buf, p, wr ? JNI_ABORT : 0);
    return ck(e, r, wr ? "H5Awrite" : "H5Aread");
}
FN(jint, H5Aread)(JNIEnv *e, jclass k, jint a, jint t, jbyteArray b) { return arw(e, 0, a, t, b); }
FN(jint, H5Awrite)(JNIEnv *e, jclass k, jint a, jint t, jbyteArray b) { return arw(e, 1, a, t, b); }

static jint drw(JNIEnv *e, int wr, jint did, jint mtype, jint mspace, jint fspace, jint xfer, jarray buf)
{
    hid_t d = H(did), t = H(mtype), ms = H(mspace), fs = H(fspace), x = H(xfer);
    void *p;
    herr_t r;
    if (npe(e, buf)) return -1;
    p = (*e)->GetPrimitiveArrayCritical(e, buf, NULL);
    r = wr ? H5Dwrite(d, t, ms, fs, x, p) : H5Dread(d, t, ms, fs, x, p);
    (*e)->ReleasePrimitiveArrayCritical(e, buf, p, wr ? JNI_ABORT : 0);
    return ck(e, r, wr ? "H5Dwrite" : "H5Dread");
}
#define DRW(sfx, A) \
FN(jint, H5Dread##sfx)(JNIEnv *e, jclass k, jint d, jint t, jint m, jint f, jint x, A b, jboolean pin) \
    { return drw(e, 0, d, t, m, f, x, b); } \
FN(jint, H5Dwrite##sfx)(JNIEnv *e, jclass k, jint d, jint t, jint m, jint f, jint x, A b, jboolean pin) \
    { return drw(e, 1, d, t, m, f, x, b); }
DRW(, jbyteArray)
DRW(_1short, jshortArray)
DRW(_1int, jintArray)
DRW(_1long, jlongArray)
DRW(_1float, jfloatArray)
DRW(_1double, jdoubleArray)

/* text of one element of a variable-length string or sequence type */
static jstring vlstr(JNIEnv *e, hid_t t, void *el)
{
    hvl_t *v = el;
    hid_t base;
    size_t i, n = 2;
    double *d;
    char *s;
    jstring r;
    if (H5Tis_variable_str(t) > 0) return *(char **)el ? JSTR(e, *(char **)el) : JSTR(e, "");
    base = H5Tget_super(t);
    d = malloc(v->len * (H5Tget_size(base) > 8 ? H5Tget_size(base) : 8) + 8);
    memcpy(d, v->p, v->len * H5Tget_size(base));
    if (H5Tconvert(base, H5T_NATIVE_DOUBLE, v->len, d, NULL, H5P_DEFAULT) < 0) v->len = 0;
    s = malloc(v->len * 26 + 3);
    s[0] = '(', s[1] = 0;
    for (i = 0; i < v->len; i++) n += sprintf(s + n - 1, i ? ",%.15g" : "%.15g", d[i]);
    strcat(s, ")");
    r = JSTR(e, s);
    H5Tclose(base);
    free(d);
    free(s);
    return r;
}

static jint readvl(JNIEnv *e, int attr, jint id, jint mtype, jint mspace, jint fspace, jint xfer, jobjectArray buf)
{
    hid_t o = H(id), t = H(mtype), ms = H(mspace), fs = H(fspace), x = H(xfer), sp;
    size_t sz = H5Tget_size(t), i, n;
    char *b;
    herr_t r;
    if (npe(e, buf)) return -1;
    n = (*e)->GetArrayLength(e, buf);
    b = calloc(n + 1, sz);
    r = attr ? H5Aread(o, t, b) : H5Dread(o, t, ms, fs, x, b);
    if (r < 0) { free(b); return fail(e, attr ? "H5Aread" : "H5Dread"); }
    for (i = 0; i < n; i++) (*e)->SetObjectArrayElement(e, buf, i, vlstr(e, t, b + i * sz));
    sp = attr ? H5Aget_space(o) : ms > 0 ? H5Scopy(ms) : H5Dget_space(o);
    H5Dvlen_reclaim(t, sp, H5P_DEFAULT, b);
    H5Sclose(sp);
    free(b);
    return 0;
}
FN(jint, H5AreadVL)(JNIEnv *e, jclass k, jint a, jint t, jobjectArray b) { return readvl(e, 1, a, t, 0, 0, 0, b); }
FN(jint, H5DreadVL)(JNIEnv *e, jclass k, jint d, jint t, jint m, jint f, jint x, jobjectArray b)
{ return readvl(e, 0, d, t, m, f, x, b); }

/* the whole value of one attribute or dataset into another of the same shape (hdf-java's own helpers) */
static jint copyv(JNIEnv *e, int attr, jint src, jint dst)
{
    hid_t s = H(src), d = H(dst);
    hid_t t = attr ? H5Aget_type(s) : H5Dget_type(s), sp = attr ? H5Aget_space(s) : H5Dget_space(s);
    hssize_t n = H5Sget_simple_extent_npoints(sp);
    size_t sz = H5Tget_size(t);
    void *b = calloc(n > 0 ? n : 1, sz ? sz : 1);
    herr_t r = t < 0 || n < 0 || !sz ? -1 : attr ? H5Aread(s, t, b) : H5Dread(s, t, H5S_ALL, H5S_ALL, H5P_DEFAULT, b);
    if (r >= 0) {
        r = attr ? H5Awrite(d, t, b) : H5Dwrite(d, t, H5S_ALL, H5S_ALL, H5P_DEFAULT, b);
        if (H5Tdetect_class(t, H5T_VLEN) > 0 || H5Tis_variable_str(t) > 0) H5Dvlen_reclaim(t, sp, H5P_DEFAULT, b);
    }
    H5Tclose(t);
    H5Sclose(sp);
    free(b);
    return ck(e, r, attr ? "H5Acopy" : "H5Dcopy");
}
FN(jint, H5Acopy)(JNIEnv *e, jclass k, jint s, jint d) { return copyv(e, 1, s, d); }
FN(jint, H5Dcopy)(JNIEnv *e, jclass k, jint s, jint d) { return copyv(e, 0, s, d); }

/* ---------- datasets ---------- */
FN(jint, _1H5Dcreate)(JNIEnv *e, jclass k, jint loc, jstring name, jint type, jint space, jint dcpl)
{
    hid_t id, l = H(loc), t = H(type), sp = H(space), p = H(dcpl);
    if (npe(e, name)) return -1;
    S(name);
    id = H5Dcreate2(l, s, t, sp, H5P_DEFAULT, p, H5P_DEFAULT);
    RS(name);
    return nid(e, id, "H5Dcreate2");
}

FN(jint, _1H5Dopen)(JNIEnv *e, jclass k, jint loc, jstring name)
{
    hid_t id, l = H(loc);
    if (npe(e, name)) return -1;
    S(name);
    id = H5Dopen2(l, s, H5P_DEFAULT);
    RS(name);
    return nid(e, id, "H5Dopen2");
}

FN(jlong, H5Dget_1storage_1size)(JNIEnv *e, jclass k, jint d) { return (jlong)H5Dget_storage_size(H(d)); }

FN(jint, H5Dchdir_1ext)(JNIEnv *e, jclass k, jstring dir)
{
    int r;
    if (npe(e, dir)) return -1;
    S(dir);
    r = chdir(s);
    RS(dir);
    return ck(e, r, "chdir");
}

/* the 1.6 H5Dextend only grows: the new extent is the larger of the old and the asked one */
FN(jint, H5Dextend)(JNIEnv *e, jclass k, jint did, jbyteArray size)
{
    hid_t d = H(did), sp;
    hsize_t *want, cur[H5S_MAX_RANK];
    int i, n;
    herr_t r = -1;
    if (npe(e, size)) return -1;
    want = hs(e, size);
    sp = H5Dget_space(d);
    n = H5Sget_simple_extent_dims(sp, cur, NULL);
    H5Sclose(sp);
    if (n >= 0) {
        for (i = 0; i < n; i++) if (want[i] < cur[i]) want[i] = cur[i];
        r = H5Dset_extent(d, want);
    }
    free(want);
    return ck(e, r, "H5Dset_extent");
}

FN(jint, H5Dread_1string)(JNIEnv *e, jclass k, jint did, jint mtype, jint mspace, jint fspace, jint xfer, jobjectArray buf)
{
    hid_t d = H(did), t = H(mtype), ms = H(mspace), fs = H(fspace), x = H(xfer);
    size_t sz = H5Tget_size(t), i, n;
    char *b;
    herr_t r;
    if (npe(e, buf)) return -1;
    n = (*e)->GetArrayLength(e, buf);
    b = calloc(n + 1, sz + 1);
    r = sz ? H5Dread(d, t, ms, fs, x, b) : -1;
    for (i = 0; r >= 0 && i < n; i++) (*e)->SetObjectArrayElement(e, buf, i, jstr(e, b + i * sz, strnlen(b + i * sz, sz)));
    free(b);
    return ck(e, r, "H5Dread");
}

FN(jint, H5DwriteString)(JNIEnv *e, jclass k, jint did, jint mtype, jint mspace, jint fspace, jint xfer, jobjectArray buf)
{
    hid_t d = H(did), t = H(mtype), ms = H(mspace), fs = H(fspace), x = H(xfer);
    jsize i, n;
    const char **b;
    jstring *js;
    herr_t r;
    if (npe(e, buf)) return -1;
    n = (*e)->GetArrayLength(e, buf);
    b = calloc(n + 1, sizeof(char *));
    js = calloc(n + 1, sizeof(jstring));
    for (i = 0; i < n; i++)
        if ((js[i] = (*e)->GetObjectArrayElement(e, buf, i))) b[i] = (*e)->GetStringUTFChars(e, js[i], NULL);
    r = H5Dwrite(d, t, ms, fs, x, b);
    for (i = 0; i < n; i++)
        if (js[i]) (*e)->ReleaseStringUTFChars(e, js[i], b[i]);
    free(b);
    free(js);
    return ck(e, r, "H5Dwrite");
}

/* region references as text: "<dataset> {(start)-(end), ...}" or "<dataset> {(point), ...}" */
FN(jint, H5Dread_1reg_1ref)(JNIEnv *e, jclass k, jint did, jint mtype, jint mspace, jint fspace, jint xfer, jobjectArray buf)
{
    hid_t d = H(did), t = H(mtype), ms = H(mspace), fs = H(fspace), x = H(xfer), o, sp;
    hdset_reg_ref_t *refs;
    jsize i, n;
    herr_t r;
    if (npe(e, buf)) return -1;
    n = (*e)->GetArrayLength(e, buf);
    refs = calloc(n + 1, sizeof(hdset_reg_ref_t));
    r = H5Dread(d, t, ms, fs, x, refs);
    for (i = 0; r >= 0 && i < n; i++) {
        char name[1024] = "", *s;
        hsize_t *c, j, m, rank, q;
        size_t len;
        int pts;
        if ((o = H5Rdereference2(d, H5P_DEFAULT, H5R_DATASET_REGION, &refs[i])) < 0) continue;
        H5Iget_name(o, name, sizeof name);
        H5Oclose(o);
        if ((sp = H5Rget_region(d, H5R_DATASET_REGION, &refs[i])) < 0) continue;
        rank = H5Sget_simple_extent_ndims(sp);
        pts = H5Sget_select_type(sp) == H5S_SEL_POINTS;
        m = pts ? H5Sget_select_elem_npoints(sp) : H5Sget_select_hyper_nblocks(sp);
        c = malloc((m * rank * 2 + 1) * sizeof(hsize_t));
        if (pts) H5Sget_select_elem_pointlist(sp, 0, m, c);
        else H5Sget_select_hyper_blocklist(sp, 0, m, c);
        s = malloc(strlen(name) + m * rank * 2 * 22 + m * 8 + 8);
        len = sprintf(s, "%s {", name);
        for (j = 0; j < m; j++) {
            for (q = 0; q < (pts ? 1 : 2) * rank; q++)
                len += sprintf(s + len, "%s%llu", q % rank ? "," : q ? ")-(" : j ? ", (" : "(",
                               (unsigned long long)c[j * (pts ? 1 : 2) * rank + q]);
            len += sprintf(s + len, ")");
        }
        sprintf(s + len, "}");
        (*e)->SetObjectArrayElement(e, buf, i, JSTR(e, s));
        free(c);
        free(s);
        H5Sclose(sp);
    }
    free(refs);
    return ck(e, r, "H5Dread");
}

/* ---------- dataspaces ---------- */
FN(jint, _1H5Screate_1simple)(JNIEnv *e, jclass k, jint rank, jbyteArray dims, jbyteArray maxdims)
{
    hsize_t *d, *m;
    hid_t id;
    if (npe(e, dims)) return -1;
    d = hs(e, dims), m = hs(e, maxdims);
    id = H5Screate_simple(rank, d, m);
    free(d);
    free(m);
    return nid(e, id, "H5Screate_simple");
}

FN(jint, H5Sget_1simple_1extent_1dims)(JNIEnv *e, jclass k, jint sid, jlongArray dims, jlongArray maxdims)
{
    hsize_t d[H5S_MAX_RANK], m[H5S_MAX_RANK];
    int n = H5Sget_simple_extent_dims(H(sid), d, m);
    if (n < 0) return fail(e, "H5Sget_simple_extent_dims");
    if (dims) (*e)->SetLongArrayRegion(e, dims, 0, n, (jlong *)d);
    if (maxdims) (*e)->SetLongArrayRegion(e, maxdims, 0, n, (jlong *)m);
    return n;
}

FN(jint, H5Sselect_1hyperslab)(JNIEnv *e, jclass k, jint sid, jint op, jbyteArray start, jbyteArray stride,
                               jbyteArray count, jbyteArray block)
{
    hsize_t *a, *s, *c, *b;
    herr_t r;
    if (npe(e, start) || npe(e, count)) return -1;
    a = hs(e, start), s = hs(e, stride), c = hs(e, count), b = hs(e, block);
    r = H5Sselect_hyperslab(H(sid), op, a, s, c, b);
    free(a), free(s), free(c), free(b);
    return ck(e, r, "H5Sselect_hyperslab");
}

/* ---------- property lists ---------- */
FN(jint, H5Pset_1chunk)(JNIEnv *e, jclass k, jint p, jint ndims, jbyteArray dims)
{
    hsize_t *d;
    herr_t r;
    if (npe(e, dims)) return -1;
    d = hs(e, dims);
    r = H5Pset_chunk(H(p), ndims, d);
    free(d);
    return ck(e, r, "H5Pset_chunk");
}

FN(jint, H5Pget_1chunk)(JNIEnv *e, jclass k, jint p, jint max, jlongArray dims)
{
    hsize_t d[H5S_MAX_RANK];
    int n;
    if (npe(e, dims)) return -1;
    n = H5Pget_chunk(H(p), max < H5S_MAX_RANK ? max : H5S_MAX_RANK, d);
    if (n < 0) return fail(e, "H5Pget_chunk");
    (*e)->SetLongArrayRegion(e, dims, 0, n < max ? n : max, (jlong *)d);
    return n;
}

static jint intout(JNIEnv *e, jintArray a, herr_t r, int v, const char *fn)
{
    jint j = v;
    if (npe(e, a)) return -1;
    if (r >= 0) (*e)->SetIntArrayRegion(e, a, 0, 1, &j);
    return ck(e, r, fn);
}

FN(jint, H5Pfill_1value_1defined)(JNIEnv *e, jclass k, jint p, jintArray st)
{
    H5D_fill_value_t v = H5D_FILL_VALUE_ERROR;
    herr_t r = H5Pfill_value_defined(H(p), &v);
    return intout(e, st, r, v, "H5Pfill_value_defined");
}

FN(jint, H5Pget_1alloc_1time)(JNIEnv *e, jclass k, jint p, jintArray at)
{
    H5D_alloc_time_t v = H5D_ALLOC_TIME_ERROR;
    herr_t r = H5Pget_alloc_time(H(p), &v);
    return intout(e, at, r, v, "H5Pget_alloc_time");
}

FN(jint, H5Pget_1fill_1value)(JNIEnv *e, jclass k, jint p, jint t, jbyteArray v)
{
    hid_t pl = H(p), ty = H(t);
    jbyte *b;
    herr_t r;
    if (npe(e, v)) return -1;
    b = (*e)->GetByteArrayElements(e, v, NULL);
    r = H5Pget_fill_value(pl, ty, b);
    (*e)->ReleaseByteArrayElements(e, v, b, r < 0 ? JNI_ABORT : 0);
    return ck(e, r, "H5Pget_fill_value");
}

FN(jint, H5Pget_1filter)(JNIEnv *e, jclass k, jint p, jint idx, jintArray flags, jintArray cd_nelmts,
                         jintArray cd_values, jint namelen, jobjectArray name)
{
    unsigned int fl = 0, vals[64];
    size_t nv = 64;
    jint jn, jf;
    char *b;
    H5Z_filter_t f;
    if (npe(e, flags) || npe(e, cd_nelmts) || npe(e, name)) return -1;
    (*e)->GetIntArrayRegion(e, cd_nelmts, 0, 1, &jn);
    if (jn >= 0 && jn < 64) nv = jn;
    b = calloc(namelen + 1, 1);
    f = H5Pget_filter2(H(p), idx, &fl, &nv, vals, namelen, b, NULL);
    if (f >= 0) {
        jf = fl, jn = nv;
        (*e)->SetIntArrayRegion(e, flags, 0, 1, &jf);
        (*e)->SetIntArrayRegion(e, cd_nelmts, 0, 1, &jn);
        if (cd_values && nv) (*e)->SetIntArrayRegion(e, cd_values, 0, nv, (jint *)vals);
        (*e)->SetObjectArrayElement(e, name, 0, JSTR(e, b));
    }
    free(b);
    return ck(e, f, "H5Pget_filter2");
}

/* ---------- references ---------- */
FN(jint, H5Rcreate)(JNIEnv *e, jclass k, jbyteArray ref, jint loc, jstring name, jint type, jint space)
{
    hid_t l = H(loc), sp = H(space);
    jbyte *b;
    herr_t r;
    if (npe(e, ref) || npe(e, name)) return -1;
    if ((*e)->GetArrayLength(e, ref) < (type == H5R_DATASET_REGION ? sizeof(hdset_reg_ref_t) : sizeof(hobj_ref_t))) {
        (*e)->ThrowNew(e, (*e)->FindClass(e, "java/lang/IllegalArgumentException"), "H5Rcreate: ref array too short");
        return -1;
    }
    b = (*e)->GetByteArrayElements(e, ref, NULL);
    S(name);
    r = H5Rcreate(b, l, s, type, sp);
    RS(name);
    (*e)->ReleaseByteArrayElements(e, ref, b, r < 0 ? JNI_ABORT : 0);
    return ck(e, r, "H5Rcreate");
}

FN(jint, _1H5Rdereference)(JNIEnv *e, jclass k, jint d, jint type, jbyteArray ref)
{
    hid_t l = H(d), id;
    jbyte *b;
    if (npe(e, ref)) return -1;
    b = (*e)->GetByteArrayElements(e, ref, NULL);
    id = H5Rdereference2(l, H5P_DEFAULT, type, b);
    (*e)->ReleaseByteArrayElements(e, ref, b, JNI_ABORT);
    return nid(e, id, "H5Rdereference2");
}

/* H5O_type_t values equal the H5G_obj_t ones the 1.6 call returned */
FN(jint, H5Rget_1obj_1type)(JNIEnv *e, jclass k, jint loc, jint type, jbyteArray ref)
{
    hid_t l = H(loc);
    H5O_type_t t = H5O_TYPE_UNKNOWN;
    jbyte *b;
    herr_t r;
    if (npe(e, ref)) return -1;
    b = (*e)->GetByteArrayElements(e, ref, NULL);
    r = H5Rget_obj_type2(l, type, b, &t);
    (*e)->ReleaseByteArrayElements(e, ref, b, JNI_ABORT);
    return r < 0 ? fail(e, "H5Rget_obj_type2") : (jint)t;
}

/* ---------- datatypes ---------- */
FN(jint, _1H5Topen)(JNIEnv *e, jclass k, jint loc, jstring name)
{
    hid_t id, l = H(loc);
    if (npe(e, name)) return -1;
    S(name);
    id = H5Topen2(l, s, H5P_DEFAULT);
    RS(name);
    return nid(e, id, "H5Topen2");
}

FN(jint, H5Tcommit)(JNIEnv *e, jclass k, jint loc, jstring name, jint type)
{
    hid_t l = H(loc), t = H(type);
    herr_t r;
    if (npe(e, name)) return -1;
    S(name);
    r = H5Tcommit2(l, s, t, H5P_DEFAULT, H5P_DEFAULT, H5P_DEFAULT);
    RS(name);
    return ck(e, r, "H5Tcommit2");
}

FN(jint, H5Tinsert)(JNIEnv *e, jclass k, jint type, jstring name, jlong off, jint field)
{
    hid_t t = H(type), f = H(field);
    herr_t r;
    if (npe(e, name)) return -1;
    S(name);
    r = H5Tinsert(t, s, off, f);
    RS(name);
    return ck(e, r, "H5Tinsert");
}

FN(jint, H5Tenum_1insert)(JNIEnv *e, jclass k, jint type, jstring name, jintArray value)
{
    hid_t t = H(type);
    jint v;
    herr_t r;
    if (npe(e, name) || npe(e, value)) return -1;
    (*e)->GetIntArrayRegion(e, value, 0, 1, &v);
    S(name);
    r = H5Tenum_insert(t, s, &v);
    RS(name);
    return ck(e, r, "H5Tenum_insert");
}

FN(jint, H5Tget_1member_1value)(JNIEnv *e, jclass k, jint type, jint idx, jintArray value)
{
    union { jint i; char b[64]; } v;
    herr_t r;
    memset(&v, 0, sizeof v);
    r = H5Tget_member_value(H(type), idx, v.b);
    return intout(e, value, r, v.i, "H5Tget_member_value");
}

FN(jstring, H5Tget_1member_1name)(JNIEnv *e, jclass k, jint type, jint idx)
{
    char *n = H5Tget_member_name(H(type), idx);
    jstring r;
    if (!n) return fail(e, "H5Tget_member_name"), NULL;
    r = JSTR(e, n);
    H5free_memory(n);
    return r;
}

FN(jint, _1H5Tarray_1create)(JNIEnv *e, jclass k, jint base, jint rank, jintArray dims, jintArray perms)
{
    jint d[H5S_MAX_RANK];
    hsize_t h[H5S_MAX_RANK];
    int i;
    if (npe(e, dims)) return -1;
    if (rank < 0 || rank > H5S_MAX_RANK) rank = 0;
    (*e)->GetIntArrayRegion(e, dims, 0, rank, d);
    for (i = 0; i < rank; i++) h[i] = d[i];
    return nid(e, H5Tarray_create2(H(base), rank, h), "H5Tarray_create2");
}

FN(jint, H5Tget_1array_1dims)(JNIEnv *e, jclass k, jint type, jintArray dims, jintArray perms)
{
    hsize_t h[H5S_MAX_RANK];
    jint d[H5S_MAX_RANK];
    int i, n;
    if (npe(e, dims)) return -1;
    n = H5Tget_array_dims2(H(type), h);
    if (n < 0) return fail(e, "H5Tget_array_dims2");
    for (i = 0; i < n; i++) d[i] = (jint)h[i];
    (*e)->SetIntArrayRegion(e, dims, 0, n, d);
    if (perms) {
        for (i = 0; i < n; i++) d[i] = i;
        (*e)->SetIntArrayRegion(e, perms, 0, n, d);
    }
    return n;
}
