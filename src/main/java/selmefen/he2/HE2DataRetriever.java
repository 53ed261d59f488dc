package selmefen.he2;

import selmefen.HEConstants;
import selmefen.HEUtilities;
import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen2.SelmeFen2DefConstants;
import selmefen.hdfeoslib.selmefen2.SelmeFen2Library;

import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdflib.HDFConstants;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.h4.H4Datatype;

/**
 *  This class contains various methods to read data and metadata
 *  information from a HDF-EOS2 file.
 *
 *  <p>
 *  Object types: 100 = grid, 200 = swath, 300 = point.
 *  Field types: 1 = grid, 2 = data swath, 3 = geolocation swath,
 *  4 = point.
 */
public class HE2DataRetriever {
    private SelmeFen2Library he2Library;
    private HEUtilities util;

    /**
     * Constructor.
     */
    public HE2DataRetriever() {
		// If either constructor throws, the failure is only printed, and both fields stay null.
		try {
			he2Library = new SelmeFen2Library();
			util = new HEUtilities();
		} catch (Exception e) {
			System.out.println("Exception getting selmefen2 lib");
		}
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 attributes
       **************************************************************** */

    /**
     * Gets attributes of a HDF-EOS swath, grid, or point.
     *
     * @param labelFile   Name of the HDF file.
     * @param labelObject Name of the HDF-EOS object whose attributes
     *                    are to be retrieved.
     * @param labelType   Type of the HDF-EOS object whose attributes
     *                    are to be retrieved.
     *
     * @returns A List which contains attribute descriptions.
     */
    public List getSelmeFenAttributes(String labelFile,
                                    String labelObject,
                                    int labelType)
	throws SelmeFenException {

		List results = new Vector();

		/* Open swath, grid, or point file. */
		int[] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject,
									  labelType);

		try {
		if (ok) {
			/* Number of attributes */
			int nattrs = 0;

			/* Length of attributes */
			int[] data_type = new int[1];

			/* Names of attributes */
			String[] attrname = new String[1];

			if (labelType == 200) {
				nattrs = he2Library.SWinqattrs(ids[1], attrname, data_type);
			} else if (labelType == 100) {
				nattrs = he2Library.GDinqattrs(ids[1], attrname, data_type);
			}else if (labelType == 300) {
				nattrs = he2Library.PTinqattrs(ids[1], attrname, data_type);
			}

			/* If attributes defined read them */
			if (nattrs > 0) {
				Object attributeValue;
				int[] attributeInfo = new int[2];
				// The library returns all attribute names in one comma-separated string, which is
				// split into nattrs names.
				String[] attributes_names =
					util.getSeparateStrings(attrname[0], ',', nattrs);

				for (int ii = 0; ii < nattrs; ii++) {
					if (labelType == 200) {
						ok = he2Library.SWattrinfo(ids[1],
												   attributes_names[ii],
												   attributeInfo);
					} else if (labelType == 100) {
						ok = he2Library.GDattrinfo(ids[1],
												   attributes_names[ii],
												   attributeInfo);
					}else if (labelType == 300) {
						ok = he2Library.PTattrinfo(ids[1],
												   attributes_names[ii],
												   attributeInfo);
					}

					if (ok) {
						Attribute attr;
						// attributeInfo[0] is the number type and attributeInfo[1] is the element
						// count, so each attribute is one-dimensional.
						long[] dims = {attributeInfo[1]};
						
						/* Create the attribute */
						attr = new Attribute(attributes_names[ii],
											 new H4Datatype(attributeInfo[0]),
											 dims);
						// The attribute is added before its value is read. If the read fails, it
						// stays in the list with no value set.
						results.add(attr);
						
						/* Allocate space for attribute */
						attributeValue =
							H4Datatype.allocateArray(attributeInfo[0],
													 attributeInfo[1]);

						if (labelType == 200) {
							ok =
								he2Library.SWreadattr(ids[1],
													  attributes_names[ii],
													  attributeValue);
						} else if (labelType == 100) {
							ok =
								he2Library.GDreadattr(ids[1],
													  attributes_names[ii],
													  attributeValue);
						}else if (labelType == 300) {
							ok =
								he2Library.PTreadattr(ids[1],
													  attributes_names[ii],
													  attributeValue);
						}

						/* Store the value, character data as string */
						if (ok) {
							// Character attributes are read as bytes and stored as a String of
							// attributeInfo[1] characters. All other types keep the array from
							// allocateArray.
							if ((attributeInfo[0] == HDFConstants.DFNT_CHAR) ||
								(attributeInfo[0] == HDFConstants.DFNT_UCHAR8)) {
								attributeValue = Dataset.byteToString
									((byte[])attributeValue,
									 attributeInfo[1]);
							}
							attr.setValue(attributeValue);
						}
					}
				}
			}
		}

		} finally {
		// Runs whether or not the open or a read succeeded, so every path through the method
		// closes the object.
		closeSelmeFenObject(ids, labelType);
		}
		return results;
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 grid info
       **************************************************************** */

    /**
     * Gets information about the HDF-EOS grid.
     */
    public List getSelmeFenGridInfo(String labelFile,
                                  String labelObject,
                                  int labelType)
	throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS grid file. */
		int [] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject,
									  labelType);

