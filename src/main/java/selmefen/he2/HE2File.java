package selmefen.he2;

import selmefen.HEUtilities;

import java.util.List;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h4.H4File;

/**
 * The FileFormat "Hdf-Eos2": an HDF4 file holding HDF-EOS2 grids, swaths or points. Each of them
 * is a vgroup of class "GRID", "SWATH" or "POINT" named after the object. The tree is the root
 * group, one HE2Group per object, and under each grid and swath its fields as HE2FieldDS
 * (swath geolocation fields first, then data fields).
 */
public class HE2File extends H4File {

	private static final long serialVersionUID = 4613658102327417231L;

	public HE2File(String pathname) {
		super(pathname);
	}

	public HE2File(String pathname, int access) {
		super(pathname, access);
	}

	@Override
	public FileFormat createInstance(String filename, int access) {
		return new HE2File(filename, access);
	}

	@Override
	public boolean isThisType(FileFormat fileformat) {
		return fileformat instanceof HE2File;
	}

	/**
	 * True only for an HDF4 file with at least one HDF-EOS2 grid, swath or point.
	 */
	@Override
	public boolean isThisType(String filename) {
		try {
			if (!HDFLibrary.Hishdf(filename)) return false;
			int id = HDFLibrary.Hopen(filename, HDFConstants.DFACC_READ);
			if (id < 0) return false;
			HDFLibrary.Vstart(id);
			boolean found = !findObjects(id).isEmpty();
			HDFLibrary.Vend(id);
			HDFLibrary.Hclose(id);
			return found;
		} catch (Throwable err) {
			return false;
		}
	}

	/**
	 * Each vgroup of class GRID, SWATH or POINT as {class, name, tag, ref}, in file order.
	 */
	private static List<Object[]> findObjects(int fileId) throws HDFException {
		List<Object[]> objects = new Vector<Object[]>();
		int ref = -1;
		while ((ref = HDFLibrary.Vgetid(fileId, ref)) >= 0) {
			int vgid = HDFLibrary.Vattach(fileId, ref, "r");
			if (vgid < 0) continue;
			String[] theClass = {""};
			String[] name = {""};
			int tag;
			try {
				HDFLibrary.Vgetclass(vgid, theClass);
				HDFLibrary.Vgetname(vgid, name);
				tag = HDFLibrary.VQuerytag(vgid);
			} finally {
				HDFLibrary.Vdetach(vgid);
			}
			if (theClass[0].equals("GRID") || theClass[0].equals("SWATH") || theClass[0].equals("POINT"))
				objects.add(new Object[] {theClass[0], name[0], tag, ref});
		}
		return objects;
	}

	@Override
	protected DefaultMutableTreeNode loadTree() throws Exception {
		HE2Group root = new HE2Group(this, getName(), null, null, new long[] {0, 0});
		DefaultMutableTreeNode rootNode = newNode(root);

		for (Object[] obj : findObjects(getFID())) {
			String name = (String) obj[1];
			HE2Group group = new HE2Group(this, name, "/", root,
					new long[] {(Integer) obj[2], (Integer) obj[3]}, (String) obj[0]);
			// The object name must be set before any of the group's getters runs.
			group.setObjectName(name);
			root.addToMemberList(group);
			DefaultMutableTreeNode node = newNode(group);
			rootNode.add(node);

			int type = group.getSelmeFenObjectType();
			if (type == 100) {
				addFields(group, node, 1);
			} else if (type == 200) {
				addFields(group, node, 3);
				addFields(group, node, 2);
			}
		}
		return rootNode;
	}

	/**
	 * Adds the fields of one field type (1 grid, 2 swath data, 3 swath geolocation) under the
	 * object's node.
	 */
	private void addFields(HE2Group group, DefaultMutableTreeNode node, int fieldType) throws Exception {
		String objName = group.getObjectName();
		int objType = group.getSelmeFenObjectType();
		HE2DataRetriever retriever = new HE2DataRetriever();
		int[] ids = new int[2];

		try {
			if (!retriever.openSelmeFenObject(ids, getFilePath(), objName, objType)) return;
			int n = retriever.getNumSelmeFenFields(ids, getFilePath(), objName, fieldType);
			if (n <= 0) return;
			String list = retriever.getSelmeFenFieldList(ids, getFilePath(), objName, fieldType, n);
			for (String field : new HEUtilities().getSeparateStrings(list, ',', n)) {
				int[] finfo = new int[2];
				int[] dims = new int[16];
				String[] dimList = new String[1];
				if (!retriever.getSelmeFenFieldInfo(ids, field, fieldType, finfo, dims, dimList)) continue;
				HE2FieldDS ds = new HE2FieldDS(this, field, "/" + objName + "/", new long[2], group,
						finfo, dims, dimList[0], objName, objType, fieldType);
				group.addToMemberList(ds);
				node.add(newNode(ds));
			}
		} finally {
			retriever.closeSelmeFenObject(ids, objType);
		}
	}

	@Override
	public Group createGroup(String name, Group pgroup) throws Exception {
		return HE2Group.create(name, pgroup);
	}

	/**
	 * Writes the attribute as an attribute of the group's vgroup (an HE2Group only); a String[]
	 * value is written as its characters.
	 */
	@Override
	public void writeAttribute(HObject obj, Attribute attr, boolean attrExisted) throws Exception {
		if (!(obj instanceof HE2Group))
			throw new UnsupportedOperationException("HE2File.writeAttribute: not an HE2Group");

		Object value = attr.getValue();
		if (value instanceof String[]) {
			StringBuilder s = new StringBuilder();
			for (String v : (String[]) value) s.append(v);
			value = s.toString().getBytes();
		}
		int vgid = obj.open();
		try {
			if (!HDFLibrary.Vsetattr(vgid, attr.getName(), attr.getType().toNative(),
					java.lang.reflect.Array.getLength(value), value))
				throw new HDFException("Unable to write attribute " + attr.getName());
		} finally {
			obj.close(vgid);
		}
	}
}
