/*
 * Converts an HDF-EOS 5 number type code into the size in bytes of the matching HDF5 type. Its
 * single static method first maps the code to an HDF5 predefined type through a switch, then asks
 * the HDF5 library for that type's size. Nothing is stored between calls, so the method can be
 * called in any order and from anywhere. HDF5 failures reach the caller only as SelmeFenException.
 */
package selmefen.he5;

import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen5.SelmeFen5DefConstants;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

/**
 * Holds only a static helper and keeps no fields, so creating an instance gives nothing that the
 * static call does not already give.
 */
public class HE5Utilities {

	/**
	 * Returns the byte size of the HDF5 type that matches the given HE5T code. For example,
	 * HE5T_STD_I16LE maps to H5T_STD_I16LE, a 16-bit little-endian integer, so H5Tget_size returns
	 * 2.
	 */
	public static int getHE5DataSize(int type) throws SelmeFenException {

		// This is also the fallback for a code that no case matches: an unknown code is not
		// rejected but reports the size of a native int.
		int selmeFenDataType = HDF5Constants.H5T_NATIVE_INT;
		// The starting value is never returned, because the size is either replaced by H5Tget_size
		// or the method leaves through the throw.
		int selmeFenDataSize = 1;

		// map the HDF-EOS number type code to an HDF5 data type
		switch (type) {
		// Native codes map to HDF5 native types, whose sizes follow the platform's C types.
		// HE5T_NATIVE_LONG may therefore report 4 or 8 depending on the machine, while the
		// fixed-width STD and IEEE codes further down do not vary.
		case SelmeFen5DefConstants.HE5T_NATIVE_INT:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UINT:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_SHORT:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_SHORT;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_USHORT:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_USHORT;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_SCHAR:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_SCHAR;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UCHAR:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UCHAR;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_LONG:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LONG;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_ULONG:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_ULONG;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_LLONG:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LLONG;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_ULLONG:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_ULLONG;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_FLOAT:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_FLOAT;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_DOUBLE;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_LDOUBLE:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LDOUBLE;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_INT8:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT8;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UINT8:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT8;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_INT16:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT16;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UINT16:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT16;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_INT32:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT32;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UINT32:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT32;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_INT64:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT64;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_UINT64:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT64;
			break;
		// The four native bitfield codes map to the H5T_MIPS bitfield types instead of to native
		// ones. Only the size is read here, and it equals the bit count divided by eight, so B8
		// gives 1 and B64 gives 8.
		case SelmeFen5DefConstants.HE5T_NATIVE_B8:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B8;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_B16:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B16;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_B32:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B32;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_B64:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B64;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_HSIZE:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HSIZE;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_HERR:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HERR;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_HBOOL:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HBOOL;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I8BE:
			selmeFenDataType = HDF5Constants.H5T_STD_I8BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I8LE:
			selmeFenDataType = HDF5Constants.H5T_STD_I8LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I16BE:
			selmeFenDataType = HDF5Constants.H5T_STD_I16BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I16LE:
			selmeFenDataType = HDF5Constants.H5T_STD_I16LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I32BE:
			selmeFenDataType = HDF5Constants.H5T_STD_I32BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I32LE:
			selmeFenDataType = HDF5Constants.H5T_STD_I32LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I64BE:
			selmeFenDataType = HDF5Constants.H5T_STD_I64BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_I64LE:
			selmeFenDataType = HDF5Constants.H5T_STD_I64LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U8BE:
			selmeFenDataType = HDF5Constants.H5T_STD_U8BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U8LE:
			selmeFenDataType = HDF5Constants.H5T_STD_U8LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U16BE:
			selmeFenDataType = HDF5Constants.H5T_STD_U16BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U16LE:
			selmeFenDataType = HDF5Constants.H5T_STD_U16LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U32BE:
			selmeFenDataType = HDF5Constants.H5T_STD_U32BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U32LE:
			selmeFenDataType = HDF5Constants.H5T_STD_U32LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U64BE:
			selmeFenDataType = HDF5Constants.H5T_STD_U64BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_U64LE:
			selmeFenDataType = HDF5Constants.H5T_STD_U64LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B8BE:
			selmeFenDataType = HDF5Constants.H5T_STD_B8BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B8LE:
			selmeFenDataType = HDF5Constants.H5T_STD_B8LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B16BE:
			selmeFenDataType = HDF5Constants.H5T_STD_B16BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B16LE:
			selmeFenDataType = HDF5Constants.H5T_STD_B16LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B32BE:
			selmeFenDataType = HDF5Constants.H5T_STD_B32BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B32LE:
			selmeFenDataType = HDF5Constants.H5T_STD_B32LE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B64BE:
			selmeFenDataType = HDF5Constants.H5T_STD_B64BE;
			break;
		case SelmeFen5DefConstants.HE5T_STD_B64LE:
			selmeFenDataType = HDF5Constants.H5T_STD_B64LE;
			break;
		// The IEEE codes fix both width and byte order. F32BE and F32LE both report 4, because
		// byte order changes the layout but not the size.
		case SelmeFen5DefConstants.HE5T_IEEE_F32BE:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F32BE;
			break;
		case SelmeFen5DefConstants.HE5T_IEEE_F32LE:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F32LE;
			break;
		case SelmeFen5DefConstants.HE5T_IEEE_F64BE:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F64BE;
			break;
		case SelmeFen5DefConstants.HE5T_IEEE_F64LE:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F64LE;
			break;
		case SelmeFen5DefConstants.HE5T_NATIVE_CHAR:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_CHAR;
			break;
		// The string code maps to H5T_C_S1, a C string type one character long. The result is
		// therefore the size of a single character, not the length of any particular string.
		case SelmeFen5DefConstants.HE5T_NATIVE_STRING:
			selmeFenDataType = HDF5Constants.H5T_C_S1;
			break;
		}

		// The size lookup runs once, after the switch, for whichever type was chosen, including
		// the int fallback.
		try {
			// HDF5 errors are rethrown as SelmeFenException, with the original exception text
			// appended to the message.
			selmeFenDataSize = H5.H5Tget_size(selmeFenDataType);
		} catch (HDF5Exception ex) {
			// The cause is joined into the message text rather than attached as a chained
			// exception, so callers see only its string form.
			throw (new SelmeFenException("Error in getHE5DataSize - " + ex));
		}
		// The value is in bytes, as H5Tget_size reports it.
		return selmeFenDataSize;
	}

}
