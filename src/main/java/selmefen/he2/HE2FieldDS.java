/*
 * Exposes one named field of an object as a scalar dataset, read and written through
 * HE2DataRetriever. The constructor stores the object type and field type, then initVars records
 * the rank, native type, extents and dimension names, selects the full extent and looks up
 * compression and chunking through the SD interface. read() and write() open the parent object by
 * objectName, turn the current start, stride and selection into int arrays, move the data for the
 * field named by getName(), then close the object. getMetadata() instead opens the SD interface
 * directly and reads the attributes of the data set with the same name.
 */
package selmefen.he2;

import selmefen.HEUtilities;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdflib.HDFChunkInfo;
import ncsa.hdf.hdflib.HDFCompInfo;
import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.ScalarDS;
import ncsa.hdf.object.h4.H4Datatype;

public class HE2FieldDS extends ScalarDS {

	private static final long serialVersionUID = 6234672096242354659L;

	/**
	 * One name per dimension, filled by initVars from the comma-separated dimName string.
	 */
	String[] dimensionNames;
	/**
	 * Object type code passed unchanged to every open, data and close call on HE2DataRetriever.
	 */
	int eosdatatype;
	int fieldType;
	/**
	 * Name of the enclosing object that HE2DataRetriever opens; the field itself is identified by
	 * getName().
	 */
	String objectName;
	/**
	 * HDF number-type code taken from dtypeInfo[1]; it decides the buffer type in read(), the
	 * cached Datatype and the unsigned widening.
	 */
	protected int nativeDatatype;
	
	/**
	 * A value of -1 means the attribute count has not been looked up yet; hasAttribute() replaces
	 * it once and reuses it afterwards.
	 */
	private int nAttributes = -1; 
    
    /**
     * dtypeInfo[0] must hold the rank and dtypeInfo[1] the native type; dims needs at least rank
     * entries and dimName must split into at least rank names.
     */
    public HE2FieldDS(FileFormat theFile, String name, String path, long[] oid,
            Group parent, int[] dtypeInfo, int[] dims, String dimName, String objName, int selmeFenObjectType, int selmeFenFieldType) {
    	
        super(theFile, name, path, oid);
        // Placeholder until initVars overwrites it with dtypeInfo[1].
        nativeDatatype = -1;
        
        eosdatatype = selmeFenObjectType;
        fieldType = selmeFenFieldType;
        
        initVars(dtypeInfo, dims, dimName,objName);
    }

    public final int getNativeDataType() {
        return nativeDatatype;
    }
    
    public int getFieldType() {
    	return fieldType;
    }

    // Unsigned conversion is not supported; always returns null.
    @SuppressWarnings("rawtypes")
	@Override
    public Object convertFromUnsignedC() {
    	
    	return null;
    	
    }

    // Unsigned conversion is not supported; always returns null.
    @SuppressWarnings("rawtypes")
	public Object convertToUnsignedC() {
    	
    	return null;
    	
    }

    @Override
    public byte[] getPaletteRefs() {
    	
    	return null;
    	
    }
    
    @Override
    public byte [][] getPalette() {
        return palette;
    }

    @Override
    public byte[][] readPalette(int idx)  { return null; }
    
    /**
     * Returns the datatype of the data object.
     * 
     * @return the datatype of the data object.
     */
    @Override
    public Datatype getDatatype() {
        // Built on first use and cached in the inherited field, so later calls return the same
        // object.
        if (datatype == null) {
            datatype = new H4Datatype(nativeDatatype);
        }

        return datatype;
    }
    
    // Copying is not supported; always returns null.
    @SuppressWarnings({ "rawtypes" })
	public Dataset copy(Group parentGroup, String name, long[] dims, Object data) throws Exception {
    	
    	 return null;
    	
    }