		if (ok) {
			/**
			 *  X and Y dimension sizes
			 */
			int[] dimension = new int[2];

			/**
			 *  Upper left and lower right hand corners of the map in
             *  meters - required for projections.
			 */
			double[] upperleft = new double[2];
			double[] lowerright = new double[2];

			/**
			 *  Origin
			 */
			int[] origin = new int[1];

			/**
			 *  PixelRegistration
			 */
			int[] pixelRegistration = new int[1];


			/* Get and display grid information. */

			ok = he2Library.GDgridinfo(ids[1], dimension, upperleft,
									   lowerright);

			// When GDgridinfo fails, the size and corner entries are not added. The list then
			// holds only origin and pixel registration, so every later position shifts back by
			// three.
			if (ok) {
				Integer[] dims = new Integer[2];
				Double[] upleftpt = new Double[2];
				Double[] lowrghtpt = new Double[2];

				for (int i = 0; i < 2; i++) {
					dims[i] = new Integer(dimension[i]);
					upleftpt[i] = new Double(upperleft[i]);
					lowrghtpt[i] = new Double(lowerright[i]);
				}

				results.add(dims);
				results.add(upleftpt);
				results.add(lowrghtpt);
			}

			ok = he2Library.GDorigininfo(ids[1], origin);

			if (ok) {
				Integer[] orig = new Integer[1];
				orig[0] = new Integer(origin[0]);
				results.add(orig);
			} else {
				// If GDorigininfo fails, origin 0 is reported, so the list still has an origin
				// entry.
				origin[0] = 0;
				Integer[] orig = new Integer[1];
				orig[0] = new Integer(origin[0]);
				results.add(orig);
			}

			ok = he2Library.GDpixreginfo(ids[1], pixelRegistration);

			if (ok) {
				Integer[] pixreg = new Integer[1];
				pixreg[0] = new Integer(pixelRegistration[0]);
				results.add(pixreg);
			} else {
				// If GDpixreginfo fails, -1 is reported as the pixel registration.
				pixelRegistration[0] = -1;
				Integer[] pixreg = new Integer[1];
				pixreg[0] = new Integer(pixelRegistration[0]);
				results.add(pixreg);
			}
		}

		closeSelmeFenObject(ids, labelType);
		return results;
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 projection info
       **************************************************************** */

