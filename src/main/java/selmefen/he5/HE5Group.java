package selmefen.he5;

import selmefen.hdfeoslib.SelmeFenException;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.HDFNativeData;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

/**
 * Group that also records which HDF-EOS structure it holds (GRIDS, SWATHS, ZAS or POINTS) and
 * caches the lists it reads through HE5DataRetriever. Each list is loaded on its first request and
 * reused after that.
 */
public class HE5Group extends Group {

	private static final long serialVersionUID = 5002741327754968498L;

	private final String GRID_VAL = "Grid";
	private final String SWATH_VAL = "Swath";
	private final String POINT_VAL = "Point";
	private final String ZA_VAL = "Za";

	// hdf-eos Group values
	private int selmeFenType;
	private String className;
	private boolean selmeFenFlag;
	private String selmeFenObjectVal;
	private int selmeFenObjectType;

	private String objectName;

	// List for attribute meta data
	private List attributeList;

	// Lists for HDF-EOS structure meta data
	private List gridInfoList;
	private List gridPixelInfoList;
	private List projInfoList;
	private List dimensionInfoList;
	private List geolocMapList;
	private List indexMapList;
	private List geoFieldList;
	private List dataFieldList;

	/**
	 * Object id used when a constructor is given a null oid.
	 */
	private static final long DEFAULT_OID[] = { 0 };

	/**
	 * -1 means the attributes have not been counted yet; hasAttribute fills this in.
	 */
	private int nAttributes = -1;

	public HE5Group(FileFormat fileFormat, String name, String path,
			Group parent) {
		// Without a class name the group is never marked as HDF-EOS. selmeFenObjectType keeps the
		// field default 0 rather than the -1 that initVals sets.
		this(fileFormat, name, path, parent, null);
	}

	public HE5Group(FileFormat fileFormat, String name, String path,
			Group parent, long[] oid) {
		super(fileFormat, name, path, parent, (oid == null) ? DEFAULT_OID : oid);
	}

	public HE5Group(FileFormat fileFormat, String name, String path,
			Group parent, long[] oid, String _class) {
		super(fileFormat, name, path, parent, (oid == null) ? DEFAULT_OID : oid);

		// This must run before className is assigned, because initVals sets className to null. A
		// null _class throws NullPointerException on the next line.
		initVals();

		className = new String(_class);
		// Reads className, so className has to be assigned before this call.
		checkClassVal();
	}

	/**
	 * Checks if the object has any attributes attached.
	 * 
	 * @return true if it has any attributes, false otherwise.
	 */
	public boolean hasAttribute() {
		// Only the first successful count is cached. A failed open (gid <= 0) leaves -1, so the
		// next call tries again. An exception while counting caches 0, so later calls report no
		// attributes.
		if (nAttributes < 0) {
			int gid = open();
			if (gid > 0) {
				try {
					nAttributes = H5.H5Aget_num_attrs(gid);
				} catch (Exception e) {
					nAttributes = 0;
				}
				this.close(gid);
			}
		}

		return nAttributes > 0;
	}

	// Reset the class variables values
	private void initVals() {
		className = null;
		selmeFenFlag = false;
		selmeFenObjectVal = null;
		selmeFenObjectType = -1;

		objectName = null;
	}

	// Get the hdf-eos object class
	private void checkClassVal() {
		if ( (className.equals("GRIDS")) || (className.equals("ZAS")) ||
				(className.equals("SWATHS")) || (className.equals("POINTS")) ) {
			selmeFenFlag = true;
			setSelmeFenObjectVal();
		}
	}

	/**
	 * Returns a list of meta data
	 * 
	 * @return A List of meta data (Attributes) that are attached to the object.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the meta data information.
	 */
	public List getMetadata() throws SelmeFenException {
		// The cached list itself is returned, so changes made by callers change the cache too.
		// removeMetadata relies on this.
		if (attributeList != null) {
			return attributeList;
		}

		// If the retriever throws, this empty Vector stays cached, and later calls return it
		// without reading the file again.
		attributeList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		// Global file attributes are read only for the root group with no object name set.
		if (objectName == null && this.isRoot()) {
			attributeList = dataRetriever.getGlobalSelmeFenAttributes(getFile());
		} else {
			// Passes 0 as the last argument, in the place where copyAttributes passes the output
			// group id.
			attributeList = dataRetriever.getSelmeFenAttributes(
					getFile(), objectName, selmeFenObjectType, 0);
		}

		return attributeList;
	}

