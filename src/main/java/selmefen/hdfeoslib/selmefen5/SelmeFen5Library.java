package selmefen.hdfeoslib.selmefen5;

import selmefen.hdfeoslib.SelmeFenException;

import java.io.File;

import ncsa.hdf.hdf5lib.HDFArray;
import ncsa.hdf.hdf5lib.HDFNativeData;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

/**
 * Java-side binding for the EOS5 routines in the jhdfeos5 native library. Most public SW (swath),
 * ZA, GD (grid), PT (point) and EH (global) methods are thin wrappers. They forward to one shared
 * private native routine and pass a DO_ or INQ_ code that tells the native side which object kind
 * the ID belongs to. Native methods bind to C symbols by class, package, method name and
 * signature, so renaming or moving any native method here breaks linking at call time.
 */
public class SelmeFen5Library {

    /**
     * Loads the native library in every constructor call. Loading a library that this class loader
     * already holds is a no-op, so creating several instances is harmless.
     */
    public SelmeFen5Library() {
        try {
            // Looks up "jhdfeos5" on java.library.path first. The JVM maps the name to the
            // platform file name, e.g. libjhdfeos5.so on Linux or jhdfeos5.dll on Windows.
            System.loadLibrary("jhdfeos5");
        } catch (UnsatisfiedLinkError err) {
            // The name is lowercased so the prefix tests below match "Windows ..." and "Mac OS X"
            // whatever their case.
            String oper_sys = System.getProperty("os.name").toLowerCase();
            String libName;
            // The fallback directory is <hdfview.root>/lib/ext/. If the property is not set,
            // getProperty returns null and string concatenation puts the text "null" at the start
            // of the path.
            String lib_dir = System.getProperty("hdfview.root") +
                    File.separator + "lib" + File.separator + "ext" +
                    File.separator;

            // File names differ per platform: jhdfeos5.dll on Windows and libjhdfeos5.jnilib on
            // macOS. Every other system gets jhdfeos5.so, which has no "lib" prefix, so the file
            // in lib/ext must use exactly that name.
            if (oper_sys.startsWith("win"))
                libName = lib_dir + "jhdfeos5.dll";
            else if (oper_sys.startsWith("mac"))
                libName = lib_dir + "libjhdfeos5.jnilib";
            else
                libName = lib_dir + "jhdfeos5.so";

            // System.load takes a full file path rather than a library name. If the file is absent
            // or cannot be loaded, the UnsatisfiedLinkError it throws is not caught and escapes
            // the constructor.
            System.load(libName);
        }
    }

    /* object type and inquiry codes passed to the native routines */
    public static final int DO_SWATH = 10;
    /**
     * Each value must match the code the native routines expect. Changing a number here without
     * changing the native side makes calls act on the wrong object kind.
     */
    public static final int DO_GRID = 20;
    /**
     * Used by the PT methods, and as the type code for point files in open, attach, close and
     * detach.
     */
    public static final int DO_POINT = 30;
    /**
     * The INQ_ codes are passed only to Hdf5EosInqAnyFields, in the same type slot where other
     * routines take a DO_ code. They pick which field list is listed, geolocation or data, so they
     * must stay distinct from the DO_ values.
     */
    public static final int INQ_SWATH_GEOFIELDS = 40;
    public static final int INQ_SWATH_DATAFIELDS = 50;
    public static final int INQ_GRID_DATAFIELDS = 60;
    /**
     * Used only by the EH methods, which act on file-level attributes.
     */
    public static final int DO_GLOBAL = 70;
    /**
     * Used by the ZA methods, which mirror the swath methods with this code in place of DO_SWATH.
     */
    public static final int DO_ZA = 80;
    public static final int INQ_ZA_DATAFIELDS = 90;

    /*////////////////////////////////////////////////////////////////////// */
    /*                                                                    */
    /*    Wrapper methods for EOS5 file I/O routines                      */
    /*                                                                    */
    /*////////////////////////////////////////////////////////////////////// */

    public boolean EHwriteglbattr(int fileID, String dataName,
            String attrName, int[] dimInfo, Object dataBuf) throws SelmeFenException {
        // Global attributes are written with both boolean flags false. dataName fills the name
        // slot of the shared attribute writer, and the element type of dataBuf picks the typed
        // native variant (see Hdf5EosWriteAttr below).
        return (Hdf5EosWriteAttr(
                fileID, dataName, attrName, dimInfo, false, false, dataBuf,
                DO_GLOBAL));
    }

    /**
     * Reads a file-level attribute into dataBuf, with both flags false. dataBuf must be non-null,
     * because its class picks the typed native reader.
     */
    public boolean EHreadglbattr(int fileID, String dataName,
            String attrName, Object dataBuf) throws SelmeFenException {
        return (Hdf5EosReadAttr(
                fileID, dataName, attrName, false, false, dataBuf, DO_GLOBAL));
    }

    /**
     * Lists file-level attribute names into attList and returns their count. strbufsize receives
     * the string buffer size reported by the native routine.
     */
    public long EHinqglbattrs(int fileID, String[] attList,
            long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqAttrs(fileID, attList, strbufsize, DO_GLOBAL);
    }

    /**
     * Fills cntinfo for one file-level attribute through the same info routine as the swath, grid
     * and point versions, but with DO_GLOBAL.
     */
    public boolean EHattrinfo(int fileID, String attrName, long[] cntinfo) throws SelmeFenException
    {
        return Hdf5EosAttrInfo(fileID, attrName, cntinfo, DO_GLOBAL);
    }

    /**
     * Opens file in create, read-write, or read-only access, EOS5 version.
     * @param name      Name of file
     * @param access    Access mode (e.g., DFACC_CREATE)
     * @return          File ID
     */
    public int SWopen(String name, int access) throws SelmeFenException {
        return Hdf5EosOpen(name, access, DO_SWATH);
    }

    /**
     * ZA counterpart of SWopen; only the type code differs.
     */
    public int ZAopen(String name, int access) throws SelmeFenException {
        return Hdf5EosOpen(name, access, DO_ZA);
    }

    /**
     * Create a swath, EOS5 version.
     * @param fileID        File ID (returned from SWopen)
     * @param swathName     name of swath 
     * @return              Swath ID
     */
    public native int SWcreate(int fileID, String swathName) throws SelmeFenException;

    /**
     * ZA counterpart of SWcreate, implemented directly in native code.
     */
    public native int ZAcreate(int fileID, String zaName) throws SelmeFenException;

    /**
     * Attach to a specified swath, EOS5 version.
     * @param fileID        File ID returned from SWopen
     * @param swathName     name of swath
     * @return              Swath ID
     */
    public int SWattach(int fileID, String swathName) throws SelmeFenException {
        return Hdf5EosAttach(fileID, swathName, DO_SWATH);
    }

    /**
     * ZA counterpart of SWattach. The returned ID is meant for the other ZA methods.
     */
    public int ZAattach(int fileID, String zaName) throws SelmeFenException {
        return Hdf5EosAttach(fileID, zaName, DO_ZA);
    }

    /**
     * Detach from swath, EOS5 version
     * @param swathID
     * @return Status value returned by the native routine.
     */
    public int SWdetach(int swathID) throws SelmeFenException {
        return Hdf5EosDetach(swathID, DO_SWATH);
    }

    /**
     * ZA counterpart of SWdetach. It returns the native status value as is.
     */
    public int ZAdetach(int zaID) throws SelmeFenException {
        return Hdf5EosDetach(zaID, DO_ZA);
    }

    /**
     * Close a swath file, EOS5 version
     * @param fileID        File ID returned by SWopen
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWclose(int fileID) throws SelmeFenException {
        return Hdf5EosClose(fileID, DO_SWATH);
    }

    /**
     * ZA counterpart of SWclose.
     */
    public boolean ZAclose(int fileID) throws SelmeFenException {
        return Hdf5EosClose(fileID, DO_ZA);
    }

    /**
     * Define a dimension for a swath, EOS5 version
     * @param swathID       Swath ID
     * @param dimname       Dimension name to be defined
     * @param dim           Dimension
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWdefdim(int swathID, String dimname, int dim) throws SelmeFenException {
        return Hdf5DefDim(swathID, dimname, dim, DO_SWATH);
    }

    /**
     * ZA counterpart of SWdefdim, sharing the Hdf5DefDim routine.
     */
    public boolean ZAdefdim(int zaID, String dimname, int dim) throws SelmeFenException {
        return Hdf5DefDim(zaID, dimname, dim, DO_ZA);
    }

    /**
     * Defines chunking parameters for a dataset, EOS5 version
     * @param swathID       Swath ID
     * @param rank          Rank (number of structural dimensions) of swath where chunks are imposed.
     * @param chunk_size    Array of chunking parameters
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public native boolean SWdefchunk(int swathID, int rank, long[] chunk_size)
            throws SelmeFenException;

    /**
     * ZA counterpart of SWdefchunk, implemented directly in native code.
     */
    public native boolean ZAdefchunk(int zaID, int rank, long[] chunk_size)
            throws SelmeFenException;

    /**
     * Defines compression parameters for a dataset, EOS5 version
     * @param swathID      Swath ID
     * @param comp_code    Compression type
     * @param comp_para    Array of compression parameters
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWdefcomp(int swathID, int comp_code, int[] comp_para)
            throws SelmeFenException {
        return Hdf5DefComp(swathID, comp_code, comp_para, DO_SWATH);
    }

    /**
     * ZA counterpart of SWdefcomp, sharing the Hdf5DefComp routine.
     */
    public boolean ZAdefcomp(int zaID, int comp_code, int[] comp_para)
            throws SelmeFenException {
        return Hdf5DefComp(zaID, comp_code, comp_para, DO_ZA);
    }

