package selmefen.he5;

import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.HDFNativeData;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5CompoundDS;
import ncsa.hdf.object.h5.H5Datatype;
import ncsa.hdf.object.h5.H5File;
import ncsa.hdf.object.h5.H5ScalarDS;

import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;

/**
 * The file format "Hdf-Eos5": an HDF5 file that holds HDF-EOS5 grids, swaths, zonal averages and
 * points. The tree shows the HDF5 groups, and each HDF-EOS5 object as an HE5Group with its fields
 * directly under it. Fields are read and written through HE5DataRetriever, which opens the file
 * by name next to this file's own HDF5 id.
 */
public class HE5File extends H5File {

	private static final long serialVersionUID = 4527713046826371180L;

	/** The HDF5 groups under "/HDFEOS" that hold the HDF-EOS5 objects (HE5Group class names). */
	private static final String[] CLASSES = { "GRIDS", "SWATHS", "ZAS", "POINTS" };

	private DefaultMutableTreeNode rootNode;

	public HE5File(String fileName) {
		this(fileName, WRITE);
	}

	public HE5File(String fileName, int access) {
		super(fileName, access);
	}

	public FileFormat createInstance(String filename, int access) throws Exception {
		return new HE5File(filename, access);
	}

	public boolean isThisType(FileFormat theFile) {
		return theFile instanceof HE5File;
	}