    /**
     * Write data values into HDF4 file. 
     * 
     * @see ncsa.hdf.object.Dataset#init()
     * @see ncsa.hdf.object.Dataset#read()
     * 
     * @param buf
     *            Data values
     */
    public void write(Object buf) throws Exception {
        
    	// A null buffer returns before any object is opened.
    	if (buf == null) {return;}
        
    	int[] objIdArray =  new int[2];
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	// If the open fails, nothing is written. On success, element
    	// [1] of objIdArray is the id handed to the writer.
    	if (dataReader.openSelmeFenObject(objIdArray, getFile(), objectName, eosdatatype, HDFConstants.DFACC_RDWR)) {
    		
	        // The long selection fields are narrowed to int because the retriever takes int
	        // arrays.
	        int[] arraySize = new int[rank];
	        int[] arrayOffset = new int[rank];
	
	        for (int i = 0; i < rank; i++) {
	        	arraySize[i] = (int) selectedDims[i];
	        	arrayOffset[i] = (int) startDims[i];
	        }
	        
	        // Stays null when no stride was selected, and is passed to the writer as null.
	        int[] arrayStride = null;
	        
	        if(selectedStride != null) {
	        	arrayStride = new int[rank];
	            for (int i = 0; i < rank; i++) {
	            	arrayStride[i] = (int) selectedStride[i];
	            }
	        }
	        
	        dataReader.writeSelmeFenFieldData(objIdArray[1], getName(), arrayOffset, arrayStride, arraySize, buf, eosdatatype);
	        
	        dataReader.closeSelmeFenObject(objIdArray, eosdatatype);
	        
    	}
    }

    public byte[] readBytes() throws Exception { return null; } 
    
    /**
     * Reads the selected data from file.
     * 
     * read() reads the data from file to a memory buffer and returns the memory
     * buffer. The dataset object does not hold the memory buffer.
     * 
     * @return the data read from file.
     * 
     * @throws Exception
     *             - if object can not be read
     * @throws OutOfMemoryError
     *             - if memory is exhausted
     */
    @SuppressWarnings("null")
    @Override
    public Object read() throws Exception, OutOfMemoryError {
    	
    	Object theData = null;
    	
        HE2DataRetriever dataReader = new HE2DataRetriever();
        int[] objIdArray =  new int[2];
        
        // Uses the overload without an access mode, unlike write(), which asks for DFACC_RDWR.
        if (dataReader.openSelmeFenObject(objIdArray, getFile(), objectName, eosdatatype)) {
	        
	        // Assigned but not read later in this method.
	        int required_rank = 1;
	        int[] arraySize = new int[rank];
	        int[] arrayOffset = new int[rank];
	        
	        // With no stride set, getStride() is called before selectedStride is read below, and
	        // every dimension from index 2 up is cut to one element, so only a 2-D slice is read:
	        // extents [180, 360, 10] become a selection of [180, 360, 1].
	        if (selectedStride == null) {
	     	   getStride();
	     	   for (int i = 2; i < rank; i++)
	     		   selectedDims[i] = 1;
	        }
	        
	        for (int i = 0; i < rank; i++) {
	        	arraySize[i] = (int) selectedDims[i];
	        	arrayOffset[i] = (int) startDims[i];
	        }
	        
	        // Element count of the selection, used to size the buffer and the unsigned conversion:
	        // [180, 360, 1] gives 64800.
	        int total_size = 1;
	        
	        for (int i = 0; i < rank; i++) {
	            total_size *= (int) selectedDims[i];
	        }
	        
	        int[] arrayStride = new int[rank];
	        
	        for(int i=0; i<rank; i++) {
	        	arrayStride[i] = (int) selectedStride[i];
	        }
	        
	        try {
	        	// Allocates a Java array of the type that matches nativeDatatype, holding
	        	// total_size elements.
	        	theData = H4Datatype.allocateArray(nativeDatatype, total_size);
	        	
	        	if (theData != null) {
	        		
	        		dataReader.getSelmeFenFieldData(objIdArray[1], getName(), arrayOffset, arrayStride, arraySize, theData, eosdatatype);
	        		
	        		// Text fields are split into strings, each arraySize[0] bytes long.
	        		if (isText)
	        			theData = byteToString((byte[]) theData, arraySize[0]);
	        		// Unsigned native types are widened into a larger signed Java type so values
	        		// above the signed range read correctly.
	        		if (nativeDatatype == HDFConstants.DFNT_UINT8 ||
	        		    nativeDatatype == HDFConstants.DFNT_UINT16 ||
	        		    nativeDatatype == HDFConstants.DFNT_UINT32 ||
	        		    nativeDatatype == HDFConstants.DFNT_UCHAR8 ||
	        		    nativeDatatype == HDFConstants.DFNT_UINT64) {
	        			theData = fixUnsignedDataTypes(nativeDatatype, total_size, theData);
	        		}
	        	}
	        }
	        catch (OutOfMemoryError e) {
	        	// Out-of-memory errors propagate unchanged to the caller.
	        	throw e;
	        }
        }
        
        // The close call runs whether or not the open succeeded.
        dataReader.closeSelmeFenObject(objIdArray, eosdatatype);
        
        return theData;
    }

