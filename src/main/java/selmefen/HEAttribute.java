package selmefen;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.h5.H5Datatype;

import selmefen.he5.HE5Utilities;

import static selmefen.hdfeoslib.selmefen5.SelmeFen5DefConstants.*;

/**
 * An attribute read from an HDF-EOS5 file, keeping the HDF-EOS5 number type (HE5T code) and, for
 * string attributes, the number of strings and the length of each.
 */
public class HEAttribute extends Attribute {

    private int dataType;
    private int stringArraySize;
    private int stringLength;

    public HEAttribute(String name, int he5NumberType, long[] dims) {
        super(name, toDatatype(he5NumberType), dims);
        dataType = he5NumberType;
    }

    /** The hdf-java datatype of an HE5T code: a string, float or integer type. */
    private static Datatype toDatatype(int type) {
        if (type == HE5T_NATIVE_CHAR || type == HE5T_NATIVE_STRING) {
            return new H5Datatype(Datatype.CLASS_STRING, 1, Datatype.NATIVE, Datatype.NATIVE);
        }
        int size = 4;
        try {
            size = HE5Utilities.getHE5DataSize(type);
        } catch (Exception ex) {
        }
        if ((type >= HE5T_NATIVE_FLOAT && type <= HE5T_NATIVE_LDOUBLE)
                || (type >= HE5T_IEEE_F32BE && type <= HE5T_IEEE_F64LE)) {
            return new H5Datatype(Datatype.CLASS_FLOAT, size, Datatype.NATIVE, Datatype.NATIVE);
        }
        boolean unsigned = (type <= HE5T_NATIVE_ULLONG && type % 2 == 1) || type == HE5T_NATIVE_UINT8
                || type == HE5T_NATIVE_UINT16 || type == HE5T_NATIVE_UINT32 || type == HE5T_NATIVE_UINT64
                || (type >= HE5T_STD_U8BE && type <= HE5T_STD_U64LE);
        return new H5Datatype(Datatype.CLASS_INTEGER, size, Datatype.NATIVE,
                unsigned ? Datatype.SIGN_NONE : Datatype.NATIVE);
    }

    public void setdataType(int he5NumberType) {
        dataType = he5NumberType;
    }

    public void setstringArraySize(int size) {
        stringArraySize = size;
    }

    public void setstringLength(int length) {
        stringLength = length;
    }
}