    /**
     * Defines a dimension mapping, EOS5 version.
     * @param swathID       Swath ID returned by SWcreate or SWattach
     * @param geodim        Geolocation dimension
     * @param datadim       Data dimension
     * @param offset        offset
     * @param incr          increment
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public native boolean SWdefdimmap(int swathID, String geodim, String datadim,
            int offset, int incr) throws SelmeFenException;

    /**
     * Defines an indexed dimension mapping, EOS5 version.
     * @param swathID        Swath ID
     * @param geodim         Geolocation dimension
     * @param datadim        Data dimension
     * @param index          Index map
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public native boolean SWdefidxmap(int swathID, String geodim, String datadim,
            long[] index) throws SelmeFenException;

    /*
     * Defines a geolocation field, EOS5 version.
     * @param swathID
     * @param fieldname      Geolocation field name to be defined
     * @param dimlist        Dimension list
     * @param maxdimlist     Maximum dimension list
     * @param ntype          Field number type
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public native boolean SWdefgeofield(int swathID, String fieldname,
            String dimlist, String maxdimlist, int ntype, int merge)
            throws SelmeFenException;

    /*
     * Defines a data field, EOS5 version.
     * @param swathID
     * @param fieldname      Data field name to be defined
     * @param dimlist        Dimension list
     * @param maxdimlist     Maximum dimension list
     * @param ntype          Field number type
     * @return Boolean flag of whether the routine has been executed successfully.
     */

    public native boolean SWdefdatafield(int swathID, String fieldname,
            String dimlist, String maxdimlist, int ntype, int merge)
            throws SelmeFenException;

    /**
     * ZA counterpart of SWdefdatafield. There is no ZA geolocation-field variant.
     */
    public native boolean ZAdefdatafield(int zaID, String fieldname,
            String dimlist, String maxdimlist, int ntype, int merge)
            throws SelmeFenException;

    /**
     * Writes data fields attributes for swath, EOS5 version
     * @param swathID       Swath ID
     * @param fieldname     data field name
     * @param buf           Data buffer
     * @param count         attribute count
     * @return Boolean flag of whether the routine has been executed successfully.
     */

    public native boolean SWwritedatameta(int swathID, String fieldname,
            String[] buf, int count) throws SelmeFenException;

    /**
     * ZA counterpart of SWwritedatameta.
     */
    public native boolean ZAwritedatameta(int zaID, String fieldname,
            String[] buf, int count) throws SelmeFenException;

    /**
     * Writes geolocation fields attributes for swath, EOS5 version
     * @param swathID       Swath ID
     * @param fieldname     geolocation field name
     * @param buf           Data buffer
     * @param count         attribute count
     * @return Boolean flag of whether the routine has been executed successfully.
     */

    public native boolean SWwritegeometa(int swathID, String fieldname,
            String[] buf, int count) throws SelmeFenException;


    /**
     * Retrieves or reads field values, EOS5 version
     * @param swathID  Swath ID returned by SWcreate or SWattach
     * @param fieldname  Field name
     * @param start      Array specifying the location of the first corner 
     *                   of the subset or hyperslab.
     * @param stride     Array specifying the sampling interval along each 
     *                   dimension of the subset or hyperslab.
     * @param edges      Array specifying the number of values to sample 
     *                   along each dimension of the subset or hyperslab. 
     * @param buf        data buffer
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWreadfield(int swathID, String fieldname, long[] start,
            long[] stride, long[] edges, byte[] buf) throws SelmeFenException {
        // buf has static type byte[] here, so this resolves to the private native byte[] overload
        // directly and skips the runtime type dispatch.
        return Hdf5EosReadField(swathID, fieldname, start, stride, edges, buf,
                DO_SWATH);
    }

    /**
     * ZA counterpart of the byte[] SWreadfield, going straight to the native byte reader.
     */
    public boolean ZAread(int zaID, String fieldname, long[] start,
            long[] stride, long[] edges, byte[] buf) throws SelmeFenException {
        return Hdf5EosReadField(zaID, fieldname, start, stride, edges, buf,
                DO_ZA);
    }

    /**
     * Reads field values into a buffer of any array type, EOS5 version.
     * @param swathID       Swath ID
     * @param fieldname     field name
     * @param start         array specifying the location of the first corner of the subset or hyperslab.
     * @param stride        array specifying the sampling interval along each dimension of the subset or hyperslab.
     * @param edges         array specifying the number of values to sample along each dimension of the subset or hyperslab.
     * @param buf           data buffer
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWreadfield(int swathID, String fieldname, long[] start,
            long[] stride, long[] edges, Object buf) throws SelmeFenException {
        // buf has static type Object here, so this reaches the dispatching overload. The array's
        // runtime class picks the typed native reader. A caller whose variable is declared as
        // byte[] lands in the other overload instead.
        return Hdf5EosReadField(swathID, fieldname, start, stride, edges, buf,
                DO_SWATH);
    }

    /**
     * ZA counterpart of the Object SWreadfield. It uses the same runtime dispatch on the buffer's
     * class.
     */
    public boolean ZAread(int zaID, String fieldname, long[] start,
            long[] stride, long[] edges, Object buf) throws SelmeFenException {
        return Hdf5EosReadField(zaID, fieldname, start, stride, edges, buf,
                DO_ZA);
    }

    /*
     * Writes or updates field values, EOS5 version
     * @param swathID  Swath ID
     * @param fieldname  field name
     * @param start      array specifying the location of the first corner of the subset or hyperslab.
     * @param stride     array specifying the sampling interval along each dimension of the subset or hyperslab.
     * @param edges      array specifying the number of values to sample along each dimension of the subset or hyperslab.
     * @param buf        data buffer
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWwritefield(int swathID, String fieldname, long[] start,
            long[] stride, long[] edges, Object buf) throws SelmeFenException {
        return Hdf5EosWriteField(swathID, fieldname, start, stride, edges, buf,
                DO_SWATH);
    }

    /**
     * ZA counterpart of SWwritefield. The buffer's runtime class picks the typed native writer.
     */
    public boolean ZAwrite(int zaID, String fieldname, long[] start,
            long[] stride, long[] edges, Object buf) throws SelmeFenException {
        return Hdf5EosWriteField(zaID, fieldname, start, stride, edges, buf,
                DO_ZA);
    }

    /**
     * Returns number and list of swath attributes, EOS5 version
     * @param swathID        Swath ID
     * @param attrlist       Attribute list
     * @param strbufsize     String buffer size
     * @return Number of attributes
     */
    public long SWinqattrs(int swathID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqAttrs(swathID, attrlist, strbufsize, DO_SWATH);
    }

    /**
     * ZA counterpart of SWinqattrs.
     */
    public long ZAinqattrs(int zaID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqAttrs(zaID, attrlist, strbufsize, DO_ZA);
    }

    /**
     * Returns number and list of data group attributes, EOS5 version
     * @param swathID        Swath ID
     * @param attrlist       Attribute list
     * @param strbufsize     String buffer size
     * @return Number of attributes
     */
    public long SWinqgrpattrs(int swathID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqGrpAttrs(swathID, attrlist, strbufsize, DO_SWATH);
    }

    /**
     * ZA counterpart of SWinqgrpattrs. There is no ZA geolocation-group variant.
     */
    public long ZAinqgrpattrs(int zaID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqGrpAttrs(zaID, attrlist, strbufsize, DO_ZA);
    }

    /**
     * Returns number and list of geolocation group attributes, EOS5 version
     * @param swathID        Swath ID
     * @param attrlist       Attribute list
     * @param strbufsize     String buffer size
     * @return Number of attributes
     */
    public long SWinqgeogrpattrs(int swathID, String[] attrlist,
            long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqGeoGrpAttrs(swathID, attrlist, strbufsize, DO_SWATH);
    }

    /**
     * Returns number and list of local attributes, EOS5 version
     * @param swathID          Swath ID
     * @param vdataname        Vdata name
     * @param attrlist         Attribute list
     * @param strbufsize       String buffer size 
     * @return Number of attributes is returned
     */
    public long SWinqlocattrs(int swathID, String vdataname,
            String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqLocAttrs(swathID, vdataname, attrlist, strbufsize,
                DO_SWATH);
    }

    /**
     * ZA counterpart of SWinqlocattrs.
     */
    public long ZAinqlocattrs(int zaID, String vdataname,
            String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqLocAttrs(zaID, vdataname, attrlist, strbufsize,
                DO_ZA);
    }

    /**
     * Returns number of attribute values and data type, EOS5 version
     * @param swathID          Swath ID returned by SWcreate or SWattach.
     * @param attrname         attribute name
     * @param datainfo         array containing data size in bytes and data HDF type
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    public boolean SWattrinfo(int swathID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return Hdf5EosAttrInfo(swathID, attrname, datainfo, DO_SWATH);
    }

    /**
     * ZA counterpart of SWattrinfo.
     */
    public boolean ZAattrinfo(int zaID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return Hdf5EosAttrInfo(zaID, attrname, datainfo, DO_ZA);
    }

    /**
     * Returns number of group attribute values and data type, EOS5 version
     * @param swathID         Swath ID returned by SWcreate or SWattach.
     * @param attrname        attribute name
     * @param datainfo        array containing data size in bytes and data HDF type
     */
    public boolean SWgrpattrinfo(int swathID, String attrname,
            long[] datainfo) throws SelmeFenException {
        return (Hdf5EosGrpAttrInfo(swathID, attrname, datainfo, DO_SWATH));
    }

    /**
     * ZA counterpart of SWgrpattrinfo.
     */
    public boolean ZAgrpattrinfo(int zaID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return (Hdf5EosGrpAttrInfo(zaID, attrname, datainfo, DO_ZA));
    }

    /**
     * Returns number of geolocation group attribute values and data 
     * type, EOS5 version
     * @param swathID         Swath ID returned by SWcreate or SWattach.
     * @param attrname        attribute name
     * @param datainfo        array containing data size in bytes and data HDF type
     */
    public boolean SWgeogrpattrinfo(int swathID, String attrname,
            long[] datainfo) throws SelmeFenException {
        return (Hdf5EosGeoGrpAttrInfo(swathID, attrname, datainfo, DO_SWATH));
    }