    @Override 
    public void init() { }  
    			   
    @Override
    public int open() { return -1; }              

    @Override
    public void close(int i) { }              

    /**
     * Returns null, not an empty list, when the data set cannot be found or has no attributes. A
     * failed SDstart or name lookup leaves the ids at -1, and SDgetinfo is skipped.
     */
    @SuppressWarnings({ "rawtypes" })
	@Override
    public List getMetadata() throws HDFException {
    	
        // load attributes
        int sd_id = -1, sds_id = -1, sds_index = -1;
        List attrlist = null;
        try {
            sd_id = HDFLibrary.SDstart(getFile(), HDFConstants.DFACC_RDONLY);
        }
        catch (HDFException ex) {
            sd_id = -1;
        }
        
        try {sds_index = HDFLibrary.SDnametoindex(sd_id, getName());}
        catch (HDFException ex) {
            sds_index = -1;
        }

        if (sds_index >= 0) {
            try {
                sds_id = HDFLibrary.SDselect(sd_id, sds_index);
            }
            catch (HDFException ex) {
                sds_id = -1;
            }
        }

        String[] objName = {""};
        int[] tmpDim = new int[HDFConstants.MAX_VAR_DIMS];
        // rank, datatype, number of attributes
        int[] nAttrs = {0, 0, 0};
        if (sds_id > 0 && !HDFLibrary.SDgetinfo(sds_id, objName, tmpDim, nAttrs))
            throw new HDFException("HE2Fields: Error returned from SDgetinfo()");
        
        if (nAttrs[2] > 0) {
            attrlist = new Vector();

            for (int j = 0; j < nAttrs[2]; j++) {
                String[] attrName = {""};
                // attrInfo[0] receives the attribute's number type and attrInfo[1] its element
                // count.
                int[] attrInfo = {0, 0};
                boolean status = HDFLibrary.SDattrinfo(sds_id, j, attrName, attrInfo);
                
                if (!status) {
                	throw new HDFException("HE2Fields: Error returned from SDattrinfo()");
                }
                
                long[] attrDims = new long[1];
                attrDims[0] = attrInfo[1];
                // Each attribute is one-dimensional, with attrInfo[1] elements.
                Attribute attr = new Attribute(attrName[0], new H4Datatype(attrInfo[0]), attrDims);
                
                attrlist.add(attr);
                Object buf = H4Datatype.allocateArray(attrInfo[0], attrInfo[1]);
                status = HDFLibrary.SDreadattr(sds_id, j, buf);
                
                if (!status) {
                	throw new HDFException("HE2Fields: Error returned from SDreadattr()");
                }
                
                // for string
                if (((attrInfo[0]) == HDFConstants.DFNT_UCHAR8) || ((attrInfo[0]) == HDFConstants.DFNT_CHAR8)) {
                	buf = Dataset.byteToString((byte[]) buf, attrInfo[1]);
                }
                attr.setValue(buf);
            }
        }

        // Both ids are released even when no data set was found.
        HDFLibrary.SDendaccess(sds_id);
        HDFLibrary.SDend(sd_id);
        
        return attrlist;
        
    }
    