    /**
     * Gets information about projection used in the HDF-EOS grid.
     */
    public List getSelmeFenProjectionInfo(String labelFile,
                                        String labelObject,
                                        int labelType)
		throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS grid file. */
		int [] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject,
									  labelType);

		if (ok) {
			/**
			 *  Projection parameters
			 *    projcod  : Projection code
			 *    zonecod  : UTM Zone code (1- 60, North (+), South(-))
			 *    spherecod: Spheroid code
			 */
			int[] projcod  = new int[3];
			double[] projParam = new double[16];
 
			/* Get and display grid information. */
			
			ok = he2Library.GDprojinfo(ids[1], projcod, projParam);

			if (ok) {
				results.add(new Integer(projcod[0]));

				/* Map the high projection codes onto their name table indices */
				if (projcod[0] == SelmeFen2DefConstants.GCTP_ISINUS) {
					projcod[0] = 31;
				}
				if (projcod[0] == 97) {
					projcod[0] = 32;
				}
				if (projcod[0] == 98) {
					projcod[0] = 33;
				}

				if (projcod[0] < 0 ||
					projcod[0] >= HEConstants.PROJECTION_NAMES.length) {
					// The exception skips the close at the end of the method, so the object is
					// closed here first. Only codes from 0 up to one below the length of
					// PROJECTION_NAMES can name a projection.
					closeSelmeFenObject(ids, labelType);
					throw new SelmeFenException("Unknown projection code: " +
											  projcod[0]);
				}

				results.add(new String(HEConstants.PROJECTION_NAMES[projcod[0]]));

				if (projcod[0] == SelmeFen2DefConstants.GCTP_UTM) {
					/* UTM */
					results.add(new Integer(projcod[1]));
				} else if (projcod[0] == SelmeFen2DefConstants.GCTP_SPCS) {
					/* State plane */
					results.add(new Integer(projcod[1]));
					results.add(new Integer(projcod[2]));
					// Only the first 13 of the 16 parameters returned by GDprojinfo are passed on.
					Double[] projParameters = new Double[13];

					for (int i = 0; i < projParameters.length; i++) {
						projParameters[i] = new Double(projParam[i]);
					}
					results.add(projParameters);
				} else if (projcod[0] != SelmeFen2DefConstants.GCTP_GEO) {
					/* Any projection other than geographic */
					Double[] projParameters = new Double[13];

					for (int i = 0; i < projParameters.length; i++) {
						projParameters[i] = new Double(projParam[i]);
					}
					results.add(projParameters);
				}

				// The spheroid code is appended for every projection. For UTM the result is raw
				// code, name, zone, spheroid. For geographic (0) it is raw code, name, spheroid.
				// State plane gets projcod[2] twice, once before its parameters and once here.
				results.add(new Integer(projcod[2]));
			}
		}

		closeSelmeFenObject(ids, labelType);
		return results;
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 dimension info
       **************************************************************** */

    /**
     * Get information about dimensions of datasets in the HDF-EOS file.
     */
    public List getSelmeFenDimensionInfo(String labelFile,
                                       String labelObject,
                                       int labelType)
		throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS swath or grid file. */
		int [] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject,
									  labelType);

		if (ok) {
			int [] count = new int[1];
			int nentries;

			/* Entry type 0: dimensions */
			if (labelType == 200) {
				nentries = he2Library.SWnentries(ids[1],
												 SelmeFen2DefConstants.HDFE_NENTDIM, count);
			} else {
				nentries = he2Library.GDnentries(ids[1],
												 SelmeFen2DefConstants.HDFE_NENTDIM, count);
			}

			int ndims; // Number of dimensions
			String[] dimname = new String[1];
			// Sized by the number of dimension entries (entry type 0) so SWinqdims or GDinqdims
			// can fill one size per dimension. Any labelType other than 200 is treated as a grid.
			int[] dims = new int[nentries];

			if (labelType == 200) {
				ndims = he2Library.SWinqdims(ids[1], dimname, dims);
			} else {
				ndims = he2Library.GDinqdims(ids[1], dimname, dims);
			}

			if (ndims > 0) {
				Integer[] dimvals = new Integer[ndims];

				for (int i = 0; i < ndims; i++) {
					dimvals[i] = new Integer(dims[i]);
				}

				// Result order: dimension names, then sizes. Both hold ndims elements in the same
				// order.
				results.add(util.getSeparateStrings(dimname[0],
													',', ndims));
				results.add(dimvals);
			}
		}

		closeSelmeFenObject(ids, labelType);
		return results;
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 geo mappings and index mappings for 
	   swath
       **************************************************************** */

    /**
     * Get information about geolocation mappings in the HDF-EOS swath.
     */
    public List getSwathGeoMappings(String labelFile,
                                    String labelObject)
	throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS swath file. */
		int [] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject, 
									  200);

		if (ok) {
			int [] count = new int[1];

			/* Number of geo mappings (entry type 1) */
			int ngeomaps = he2Library.SWnentries(ids[1],
												 SelmeFen2DefConstants.HDFE_NENTMAP, count);

			/* Name of geo mappings */
			String[] geomapnames = new String[1];

			/* geo mappings dims */
			int[] geomapdims = new int[ngeomaps];

			/* index mappings dims */
			int[] indxmapdims = new int[ngeomaps];

			/* read geo mapping info */
			ngeomaps = he2Library.SWinqmaps(ids[1], geomapnames,
											geomapdims, indxmapdims);

			if (ngeomaps > 0) {
				Integer[] geomap = new Integer[ngeomaps];
				Integer[] indxmap = new Integer[ngeomaps];
				String[] geomaps = new String[ngeomaps];
				String[] indxmaps = new String[ngeomaps];

				char separator = ',';
				String[] maps =
					util.getSeparateStrings(geomapnames[0], separator,
											ngeomaps);
				separator = '/';

				for (int i = 0; i < ngeomaps; i++) {
					geomap[i] = new Integer(geomapdims[i]);
					indxmap[i] = new Integer(indxmapdims[i]);
					// Each map name has the form "first/second". The part before '/' is the
					// geolocation dimension and the part after it is the data dimension.
					String[] geoindx =
						util.getSeparateStrings(maps[i],
												separator, 2);
					geomaps[i] = new String(geoindx[0]);
					indxmaps[i] = new String(geoindx[1]);
				}

				// Result order: geolocation names, index names, then the two Integer arrays from
				// SWinqmaps, each aligned by map index.
				results.add(geomaps); /* geolocation maps */
				results.add(indxmaps);/* index maps */
				results.add(geomap);  /* geolocation dims */
				results.add(indxmap); /* index dims */
			}
		}

		closeSelmeFenObject(ids, 200);
		return results;
    }

    /* ****************************************************************
       Main utility methods to get swath and grid data fields 
	   info, dimension list and number type.
       **************************************************************** */

    /**
     * Get information about swath or grid data fields.
     */
    public List getDataFields (String labelFile,
							   String labelObject,
							   int labelType)
	throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS swath or grid file. */
		int [] ids = new int[2];
		int objectType = -1;

		// Field types 2 and 3 are both read from a swath (200) and field type 1 from a grid (100).
		// The object is opened by object type, but fields are queried by field type.
		if (labelType == 3 ||
			labelType == 2) {
			objectType = 200;
		} else if (labelType == 1) {
			objectType = 100;
		}

		boolean ok = openSelmeFenObject(ids, labelFile, labelObject, objectType);

		if (ok) {
			int nentries = 0;

			/* Num of fields */
			int nflds = getNumSelmeFenFields(ids, labelFile, labelObject, labelType);

			String[] fldlist = new String[1];       /* Field names */
			// Sized by the entry count from getNumSelmeFenFields. The loop below uses nflds to index
			// arrays sized by nentries, so the two counts must be equal.
			int[] rank = new int[nflds];            /* ranks       */
			int[] numberType = new int[nflds];      /* number types*/

			if (labelType == 3) {
				nentries =
					he2Library.SWinqgeofields(ids[1], fldlist, 
											  rank, numberType);
			} else if (labelType == 2) {
				nentries =
					he2Library.SWinqdatafields(ids[1], fldlist, 
											   rank, numberType);
			} else if (labelType == 1) {
				nentries =
					he2Library.GDinqfields(ids[1], fldlist, 
										   rank, numberType);
			}

			if (nentries > 0) {
				String dtypes[] = new String[nentries];
				String dnames[] = new String[nentries];
				String rnks[] = new String[nentries];
				String [] flds = util.getSeparateStrings(fldlist[0],',',nflds);

				for (int i=0; i<nflds; i++) {
					int[] finfo = new int[2];
					int[] tdims = new int[16];
					String [] fldname = new String[1];

					getSelmeFenFieldInfo(ids, flds[i], labelType, finfo,
									   tdims, fldname);

					dnames[i] = new String(fldname[0]);

					// finfo[0] is the field rank and tdims holds its sizes, joined with commas.
					// For example, rank 2 with sizes 4 and 5 gives "4,5".
					rnks[i] = Integer.toString(tdims[0]);

					for (int ii=1; ii<finfo[0]; ii++) {
						rnks[i] += "," + tdims[ii];
					}
					// Uses the number type from the inquiry call, in the same order as the split
					// field names.
					dtypes[i] = new String(H4Datatype.getDatatypeDescription(numberType[i]));
				}
				results.add(flds);   /* list of fields */
				results.add(dtypes); /* list of dtypes  */
				results.add(dnames); /* list of dnames  */
				results.add(rnks);   /* list of dimensions  */
			}
		}

		closeSelmeFenObject(ids, objectType);
		return results;
    }

    /* ****************************************************************
       Methods to get HDF-EOS2 index mappings for swath
       **************************************************************** */

    /**
     * Get information about index mappings in the HDF-EOS swath.
     */
    public List getSwathIndexMappings(String labelFile,
                                      String labelObject)
	throws SelmeFenException {

		List results = new Vector();

		/* Open HDF-EOS swath file. */
		int [] ids = new int[2];
		boolean ok = openSelmeFenObject(ids, labelFile, labelObject,
									  200);

		if (ok) {
			int [] count = new int[1];

			/* Number of index mappings (entry type 2) */
			int nidxmaps = he2Library.SWnentries(ids[1],
												 SelmeFen2DefConstants.HDFE_NENTIMAP, count);

			if (nidxmaps > 0) {
				/* Name of index mappings */
				String[] idxmapnames = new String[1];

				/* Read index mapping names */
				nidxmaps =
					he2Library.SWinqidxmaps(ids[1], idxmapnames, null);

				if (nidxmaps > 0) {
					String[] idxmaps = new String[nidxmaps];
					String[] geomaps = new String[nidxmaps];

					char separator = ',';


					String[] maps =
						util.getSeparateStrings(idxmapnames[0],
												separator, nidxmaps);
					separator = '/';

					for (int i = 0; i < nidxmaps; i++) {
						String[] geoidx = util.getSeparateStrings(maps[i], 
																  separator, 2);
						// The parts are stored in the opposite order to getSwathGeoMappings. The
						// first part goes to idxmaps and the list begins with idxmaps.
						idxmaps[i] = new String(geoidx[0]);
						geomaps[i] = new String(geoidx[1]);
					}

					results.add(idxmaps); /* index maps */
					results.add(geomaps); /* geolocation maps */
				}
			}
		}

		closeSelmeFenObject(ids, 200);
		return results;
    }

	/* ****************************************************************
	   Supplemental HDF-EOS utilities
       **************************************************************** */

    /**
     * Gets number of fields in a HDF-EOS swath or grid.
     */
    public int getNumSelmeFenFields(int [] ids, 
								  String labelFile,
								  String labelObject,
								  int labelType)
		throws SelmeFenException {

		int numflds = -1;
		int [] count = new int[1];

		/* Entry type 4: data fields, 3: geolocation fields */
		switch (labelType) {
		case 1:
			// Grid fields and swath data fields both use entry type 4. Swath geolocation fields
			// use entry type 3. Any other label type returns -1.
			numflds = he2Library.GDnentries(ids[1], SelmeFen2DefConstants.HDFE_NENTDFLD, count);
			break;
		case 2:
			numflds = he2Library.SWnentries(ids[1], SelmeFen2DefConstants.HDFE_NENTDFLD, count);
			break;
		case 3:
			numflds = he2Library.SWnentries(ids[1], SelmeFen2DefConstants.HDFE_NENTGFLD, count);
			break;
		}

		return numflds;
    }

    /**
     * Gets number of fields in a HDF-EOS point.
     */
    public int getNumSelmeFenPointFields(int [] ids, 
									   String labelFile,
									   String labelObject,
									   int labelType,
									   int level)
		throws SelmeFenException {

		int numflds = -1;
		int [] count = new int[1];

		switch (labelType) {
		case 4:
			// Only point fields (type 4) are counted. Other types return -1.
			numflds = he2Library.PTnfields(ids[1], level, count);
			break;
		}

		return numflds;
    }

    /**
     * Gets number of levels in a HDF-EOS point.
     */
    public int getNumSelmeFenLevels(int [] ids, 
								  int labelType)
		throws SelmeFenException {

		int numlvls = -1;

		switch (labelType) {
		case 4:
			// Only point fields (type 4) have levels. Other types return -1.
			numlvls = he2Library.PTnlevels(ids[1]);
			break;
		}

		return numlvls;
    }

    /**
     * Gets HDF-EOS point level names and sizes.
     */
    public boolean getSelmeFenLevelName(int [] ids, 
									  int level,
									  String [] levelNames, 
									  int labelType,
									  int[] levelNameSize)
		throws SelmeFenException {

		boolean status = false;

		switch (labelType) {
		case 4:
			// Only type 4 is handled. Other types return false without touching the output arrays.
			status = he2Library.PTgetlevelname(ids[1], level, levelNames,
											   levelNameSize);
			break;
		}

		return status;
    }

    /**
     * Gets HDF-EOS point level info.
     */
    public int getSelmeFenLevelInfo(int [] ids,
								  int level, 
								  int labelType,
								  String[] levelname,
								  int[] recsize,
								  int[] fieldorder)
		throws SelmeFenException {

		int status = -1;

		switch (labelType) {
		case 4:
			// Only type 4 is handled. Other types return -1 without touching the output arrays.
			status = he2Library.PTlevelinfo(ids[1], level, levelname,
											recsize, fieldorder);
			break;
		}

		return status;
    }

	/**
	 * Gets list of fields in an HDF-EOS dataset.
	 */
    public String getSelmeFenFieldList(int [] ids, 
									 String labelFile,
									 String labelObject,
									 int labelType,
									 int numFlds)
		throws SelmeFenException {

		int nentries = -1;
		// This receives the number types, one per field, so numFlds must be at least the field
		// count. Ranks are not requested.
		int [] count = new int[numFlds];
		String [] fldlist = new String[1]; /* Field name list */
		String flds = null;               /* Field names */

		switch (labelType) {
		case 1:
			nentries = he2Library.GDinqfields(ids[1], fldlist, null, count);

			// The result is null when no fields exist, when numFlds is not positive, or when the
			// label type is not 1, 2 or 3.
			if ((nentries > 0) && (numFlds > 0)) {
				flds = new String(fldlist[0]);
			}

			break;
		case 2:
			nentries =
				he2Library.SWinqdatafields(ids[1], fldlist, null, count);

			if ((nentries > 0) && (numFlds > 0)) {
				flds = new String(fldlist[0]);
			}

			break;
		case 3:
			nentries =
				he2Library.SWinqgeofields(ids[1], fldlist, null, count);

			if ((nentries > 0) && (numFlds > 0)) {
				flds = new String(fldlist[0]);
			}

			break;
		}

		return flds;
    }

	/**
	 * Gets information about field in an HDF-EOS dataset.
	 */
    public boolean getSelmeFenFieldInfo(int [] ids, 
									  String field,
									  int labelType,
									  int[] fieldInfo,
									  int[] fieldDimensions,
									  String[] fieldNameOut)
		throws SelmeFenException {

		boolean status = false;

		if (labelType == 1) {
			status =
				he2Library.GDfieldinfo(ids[1], field, fieldInfo,
									   fieldDimensions, fieldNameOut);
		}

		// Data and geolocation swath fields (types 2 and 3) use the same SWfieldinfo call. A grid
		// uses GDfieldinfo. Other types return false.
		if (labelType == 2) {
			status =
				he2Library.SWfieldinfo(ids[1], field, fieldInfo,
									   fieldDimensions, fieldNameOut);
		}

		if (labelType == 3) {
			status =
				he2Library.SWfieldinfo(ids[1], field, fieldInfo,
									   fieldDimensions, fieldNameOut);
		}

		return status;
    }

	/**
	 * Open HDF-EOS dataset.
	 */
    public boolean openSelmeFenObject(int[] ids,
									String labelFile,
									String labelObject,
									int labelType)
		throws SelmeFenException {
		return openSelmeFenObject(ids, labelFile, labelObject, labelType, HDFConstants.DFACC_READ);
    }

    public boolean openSelmeFenObject(int[] ids,
									String labelFile,
									String labelObject,
									int labelType,
									int access)
		throws SelmeFenException {

		boolean ok = false;
		ids[0] = -1; // stays -1, and ok false, for an object type other than 100, 200 and 300

		/* HDF4 access mode: 1 (DFACC_READ) read only, 3 (DFACC_RDWR) read and write */
		if (labelType == 200) {
			// ids[0] receives the file id and ids[1] the attached object id. Both stay set so
			// closeSelmeFenObject can release them.
			ids[0] = he2Library.SWopen(labelFile, access);
		} else if (labelType == 100) {
			ids[0] = he2Library.GDopen(labelFile, access);
		} else if (labelType == 300) {
			ids[0] = he2Library.PTopen(labelFile, access);
		}

		// -1 from the open or attach call means failure. In that case ok stays false.
		if (ids[0] != -1) {
			if (labelType == 200) {
				ids[1] = he2Library.SWattach(ids[0], labelObject);
			} else if (labelType == 100) {
				ids[1] = he2Library.GDattach(ids[0], labelObject);
			} else if (labelType == 300) {
				ids[1] = he2Library.PTattach(ids[0], labelObject);
			}

			if (ids[1] != -1) {
				ok = true;
			}
		}

		return ok;
    }

	/**
	 * Gets data from HDF-EOS dataset.
	 */
    public void getSelmeFenFieldData(int handle, 
								   String field,
								   int[] dimensionOffsets,
								   int[] dimensionIncrements,
								   int[] dimensionSizes,
								   Object buffer,
								   int labelType)
		throws SelmeFenException {

		boolean ok = false;

		// labelType here is an object type (100 or 200), not a field type. Any other value leads
		// to the exception below. buffer must already be allocated to match dimensionSizes.
		switch (labelType) {
		case 100:
			ok = he2Library.GDreadfield(handle, field, dimensionOffsets,
										dimensionIncrements, dimensionSizes,
										buffer);
			break;
		case 200:
			ok = he2Library.SWreadfield(handle, field, dimensionOffsets,
										dimensionIncrements, dimensionSizes,
										buffer);
			break;
		}

		if (ok == false) {
			throw new SelmeFenException("Unable to read field data");
		}
    }

	/**
	 * Writes data to HDF-EOS dataset.
	 */
    public boolean writeSelmeFenFieldData(int handle, 
                                        String field,
                                        int[] dimensionOffsets,
                                        int[] dimensionIncrements,
                                        int[] dimensionSizes,
                                        Object buffer,
                                        int labelType)
		throws SelmeFenException {

		boolean ok = false;

		if (labelType == 200) {
			ok = he2Library.SWwritefield(handle, field, dimensionOffsets,
										 dimensionIncrements, dimensionSizes,
										 buffer);
		} else if (labelType == 100) {
			ok = he2Library.GDwritefield(handle, field, dimensionOffsets,
										 dimensionIncrements, dimensionSizes,
										 buffer);
		}

		// A failed write throws instead of returning false, so a normal return always gives true.
		if (ok == false) {
			throw new SelmeFenException("Unable to write field data");
		}

		return ok;
    }

	/**
	 * Closes HDF-EOS dataset.
	 */
    public void closeSelmeFenObject(int[] ids, 
								  int labelType)
		throws SelmeFenException {

		if (labelType == 200) {
			// The object is detached before its file is closed. Types other than 100, 200 and 300
			// do nothing.
			he2Library.SWdetach(ids[1]);
			he2Library.SWclose(ids[0]);
		} else if (labelType == 100) {
			he2Library.GDdetach(ids[1]);
			he2Library.GDclose(ids[0]);
		} else if (labelType == 300) {
			he2Library.PTdetach(ids[1]);
			he2Library.PTclose(ids[0]);
		}
    }
}
