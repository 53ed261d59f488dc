/*
 * Wraps a native library through JNI so Java code can open, attach to, inquire, read and write
 * swath, grid and point objects. The constructor loads that library, and every native method here
 * is an instance method, so an instance must be constructed before any native call. Most public
 * SW*, GD* and PT* methods forward to private SelmeFen* natives, passing a DO_* or INQ_* code as
 * dotype. The Object-typed read, write and attribute overloads choose a typed native from the
 * array's runtime class, or convert through an HDFArray byte buffer, and rethrow HDFException as
 * SelmeFenException.
 */
package selmefen.hdfeoslib.selmefen2;

import selmefen.hdfeoslib.SelmeFenException;

import java.io.File;

import ncsa.hdf.hdflib.HDFArray;
import ncsa.hdf.hdflib.HDFException;

/**
 This library provides a low level interface to the HDF-EOS2 library.
*/

public class SelmeFen2Library {
    /**
     * Tries the library by name on java.library.path first. Only when that throws
     * UnsatisfiedLinkError does it build an absolute path in the lib/ext subdirectory under the
     * hdfview.root system property. Any error thrown by the fallback System.load propagates out of
     * the constructor.
     */
    public SelmeFen2Library() {
	try {
	    System.loadLibrary("jhdfeos2");
	} catch (UnsatisfiedLinkError ex) {
	    String libpath = System.getProperty("hdfview.root");
	    String filesep = File.separator;
	    // For example, with hdfview.root set to /opt/hv on Linux, the path becomes
	    // /opt/hv/lib/ext/jhdfeos2.so once the file name is appended below.
	    libpath += filesep + "lib" + filesep+ "ext" + filesep;
	    // os.name is lowercased so that the prefix tests ignore case: "Windows 10" becomes
	    // "windows 10" and takes the .dll branch, "Mac OS X" takes the .jnilib branch, and every
	    // other name takes the .so branch.
	    final String osName = System.getProperty("os.name").toLowerCase();
	    if(osName.startsWith("win") ) {
		libpath  += "jhdfeos2.dll";
	    } else if(osName.startsWith("mac")) {
		libpath  += "libjhdfeos2.jnilib";
	    } else {
		libpath  += "jhdfeos2.so";
	    }
	    System.load(libpath);
	}
    }
    /**
     * Each wrapper passes one of these codes as dotype, which lets a single private native serve
     * swaths, grids and points.
     */
    public static final int DO_SWATH = 10;
    public static final int DO_GRID = 20;
    public static final int DO_POINT = 30;
    /**
     * These codes are passed as dotype to SelmeFenInqAnyFields to choose whether swath geolocation,
     * swath data or grid data fields are listed.
     */
    public static final int INQ_SWATH_GEOFIELDS = 40;
    public static final int INQ_SWATH_DATAFIELDS = 50;
    public static final int INQ_GRID_DATAFIELDS = 60;
    
    /**
     * The SW*, GD* and PT* wrappers that delegate to the private SelmeFen* methods differ only in
     * the dotype they pass.
     */
    public int SWopen(String filename, int access) throws SelmeFenException {
	return SelmeFenOpen(filename, access, DO_SWATH);
    };
    
