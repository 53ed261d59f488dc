/*
 * Presents one HDF-EOS5 field as a scalar dataset of the HDF object model, reading type and layout
 * through raw HDF5 calls and moving data and attributes through HE5DataRetriever. A constructor
 * copies the field's names and types, then initVars fills rank, dims, dimension names, chunk sizes
 * and a compression label, calling init first while rank is still unset. init opens the HDF5
 * dataset by path to learn its type class, rank, dims and native type. read and write instead open
 * the HDF-EOS object named by objectName, build the selection from startDims, selectedDims and
 * selectedStride, and close the object afterwards. openID holds the pair of HDF-EOS ids shared by
 * write, open, close and initVars, while read keeps its own local pair.
 */
package selmefen.he5;

import selmefen.HEUtilities;
import selmefen.hdfeoslib.selmefen5.SelmeFen5DefConstants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.ScalarDS;
import ncsa.hdf.object.h5.H5Datatype;

public class HE5FieldDS extends ScalarDS {
  private static final long serialVersionUID = 7162578218140706605L;

  /**
   * Set by hasAttribute from the dataset's HDF5 type class; a variable-length string also counts
   * as VLEN.
   */
  private boolean isVLEN = false;
  private boolean isEnum = false;

  /**
   * One name per dimension, filled by initVars either by splitting a comma-separated string or by
   * copying an array; getDimensionNames joins them again.
   */
  String[] dimensionNames;
  /**
   * objectName is a copy of the group-name argument given to initVars and names the HDF-EOS object
   * that read, write, open and getMetadata open; groupName comes from the parent Group and is
   * passed to the attribute lookup in init.
   */
  String objectName, groupName, fieldName;
  /**
   * eosdatatype tells HE5DataRetriever which kind of HDF-EOS object to open and close; fieldType
   * is passed to the compression query in initVars.
   */
  int eosdatatype, fieldType;
  
  /** the number of attributes in this dataset; -1 if unknown. */
  private int nAttributes = -1;
  
  /**
   * HDF5 native type id that init derives from the dataset's file type; read uses it to allocate
   * buffers and getDatatype wraps it.
   */
  protected int nativeDatatype;
  
  /**
   * Filled once by getMetadata and appended to by writeMetadata.
   */
  List attributeList;
  
  /**
   * hetype is the HDF-EOS type code taken from ranktype[1], with SCHAR rewritten to INT; it sets
   * isText in initVars and drives getFieldDataTypeValue. stringLength is parsed in init from the
   * field's StringLengthAttribute.
   */
  int hetype,stringLength;
  
  /**
   * Set by init when the field carries an attribute named ARRAYOFSTRINGS; it makes read fetch
   * Object elements and turn each into a String.
   */
  boolean isArrayOfStrings;
  
  /**
   * Filled by openSelmeFenObject; element 1 is the handle handed to the field data calls, and
   * close only closes the HDF-EOS object while element 0 is positive.
   */
  int[] openID;
  /**
   * Chunk size per dimension, of length rank, copied from the chunk argument or from the file's
   * compression info.
   */
  long[] HechunkSize;
  /**
   * Text label chosen in initVars from the numeric compression code.
   */
  String compression;

  /**
   * Holds the open dataset id during init and is reset to 0 there once the dataset is closed.
   */
  private int sdid;

  /**
   * Appends the string as one line to a fixed log file, opening it in append mode when it exists
   * and creating it otherwise; a FileNotFoundException is ignored and the result is true on every
   * path.
   */
  public boolean mypr(String ss) {
      
      String LogFNamem="/home/jdoe/hdfview3.log";
      boolean isFileThere=false;
      
      try {
          File ff1=new File(LogFNamem);

          isFileThere=ff1.exists();
          
          if(isFileThere)
              {
                  PrintStream prStreamm = new PrintStream(
					new FileOutputStream(LogFNamem, true));
                  prStreamm.println(ss);
                  prStreamm.close();
              }
          else
              {
                  PrintStream prStreamm = new PrintStream(
                                new FileOutputStream(LogFNamem));
                  prStreamm.println(ss);
                  prStreamm.close();
              }
      }
      
      catch (FileNotFoundException e1) {
      }
      return true;
  }

