package selmefen.he5;

import selmefen.HEAttribute;
import selmefen.HEConstants;
import selmefen.HEUtilities;
import selmefen.hdfeoslib.SelmeFenException;
import selmefen.hdfeoslib.selmefen5.SelmeFen5DefConstants;
import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.List;
import java.util.Vector;

import ncsa.hdf.hdf5lib.H5;
import ncsa.hdf.hdf5lib.HDF5Constants;
import ncsa.hdf.hdf5lib.exceptions.HDF5Exception;
import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.h5.H5Datatype;

/**
 * The DataRetrieval class allows retrieval,write, creation,copy and closure of selmefen file components,
 * 
 *HE5grids,swaths,zonal averages,points,datafields,dimensions,subsets and
 *attributes etc.
 *<br>
 *To retrieve, create or write datafields,you have to first open HE5 components(e.g, Grid, Swath etc).
 *
 */
public class HE5DataRetriever {

    private SelmeFen5Library HE5Library = new SelmeFen5Library();
    private HEUtilities util = new HEUtilities();
    private int fileid =-1,gridid=-1,swathid=-1,pointid=-1,zaid=-1;
    private static int flagset=0;
    private static String old_fileName = "";
    

    public boolean mypr(String line)
    {
        boolean flg = true;
        String OUT = "/home/example_user/hdfview31.log";
        try {
            
            if(new File(OUT).exists())
            {
                PrintStream ps = new PrintStream(new FileOutputStream(OUT,true));     // appended
                ps.println(line);
                ps.close();
            }
            else
            {
                PrintStream ps = new PrintStream(new FileOutputStream(OUT));
                ps.println(line);
                ps.close();
            }
        }
        catch (FileNotFoundException e) {
            
        }
        return flg;
    }
    
    
    
