/* Replacement of hdf-java's ncsa.hdf.object.h4.H4File, which hdf-java 2.6.1 lacks: the members the plug-in and the host call. */
package ncsa.hdf.object.h4;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;

/**
 * An HDF4 file (FileFormat "HDF4", registered by FileFormat's static initializer). open() holds the
 * file id (Hopen + Vstart) and an SD id (SDstart) until close(). The tree is the root group with
 * the file's SDS datasets (dimension scales left out); new groups are vgroups and new datasets and
 * images are SDS datasets.
 */
public class H4File extends FileFormat {
    private static final long serialVersionUID = 1L;

    /** DFACC_READ or DFACC_WRITE. */
    private final int flag;

    private int sdid = -1;

    private DefaultMutableTreeNode rootNode;

    public H4File() {
        this("", READ);
    }

    public H4File(String pathname) {
        this(pathname, READ);
    }

    public H4File(String pathname, int access) {
        super(pathname);
        isReadOnly = (access == READ);
        flag = isReadOnly ? HDFConstants.DFACC_READ : HDFConstants.DFACC_WRITE;
    }

    public boolean isThisType(FileFormat fileformat) {
        return fileformat instanceof H4File;
    }

    public boolean isThisType(String filename) {
        try {
            return HDFLibrary.Hishdf(filename);
        } catch (Throwable err) {
            return false;
        }
    }

    public FileFormat createInstance(String filename, int access) throws Exception {
        return new H4File(filename, access);
    }

    /** Creates an empty HDF4 file (replacing any file of that name) and returns it, not yet opened. */
    public FileFormat createFile(String filename, int createFlag) throws Exception {
        int id = HDFLibrary.SDstart(filename, HDFConstants.DFACC_CREATE);
        if (id < 0)
            throw new HDFException("Cannot create " + filename);
        HDFLibrary.SDend(id);
        return new H4File(filename, WRITE);
    }

    /** Opens the file and builds its tree; returns the file id (the same id while it stays open). */
    public int open() throws Exception {
        if (fid >= 0)
            return fid;
        fid = HDFLibrary.Hopen(getFilePath(), flag);
        if (fid < 0)
            throw new HDFException("Cannot open " + getFilePath());
        HDFLibrary.Vstart(fid);
        sdid = HDFLibrary.SDstart(getFilePath(), flag);
        rootNode = loadTree();
        return fid;
    }

    public void close() throws Exception {
        if (sdid >= 0)
            HDFLibrary.SDend(sdid);
        sdid = -1;
        if (fid >= 0) {
            HDFLibrary.Vend(fid);
            HDFLibrary.Hclose(fid);
        }
        fid = -1;
    }

    /** The SD interface id of the open file (-1 when closed). */
    public int getSDAccessID() {
        return sdid;
    }

    public TreeNode getRootNode() {
        return rootNode;
    }

    /** A tree node for obj; group nodes never count as leaves. */
    protected static DefaultMutableTreeNode newNode(HObject obj) {
        if (!(obj instanceof Group))
            return new DefaultMutableTreeNode(obj);
        return new DefaultMutableTreeNode(obj) {
            private static final long serialVersionUID = 1L;

            public boolean isLeaf() {
                return false;
            }
        };
    }

    /** The root group and, under it, every SDS dataset that is not a dimension scale. */
    protected DefaultMutableTreeNode loadTree() throws Exception {
        H4Group root = new H4Group(this, getName(), null, null, new long[] {0, 0});
        DefaultMutableTreeNode node = newNode(root);
        int[] info = new int[2];
        if (HDFLibrary.SDfileinfo(sdid, info)) {
            for (int i = 0; i < info[0]; i++) {
                int id = HDFLibrary.SDselect(sdid, i);
                String[] name = {""};
                if (!HDFLibrary.SDiscoordvar(id)
                        && HDFLibrary.SDgetinfo(id, name, new int[HDFConstants.MAX_VAR_DIMS], new int[3])) {
                    H4SDS ds = new H4SDS(this, name[0], "/",
                            new long[] {HDFConstants.DFTAG_NDG, HDFLibrary.SDidtoref(id)});
                    root.addToMemberList(ds);
                    node.add(newNode(ds));
                }
                HDFLibrary.SDendaccess(id);
            }
        }
        return node;
    }

    public Datatype createDatatype(int tclass, int tsize, int torder, int tsign) {
        return new H4Datatype(tclass, tsize, torder, tsign);
    }

    public Datatype createDatatype(int tclass, int tsize, int torder, int tsign, String name) {
        return new H4Datatype(tclass, tsize, torder, tsign);
    }