  /**
   * Builds the field from a comma-separated dimension-name string; ranktype[0] is the rank and
   * ranktype[1] the HDF-EOS type code, innumbers gives the extent of each dimension, and chunk
   * with gzip describe storage.
   */
  public HE5FieldDS(FileFormat theFile, String name, String path, long[] oid,  Group pgroup, int[]ranktype, long[] innumbers, String dimname, String groupName, int eosdatatype, int fieldType, long[] chunk, int gzip) {
    super ( theFile, name, path, oid);
    openID = new int[2];

    this.eosdatatype= eosdatatype;
    this.fieldType= fieldType;
    // The groupName field comes from the parent Group, while the groupName parameter is what
    // initVars stores as objectName.
    this.groupName= new String(pgroup.getName());
    this.fieldName= new String(name);

    initVars(ranktype,innumbers,  dimname, groupName, chunk, gzip);
  }

    /**
     * Same as the other constructor but takes the dimension names as an array, one entry per
     * dimension, and marks nativeDatatype as -1 until init sets it.
     */
    public HE5FieldDS(FileFormat theFile, String name, String path, long[] oid,  Group pgroup, int[]ranktype, long[] innumbers, String[]dimname, String groupName, int eosdatatype, int fieldType, long[] chunk, int gzip) {
    super ( theFile, name, path, oid);
    nativeDatatype=-1;
    openID = new int[2];
    
    this.eosdatatype= eosdatatype;
    this.fieldType= fieldType;
        this.groupName= new String(pgroup.getName());
        
        this.fieldName= new String(name);

    initVars(ranktype, innumbers, dimname, groupName, chunk,  gzip);
  }

  /**
   * The first call opens the dataset, counts its attributes, sets the text, VLEN and enum flags
   * from the type class, reads the CLASS attribute for the image flag and reads IMAGE_MINMAXRANGE
   * into imageDataRange; later calls only test the cached count.
   */
  @Override
public boolean hasAttribute() {
      
      
      int dsetID = -1;
      int tid=-1;
      int aid=-1;
      int tid2=-1;
      int sid=-1;
      int rangeId = -1;
      
      if(nAttributes<0)
          {
              dsetID = open_getdid();
              // Set before the try so that a failing count still keeps later calls from repeating
              // this work, and the method then returns false.
              nAttributes=0;

          
              

          
              try {
                  nAttributes=H5.H5Aget_num_attrs(dsetID);

                  tid = H5.H5Dget_type(dsetID);

                  int tclass = H5.H5Tget_class(tid);
                  if(tclass==HDF5Constants.H5T_STRING)
                      isText=true;
                  else
                      isText= false;

                  if (((tclass == HDF5Constants.H5T_VLEN) || (H5.H5Tis_variable_str(tid))))
                      isVLEN = true;
                  else
                      isVLEN = false;

                  if (tclass == HDF5Constants.H5T_ENUM)
                      isEnum = true;
                  else
                      isEnum = false;


 
                  // If CLASS is absent the open throws, the empty catch swallows it and isImage
                  // keeps its value; trim strips the padding of a fixed-length string before the
                  // comparison with IMAGE.
                  aid = H5.H5Aopen_name(dsetID, "CLASS");
                  tid2 = H5.H5Aget_type(aid);
                  tclass = H5.H5Tget_class(tid2);
                  byte[] bname=null;
                  String strValue = null;
              if (tclass == HDF5Constants.H5T_STRING)
                  {
                      long size = H5.H5Tget_size(tid2);
                      bname=new byte[(int) size];
                      
                      H5.H5Aread(aid, tid2, bname);
                      strValue = (new String(bname)).trim();

                      if(strValue.equalsIgnoreCase("IMAGE"))
                          isImage=true;
                      else
                          isImage=false;

                      isImageDisplay = isImage;
                  }

                  
              }
              catch (Exception ex) {}

              finally {
                  try { H5.H5Tclose(tid2); } catch (HDF5Exception ex2) {}
                  try { H5.H5Aclose(aid); } catch (HDF5Exception ex2) {}

                  try { H5.H5Tclose(tid); } catch (HDF5Exception ex2) {}
              }

              try
                  {
                      // Reads the range attribute into a native-typed array whose length is the
                      // product of its dims and keeps the first two values only when the second is
                      // larger: [0, 255] gives the range 0 to 255, while [5, 5] leaves
                      // imageDataRange unchanged.
                      rangeId = H5.H5Aopen_name(dsetID, "IMAGE_MINMAXRANGE");
                   if (rangeId > 0)
                      {
                          // retrieve image range
                          tid = H5.H5Aget_type(rangeId);
                          // The file type is swapped for its native equivalent so that the array
                          // from allocateArray matches memory layout; the file type is closed at
                          // once and the native one in the finally block.
                          int tmptid = tid;
                          tid = H5.H5Tget_native_type(tmptid);
                          try { H5.H5Tclose(tmptid); }
                          catch (Exception ex2) {}

                          sid = H5.H5Aget_space(rangeId);
                          long dims[] = null;
                          int rank = H5.H5Sget_simple_extent_ndims(sid);
                          if (rank > 0)
                              {
                                  dims = new long[rank];
                                  H5.H5Sget_simple_extent_dims(sid, dims, null);
                              }
                          
                          
                          long lsize = 1;
                          for (int j = 0; j < dims.length; j++) {
                              lsize *= dims[j];
                          }
                          
                          
                          
                          Object theData = H5Datatype.allocateArray(tid, (int) lsize);
                          
                          if (theData != null)
                              {
                                  H5.H5Aread(rangeId,tid, theData);
                                  
                                  double x0 = 0, x1 = 0;
                                  
                                  try {
                                      x0 = Double.valueOf(Array.get(theData, 0).toString());
                                      x1 = Double.valueOf(Array.get(theData, 1).toString());
                                  }
                                  catch (Exception ex) {
                                      // Values that cannot be parsed fall back to 0 and 0, which
                                      // then fail the x1 > x0 test.
                                      x0=x1=0;
                                  }

                                  if (x1 > x0) {
                                      imageDataRange = new double[2];
                                      imageDataRange[0] = x0;
                                      imageDataRange[1] = x1;
                                  }
                              }
                      }
                  }
              catch (Exception ex) {}
              finally {
                  try { H5.H5Tclose(tid); } catch (HDF5Exception ex2) {}
                  try { H5.H5Sclose(sid); } catch (HDF5Exception ex2) {}
                  try { H5.H5Aclose(rangeId); } catch (HDF5Exception ex2) {}
              }
              
              // Besides the dataset, this also closes any HDF-EOS object still tracked in openID.
              close(dsetID);
          }
      
      return (nAttributes > 0);
  }

