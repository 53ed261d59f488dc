/*
 * Holds a static size lookup plus four instance methods, each of which builds a new
 * SelmeFen2Library, stores it in he2Library and passes its arguments through. Outputs come back in
 * the caller's array arguments, next to the returned status.
 */
package selmefen.he2;

import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen2.SelmeFen2Library;

import ncsa.hdf.hdflib.HDFException;
import ncsa.hdf.hdflib.HDFLibrary;

/**
 * Thin wrappers over SelmeFen2Library. An HDFException is rethrown as SelmeFenException, prefixed with
 * the method name. The library's status is returned unchecked.
 */
public class HE2Utilities {

	/**
	 * Replaced on every wrapper call; it holds only the instance from the last call.
	 */
	private SelmeFen2Library he2Library;

	public HE2Utilities() {
		
	}

	/**
	 * Returns the size in bytes of the given HDF number type, such as 4 for a 32-bit float type.
	 */
	public static int getHE2DataSize(int dataType) throws SelmeFenException {
		
		int status = -1;
		
		try {
			status = HDFLibrary.DFKNTsize(dataType);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in getHE2DataSize - " + ex);
		}
		
		return status;
	}
	
	/**
	 * Corner results come back in the caller's arrays; the int is the library's status.
	 */
	public int getMisrCornerXYPts(String swathPath, double[] bbox, double[] blonv,
			double[] blatv, double[] bxpoint, double[] bypoint, int var[], int[] cornerRect) throws SelmeFenException {
		
		int status = -1;
		
		try {
			he2Library = new SelmeFen2Library();
			status = he2Library.getMisrCornerSOMxyPts(swathPath, bbox, blonv, blatv, bxpoint, bypoint, var, cornerRect);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in getMisrCornerXYPts - " + ex);
		}
		
		return status;
		
	}
	
	/**
	 * The converted text is returned in dateTime, not as the result.
	 */
	public int ConvTAItoUTC(double timeVal, String[] dateTime) throws SelmeFenException {
		
		int status = -1;
		
		try {
			he2Library = new SelmeFen2Library();
			status = he2Library.ConvTAItoUTC(timeVal, dateTime);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in ConvTAItoUTC - " + ex);
		}
		
		return status;
		
	}
	
	/**
	 * The converted time value is returned in timeVal.
	 */
	public int ConvUTCtoTAI(String dateTime, double[] timeVal) throws SelmeFenException {
		
		int status = -1;
		
		try {
			he2Library = new SelmeFen2Library();
			status = he2Library.ConvUTCtoTAI(dateTime, timeVal);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in ConvUTCtoTAI - " + ex);
		}
		
		return status;
		
	}
	
	/**
	 * All eleven arguments are passed through unchanged in the same order.
	 */
	public int ConvHe2ToGeoTIFF(String he2File, String geotiffFileName, String refFile, String projFileName,
			int projCode, int eastHemi, int spherCode, int compress, int[] projParam, int[] bandList,
			int[] nlev) throws SelmeFenException {
		
		int status = -1;
		
		try {
			
			he2Library = new SelmeFen2Library();
			status = he2Library.SelmeFen2ToGeoTIFF(he2File, geotiffFileName, refFile, projFileName, projCode, eastHemi, spherCode,
					compress, projParam, bandList, nlev);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in ConvHe2ToGeoTIFF - " + ex);
		}
		
		return status;
	}
	
	/**
	 * fileIndex is passed to the library unchanged along with both file names.
	 */
	public int ConvHe2ToHe5(String he2FileName, String he5FileName, int fileIndex) throws SelmeFenException {
		
		int status = -1;
		
		try {
			
			he2Library = new SelmeFen2Library();
			status = he2Library.SelmeFen25Conv(he2FileName, he5FileName, fileIndex);
		}
		catch (HDFException ex) {
			throw new SelmeFenException("Error in ConvHe2ToHe5 - " + ex);
		}
		
		return status;
	}
}
