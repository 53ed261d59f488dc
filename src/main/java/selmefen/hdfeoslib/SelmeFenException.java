/*
 * Gives HDF-EOS library failures their own exception type by passing every constructor argument
 * unchanged to HDFException.
 */
package selmefen.hdfeoslib;

import ncsa.hdf.hdflib.HDFException;

public class SelmeFenException extends HDFException{
    public SelmeFenException() {
	super();
    }
    public SelmeFenException(String annotation) {
	super(annotation);
    }
    public SelmeFenException(int error_code) {
	super(error_code);
    }
}