  public final int getNativeDataType()
  {
      return nativeDatatype;
  }
  
 public int getFieldType() {
  
      return fieldType;
  }

  public int getType() {
      return eosdatatype;
  }
  
  public String getGroupName() {
      
      return groupName;
  }
  
  /**
   * Maps hetype to a readable label; CHAR and STRING both give "String" and unmatched codes give
   * "Unknown". Because initVars rewrites SCHAR to INT, a signed-char field reports "Integer".
   */
  public String getFieldDataTypeValue() {
  
      
      String retType="Unknown";
      
      switch (hetype) {
      case SelmeFen5DefConstants.HE5T_NATIVE_INT:
          retType="Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UINT:
          retType="Unsigned Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_SHORT:
          retType="Short Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_USHORT:
          retType="Unsigned Short Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_SCHAR:
          retType="Short Char";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UCHAR:
          retType="Unsigned Char";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_LONG:
          retType="Long";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_ULONG:
          retType="Unsigned Long";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_LLONG:
          retType="Long Long";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_ULLONG:
          retType="Unsigned Long Long";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_FLOAT:
          retType="Float";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE:
          retType="Double";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_LDOUBLE:
          retType="Long Double";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_INT8:
          retType="8-bit Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UINT8:
          retType="8-bit Unsigned Integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_INT16:
          retType="16-bit integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UINT16:
          retType="16-bit unsigned integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_INT32:
          retType="32-bit integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UINT32:
          retType="32-bit unsigned integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_INT64:
          retType="64-bit integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_UINT64:
          retType="64-bit unsigned integer";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_B8:
          retType="8-bit";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_B16:
          retType="16-bit";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_B32:
          retType="32-bit";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_B64:
          retType="64-bit";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_CHAR:
          retType="String";
          break;
      case SelmeFen5DefConstants.HE5T_NATIVE_STRING:
          retType="String";
          break;
      default:
          retType="Unknown";
      }
      
      return retType;
  }

  public final long[] getHeChunkSize() {
      return HechunkSize;
  }

  public final String getHeCompression() {
      return compression;
  }

  public Object convertToUnsignedC(){    
    return null;
  }

  @Override
  public byte[] getPaletteRefs() {return null;}
  
  @Override
  public byte[][] getPalette() { 
    return palette;
  }

  @Override
  public byte[][] readPalette(int idx) {
    return null;
  }

