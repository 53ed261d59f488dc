package selmefen;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.h5.H5Datatype;

import selmefen.he5.HE5Utilities;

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

    /** The hdf-java datatype of an HE5T code: 56/57 strings, 10-12 and 52-55 floats, else integers. */
    private static Datatype toDatatype(int type) {
        if (type == 56 || type == 57) {
            return new H5Datatype(Datatype.CLASS_STRING, 1, Datatype.NATIVE, Datatype.NATIVE);
        }
        int size = 4;
        try {
            size = HE5Utilities.getHE5DataSize(type);
        } catch (Exception ex) {
        }
        if ((type >= 10 && type <= 12) || (type >= 52 && type <= 55)) {
            return new H5Datatype(Datatype.CLASS_FLOAT, size, Datatype.NATIVE, Datatype.NATIVE);
        }
        boolean unsigned = (type < 10 && type % 2 == 1) || type == 14 || type == 16 || type == 18
                || type == 20 || (type >= 36 && type <= 43);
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