    /**
     * Returns number of local attribute values and data type, EOS5 version
     * @param swathID         Swath ID returned by SWcreate or SWattach.
     * @param vdata           vdata name
     * @param attrname        attribute name
     * @param datainfo        array containing data size in bytes and data HDF type
     */
    public boolean SWlocattrinfo(int swathID, String vdata, String attrname,
            long[] datainfo) throws SelmeFenException {
        return (Hdf5EosLocAttrInfo(swathID, vdata, attrname, datainfo,
                    DO_SWATH));
    }

    /**
     * ZA counterpart of SWlocattrinfo.
     */
    public boolean ZAlocattrinfo(int zaID, String vdata, String attrname,
            long[] datainfo) throws SelmeFenException {
        return (Hdf5EosLocAttrInfo(zaID, vdata, attrname, datainfo,
                    DO_ZA));
    }

    /**
     * Returns attribute values, EOS5 version
     * 
     * @param swathID      Swath ID returned by SWcreate or SWattach.
     * @param datafield    data field
     * @param attrname     attribute name
     * @param buffer       buffer where attribute values are placed
     * @return             true if successful; or false
     */
    public boolean SWreadattr(int swathID, String datafield, String attrname,
            boolean bytes, boolean size, Object buffer) throws SelmeFenException {
        // bytes and size are passed through unchanged to whichever typed native reader the
        // buffer's class selects.
        return (Hdf5EosReadAttr(swathID, datafield, attrname, bytes, size,
                    buffer, DO_SWATH));
    }

    /**
     * ZA counterpart of SWreadattr.
     */
    public boolean ZAreadattr(int zaID, String datafield, String attrname,
            boolean bytes, boolean size, Object buffer) throws SelmeFenException {
        return (Hdf5EosReadAttr(zaID, datafield, attrname, bytes, size,
                    buffer, DO_ZA));
    }

    /**
     * Writes attribute values to a data field, EOS5 version
     * @param swathID     swath ID returned by SWcreate or SWattach.
     * @param datafield   data field
     * @param attrname    attribute name
     * @param dims        attribute dimension sizes
     * @param buffer      buffer containing attribute values
     */
    public boolean SWwriteattr(int swathID, String datafield, String attrname,
            int[] dims, boolean numtype, boolean size, Object buffer)
            throws SelmeFenException {
        // numtype goes into the "bytes" slot of the shared writer, which is the same position the
        // other callers use for their own flags.
        return (Hdf5EosWriteAttr(swathID, datafield, attrname, dims, numtype,
                    size, buffer, DO_SWATH));
    }

    /**
     * ZA counterpart of SWwriteattr.
     */
    public boolean ZAwriteattr(int zaID, String datafield, String attrname,
            int[] dims, boolean numtype, boolean size, Object buffer)
            throws SelmeFenException {
        return (Hdf5EosWriteAttr(zaID, datafield, attrname, dims, numtype,
                    size, buffer, DO_ZA));
    }

    /**
     * Returns number of different items for swath, EOS5 version
     * 
     * @param swathID          swath ID returned by SWcreate or SWattach.
     * @param entrycode        item code
     * @param strbufsize       string buffer size
     * @return                 number of different items
     */
    public long SWnentries(int swathID, int entrycode, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosNentries(swathID, entrycode, strbufsize, DO_SWATH);
    }

    /**
     * ZA counterpart of SWnentries. entrycode is passed unchanged to the native routine.
     */
    public long ZAnentries(int zaID, int entrycode, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosNentries(zaID, entrycode, strbufsize, DO_ZA);
    }

    /**
     * Returns number and list of dimensions defined in swath, EOS5 version
     * 
     * @param swathID         swath ID returned by SWcreate or SWattach.
     * @param dimname         dimension name
     * @param dims            dimension sizes
     * @return                number of dimensions
     */
    public long SWinqdims(int swathID, String[] dimname, long[] dims)
            throws SelmeFenException {
        return Hdf5EosInqDims(swathID, dimname, dims, DO_SWATH);
    }

    /**
     * ZA counterpart of SWinqdims.
     */
    public long ZAinqdims(int zaID, String[] dimname, long[] dims)
            throws SelmeFenException {
        return Hdf5EosInqDims(zaID, dimname, dims, DO_ZA);
    }

    /**
     *  Returns number and list of geolocation fields, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldlist          field list
     * @param rank               rank array
     * @param ntype              number type array
     * @return                   number of fields
     */
    public long SWinqgeofields(int swathID, String[] fieldlist, int[] rank,
            int[] ntype) throws SelmeFenException {
        // Passes INQ_SWATH_GEOFIELDS instead of a DO_ code, so the native routine lists
        // geolocation fields rather than data fields.
        return (Hdf5EosInqAnyFields(swathID, fieldlist, rank, ntype,
                    INQ_SWATH_GEOFIELDS));
    }

    /**
     * Returns number and list of data fields, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldlist          field list
     * @param rank               rank array
     * @param ntype              number type array
     * @return                   number of data fields
     */
    public long SWinqdatafields(int swathID, String[] fieldlist, int[] rank,
            int[] ntype) throws SelmeFenException {
        // Same routine as SWinqgeofields, but INQ_SWATH_DATAFIELDS selects the data-field list.
        return (Hdf5EosInqAnyFields(swathID, fieldlist, rank, ntype,
                    INQ_SWATH_DATAFIELDS));
    }

    /**
     * ZA objects have only the data-field list, selected by INQ_ZA_DATAFIELDS.
     */
    public long ZAinquire(int zaID, String[] fieldlist, int[] rank,
            int[] ntype) throws SelmeFenException {
        return (Hdf5EosInqAnyFields(zaID, fieldlist, rank, ntype,
                    INQ_ZA_DATAFIELDS));
    }

    /**
     * Returns swath field information, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldname          field name
     * @param rank               rank array
     * @param dims               dimension size array
     * @param dimlist            dimension list
     * @param maxdimlist         maximum dimension list
     * @return                   true if successful, otherwise false
     */
    public boolean SWfieldinfo(int swathID, String fieldname, int[] rank,
            long[] dims, String[] dimlist, String[] maxdimlist)
            throws SelmeFenException {
        return Hdf5EosFieldInfo(swathID, fieldname, rank, dims, dimlist, maxdimlist,
                DO_SWATH);
    }

    /**
     * ZA counterpart of SWfieldinfo.
     */
    public boolean ZAinfo(int zaID, String fieldname, int[] rank,
            long[] dims, String[] dimlist, String[] maxdimlist)
            throws SelmeFenException {
        return Hdf5EosFieldInfo(zaID, fieldname, rank, dims, dimlist, maxdimlist,
                DO_ZA);
    }

    /**
     * Returns swath compression information, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldname          field name
     * @param compcode           compression code
     * @param compparam          EOS5 compression parameters
     */
    public boolean SWcompinfo(int swathID, String fieldname, int[] compcode,
            int[] compparam) throws SelmeFenException {
        return Hdf5EosCompInfo(swathID, fieldname, compcode, compparam,
                DO_SWATH);
    }

    /**
     * ZA counterpart of SWcompinfo.
     */
    public boolean ZAcompinfo(int zaID, String fieldname, int[] compcode,
            int[] compparam) throws SelmeFenException {
        return Hdf5EosCompInfo(zaID, fieldname, compcode, compparam,
                DO_ZA);
    }

    /**
     * Returns swath chunking information, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldname          field name
     * @param rank               rank (dimensionality) of chunked array
     * @param dims               dimension sizes of chunked array
     * @return                   true if successful, otherwise false
     */
    public boolean SWchunkinfo(int swathID, String fieldname, int[] rank,
            long[] dims) throws SelmeFenException {
        return Hdf5EosChunkInfo(swathID, fieldname, rank, dims, DO_SWATH);
    }

    /**
     * ZA counterpart of SWchunkinfo.
     */
    public boolean ZAchunkinfo(int zaID, String fieldname, int[] rank,
            long[] dims) throws SelmeFenException {
        return Hdf5EosChunkInfo(zaID, fieldname, rank, dims, DO_ZA);
    }

    public native long SWinqmaps(int swathID, String[] dimmaps, int[] offset,
            int[] increment) throws SelmeFenException;

    public native long SWinqidxmaps(int swathID, String[] idxmaps,
            int[] idxsize) throws SelmeFenException;

    /**
     * Returns dimension information, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param dimname            dimension name
     * @return                   return size
     */
    public native int SWdiminfo(int swathID, String dimname)
            throws SelmeFenException;

    /**
     * ZA counterpart of SWdiminfo. It returns the size reported by the native routine.
     */
    public native int ZAdiminfo(int zaID, String dimname)
            throws SelmeFenException;

    /**
     * Sets a fill value for a field, EOS5 version
     * @param swathID       swath ID
     * @param fieldname     field name
     * @param ntype         number type
     * @param fillval       buffer containing the fill value
     * @return              true if successful, otherwise false
     */
    public boolean SWsetfillvalue(int swathID, String fieldname, int ntype,
            byte[] fillval) throws SelmeFenException {
        return Hdf5EosSetFillValue(swathID, fieldname, ntype, fillval,
                DO_SWATH);
    }

    /**
     * ZA counterpart of SWsetfillvalue. The fill value is passed as raw bytes, and ntype tells the
     * native side how to read them.
     */
    public boolean ZAsetfillvalue(int zaID, String fieldname, int ntype,
            byte[] fillval) throws SelmeFenException {
        return Hdf5EosSetFillValue(zaID, fieldname, ntype, fillval,
                DO_ZA);
    }

    /**
     * Returns dimension mapping information, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param geodim             geolocation dimension name
     * @param datadim            data dimension name
     * @param offset             mapping offset
     * @return                   size of indexed mapping
     */
    public native int SWidxmapinfo(int swathID, String geodim, String datadim,
            int[] offset) throws SelmeFenException;

    /**
     * Returns number and list of swath names in an HDF5 file,
     * EOS5 version
     * @param filename           file name
     * @param swathlist          swath list
     * @param strbufsize         string buffer size
     * @return                   number of swaths
     */
    public long SWinqswath(String filename, String[] swathlist,
            long[] strbufsize) throws SelmeFenException {
        // Takes a file name rather than an ID, so the file does not need to be opened first.
        return Hdf5EosInqObject(filename, swathlist, strbufsize, DO_SWATH);
    }