  /**
   * Wraps nativeDatatype on the first call and returns that cached object afterwards, so it
   * reflects the native type as it stood at that first call.
   */
  @Override
  public Datatype getDatatype()
  {
      if (datatype == null) {
          datatype = new H5Datatype(nativeDatatype);
      }

      return datatype;
  }

  public Dataset copy(Group pgroup, String dname, long[] dims, Object buff) throws Exception
  {
      return null;
  }

  /**
   * A null buffer does nothing, and if the HDF-EOS object cannot be opened the method returns
   * without writing. Otherwise the current selection becomes start, count and optional stride
   * arrays, the data goes out through openID[1], and the object is closed in the finally block
   * even when the write throws.
   */
  public void write(Object buf) throws Exception
  {

      if(buf==null)
          return;
      
      boolean b=false;
      
      HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
      
      b = he5DataRetriever.openSelmeFenObject(openID, this.getFile(),objectName, eosdatatype);
      
      if(b)
          {
              long[] lsize = new long[1];lsize[0]=1;
              long[] lcount = new long[rank];
              long[] lstart = new long[rank];
              long[] lstride = null;

              for (int i = 0; i < rank; i++) {
                  lcount[i]=(int)this.selectedDims[i];
                  lstart[i]=(int)this.startDims[i];
                  lsize[0]*= this.selectedDims[i];
              }
              
              if(this.selectedStride!=null)
                  {
                      lstride = new long[rank];
                      for (int i = 0; i < rank; i++) lstride[i]=(int)selectedStride[i];
                  }
              
              try {
                  if(buf!=null)
                      he5DataRetriever.writeSelmeFenFieldData(openID[1], getName(), lstart,  lstride, lcount, buf,  eosdatatype);
              }
              finally {
                  he5DataRetriever.closeSelmeFenObject(openID, eosdatatype);
              }
          }
    
  }

  public byte[] readBytes() throws Exception {
      
      return null;
  }

  /**
   * Calls init when the rank is unknown, then opens the HDF-EOS object into a local id pair so the
   * shared openID is left alone. The buffer holds the product of selectedDims elements, so a 10 by
   * 20 selection reads 200 values. Returns null when the object cannot be opened; on any error the
   * object is closed and the error rethrown.
   */
  @Override
  public Object read() throws Exception, OutOfMemoryError
  {
      Object theData = null;


      
      if (rank<=0) init();
      
      boolean b=false;

      int[] openIds = new int[2];
      HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
      
      b = he5DataRetriever.openSelmeFenObject(openIds, this.getFile(),objectName, eosdatatype);
      
      if(b)
          {
              try
                  {
                      long[] lsize = new long[1];lsize[0]=1;
                      long[] lcount = new long[rank];
                      long[] lstart = new long[rank];
                      long[] lstride = null;
                      
                      for (int i = 0; i < rank; i++) {
                          lcount[i]=(int)this.selectedDims[i];
                          lstart[i]=(int)this.startDims[i];
                          lsize[0]*= this.selectedDims[i];
                      }
                      
                      if(this.selectedStride!=null)
                          {
                              lstride = new long[rank];
                              for (int i = 0; i < rank; i++) lstride[i]=(int)selectedStride[i];
                          }


                      if(isArrayOfStrings)
                          {
                              Object he5Strings = new Object[(int)lsize[0]];
                              theData = he5Strings;
                              
                              if(theData!=null)
                                  {
                                      he5DataRetriever.getSelmeFenFieldData(openIds[1], getName(), lstart,  lstride, lcount, theData,  eosdatatype);
                              
                                      // convert the retrieved objects into plain strings
                                      String[] realStrings = new String[(int)lsize[0]];
                                      for(int ll=0; ll<(int)lsize[0]; ll++)realStrings[ll]=new String(((Object[])he5Strings)[ll].toString());
                                      theData=realStrings;
                                  }

                          }
                      else
                          {
                              theData = H5Datatype.allocateArray(nativeDatatype, (int) lsize[0]);
                              
                              if(theData!=null)
                                  {
                                      he5DataRetriever.getSelmeFenFieldData(openIds[1], getName(), lstart,  lstride, lcount, theData,  eosdatatype);

                                      if (isText) {
                                          // byteToString cuts the byte buffer into strings of the
                                          // type's size, so 24 bytes with an 8-byte string type
                                          // become three strings.
                                          theData = Dataset.byteToString((byte[])theData, H5Datatype.getDatatypeSize(nativeDatatype));
                                      }
                                  }
                              
                          }
                  }
              catch (Throwable err) {
                  he5DataRetriever.closeSelmeFenObject(openIds, eosdatatype);
                  throw(err);
              }
          }
      
      // Reached only when nothing was thrown, so the object is closed once on each path.
      he5DataRetriever.closeSelmeFenObject(openIds, eosdatatype);
      
      return theData;
  }