    @SuppressWarnings("rawtypes")
	@Override
    public void writeMetadata(Object info) throws Exception {
    }

    @SuppressWarnings("rawtypes")
	@Override
    public void removeMetadata(Object info) throws Exception { 
    }
    
    @Override
    public boolean hasAttribute() {
    	
    	// The count is looked up once and cached; any exception from SDgetinfo stores 0, so later
    	// calls skip the lookup.
    	if (nAttributes < 0) {
            HE2File theFile = (HE2File) getFileFormat();
            theFile.getSDAccessID();
            // open() in this class always returns -1, and that value is passed to SDgetinfo.
            int sdid = open();
            
            try {
                String[] objName = {""};
                int[] tmpDim = new int[HDFConstants.MAX_VAR_DIMS];
                int[] nAttrs = {0, 0, 0};
                HDFLibrary.SDgetinfo(sdid, objName, tmpDim, nAttrs);
                nAttributes = nAttrs[2];
            }
            catch (Exception ex) {
            	nAttributes = 0;
            }
            close(sdid);
        }
        
        return (nAttributes > 0);
    }

    
    // Initialize Variables
    @SuppressWarnings("unused")
	private void initVars(int[] dtypeInfo, int[] dims, String dimName, String objName) {

        unsignedConverted = false;
       
        rank = dtypeInfo[0];                         // Rank
        nativeDatatype = dtypeInfo[1];               // Datatype
        
        this.dims = new long[dims.length];
		for(int i=0; i<dims.length; i++)
			this.dims[i] = dims[i];
		
		String dmn = new String(dimName);
		objectName = new String(objName);

		HEUtilities he2UTils = new HEUtilities();
		
		// dmList is indexed from 0 to rank-1 below, so it must hold at least rank entries; for
		// example, "YDim,XDim" with rank 2 gives YDim and XDim.
		String[] dmList = he2UTils.getSeparateStrings(dimName, ',', rank);
		
		this.dims = new long[rank];
		startDims = new long[rank];
		selectedDims = new long[rank];
		dimensionNames = new String[rank];					// Dimension Names
		
		// The default selection is the whole field: start 0 and size equal to the extent in each
		// dimension.
		for (int i = 0; i < rank; i++) {
			startDims[i] = 0;
			this.dims[i] = dims[i];
			dimensionNames[i] = new String(dmList[i]);
			selectedDims[i] = this.dims[i];
		}
		
		// Stays "NONE" if the lookup below fails or reports a compression code not listed.
		compression = "NONE";
		getCompChunkInfo();
    }
    
    // Get Compression and Chunk Information and Store In Variables
    private void getCompChunkInfo() {
    	
    	int fid = -1;
    	int curChunk[] = new int[1];
    	int sdsIndex = -1, sdsId = -1;
    	
    	try {fid = HDFLibrary.SDstart(getFile(), HDFConstants.DFACC_READ);}
    	catch (HDFException ex) {return;}
    	
    	try {sdsIndex = HDFLibrary.SDnametoindex(fid, getName());}
    	catch (HDFException ex) {
    		try{HDFLibrary.SDend(fid);}
    	    catch (Throwable err) {}
    		return;
    	}
    	
    	try {sdsId = HDFLibrary.SDselect(fid, sdsIndex);}
    	catch (HDFException ex) {
    		try {HDFLibrary.SDend(fid);}
        	catch (Throwable err) {}
    		return;
    	}
    	
    	try {
    		// Get Compression and types Data
    		HDFCompInfo compInfo = new HDFCompInfo();
    		HDFLibrary.SDgetcompress(sdsId, compInfo);
    		if (compInfo.ctype == HDFConstants.COMP_CODE_DEFLATE) compression = "GZIP";
    		else if (compInfo.ctype == HDFConstants.COMP_CODE_SZIP) compression = "SZIP";
    		else if (compInfo.ctype == HDFConstants.COMP_CODE_JPEG) compression = "JPEG";
    		else if (compInfo.ctype == HDFConstants.COMP_CODE_SKPHUFF) compression = "SKPHUFF";
    	    else if (compInfo.ctype == HDFConstants.COMP_CODE_RLE) compression = "RLE";
    		else if (compInfo.ctype == HDFConstants.COMP_CODE_NBIT) compression = "NBIT";
    	}
    	catch (Exception ex) {}
    	
    	// Get Chunking Data
    	try {
    		HDFChunkInfo chunkInfo = new HDFChunkInfo();
    		try {HDFLibrary.SDgetchunkinfo(sdsId, chunkInfo, curChunk);}
    		catch (Throwable err) {}
    		// curChunk[0] stays 0 when the data set is not chunked or when SDgetchunkinfo throws,
    		// and chunkSize is then null.
    		if (curChunk[0] == 0) {
    			chunkSize = null;
    		}
    		else {
    			chunkSize = new long[rank];
    			for (int i = 0; i < rank; i++) {
    				chunkSize[i] = chunkInfo.chunk_lengths[i];
    			}
    		}
    	}
    	
    	catch (Exception ex) {
    	}
    	
    	finally {
    		try {HDFLibrary.SDendaccess(sdsId);}
    	    catch (Throwable err) {}
    	    try{HDFLibrary.SDend(fid);}
    	    catch (Throwable err) {}
    	}
    		
    }
        