    /**
     * to get the global file attributes.This method can also be used to copy the global attributes to another selmefen file.
     * 
     * @param filename
     *            The absolute path and name of the selmefen file.
     * @param writeToFile
     *            The id of the destination selmefen file.When copying file attributes to a destination file
     *            the writeToFile should be greater than 0 otherwise it should be 0.
     * @return The global file attribute list.
     * @throws exception
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getGlobalFileAttributes(String filename, int writeToFile) throws SelmeFenException {
        
        List attributes = new Vector();
        int sdid = HE5Library.SWopen(filename, HDF5Constants.H5F_ACC_RDONLY);
        if (sdid > 0) {
            long numGlbAttr = 0;
            long[] strBufSize = {0};
            String[] attrNames = new String[1];

            numGlbAttr = HE5Library.EHinqglbattrs(sdid, attrNames, strBufSize);
            if (numGlbAttr > 0) {
                long[] attrinfo = new long[3];
                String[] attrList = util.getSeparateStrings(attrNames[0], ',', numGlbAttr);
                for (int i = 0; i < numGlbAttr; i++) {
                    attrinfo[0] = 0;
                    attrinfo[1] = 0;
                    attrinfo[2] = 0;
                   
                    if(HE5Library.EHattrinfo(sdid, attrList[i], attrinfo)) {
                        if (attributeBufferSize(attrinfo) < 0) {
                            continue;
                        }
                        HEAttribute glbatt = null;
                        if (writeToFile == 0) {
                            long[] dims = {attrinfo[1]};
                            glbatt = new HEAttribute(attrList[i], (int)attrinfo[0], dims);
                            attributes.add(glbatt);
                        }
                        Object tmpdata=null;
                        // string attributes need room for every character of every element
                        if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                        }
                        else{
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]);

                        }
                        if (HE5Library.EHreadglbattr(sdid,null,attrList[i], tmpdata)) {
                            try {
                                if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                                    String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
                                    if (attrinfo[1] > 1) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(value[0]);
                                        for (int j=1; j<attrinfo[1]; j++) {
                                            sb.append(", ");
                                            sb.append(value[j]);
                                        }
                                        tmpdata = sb;
                                    }
                                    else {
                                        tmpdata = value[0];
                                    }
                                }
                            }
                            catch (Exception ex) {}

                            if (writeToFile == 0) {
                                glbatt.setdataType((int) attrinfo[0]);
                                glbatt.setstringArraySize((int)attrinfo[1]);
                                glbatt.setstringLength((int)attrinfo[2]);
                                glbatt.setValue(tmpdata);
                            }
                            if (writeToFile>0) {
                                int[] attrdims = new int[attrinfo.length];
                                attrdims[0] = (int)attrinfo[1];
                                HE5Library.EHwriteglbattr(writeToFile, null,attrList[i],attrdims, tmpdata);
                            }
                        }
                    }
                }
            }
            HE5Library.SWclose(sdid);
        }
        return attributes;
    }

    /**
     * This method can be used to copy the data-field attributes to another selmefen file.
     * 
     * @param filename
     *            The selmefen file absolute path and name.
     * @param fieldName
     *            The datafield name.
     * @param objectType
     *            The type of the object,where the possible choices are: 
     *            <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul>
     * @return The datafield attribute list.
     * @throws exception
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getDataFieldAttributes(String filename, String fieldName, int objectType, int writeFileId) throws SelmeFenException {
        List attributes = new Vector();
        int[] objArray = new int[2];
        boolean status = openSelmeFenObject(objArray, filename, fieldName, objectType);
        int id = objArray[1];
        if (status) {
            long numAttr = 0;
            long[] strBufSize = {0};
            String[] groupAttrs = new String[1];

            if (objectType == 200) {
                numAttr = HE5Library.SWinqgrpattrs(id, groupAttrs, strBufSize);
            }
            else if (objectType == 500) {
                numAttr = HE5Library.ZAinqgrpattrs(id, groupAttrs, strBufSize);
            }
            else if (objectType == 100) {
                numAttr = HE5Library.GDinqgrpattrs(id, groupAttrs, strBufSize);
            }
            else if (objectType == 300) {
                numAttr = HE5Library.PTinqgrpattrs(id, groupAttrs, strBufSize);
            }
            if (numAttr > 0) {
                long[] attrinfo = new long[3];
                String[] attrList = util.getSeparateStrings(groupAttrs[0], ',', numAttr);
               
                for (int i = 0; i < numAttr; i++) {
                    if (objectType == 200) {
                        status = HE5Library.SWgrpattrinfo(id, attrList[i], attrinfo);
                    }
                    else if (objectType == 500) {
                        status = HE5Library.ZAgrpattrinfo(id, attrList[i], attrinfo);
                    }
                    else if (objectType == 100) {
                        status = HE5Library.GDgrpattrinfo(id, attrList[i], attrinfo);
                    }
                    else if (objectType == 300) {
                        status = HE5Library.PTgrpattrinfo(id, attrList[i], attrinfo);
                    }
                    if (status) {
                        if (attributeBufferSize(attrinfo) < 0) {
                            continue;
                        }
                        HEAttribute dfatt = null;
                        if (writeFileId == 0) {
                            long[] dims = {attrinfo[1]};
                            dfatt = new HEAttribute(attrList[i],(int)attrinfo[0], dims);
                            attributes.add(dfatt);
                        }
                        
                        Object tmpdata=null;
                        if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                        }
                        else{
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]);

                        }
                        
                        
                        if (objectType == 200) {
                            status = HE5Library.SWreadattr(id, null, attrList[i], true, false, tmpdata);
                        }
                        else if (objectType == 500) {
                            status = HE5Library.ZAreadattr(id, null, attrList[i], true, false, tmpdata);
                        }
                        else if (objectType == 100) {
                            status = HE5Library.GDreadattr(id, null, attrList[i], true, tmpdata);
                        }
                        else if (objectType == 300) {
                            status = HE5Library.PTreadattr(id, null, attrList[i], true, tmpdata);
                        }
                        if (status) {  
                            try {
                                if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_UCHAR ||
                                        (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR ||
                                        (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) {
                                    String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
                                    if (attrinfo[1] > 1) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(value[0]);
                                        for (int j=1; j<attrinfo[1]; j++) {
                                            sb.append(", " );
                                            sb.append(value[j]);
                                        }
                                        tmpdata = sb;
                                    }
                                    else {
                                        tmpdata = value[0];
                                    }
                                }
                            }
                            catch (Exception ex) {}
                            if (writeFileId ==0) {
                                dfatt.setdataType((int)attrinfo[0]);
                                dfatt.setstringArraySize((int)attrinfo[1]);
                                dfatt.setstringLength((int)attrinfo[2]);
                                dfatt.setValue(tmpdata);
                            }
                            if (writeFileId>0) {

                                if (objectType == 200) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    status = HE5Library.SWwriteattr(writeFileId, null,attrList[i],attrdims, true, false, tmpdata);
                                }
                                else if (objectType == 500) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    status = HE5Library.ZAwriteattr(writeFileId, null,attrList[i],attrdims, true, false, tmpdata);
                                }
                                else if (objectType == 100) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    status = HE5Library.GDwriteattr(writeFileId, null, attrList[i], attrdims, true, tmpdata);
                                }
                                else if (objectType == 300) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    status = HE5Library.PTwriteattr(writeFileId, null, attrList[i], attrdims, true, tmpdata);
                                }
                            }
                        }// status for readattr
                    }//status of attributeinfo
                }
            }
        }// status of open
        closeSelmeFenObject(objArray, objectType);
        return attributes;
    }

    /**
     * To get the geodatafield attributes.This method can also be used to copy the geodatafield attributes to another selmefen file.
     * 
     * @param filename The selmefen file absolute path and name.
     * @param geofieldName The geodatafield name.
     * @param objectType The type of the object,where the possible choices are: 
     *            <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul>
     * @param writeFileId
     * @return geodatafield attributes list in the form of HEAttribute objects as an element in the list.
     * @throws exception
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getGeoDataFieldAttributes(String filename, String geofieldName, int objectType, int writeFileId) throws SelmeFenException {
        List attributes = new Vector();
        int[] objArray = new int[2];
        boolean status = openSelmeFenObject(objArray, filename, geofieldName, objectType);
        int id = objArray[1];
        if (status) {
            long numAttr = 0;
            long[] strBufSize = {0};
            String[] groupAttrs = new String[1];

            if (objectType == 200) {
                numAttr = HE5Library.SWinqgeogrpattrs(id, groupAttrs, strBufSize);
            }
            else if (objectType == 500) {
                numAttr = 0;
            }
            else if (objectType == 300) {
                numAttr = 0;
            }
            else if (objectType == 100) {
                numAttr = 0;
            }

            if (numAttr > 0) {
                long[] attrinfo = new long[3];
                String[] attrList = util.getSeparateStrings(groupAttrs[0], ',', numAttr);
                for (int i = 0; i < numAttr; i++) {
                    if (objectType == 200) {
                        status = HE5Library.SWgeogrpattrinfo(id, attrList[i], attrinfo);
                    }
                    else if (objectType == 500) {
                        status = false;
                    }
                    else if (objectType == 300) {
                        status = false;
                    }
                    else if (objectType == 100) {
                        status = false;
                    }

                    if (status) {
                        if (attributeBufferSize(attrinfo) < 0) {
                            continue;
                        }
                        HEAttribute dfatt = null;
                        if (writeFileId ==0) {
                            long[] dims = {attrinfo[1]};
                            dfatt = new HEAttribute(attrList[i],(int)attrinfo[0], dims);
                            attributes.add(dfatt);
                        }
                        Object tmpdata=null;
                        if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                        }
                        else{
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]);

                        }
                        status = HE5Library.SWreadattr(id, null, attrList[i], false, true, tmpdata);
                        if (status) {
                            try {
                                if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR ||
                                		(int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) {
                                    String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
                                    if (attrinfo[1] > 1) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(value[0]);
                                        for (int j=1; j<attrinfo[1]; j++) {
                                            sb.append(", ");
                                            sb.append(value[j]);
                                        }
                                        tmpdata = sb;
                                    }
                                    else {
                                        tmpdata = value[0];
                                    }
                                }
                            }
                            catch (Exception ex) {}
                            if (writeFileId ==0) {
                                dfatt.setdataType((int)attrinfo[0]);
                                dfatt.setstringArraySize((int)attrinfo[1]);
                                dfatt.setstringLength((int)attrinfo[2]);
                                dfatt.setValue(tmpdata);
                            }
                            if (writeFileId>0) {
                                if (objectType == 200) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    status = HE5Library.SWwriteattr(writeFileId, null, attrList[i], attrdims, false, true, tmpdata);
                                }
                            }
                        }
                    }
                }
            }
        }
        closeSelmeFenObject(objArray, objectType);
        return attributes;
    }

    /**
     * To get the global file attributes from the selmefen file.
     * @param filename The absolute path and name of the file.
     * @return It returns the global attributes in the form of HEAttribute object list where each list element is a HEAttribute object.
     * @throws exception
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getGlobalSelmeFenAttributes(String filename) throws SelmeFenException {

        int file_id = -1;
        List attributes = new Vector();

        //open the file in HDF5
        try {
            file_id = H5.H5Fopen(filename, HDF5Constants.H5F_ACC_RDONLY, HDF5Constants.H5P_DEFAULT);
        }
        catch (HDF5Exception ex) {
            file_id = -1;
        }


        if (file_id > 0) {
            try {
                //open the HDFEOS INFORMATION GROUP that holds the global attributes
                int groupId = H5.H5Gopen(file_id, "HDFEOS INFORMATION");
                // get the global attributes and datasets (string)
                String[] AttrList = {""};
                int numAttr = H5.H5Aget_num_attrs(groupId);
                if (numAttr > 0) {
                    for (int i=0; i<numAttr; i++) {
                        AttrList[0] = new String("");
                        int iAttr = -1;
                        try {
                            //i-th attribute
                            iAttr = H5.H5Aopen_idx(groupId, i);
                            // get the attribute's name
                            H5.H5Aget_name(iAttr, 80, AttrList);
                            //get the dataset transfer to memory
                            int memtype = H5.H5Aget_type(iAttr);
                            //create a dataspace to hold dimension sizes
                            int memspace = H5.H5Aget_space(iAttr);
            
                            //Determine rank of the data stored in the attribute
                            int nDims = -1;
                            long[] sdims = null;
                            
                            nDims = H5.H5Sget_simple_extent_ndims(memspace);
                            //if nDims==0, the attribute is Null and we still
                            //want to show the attribute name

                            if (nDims==0) {
                                //store the size of each dimension
                                sdims = new long[1];
                                sdims[0] = 1;
                            }
                            else {
                                //store the size of each dimension
                                sdims = new long[nDims];
                                H5.H5Sget_simple_extent_dims(memspace, sdims, null);
                            }
                            
                            int myDtype = H5Datatype.toNative(memtype);
                            Attribute at = new Attribute(AttrList[0], new H5Datatype(myDtype),sdims);
                            attributes.add(at);
                            
                           
                            Object value = H5Datatype.allocateArray(memtype, 80);
                            H5.H5Aread(iAttr, memtype, value);

                            byte[] buf = new byte[80];
                            H5.H5Aread(iAttr, memtype, buf);
                           
                            String[] strResult = Dataset.byteToString(buf, 80);
                            String strValue = new String(strResult[0]).trim();
                            strResult[0] = strValue;
	
                   
                            try {
                                if ((H5.H5Tget_class(memtype)) == HDF5Constants.H5T_NATIVE_CHAR || (H5.H5Tget_class(memtype)) == HDF5Constants.H5T_NATIVE_UCHAR
                                        || (H5.H5Tget_class(memtype)) == HDF5Constants.H5T_STRING) {
                                    Dataset.byteToString((byte[]) value, 80);
                                }
                            }
                            catch (Exception err) {
                                err.printStackTrace();
                            }
                            
                            // cut the value at the string terminator
                            int num=0;
                            while (num<buf.length && buf[num]!=0) {
                                num++;
                            }
                            strResult[0] = new String(buf, 0, num).trim();
                            at.setValue(strResult);
                            
                            // close the attribute
                            H5.H5Tclose(memtype);
                            H5.H5Sclose(memspace);
                            H5.H5Aclose(iAttr);
                        }
                        catch (Exception ex) {
                            try {H5.H5Aclose(iAttr);}
                            catch (Exception ex2) {}
                        }

                    }
                }
                    //Now that the attributes are finished, take care of the unique datasets
                    long[] numgrps = {0};
                    H5.H5Gget_num_objs(groupId, numgrps);
                    int nos = (int)numgrps[0];
                    int[] type = new int[1];
                    String[] lwrName = new String[1];
                    for (int j=0; j<nos; j++) { 
                        H5.H5Gget_objname_by_idx(groupId, j, lwrName, 80);
                        type[0] = H5.H5Gget_objtype_by_idx(groupId, j);
                        if (type[0] != HDF5Constants.H5G_DATASET)
                            continue;
                        int dataset_id = -1;
                        try {
                            dataset_id = H5.H5Dopen(groupId, lwrName[0]);
                        }
                        catch (HDF5Exception ex) {}                          
                        int memtype = H5.H5Dget_type(dataset_id); // data type identifier
                        long maxsize = H5.H5Dget_storage_size(dataset_id);
                        Object value = null;
                        byte[] buf = new byte[(int)maxsize];
                        try {
                            H5.H5Dread(dataset_id, memtype, HDF5Constants.H5S_ALL, HDF5Constants.H5S_ALL, HDF5Constants.H5P_DEFAULT, buf);
                        }catch (HDF5Exception e) {
                            e.printStackTrace();
                        }            
                        
                        //the dataset is shown as a single-element attribute
                        long[] mysdims = {1};
                        
                        int myDtype = H5Datatype.toNative(memtype);
                        Attribute at = new Attribute(lwrName[0], new H5Datatype(myDtype),mysdims);
                        attributes.add(at);
                        
                        at.setValue(Dataset.byteToString(buf, (int)maxsize));
                        //terminate access to the dataset
                        try {H5.H5Dclose(dataset_id);}
                        catch (HDF5Exception ex) {}
                    }
                    
                    
                    // close the globaldataGroup
                    try {H5.H5Gclose(groupId);}
                    catch (HDF5Exception ex) {}
                    
                    
                    //terminate access to the file
                    try {
                        H5.H5Fclose(file_id);
                    }
                    catch (HDF5Exception ex) {
                    }
            }
            catch (HDF5Exception ex) {
                try {H5.H5Fclose(file_id);}
                catch (HDF5Exception ex2) {}
            }

        }

        return attributes;
    }
    

    /**
     * 
     * @param filename The absolute path and name of the selmefen file.
     * @param fieldName The name of the data field.
     * @param objectType The type of the object,where the possible choices are: 
     *            <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @param destinationId The id of the destination selmefen file.If the SELMEFEN attributes are to be copied to another selmefen file then you get the SelmeFenLibrary 
     *            object and create a file and get its id. The writeToFile value should be greater than 0.
     *            
     *            For e.g. int fileundex = dr.createSelmeFenFile("/home/dest.hdf");
     *                     AttributeInteroperability attin = new AttributeInteroperability();
     *                     attin.getSelmeFenAttributes("/home/source.hdf",fieldname,objtype,destinationId);
     *             In this case writeToFile is equal to fileundex.
     * @return It returns the SELMEFEN attributes in the form of a list of Attribute objects where each element in the list is an Attribute object.
     * @throws exception
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getSelmeFenAttributes(String filename, String fieldName, int objectType, int destinationId) throws SelmeFenException {

        List attributes = new Vector();

        int[] objArray = new int[2];
        boolean status = false;
        int id = 0;
        // Point attributes are not read
        if (objectType == 300)
            return attributes;

        status = openSelmeFenObject(objArray, filename, fieldName, objectType);
        id = objArray[1];
        if (status) {
            long numAttr = 0;
            long[] strBufSize = {0};
            String[] groupAttrs = new String[1];

            if (objectType == 200)
                numAttr = HE5Library.SWinqattrs(id, groupAttrs, strBufSize);
            else if (objectType == 500)
                numAttr = HE5Library.ZAinqattrs(id, groupAttrs, strBufSize);
            else if (objectType == 100)
                numAttr = HE5Library.GDinqattrs(id, groupAttrs, strBufSize);
            else if (objectType == 300)
                numAttr = HE5Library.PTinqattrs(id, groupAttrs, strBufSize);

            if (numAttr > 0) {
                long[] attrinfo = new long[3];
                String[] attrList = util.getSeparateStrings(groupAttrs[0], ',', numAttr);
                for (int i = 0; i < numAttr; i++) {
                    if (objectType == 200)
                        status = HE5Library.SWattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 500)
                        status = HE5Library.ZAattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 100)
                        status = HE5Library.GDattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 300)
                        status = HE5Library.PTattrinfo(id, attrList[i], attrinfo);

                    if (status) {
                        if (attributeBufferSize(attrinfo) < 0) {
                            continue;
                        }
                        Attribute dfatt = null;

                        if (destinationId ==0) {
                            long[] dims = {attrinfo[1]};
                            dfatt = new Attribute(attrList[i], getDataType((int)attrinfo[0],(int)attrinfo[2]),dims);
                            attributes.add(dfatt);
                        }
                        Object tmpdata=null;
                        if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR ||(int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                        }
                        else
                        {
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]); 
                        }

                        if (objectType == 200)
                            status = HE5Library.SWreadattr(id, null, attrList[i], false, false, tmpdata);
                        else if (objectType == 500)
                            status = HE5Library.ZAreadattr(id, null, attrList[i], false, false, tmpdata);
                        else if (objectType == 100)
                            status = HE5Library.GDreadattr(id, null, attrList[i], false, tmpdata);
                        else if (objectType == 300)
                            status = HE5Library.PTreadattr(id, null, attrList[i], false, tmpdata);

                        if (status) {
                            try {
                                if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR ||
                                		(int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) {
									String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
									
                                    if (attrinfo[1] > 1) {
                                        StringBuffer sb = new StringBuffer();
                                        sb.append(value[0]);
                                        for (int j=1; j<attrinfo[1]; j++) {
                                            sb.append(", ");
                                            sb.append(value[j]);
                                            
                                        }
                                        
                                        tmpdata = sb;
                                    }
                                    else {
                                        tmpdata = value[0];
                                    }
                                }
                            }
                            catch (Exception ex) {
                            }
                            
                            
                            if (destinationId ==0) {
                            	
                                dfatt.setValue(tmpdata);	
                            }
                            if (destinationId>0) {

                                if (objectType == 200) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    HE5Library.SWwriteattr(destinationId, null,attrList[i],attrdims, false, false, tmpdata);
                                }
                                else if (objectType == 500) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    HE5Library.ZAwriteattr(destinationId, null,attrList[i],attrdims, false, false, tmpdata);
                                }
                                else if (objectType == 100) {
                                    int[] attrdims = new int[attrinfo.length];
                                    attrdims[0] = (int)attrinfo[1];
                                    HE5Library.GDwriteattr(destinationId, null, attrList[i], attrdims, false, tmpdata);
                                }
                                else if (objectType == 300) {
                                    int[] attrdims = new int[attrinfo.length];  
                                    attrdims[0] = (int)attrinfo[1];
                                    HE5Library.PTwriteattr(destinationId, null, attrList[i], attrdims, false, tmpdata);
                                }
                            }
                        }// status for readattr
                    }//status of attributeinfo
                }
            }
        }// status of open

        closeSelmeFenObject(objArray, objectType);

        return attributes;
    }

    /**
     * To get the SELMEFEN local attriutes.
     * 
     * @param filename The selmefen file absolute path and name.
     * @param locationName The location name.
     * @param fieldName The field name.
     * @param objectType The type of the SELMEFEN object,where the possible choices are: 
     *            <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @param writeToFile The id of the destination selmefen file.When copying local attributes to a destination file
     *            the writeToFile should be greater than 0 otherwise it should be 0. 
     * @return The SELMEFEN local attributes in a form of list containing Attribute objects.
     * @throws exception 
     *             If neither reading nor writing the file is possible or any other exception.
     */
    public List getSelmeFenLocAttributes(String filename, String locationName, String fieldName, int objectType, int writeToFile) throws SelmeFenException {
        List attributes = new Vector();

        int[] objArray = new int[2];
        boolean status = false;
        int id = 0;
        status = openSelmeFenObject(objArray, filename, fieldName, objectType);
        id = objArray[1];
        long numLocAttr = 0;
        long[] locAttrBufSize = {0};
        String[] locationAttrs = new String[1];
        if (objectType == 200)
            numLocAttr = HE5Library.SWinqlocattrs(id, locationName, locationAttrs, locAttrBufSize);
        else if (objectType == 500)
            numLocAttr = HE5Library.ZAinqlocattrs(id, locationName, locationAttrs, locAttrBufSize);
        else if (objectType == 100)
            numLocAttr = HE5Library.GDinqlocattrs(id, locationName, locationAttrs, locAttrBufSize);
        else if (objectType == 300)
            numLocAttr = HE5Library.PTinqlocattrs(id, locationName, locationAttrs, locAttrBufSize);

        if (numLocAttr > 0) {
            long[] attrinfo = new long[3];
            String[] attrList = util.getSeparateStrings(locationAttrs[0], ',', numLocAttr);
            for (int i = 0; i < numLocAttr; i++) {
                if (objectType == 200)
                    status = HE5Library.SWlocattrinfo(id, locationName, attrList[i], attrinfo);
                else if (objectType == 500)
                    status = HE5Library.ZAlocattrinfo(id, locationName, attrList[i], attrinfo);
                else if (objectType == 100)
                    status = HE5Library.GDlocattrinfo(id, locationName, attrList[i], attrinfo);
                else if (objectType == 300)
                    status = HE5Library.PTlocattrinfo(id, locationName, attrList[i], attrinfo);

                if (status) {
                    if (attributeBufferSize(attrinfo) < 0) {
                        continue;
                    }
                    Attribute dfatt = null;
                    if (writeToFile ==0) {
                        long[] dims = {attrinfo[1]};
                        dfatt = new Attribute(attrList[i], getDataType((int)attrinfo[0],(int)attrinfo[2]),dims);
                        attributes.add(dfatt);
                    }
                    Object tmpdata=null;
                    if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                        tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                    }
                    else{
                        tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]);

                    }

                    if (objectType == 200)
                        status = HE5Library.SWreadattr(id, locationName, attrList[i], false, false, tmpdata);
                    else if (objectType == 500)
                        status = HE5Library.ZAreadattr(id, locationName, attrList[i], false, false, tmpdata);
                    else if (objectType == 100)
                        status = HE5Library.GDreadattr(id, locationName, attrList[i], false, tmpdata);
                    else if (objectType == 300)
                        status = HE5Library.PTreadattr(id, locationName, attrList[i], false, tmpdata);

                    if (status) {
                        try {
                            if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR ||
                            		(int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) {
                                String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
                                if (attrinfo[1] > 1) {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(value[0]);
                                    for (int j=1; j<attrinfo[1]; j++) {
                                        sb.append(", ");
                                        sb.append(value[j]);
                                    }
                                    tmpdata = sb;
                                }
                                else {
                                    tmpdata = value[0];
                                }
                            }
                        }
                        catch (Exception ex) {}
                        if (writeToFile ==0) {
                            dfatt.setValue(tmpdata);
                        }
                        if (writeToFile>0) {
                            if (objectType == 200) {
                                int[] attrdims = new int[attrinfo.length];
                                attrdims[0] = (int)attrinfo[1];
                                status = HE5Library.SWwriteattr(writeToFile,locationName,attrList[i],attrdims, false, false, tmpdata);
                            }
                            else if (objectType == 500) {
                                int[] attrdims = new int[attrinfo.length];
                                attrdims[0] = (int)attrinfo[1];
                                status = HE5Library.ZAwriteattr(writeToFile, locationName,attrList[i],attrdims, false, false, tmpdata);
                            }
                            else if (objectType == 100) {
                                int[] attrdims = new int[attrinfo.length];
                                attrdims[0] = (int)attrinfo[1];
                                status = HE5Library.GDwriteattr(writeToFile, locationName, attrList[i], attrdims, false, tmpdata);
                            }
                            else if (objectType == 300) {
                                int[] attrdims = new int[attrinfo.length];
                                attrdims[0] = (int)attrinfo[1];
                                status = HE5Library.PTwriteattr(writeToFile, locationName, attrList[i], attrdims, false, tmpdata);
                            }
                        }
                    }// status for readattr
                }//status of attributeinfo
            }
        }
        closeSelmeFenObject(objArray, objectType);
        return attributes;
    }

    /** This method can be used for writing a group attribute to an open selmefen file.
     * @param fileid The selmefen object id.
     * @param groupName The group name.
     * @param attributeName The name of the new attribute.
     * @param numEleAttr The number elements in the attributes.
     * @param value The array of attribute values.
     * @param objectType The type of the SELMEFEN file,where the choices are :
     * <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @return It true if attribute is written to the file successfully otherwise it will return false.
     * @throws SelmeFenException
     */
    public boolean SelmeFenWriteGroupAttr(int fileid, String groupName, String attributeName, int numEleAttr, Object value, int objectType) throws SelmeFenException {
        boolean status = false;
        
        int[] attdims = new int[1];
        attdims[0] = numEleAttr;

        if (objectType == 200) {
            status = HE5Library.SWwriteattr(fileid, null, attributeName, attdims, true, false, value);
        }
        else if (objectType == 500) {
            status = HE5Library.ZAwriteattr(fileid, null, attributeName, attdims, true, false, value);
        }
        else if (objectType == 100) {
            status = HE5Library.GDwriteattr(fileid, null, attributeName, attdims, true, value);
        }
        else if (objectType == 300) {
            status = HE5Library.PTwriteattr(fileid, null, attributeName, attdims, true, value);
        }
        return status;
    }

    /**
     * This method reads the SELMEFEN attributes of an object of a selmefen file. 
     * @param file The source selmefen file absolute path and name.
     * @param object The SELMEFEN file object whose attribute(s) are read.
     * @param destination The destination selmefen file whose absolute path and name.
     * @param objectType The type of the SELMEFEN file,where the choices are :
     * <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul>  
     * @return It always returns true.
     * @throws SelmeFenException
     */
    public boolean copyAttributes(String file, String object, String destination, int objectType) throws SelmeFenException {

        boolean copied = true;
        boolean status = false;
        int[] objArray = new int[2];
        status = openSelmeFenObject(objArray, file, object, objectType);
        int id = objArray[1];

        if (status) {
            long numAttr = 0;
            long[] strBufSize = {0};
            String[] AttrList = new String[1];

            if (objectType == 200) //For SWATH type
                numAttr = HE5Library.SWinqattrs(id, AttrList, strBufSize);
            else if (objectType == 500)
                numAttr = HE5Library.ZAinqattrs(id, AttrList, strBufSize);
            else if (objectType == 100)
                numAttr = HE5Library.GDinqattrs(id, AttrList, strBufSize);
            else if (objectType == 300)
                numAttr = HE5Library.PTinqattrs(id, AttrList, strBufSize);

            if (numAttr > 0) {
                long[] attrinfo = new long[3];
                String[] attrList = util.getSeparateStrings(AttrList[0], ',', numAttr);
                for (int i = 0; i < numAttr; i++) {
                    if (objectType == 200) //For SWATH type
                        status = HE5Library.SWattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 500)
                        status = HE5Library.ZAattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 100)
                        status = HE5Library.GDattrinfo(id, attrList[i], attrinfo);
                    else if (objectType == 300)
                        status = HE5Library.PTattrinfo(id, attrList[i], attrinfo);

                    if (status) {

                        if (attributeBufferSize(attrinfo) < 0) {
                            continue;
                        }
                        int[] numeType = new int[1];
                        if (objectType == 200)
                            HE5Library.SWinqdatatype(id, null, attrList[i], SelmeFen5DefConstants.HDFE_ATTRGROUP, numeType);
                        else if (objectType == 500)
                            HE5Library.ZAinqdatatype(id, null, attrList[i], SelmeFen5DefConstants.HDFE_ATTRGROUP, numeType);
                        else if (objectType == 100)
                            HE5Library.GDinqdatatype(id, null, attrList[i], SelmeFen5DefConstants.HDFE_ATTRGROUP, numeType);

                        Object tmpdata=null;
                        if ((int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || (int)attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING){
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]*(int)attrinfo[2]);

                        }
                        else{
                            tmpdata = allocateBuffer((int)attrinfo[0], (int)attrinfo[1]);

                        }

                        if (objectType == 200)
                            status = HE5Library.SWreadattr(id, null, attrList[i], false, false, tmpdata);
                        else if (objectType == 500)
                            status = HE5Library.ZAreadattr(id, null, attrList[i], false, false, tmpdata);
                        else if (objectType == 100)
                            status = HE5Library.GDreadattr(id, null, attrList[i], false, tmpdata);
                        else if (objectType == 300)
                            status = HE5Library.PTreadattr(id, null, attrList[i], false, tmpdata);

                        try {
                            if ((attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) && status) {
                                String[] value = Dataset.byteToString((byte[])tmpdata, (int)attrinfo[2]);
                                if (attrinfo[1] > 1) {
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(value[0]);
                                    for (int j=1; j<attrinfo[1]; j++) {
                                        sb.append(", ");
                                        sb.append(value[j]);
                                    }
                                    tmpdata = sb;
                                }
                                tmpdata = value[0];
                            }
                        } 
                        catch (Exception ex) {}
                    }
                }
            }

        }

        closeSelmeFenObject(objArray, objectType);

        return copied;
    }

    


    /**
     * This method can be used to get the information of SELMEFEN object,where the choices are Grid, Swath and Za.  
     * @param filename The name of the selmefen file.
     * @param fieldName The name of the SELMEFEN file field.
     * @param fieldType Type of the SELMEFEN object.
     * @return The list containing xdim,ydim,xconspoint,yconspoint and grid information where each information object is an element in the list.
     * @throws exception
     *             If file is not open or Grid/Swath/Za structure is not defined or this selmefen library is not installed.   
     */
    public List getSelmeFenGridInfo(String filename, String fieldName, int fieldType) throws SelmeFenException {
        List info = new Vector();
        int[] objArray = new int[2];
        if (openSelmeFenObject(objArray, filename, fieldName, fieldType)) {
            
            //Get Grid Info
            int[] xydimsint = new int[2];
            double[] xconsp = new double[2], yconsp = new double[2];
            int[] origininfo = new int[1];
            int[] pixinfo = new int[1];
            
            if (HE5Library.GDgridinfo(objArray[1], xydimsint, xconsp, yconsp)) {
                Integer[] xydims = new Integer[2];
                Double[] xcons = new Double[2], ycons = new Double[2];
                for (int i=0; i<2; i++) {
                    xydims[i] = new Integer(xydimsint[i]);
                    xcons[i] = new Double(xconsp[i]);
                    ycons[i] = new Double(yconsp[i]);
                }
                info.add(xydims);
                info.add(xcons);
                info.add(ycons);

            }
            if (HE5Library.GDorigininfo(objArray[1], origininfo)) {// get corner
                Integer[] dimsorg = new Integer[1];
                dimsorg[0] = new Integer(origininfo[0]);
                info.add(dimsorg);
            }
            else {
                origininfo[0] = 0; // 0 is default
                Integer[] dimsorg = new Integer[1];
                dimsorg[0] = new Integer(origininfo[0]);
                info.add(dimsorg);
            }

            if (HE5Library.GDpixreginfo(objArray[1], pixinfo)) {// get pixel registration
                Integer[] pixgrd = new Integer[1];
                pixgrd[0] = new Integer(pixinfo[0]);
                info.add(pixgrd);
            }
            else {
                pixinfo[0] = -1; // default
                Integer[] pixgrd = new Integer[1];
                pixgrd[0] = new Integer(pixinfo[0]);
                info.add(pixgrd);
            }
        }

        closeSelmeFenObject(objArray, fieldType);

        return info;

    }

    /** 
     * This method can be used to get the grid information.
     * @param filename The name of the selmefen file.
     * @param fieldname The name of the grid.
     * @param objectType The type of the SELMEFEN file.
     * @param dimsize The dimension sizes of the grid where [0] is for XDim and [1] is for Ydim.
     * @param xconspoint
     * @param yconspoint
     * @return It returns true if the grid information is read successfully otherwise it will return false.
     * @throws SelmeFenException
     */
    public boolean getSelmeFenGridInfo(String filename, String fieldname, int objectType, int[] dimsize, double[] xconspoint, double[] yconspoint) throws SelmeFenException {
        int[] objArray = new int[2];
        boolean status = false;
        status = openSelmeFenObject(objArray, filename, fieldname, objectType);
        if (status) {
            status = HE5Library.GDgridinfo(objArray[1], dimsize, xconspoint, yconspoint);
        }

        closeSelmeFenObject(objArray, objectType);
        return status;
    }

    /**
     * This method can be used to get the grid projection information.  
     * @param filename The selmefen file name.
     * @param fieldName The selmefen file field name.
     * @param fieldType The type of the SELMEFEN file,where the choices are :
     * <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul>  
     * @return A list containing the following elements: 
     * <ul>
     * <li> The projection code
     * <li> The projection name
     * <li> The sphere code
     * <li> The projection parameters
     * </ul>
     * @throws exception
     *             If file is not open or Grid structure is not defined or this selmefen library is not installed.   
     */
    public List getSelmeFenProjectionInfo(String filename, String fieldName, int fieldType) throws SelmeFenException {

        List info = new Vector();

        int[] objArray = new int[2];
        
        if (openSelmeFenObject(objArray, filename, fieldName, fieldType)) {
            int[] projinfo = new int[3];
            double[] projparam= new double[16];
            
            if (HE5Library.GDprojinfo(objArray[1], projinfo, projparam)) {
                info.add(new Integer(projinfo[0]));// projection code
                info.add(new String(HEConstants.PROJECTION_NAMES[projinfo[0]])); // projection name
               
                // UTM
                if (projinfo[0]==1) {
                    info.add(new Integer(projinfo[1]));// zone code
                }
                else if (projinfo[0]==2) {// SOM
                    info.add(new Integer(projinfo[1])); //zone code
                    info.add(new Integer(projinfo[2]));//spheroid code
                    Double[] projparams = new Double[13];
                    for (int i=0; i<projparams.length; i++) {
                        projparams[i] = new Double(projparam[i]);
                    }
                    info.add(projparams);
                }
                else if (projinfo[0]==0) {// =0 default -do nothing
                }
                else {
                    Double[] projparams = new Double[13];
                    for (int i=0; i<projparams.length; i++) {
                        projparams[i] = new Double(projparam[i]);
                    }
                    info.add(projparams);
                }
                info.add(new Integer(projinfo[2])); //spheroid code
            }
        }

        closeSelmeFenObject(objArray,fieldType);

        return info;
    }

    /** 
     * It can be used as utility function to retrieve grid projection information. 
     * @param filename The selmefen file name.
     * @param gridname The name of the grid
     * @param projinfo The projection information where:
     * <ul> 
     * <li>projinfo[0] is the projection code
     * <li>projinfo[1] is the zone code
     * <li>projinfo[2] is the sphere code.
     * </ul>
     * @param projparam The projection parameters.
     * @return It returns true if the projection value is returned successfully otherwise it will return false.
     * @throws SelmeFenException
     */

    public boolean getGridProjInfo(String filename, String gridname, int[] projinfo, double[] projparam) throws SelmeFenException {
        int[] objArray = new int[2];
        boolean status = false;
        
        status = openSelmeFenObject(objArray, filename, gridname, 100);        
        if (status) {
            status = HE5Library.GDprojinfo(objArray[1], projinfo, projparam);
        }

        closeSelmeFenObject(objArray, 100);
        return status;
    }

    /**
     * This method can be used to get dimension names and dimension sizes of an selmefen file object.
     *  @param file The selmefen file name.
     *  @param fieldName The selmefen file field name.
     *  @param objectType The type of the SELMEFEN file,where the choices are :
     * <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @return A list containing dimension names and dimension sizes of a selmefen file object.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.   
     */
    public List getSelmeFenDimensionInfo(String file, String fieldName, int objectType) throws SelmeFenException {
        List info = new Vector();
        int[] objArray = new int[2];
        
        if (openSelmeFenObject(objArray, file, fieldName, objectType)) {
            long numDim = 0;
            long[] numEleDim = new long[1];
            // Number of entries
            if (objectType == 200)
                numDim = HE5Library.SWnentries(objArray[1], SelmeFen5DefConstants.HDFE_NENTDIM, numEleDim);
            else if (objectType == 500) 
                numDim = HE5Library.ZAnentries(objArray[1], SelmeFen5DefConstants.HDFE_NENTDIM, numEleDim); 
            else if (objectType == 100)
                numDim = HE5Library.GDnentries(objArray[1], SelmeFen5DefConstants.HDFE_NENTDIM, numEleDim);
            else
                throw new SelmeFenException("getSelmeFenDimensionInfo: Object is neither Grid nor Swath or Za.numDim not found.");

            // Dimension names and size
            String[] dimname = new String[1];
            long[] DimSize = new long[(int)numDim];
            long num = 0;
            if (objectType == 200) 
                num = HE5Library.SWinqdims(objArray[1], dimname, DimSize);
            else if (objectType == 500)
                num = HE5Library.ZAinqdims(objArray[1], dimname, DimSize);
            else if (objectType == 100)
                num = HE5Library.GDinqdims(objArray[1], dimname, DimSize);
            else
                throw new SelmeFenException("getSelmeFenDimensionInfo: Object is neither Grid nor Swath or Za.numDim not found.");

            if (num > 0) {
                Integer[] dims = new Integer[(int)num];
                for (int i = 0; i < num; i++) {
                    dims[i] = new Integer((int)DimSize[i]);
                }
                String[] dimensionNames = util.getSeparateStrings(dimname[0], ',', num);
                info.add(dimensionNames);
                info.add(dims);
            }
        }

        closeSelmeFenObject(objArray, objectType);
        return info;
    }

    /** This method can be used to get dimension to data field mappings of an selmefen file swath object.
     * @param file The SELMEFEN file absolute path and name.
     * @param objectName The name of the swath.
     * @return A list containing following elements: 
     * <ul>
     * <li>A list containing geodime entries
     * <li>A list containing datadim entries
     * <li>A list containing offset entries
     * <li>A list containing increment entries
     * </ul>
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.   
     */
    public List getSwathGeoMappings(String file, String objectName) throws SelmeFenException {

        List info = new Vector();
        int[] objArray = new int[2];
        boolean status = openSelmeFenObject(objArray, file, objectName, 200);

        if (status) {
            long[] strBufSize = new long[1];
            long numGeoDimMaps = HE5Library.SWnentries(objArray[1], SelmeFen5DefConstants.HDFE_NENTMAP, strBufSize);// geolocation relation
            String[] geoDimList = new String[1];
            int[] offset = new int[(int)numGeoDimMaps];
            int[] increment = new int[(int)numGeoDimMaps];
            long maps = HE5Library.SWinqmaps(objArray[1], geoDimList, offset, increment);
            if (maps > 0) {
                Integer[] Toffset = new Integer[(int)maps];
                Integer[] Tincrement = new Integer[(int)maps];
                String[] geoDim = new String[(int)maps];
                String[] dataDim = new String[(int)maps];
                String[] geoDataDimList = util.getSeparateStrings(geoDimList[0], ',', maps);
                for (int k = 0; k < maps; k++) {
                    Toffset[k] = new Integer(offset[k]);
                    Tincrement[k] = new Integer(increment[k]);
                    String[] geoD_dataD = util.getSeparateStrings(geoDataDimList[k], '/', 2);
                    geoDim[k] = new String(geoD_dataD[0]);// =AlongTrack
                    dataDim[k] = new String(geoD_dataD[1]);// /YDim
                }
                info.add(geoDim);
                info.add(dataDim);
                info.add(Toffset);
                info.add(Tincrement);
            }
        }
        closeSelmeFenObject(objArray, 200);
        return info;
    }

    /** This method can be used to get index maps in an SELMEFEN swath object.
     * @param file The selmefen file absolute path and name.
     * @param objectName The name of the swath.
     * @return A list containing following elements respectively:
     * <ul>
     * <li>A list containing geodime values.
     * <li>A list containing datadim values.
     * <li>A list containing index values.
     * </ul>
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.   
     */
    public List getSwathIndexMappings(String file, String objectName) throws SelmeFenException {
        List info = new Vector();

        // open selmefen file
        int[] objArray = new int[2];
        boolean status = openSelmeFenObject(objArray, file, objectName, 200);

        if (status) {
            // get index map entry
            long[] strBufSize = new long[1];
            long numIdxMaps = HE5Library.SWnentries(objArray[1], SelmeFen5DefConstants.HDFE_NENTIMAP, strBufSize); //index mapping
            if (numIdxMaps > 0) {
                String[] indexDimList = new String[1];
                int[] offset = new int[(int)numIdxMaps];
                long idxmaps = HE5Library.SWinqidxmaps(objArray[1], indexDimList, offset);
                if (idxmaps > 0) {
                    String[] geoDim = new String[(int)idxmaps];
                    String[] dataDim = new String[(int)idxmaps];
                    long[] indexvalues = new long[(int)idxmaps];
                    String[] geoDataDimList = util.getSeparateStrings(indexDimList[0], ',', idxmaps);
                    for (int k = 0; k < idxmaps; k++) {
                        String[] geoD_dataD = util.getSeparateStrings(geoDataDimList[k], '/', 2);
                        geoDim[k] = new String(geoD_dataD[0]);//=AlongTrack
                        dataDim[k] = new String(geoD_dataD[1]);///YDim
                        indexvalues[k] = offset[k];
                    }
                    info.add(geoDim);
                    info.add(dataDim);
                    info.add(indexvalues);
                }
            }
        }

        closeSelmeFenObject(objArray, 200);
        return info;
    }

    /** To get the data field information.
     * @param file The selmefen absolute file path and name.
     * @param fieldName The selmefen object name.
     * @param fieldType The type of the field
     * <ul>
     * <li> Grid has field type = 1
     * <li> Swath has field type=2
     * <li> Geofield is 3.
     * <li> Point field is 4.
     * <li>Zonal Average is 6.
     * </ul>
     * @return A list with the field names, type descriptions, dimension lists, dimension sizes and number types.
     * @throws SelmeFenException
     */
    public List getDataFields(String file, String fieldName, int fieldType) throws SelmeFenException {
        List info = new Vector();
        // open SELMEFEN File
        int[] fileArray = new int[2];
        int type = -1;
        if (fieldType == 2 || fieldType == 3)
            type = 200;
        else if (fieldType == 6)
            type = 500;
        else if (fieldType == 1)
            type = 100;
        else if (fieldType == 4)
            type = 300;
        
        boolean status = openSelmeFenObject(fileArray, file, fieldName, type);
        
        if (status) {
            // get datafield entries
            long numerfields = 0;
            String[] dataFieldList = new String[1];
            
            //Get the number of fields for GEO fields or DATA fields
            numerfields = Math.max(getNumSelmeFenFields(fileArray,file, fieldName, fieldType), 0);
            
            int[] rankfields = new int[(int)numerfields];
            int[] numbertypefields = new int[(int)numerfields];
            
            if (fieldType == 3) {
                numerfields = HE5Library.SWinqgeofields(fileArray[1], dataFieldList, rankfields, numbertypefields);
            }
            else if (fieldType == 2) {
                numerfields = HE5Library.SWinqdatafields(fileArray[1], dataFieldList, rankfields, numbertypefields);
            }
            else if (fieldType == 6) {
                numerfields = HE5Library.ZAinquire(fileArray[1], dataFieldList, rankfields, numbertypefields);
            }
            else if (fieldType == 1) {
                numerfields = HE5Library.GDinqfields(fileArray[1], dataFieldList, rankfields, numbertypefields);
             }

            if (numerfields > 0) {
                Integer[] ranks = new Integer[(int)numerfields];
                Integer[] numberTypeint= new Integer[(int)numerfields];
                String[] numbTypeS = new String[(int)numerfields];
                String[] infoset = new String[(int)numerfields];
                String[] dimsetInt = new String[(int)numerfields];
                Integer[] numberTypes = new Integer[(int)numerfields];

                String[] dataFields = util.getSeparateStrings(dataFieldList[0], ',', numerfields);
                int[] compType = new int[(int)numerfields];
                
                for (int p=0; p<numerfields; p++) {
                    int[] parm=new int[2];//size, {rank, number type}
                    long[] gdims = new long[16];
                    String[] dimStr = new String[1];
                    long[] chunkdims = new long[8];
                    int[] gcompType = new int[1];
                    compType[p] = 0; //no compression
                    String fName = dataFields[p];
                    getSelmeFenFieldCompInfo(fileArray, fName, fieldType, chunkdims, gcompType);
                    compType[p]=gcompType[0];
                    getSelmeFenFieldInfo(fileArray, fName, fieldType, parm, gdims, dimStr);
                    numbTypeS[p] = getDataTypeDescription(parm[1]);
                    
                    numberTypes[p] = new Integer(parm[1]);
                    // char fields are reported with number type 5
                    if (numberTypes[p].intValue() == SelmeFen5DefConstants.HE5T_NATIVE_SCHAR) {
                    	numberTypes[p] = new Integer(SelmeFen5DefConstants.HE5T_NATIVE_UCHAR);
                    }
                    infoset[p] = new String(dimStr[0]);
                    dimsetInt[p] = Integer.toString((int)gdims[0]);
                    for (int j = 1; j < parm[0]; j++) {
                        dimsetInt[p] = dimsetInt[p] + "," + gdims[j];
                    }
                }
           
                info.add(dataFields);
 				info.add(numbTypeS);
                info.add(infoset);
                info.add(dimsetInt);
                info.add(numberTypes);
             }// if(numerfields >0)
        }
        closeSelmeFenObject(fileArray, type);

        return info;
    }

    /**
     * To get the number fields of an selmefen object.
     * @param fileArray The first element is the id of selmefen file and the second element is the id of the attached object.
     * @param file The name of the selmefen file.
     * @param objectName The name of the object, which can be point or Grid etc.
     * @param fieldType Type of the field
     * <ul>
     * <li> Grid has field type = 1
     * <li> Swath has field type=2
     * <li> Geofield is 3.
     * <li> Za field is 6.
     * </ul>
     * @return The number of selmefen fields of the given field type.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.   
     */
    public int getNumSelmeFenFields(int[] fileArray,String file,String objectName ,int fieldType) throws SelmeFenException{

           long[] numOfEnteries = new long[1]; //no of dataset
           long numerfields=-1;
            if(fieldType== 1) {// Grid
                numerfields = HE5Library.GDnentries(fileArray[1], SelmeFen5DefConstants.HDFE_NENTDFLD,numOfEnteries);
            }
            else if(fieldType== 6) {// za
                numerfields = HE5Library.ZAnentries(fileArray[1], SelmeFen5DefConstants.HDFE_NENTDFLD,numOfEnteries);
            }
            else if(fieldType== 2){// Swath
                numerfields = HE5Library.SWnentries(fileArray[1], SelmeFen5DefConstants.HDFE_NENTDFLD,numOfEnteries);
            }
            else if(fieldType== 3){// SWATH special GEO fields
                numerfields = HE5Library.SWnentries(fileArray[1], SelmeFen5DefConstants.HDFE_NENTGFLD,numOfEnteries);//get geofield number
            }
           return (int)numerfields;
}


    /**
     * To get the number of point fields of a level.
     * @param fileArray The first element is the id of selmefen file and the second element is the id of the attached object.
     * @param file The name of the selmefen file.
     * @param objectName The name of the object, which can be point or Grid etc.
     * @param fieldType Type of the field; only point fields (4) are counted.
     * @param level The level index.
     * @return The number of fields of the level.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.   
     */

    public int getNumSelmeFenPointFields(int[] fileArray,String file,String objectName ,int fieldType, int level) throws SelmeFenException {
        int numfields =-1;
        int[] numrank = new int[1];
        String[] fieldlist = new String[1];


            if(fieldType== 4){

                numfields = HE5Library.PTnfields(fileArray[1], level, fieldlist, numrank);
            }

           return  numfields;
}

    public int getNumSelmeFenLevels(int[] fileArray, int fieldType) throws SelmeFenException {
        int numlevels =-1;


            if(fieldType== 4){
                numlevels = HE5Library.PTnlevels(fileArray[1]);

            }

           return  numlevels;
}

    public boolean getSelmeFenLevelName(int[] fileArray, int levelIndex, String[] levelName, int fieldType, int[] count) throws SelmeFenException {

        boolean status=false;
        if(fieldType== 4){
          status=  (HE5Library.PTgetlevelname(fileArray[1], levelIndex, levelName, count));
        }

        return status;
    }

    public int getSelmeFenLevelInfo(int[] fileArray, int levelIndex, int fieldType, String[] fieldlist, int[] ranks, int[] nt) throws SelmeFenException {
        int returnValue = -1;

        if(fieldType == 4) {

            returnValue=HE5Library.PTlevelinfo(fileArray[1], levelIndex, fieldlist, ranks, nt);

        }
        return returnValue;

    }

    
    /**
     * To get the field list.
     * @param fileArray The first element is the id of selmefen file and the second element is the id of the attached object.
     * @param file The name of the selmefen file.
     * @param objectName The name of the object, which can be point or Grid etc.
     * @param fieldType Type of the field
     * <ul>
     * <li> Grid has field type = 1
     * <li> Swath has field type=2
     * <li> Geofield is 3.
     * <li> Za field is 6.
     * </ul>
     * @param strSize The size of the string list where the first element of the list is the dataset list.
     * @return The data field list.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.
     */
    public String getSelmeFenFieldList(int[] fileArray, String file, String objectName, int fieldType, int strSize) throws SelmeFenException{
        
        String gdDataFieldlist = null;
        
        long numerfields = -1;
        int[] buffSize= new int[strSize];
        String[] dataFieldList = new String[1];
        if(fieldType == 1){// Grid
            numerfields = HE5Library.GDinqfields(fileArray[1], dataFieldList, null, buffSize);
            if ((numerfields > 0) && (strSize > 0)){
                gdDataFieldlist = new String(dataFieldList[0]);
            }
        }else if(fieldType == 6){// za
            numerfields = HE5Library.ZAinquire(fileArray[1], dataFieldList, null, buffSize);
            if ((numerfields > 0) && (strSize > 0)){
                gdDataFieldlist = new String(dataFieldList[0]);
            }

        }else if(fieldType == 2){// Swath
            numerfields = HE5Library.SWinqdatafields(fileArray[1], dataFieldList, null, buffSize);
            if ((numerfields > 0) && (strSize > 0)){
                gdDataFieldlist = new String(dataFieldList[0]);
            }

        }else if(fieldType==3){// SWATH special GEO fields
            numerfields = HE5Library.SWinqgeofields(fileArray[1], dataFieldList, null, buffSize);
            if ((numerfields > 0) && (strSize > 0)){
                gdDataFieldlist = new String(dataFieldList[0]);
            }
        }

        return gdDataFieldlist;
    }


     /**
     * It can be used as general utility method to get field various kind of field information.
     * @param fileArray The first element is the id of selmefen file and the second element is the id of the attached object.
     * @param fieldName The name of the field.
     * @param fieldType The type of the field.
     * <ul>
     * <li> Grid has field type = 1
     * <li> Swath has field type=2
     * <li> Geofield is 3.
     * <li> Za field is 6.
     * </ul>
     * @param parm The parm contains the field rank and type information.
     * @param dimlist The dimension sizes of the field.
     * @param dimNames The dimension list of the field.
     * @return It returns true if the field information is read successfully otherwise it will return false.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.
     */
    public boolean getSelmeFenFieldInfo(int[] fileArray,String fieldName, int fieldType,int[] parm,long[] dimlist,String[] dimNames) throws SelmeFenException {
    boolean status = false;
    
    String[] txt =new String[1];
    if(fieldType==1){ // Grid
            status = HE5Library.GDfieldinfo(fileArray[1], fieldName, parm, dimlist, dimNames, txt);
    }else if(fieldType== 6){ // za
            status = HE5Library.ZAinfo(fileArray[1], fieldName, parm, dimlist, dimNames, txt);
    }
    else if(fieldType== 2){ // Swath data field
            status = HE5Library.SWfieldinfo(fileArray[1], fieldName, parm, dimlist, dimNames, txt);
    }
    else if(fieldType==3){ // SWATH special GEO fields
            status = HE5Library.SWfieldinfo(fileArray[1], fieldName, parm, dimlist, dimNames, txt);
    }
    return status;
    }


    /**
     * To get the data field compression information.
     * @param fileArray The first element is the id of selmefen file and the second element is the id of the attached object.
     * @param fieldName The name of the field.
     * @param fieldType The type of the field.
     * <ul>
     * <li> Grid has field type = 1
     * <li> Swath has field type=2
     * <li> Geofield is 3.
     * <li> Za field is 6.
     * </ul>
     * @param chunkdims Receives the chunk dimensions of the field.
     * @param gcompType The gcompType holds compression type information.
     * @return It returns true if the compression information is returned successfully otherwise it will return false.
     * @throws exception
     *             If file is not open or the corresponding structure where the dimension is defined is not defined or the selmefen library is not installed.
     */

    public boolean getSelmeFenFieldCompInfo(int[] fileArray,String fieldName,int fieldType,long[] chunkdims,int[] gcompType) throws SelmeFenException {
            boolean status = false;
            int[] crank = new int[1];
            int[] compType = new int[1];
            int[] cparm = new int[32];
            long[] chunks = new long[8];
            int rank=1;
            for(int j=0;j<32;j++) cparm[j]=0;//default
            compType[0]=0; // nocompression

            if (fieldType==1) {//compression for GRID fields
                HE5Library.GDchunkinfo(fileArray[1], fieldName, crank, chunks);
                rank=crank[0];
                status = HE5Library.GDcompinfo(fileArray[1], fieldName, compType, cparm);
            }
            else if(fieldType==6){//compression for ZONALAVERAGE fields
                HE5Library.ZAchunkinfo(fileArray[1], fieldName, crank, chunks);
                rank=crank[0];
                status = HE5Library.ZAcompinfo(fileArray[1], fieldName, compType, cparm);
            }
            else if (fieldType==2) { //compression for Swath
                HE5Library.SWchunkinfo(fileArray[1], fieldName, crank, chunks);
                rank=crank[0];
                status = HE5Library.SWcompinfo(fileArray[1], fieldName, compType, cparm);
            }
            else if(fieldType==3){ // SWATH special GEO fields
                HE5Library.SWchunkinfo(fileArray[1], fieldName, crank, chunks);
                rank=crank[0];
                status = HE5Library.SWcompinfo(fileArray[1], fieldName, compType, cparm);
            }

            gcompType[0]=compType[0];
            // copy only the chunk dimensions that exist for this rank
            chunkdims[0]= chunks[0];
            chunkdims[1]= chunks[1];
            if(rank>2) chunkdims[2]= chunks[2];
            if(rank>3) chunkdims[3]= chunks[3];
            if(rank>4) chunkdims[4]= chunks[4];
            if(rank>5) chunkdims[5]= chunks[5];

        return status;
    }


    /** This method can be used to open an selmefen object, where it is possible to open selmefen object, only one of Grid, Swath, Point and Za.
     *  @param objArray It holds the id of two selmefen objects.
     *  @param file The name of the selmefen absolute path and name.
     *  @param fieldName The object name.
     *  @param objectType The type of the SELMEFEN file where values are :
     * <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @return It returns true if the file is opened successfuly otherwise it will return false.
     * @throws SelmeFenException
     */
    public boolean openSelmeFenObject(int[] objArray, String file, String fieldName, int objectType) throws SelmeFenException {
        boolean status;
        objArray[1] =-1;
        objArray[0] =-1;
        if(objectType == 200) // Swath
            objArray[0] = HE5Library.SWopen(file, HDF5Constants.H5F_ACC_RDWR);
        else if(objectType == 500) // Za
            objArray[0] = HE5Library.ZAopen(file, HDF5Constants.H5F_ACC_RDWR);
        else if(objectType==100) // Grid
            objArray[0] = HE5Library.GDopen(file, HDF5Constants.H5F_ACC_RDWR);
        else if(objectType==300) // Point
            objArray[0] = HE5Library.PTopen( file, HDF5Constants.H5F_ACC_RDWR);

        if(objArray[0] !=-1) {
            status=true;
            if(objectType == 200) // Swath
                objArray[1] = HE5Library.SWattach(objArray[0], fieldName);
            else if(objectType == 500) // Za
                objArray[1] = HE5Library.ZAattach(objArray[0], fieldName);
            else if(objectType == 100) // Grid
                objArray[1] = HE5Library.GDattach(objArray[0], fieldName);
            else if(objectType == 300) // Point
                objArray[1] = HE5Library.PTattach(objArray[0], fieldName);
        }
        else status=false;

        if(objArray[1] !=-1) {
            status=true;
        }
        else status=false;
        
        
        return status;
    }

    /**
     * 
     * @param fileArray
     * @param file
     * @return
     * @throws SelmeFenException
     */
    public boolean openSelmeFenFile(int[] fileArray, String file) throws SelmeFenException {
           boolean status;
           fileArray[0] = HE5Library.SWopen(file, HDF5Constants.H5F_ACC_RDWR);
           if(fileArray[0] !=-1) {
               status=true;
           }
           else status=false;
           return status;
   }


    /** This is to define  projection  for grid
     * @param id Id of grid object.
     * @param projcode Projection code, UTM zone number and spherecode
     * @param projparm Vector of projection parameters
     * @throws exception
     *             If this selmefen library is not installed.   
     */
   public boolean GDdefProjection(int id, int[] projcode, double[] projparm) throws SelmeFenException {
        boolean status;
        status = HE5Library.GDdefproj(id,projcode[0],projcode[1],projcode[2],projparm);
        return status;
   }


    /** this is to define dimension groups of grid file
     * @param id Grid id
     * @param dimname Name of the dimension
     * @param dim Size of the dimension
     * @throws exception
     *             If this selmefen library is not installed.   
     */

   public boolean GDdefDimension(int id, String dimname, int dim) throws SelmeFenException {
        boolean status;

        status=HE5Library.GDdefdim(id, dimname, dim);
        return status;
   }


     /**
      * This is to create dimensions.
      * @param id Swath id
      * @param dimname Name of the dimension
      * @param dim Size of the dimension
      * @return
      * @throws SelmeFenException
      */
   public boolean SWdefDimension(int id, String dimname, int dim) throws SelmeFenException {
        boolean status;
        status = HE5Library.SWdefdim(id, dimname, dim);
        return status;
   }

    /** this is to create dimensions
     * @param id Za id
     * @param dimname Name of the dimension
     * @param dim Size of the dimension
     * @return
     * @throws exception
     *             If this selmefen library is not installed.   
     */

    public boolean ZAdefDimension(int id, String dimname, int dim) throws SelmeFenException {
        boolean status;
        status = HE5Library.ZAdefdim(id, dimname, dim);
        return status;
    }


    /** this is defin dimension mapping
     * @param id id of swath
     * @param geodim Name of geoloaction dimension
     * @param datadim Name of data dimension
     * @param offset Offset
     * @param inc Increment
     * @return
     * @throws exception
     *             If this selmefen library is not installed.   
     */

   public boolean SWdefDimMap(int id, String geodim, String datadim, int offset, int inc) throws SelmeFenException {
     boolean status;

      status = HE5Library.SWdefdimmap(id, geodim, datadim, offset, inc);
      return status;
   }


   public boolean defIndexMap(int id, String geodim, String datadim, long[] indexmap) throws SelmeFenException {
     boolean status;

      status = HE5Library.SWdefidxmap(id, geodim, datadim, indexmap);
      return status;
   }

  /**
   * This method can be used to create grid data field.
   * @param gridid Grid id
   * @param fieldname Name of the data field where the name with values .geo,.cnf,.val or .pol are reserved for internal processing. 
   * @param dimlist Dimension list, name separated by comma, like XDim,YDim or dimension name.
   * @param maxdimlist List of max dimensions on data field; it is not used.
   * @param my_num_type Number type of data field.
   * @param merg  Merge code used for compression or storage.
   * @return
   * @throws exception
   *             If this selmefen library is not installed.   
   */
  public boolean createGridDataField(int gridid, String fieldname, String dimlist, String maxdimlist, int my_num_type, int merg) throws SelmeFenException {

     boolean status;
     status = HE5Library.GDdefdatafield(gridid, fieldname, dimlist, null, my_num_type, merg );
     return status;
  }


   public boolean createSwathDataField(int swathid, String fieldname, String dimlist, String maxdimlist, int my_num_type, int merg) throws SelmeFenException {
     boolean status;

    status = HE5Library.SWdefdatafield(swathid,fieldname,dimlist,null,my_num_type,merg);
     return status;
  }

  public boolean createZaDataField(int zaid, String fieldname, String dimlist, String maxdimlist, int my_num_type, int merg) throws SelmeFenException {
     boolean status;

    status = HE5Library.ZAdefdatafield(zaid,fieldname,dimlist,null,my_num_type,merg);
     return status;
  }

   public boolean createSwathGeoDataField(int swathid, String gdfieldname, String geodimlist, String maxdimlist, int my_num_type, int merg) throws SelmeFenException {

     boolean status;

    status = HE5Library.SWdefgeofield(swathid, gdfieldname,geodimlist, maxdimlist, my_num_type, merg );
     return status;
  }


    /** This method can be used to create an selmefen swath object.
     * @param fileArray The first element is file id and second is swath object id.
     * @param file The name of the file where the swath will be created.
     * @param swathname The name of the swath.
     * @return It returns true if the swath is created successfuly otherwise it will return false.
     * @throws SelmeFenException
     */
   public boolean createSelmeFenSwath(int[] fileArray,String file, String swathname) throws SelmeFenException {
          boolean status;

          if(fileArray[0]==0){
              fileArray[0] = HE5Library.SWopen(file, HDF5Constants.H5F_ACC_TRUNC);
          }
         fileArray[1] = HE5Library.SWcreate(fileArray[0],swathname);

          if(fileArray[0] !=-1 && fileArray[1] !=-1) {
              status=true;
          }
          else
            status = false;
          return status;
     }

    /** this is to create zonalaverage struct
     * @param fileArray The first element is file id and second is za object id.
     * @param file The name of the file where the za will be created.
     * @param zaname the name of zonalaverage
     * @return
     * @throws exception
     *             If this selmefen library is not installed.   
     */
    public boolean createSelmeFenZa(int[] fileArray,String file, String zaname) throws SelmeFenException {
         boolean status;
        if(fileArray[0]==0) fileArray[0] = HE5Library.ZAopen(file, HDF5Constants.H5F_ACC_TRUNC);
         fileArray[1] = HE5Library.ZAcreate(fileArray[0],zaname);

         if(fileArray[0] !=-1 && fileArray[1] !=-1) {
              status=true;
          }
          else status = false;
          return status;
     }

    public boolean createSelmeFenGrid(int[] gridArray, String file, String gridname, long xdim, long ydim, double[] xconspoint, double[] yconspoint) throws SelmeFenException {
         boolean status=false;
	 
         
	// open the file only for the first grid created
	 if(!old_fileName.equals(file)) {
	     flagset = 0;
	 }
	 
	 if(gridArray[0]==0){
         	if(flagset==0){	//if this is true then its first grid created
			gridArray[0] = HE5Library.GDopen(file, HDF5Constants.H5F_ACC_TRUNC);
			flagset = 1;
			old_fileName = file;
		}
		else if(flagset==1){	//this is true if file is opened already for 
					//Grid creation
			gridArray[0] = HE5Library.GDopen(file, HDF5Constants.H5F_ACC_RDWR);
		}
	 }
         
         gridArray[1] = HE5Library.GDcreate(gridArray[0],gridname, xdim, ydim,xconspoint,yconspoint);
          if(gridArray[0] !=-1 && gridArray[1] !=-1) {
              status=true;}
          else  status=false;
          return status;
  }

 
 public int createSelmeFenFile(String file) throws SelmeFenException {
         int fileid = -1;

         fileid = HE5Library.GDopen(file, HDF5Constants.H5F_ACC_TRUNC);
	 HE5Library.GDclose(fileid);		// close this basic file
         fileid = HE5Library.GDopen(file, HDF5Constants.H5F_ACC_RDWR);
         return fileid;
}

    /**
     * This method can be used to get selmefen field data.
     * @param objectId The id of the object selected.
     * @param dataName
     * @param start
     * @param stride
     * @param edge
     * @param buffer
     * @param objectType The type of the object.
     * @throws SelmeFenException If the field data cannot be read.
     */
   public void getSelmeFenFieldData(
           int objectId,
           String dataName,
           long[] start,
           long[] stride,
           long[] edge,
           Object buffer,
           int objectType) throws SelmeFenException {

        boolean status = false;

       if(objectType == 200)
           status = HE5Library.SWreadfield(objectId, dataName, start, stride, edge, buffer);
       else if(objectType == 500)
           status = HE5Library.ZAread(objectId, dataName, start, stride, edge, buffer);
       else if(objectType == 100)
           status = HE5Library.GDreadfield(objectId, dataName, start, stride, edge, buffer);
       
       if (!status) {
           throw new SelmeFenException("Unable to read field data");
       }

    }


    /**
     * This method can be used to write the object field data to the file.
     * @param objectId The id of the object selected.
     * @param objectName The name of the data field.
     * @param start
     * @param stride
     * @param edge
     * @param buffer The data to write.
     * @param objectType The type of the object,where the possible choices are: 
     *            <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @return It returns true if the writting to the selmefen file was successfull.
     * @throws SelmeFenException If the field data cannot be written.
     */
    public boolean writeSelmeFenFieldData(
            int objectId,
            String objectName,
            long[] start,
            long[] stride,
            long[] edge,
            Object buffer,
            int objectType) throws SelmeFenException {

        boolean status = false;
        
        if(objectType == 200)
            status = HE5Library.SWwritefield(objectId, objectName, start, stride, edge, buffer);
        else if(objectType == 500)
            status = HE5Library.ZAwrite(objectId, objectName, start, stride, edge, buffer);
        else if(objectType == 100)
            status = HE5Library.GDwritefield( objectId, objectName, start, stride, edge, buffer);

        if (!status){
        	throw new SelmeFenException("Unable to write field data");
        }

        return status;

    }

    /** This method can be used to close an selmefen object.
     * @param objArray It contain the id of an existing selmefen objects; both are set to -1 once closed.
     * @param objectType The type of the object where the possible values are as follows:
     *             <ul>
     *            <li>HEConstants.GRID: The SELMEFEN object type is Grid.
     *            <li>HEConstants.SWATH: The SELMEFEN object type is Swath.
     *            <li>HEConstants.POINT: The SELMEFEN object type is Point.
     *            <li>HEConstants.ZONALAVERAGE: The SELMEFEN object type is Zonal Average.
     *            </ul> 
     * @throws SelmeFenException
     */
    public void closeSelmeFenObject(int[] objArray, int objectType) throws SelmeFenException {
        if(objectType==200) { // Swath
            HE5Library.SWdetach(objArray[1]);
            HE5Library.SWclose(objArray[0]);
        }
        else if(objectType==500) { // ZA
            HE5Library.ZAdetach(objArray[1]);
            HE5Library.ZAclose(objArray[0]);
        }
        else if(objectType==100) { // GRID
            HE5Library.GDdetach(objArray[1]);
            HE5Library.GDclose(objArray[0]);
        }
        else if(objectType==300) {// Point
            HE5Library.PTdetach(objArray[1]);
            HE5Library.PTclose(objArray[0]);
        }
        objArray[0] = objArray[1] = -1;

    }


    /**
     * This method can be used to close an open selmefen file.
     * @param fileArray An element of the array contains an id of selmefen file.
     * @throws exception
     *             If file does not exist or the library is inot installed.   
     */
    public void closeSelmeFenFile(int[] fileArray) throws SelmeFenException {
        HE5Library.SWclose(fileArray[0]);
   }




    /**
     * To detatch swath,za,point or grid
     * @param objArray It contains the ids of the selmefen objects.
     * @param objectType The type of the object, which can a swath, point, za or grid.
     * @throws SelmeFenException
     */
    public void detachSelmeFenObject(int[] objArray, int objectType) throws SelmeFenException {
        if(objectType==200) {// Swath
            HE5Library.SWdetach(objArray[1]);
        }
        else if(objectType==500) { // ZA
            HE5Library.ZAdetach(objArray[1]);
         }
        else if(objectType==100) { // GRID
            HE5Library.GDdetach(objArray[1]);
        }
        else if(objectType==300) {
            HE5Library.PTdetach(objArray[1]);

        }

    }

    // This method can be used to convert selmefen data type to hdf5 data type.
    private int getDataType(String typeName) {
    	if (typeName.equals("8-bit unsigned character")) {
            return HDF5Constants.H5T_NATIVE_UCHAR;
        }
        else if (typeName.equals("8-bit character")) {
            return HDF5Constants.H5T_NATIVE_UCHAR;
        }
        else if (typeName.equals("8-bit unsigned integer")) {
            return HDF5Constants.H5T_SGN_NONE;
        }
        else if (typeName.equals("16-bit unsigned integer")) {
            return HDF5Constants.H5T_SGN_NONE;
        }
        else if (typeName.equals("16-bit integer")) {
            return HDF5Constants.H5T_NATIVE_INT16;
        }
        else if (typeName.equals("32-bit unsigned integer")) {
            return HDF5Constants.H5T_SGN_NONE;
        }
        else if (typeName.equals("32-bit integer")) {
            return HDF5Constants.H5T_NATIVE_INT;
        }
        else if (typeName.equals("64-bit unsigned integer")) {
            return HDF5Constants.H5T_SGN_NONE;
        }
        else if (typeName.equals("64-bit integer")) {
            return HDF5Constants.H5T_NATIVE_INT64;
        }
        else if (typeName.equals("32-bit floating-point")) {
            return HDF5Constants.H5T_NATIVE_FLOAT;
        }
        else if (typeName.equals("64-bit floating-point")) {
            return HDF5Constants.H5T_NATIVE_DOUBLE;
        }
        else if (typeName.startsWith("String")) {
            return HDF5Constants.H5T_NATIVE_CHAR;
        }
        else return HDF5Constants.H5T_INTEGER;
    }

    private String getDataTypeDescription(int num_type) {
 String description;
description = "Unknown";

switch (num_type){
	case SelmeFen5DefConstants.HE5T_NATIVE_INT:
	description = "Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UINT:
	description = "Unsigned Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_SHORT:
	description = "Short Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_USHORT:
	description = "Unsigned Short Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_SCHAR:
	description = "Short Char";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UCHAR:
	description = "Unsigned Char";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_LONG:
	description = "Long";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_ULONG:
	description = "Unsigned Long";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_LLONG:
	description = "Long Long";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_ULLONG:
	description = "Unsigned Long Long";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_FLOAT:
	description = "Float";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE:
	description = "Double";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_LDOUBLE:
	description = "Long Double";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_INT8:
	description = "8-bit Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UINT8:
	description = "8-bit Unsigned Integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_INT16:
	description = "16-bit integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UINT16:
	description = "16-bit unsigned integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_INT32:
	description = "32-bit integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UINT32:
	description = "32-bit unsigned integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_INT64:
	description = "64-bit integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_UINT64:
	description = "64-bit unsigned integer";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_B8:
	description = "8-bit";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_B16:
	description = "16-bit";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_B32:
	description = "32-bit";
	break;
	case SelmeFen5DefConstants.HE5T_NATIVE_B64:
	description = "64-bit";
	break;
case SelmeFen5DefConstants.HE5T_NATIVE_CHAR:
	description = "String";
	break;
    case SelmeFen5DefConstants.HE5T_NATIVE_STRING:
	description = "String";
	break;
	default:
	break;
}
       return description;
 
   }
    
    /**
     * This helper method maps an selmefen number type to an HDF5 datatype.
     * @param type The selmefen number type.
     * @param size The string size for string types.
     * @return The matching datatype.
     */
    private Datatype getDataType(int type, int size) {
        Datatype tid = new H5Datatype(0, size, Datatype.NATIVE, Datatype.NATIVE);
       
        switch (type)
        {
            // Signed integer numbers
            case SelmeFen5DefConstants.HE5T_NATIVE_INT:
            case SelmeFen5DefConstants.HE5T_NATIVE_SHORT:
            case SelmeFen5DefConstants.HE5T_NATIVE_LONG:
            case SelmeFen5DefConstants.HE5T_NATIVE_LLONG:
            case SelmeFen5DefConstants.HE5T_NATIVE_INT8:
            case SelmeFen5DefConstants.HE5T_NATIVE_INT16:
            case SelmeFen5DefConstants.HE5T_NATIVE_INT32:
            case SelmeFen5DefConstants.HE5T_NATIVE_INT64:
            case SelmeFen5DefConstants.HE5T_STD_I8BE:
            case SelmeFen5DefConstants.HE5T_STD_I8LE:
            case SelmeFen5DefConstants.HE5T_STD_I16BE:
            case SelmeFen5DefConstants.HE5T_STD_I16LE:
            case SelmeFen5DefConstants.HE5T_STD_I32BE:
            case SelmeFen5DefConstants.HE5T_STD_I32LE:
            case SelmeFen5DefConstants.HE5T_STD_I64BE:
            case SelmeFen5DefConstants.HE5T_STD_I64LE: {
                try {
                    int numSize = HE5Utilities.getHE5DataSize(type);
                    tid = new H5Datatype(Datatype.CLASS_INTEGER, numSize, Datatype.NATIVE, Datatype.NATIVE);
                }
                catch (SelmeFenException ex) {}
            } break;
            
            
            // Unsigned integer numbers
            case SelmeFen5DefConstants.HE5T_NATIVE_UINT:
            case SelmeFen5DefConstants.HE5T_NATIVE_USHORT:
            case SelmeFen5DefConstants.HE5T_NATIVE_ULONG:
            case SelmeFen5DefConstants.HE5T_NATIVE_ULLONG:
            case SelmeFen5DefConstants.HE5T_NATIVE_UINT8:
            case SelmeFen5DefConstants.HE5T_NATIVE_UINT16:
            case SelmeFen5DefConstants.HE5T_NATIVE_UINT32:
            case SelmeFen5DefConstants.HE5T_NATIVE_UINT64:
            case SelmeFen5DefConstants.HE5T_STD_U8BE:
            case SelmeFen5DefConstants.HE5T_STD_U8LE:
            case SelmeFen5DefConstants.HE5T_STD_U16BE:
            case SelmeFen5DefConstants.HE5T_STD_U16LE:
            case SelmeFen5DefConstants.HE5T_STD_U32BE:
            case SelmeFen5DefConstants.HE5T_STD_U32LE:
            case SelmeFen5DefConstants.HE5T_STD_U64BE:
            case SelmeFen5DefConstants.HE5T_STD_U64LE: {
                try {
                    int numSize = HE5Utilities.getHE5DataSize(type);
                    tid = new H5Datatype(Datatype.CLASS_INTEGER, numSize, Datatype.NATIVE, Datatype.SIGN_NONE);
                }
                catch (SelmeFenException ex) {}
            } break;
            
            // chars
            case SelmeFen5DefConstants.HE5T_NATIVE_SCHAR:
            case SelmeFen5DefConstants.HE5T_NATIVE_UCHAR: {
                try {
                    int numSize = HE5Utilities.getHE5DataSize(type);
                    tid = new H5Datatype(Datatype.CLASS_INTEGER, numSize, Datatype.NATIVE, Datatype.NATIVE);
                }
                catch (SelmeFenException ex) {}
            } break;
            
            // Float, Double or Long Double numbers
            case SelmeFen5DefConstants.HE5T_NATIVE_FLOAT:
            case SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE:
            case SelmeFen5DefConstants.HE5T_NATIVE_LDOUBLE:
            case SelmeFen5DefConstants.HE5T_IEEE_F32BE:
            case SelmeFen5DefConstants.HE5T_IEEE_F32LE:
            case SelmeFen5DefConstants.HE5T_IEEE_F64BE:
            case SelmeFen5DefConstants.HE5T_IEEE_F64LE: {
                try {
                    int numSize = HE5Utilities.getHE5DataSize(type);
                    tid = new H5Datatype(Datatype.CLASS_FLOAT, numSize, Datatype.NATIVE, Datatype.NATIVE);
                }
                catch (SelmeFenException ex) {}
            } break;
            
            // bit fields
            case SelmeFen5DefConstants.HE5T_NATIVE_B8:
            case SelmeFen5DefConstants.HE5T_NATIVE_B16:
            case SelmeFen5DefConstants.HE5T_NATIVE_B32:
            case SelmeFen5DefConstants.HE5T_NATIVE_B64:
            case SelmeFen5DefConstants.HE5T_STD_B8BE:
            case SelmeFen5DefConstants.HE5T_STD_B8LE:
            case SelmeFen5DefConstants.HE5T_STD_B16BE:
            case SelmeFen5DefConstants.HE5T_STD_B16LE:
            case SelmeFen5DefConstants.HE5T_STD_B32BE:
            case SelmeFen5DefConstants.HE5T_STD_B32LE:
            case SelmeFen5DefConstants.HE5T_STD_B64BE:
            case SelmeFen5DefConstants.HE5T_STD_B64LE: {
                try {
                    int numSize = HE5Utilities.getHE5DataSize(type);
                    tid = new H5Datatype(Datatype.CLASS_BITFIELD, numSize, Datatype.NATIVE, Datatype.NATIVE);
                }
                catch (SelmeFenException ex) {}
            } break;
            
            // strings
            case SelmeFen5DefConstants.HE5T_NATIVE_CHAR:
            case SelmeFen5DefConstants.HE5T_NATIVE_STRING: {
                tid = new H5Datatype(Datatype.CLASS_STRING, size, Datatype.NATIVE, Datatype.NATIVE);
            } break;
            
            // default dataype
            default:
              break;
        }

        return tid;
    }

   /**
    * Returns the number of buffer elements an attribute needs, or -1 if the
    * sizes reported for it do not fit in a Java array.
    */
   private static int attributeBufferSize(long[] attrinfo) {
       long count = attrinfo[1];
       if (count < 0 || attrinfo[2] < 0) return -1;
       if (attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_CHAR || attrinfo[0] == SelmeFen5DefConstants.HE5T_NATIVE_STRING) {
           if (attrinfo[2] != 0 && count > Integer.MAX_VALUE / attrinfo[2]) return -1;
           count = count * attrinfo[2];
       }
       if (count > Integer.MAX_VALUE || attrinfo[2] > Integer.MAX_VALUE) return -1;
       return (int)count;
   }

   /**
    *  Allocate a buffer with enough space to store data of the given type.
    *
    * @param bufType the selmefen number type of the data
    * @param bufSize the number of elements
    * @return the buffer for data or null
    */
   public Object allocateBuffer(int bufType, int bufSize)
   {      
       Object buf = null;
       switch (bufType)
       {
         case SelmeFen5DefConstants.HE5T_NATIVE_INT: //= 0,//signed integer
         case SelmeFen5DefConstants.HE5T_NATIVE_UINT: //= 1,//unsigned integer
         case SelmeFen5DefConstants.HE5T_NATIVE_SHORT: //= 2,//short
         case SelmeFen5DefConstants.HE5T_NATIVE_USHORT: //= 3,//unsigned short
         case SelmeFen5DefConstants.HE5T_NATIVE_SCHAR: //= 4,//short char
         case SelmeFen5DefConstants.HE5T_NATIVE_INT8: //= 13,// enum byte
         case SelmeFen5DefConstants.HE5T_NATIVE_UINT8: //= 14, // enum byte UNISGNED
         case SelmeFen5DefConstants.HE5T_NATIVE_INT16: //= 15,// enum byte
         case SelmeFen5DefConstants.HE5T_NATIVE_UINT16: //= 16, // enum byte UNISGNED
         case SelmeFen5DefConstants.HE5T_NATIVE_INT32: //= 17,// enum byte
         case SelmeFen5DefConstants.HE5T_NATIVE_UINT32: //= 18, // enum byte UNISGNED
         case SelmeFen5DefConstants.HE5T_NATIVE_INT64: //= 19,// enum byte
         case SelmeFen5DefConstants.HE5T_NATIVE_UINT64: //= 20,//enum byte UNISGNED
              buf = new int[bufSize];
              break;   
           
         case SelmeFen5DefConstants.HE5T_NATIVE_UCHAR: //= 5,//unsigned char
              buf = new byte[bufSize];
              break;
              
         case SelmeFen5DefConstants.HE5T_NATIVE_CHAR: //= 56,//String, as short char
         case SelmeFen5DefConstants.HE5T_NATIVE_STRING: //= 57,//String, as unsigned char 
        	 	  buf = new byte[bufSize];
        	  	  break;
            
         case SelmeFen5DefConstants.HE5T_NATIVE_LONG:  //= 6,//long
         case SelmeFen5DefConstants.HE5T_NATIVE_ULONG:  //= 7,//unsigned long
         case SelmeFen5DefConstants.HE5T_NATIVE_LLONG:   //= 8,//long long
         case SelmeFen5DefConstants.HE5T_NATIVE_ULLONG:   //= 9,//unsigned long long
              buf = new long[bufSize];
              break;   
              
           // floats or doubles            
         case SelmeFen5DefConstants.HE5T_NATIVE_FLOAT: //= 10, //single float
              buf = new float[bufSize];
              break;   
              
         case SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE:  //= 11, // double float
         case SelmeFen5DefConstants.HE5T_NATIVE_LDOUBLE:  //= 12, // longdouble 
              buf = new double[bufSize];
              break;   
              
            default: break;
       }
       
       return buf;
    } /* allocateBuffer*/
      
   
    
} // End of class