    /**
     * Returns number and list of za names in an HDF5 file,
     * EOS5 version
     * @param filename           file name
     * @param zalist             za list
     * @param strbufsize         string buffer size
     * @return                   number of za objects
     */
    public long ZAinqza(String filename, String[] zalist,
            long[] strbufsize) throws SelmeFenException {
        // Same as SWinqswath, with DO_ZA selecting ZA object names.
        return Hdf5EosInqObject(filename, zalist, strbufsize, DO_ZA);
    }

    /**
     * Returns data type information on a swath field, EOS5 version
     * @param swathID            swath ID returned by SWcreate or SWattach.
     * @param fieldname          field name
     * @param tablename          table name
     * @param groupcode          group code
     * @param rankNumtype        array receiving rank and number type
     * @return                   value returned by the native routine
     */
    public int SWinqdatatype(int swathID, String fieldname, String tablename,
            int groupcode, int[] rankNumtype) throws SelmeFenException {
        return Hdf5EosInqDataType(swathID, fieldname, tablename, groupcode,
                rankNumtype, DO_SWATH);
    }

    /**
     * ZA counterpart of SWinqdatatype.
     */
    public int ZAinqdatatype(int zaID, String fieldname, String tablename,
            int groupcode, int[] rankNumtype) throws SelmeFenException {
        return Hdf5EosInqDataType(zaID, fieldname, tablename, groupcode,
                rankNumtype, DO_ZA);
    }

    /**
     * open grid file, EOS5 version
     * @param name            file name
     * @param access          access mode
     * @return                file ID
     */
    public int GDopen(String name, int access) throws SelmeFenException {
        // Same open routine as SWopen and ZAopen. DO_GRID tells the native side to treat the file
        // as a grid file.
        return Hdf5EosOpen(name, access, DO_GRID);
    }

    /**
     * attach grid, EOS5 version
     * @param fileID          file ID
     * @param gridname        grid name
     * @return                grid ID
     */
    public int GDattach(int fileID, String gridname) throws SelmeFenException {
        return Hdf5EosAttach(fileID, gridname, DO_GRID);
    }

    /**
     * close grid file, EOS5 version
     * @param fileID          file ID
     * @return                true if successful, otherwise false
     */
    public boolean GDclose(int fileID) throws SelmeFenException {
        return Hdf5EosClose(fileID, DO_GRID);
    }

    /**
     * detach grid, EOS5 version
     * @param gridID          grid ID
     * @return                status value returned by the native routine
     */
    public int GDdetach(int gridID) throws SelmeFenException {
        return Hdf5EosDetach(gridID, DO_GRID);
    }

    /**
     * creates new grid, EOS5 version
     * 
     * @param fileID file ID
     * @param gridname grid name
     * @param xdimsize X dimension size
     * @param ydimsize Y dimension size
     * @param upleft array describing the corner point coordinates
     * @param lowright array describing the corner point coordinates
     * @return grid ID
     */
    public native int GDcreate(int fileID, String gridname, long xdimsize,
            long ydimsize, double[] upleft, double[] lowright)
            throws SelmeFenException;

    /**
     * define dimension, EOS5 version
     * @param gridID          grid ID
     * @param dimname         dimension name
     * @param dim             dimension size
     * @return                true if successful, otherwise false
     */
    public boolean GDdefdim(int gridID, String dimname, int dim)
            throws SelmeFenException {
        return Hdf5DefDim(gridID, dimname, dim, DO_GRID);
    }

    /**
     * define compression, EOS5 version
     * @param gridID          grid ID
     * @param comp_code       compression code
     * @param comp_para       compression parameters
     * @return                true if successful, otherwise false
     */
    public boolean GDdefcomp(int gridID, int comp_code, int[] comp_para)
            throws SelmeFenException {
        return Hdf5DefComp(gridID, comp_code, comp_para, DO_GRID);
    }

    /**
     * Returns grid information, EOS5 version
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param size          X and Y dimension sizes
     * @param upleft        array describing the corner point coordinates
     * @param loright       array describing the corner point coordinates
     * @return true if successful, otherwise false
     */
    public native boolean GDgridinfo(int gridID, int[] size, double[] upleft,
            double[] loright) throws SelmeFenException;

    /**
     * Returns projection information in the GCTP projection package, EOS5 version.
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param projcode      GCTP projection code array
     * @param projparam     array of GCTP projection parameter
     * @return true if successful, otherwise false
     */
    public native boolean GDprojinfo(int gridID, int[] projcode,
            double[] projparam) throws SelmeFenException;

    /**
     * Computes latitude and longitude values at row and column locations, 
     * EOS5 version.
     * @param projcode      GCTP projection code
     * @param zonecode      UTM/SPCS zone code
     * @param projparam     array of GCTP projection parameter
     * @param spherecode    spheroid code
     * @param xdimsize      X dimension size
     * @param ydimsize      Y dimension size
     * @param upleft        array describing the corner point coordinates
     * @param loright       array describing the corner point coordinates
     * @param pixcen        pixel registration
     * @param row           row array
     * @param col           column array
     * @param lon           longitude array
     * @param lat           latitude array
     * @param npts          number of points
     * @param pixcnr        pixel corner
     */
    public native int GDij2ll(int projcode, int zonecode, double[] projparam,
            int spherecode, int xdimsize, int ydimsize, double[] upleft,
            double[] loright, int pixcen, int[] row, int[] col, double[] lon,
            double[] lat, int npts, int pixcnr) throws SelmeFenException;

    /**
     * Computes row and column locations for longitude and latitude values,
     * EOS5 version.
     * @param projcode      GCTP projection code
     * @param zonecode      UTM/SPCS zone code
     * @param projparam     array of GCTP projection parameter
     * @param spherecode    spheroid code
     * @param xdimsize      X dimension size
     * @param ydimsize      Y dimension size
     * @param upleft        array describing the corner point coordinates
     * @param loright       array describing the corner point coordinates
     * @param npts          number of points
     * @param lon           longitude array
     * @param lat           latitude array
     * @param row           row array
     * @param col           column array
     */
    public native int GDll2ij(int projcode, int zonecode, double[] projparam,
            int spherecode, int xdimsize, int ydimsize, double[] upleft,
            double[] loright, int npts, double[] lon, double[] lat,
            int[] row, int[] col, double[] scx, double[] scy)
            throws SelmeFenException;

    /**
     * The first argument goes unchanged to the native routine as the target object ID.
     */
    public native boolean GDdefdatafield(int gridID, String datafield,
            String dims, String maxdim, int ntype, int merge)
            throws SelmeFenException;

    /**
     *  Overrides default EOS5 pixel registration, EOS5 version.
     * @param pixreg           pixel registration
     * @return true if successful, otherwise false
     */
    public native boolean GDdefpixreg(int gridID, int pixreg)
            throws SelmeFenException;

    /**
     * Native counterpart of GDorigininfo. It sets the origin that GDorigininfo later returns.
     */
    public native boolean GDdeforigin(int gridID, int origin)
            throws SelmeFenException;

    /**
     * Returns pixel_registration value from grid, EOS5 version
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param pixreg        pixel registration value array
     * @return              true if successful, otherwise false
     */
    public native boolean GDpixreginfo(int gridID, int[] pixreg)
            throws SelmeFenException;

    /**
     * Returns origin value from grid, EOS5 version
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param origin        origin value array
     * @return              true if successful, otherwise false
     */
    public native boolean GDorigininfo(int gridID, int[] origin)
            throws SelmeFenException;

    /**
     * Defines a projection, EOS5 version.
     * @param gridID            grid ID returned by GDcreate or GDattach.
     * @param projcode          GCTP projection code
     * @param zonecode          UTM/SPCS zone code
     * @param spherecode        spheroid code
     * @param projparam         array of GCTP projection parameter
     * @return                  true if successful, otherwise false
     */
    public native boolean GDdefproj(int gridID, int projcode,
            int zonecode, int spherecode, double[] projparam)
            throws SelmeFenException;

    /**
     * Reads data from a data field  or a datacube into a data buffer, EOS5 
     * version.
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param fieldname     field name
     * @param start         array specifying the location of the first corner 
     *                      of the subset or hyperslab
     * @param stride        array specifying the sampling interval along each 
     *                      dimension of the subset or hyperslab
     * @param edges         array specifying the number of values to sample along 
     *                      each dimension of the subset or hyperslab
     * @param buf           data buffer
     * @return              true if successful, otherwise false
     */
    public boolean GDreadfield(int gridID, String fieldname, long[] start,
            long[] stride, long[] edges, byte[] buf) throws SelmeFenException {
        return Hdf5EosReadField(gridID, fieldname, start, stride, edges, buf,
                DO_GRID);
    }

    /**
     * Reads field values into a buffer of any array type, EOS5 version.
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param fieldname     field name
     * @param start         array specifying the location of the first corner 
     *                      of the subset or hyperslab
     * @param stride        array specifying the sampling interval along each 
     *                      dimension of the subset or hyperslab
     * @param edges         array specifying the number of values to sample 
     *                      along each dimension of the subset or hyperslab
     * @param buf           data buffer
     * @return              true if successful, otherwise false
     */
    public boolean GDreadfield(int gridID, String fieldname,
            long[] start, long[] stride, long[] edges, Object buf)
            throws SelmeFenException {
        return Hdf5EosReadField(gridID, fieldname, start, stride, edges, buf,
                DO_GRID);
    }

    /* Writes or updates field values, EOS5 version
     */
    public boolean GDwritefield(int gridID, String fieldname,
            long[] start, long[] stride, long[] edges, Object buf)
            throws SelmeFenException {
        return Hdf5EosWriteField(gridID, fieldname, start, stride, edges, buf,
                DO_GRID);
    }

    /**
     * Returns number and list of grid attributes, EOS5 version
     * @param gridID        grid ID returned by GDcreate or GDattach.
     * @param attrlist      list of attribute names to be inquired
     * @param strbufsize    string buffer size
     * @return              number of attributes
     */
    public long GDinqattrs(int gridID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqAttrs(gridID, attrlist, strbufsize, DO_GRID);
    }

