package selmefen.he5;

import selmefen.hdfeoslib.SelmeFenException;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;

/**
 * Helpers that turn HDF-EOS number type codes into HDF5 types.
 */
public class HE5Utilities {

	/**
	 * Returns the size in bytes of the HDF5 type for an HDF-EOS number type code from 0 to 57.
	 */
	public static int getHE5DataSize(int type) throws SelmeFenException {

		// A code outside 0-57 matches no case and keeps this native int type. It returns the size
		// of a native int instead of an error.
		int selmeFenDataType = HDF5Constants.H5T_NATIVE_INT;
		// Always replaced, either by the size that H5Tget_size reports or by the exception.
		int selmeFenDataSize = 1;

		// map the HDF-EOS number type code to an HDF5 data type
		switch (type) {
		case 0:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT;
			break;
		case 1:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT;
			break;
		case 2:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_SHORT;
			break;
		case 3:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_USHORT;
			break;
		case 4:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_SCHAR;
			break;
		case 5:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UCHAR;
			break;
		case 6:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LONG;
			break;
		case 7:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_ULONG;
			break;
		case 8:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LLONG;
			break;
		case 9:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_ULLONG;
			break;
		case 10:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_FLOAT;
			break;
		case 11:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_DOUBLE;
			break;
		case 12:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_LDOUBLE;
			break;
		case 13:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT8;
			break;
		case 14:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT8;
			break;
		case 15:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT16;
			break;
		case 16:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT16;
			break;
		case 17:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT32;
			break;
		case 18:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT32;
			break;
		case 19:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_INT64;
			break;
		case 20:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_UINT64;
			break;
		case 21:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B8;
			break;
		case 22:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B16;
			break;
		case 23:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B32;
			break;
		case 24:
			selmeFenDataType = HDF5Constants.H5T_MIPS_B64;
			break;
		case 25:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HSIZE;
			break;
		case 26:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HERR;
			break;
		case 27:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_HBOOL;
			break;
		case 28:
			selmeFenDataType = HDF5Constants.H5T_STD_I8BE;
			break;
		case 29:
			selmeFenDataType = HDF5Constants.H5T_STD_I8LE;
			break;
		case 30:
			selmeFenDataType = HDF5Constants.H5T_STD_I16BE;
			break;
		case 31:
			selmeFenDataType = HDF5Constants.H5T_STD_I16LE;
			break;
		case 32:
			selmeFenDataType = HDF5Constants.H5T_STD_I32BE;
			break;
		case 33:
			selmeFenDataType = HDF5Constants.H5T_STD_I32LE;
			break;
		case 34:
			selmeFenDataType = HDF5Constants.H5T_STD_I64BE;
			break;
		case 35:
			selmeFenDataType = HDF5Constants.H5T_STD_I64LE;
			break;
		case 36:
			selmeFenDataType = HDF5Constants.H5T_STD_U8BE;
			break;
		case 37:
			selmeFenDataType = HDF5Constants.H5T_STD_U8LE;
			break;
		case 38:
			selmeFenDataType = HDF5Constants.H5T_STD_U16BE;
			break;
		case 39:
			selmeFenDataType = HDF5Constants.H5T_STD_U16LE;
			break;
		case 40:
			selmeFenDataType = HDF5Constants.H5T_STD_U32BE;
			break;
		case 41:
			selmeFenDataType = HDF5Constants.H5T_STD_U32LE;
			break;
		case 42:
			selmeFenDataType = HDF5Constants.H5T_STD_U64BE;
			break;
		case 43:
			selmeFenDataType = HDF5Constants.H5T_STD_U64LE;
			break;
		case 44:
			selmeFenDataType = HDF5Constants.H5T_STD_B8BE;
			break;
		case 45:
			selmeFenDataType = HDF5Constants.H5T_STD_B8LE;
			break;
		case 46:
			selmeFenDataType = HDF5Constants.H5T_STD_B16BE;
			break;
		case 47:
			selmeFenDataType = HDF5Constants.H5T_STD_B16LE;
			break;
		case 48:
			selmeFenDataType = HDF5Constants.H5T_STD_B32BE;
			break;
		case 49:
			selmeFenDataType = HDF5Constants.H5T_STD_B32LE;
			break;
		case 50:
			selmeFenDataType = HDF5Constants.H5T_STD_B64BE;
			break;
		case 51:
			selmeFenDataType = HDF5Constants.H5T_STD_B64LE;
			break;
		case 52:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F32BE;
			break;
		case 53:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F32LE;
			break;
		case 54:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F64BE;
			break;
		case 55:
			selmeFenDataType = HDF5Constants.H5T_IEEE_F64LE;
			break;
		case 56:
			selmeFenDataType = HDF5Constants.H5T_NATIVE_CHAR;
			break;
		case 57:
			selmeFenDataType = HDF5Constants.H5T_C_S1;
			break;
		}

		try {
			// HDF5 errors are rethrown as SelmeFenException, with the original exception text
			// appended to the message.
			selmeFenDataSize = H5.H5Tget_size(selmeFenDataType);
		} catch (HDF5Exception ex) {
			throw (new SelmeFenException("Error in getHE5DataSize - " + ex));
		}
		return selmeFenDataSize;
	}

}