    public int SWattach(int fileid, String swathname) throws SelmeFenException {
	return SelmeFenAttach(fileid, swathname, DO_SWATH);
    };
    public int SWdetach(int sw_id) throws SelmeFenException {
	return SelmeFenDetach(sw_id, DO_SWATH);
    };
    public boolean SWclose(int fileid) throws SelmeFenException {
	return SelmeFenClose(fileid, DO_SWATH);
    };
    /**
     * Overloads are chosen at compile time. A byte[] argument binds here and goes straight to the
     * native byte[] reader, while any other array binds to the Object overload below. A byte[]
     * passed with static type Object still reaches the same native through the 'B' branch.
     */
    public boolean SWreadfield(int sw_id, String fieldname, int[] start,
			    int[] stride, int[] edge, byte[] buffer) throws SelmeFenException {
	return SelmeFenReadField(sw_id, fieldname, start, stride, edge, buffer, DO_SWATH);
    };
    public boolean SWreadfield(int sw_id, String fieldname, int[] start,
			    int[] stride, int[] edge, Object data) throws SelmeFenException {
	return SelmeFenReadField(sw_id, fieldname, start, stride, edge, data, DO_SWATH);
    };
    public boolean SWwritefield(int sw_id, String fieldname, int[] start,
			     int[] stride, int[] edge, byte[] buffer) throws SelmeFenException {
	return SelmeFenWriteField(sw_id, fieldname, start, stride, edge, buffer, DO_SWATH);
    };
    public boolean SWwritefield(int sw_id, String fieldname, int[] start,
			     int[] stride, int[] edge, Object data) throws SelmeFenException {
	return SelmeFenWriteField(sw_id, fieldname, start, stride, edge, data, DO_SWATH);
    };
    public int SWinqattrs(int sw_id, String[] attrlist, int[] strbufsize) throws SelmeFenException {
	return SelmeFenInqAttrs(sw_id, attrlist, strbufsize, DO_SWATH);
    };
    public boolean SWattrinfo(int sw_id, String attrname, int[] info) throws SelmeFenException {
	return SelmeFenAttrInfo(sw_id, attrname, info, DO_SWATH);
    };
    public boolean SWreadattr(int sw_id, String attrname, byte[] datbuf) throws SelmeFenException {
	return SelmeFenReadAttr(sw_id, attrname, datbuf, DO_SWATH);
    };
    public boolean SWreadattr(int sw_id, String attrname, Object data) throws SelmeFenException {
	return SelmeFenReadAttr(sw_id, attrname, data, DO_SWATH);
    };
    public int SWnentries(int sw_id, int option, int[] strbufsize) throws SelmeFenException {
	return SelmeFenNentries(sw_id, option, strbufsize, DO_SWATH);
    };
    public int SWinqdims(int sw_id, String[] str, int[] dims) throws SelmeFenException {
	return SelmeFenInqDims(sw_id, str, dims, DO_SWATH );
    };
    /**
     * Unlike the other swath wrappers, the two field listings pass an INQ_* code in place of
     * DO_SWATH. This lets one native tell geolocation fields from data fields.
     */
    public int SWinqgeofields(int sw_id, String[] geofield, int[] rank, int[] nt) throws SelmeFenException {
	return SelmeFenInqAnyFields(sw_id, geofield, rank, nt, INQ_SWATH_GEOFIELDS);
    };
    public int SWinqdatafields(int sw_id, String[] datafield, int[] rank, int[] nt) throws SelmeFenException {
	return SelmeFenInqAnyFields(sw_id, datafield, rank, nt, INQ_SWATH_DATAFIELDS);
    };
    public boolean SWfieldinfo(int sw_id, String fieldname, int[] rank, int[] dims, String[] str) throws SelmeFenException {
	return SelmeFenFieldInfo(sw_id, fieldname, rank, dims, str, DO_SWATH);
    };
    
    /**
     * These swath-only inquiries are native entry points of their own and take no dotype.
     */
    public native int SWinqmaps(int sw_id, String[] dimmap, int[] offset, int[] increment) throws SelmeFenException;
    public native int SWinqidxmaps(int sw_id, String[] idxmapname, int[] idxsizes) throws SelmeFenException;
    public native int SWdiminfo(int sw_id, String dimname) throws SelmeFenException;
    public native int SWidxmapinfo(int sw_id, String geodim, String datadim, int[] index) throws SelmeFenException;
    