  /**
   * Selects the full extent of every dimension; startDims and selectedStride keep their values.
   */
  public void selectAll() {
      for (int i=0; i<rank; i++) selectedDims[i]=dims[i];
  }
  
  /**
   * First asks HE5DataRetriever for the field's attributes to set isArrayOfStrings and
   * stringLength, then opens the HDF5 dataset by path to read rank, dims, text flag and native
   * type, and finally sets isUnsigned from that type. Errors in the attribute step are swallowed
   * and the HDF5 step still runs.
   */
  @Override
public void init() {

      HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
      List attrTypes = null;
      isArrayOfStrings=false;
      
      try {
          
          attrTypes = he5DataRetriever.getSelmeFenLocAttributes(getFile(), this.getName(), this.groupName, eosdatatype, 0);
          int nnn=attrTypes.size();
          String strvalue="";
          if(attrTypes!=null)
              for(int kk=0; kk<nnn; kk++)
                  {
                      Attribute tmp= (Attribute )attrTypes.get(kk);
                      
                      String atrName = tmp.getName();
                      
                      if(atrName.equals("ARRAYOFSTRINGS"))
                          {
                              isArrayOfStrings=true;
                          }
                      
                      if(atrName.equals("StringLengthAttribute"))
                          {
                              strvalue=tmp.toString(" ");
                              // A value that does not parse as an int throws into the empty catch,
                              // so attributes later in the list are not examined.
                              stringLength=Integer.parseInt( strvalue );
                          }
                  }
      }
      catch (Exception ex) {
      }
   
      
      
      int did=-1;
      
      int sid = -1;
      int tid = -1;
      
      // The dataset id is kept in sdid until close(did) below, which also closes any HDF-EOS
      // object tracked in openID; sdid is then cleared, so a later call opens the dataset again.
      if(sdid<=0){
          did=open_getdid();
          sdid=did;
      }
      else
          did= sdid;

      
      try {
          sid = H5.H5Dget_space(did);
          tid = H5.H5Dget_type(did);
          int tclass = H5.H5Tget_class(tid);
          rank = H5.H5Sget_simple_extent_ndims(sid);
          
          
          if(tclass==HDF5Constants.H5T_STRING)
              isText=true;
          else
              isText= false;

          if(isText)
              {
                  long size = H5.H5Tget_size(tid);
                  boolean is_variable = H5.H5Tis_variable_str(tid);
                  int strPad = H5.H5Tget_strpad(tid);
                  
                  String datatypeDescription = H5Datatype.getDatatypeDescription(tid);
                  
                  long lsizee= H5Datatype.getDatatypeSize(tid);
              }
     
              
          // Treated as a one-element 1-D dataset so that read allocates one element and every
          // selection array has a slot.
          if (rank == 0) {
              // a scalar data point
              rank = 1;
              dims = new long[1];
              dims[0] = 1;
          }
          else {
              dims = new long[rank];
              H5.H5Sget_simple_extent_dims(sid, dims, null);
          }
          
      }
      catch (HDF5Exception ex) {
          nativeDatatype=H5Datatype.toNative(tid);
      }
      
      finally {
          // Runs whether or not the queries above threw, and must come before H5Tclose on the next
          // line, since it converts the still-open file type.
          nativeDatatype=H5Datatype.toNative(tid);
          
          try { H5.H5Tclose(tid); } catch (HDF5Exception ex2) {}
          try { H5.H5Sclose(sid); } catch (HDF5Exception ex2) {}
      }
      
      close(did);
      sdid=0;
   
      // Derived from the native type, so it is only meaningful after the conversion above.
      isUnsigned = H5Datatype.isUnsigned(nativeDatatype);
      
  }//init

  /**
   * Opens the HDF-EOS object into the shared openID and returns 1 on success, or -1 on failure or
   * exception; close later releases it by checking openID[0].
   */
  @Override
  public int open() {
      boolean b=false;
      try  {
          b = new HE5DataRetriever().openSelmeFenObject(openID, this.getFile(),objectName, eosdatatype);
      }  catch (Exception ex)    {b=false;}


      if(b) return 1;
      else return -1;
  }