    /**
     * Grid counterpart of SWinqgrpattrs.
     */
    public long GDinqgrpattrs(int gridID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqGrpAttrs(gridID, attrlist, strbufsize, DO_GRID);
    }

    /**
     * Grid counterpart of SWinqgeogrpattrs, sharing its native routine with DO_GRID.
     */
    public long GDinqgeogrpattrs(int gridID, String[] attrlist,
            long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqGeoGrpAttrs(gridID, attrlist, strbufsize, DO_GRID);
    }

    /**
     * Grid counterpart of SWinqlocattrs.
     */
    public long GDinqlocattrs(int gridID, String vdataname,
            String[] attrlist, long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqLocAttrs(gridID, vdataname, attrlist,
                strbufsize, DO_GRID);
    }

    /**
     * Grid counterpart of SWattrinfo.
     */
    public boolean GDattrinfo(int gridID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return Hdf5EosAttrInfo(gridID, attrname, datainfo, DO_GRID);
    }

    /**
     * Grid counterpart of SWgrpattrinfo.
     */
    public boolean GDgrpattrinfo(int gridID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return (Hdf5EosGrpAttrInfo(gridID, attrname, datainfo, DO_GRID));
    }

    /**
     * Grid counterpart of SWgeogrpattrinfo.
     */
    public boolean GDgeogrpattrinfo(int gridID, String attrname,
            long[] datainfo) throws SelmeFenException {
        return (Hdf5EosGeoGrpAttrInfo(gridID, attrname, datainfo, DO_GRID));
    }

    /**
     * Grid counterpart of SWlocattrinfo.
     */
    public boolean GDlocattrinfo(int gridID, String vdataname,
            String attrname, long[] datainfo) throws SelmeFenException {
        return (Hdf5EosLocAttrInfo(gridID, vdataname, attrname, datainfo,
                    DO_GRID));
    }

    /**
     * fieldname fills the shared reader's name slot and element the "bytes" slot. The "size" flag
     * is always false.
     */
    public boolean GDreadattr(int gridID, String fieldname, String attrname,
            boolean element, Object data) throws SelmeFenException {
        return (Hdf5EosReadAttr(gridID, fieldname, attrname, element, false,
                    data, DO_GRID));
    }

    /**
     * fieldname fills the shared writer's name slot and numtype the "bytes" slot. The "size" flag
     * is always false.
     */
    public boolean GDwriteattr(int gridID, String fieldname, String attrname,
            int[] dims, boolean numtype, Object data) throws SelmeFenException {
        return Hdf5EosWriteAttr(gridID, fieldname, attrname, dims, numtype, false,
                data, DO_GRID);
    }

    /**
     * Grid counterpart of SWnentries.
     */
    public long GDnentries(int gridID, int entrycode, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosNentries(gridID, entrycode, strbufsize, DO_GRID);
    }

    /**
     * Grid counterpart of SWinqdims.
     */
    public long GDinqdims(int gridID, String[] dimname, long[] dims)
            throws SelmeFenException {
        return Hdf5EosInqDims(gridID, dimname, dims, DO_GRID);
    }

    /**
     * Grids use INQ_GRID_DATAFIELDS. There is no separate geolocation list for grids.
     */
    public long GDinqfields(int gridID, String[] fieldlist, int[] rank,
            int[] ntype) throws SelmeFenException {
        return (Hdf5EosInqAnyFields(gridID, fieldlist, rank, ntype,
                    INQ_GRID_DATAFIELDS));
    }

    /**
     * Grid counterpart of SWfieldinfo.
     */
    public boolean GDfieldinfo(int gridID, String fieldname, int[] rank,
            long[] dims, String[] dimlist, String[] maxdimlist)
            throws SelmeFenException {
        return Hdf5EosFieldInfo(gridID, fieldname, rank, dims, dimlist, maxdimlist,
                DO_GRID);
    }

    /**
     * Grid counterpart of SWcompinfo.
     */
    public boolean GDcompinfo(int gridID, String fieldname, int[] compcode,
            int[] compparam) throws SelmeFenException {
        return Hdf5EosCompInfo(gridID, fieldname, compcode, compparam,
                DO_GRID);
    }

    /**
     * Grid counterpart of SWchunkinfo.
     */
    public boolean GDchunkinfo(int gridID, String fieldname, int[] rank,
            long[] dims) throws SelmeFenException {
        return Hdf5EosChunkInfo(gridID, fieldname, rank, dims, DO_GRID);
    }

    /* Returns number and list of grid names in an HDF5 file, EOS5 version
     * 
     * @param  filename: file name
     *       gridlist:  grid list
     *       strbufsize: string buffer size
     * @return number of grids
     */
    public long GDinqgrid(String filename, String[] gridlist,
            long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqObject(filename, gridlist, strbufsize, DO_GRID);
    }

    /* Returns data type information on a grid field, EOS5 version
     * 
     * @param  gridID 
     *       fieldname:   field name
     *       tablename:   table name
     *       groupcode:   group code
     *       rankNumtype: array receiving rank and number type
     * @return value returned by the native routine
     */
    public int GDinqdatatype(int gridID, String fieldname, String tablename,
            int groupcode, int[] rankNumtype) throws SelmeFenException {
        return Hdf5EosInqDataType(gridID, fieldname, tablename, groupcode,
                rankNumtype, DO_GRID);
    }

    /**
     * opens  file , EOS5 version
     * 
     * @param ptfname file name
     * @param mode access code
     * @return file ID
     */
    public int PTopen(String ptfname, int mode) throws SelmeFenException {
        return Hdf5EosOpen(ptfname, mode, DO_POINT);
    }

    /**
     * attaches to a point, EOS5 version.
     * @param fileID           file ID
     * @param pointname point name
     * @return point ID
     */
    public int PTattach(int fileID, String pointname) throws SelmeFenException {
        // The first argument goes to the shared attach routine the same way SWattach passes a file
        // ID. DO_POINT selects point handling.
        return Hdf5EosAttach(fileID, pointname, DO_POINT);
    }

    /**
     * closes a point file, EOS5 version.
     * @param fileID           file ID
     * @return true if successful, otherwise false
     */
    public boolean PTclose(int fileID) throws SelmeFenException {
        return Hdf5EosClose(fileID, DO_POINT);
    }

    /**
     * detaches pointID, EOS5 version.
     * @param pointID        point ID
     * @return status value returned by the native routine
     */
    public int PTdetach(int pointID) throws SelmeFenException {
        return Hdf5EosDetach(pointID, DO_POINT);
    }

    /**
     * Returns number of levels in a point, EOS5 version.
     * @param pointID        point ID
     * @return number of levels
     */
    public native int PTnlevels(int pointID) throws SelmeFenException;

    /**
     * Returns number of fields in given level, EOS5 version.
     * @param pointID        point ID
     * @param level          level
     * @param fieldlist      field list
     * @param rank           rank array
     * @return number of fields
     */
    public native int PTnfields(int pointID, int level, String[] fieldlist,
            int[] rank) throws SelmeFenException;

    /**
     * Returns information about level, EOS5 version
     * @param pointID        point ID
     * @param level          level
     * @param fieldlist      field list
     * @param ntype          number type array
     * @param recbytes       number of bytes in a record
     */
    public native int PTlevelinfo(int pointID, int level, String[] fieldlist,
            int[] ntype, int[] recbytes) throws SelmeFenException;

    /**
     * Returns number attributes of and list of names of attributes defined at 
     * point level, EOS5 version
     * @param pointID        point ID
     * @param attrlist       attribute list
     * @param strbufsize     string buffer size
     * @return number of attributes
     */
    public long PTinqattrs(int pointID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqAttrs(pointID, attrlist, strbufsize, DO_POINT);
    }

    /**
     * Point counterpart of SWinqgrpattrs.
     */
    public long PTinqgrpattrs(int pointID, String[] attrlist, long[] strbufsize)
            throws SelmeFenException {
        return Hdf5EosInqGrpAttrs(pointID, attrlist, strbufsize, DO_POINT);
    }

    /**
     * Point counterpart of SWinqlocattrs.
     */
    public long PTinqlocattrs(int pointID, String vdataname,
            String[] attrlist, long[] strbufsize) throws SelmeFenException {
        return Hdf5EosInqLocAttrs(pointID, vdataname, attrlist,
                strbufsize, DO_POINT);
    }

    /**
     * Point counterpart of SWlocattrinfo.
     */
    public boolean PTlocattrinfo(int pointID, String vdataname,
            String attrname, long[] datainfo) throws SelmeFenException {
        return (Hdf5EosLocAttrInfo(pointID, vdataname, attrname, datainfo,
                    DO_POINT));
    }

    /**
     * Point counterpart of SWattrinfo.
     */
    public boolean PTattrinfo(int pointID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return Hdf5EosAttrInfo(pointID, attrname, datainfo, DO_POINT);
    }

    /**
     * Point counterpart of SWgrpattrinfo.
     */
    public boolean PTgrpattrinfo(int pointID, String attrname, long[] datainfo)
            throws SelmeFenException {
        return (Hdf5EosGrpAttrInfo(pointID, attrname, datainfo, DO_POINT));
    }

    /**
     * Reads attribute values defined at point level, EOS5 version.
     * The levelname and elementlen arguments are not passed on.
     * @param pointID       point ID
     * @param attrname      attribute name
     * @param buf           buffer where attribute values are placed
     * @return true if successful, otherwise false
     */
    public boolean PTreadattr(int pointID, String levelname, String attrname,
            boolean elementlen, byte[] buf) throws SelmeFenException {
        // The name slot is null and both flags are false. The attribute is therefore identified by
        // attrname alone, at point level.
        return Hdf5EosReadAttr(pointID, null, attrname, false, false, buf,
                DO_POINT);
    }