	/**
	 * True for an HDF5 file with the group "/HDFEOS" that the HDF-EOS5 library keeps its objects
	 * in.
	 */
	public boolean isThisType(String filename) {
		boolean isEos = false;
		int id = -1;
		try {
			if (H5.H5Fis_hdf5(filename)) {
				id = H5.H5Fopen(filename, HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
				H5.H5Gclose(H5.H5Gopen(id, "/HDFEOS"));
				isEos = true;
			}
		} catch (Exception ex) {
		}
		if (id >= 0) {
			try { H5.H5Fclose(id); } catch (Exception ex) {}
		}
		return isEos;
	}

	/**
	 * Opens the file and builds its tree. A file that is open already keeps its tree and id
	 * (HE5Group.create asks for the id this way). An empty file opened for writing is made an
	 * HDF-EOS5 file first, so that objects can be pasted into it.
	 */
	public int open() throws Exception {
		if (fid >= 0) {
			return fid;
		}

		// HE5DataRetriever opens the file read-write for every access, which HDF5 refuses while
		// this id holds it read-only. So a writable file is always opened read-write here.
		int access = canWrite() ? HDF5Constants.H5F_ACC_RDWR : HDF5Constants.H5F_ACC_RDONLY;
		fid = H5.H5Fopen(getFilePath(), access, HDF5Constants.H5P_DEFAULT);

		if (!isReadOnly && access == HDF5Constants.H5F_ACC_RDWR && numberOfMembers("/") == 0) {
			H5.H5Fclose(fid);
			fid = -1;
			HE5DataRetriever dr = new HE5DataRetriever();
			dr.closeSelmeFenFile(new int[] { dr.createSelmeFenFile(getFilePath()) });
			fid = H5.H5Fopen(getFilePath(), access, HDF5Constants.H5P_DEFAULT);
		}

		HE5Group root = new HE5Group(this, getName(), null, null, new long[] { 0 });
		rootNode = groupNode(root);
		addMembers(rootNode, "/");

		return fid;
	}

	public void close() throws HDF5Exception {
		rootNode = null;
		if (fid >= 0) {
			int id = fid;
			fid = -1;
			H5.H5Fclose(id);
		}
	}

	public TreeNode getRootNode() {
		return rootNode;
	}

	public Group createGroup(String name, Group pgroup) throws Exception {
		HE5Group group = HE5Group.create(name, pgroup);
		pgroup.addToMemberList(group);
		return group;
	}

	/**
	 * H5File writes through the id that obj.open() returns. HE5FieldDS.open() returns only a
	 * success flag, so a field's attribute goes through its HDF5 dataset id instead.
	 */
	public void writeAttribute(HObject obj, Attribute attr, boolean attrExisted)
			throws HDF5Exception {
		if (obj instanceof HE5FieldDS) {
			final HE5FieldDS field = (HE5FieldDS) obj;
			obj = new H5ScalarDS(field.getFileFormat(), field.getName(), field.getPath(),
					field.getOID()) {
				private static final long serialVersionUID = 1L;

				public int open() {
					return field.open_getdid();
				}
			};
		}
		super.writeAttribute(obj, attr, attrExisted);
	}

	/**
	 * Copies an HDF-EOS5 grid, swath or zonal average (dimensions, maps, fields, values and
	 * attributes), a field (into a grid, swath or zonal average), or a plain group or dataset
	 * into this file, and returns the new tree node. HDF-EOS5 objects are written through the
	 * HDF-EOS5 library by file name, so this instance need not be open; the new node's objects
	 * then belong to the destination group's file.
	 */
	public TreeNode copy(HObject srcObj, Group pgroup, String dstName) throws Exception {
		if (dstName == null) {
			dstName = srcObj.getName();
		}
		FileFormat dest = (fid >= 0) ? this : pgroup.getFileFormat();

		if (srcObj instanceof HE5Group && ((HE5Group) srcObj).isThisSelmeFen()) {
			return copyObject((HE5Group) srcObj, dest, pgroup, dstName);
		}
		if (srcObj instanceof HE5FieldDS) {
			return copyField((HE5FieldDS) srcObj, dest, pgroup, dstName);
		}
		if (srcObj instanceof Group) {
			HE5Group group = (HE5Group) createGroup(dstName, pgroup);
			DefaultMutableTreeNode node = groupNode(group);
			List members = ((Group) srcObj).getMemberList();
			for (int i = 0; members != null && i < members.size(); i++) {
				TreeNode child = copy((HObject) members.get(i), group, null);
				if (child != null) {
					node.add((MutableTreeNode) child);
				}
			}
			return node;
		}
		if (srcObj instanceof Dataset) {
			Dataset dataset = (Dataset) srcObj;
			dataset.init();
			Dataset copy = dataset.copy(pgroup, dstName, dataset.getDims(), dataset.getData());
			if (copy == null) // an HDF-EOS2 field does not copy
				throw new UnsupportedOperationException("Cannot copy " + dataset.getName());
			return new DefaultMutableTreeNode(copy);
		}
		return null;
	}

	// ////////////////////////// tree ///////////////////////////////

	private static DefaultMutableTreeNode groupNode(Group group) {
		return new DefaultMutableTreeNode(group) {
			private static final long serialVersionUID = 1L;

			public boolean isLeaf() {
				return false;
			}
		};
	}

	private int numberOfMembers(String fullPath) throws Exception {
		int gid = H5.H5Gopen(fid, fullPath);
		try {
			long[] num = { 0 };
			H5.H5Gget_num_objs(gid, num);
			return (int) num[0];
		} finally {
			H5.H5Gclose(gid);
		}
	}

	/**
	 * Adds the members of the HDF5 group fullPath (ending in "/") under pnode. The groups inside
	 * "/HDFEOS/GRIDS/", "/HDFEOS/SWATHS/", "/HDFEOS/ZAS/" and "/HDFEOS/POINTS/" become HDF-EOS5
	 * objects.
	 */
	private void addMembers(DefaultMutableTreeNode pnode, String fullPath) throws Exception {
		Group pgroup = (Group) pnode.getUserObject();
		int n = numberOfMembers(fullPath);
		if (n <= 0) {
			return;
		}
		String[] names = new String[n];
		int[] types = new int[n];
		long[] refs = new long[n];
		H5.H5Gget_obj_info_all(fid, fullPath, names, types, refs);

		String eosClass = null;
		for (int k = 0; k < CLASSES.length; k++) {
			if (fullPath.equals("/HDFEOS/" + CLASSES[k] + "/")) {
				eosClass = CLASSES[k];
			}
		}

		for (int i = 0; i < n; i++) {
			long[] oid = { refs[i] };
			HObject obj = null;
			DefaultMutableTreeNode node = null;
			if (types[i] == HDF5Constants.H5G_GROUP && eosClass != null) {
				node = objectNode(this, pgroup, fullPath, names[i], eosClass, oid);
				obj = (HObject) node.getUserObject();
			} else if (types[i] == HDF5Constants.H5G_GROUP) {
				obj = new HE5Group(this, names[i], fullPath, pgroup, oid);
				node = groupNode((Group) obj);
				addMembers(node, fullPath + names[i] + "/");
			} else if (types[i] == HDF5Constants.H5G_DATASET) {
				int did = H5.H5Dopen(fid, fullPath + names[i]);
				int tid = H5.H5Dget_type(did);
				boolean isCompound = H5.H5Tget_class(tid) == HDF5Constants.H5T_COMPOUND;
				H5.H5Tclose(tid);
				H5.H5Dclose(did);
				if (isCompound) {
					obj = new H5CompoundDS(this, names[i], fullPath, oid);
				} else {
					obj = new H5ScalarDS(this, names[i], fullPath, oid);
				}
				node = new DefaultMutableTreeNode(obj);
			}
			if (node != null) {
				pnode.add(node);
				pgroup.addToMemberList(obj);
			}
		}
	}

	/** The HDF5 group that holds the fields of the given kind inside an HDF-EOS5 object. */
	private static String fieldGroup(int fieldKind) {
		if (fieldKind == 3) {
			return "Geolocation Fields/";
		}
		if (fieldKind == 4) {
			return "Data/";
		}
		return "Data Fields/";
	}

	/** Field kinds of an object type: grid 1, swath geolocation 3 and data 2, za 6. */
	private static int[] fieldKinds(int objectType) {
		if (objectType == 100) {
			return new int[] { 1 };
		}
		if (objectType == 200) {
			return new int[] { 3, 2 };
		}
		if (objectType == 500) {
			return new int[] { 6 };
		}
		return new int[0];
	}

	private static long[] oidOf(FileFormat file, String fullName) throws Exception {
		byte[] ref = H5.H5Rcreate(file.getFID(), fullName, HDF5Constants.H5R_OBJECT, -1);
		return new long[] { HDFNativeData.byteToLong(ref, 0) };
	}

	/**
	 * The node of the HDF-EOS5 object name in the container group path of the given class, with
	 * one HE5FieldDS per field (per level for points).
	 */
	private static DefaultMutableTreeNode objectNode(FileFormat file, Group pgroup, String path,
			String name, String eosClass, long[] oid) throws Exception {
		HE5Group group = new HE5Group(file, name, path, pgroup, oid, eosClass);
		group.setObjectName(name);
		DefaultMutableTreeNode node = groupNode(group);
		int type = group.getSelmeFenObjectType();
		String fileName = file.getFilePath();
		String objPath = path + name + "/";
		HE5DataRetriever dr = new HE5DataRetriever();
		int[] ids = new int[2];

		if (type == 300) {
			// Each point level is a compound dataset under "Data"; it is shown as a field of
			// rank 1 with one element per record.
			List levels = new java.util.Vector();
			if (dr.openSelmeFenObject(ids, fileName, name, type)) {
				int nlevels = dr.getNumSelmeFenLevels(ids, 4);
				for (int lev = 0; lev < nlevels; lev++) {
					String[] levelName = new String[1];
					dr.getSelmeFenLevelName(ids, lev, levelName, 4, new int[1]);
					levels.add(levelName[0]);
					levels.add(new Long(new SelmeFen5Library().PTnrecs(ids[1], lev)));
				}
			}
			close(dr, ids, type);
			for (int i = 0; i < levels.size(); i += 2) {
				String level = (String) levels.get(i);
				long[] dims = { ((Long) levels.get(i + 1)).longValue() };
				addField(node, new HE5FieldDS(file, level, objPath + fieldGroup(4),
						oidOf(file, objPath + fieldGroup(4) + level), group, new int[] { 1, -1 },
						dims, level, name, type, 4, new long[] { 1 }, 0));
			}
			group.setNumberOfMembersInFile(levels.size() / 2);
			return node;
		}

		// The field inquiries need the object open; the fields are built after it is closed,
		// because each HE5FieldDS opens the object itself.
		int[] kinds = fieldKinds(type);
		List infos = new java.util.Vector();
		if (dr.openSelmeFenObject(ids, fileName, name, type)) {
			for (int k = 0; k < kinds.length; k++) {
				int n = dr.getNumSelmeFenFields(ids, fileName, name, kinds[k]);
				if (n <= 0) {
					continue;
				}
				String[] fields = new selmefen.HEUtilities().getSeparateStrings(
						dr.getSelmeFenFieldList(ids, fileName, name, kinds[k], n), ',', n);
				for (int i = 0; i < n; i++) {
					int[] parm = new int[2];
					long[] dims = new long[16];
					String[] dimList = new String[1];
					long[] chunk = new long[8];
					int[] comp = new int[1];
					dr.getSelmeFenFieldInfo(ids, fields[i], kinds[k], parm, dims, dimList);
					try {
						dr.getSelmeFenFieldCompInfo(ids, fields[i], kinds[k], chunk, comp);
					} catch (Exception ex) {
						// not chunked: HE5FieldDS asks the file again when chunk[0] is 0
					}
					infos.add(new Object[] { fields[i], new Integer(kinds[k]), parm, dims,
							dimList[0], chunk, new Integer(comp[0]) });
				}
			}
		}
		close(dr, ids, type);

		for (int i = 0; i < infos.size(); i++) {
			Object[] info = (Object[]) infos.get(i);
			String field = (String) info[0];
			int kind = ((Integer) info[1]).intValue();
			String fieldPath = objPath + fieldGroup(kind);
			addField(node, new HE5FieldDS(file, field, fieldPath, oidOf(file, fieldPath + field),
					group, (int[]) info[2], (long[]) info[3], (String) info[4], name, type, kind,
					(long[]) info[5], ((Integer) info[6]).intValue()));
		}
		group.setNumberOfMembersInFile(infos.size());
		return node;
	}

	private static void addField(DefaultMutableTreeNode node, HE5FieldDS field) {
		node.add(new DefaultMutableTreeNode(field));
		((Group) node.getUserObject()).addToMemberList(field);
	}

	// ////////////////////////// copy ///////////////////////////////

	/**
	 * Creates a copy of the HDF-EOS5 object src named name in this file and returns its node,
	 * whose objects belong to dest.
	 */
	private TreeNode copyObject(HE5Group src, FileFormat dest, Group pgroup, String name)
			throws Exception {
		int type = src.getSelmeFenObjectType();
		if (type == 300) {
			throw new UnsupportedOperationException("Cannot copy an HDF-EOS5 point: the library binding has no point writer.");
		}
		String srcFile = src.getFile();
		String srcObj = src.getObjectName();
		String dstFile = getFilePath();
		HE5DataRetriever dr = new HE5DataRetriever();
		SelmeFen5Library lib = new SelmeFen5Library();
		int[] in = new int[2];
		int[] out = new int[2];

		try {
			if (!dr.openSelmeFenObject(in, srcFile, srcObj, type)) {
				throw new Exception("Cannot open " + srcObj + " in " + srcFile);
			}
			if (!dr.openSelmeFenFile(out, dstFile)) {
				throw new Exception("Cannot open the HDF-EOS5 file " + dstFile);
			}
			boolean created;
			if (type == 100) {
				List grid = dr.getSelmeFenGridInfo(srcFile, srcObj, type);
				Integer[] xy = (Integer[]) grid.get(0);
				created = dr.createSelmeFenGrid(out, dstFile, name, xy[0].intValue(),
						xy[1].intValue(), unbox((Double[]) grid.get(1)),
						unbox((Double[]) grid.get(2)));
				if (created) {
					int[] proj = new int[3];
					double[] projParam = new double[16];
					if (dr.getGridProjInfo(srcFile, srcObj, proj, projParam)) {
						dr.GDdefProjection(out[1], proj, projParam);
					}
					lib.GDdeforigin(out[1], ((Integer[]) grid.get(3))[0].intValue());
					int pixreg = ((Integer[]) grid.get(4))[0].intValue();
					if (pixreg >= 0) {
						lib.GDdefpixreg(out[1], pixreg);
					}
				}
			} else if (type == 200) {
				created = dr.createSelmeFenSwath(out, dstFile, name);
			} else {
				created = dr.createSelmeFenZa(out, dstFile, name);
			}
			if (!created) {
				throw new Exception("Cannot create " + name + " in " + dstFile);
			}

			List dimInfo = dr.getSelmeFenDimensionInfo(srcFile, srcObj, type);
			if (dimInfo.size() == 2) {
				String[] dimNames = (String[]) dimInfo.get(0);
				Integer[] dimSizes = (Integer[]) dimInfo.get(1);
				for (int i = 0; i < dimNames.length; i++) {
					defineDimension(dr, out[1], type, dimNames[i], dimSizes[i].intValue());
				}
			}

			if (type == 200) {
				List maps = dr.getSwathGeoMappings(srcFile, srcObj);
				if (maps.size() == 4) {
					String[] geo = (String[]) maps.get(0);
					String[] data = (String[]) maps.get(1);
					for (int i = 0; i < geo.length; i++) {
						dr.SWdefDimMap(out[1], geo[i], data[i],
								((Integer[]) maps.get(2))[i].intValue(),
								((Integer[]) maps.get(3))[i].intValue());
					}
				}
				List indexMaps = dr.getSwathIndexMappings(srcFile, srcObj);
				if (indexMaps.size() == 3) {
					String[] geo = (String[]) indexMaps.get(0);
					String[] data = (String[]) indexMaps.get(1);
					long[] sizes = (long[]) indexMaps.get(2);
					for (int i = 0; i < geo.length; i++) {
						int[] index = new int[(int) sizes[i]];
						lib.SWidxmapinfo(in[1], geo[i], data[i], index);
						long[] lindex = new long[index.length];
						for (int j = 0; j < index.length; j++) {
							lindex[j] = index[j];
						}
						dr.defIndexMap(out[1], geo[i], data[i], lindex);
					}
				}
			}

			List members = src.getMemberList();
			for (int i = 0; members != null && i < members.size(); i++) {
				HE5FieldDS field = (HE5FieldDS) members.get(i);
				copyFieldValues(dr, in, out, field, type, field.getFieldType(), field.getName());
			}

			src.copyAttributes(out[1]);
			dr.getDataFieldAttributes(srcFile, srcObj, type, out[1]);
			if (type == 200) {
				dr.getGeoDataFieldAttributes(srcFile, srcObj, type, out[1]);
			}
		} finally {
			close(dr, out, type);
			close(dr, in, type);
		}

		String path = "/HDFEOS/" + CLASSES[type == 100 ? 0 : type == 200 ? 1 : 2] + "/";
		return objectNode(dest, pgroup, path, name,
				CLASSES[type == 100 ? 0 : type == 200 ? 1 : 2], oidOf(dest, path + name));
	}

	/**
	 * Copies the field src into the HDF-EOS5 grid, swath or zonal average pgroup of this file
	 * as name, defining the dimensions it lacks there, and returns its node.
	 */
	private TreeNode copyField(HE5FieldDS src, FileFormat dest, Group pgroup, String name)
			throws Exception {
		if (!(pgroup instanceof HE5Group) || !((HE5Group) pgroup).isThisSelmeFen()
				|| ((HE5Group) pgroup).getSelmeFenObjectType() == 300
				|| src.getFieldType() == 4) {
			throw new UnsupportedOperationException("A field can only be copied into an HDF-EOS5 grid, swath or zonal average.");
		}
		HE5Group dst = (HE5Group) pgroup;
		int dstType = dst.getSelmeFenObjectType();
		int kind = (dstType == 100) ? 1 : (dstType == 500) ? 6 : (src.getFieldType() == 3) ? 3 : 2;
		HE5DataRetriever dr = new HE5DataRetriever();
		int[] in = new int[2];
		int[] out = new int[2];
		int[] parm = new int[2];
		long[] dims = new long[16];
		String[] dimList = new String[1];

		try {
			if (!dr.openSelmeFenObject(in, src.getFile(), src.objectName, src.getType())
					|| !dr.openSelmeFenObject(out, getFilePath(), dst.getObjectName(), dstType)) {
				throw new Exception("Cannot open " + src.objectName + " or " + dst.getObjectName());
			}
			dr.getSelmeFenFieldInfo(in, src.getName(), src.getFieldType(), parm, dims, dimList);

			// dimensions the destination does not define yet, with the field's sizes
			List dimInfo = dr.getSelmeFenDimensionInfo(getFilePath(), dst.getObjectName(), dstType);
			List known = (dimInfo.size() == 2) ? java.util.Arrays.asList((String[]) dimInfo.get(0))
					: new java.util.Vector();
			String[] fieldDims = new selmefen.HEUtilities().getSeparateStrings(dimList[0], ',', parm[0]);
			for (int i = 0; i < parm[0]; i++) {
				if (!known.contains(fieldDims[i])) {
					defineDimension(dr, out[1], dstType, fieldDims[i], (int) dims[i]);
				}
			}
			copyFieldValues(dr, in, out, src, dstType, kind, name);
		} finally {
			close(dr, out, dstType);
			close(dr, in, src.getType());
		}

		String path = dst.getPath() + dst.getName() + "/" + fieldGroup(kind);
		HE5FieldDS field = new HE5FieldDS(dest, name, path, oidOf(dest, path + name), dst, parm,
				dims, dimList[0], dst.getObjectName(), dstType, kind, new long[8], 0);
		dst.addToMemberList(field);
		return new DefaultMutableTreeNode(field);
	}

	/** Grid dimensions XDim and YDim come with the grid; the library refuses them again. */
	private static void defineDimension(HE5DataRetriever dr, int id, int type, String dim,
			int size) throws Exception {
		if (type == 100 && (dim.equals("XDim") || dim.equals("YDim"))) {
			return;
		}
		if (type == 100) {
			dr.GDdefDimension(id, dim, size);
		} else if (type == 200) {
			dr.SWdefDimension(id, dim, size);
		} else {
			dr.ZAdefDimension(id, dim, size);
		}
	}

	/**
	 * Defines field src (open in in[1]) as name with the given kind in the object open in
	 * out[1], of type dstType, and writes its values and local attributes there.
	 */
	private static void copyFieldValues(HE5DataRetriever dr, int[] in, int[] out, HE5FieldDS src,
			int dstType, int kind, String name) throws Exception {
		int[] parm = new int[2];
		long[] dims = new long[16];
		String[] dimList = new String[1];
		dr.getSelmeFenFieldInfo(in, src.getName(), src.getFieldType(), parm, dims, dimList);

		if (kind == 1) {
			dr.createGridDataField(out[1], name, dimList[0], null, parm[1], 0);
		} else if (kind == 2) {
			dr.createSwathDataField(out[1], name, dimList[0], null, parm[1], 0);
		} else if (kind == 3) {
			dr.createSwathGeoDataField(out[1], name, dimList[0], null, parm[1], 0);
		} else {
			dr.createZaDataField(out[1], name, dimList[0], null, parm[1], 0);
		}

		long[] start = new long[parm[0]];
		long[] edge = new long[parm[0]];
		int size = 1;
		for (int i = 0; i < parm[0]; i++) {
			edge[i] = dims[i];
			size *= (int) dims[i];
		}
		Object values = H5Datatype.allocateArray(src.getNativeDataType(), size);
		dr.getSelmeFenFieldData(in[1], src.getName(), start, null, edge, values, src.getType());
		dr.writeSelmeFenFieldData(out[1], name, start, null, edge, values, dstType);

		// The retriever writes local attributes with the source's object type and field name.
		if (dstType == src.getType() && name.equals(src.getName())) {
			dr.getSelmeFenLocAttributes(src.getFile(), src.getName(), src.objectName,
					src.getType(), out[1]);
		}
	}

	/** Closes ids from openSelmeFenObject/openSelmeFenFile if the file was opened. */
	private static void close(HE5DataRetriever dr, int[] ids, int type) throws Exception {
		if (ids[0] > 0) {
			dr.closeSelmeFenObject(ids, type);
		}
	}

	private static double[] unbox(Double[] values) {
		double[] d = new double[values.length];
		for (int i = 0; i < d.length; i++) {
			d[i] = values[i].doubleValue();
		}
		return d;
	}
}