   /**
    * Opens the HDF5 dataset under the file id by joining path and name as they stand, with no
    * separator inserted; returns -1 if HDF5 rejects it.
    */
   public int open_getdid() {
      int did=-1;
      try {did=H5.H5Dopen(getFID(), getPath() + getName());}
      catch (HDF5Exception ex) {did=-1;}
      
      return did;
  }

  /**
   * Closes the HDF-EOS object tracked in openID when its first id is positive, then the HDF5
   * dataset when did is positive; errors from either are ignored.
   */
  @Override
public void close (int did) {
      if(openID[0]>0){
          try {
              new HE5DataRetriever().closeSelmeFenObject(openID, eosdatatype);
          }
          catch (Exception ex2) {}}
      
      if(did>0){
          try { H5.H5Dclose(did);}
          catch (HDF5Exception ex) {}
      }
  }

  /**
   * Loads the attributes once using fieldName and objectName (init uses getName and groupName
   * instead); a failed load leaves the list null, so the next call tries again.
   */
  @Override
public List getMetadata() throws HDF5Exception {
      
      if (attributeList == null) {
          
          HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
          
          try
              {
                  attributeList = he5DataRetriever.getSelmeFenLocAttributes(getFile(), fieldName, objectName, eosdatatype, 0);
              }  catch (Exception ex)
                  {
                  }
      }
      
      
      return attributeList;
  }

  /**
   * b records whether an equal attribute is already cached and is passed to writeAttribute as the
   * existing-attribute flag; only new attributes are appended. When the list has not been loaded,
   * every attribute counts as new.
   */
  @Override
public void writeMetadata(Object info) throws Exception {
      // only attribute metadata is supported.
      if (!(info instanceof Attribute)) {
          return;
      }
      
      boolean b=false;
      
      Attribute attr = (Attribute)info;
      String chr =  attr.getName();
      
      if (attributeList == null) {
          attributeList = new Vector<Attribute>();
      }
      else {
          b=attributeList.contains(attr);
      }
      
      this.getFileFormat().writeAttribute(this, attr, b);

      
      
      if (!b) {
          attributeList.add(attr);
      }
      
  }

  //HAS ****NOT**** been implemented yet.
  @Override
public void removeMetadata(Object info) throws Exception
  {

  }
  
