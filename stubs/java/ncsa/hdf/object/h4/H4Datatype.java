/* Replacement of hdf-java's ncsa.hdf.object.h4.H4Datatype, which hdf-java 2.6.1 lacks: the members the plug-in and H4File call. */
package ncsa.hdf.object.h4;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.object.Datatype;

/** An HDF4 number type (DFNT_*) as a Datatype. */
public class H4Datatype extends Datatype {
    private static final long serialVersionUID = 1L;

    public H4Datatype(int tclass, int tsize, int torder, int tsign) {
        super(tclass, tsize, torder, tsign);
    }

    public H4Datatype(int hdfNumberType) {
        super(hdfNumberType);
        fromNative(hdfNumberType);
    }

    /** Sets class, size, order and sign from an HDF4 number type; unknown types keep CLASS_NO_CLASS. */
    public void fromNative(int nt) {
        datatypeOrder = NATIVE;
        datatypeSign = (nt == HDFConstants.DFNT_UCHAR8 || nt == HDFConstants.DFNT_UINT8
                || nt == HDFConstants.DFNT_UINT16 || nt == HDFConstants.DFNT_UINT32
                || nt == HDFConstants.DFNT_UINT64) ? SIGN_NONE : SIGN_2;
        if (nt == HDFConstants.DFNT_CHAR8 || nt == HDFConstants.DFNT_UCHAR8) {
            datatypeClass = CLASS_CHAR;
            datatypeSize = 1;
        } else if (nt == HDFConstants.DFNT_FLOAT32 || nt == HDFConstants.DFNT_FLOAT64) {
            datatypeClass = CLASS_FLOAT;
            datatypeSize = (nt == HDFConstants.DFNT_FLOAT32) ? 4 : 8;
        } else if (nt >= HDFConstants.DFNT_INT8 && nt <= HDFConstants.DFNT_UINT64) {
            datatypeClass = CLASS_INTEGER;
            datatypeSize = 1 << ((nt - HDFConstants.DFNT_INT8) / 2); // 20,21 -> 1; 22,23 -> 2; ...
        }
    }

    /** The HDF4 number type of this class, size and sign (a size of NATIVE counts as 4 bytes). */
    public int toNative() {
        int size = (datatypeSize > 0) ? datatypeSize : 4;
        boolean unsigned = (datatypeSign == SIGN_NONE);
        if (datatypeClass == CLASS_CHAR || datatypeClass == CLASS_STRING)
            return unsigned ? HDFConstants.DFNT_UCHAR8 : HDFConstants.DFNT_CHAR8;
        if (datatypeClass == CLASS_FLOAT)
            return (size == 8) ? HDFConstants.DFNT_FLOAT64 : HDFConstants.DFNT_FLOAT32;
        if (datatypeClass == CLASS_INTEGER) {
            int log2 = (size == 1) ? 0 : (size == 2) ? 1 : (size == 4) ? 2 : 3;
            return HDFConstants.DFNT_INT8 + 2 * log2 + (unsigned ? 1 : 0);
        }
        return -1;
    }

    public boolean isUnsigned() {
        return datatypeSign == SIGN_NONE;
    }

    public void close(int id) {
    }

    public boolean hasAttribute() {
        return false;
    }

    /** A 1-D array of count elements for the number type (byte[] for 8-bit and char types), or null. */
    public static Object allocateArray(int numberType, int count) {
        switch (numberType) {
        case HDFConstants.DFNT_CHAR8:
        case HDFConstants.DFNT_UCHAR8:
        case HDFConstants.DFNT_INT8:
        case HDFConstants.DFNT_UINT8:
            return new byte[count];
        case HDFConstants.DFNT_INT16:
        case HDFConstants.DFNT_UINT16:
            return new short[count];
        case HDFConstants.DFNT_INT32:
        case HDFConstants.DFNT_UINT32:
            return new int[count];
        case HDFConstants.DFNT_INT64:
        case HDFConstants.DFNT_UINT64:
            return new long[count];
        case HDFConstants.DFNT_FLOAT32:
            return new float[count];
        case HDFConstants.DFNT_FLOAT64:
            return new double[count];
        default:
            return null;
        }
    }

    /** E.g. "32-bit floating-point", "16-bit unsigned integer", "8-bit character"; "Unknown" otherwise. */
    public static String getDatatypeDescription(int numberType) {
        H4Datatype t = new H4Datatype(numberType);
        String sign = t.isUnsigned() ? "unsigned " : "";
        String bits = (8 * t.datatypeSize) + "-bit ";
        if (t.datatypeClass == CLASS_CHAR)
            return bits + sign + "character";
        if (t.datatypeClass == CLASS_FLOAT)
            return bits + "floating-point";
        if (t.datatypeClass == CLASS_INTEGER)
            return bits + sign + "integer";
        return "Unknown";
    }
}