    /**
     * Same as the byte[] overload, but the buffer's runtime class picks the typed native reader.
     */
    public boolean PTreadattr(int pointID, String levelname, String attrname,
            boolean elementlen, Object buf) throws SelmeFenException {
        return Hdf5EosReadAttr(pointID, null, attrname, false, false, buf,
                DO_POINT);
    }

    /**
     * Writes an attribute at point level, EOS5 version.
     * @param pointID        point ID
     * @param levelname      level name
     * @param attrname       attribute name
     * @param dims           attribute dimension sizes
     * @param buf            buffer containing attribute values
     * @return true if successful, otherwise false
     */
    public boolean PTwriteattr(int pointID, String levelname, String attrname,
            int[] dims, boolean numrec, Object buf) throws SelmeFenException {
        // levelname fills the shared writer's name slot and numrec the "bytes" slot. The "size"
        // flag is always false.
        return Hdf5EosWriteAttr(pointID, levelname, attrname, dims, numrec, false,
                buf, DO_POINT);
    }

    /*
     * Returns the name of a level in a point file, EOS5 version.
     */
    public native boolean PTgetlevelname(int pointID, int level,
            String[] levelname, int[] strbufsize) throws SelmeFenException;

    /*
     * Returns number of records in a level, EOS5 version.
     */
    public native int PTnrecs(int pointID, int level) throws SelmeFenException;

    /*
     * Reads data from records into one field of a level.
     * 
     * @param  fieldbuffer:  field buffer
     * @return true if successful, otherwise false
     */
    public native boolean PTreadlevel(int pointID, int level,
            String fieldname, int offset, int[] count, byte[] fieldbuffer)
            throws SelmeFenException;

    /**
     * Reads one field of a level into an array of any type. The native reader above takes only
     * byte[], so the data goes through an HDFArray byte buffer.
     */
    public boolean PTreadlevel(int pointID, int level,
            String fieldname, int offset, int[] count, Object fieldbuffer)
            throws SelmeFenException {
        try {
            // Throws HDF5Exception (converted below) if fieldbuffer is not an array type that
            // HDFArray can handle.
            HDFArray sA = new HDFArray(fieldbuffer);
            // Allocates a byte buffer sized for the whole of fieldbuffer, for the native routine
            // to fill.
            byte[] barray = sA.emptyBytes();

            // Overload resolution picks the native byte[] method here because barray is declared
            // byte[]. This is not a recursive call.
            boolean isRead = PTreadlevel(pointID, level, fieldname, offset,
                    count, barray);

            // Unpacks the bytes back into the caller's fieldbuffer. This happens before returning,
            // even when isRead is false.
            sA.arrayify(barray);

            return isRead;
            
        } catch (HDF5Exception ex) {
            // Only the message survives; the original exception is not kept as the cause.
            throw new SelmeFenException(ex.getMessage());
        }
    }


/* ========     The following are PRIVATE methods     =================== */


    /*
     * Opens file in create, read-write, or read-only access, EOS5 version.
     * @param filename    file name
     * @param access      file access
     * @param type        EOS object type
     */
    private native int Hdf5EosOpen(String filename, int access, int type)
            throws SelmeFenException;

    /*
     * Attach to a specified swath, EOS5 version
     * 
     * @param swathID
     * @param swathname
     * @return swathid
     */
    private native int Hdf5EosAttach(int id, String geoname, int type)
            throws SelmeFenException;

    /*
     * Close a swath, EOS5 version 
     * 
     * @param swathID
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    private native boolean Hdf5EosClose(int id, int type) throws SelmeFenException;

    /*
     * Detach from swath, EOS5 version
     * 
     * @param swathID
     * @return status value returned by the native routine.
     */
    private native int Hdf5EosDetach(int id, int type) throws SelmeFenException;

    /*
     * Define a dimension for a swath, profile, or point, EOS5 version.
     * 
     * @param swathID : Swath ID
     *        dimname : Dimension name 
     *        dim     : Dimension's size
     *        type    : EOS object type
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    private native boolean Hdf5DefDim(int id, String dimname, int dim, int type)
            throws SelmeFenException;

    /*
     * Defines compression parameters for a dataset, EOS5 version.
     * 
     * @param Swath ID
     *        compression code
     *        array of compression parameters
     * @return Boolean flag of whether the routine has been executed successfully.
     */
    private native boolean Hdf5DefComp(int id, int code, int[] param, int type)
            throws SelmeFenException;

    /*
     * Retrieves or reads field values or data cube, EOS5 version.
     * 
     * @param  swath/grid ID
     *         field name
     *         start array: array specifying the location of the first corner of 
     *                      hyperslab.
     *         stride: array specifying the sampling interval along each 
     *                 dimension of hyperslab.
     *         edges:  array specifying the number of values to sample along each 
     *                 dimension of hyperslab. 
     *         data :  data buffer 
     *         type :  type of Object (swath, grid, or point)
     * @return Boolean flag of whether the routine has been executed successfully.
     */

    private native boolean Hdf5EosReadField(int id, String name,
            long[] start, long[] stride, long[] edges, byte[] buf, int type)
            throws SelmeFenException;

