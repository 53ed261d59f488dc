/*
 * Represents a vgroup, optionally tagged by a class name of GRID, SWATH or POINT, which sets the
 * type code to 100, 200 or 300. Each info getter asks HE2DataRetriever once, by objectName and
 * file, and caches the resulting list. Call setObjectName before any getter: with no name, an
 * empty list is cached and returned, and later calls keep returning it. open() and close() attach
 * and detach the vgroup by the reference in oid[1]; create() makes a new vgroup and inserts it
 * into a non-root parent.
 */
package selmefen.he2;

import selmefen.hdfeoslib.SelmeFenException;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.h4.H4File;

public class HE2Group extends Group {          


	private static final long serialVersionUID = -1511515468891714153L;

	/**
	 * Display labels stored in selmeFenObjectVal for the three recognised class names.
	 */
	private final String GRID_VAL = "Grid";
	private final String SWATH_VAL = "Swath";
	private final String POINT_VAL = "Point";

	private int selmeFenType;
	
	private String className;
	private boolean selmeFenFlag;
	private String selmeFenObjectVal;
	/**
	 * 100, 200 or 300 for a recognised class; -1 for an unrecognised one from the second
	 * constructor, and 0 after the first constructor, which never calls initVals.
	 */
	private int selmeFenObjectType;
	
	// Holds the HDF-EOS name to be searched in Swath/Grid file
	private String objectName;
	
	/**
	 * Each of these lists is null until its getter first runs, and is returned as cached from then
	 * on.
	 */
	private List attributeList;
	
	private List gridInfoList;
	private List gridPixelInfoList;
	private List projInfoList;
	private List dimensionInfoList;
	private List geolocMapList;
	private List indexMapList;
	private List geolocFieldList;
	private List dataFieldList;
    
    /**
     * Used in place of a null oid in both constructors.
     */
    private static final long[] DEFAULT_OID = {0, 0};

    
    private int grid;
    
    private int sdid;
    
    /**
     * A value of -1 means not yet counted; hasAttribute() fills it once.
     */
    private int nAttributes = -1;
    
    public HE2Group( FileFormat theFile,
            String name,  
            String path,
            Group parent,
            long[] oid)
    {
        super(theFile, name, path, parent, (oid == null) ? DEFAULT_OID : oid);
    }
    
    public HE2Group( FileFormat theFile,
                String name,  
                String path,
                Group parent,
                long[] oid,
                String theClass)
    {
        // Fields are reset first and className is set before checkClassVal reads it; a null
        // theClass throws NullPointerException.
        super(theFile, name, path, parent, (oid == null) ? DEFAULT_OID : oid);
        
        initVals();
        className = new String(theClass);
        checkClassVal();
        
    }
    
    public boolean hasAttribute() {
    	// Counts attributes and tag/ref members in one attach; any exception stores 0 attributes,
    	// and the result is cached.
    	if (nAttributes < 0) {
    		int vgid = open();
    		try {
    			nAttributes = HDFLibrary.Vnattrs(vgid);
    			nMembersInFile = HDFLibrary.Vntagrefs(vgid);
    		}
    		catch (Exception ex) {
    			nAttributes = 0;
    		}
    		close(vgid);
    	}
    
    	return (nAttributes > 0);
    }
    
    // Initialize HDF-EOS Group Values
    private void initVals() {
    	
    	className = null;
    	selmeFenFlag = false;
    	selmeFenObjectVal = null;
    	selmeFenObjectType = -1;
    	objectName = null;
    	
    }
    // Check HDF-EOS Class
    private void checkClassVal() {
    	
    	// Matching is exact and case-sensitive; other names leave the flag false.
    	if (className.equals("GRID")||className.equals("SWATH")||className.equals("POINT")) {
    		selmeFenFlag = true;
    		setSelmeFenObjectVal();
    	}
    	
    }
    // Get HDF-EOS General Attributes
    @Override
    public List getMetadata() throws SelmeFenException {
    	
    	if (attributeList != null) return attributeList;
    	
    	attributeList = new Vector();
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	// The empty list was already cached above, so it is kept even after a name is set later.
    	if(objectName == null) return attributeList;
    	
    	attributeList = dataReader.getSelmeFenAttributes(getFile(), objectName, selmeFenObjectType);
    	
    	return attributeList;
    }
    
