/* Replacement of hdf-java's ncsa.hdf.object.h4.H4Group, which hdf-java 2.6.1 lacks: a vgroup, as H4File needs it. */
package ncsa.hdf.object.h4;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;

/** A vgroup of an H4File (the root has no vgroup). Vgroup attributes are not read. */
public class H4Group extends Group {
    private static final long serialVersionUID = 1L;

    public H4Group(FileFormat theFile, String name, String path, Group parent, long[] oid) {
        super(theFile, name, path, parent, oid);
    }

    /** Attaches the vgroup (for writing unless the file is read-only); -1 on failure. */
    public int open() {
        try {
            return HDFLibrary.Vattach(getFID(), (int) oid[1], getFileFormat().isReadOnly() ? "r" : "w");
        } catch (HDFException ex) {
            return -1;
        }
    }

    public void close(int vgid) {
        try {
            HDFLibrary.Vdetach(vgid);
        } catch (HDFException ex) {
        }
    }

    public List getMetadata() {
        return new Vector();
    }

    public void writeMetadata(Object info) {
        throw new UnsupportedOperationException("H4Group.writeMetadata");
    }

    public void removeMetadata(Object info) {
        throw new UnsupportedOperationException("H4Group.removeMetadata");
    }

    public boolean hasAttribute() {
        return false;
    }
}