    /**
     * The typed variants below are chosen only by the Object overload of Hdf5EosReadField, one for
     * each primitive element type and one for object arrays.
     */
    private native boolean Hdf5EosReadField_short(int id, String name,
            long[] start, long[] stride, long[] edges, short[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadField_int(int id, String name,
            long[] start, long[] stride, long[] edges, int[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadField_long(int id, String name,
            long[] start, long[] stride, long[] edges, long[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadField_float(int id, String name,
            long[] start, long[] stride, long[] edges, float[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadField_double(int id, String name,
            long[] start, long[] stride, long[] edges, double[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadField_stringArray(int id, String name,
            long[] start, long[] stride, long[] edges, Object[] buf, int type)
            throws SelmeFenException;

    /**
     * Dispatches on the runtime class of buf. One-dimensional arrays of byte, short, int, long,
     * float, double and objects go to the matching typed native reader. Everything else goes
     * through an HDFArray byte buffer.
     */
    private boolean Hdf5EosReadField(int id, String name, long[] start,
            long[] stride, long[] edges, Object buf, int type)
            throws SelmeFenException {
        boolean bReturn = false;
        boolean isSingleDim = false;

        // buf must not be null; getClass throws NullPointerException on null before any native
        // call.
        Class clazz = buf.getClass();

        // Rejects scalars and other non-array objects before the class-name parsing below, which
        // assumes an array name.
        if (!clazz.isArray()) {
            throw new SelmeFenException("Hdf5EosReadField: data is not an array.");
        }

        // Array class names start with one '[' per dimension. For example, "[J" is long[], "[[F"
        // is float[][], and "[Ljava.lang.String;" is String[].
        String tName = clazz.getName();
        // The first and last '[' positions match only for one '['. For "[[F", lastIndexOf is 1 and
        // indexOf is 0, so the array is multi-dimensional.
        isSingleDim = (tName.lastIndexOf('[') == tName.indexOf('['));
        // The element code follows the last '['. For example, "[[F" gives 'F', "[J" gives 'J', and
        // an object array gives 'L'.
        char dname = tName.charAt(tName.lastIndexOf("[") + 1);

        try {

            // Every branch also requires isSingleDim, so multi-dimensional arrays always reach the
            // final else even if their element code matches. One-dimensional boolean[] and char[]
            // ('Z', 'C') also reach it.
            if (isSingleDim && (dname == 'B')) {
                bReturn = Hdf5EosReadField(id, name, start, stride, edges,
                        (byte[]) buf, type);
            } else if (isSingleDim && (dname == 'S')) {
                bReturn = Hdf5EosReadField_short(id, name, start, stride, edges,
                        (short[]) buf, type);
            } else if (isSingleDim && (dname == 'I')) {
                bReturn = Hdf5EosReadField_int(id, name, start, stride, edges,
                        (int[]) buf, type);
            } else if (isSingleDim && (dname == 'J')) {
                bReturn = Hdf5EosReadField_long(id, name, start, stride, edges,
                        (long[]) buf, type);
            } else if (isSingleDim && (dname == 'F')) {
                bReturn = Hdf5EosReadField_float(id, name, start, stride, edges,
                        (float[]) buf, type);
            } else if (isSingleDim && (dname == 'D')) {
                bReturn = Hdf5EosReadField_double(id, name, start, stride,
                        edges, (double[]) buf, type);
            } else if (isSingleDim && (dname == 'L')) {
                // 'L' covers one-dimensional arrays of any reference type, not only String[]. The
                // cast to Object[] is valid for all of them.
                bReturn = Hdf5EosReadField_stringArray(id, name, start, stride,
                        edges, (Object[]) buf, type);
            } else {
                // Multi-dimensional and other arrays are read as raw bytes into a buffer sized for
                // the whole array. arrayify then unpacks them into buf in place.
                HDFArray sA_read = new HDFArray(buf);
                byte[] barray = sA_read.emptyBytes();

                bReturn = Hdf5EosReadField(id, name, start, stride, edges,
                        barray, type);
                sA_read.arrayify(barray);
            }

        } catch (HDF5Exception ex) {
            // HDFArray failures come out as SelmeFenException, so callers see a single exception
            // type. The original exception is not chained.
            throw new SelmeFenException(ex.getMessage());
        }

        return bReturn;
    }


    /*
     * Returns number and list of attributes of HDF5 file, EOS5 version.
     * @param  fileID:   file ID
     *         attrlist: attribute list
     *         strbufsize: string buffer size 
     *         type : EOS5 type 
     * @return number of attributes
     */
    private native long Hdf5EosInqAttrs(int id, String[] attrlist,
            long[] strbufsize, int type) throws SelmeFenException;

    /*
     * Returns number and list of attributes of data group, EOS5 version.
     * @param  attrlist: attribute list
     *         strbufsize: string buffer size 
     * @return number of attributes
     */
    private native long Hdf5EosInqGrpAttrs(int id, String[] attrlist,
            long[] strbufsize, int type) throws SelmeFenException;

    /*
     * Returns number and list of attributes of geolocation group, EOS5 version.
     * @param  attrlist: attribute list
     *         strbufsize: string buffer size 
     * @return number of attributes
     */
    private native long Hdf5EosInqGeoGrpAttrs(int id, String[] attrlist,
            long[] strbufsize, int type) throws SelmeFenException;

    /*
     * Returns number and list of local attributes, EOS5 version.
     * @param  id:  grid/swath/point ID.
     *         vdataname: vdata name.
     *         attrlist: attribute list.
     *         strbufsize: String buffer size.
     *         type: EOS object type.
     * @return number of attributes   
     */
    private native long Hdf5EosInqLocAttrs(int id, String vdataname,
            String[] attrlist, long[] strbufsize, int type)
            throws SelmeFenException;

    /*
     * Returns number of attribute values and data type, EOS5 version
     * @param  fileID   : file ID
     *         attrname : attribute name
     *         datainfo : array containing data size in bytes & data HDF type
     *         type     : EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosAttrInfo(int id, String attrname,
            long[] datainfo, int type) throws SelmeFenException;

    /*
     * Returns number of group attribute values and data type, EOS5 version
     * @param  fileID   : file ID
     *         attrname : attribute name
     *         datainfo : array containing data size in bytes & data HDF type
     *         type     : EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosGrpAttrInfo(int id, String attrname,
            long[] datainfo, int type) throws SelmeFenException;

    /*
     * Returns number of geolocation group attribute values and data type, EOS5 version
     * @param  fileID   : file ID
     *         attrname : attribute name
     *         datainfo : array containing data size in bytes & data HDF type
     *         type     : EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosGeoGrpAttrInfo(int id, String attrname,
            long[] datainfo, int type) throws SelmeFenException;

    /*
     * Returns number of local attribute values and data type, EOS5 version.
     * @param  id:       Grid/swath/point ID.
     *         vdata:    Vdata field name.
     *         attrname: Attribute name.
     *         datainfo: Attribute information array containing data size in
     *                   bytes & data HDF type.
     *         type: EOS object type.
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosLocAttrInfo(int id, String vdata,
            String attrname, long[] datainfo, int type) throws SelmeFenException;

    /*
     * Returns attribute values, EOS5 version
     * @param  id        : swath or grid ID
     *         name      : data field
     *         attrname  : attribute name
     *         buffer    : buffer where attribute values are placed
     *         type      : EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosReadAttr(int id, String name,
            String attrname, boolean bytes, boolean size, byte[] buffer, int type)
            throws SelmeFenException;

    /**
     * The typed variants below are chosen by the Object overload of Hdf5EosReadAttr according to
     * the buffer's element type.
     */
    private native boolean Hdf5EosReadAttrShort(int id, String name,
            String attrname, boolean bytes, boolean size, short[] buffer, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadAttrInt(int id, String name,
            String attrname, boolean bytes, boolean size, int[] buffer, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadAttrLong(int id, String name,
            String attrname, boolean bytes, boolean size, long[] buffer, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadAttrDouble(int id, String name,
            String attrname, boolean bytes, boolean size, double[] buffer, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosReadAttrFloat(int id, String name,
            String attrname, boolean bytes, boolean size, float[] buffer, int type)
            throws SelmeFenException;

    /**
     * Dispatches on the runtime class of buffer in the same way as Hdf5EosReadField. The same
     * rules apply: one '[' plus an element code selects a typed native reader, and anything else
     * goes through HDFArray.
     */
    private boolean Hdf5EosReadAttr(int id, String name,
            String attrname, boolean bytes, boolean size, Object buffer, int type) throws SelmeFenException {
        String tName;
        boolean bReturn = false;
        boolean isSingleDim = false;
        // buffer must not be null; getClass throws NullPointerException on null.
        Class clazz = buffer.getClass();

        tName = clazz.getName();
        isSingleDim = (tName.lastIndexOf('[') == tName.indexOf('['));
        // Worked example: for "[D", both index lookups return 0, so isSingleDim is true and dname
        // is 'D'.
        char dname = tName.charAt(tName.lastIndexOf("[")+1);

        try {
            
            // Shorts, ints and longs each have their own native entry point. The native side
            // receives the Java array type, not a byte view of it.
            if (isSingleDim && dname == 'B') {
                bReturn = Hdf5EosReadAttr(id, name, attrname,
                        bytes, size, (byte[]) buffer, type);
            } else if (isSingleDim && dname == 'S') {
                bReturn = Hdf5EosReadAttrShort(id, name, attrname,
                        bytes, size, (short[]) buffer, type);
            } else if (isSingleDim && dname == 'I') {
                bReturn = Hdf5EosReadAttrInt(id, name, attrname,
                        bytes, size, (int[]) buffer, type);
            } else if (isSingleDim && dname == 'J') {
                bReturn = Hdf5EosReadAttrLong(id, name, attrname,
                        bytes, size, (long[]) buffer, type);
            } else if (isSingleDim && dname == 'F') {
                bReturn = Hdf5EosReadAttrFloat(id, name, attrname,
                        bytes, size, (float[]) buffer, type);
            } else if (isSingleDim && dname == 'D') {
                bReturn = Hdf5EosReadAttrDouble(id, name, attrname,
                        bytes, size, (double[]) buffer, type);
            } else if (isSingleDim && dname == 'L') {
                // A String[] buffer: the bytes of its first element are the buffer, and the value
                // read goes back into that element.
                String[] sdata = (String[]) buffer;
                byte[] barray = sdata[0].getBytes();
                bReturn = Hdf5EosReadAttr(id, name, attrname,
                            bytes, size, barray, type);
                sdata[0] = new String(barray);
            } else {
                // Unpacking through arrayify is what fills a multi-dimensional buffer. Without it,
                // the read bytes would stay in barray.
                HDFArray sA_read = new HDFArray(buffer);
                byte[] barray = sA_read.emptyBytes();
                bReturn = Hdf5EosReadAttr(id, name, attrname, bytes, size,
                            barray, type);
                sA_read.arrayify(barray);
            }
        } catch (HDF5Exception ex) {
            // Only the message is kept when converting to SelmeFenException.
            throw new SelmeFenException(ex.getMessage());
        }

        return bReturn;
    }


    /*
     * Writes and updates grid/swath group attribute values, EOS5 version
     * @param  id:      swath ID returned by SWcreate or SWattach.
     *         attrname:attribute name
     *         ntype:   attribute number type
     *         count:   array holding attribute count
     *         buffer:  data buffer
     *         type:    EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosWriteGrpAttr(int id, String attrname,
            int ntype, int[] count, byte[] buffer, int type)
            throws SelmeFenException;

    /*
     * Writes and updates geolocation group attributes of swaths, EOS5 version
     * @param  id:      swath ID returned by SWcreate or SWattach.
     *         attrname:attribute name
     *         ntype:   attribute number type
     *         count:   array holding attribute count
     *         buffer:  data buffer
     *         type:    EOS object type
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosWriteGeoGrpAttr(int id, String attrname,
            int ntype, int[] count, byte[] buffer, int type)
            throws SelmeFenException;

    /*
     * Sets a fill value for a field, EOS5 version
     * @param  id: swath or grid ID
     *         fieldname: Field name
     *         ntype: Field's number type
     *         fillval: buffer containing fill value
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosSetFillValue(int id, String fieldname,
            int ntype, byte[] fillval, int etype)
            throws SelmeFenException;

    /*
     * Returns number of elements, EOS5 version.
     * @param  swathID
     *         entrycode:
     *         strbufsize
     *         type: EOS object type
     * @return number of elements
     */
    private native long Hdf5EosNentries(int id, int entrycode,
            long[] strbufsize, int type) throws SelmeFenException;

    /*
     * Returns number and list of dimensions defined in swath, EOS5 version
     * @param  swathID: swath ID returned by SWcreate or SWattach.
     *         dimname: dimension name
     *         dims: dimension sizes
     *         type: EOS5 type  
     * @return number of dimensions
     */
    private native long Hdf5EosInqDims(int id, String[] dimname,
            long[] dims, int type) throws SelmeFenException;

    /*
     * Returns number and list of fields, EOS5 version
     * @param  id:    swath, grid or za ID.
     *         fieldlist: field list
     *         rank:  rank array
     *         ntype: number type array
     *         type:  inquiry code (INQ_SWATH_GEOFIELDS etc.)
     * @return number of fields
     */
    private native long Hdf5EosInqAnyFields(int id, String[] fieldlist,
            int[] rank, int[] ntype, int type) throws SelmeFenException;

    /*
     * Returns swath or grid field information, EOS5 version
     * 
     * @param  id: swath or grid ID returned by SWcreate or SWattach.
     *         fieldname = field name
     *         rank = rank array
     *         dims = dimension size array
     *         dimlist = dimension list
     *         maxdimlist = maximum dimension list
     *         type: DO_SWATH or DO_GRID
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosFieldInfo(int id, String fieldname,
            int[] rank, long[] dims, String[] dimlist, String[] maxdimlist,
            int type) throws SelmeFenException;

    /*
     * Returns swath or grid or dataset compression information, EOS5 version.
     * @param  Swath/Grid etc. ID: swath ID returned by SWcreate or SWattach.
     *         fieldname: field name
     *         compcode: compression code
     *         compparam : EOS5 version compression parameters
     *         type: Type of object (DO_GRID, DO_SWATH, others)
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosCompInfo(int id, String fieldname,
            int[] compcode, int[] compparam, int type) throws SelmeFenException;

    /*
     * Returns swath, grid, or z-axis chunking information
     * 
     * @param  id : swath/grid/z-axis ID returned by SWcreate or SWattach.
     *         fieldname: field name
     *         rank: rank (dimensionality) of chunked array.
     *         dims: dimension sizes of chunked array.
     *         type: Type of ID (SWATH, ZA, or GRID).
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosChunkInfo(int id, String fieldname,
            int[] rank, long[] dims, int type)
            throws SelmeFenException;

    /*
     * Returns number and list of object names in an HDF5 file, EOS5 version
     * 
     * @param  filename: file name
     *       objlist:  object list
     *       strbufsizes: string buffer size
     * @return number of objects
     */
    private native long Hdf5EosInqObject(String filename,
            String[] objlist, long[] strbufsizes, int type)
            throws SelmeFenException;

    /*
     * Returns information on swath, grid, and point data field, EOS5 version
     * @param  id: swath, grid, or point ID.
     *         fieldname: field name.
     *         tablename: name of data/geo/vdata field.
     *         groupcode: group code.
     *         rankNumtype: Array containing rank and number type.
     *         type:    Type of object (DO_SWATH, DO_GRID, DO_POINT).
     * @return value chosen by index.
     */
    private native int Hdf5EosInqDataType(int id, String fieldname,
            String tablename, int groupcode, int[] rankNumtype, int type)
            throws SelmeFenException;


    /*
     * Writes or updates field values or data cube, EOS5 version.
     * @param  swath/grid ID
     *         field name
     *         start array: array specifying the location of the first corner of 
     *                      hyperslab.
     *         stride: array specifying the sampling interval along each 
     *                 dimension of hyperslab.
     *         edges:  array specifying the number of values to sample along each 
     *                 dimension of hyperslab. 
     *         data :  data buffer 
     *         type :  type of Object (swath, grid, or point)
     * @return Boolean flag of whether the routine has been executed successfully.
     */

    private native boolean Hdf5EosWriteField(int id, String name,
            long[] start, long[] stride, long[] edges, byte[] buf, int type)
            throws SelmeFenException;

    /**
     * The typed variants below are chosen by the Object overload of Hdf5EosWriteField according to
     * the buffer's element type.
     */
    private native boolean Hdf5EosWriteField_short(int id, String name,
            long[] start, long[] stride, long[] edges, short[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosWriteField_int(int id, String name,
            long[] start, long[] stride, long[] edges, int[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosWriteField_long(int id, String name,
            long[] start, long[] stride, long[] edges, long[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosWriteField_float(int id, String name,
            long[] start, long[] stride, long[] edges, float[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosWriteField_double(int id, String name,
            long[] start, long[] stride, long[] edges, double[] buf, int type)
            throws SelmeFenException;

    private native boolean Hdf5EosWriteField_stringArray(int id, String name,
            long[] start, long[] stride, long[] edges, Object[] buf, int type)
            throws SelmeFenException;

    /**
     * Write-side twin of the Object Hdf5EosReadField. It uses the same null and non-array rules
     * and dispatches on the array class name the same way.
     */
    private boolean Hdf5EosWriteField(int id, String name, long[] start,
            long[] stride, long[] edges, Object buf, int type)
            throws SelmeFenException {
        boolean bReturn = false;
        boolean isSingleDim = false;

        // buf must not be null; getClass throws NullPointerException on null.
        Class clazz = buf.getClass();

        // Non-array values are rejected before the class name is parsed.
        if (!clazz.isArray()) {
            throw new SelmeFenException("Hdf5EosWriteField: data is not an array.");
        }

        String tName = clazz.getName();
        // For "[[S", lastIndexOf is 1 and indexOf is 0. This test is therefore false, and a
        // short[][] goes to the final else branch.
        isSingleDim = (tName.lastIndexOf('[') == tName.indexOf('['));
        char dname = tName.charAt(tName.lastIndexOf("[")+1);

        /* Dispatch on the element type of single-dimension arrays;
         * anything else goes through a byte buffer.
         */
        try {
            
            if (isSingleDim && (dname == 'B')) {
                bReturn = Hdf5EosWriteField(id, name, start, stride,
                        edges, (byte[]) buf, type);
            } else if (isSingleDim && (dname == 'S')) {
                bReturn = Hdf5EosWriteField_short(id, name, start, stride,
                        edges, (short[]) buf, type);
            } else if (isSingleDim && (dname == 'I')) {
                bReturn = Hdf5EosWriteField_int(id, name, start, stride,
                        edges, (int[]) buf, type);
            } else if (isSingleDim && (dname == 'J')) {
                bReturn = Hdf5EosWriteField_long(id, name, start, stride,
                        edges, (long[]) buf, type);
            } else if (isSingleDim && (dname == 'F')) {
                bReturn = Hdf5EosWriteField_float(id, name, start, stride,
                        edges, (float[]) buf, type);
            } else if (isSingleDim && (dname == 'D')) {
                bReturn = Hdf5EosWriteField_double(id, name, start, stride,
                        edges, (double[]) buf, type);
            } else if (isSingleDim && (dname == 'L')) {
                // Any one-dimensional reference array matches 'L' and is passed as Object[].
                bReturn = Hdf5EosWriteField_stringArray(id, name, start, stride,
                        edges, (Object[]) buf, type);
            } else {
                HDFArray sA_read = new HDFArray(buf);
                byte[] barray = sA_read.byteify();
                bReturn = Hdf5EosWriteField(id, name, start, stride, edges,
                            barray, type);
                sA_read.arrayify(barray);
            }
        } catch (HDF5Exception ex) {
            // HDFArray failures are converted to SelmeFenException carrying only the message.
            throw new SelmeFenException(ex.getMessage());
        }

        return bReturn;
    }

    private native boolean Hdf5EosCopyProfile(int PTfileID, String Namtab,
            String name) throws SelmeFenException;

    /*
     * Define and write attribute, EOS5 version.
     * @param id:      object ID.
     *      name:      name of data.
     *      attrname:  attribute name.
     *      dims:      attribute's dimensions.
     *      attrval:   Attribute values.
     *      type:      EOS object type.
     * @return true if successful, otherwise false
     */
    private native boolean Hdf5EosWriteAttr(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            byte[] attrval, int type) throws SelmeFenException;

    /**
     * The typed variants below, including the String one, are chosen by the Object overload of
     * Hdf5EosWriteAttr.
     */
    private native boolean Hdf5EosWriteAttrShort(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            short[] attrval, int type) throws SelmeFenException;

    private native boolean Hdf5EosWriteAttrInt(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            int[] attrval, int type) throws SelmeFenException;

    private native boolean Hdf5EosWriteAttrLong(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            long[] attrval, int type) throws SelmeFenException;

    private native boolean Hdf5EosWriteAttrFloat(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            float[] attrval, int type) throws SelmeFenException;

    private native boolean Hdf5EosWriteAttrDouble(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            double[] attrval, int type) throws SelmeFenException;

    private native boolean Hdf5EosWriteAttrStr(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            String attrval, int type) throws SelmeFenException;

    /**
     * Dispatches on the runtime class of attrval. A plain String is tested first. One-dimensional
     * primitive arrays then go to their typed native writers, and object arrays go to the String
     * writer.
     */
    private boolean Hdf5EosWriteAttr(int id, String name,
            String attrname, int[] dims, boolean bytes, boolean size,
            Object attrval, int type) throws SelmeFenException {
        String tName;
        char dname;
        boolean bReturn = false;
        boolean isSingleDim = false;

        // attrval must not be null; getClass throws NullPointerException on null.
        Class clazz = attrval.getClass();
        tName = clazz.getName();

        isSingleDim = (tName.lastIndexOf('[') == tName.indexOf('['));
        // For a non-array class, both index lookups return -1. isSingleDim is then true and dname
        // is the first letter of the class name, e.g. 'j' for "java.lang.String".
        dname = tName.charAt(tName.lastIndexOf("[")+1);

        try {
            
            // This test must stay ahead of the array tests. A String has no '[' in its class name,
            // so none of the letter tests would match it, and it would otherwise reach the final
            // else branch.
            if (tName.equals("java.lang.String")) {
                bReturn = Hdf5EosWriteAttrStr(id, name, attrname, dims,
                        bytes, size, (String)attrval, type);
            } else if (isSingleDim && (dname == 'B')) {
                bReturn = Hdf5EosWriteAttr(id, name, attrname, dims,
                        bytes, size, (byte[]) attrval, type);
            } else if (isSingleDim && (dname == 'S')) {
                bReturn = Hdf5EosWriteAttrShort(id, name, attrname, dims,
                        bytes, size, (short[]) attrval, type);
            } else if (isSingleDim && (dname == 'I')) {
                bReturn = Hdf5EosWriteAttrInt(id, name, attrname, dims,
                        bytes, size, (int[]) attrval, type);
            } else if (isSingleDim && (dname == 'J')) {
                bReturn = Hdf5EosWriteAttrLong(id, name, attrname, dims,
                        bytes, size, (long[]) attrval, type);
            } else if (isSingleDim && (dname == 'F')) {
                bReturn = Hdf5EosWriteAttrFloat(id, name, attrname,
                        dims, bytes, size, (float[]) attrval, type);
            } else if (isSingleDim && (dname == 'D')) {
                bReturn = Hdf5EosWriteAttrDouble(id, name, attrname, dims,
                        bytes, size, (double[]) attrval, type);
            } else if (isSingleDim && (dname == 'L')) {
                // The elements of a one-dimensional object array, such as String[], are written
                // one after the other as one string.
                StringBuffer sval = new StringBuffer();
                for (Object o : (Object[]) attrval) sval.append(o);
                bReturn = Hdf5EosWriteAttrStr(id, name, attrname, dims,
                        bytes, size, sval.toString(), type);
            } else {
                HDFArray sA_read = new HDFArray(attrval);
                byte[] barray = sA_read.byteify();
                // A multi-dimensional array goes, flattened, to the writer of its element type.
                Object flat = (dname == 'S') ? HDFNativeData.byteToShort(barray)
                        : (dname == 'I') ? HDFNativeData.byteToInt(barray)
                        : (dname == 'J') ? HDFNativeData.byteToLong(barray)
                        : (dname == 'F') ? HDFNativeData.byteToFloat(barray)
                        : (dname == 'D') ? HDFNativeData.byteToDouble(barray) : barray;
                bReturn = Hdf5EosWriteAttr(id, name, attrname, dims, bytes,
                        size, flat, type);
                sA_read.arrayify(barray);
            }
        } catch (HDF5Exception ex) {
            // Only the message is kept when converting to SelmeFenException.
            throw new SelmeFenException(ex.getMessage());
        }

        return bReturn;
    }
}