    // Get Grid Information
    public List getGridInfo() throws SelmeFenException {
    	
    	if (gridInfoList != null) return gridInfoList;
    	
    	gridInfoList = new Vector();
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return gridInfoList;
    	
    	gridInfoList = dataReader.getSelmeFenGridInfo(getFile(), objectName, selmeFenObjectType);
    	
    	return gridInfoList;
    	
    }
    
    // Get Projection Information
    public List getProjectionInfo() throws SelmeFenException {
    	
    	if (projInfoList != null) return projInfoList;
    	
    	projInfoList = new Vector();
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return projInfoList;
    	
    	projInfoList = dataReader.getSelmeFenProjectionInfo(getFile(), objectName, selmeFenObjectType);
    	
    	return projInfoList;
    	
    }
    
    // Get Dimension Information
    public List getDimensionInfo() throws SelmeFenException {
    	
    	if (dimensionInfoList != null) return dimensionInfoList;
    	
    	dimensionInfoList = new Vector();
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return dimensionInfoList;
    	
    	dimensionInfoList = dataReader.getSelmeFenDimensionInfo(getFile(), objectName, selmeFenObjectType);
    	
    	return dimensionInfoList;
    	
    }
    
    // Get Geolocation Mapping Information
    public List getGeolocationMappingInfo() throws SelmeFenException {
    	
    	if (geolocMapList != null) {
    		return geolocMapList;
    	} else {
    		geolocMapList = new Vector();
    	}
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return geolocMapList;
    	
    	geolocMapList = dataReader.getSwathGeoMappings(getFile(), objectName);
    	
    	return geolocMapList;
    	
    }
    
    // Get Indexed Mapping Information
    public List getIndexedMappingInfo() throws SelmeFenException {
    	
    	if (indexMapList != null) {
    		return indexMapList;
    	} else {
    		indexMapList = new Vector();
    	}
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return indexMapList;
    	
    	indexMapList = dataReader.getSwathIndexMappings(getFile(), objectName);
    	
    	return indexMapList;
    	
    }

    // Get Geolocation Field Information
    public List getGeolocationFieldInfo() throws SelmeFenException {
    	
    	if (geolocFieldList != null) {
    		return geolocFieldList;
    	} else {
    		geolocFieldList = new Vector();
    	}
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return geolocFieldList;
    	
    	// Passes category 3 here; getDataFieldInfo passes 1 or 2.
    	geolocFieldList = dataReader.getDataFields(getFile(), objectName, 3);
    	
    	return geolocFieldList;
    }
    
    public List getDataFieldInfo() throws SelmeFenException {
    	
    	if (dataFieldList != null) {
    		return dataFieldList;
    	} else {
    		dataFieldList = new Vector();
    	}
    	
    	HE2DataRetriever dataReader = new HE2DataRetriever();
    	
    	if(objectName == null) return dataFieldList;
    	
    	// 100 is the type setSelmeFenObjectVal assigns for GRID; every other type takes the second
    	// branch.
    	if (selmeFenObjectType == 100) {
    		dataFieldList = dataReader.getDataFields(getFile(), objectName, 1);
    	} else {
    		dataFieldList = dataReader.getDataFields(getFile(), objectName, 2);
    	}
    	
    	return dataFieldList;
    }
    
    @SuppressWarnings({ "rawtypes" })
	@Override
    public void writeMetadata(Object info) throws Exception {
        // only attribute metadata is supported.
        if (!(info instanceof Attribute)) {
            return;
        }
         
        // The file is written first, so a failing write leaves the cache unchanged.
        getFileFormat().writeAttribute(this, (Attribute)info, true);

        // If getMetadata has not run yet, the cache now holds only this attribute, and getMetadata
        // will return it without reading the file.
        if (attributeList == null) {
            attributeList = new Vector();
        }

        attributeList.add(info);
    }
    