  /**
   * Sets per-dimension state from caller values; the dimension-name string is split on commas into
   * rank pieces.
   */
  private void initVars(int[] ranktype, long[] dims_out, String dimname, String pgroupname, long[] chunk, int gzip) {

      boolean b=false;
      unsignedConverted = false;
      if (rank<=0) init();
      
      // Overwrites the rank and dims that init read from HDF5 with the values supplied by the
      // caller.
      rank=ranktype[0];
      hetype=ranktype[1];

      
      if(hetype==SelmeFen5DefConstants.HE5T_NATIVE_SCHAR)
          hetype=SelmeFen5DefConstants.HE5T_NATIVE_INT;
      
      isText=(hetype==SelmeFen5DefConstants.HE5T_NATIVE_CHAR)||(hetype==SelmeFen5DefConstants.HE5T_NATIVE_STRING);
      
      dims = new long[dims_out.length];
      for (int i = 0; i < dims_out.length; i++) dims[i]=dims_out[i];
      
      objectName =  new String(pgroupname);
      
      String[] separateStrings;
      separateStrings = (new HEUtilities()).getSeparateStrings(dimname, ',', rank);
      
      dims     = new long[rank];
      startDims  = new long[rank];
      selectedDims = new long[rank];
      dimensionNames   = new String[rank];
      HechunkSize = new long[rank];
      
      // A zero first chunk size means the caller did not know the layout, so chunk sizes and
      // compression code are asked from the file; the gzip argument is replaced and the result is
      // copied into the caller's own chunk array. If the object cannot be opened, gzip keeps its
      // value and chunk stays as given.
      if (chunk[0]==0) {

          try
              {
                  
                  HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
                  
                  b = he5DataRetriever.openSelmeFenObject(openID, this.getFile(), objectName, eosdatatype);
                  
                  if(b)
                      {

                          int[] gzipx = new int[1];
                          long[] chunk_dim = new long[8];  long dims_max_num=2;
                          
                          gzip=0;
                          
                          for (int i=0; i<dims_max_num; i++) chunk_dim[i]=5;
                          
                          b=he5DataRetriever.getSelmeFenFieldCompInfo(openID, this.fieldName, this.fieldType, chunk_dim, gzipx);
                          
                          if(b) gzip=gzipx[0];
                          else gzip=0;
                          
                          he5DataRetriever.closeSelmeFenObject(openID, eosdatatype);
                          
                          for (int i=0; i<rank; i++) chunk[i]=chunk_dim[i];
                      }
              }
          catch (Exception ex) {}
          
          
      }
      
      
      for (int i=0; i<rank; i++) HechunkSize[i]=chunk[i];
      
      
      // Codes 1 to 17 each map to a named method and 0 to "NONE"; any other value gives the
      // unknown-method text, so gzip 4 yields the DEFLATE label.
      if(gzip==0)
          compression = "NONE";
      else if(gzip==1)
          compression = "Compresed: HE5_HDFE_COMP_RLE";
      else if(gzip==2)
          compression = "Compresed: HE5_HDFE_COMP_NBIT";
      else if(gzip==3)
          compression = "Compresed: HE5_HDFE_COMP_SKPHUFF";
      else if(gzip==4)
          compression = "Compresed: HE5_HDFE_COMP_DEFLATE";
      else if(gzip==5)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_CHIP";
      else if(gzip==6)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13";
      else if(gzip==7)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_EC";
      else if(gzip==8)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_NN";
      else if(gzip==9)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13orEC";
      else if(gzip==10)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13orNN";
      else if(gzip==11)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_DEFLATE";
      else if(gzip==12)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_CHIP";
      else if(gzip==13)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13";
      else if(gzip==14)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_EC";
      else if(gzip==15)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_NN";
      else if(gzip==16)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13orEC";
      else if(gzip==17)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13orNN";
      else
          compression = "Compresed. Compression method unknown.";
      
      // Every dimension starts at offset 0 with a selection of 1; below, up to the first three are
      // widened to their full extent. For dims 4, 5, 6 and 7 the selection becomes 4, 5, 6 and 1,
      // a single slice of the last dimension. For rank above 2 the first three dims are selected
      // in full whatever dims[0] or dims[2] hold.
      for (int i=0; i<rank; i++) {
          startDims[i] = 0;
          selectedDims[i]=1;
      }
      
      for (int i=0; i<rank; i++) {
          startDims[i] = 0;
          // dims_out and the split names must each have at least rank entries.
          dims[i] = dims_out[i];
          dimensionNames[i] = new String(separateStrings[i]);
      }
      
      if(rank == 1)
          {
              selectedIndex[0] = 0;
              selectedDims[0] = dims[selectedIndex[0]];
          }
      else if(rank == 2)
          {
              selectedIndex[0] = 0;
              selectedIndex[1] = 1;
              selectedDims[0] = dims[selectedIndex[0]];
              selectedDims[1] = dims[selectedIndex[1]];
          }
      else if(rank > 2)
          {
              if (dims[0] == 1) {// selectedIndex[1] is for width, selectedIndex[2] is for height and selectedIndex[0] is for depth
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
              else if (dims[2] == 1) {
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
              else {// three-dimension dataset
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
          }
      
  }//initVars

  /**
   * Array-name variant of the setup above; it asks the file for compression only when gzip is
   * nonzero and the first chunk size is 0, and the query writes straight into the caller's chunk
   * array.
   */
  private void initVars(int[] ranktype, long[] dims_out, String[] dimname, String pgroupname, long[] chunk, int gzip) {
      boolean b=false;
      
      unsignedConverted = false;
      if (rank<=0) init();
      
      rank=ranktype[0];
      hetype=ranktype[1];
      if(hetype==SelmeFen5DefConstants.HE5T_NATIVE_SCHAR)
          hetype=SelmeFen5DefConstants.HE5T_NATIVE_INT;
      isText=(hetype==SelmeFen5DefConstants.HE5T_NATIVE_CHAR)||(hetype==SelmeFen5DefConstants.HE5T_NATIVE_STRING);
      
      dims = new long[dims_out.length];
      for (int i = 0; i < dims_out.length; i++) dims[i]=dims_out[i];
      
      objectName =  new String(pgroupname);
      
      
      dims     = new long[rank];
      startDims  = new long[rank];
      selectedDims = new long[rank];
      dimensionNames   = new String[rank];
      HechunkSize = new long[rank];
      
      // A field passed with gzip 0 therefore keeps "NONE" and the given chunk sizes without
      // consulting the file.
      if (gzip!=0 && chunk[0]==0)
          {
              try
                  {
                      HE5DataRetriever he5DataRetriever=new HE5DataRetriever();
                      
                      b = he5DataRetriever.openSelmeFenObject(openID, this.getFile(), objectName, eosdatatype);
                      
                      if(b)
                          {
                              int[] gzipx = new int[1];
                              
                              gzip=0;
                              
                              b=he5DataRetriever.getSelmeFenFieldCompInfo(openID, this.fieldName, this.fieldType, chunk, gzipx);

                              if(b) gzip=gzipx[0];
                              else gzip=0;
                              
                              he5DataRetriever.closeSelmeFenObject(openID, eosdatatype);
                          }
                  }
              catch (Exception ex) {}
          }
      
      
      for (int i=0; i<rank; i++) HechunkSize[i]=chunk[i];
      
      
      if(gzip==0)
          compression = "NONE";
      else if(gzip==1)
          compression = "Compresed: HE5_HDFE_COMP_RLE";
      else if(gzip==2)
          compression = "Compresed: HE5_HDFE_COMP_NBIT";
      else if(gzip==3)
          compression = "Compresed: HE5_HDFE_COMP_SKPHUFF";
      else if(gzip==4)
          compression = "Compresed: HE5_HDFE_COMP_DEFLATE";
      else if(gzip==5)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_CHIP";
      else if(gzip==6)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13";
      else if(gzip==7)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_EC";
      else if(gzip==8)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_NN";
      else if(gzip==9)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13orEC";
      else if(gzip==10)
          compression = "Compresed: HE5_HDFE_COMP_SZIP_K13orNN";
      else if(gzip==11)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_DEFLATE";
      else if(gzip==12)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_CHIP";
      else if(gzip==13)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13";
      else if(gzip==14)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_EC";
      else if(gzip==15)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_NN";
      else if(gzip==16)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13orEC";
      else if(gzip==17)
          compression = "Compresed: HE5_HDFE_COMP_SHUF_SZIP_K13orNN";
      else
          compression = "Compresed. Compression method unknown.";
      
      for (int i=0; i<rank; i++) {
          startDims[i] = 0;
          selectedDims[i]=1;
      }
      
      for (int i=0; i<rank; i++) {
          startDims[i] = 0;
          dims[i] = dims_out[i];
          // dimname must hold at least rank names.
          dimensionNames[i] = new String(dimname[i]);
      }
      
      if(rank == 1)
          {
              selectedIndex[0] = 0;
              selectedDims[0] = dims[selectedIndex[0]];
          }
      else if(rank == 2)
          {
              selectedIndex[0] = 0;
              selectedIndex[1] = 1;
              selectedDims[0] = dims[selectedIndex[0]];
              selectedDims[1] = dims[selectedIndex[1]];
          }
      else if(rank > 2)
          {
              if (dims[0] == 1) {// selectedIndex[1] is for width, selectedIndex[2] is for height and selectedIndex[0] is for depth
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
              else if (dims[2] == 1) {
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
              else {// three-dimension dataset
                  selectedIndex[0] = 0;
                  selectedIndex[1] = 1;
                  selectedIndex[2] = 2;
                  selectedDims[0] = dims[selectedIndex[0]];
                  selectedDims[1] = dims[selectedIndex[1]];
                  selectedDims[2] = dims[selectedIndex[2]];
              }
          }
      
  }//initVars
  
  /**
   * Returns null when names are unset or idim is past the end; a negative index throws.
   */
  public String getDimensionName( int idim) {
      String tgr = null;
      if (dimensionNames != null) {
          if(idim<dimensionNames.length) tgr = dimensionNames[idim];
      }
      return tgr;
  }

  /**
   * Joins the names with commas, so Time, Lat and Lon give "Time,Lat,Lon"; a single name comes
   * back unchanged and unset names give null.
   */
  public String getDimensionNames() {
      String tgr = null;
      String tgr0 = null;
      String delim = ",";
      
      if (dimensionNames != null) {
          tgr0 = dimensionNames[0];
          for (int i=1; i<dimensionNames.length; i++) {
              tgr = tgr0.concat(delim).concat(dimensionNames[i]);
              tgr0 = tgr;
          }
      }
      
      
      return tgr0;
  }


}