    /**
     * Returns null when no names exist or idx is past the end; a negative idx throws
     * ArrayIndexOutOfBoundsException.
     */
    public String getDimensionName(int idx) {
    	
    	String idxName = null;
    	if(dimensionNames == null)
    		return idxName;
    	
    	if(idx < dimensionNames.length)
    		idxName = dimensionNames[idx];
    	
    	return idxName;
    	
    }
    
    /**
     * The branch is chosen by the nativeDatatype field; each branch widens to the next larger type
     * and adds 2^n to negative values, so byte -1 becomes 255, short -1 becomes 65535 and int -1
     * becomes 4294967295. Any other type returns the input array unchanged.
     */
    private Object fixUnsignedDataTypes(int dType, int nSize, Object ioData) {
    	
    	Object unSignedData = null;
	
    	if (nativeDatatype == HDFConstants.DFNT_UINT8 ||
    		nativeDatatype == HDFConstants.DFNT_UCHAR8) {
		
    		byte[] localData = (byte[]) ioData;
			short[] unsignedData = new short[nSize];
			
			for (int k = 0; k < nSize; k++) {
				unsignedData[k] = (short) localData[k];
				if (localData[k] < 0) {
					unsignedData[k] += 256;
				}
			}
			
			unSignedData = unsignedData;
		}
    	
    	else if (nativeDatatype == HDFConstants.DFNT_UINT16) {
    	
    		short[] localData = (short[]) ioData;
    		int[] unsignedData = new int[nSize];
                
    		for (int k = 0; k < nSize; k++) {
    			unsignedData[k] = localData[k];
    			if (localData[k] < 0) {
    				unsignedData[k] += 65536;
    			}
    		}
    		
            unSignedData = unsignedData;
        }
    	
    	else if (nativeDatatype == HDFConstants.DFNT_UINT32) {
    		
    		int[] localData = (int[]) ioData;
    		long[] unsignedData = new long[nSize];
        
    		for (int k = 0; k < nSize; k++) {
    			unsignedData[k] = localData[k];
    			if (localData[k] < 0) {
    				unsignedData[k] += 4294967296L;
    			}
    		}
    	
    		unSignedData = unsignedData;
    	}
    	
    	else if (nativeDatatype == HDFConstants.DFNT_UINT64) {
    		
    		int[] localData = (int[]) ioData;
    		double[] unsignedData = new double[nSize];
        
    		for (int k = 0; k < nSize; k++) {
    			unsignedData[k] = localData[k];
    			if (localData[k] < 0) {
    				unsignedData[k] += 1.8446744073709552E19;
    			}
    		}
    	
    		unSignedData = unsignedData;
    	}
    	
    	else {
    		unSignedData = ioData;
    	}
    	
    	return unSignedData;
    }

}