    public int GDopen(String filename, int access) throws SelmeFenException {
	return SelmeFenOpen(filename, access, DO_GRID);
    };
    public int GDattach(int fileID, String gridName) throws SelmeFenException {
	return SelmeFenAttach(fileID, gridName, DO_GRID);
    };
    public boolean GDclose(int fileID) throws SelmeFenException {
	return SelmeFenClose(fileID, DO_GRID);
    };
    public int GDdetach(int gridID) throws SelmeFenException {
	return SelmeFenDetach(gridID, DO_GRID);
    };
    public native boolean GDgridinfo(int gridID, int[] xsize_ysize, double[] upleft, double[] lowright) throws SelmeFenException;
    public native boolean GDprojinfo(int gridID, int[] proj_code_zone_sphere, double[] projParam) throws SelmeFenException;
    public native boolean GDpixreginfo(int gridID, int[] pixReg) throws SelmeFenException;
    public native boolean GDorigininfo(int gridID, int[] origin) throws SelmeFenException;
    public boolean GDreadfield(int gridID, String fieldName, int[] start,
			    int[] stride, int[] edge, byte[] buffer) throws SelmeFenException {
	return SelmeFenReadField(gridID, fieldName, start, stride, edge, buffer, DO_GRID);
    };
    public boolean GDreadfield(int gridID, String fieldName, int[] start,
			    int[] stride, int[] edge, Object data) throws SelmeFenException {
	return SelmeFenReadField(gridID, fieldName, start, stride, edge, data, DO_GRID);
    };
    public boolean GDwritefield(int gridID, String fieldName, int[] start,
			     int[] stride, int[] edge, byte[] buffer) throws SelmeFenException {
	return SelmeFenWriteField(gridID, fieldName, start, stride, edge, buffer, DO_GRID);
    };
    public boolean GDwritefield(int gridID, String fieldName, int[] start,
			     int[] stride, int[] edge, Object data) throws SelmeFenException {
	return SelmeFenWriteField(gridID, fieldName, start, stride, edge, data, DO_GRID);
    };
    public int GDinqattrs(int gridID, String[] attrlist, int[] strbufsize) throws SelmeFenException {
	return SelmeFenInqAttrs(gridID, attrlist, strbufsize, DO_GRID);
    };
    public boolean GDattrinfo(int gridID, String attrName, int[] info) throws SelmeFenException {
	return SelmeFenAttrInfo(gridID, attrName, info, DO_GRID);
    };
    public boolean GDreadattr(int gridID, String attrName, byte[] buffer) throws SelmeFenException {
	return SelmeFenReadAttr(gridID, attrName, buffer, DO_GRID);
    };
    public boolean GDreadattr(int gridID, String attrName, Object data) throws SelmeFenException {
	return SelmeFenReadAttr(gridID, attrName, data, DO_GRID);
    };
    public int GDnentries(int gridID, int option, int[] strbuffsize) throws SelmeFenException {
	return SelmeFenNentries(gridID, option, strbuffsize, DO_GRID);
    };
    public int GDinqdims(int gridID, String[] dimname, int[] dims) throws SelmeFenException {
	return SelmeFenInqDims(gridID, dimname, dims, DO_GRID);
    };
    /**
     * Passes INQ_GRID_DATAFIELDS rather than DO_GRID, so it shares SelmeFenInqAnyFields with the
     * two swath field listings.
     */
    public int GDinqfields(int gridID, String[] fieldlist, int[] rank, int[] ntype) throws SelmeFenException {
	return SelmeFenInqAnyFields(gridID, fieldlist, rank, ntype, INQ_GRID_DATAFIELDS);
    };
    public boolean GDfieldinfo(int gridID, String fieldName, int[] rank, int[] ntdims,
			    String[] dimlist) throws SelmeFenException {
	return SelmeFenFieldInfo(gridID, fieldName, rank, ntdims, dimlist, DO_GRID);
    };
    /**
     * Neither conversion takes a grid ID or dotype; every projection and extent input is supplied
     * as an argument.
     */
    public native int GDij2ll(int projCode, int projZone, double[] projparm, 
			      int sphereCode, int xdim, int ydim, double[] upleft, double[] lowright,
			       int npnt, int[] x, int[] y, double[] lon, double[] lat, int pixcen, int pixcnr) throws SelmeFenException;
    public native int GDll2ij(int projCode, int projZone, double[] projparm, 
			      int sphereCode, int xdim, int ydim, double[] upleft, double[] lowright,
			       int npnt, double[] lon, double[] lat, int[] x, int[] y, double[] xval, double[] yval) throws SelmeFenException;