	/**
	 * Copies all attributes attached to this groups to an object group.
	 * 
	 * @param _io_id
	 *            The output group identifier.
	 * 
	 * @throws SelmeFenException
	 *             Unable to copy the meta data information.
	 */
	public void copyAttributes(int _io_id) throws SelmeFenException {
		HE5DataRetriever dataRetriever = new HE5DataRetriever();
		// Nothing is copied until setObjectName has been called.
		if (objectName != null) {
			dataRetriever.getSelmeFenAttributes(getFile(),
					objectName, selmeFenObjectType, _io_id);
		}
	}

	/**
	 * Returns the grid information attached to this object.
	 * 
	 * @return a List of grid information.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the grid information.
	 */
	public List getGridInfo() throws SelmeFenException {
		if (gridInfoList != null) {
			return gridInfoList;
		}

		gridInfoList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		// The empty list is cached here. Setting the object name afterwards does not refresh it,
		// so the name has to be set before the first call. The other getters below work the same
		// way.
		if (objectName == null) {
			return gridInfoList;
		} else {
			gridInfoList = dataRetriever.getSelmeFenGridInfo(
					getFile(), objectName, selmeFenObjectType);
			return gridInfoList;
		}
	}

	/**
	 * Returns the projection information attached to this object.
	 * 
	 * @return a List of HE5ProjectionInfo objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the projection information.
	 */
	public List getProjectionInfo() throws SelmeFenException {
		if (projInfoList != null) {
			return projInfoList;
		}

		projInfoList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return projInfoList;
		} else {
			projInfoList = dataRetriever.getSelmeFenProjectionInfo(
					getFile(), objectName, selmeFenObjectType);
			return projInfoList;
		}
	}

	/**
	 * Returns the dimension information attached to this object.
	 * 
	 * @return a List of HE5DimensionInfo objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the dimension information.
	 */
	public List getDimensionInfo() throws SelmeFenException {
		if (dimensionInfoList != null) {
			return dimensionInfoList;
		}

		dimensionInfoList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return dimensionInfoList;
		} else {
			dimensionInfoList = dataRetriever.getSelmeFenDimensionInfo(
					getFile(), objectName, selmeFenObjectType);
			return dimensionInfoList;
		}
	}

	/**
	 * Returns the swath geolocation-relation information attached to this
	 * object.
	 * 
	 * @return a List of HE5SwathGeolocationRelationInfo objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the swath geolocation-relation
	 *             information.
	 */
	public List getGeolocationMappingInfo() throws SelmeFenException {
		if (geolocMapList != null) {
			return geolocMapList;
		}

		geolocMapList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return geolocMapList;
		} else {
			geolocMapList = dataRetriever.getSwathGeoMappings(
					getFile(), objectName);
			return geolocMapList;
		}
	}

	/**
	 * Returns the swath indexed-relation information attached to this object.
	 * 
	 * @return a List of HE5SwathIndexRelationInfo objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the swath indexed-relation information.
	 */
	public List getIndexedMappingInfo() throws SelmeFenException {
		if (indexMapList != null) {
			return indexMapList;
		}

		indexMapList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return indexMapList;
		} else {
			indexMapList = dataRetriever.getSwathIndexMappings(
					getFile(), objectName);
			return indexMapList;
		}
	}

	/**
	 * Returns the data field information attached to this object.
	 * 
	 * @return a List of Dataset objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the data field information.
	 */
	public List getDataFieldInfo() throws SelmeFenException {
		if (dataFieldList != null) {
			return dataFieldList;
		}

		dataFieldList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return dataFieldList;
		} else {
			// object type (swath 200, zonal 500, grid 100) selects the field kind
			if (selmeFenObjectType == 200) {
				dataFieldList = dataRetriever.getDataFields(getFile(),
						objectName, 2);
			} else if (selmeFenObjectType == 500) {
				dataFieldList = dataRetriever.getDataFields(getFile(),
						objectName, 6);
			} else if (selmeFenObjectType == 100) {
				dataFieldList = dataRetriever.getDataFields(getFile(),
						objectName, 1);
			}
			// For points (300) or an unset type the list stays empty.
			return dataFieldList;
		}
	}

	/**
	 * Returns the geolocation field information attached to this object.
	 * 
	 * @return a List of Dataset objects.
	 * 
	 * @throws SelmeFenException
	 *             Unable to retrieve the geolocation field information.
	 */
	public List getGeolocationFieldInfo() throws SelmeFenException {
		if (geoFieldList != null) {
			return geoFieldList;
		}

		geoFieldList = new Vector();
		HE5DataRetriever dataRetriever = new HE5DataRetriever();

		if (objectName == null) {
			return geoFieldList;
		} else {
			// Field kind 3 is requested whatever the object type is.
			geoFieldList = dataRetriever.getDataFields(getFile(),
					objectName, 3);
			return geoFieldList;
		}
	}

	/**
	 * Add an attribute to an object. It checks if the attribute is already in
	 * the attribute list, writes the attribute to the file and adds it to the
	 * list if it was not there yet.
	 * 
	 * @param attr
	 *            the new attribute to be attached.
	 * 
	 * @throws Exception
	 *             Unable to write metadata information.
	 */
	public void writeMetadata(Object attr) throws Exception {

		// Anything that is not an Attribute is ignored without an error.
		if ( !(attr instanceof Attribute) )
		{
			return;
		}

		boolean attrExisted = false;
		Attribute attribute = (Attribute) attr;
		String attrName = attribute.getName();

		// If the list has not been loaded yet, the file's existing attributes are not read. The
		// attribute is written as new, and later getMetadata calls return only this list.
		if (attributeList == null) {
			attributeList = new Vector();
		} else {
			attrExisted = attributeList.contains(attribute);
		}

		// The file write happens first, so a failed write leaves the list unchanged.
		getFileFormat().writeAttribute(this, attribute, attrExisted);

		if (!attrExisted) {
			attributeList.add(attribute);
		}
	}

	/**
	 * Removes the specified attribute from this group. The attribute is
	 * deleted from the file and removed from the attribute list. The element
	 * has to be an instance of the Attribute class.
	 * 
	 * @param attr
	 *            the metadata to be removed.
	 */
	public void removeMetadata(Object attr) throws HDF5Exception {
		if ( !(attr instanceof Attribute) )
		{
			return;
		}

		Attribute attribute = (Attribute) attr;
		// open returns -1 on failure. H5Adelete then throws, and the finally block still runs
		// close, which ignores the error.
		int gid = open();
		try {
			H5.H5Adelete(gid, attribute.getName());
			try {
				// This may load the list from the file after the attribute is already gone. A
				// failure to load the list is ignored, because the file deletion has already
				// happened.
				getMetadata().remove(attribute);
			} catch (SelmeFenException ex) {
			}
		}
		finally {
			close(gid);
		}
	}

	/**
	 * Opens this group for access.
	 * 
	 * @return the object identifier if successful; otherwise returns negative
	 *         value.
	 */
	public int open() {
		int retval = -1;

		try {
			if (this.isRoot()) {
				// The root is opened as "/". Other groups use path + name, where the path ends in
				// "/".
				retval = H5.H5Gopen(getFID(), "/");
			} else {
				retval = H5.H5Gopen(getFID(), getPath() + getName());
			}
		} catch (HDF5Exception ex) {
			retval = -1;
		}

		return retval;
	}

	/**
	 * Closes the specified object identifer.
	 * 
	 * @param oid
	 *            the object identifer to be closed.
	 */
	public void close(int oid) {
		// Errors are ignored, so closing a failed id (-1) does nothing.
		try {
			H5.H5Gclose(oid);
		} catch (HDF5Exception ex) {
		}
	}

	/**
	 * Create a new empty group of HDF5 format.
	 * 
	 * @param name
	 *            The name of the group to be created.
	 * @param pgroup
	 *            The parent group that contains this group.
	 * 
	 * @return the new group if successful. Returns null if the name, the
	 *         parent or its file format is null.
	 * 
	 * @throws Exception
	 *             Unable to create the group.
	 */
	public static HE5Group create(String name, Group pgroup) throws Exception {

		H5File h5file = null;
		HE5Group group = null;
		List HE5Groups = null;
		long[] oid = null;

		// A null name or parent gives null, not an exception.
		if ((pgroup == null) || (name == null)) {
			return null;
		}

		// Throws ClassCastException if the parent's file format is not an H5File.
		h5file = (H5File) (pgroup.getFileFormat());

		if (h5file == null) {
			return null;
		}

		String fullName = null;
		String pname = "/";

		// For example, parent path "/a/" and parent name "b" give pname "/a/b/", and name "c"
		// gives fullName "/a/b/c".
		if (!pgroup.isRoot()) {
			pname = pgroup.getPath() + pgroup.getName() + "/";
		}

		fullName = pname + name;

		// create a new group in file
		H5.H5Gcreate(h5file.open(), fullName, -1);

		// The object reference to the new group is read as a long from its first 8 bytes and used
		// as the group's oid.
		byte[] oid_ret = H5.H5Rcreate(h5file.open(), fullName, HDF5Constants.H5R_OBJECT, -1);
		long ref = HDFNativeData.byteToLong(oid_ret, 0);

		oid = new long[1];
		oid[0] = ref;
		// Created without a class name, so the new group is not flagged as HDF-EOS.
		group = new HE5Group(h5file, name, pname, pgroup, oid);

		return group;

	}

	/**
	 * Sets the name of this object. It also updates the path of all the group
	 * members.
	 * 
	 * @param newName
	 *            the new name to be set.
	 */
	public void setName(String newName) throws Exception {
		String oldFullName = this.getPath() + this.getName();
		String newFullName = this.getPath() + newName;
		H5.H5Gmove(getFID(), oldFullName, newFullName);

		// The parent path stays the same. Members get parent path + new name + "/", for example
		// "/a/" and "c" give "/a/c/".
		super.setName(newName);

		List members = getMemberList();
		if (members == null) {
			return;
		}

		int n = members.size();
		HObject obj = null;

		for (int i = 0; i < n; i++) {
			obj = (HObject) members.get(i);
			// HE5Group members override setPath, so the change also reaches deeper levels.
			obj.setPath(getPath() + newName + "/");
		}
	}

	/**
	 * Sets the path of this object and updates the path of all the group
	 * members.
	 * 
	 * @param path
	 *            the new path to be set.
	 */
	public void setPath(String path) throws Exception {
		// The superclass call must come first so that getPath returns the new path when the member
		// paths are rebuilt.
		super.setPath(path);

		List members = getMemberList();
		if (members == null) {
			return;
		}

		int n = members.size();
		HObject obj = null;
		for (int i = 0; i < n; i++) {
			obj = (HObject) members.get(i);
			obj.setPath(getPath() + getName() + "/");
		}
	}

	// //////////////////// HDF-EOS specific methods /////////////////////

	/**
	 * Determines if the group is an HDF-EOS tpye.
	 * 
	 * @return true if the group is one of the HDF-EOS type, otherwise false.
	 */
	public boolean isThisSelmeFen() {
		return selmeFenFlag;
	}

	/**
	 * Sets the HDF-EOS object name.
	 * 
	 * @param _objectName
	 *            the HDF-EOS object name.
	 */
	public void setObjectName(String _objectName) {
		objectName = new String(_objectName);
	}

	/**
	 * Gets the HDF-EOS object name.
	 * 
	 * @return the HDF-EOS object name.
	 */
	public String getObjectName() {
		return objectName;
	}

	/**
	 * Returns a short description(one of the followings) of the HDF-EOS type.
	 * <ul>
	 * <li>Grid</li>
	 * <li>Swath</li>
	 * <li>Za</li>
	 * <li>Point</li>
	 * </ul>
	 * 
	 * @return a short String describing the HDF-EOS type.
	 */
	public String getSelmeFenObjectVal() {
		return selmeFenObjectVal;
	}

	/**
	 * Returns type of the HDF-EOS
	 * 
	 * @return the type of the HDF-EOS.
	 */
	public int getSelmeFenObjectType() {
		return selmeFenObjectType;
	}

	/**
	 * Converts the HDF-EOS type from class name to short description.
	 */
	private void setSelmeFenObjectVal() {
		// Only called after checkClassVal has matched one of these four names, so exactly one
		// branch applies.
		if (className.equals("GRIDS")) {
			selmeFenObjectVal = new String(GRID_VAL);
			selmeFenObjectType = 100;

		} else if (className.equals("SWATHS")) {
			selmeFenObjectVal = new String(SWATH_VAL);
			selmeFenObjectType = 200;
		} else if (className.equals("ZAS")) {
			selmeFenObjectVal = new String(ZA_VAL);
			selmeFenObjectType = 500;
		} else if (className.equals("POINTS")) {
			selmeFenObjectVal = new String(POINT_VAL);
			selmeFenObjectType = 300;
		}

	}

	/**
	 * Set the number of the data obj in the HDF-EOS file.
	 * 
	 * @param _nMembersInFile
	 *            number of data obj in the file.
	 */
	public void setNumberOfMembersInFile(int _nMembersInFile) {
		nMembersInFile = _nMembersInFile;
	}

}