    @SuppressWarnings({ "rawtypes" })
	@Override
    public void removeMetadata(Object info) throws HDFException { 
    }

    // Implementation of the abstract function
    @Override
    public int open() {
        int vgid = -1;
        
        // Write access is tried first; a negative id or exception falls back to a read-only
        // attach, and -1 is returned if both fail.
        try {vgid = HDFLibrary.Vattach(getFID(), (int) oid[1], "w");}
        catch (HDFException ex) { vgid = -1;}
        
        if (vgid < 0) {
            try {vgid = HDFLibrary.Vattach(getFID(), (int) oid[1], "r");}
            catch (HDFException ex) {vgid = -1;}
        }
        return vgid;
    }              
 
    @Override
    public void close(int vgid) {
        // Errors, including those for an invalid id, are ignored.
        try {HDFLibrary.Vdetach(vgid);}
        catch (Exception ex) {}
    }
    
    /**
     * Returns null when the parent or name is null, the parent has no file, the file fails to open
     * or the attach fails. The new group is built with the constructor that takes no class name.
     */
    public static HE2Group create(String name, Group pgroup)
    throws Exception { int id = -1, vgid = -1;

    H4File   file = null;
    
    
    if ((pgroup == null) || (name == null)) {
        return null;
    }

    file = (H4File)pgroup.getFileFormat();

    if (file == null) {
        return null;
    }

    // Child path is "/" under the root, otherwise the parent's path plus its name plus "/".
    String path = "/";
    if (!pgroup.isRoot()) {
        path = pgroup.getPath()+pgroup.getName()+"/";
    }

    String fullPath = path + name;
  
    
    // Open the file and get the data structure
    id = file.open();

    if (id < 0) {
        return null;
    }

    // A reference of -1 with write access makes HDF create a new vgroup.
    vgid = HDFLibrary.Vattach(id, -1, "w");
    
    if (vgid < 0) {
        return null;
    }

    HDFLibrary.Vsetname(vgid, name);
    // add the dataset to the parent group
    int ref = HDFLibrary.VQueryref(vgid);
    int tag = HDFLibrary.VQuerytag(vgid);

    // A root parent gets no Vinsert call; a failure to open a non-root parent throws HDFException.
    if (!pgroup.isRoot()) {
    	id = pgroup.open();
	
    	if (id < 0) {
            throw (new HDFException("Unable to open the parent group."));
    	}
    	HDFLibrary.Vinsert(id, vgid);
    	pgroup.close(id);
    }
    try {HDFLibrary.Vdetach(vgid);}
    catch (Exception ex) {}
    
    // The oid stores the tag first and the reference second, matching open(), which reads oid[1].
    long[] oid = {tag, ref};
	
    return new HE2Group(file, name, path, pgroup, oid);
    }
    
    public boolean isThisSelmeFen() {
    	
    	return selmeFenFlag;
    }
    
    /**
     * A null name throws NullPointerException.
     */
    public void setObjectName(String name) {
    	
    	objectName = new String(name);
    	
    }
    
    public String getObjectName() {
    	
    	return objectName;
    }
    
    public String getSelmeFenObjectVal() {
    	
    	return selmeFenObjectVal;
    }
    
    public int getSelmeFenObjectType() {
    	
    	return selmeFenObjectType;
    }
    
    private void setSelmeFenObjectVal() {
    	
    	// The three checks are independent, but class names differ, so at most one matches.
    	if (className.equals("GRID")) {
    		
    		selmeFenObjectVal = new String(GRID_VAL);
    		selmeFenObjectType = 100;
    	}
    	if (className.equals("SWATH")) {
    		
    		selmeFenObjectVal = new String(SWATH_VAL);
    		selmeFenObjectType = 200;
    	}
    	if (className.equals("POINT")) {
    		
    		selmeFenObjectVal = new String(POINT_VAL);
    		selmeFenObjectType = 300;
    	}
    	
    }
    
    /**
     * Replaces the inherited member count; hasAttribute() also overwrites it the first time it
     * runs.
     */
    public void setNumberOfMembersInFile(int nMemberInFile) {
    	
    	nMembersInFile = nMemberInFile;
    	
    }
}