    public int PTopen(String filename, int access) throws SelmeFenException {
	return SelmeFenOpen(filename, access, DO_POINT);
    };
    public int PTattach(int fileID, String pointName) throws SelmeFenException {
	return SelmeFenAttach(fileID, pointName, DO_POINT);
    };
    public boolean PTclose(int fileID) throws SelmeFenException {
	return SelmeFenClose(fileID, DO_POINT);
    };
    public int PTdetach(int pointID) throws SelmeFenException {
	return SelmeFenDetach(pointID, DO_POINT);
    };
    public native int PTnlevels(int pointID) throws SelmeFenException;
    public native int PTnfields(int pointID, int level, int[] strbufsize) throws SelmeFenException;
    public native int PTlevelinfo(int pointID, int level, String[] fieldlist, int[] fieldtype, int[] fieldorder) throws SelmeFenException;
    public int PTinqattrs(int pointID, String[] attrlist, int[] strbufsize) throws SelmeFenException {
	return SelmeFenInqAttrs(pointID, attrlist, strbufsize, DO_POINT);
    };
    public boolean PTattrinfo(int pointID, String attrname, int[] info) throws SelmeFenException {
	return SelmeFenAttrInfo(pointID, attrname, info, DO_POINT);
    };
    public boolean PTreadattr(int pointID, String attrname, byte[] datbuf) throws SelmeFenException {
	return SelmeFenReadAttr(pointID, attrname, datbuf, DO_POINT);
    };
    public boolean PTreadattr(int pointID, String attrname, Object data) throws SelmeFenException {
	return SelmeFenReadAttr(pointID, attrname, data, DO_POINT);
    };
    public native boolean PTgetlevelname(int pointID, int level, String[] levelName, int[] strbufsize)  throws SelmeFenException;
    public native int PTnrecs(int pointID, int level) throws SelmeFenException;
    public native boolean PTreadlevel(int pointID, int level, String fieldlist, int npnts, int[] recs, byte[] buffer)  throws SelmeFenException;
    /**
     * There is no typed fast path here. Every array passed with static type Object, including a
     * byte[], is read through an HDFArray buffer that emptyBytes sizes from the shape and element
     * type of data.
     */
    public boolean PTreadlevel(int pointID, int level, String fieldlist, int npnts, int[] recs, Object data) throws SelmeFenException {
    try {
	HDFArray theArray = new HDFArray(data);
	byte[] buf = theArray.emptyBytes();
	boolean status =  PTreadlevel(pointID, level, fieldlist, npnts,  recs,  buf);
	data = theArray.arrayify( buf);
	return status;
    } catch (HDFException ex) {
	throw new SelmeFenException(ex.getMessage());
    }
    };