    /** A new vgroup, inserted into pgroup unless pgroup is the root. */
    public Group createGroup(String name, Group pgroup) throws Exception {
        int vgid = HDFLibrary.Vattach(open(), -1, "w");
        if (vgid < 0)
            throw new HDFException("Cannot create group " + name);
        HDFLibrary.Vsetname(vgid, name);
        long[] oid = {HDFLibrary.VQuerytag(vgid), HDFLibrary.VQueryref(vgid)};
        if (!pgroup.isRoot()) {
            int pid = pgroup.open();
            HDFLibrary.Vinsert(pid, vgid);
            pgroup.close(pid);
        }
        HDFLibrary.Vdetach(vgid);
        return new H4Group(this, name, childPath(pgroup), pgroup, oid);
    }

    /**
     * A new SDS dataset of the given type and dims, written with data when data is given, and
     * added to pgroup unless pgroup is the root. Max dims, chunks and compression are not used.
     */
    public Dataset createScalarDS(String name, Group pgroup, Datatype type, long[] dims,
            long[] maxdims, long[] chunks, int gzip, Object data) throws Exception {
        open();
        int[] idims = new int[dims.length];
        for (int i = 0; i < dims.length; i++)
            idims[i] = (int) dims[i];
        int id = HDFLibrary.SDcreate(sdid, name, type.toNative(), idims.length, idims);
        if (id < 0)
            throw new HDFException("Cannot create dataset " + name);
        int ref;
        try {
            if (data != null && !HDFLibrary.SDwritedata(id, new int[idims.length], null, idims, data))
                throw new HDFException("Cannot write dataset " + name);
            ref = HDFLibrary.SDidtoref(id);
        } finally {
            HDFLibrary.SDendaccess(id);
        }
        if (!pgroup.isRoot()) {
            int pid = pgroup.open();
            HDFLibrary.Vaddtagref(pid, HDFConstants.DFTAG_NDG, ref);
            pgroup.close(pid);
        }
        return new H4SDS(this, name, childPath(pgroup), new long[] {HDFConstants.DFTAG_NDG, ref});
    }

    /** An image is an SDS dataset too: {height, width}, with a last dimension of ncomp when ncomp > 1. */
    public Dataset createImage(String name, Group pgroup, Datatype type, long[] dims,
            long[] maxdims, long[] chunks, int gzip, int ncomp, int interlace, Object data)
            throws Exception {
        long[] idims = dims;
        if (ncomp > 1 && dims.length == 2)
            idims = new long[] {dims[0], dims[1], ncomp};
        H4SDS ds = (H4SDS) createScalarDS(name, pgroup, type, idims, null, null, 0, data);
        ds.setIsImage(true);
        return ds;
    }

    private static String childPath(Group pgroup) {
        return pgroup.isRoot() ? "/" : pgroup.getPath() + pgroup.getName() + "/";
    }

    public String getLibversion() {
        throw new UnsupportedOperationException("H4File.getLibversion");
    }

    public HObject get(String path) throws Exception {
        throw new UnsupportedOperationException("H4File.get");
    }

    public HObject createLink(Group parentGroup, String name, HObject currentObj) throws Exception {
        throw new UnsupportedOperationException("H4File.createLink");
    }

    /**
     * Copies an SDS dataset, all its values, into dstGroup as dstName (its own name when null) and
     * returns the new node; its attributes are not copied. Other objects are refused.
     */
    public TreeNode copy(HObject srcObj, Group dstGroup, String dstName) throws Exception {
        if (!(srcObj instanceof H4SDS))
            throw new UnsupportedOperationException("Cannot copy " + srcObj.getName());
        H4SDS src = (H4SDS) srcObj;
        src.init();
        long[] dims = src.getDims();
        int[] idims = new int[dims.length];
        int n = 1;
        for (int i = 0; i < dims.length; i++)
            n *= idims[i] = (int) dims[i];
        Object data = H4Datatype.allocateArray(src.getDatatype().toNative(), n);
        int id = src.open();
        try {
            if (!HDFLibrary.SDreaddata(id, new int[dims.length], null, idims, data))
                throw new HDFException("Cannot read " + src.getName());
        } finally {
            src.close(id);
        }
        return newNode(createScalarDS(dstName == null ? src.getName() : dstName, dstGroup,
                src.getDatatype(), dims, null, null, 0, data));
    }

    public void delete(HObject obj) throws Exception {
        throw new UnsupportedOperationException("H4File.delete");
    }

    public void writeAttribute(HObject obj, Attribute attr, boolean attrExisted) throws Exception {
        throw new UnsupportedOperationException("H4File.writeAttribute");
    }
}
