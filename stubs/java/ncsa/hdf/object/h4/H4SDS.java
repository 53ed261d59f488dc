/* Replacement of hdf-java's ncsa.hdf.object.h4.H4SDS, which hdf-java 2.6.1 lacks: an SDS dataset of an H4File, read and written through the SD interface. */
package ncsa.hdf.object.h4;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.ScalarDS;

/** An SDS dataset; oid = {DFTAG_NDG, ref}. Accessed through the SD id of its open H4File. */
public class H4SDS extends ScalarDS {
    private static final long serialVersionUID = 1L;

    private int nativeType = -1;

    private int nAttributes = -1;

    public H4SDS(FileFormat theFile, String name, String path, long[] oid) {
        super(theFile, name, path, oid);
    }

    /** Selects the dataset in the file's SD interface; -1 on failure. */
    public int open() {
        try {
            int sdid = ((H4File) getFileFormat()).getSDAccessID();
            return HDFLibrary.SDselect(sdid, HDFLibrary.SDreftoindex(sdid, (int) oid[1]));
        } catch (HDFException ex) {
            return -1;
        }
    }

    public void close(int id) {
        try {
            HDFLibrary.SDendaccess(id);
        } catch (HDFException ex) {
        }
    }

    /** Reads rank, dims and type; the default selection is the first two dimensions, whole. */
    public void init() {
        if (rank > 0)
            return;
        int id = open();
        int[] idims = new int[HDFConstants.MAX_VAR_DIMS];
        int[] info = new int[3];
        try {
            if (!HDFLibrary.SDgetinfo(id, new String[] {""}, idims, info))
                return;
        } catch (HDFException ex) {
            return;
        } finally {
            close(id);
        }
        rank = info[0];
        nativeType = info[1];
        nAttributes = info[2];
        datatype = new H4Datatype(nativeType);
        isUnsigned = datatype.isUnsigned();
        dims = new long[rank];
        startDims = new long[rank];
        selectedDims = new long[rank];
        for (int i = 0; i < rank; i++) {
            dims[i] = idims[i];
            selectedDims[i] = (i < 2) ? dims[i] : 1;
        }
        for (int i = 0; i < 3; i++)
            selectedIndex[i] = i;
    }

    public Object read() throws Exception {
        init();
        int n = 1;
        for (int i = 0; i < rank; i++)
            n *= (int) selectedDims[i];
        Object buf = H4Datatype.allocateArray(nativeType, n);
        int id = open();
        try {
            if (!HDFLibrary.SDreaddata(id, ints(startDims), ints(getStride()), ints(selectedDims), buf))
                throw new HDFException("Cannot read " + getName());
        } finally {
            close(id);
        }
        return buf;
    }

    /** Writes buf (a 1-D array of the selection's size) into the current selection. */
    public void write(Object buf) throws Exception {
        init();
        int id = open();
        try {
            if (!HDFLibrary.SDwritedata(id, ints(startDims), ints(getStride()), ints(selectedDims), buf))
                throw new HDFException("Cannot write " + getName());
        } finally {
            close(id);
        }
    }

    private static int[] ints(long[] a) {
        int[] r = new int[a.length];
        for (int i = 0; i < a.length; i++)
            r[i] = (int) a[i];
        return r;
    }

    public Datatype getDatatype() {
        init();
        return datatype;
    }

    /** The SD attributes of the dataset; character attributes as String[]. */
    public List getMetadata() throws Exception {
        init();
        List list = new Vector();
        int id = open();
        try {
            for (int j = 0; j < nAttributes; j++) {
                String[] name = {""};
                int[] info = {0, 0};
                if (!HDFLibrary.SDattrinfo(id, j, name, info))
                    continue;
                Attribute attr = new Attribute(name[0], new H4Datatype(info[0]), new long[] {info[1]});
                Object buf = H4Datatype.allocateArray(info[0], info[1]);
                if (buf != null && HDFLibrary.SDreadattr(id, j, buf)) {
                    if (info[0] == HDFConstants.DFNT_CHAR8 || info[0] == HDFConstants.DFNT_UCHAR8)
                        buf = Dataset.byteToString((byte[]) buf, info[1]);
                    attr.setValue(buf);
                }
                list.add(attr);
            }
        } finally {
            close(id);
        }
        return list;
    }

    public boolean hasAttribute() {
        init();
        return nAttributes > 0;
    }

    /**
     * Writing an attribute throws here, whereas hdf-java's H4SDS adds the attribute to the dataset
     * through the SD interface.
     */
    public void writeMetadata(Object info) {
        throw new UnsupportedOperationException("H4SDS.writeMetadata");
    }

    public void removeMetadata(Object info) {
        throw new UnsupportedOperationException("H4SDS.removeMetadata");
    }

    /**
     * readBytes throws here, whereas hdf-java's H4SDS reads the raw bytes of the current
     * selection.
     */
    public byte[] readBytes() {
        throw new UnsupportedOperationException("H4SDS.readBytes");
    }

    /**
     * Copying throws here, whereas hdf-java's H4SDS creates a new SDS holding the data in the
     * target group.
     */
    public Dataset copy(Group pgroup, String name, long[] dims, Object data) {
        throw new UnsupportedOperationException("H4SDS.copy");
    }

    public byte[][] getPalette() {
        return palette;
    }

    public byte[][] readPalette(int idx) {
        return null;
    }

    public byte[] getPaletteRefs() {
        return null;
    }
}