    //private methods
    private native int SelmeFenOpen(String name, int access, int dotype) throws SelmeFenException;	//make sure call closing methods
    private native int SelmeFenAttach(int fileID, String name, int dotype) throws SelmeFenException;
    private native boolean SelmeFenClose(int fileID, int dotype) throws SelmeFenException;
    private native int SelmeFenDetach(int ID, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadField(int ID, String fieldname, int[] start, int[] stride, int[] edge, byte[] buffer, int dotype) throws SelmeFenException;
    /**
     * The typed natives, _short through _double, receive the caller's primitive array directly,
     * with no conversion on the Java side.
     */
    private native boolean SelmeFenReadField_short(int ID, String fieldname, int[] start, int[] stride, int[] edge, short[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadField_int(int ID, String fieldname, int[] start, int[] stride, int[] edge, int[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadField_long(int ID, String fieldname, int[] start, int[] stride, int[] edge, long[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadField_float(int ID, String fieldname, int[] start, int[] stride, int[] edge, float[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadField_double(int ID, String fieldname, int[] start, int[] stride, int[] edge, double[] buffer, int dotype) throws SelmeFenException;
 
    private boolean SelmeFenReadField(int ID, String fieldname, int[] start, int[] stride, int[] edge, Object data, int dotype) throws SelmeFenException {
	// data must be a non-null array. A null argument throws NullPointerException here, and a
	// non-array throws SelmeFenException.
	Class theclass = data.getClass();
	if(!theclass.isArray()) {
	    throw new SelmeFenException("Hdf5EosReadField: data is not an array.");
	}
	String fullname = theclass.getName();
	// Counting '[' in the JVM class name gives the rank. For float[] the name is "[F": the first
	// and last '[' are both at index 0, so is_1D is true and thetype is 'F'. For int[][] the name
	// is "[[I": the indexes 0 and 1 differ, so is_1D is false even though thetype is 'I'.
	boolean is_1D = (fullname.lastIndexOf('[') == fullname.indexOf('['));
	char thetype = fullname.charAt(fullname.lastIndexOf("[")+1);
	boolean ret = false;
	try {
	    if(is_1D && (thetype=='B')) {
		// The cast to byte[] makes this call bind to the native byte[] overload of the same name,
		// so this method does not recurse into itself.
		ret = SelmeFenReadField(ID, fieldname, start, stride, edge, (byte[])data, dotype);
	    } else if(is_1D && (thetype=='S')) {
		ret = SelmeFenReadField_short(ID, fieldname, start, stride, edge, (short[])data, dotype);
	    } else if(is_1D && (thetype=='I')) {
		ret = SelmeFenReadField_int(ID, fieldname, start, stride, edge, (int[])data, dotype);
	    } else if(is_1D && (thetype=='J')) {
		ret = SelmeFenReadField_long(ID, fieldname, start, stride, edge, (long[])data, dotype);
	    } else if(is_1D && (thetype =='F')) {
		ret = SelmeFenReadField_float(ID, fieldname, start, stride, edge, (float[])data, dotype);
	    } else if(is_1D && (thetype=='D')) {
		ret = SelmeFenReadField_double(ID, fieldname, start, stride, edge, (double[])data, dotype);
	    } else {
		// Multi-dimensional arrays, and element types with no typed native such as boolean, char
		// or objects, end up here. HDFArray supplies an empty byte buffer sized for data, which is
		// passed to the byte[] native, and arrayify then converts buf back to data's array form.
		HDFArray theArray = new HDFArray(data);
		byte[] buf = theArray.emptyBytes();
		ret = SelmeFenReadField(ID, fieldname, start, stride, edge, buf, dotype);
		data = theArray.arrayify( buf);
	    }
	} catch (HDFException ex) {
	    // As in PTreadlevel, a SelmeFenException from a native call is also caught here and
	    // rethrown keeping only its message.
	    throw new SelmeFenException(ex.getMessage());
	}
	return ret;
    }    

    private native boolean SelmeFenWriteField(int ID, String fieldname, int[] start, int[] stride, int[] edge, byte[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenWriteField_short(int ID, String fieldname, int[] start, int[] stride, int[] edge, short[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenWriteField_int(int ID, String fieldname, int[] start, int[] stride, int[] edge, int[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenWriteField_long(int ID, String fieldname, int[] start, int[] stride, int[] edge, long[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenWriteField_float(int ID, String fieldname, int[] start, int[] stride, int[] edge, float[] buffer, int dotype) throws SelmeFenException;
    private native boolean SelmeFenWriteField_double(int ID, String fieldname, int[] start, int[] stride, int[] edge, double[] buffer, int dotype) throws SelmeFenException;
    private boolean SelmeFenWriteField(int ID, String fieldname, int[] start, int[] stride, int[] edge, Object data, int dotype) throws SelmeFenException {
	// The preconditions match the read path: null data throws NullPointerException, and a
	// non-array throws SelmeFenException.
	Class theclass = data.getClass();
	if(!theclass.isArray()) {
	    throw new SelmeFenException("SelmeFenWriteField: data is not an array.");
	}
	String fullname = theclass.getName();
	boolean is_1D = (fullname.lastIndexOf('[') == fullname.indexOf('['));
	char thetype = fullname.charAt(fullname.lastIndexOf("[")+1);
	boolean ret = false;
	try {
	    // The class-name tests mirror SelmeFenReadField. See the worked example there for how is_1D
	    // and thetype are derived.
	    if(is_1D && (thetype=='B')) {
		ret = SelmeFenWriteField(ID, fieldname, start, stride, edge, (byte[])data, dotype);
	    } else if(is_1D && (thetype=='S')) {
		ret = SelmeFenWriteField_short(ID, fieldname, start, stride, edge, (short[])data, dotype);
	    } else if(is_1D && (thetype=='I')) {
		ret = SelmeFenWriteField_int(ID, fieldname, start, stride, edge, (int[])data, dotype);
	    } else if(is_1D && (thetype=='J')) {
		ret = SelmeFenWriteField_long(ID, fieldname, start, stride, edge, (long[])data, dotype);
	    } else if(is_1D && (thetype =='F')) {
		ret = SelmeFenWriteField_float(ID, fieldname, start, stride, edge, (float[])data, dotype);
	    } else if(is_1D && (thetype=='D')) {
		ret = SelmeFenWriteField_double(ID, fieldname, start, stride, edge, (double[])data, dotype);
	    } else {
		HDFArray theArray = new HDFArray(data);
		// Writing needs the values, so byteify packs the elements of data into bytes, where the
		// read path uses an empty buffer instead. arrayify then converts that same buffer back
		// after the native call.
		byte[] buf = theArray.byteify();
		ret = SelmeFenWriteField(ID, fieldname, start, stride, edge, buf, dotype);
		data = theArray.arrayify( buf);
	    }
	} catch (HDFException ex) {
	    throw new SelmeFenException(ex.getMessage());
	}
	return ret;	
    }
	    
    private native int SelmeFenInqAttrs(int ID, String[] attrlist, int[] strbufsize, int dotype) throws SelmeFenException;
    private native boolean SelmeFenAttrInfo(int ID, String attrname, int[] info, int dotype) throws SelmeFenException;
    private native boolean SelmeFenReadAttr(int ID, String attrname, byte[] datbuf, int dotype) throws SelmeFenException;
    /**
     * Null data fails with NullPointerException at getClass. Only the exact class String[] takes
     * the string branch, which needs at least one element and a non-null data[0]. String[][] and
     * every array that is not String[] go through HDFArray instead.
     */
    private boolean SelmeFenReadAttr(int ID, String attrname, Object data, int dotype) throws SelmeFenException {
	boolean ret = false;
	// A String[] argument is handled apart from other arrays. The bytes of its first element, in
	// the platform default charset, form the buffer, so the buffer's length is that string's
	// encoded length.
	if(data.getClass().getName().equals("[Ljava.lang.String;")) {
	    // Example: data[0] = "abcd" under an ASCII-compatible default charset gives a 4-byte
	    // buffer, so the buffer size is set by what the caller stores in data[0] before the call.
	    byte[] buf = ((String[]) data)[0].getBytes();
	    // This branch has no HDFException catch, so a SelmeFenException from the native propagates
	    // exactly as thrown.
	    ret =  SelmeFenReadAttr(ID, attrname, buf, dotype);
	    // The result is rebuilt from buf with the same default charset, into the first element.
	    ((String[]) data)[0] = new String(buf);
	} else {
	    try {
		// For other data, the byte buffer is sized by HDFArray from the shape and type of
		// data, then passed through arrayify after the read.
		HDFArray theArray = new HDFArray(data);
		byte[] buf = theArray.emptyBytes();
		ret =  SelmeFenReadAttr(ID, attrname, buf, dotype);
		data = theArray.arrayify( buf);
	    }  catch (HDFException ex) {
		throw new SelmeFenException(ex.getMessage());
	    }
	}
	return ret;
    }
    /**
     * option is forwarded unchanged from SWnentries and GDnentries.
     */
    private native int SelmeFenNentries(int ID, int option, int[] strbufsize, int dotype) throws SelmeFenException;
    private native int SelmeFenInqDims(int ID, String[] dimnames, int[] dims, int dotype) throws SelmeFenException;
    /**
     * Here dotype carries an INQ_* code from the field-listing wrappers, not a DO_* code.
     */
    private native int SelmeFenInqAnyFields(int ID, String[] fieldlist, int[] rank, int[] dtype, int dotype) throws SelmeFenException;
    private native boolean SelmeFenFieldInfo(int ID, String fieldname, int[] rank, int[] dims, String[] str, int dotype) throws SelmeFenException;
    /**
     * These public natives take file names or plain values and no object ID or dotype, and nothing
     * in this class calls or wraps them.
     */
    public native int SelmeFen25Conv(String filename1, String filename2, int fileaccess)  throws SelmeFenException;
    public native int SelmeFen2ToGeoTIFF(String he2File, String geotiffFileName, String refFile, String projFileName, int projCode, int eastHemi, int sphereCode, int compress, int[] projParam, int[] bandList, int[] nlev)  throws SelmeFenException;
    public native int ConvTAItoUTC(double taiTime, String[] utcTime)  throws SelmeFenException;
    public native int ConvUTCtoTAI(String utcTime, double[] taiTime)  throws SelmeFenException;
    public native int getMisrCornerSOMxyPts(String fileName, double[] bbox, double[] lon,  double[] lat,  double[] xpoint, double[] ypoint, int[] blocks, int[] cornerRect)  throws SelmeFenException;

}//end of  SelmeFen2Library.java
