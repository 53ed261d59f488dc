package selmefen.hdfeoslib.selmefen2;

/**
 Interface for HDF-EOS2's C-definitions.
*/

public interface SelmeFen2DefConstants {
    //C-definitions of constants 
    int HDFE_MAXMEMBUF = 1048576; //  maximum memory buffer size 
    int HDFE_NAMBUFSIZE = 32000; //  name buffer size 
    int HDFE_DIMBUFSIZE = 64000; //  maximum string buffer size 
    int HDFE_NOMERGE = 0; //  Don't merge SDs w/ new dims 
    int HDFE_AUTOMERGE = 1; //  Merge SDs w/ new dims 
    /**
     * Option values for the `option` argument of SWnentries and GDnentries. Each picks which kind
     * of entry is counted.
     */
    int HDFE_NENTDIM = 0; //  get # of dimensions 
    int HDFE_NENTMAP = 1; //  get # of dimension maps 
    int HDFE_NENTIMAP = 2; //  get # of dimension index map 
    int HDFE_NENTGFLD = 3; //  get # of geolocation field 
    int HDFE_NENTDFLD = 4; //  get # of data field 
    /**
     * Projection codes for projCode-style arguments such as GDij2ll and GDll2ij. The numbering is
     * sequential from 0 to 30, then jumps to 99 for GCTP_ISINUS.
     */
    int GCTP_GEO = 0;
    int GCTP_UTM = 1;
    int GCTP_SPCS = 2;
    int GCTP_ALBERS = 3;
    int GCTP_LAMCC = 4;
    int GCTP_MERCAT = 5;
    int GCTP_PS = 6;
    int GCTP_POLYC = 7;
    int GCTP_EQUIDC = 8;
    int GCTP_TM = 9;
    int GCTP_STEREO = 10;
    int GCTP_LAMAZ = 11;
    int GCTP_AZMEQD = 12;
    int GCTP_GNOMON = 13;
    int GCTP_ORTHO = 14;
    int GCTP_GVNSP = 15;
    int GCTP_SNSOID = 16;
    int GCTP_EQRECT = 17;
    int GCTP_MILLER = 18;
    int GCTP_VGRINT = 19;
    int GCTP_HOM = 20;
    int GCTP_ROBIN = 21;
    int GCTP_SOM = 22;
    int GCTP_ALASKA = 23;
    int GCTP_GOOD = 24;
    int GCTP_MOLL = 25;
    int GCTP_IMOLL = 26;
    int GCTP_HAMMER = 27;
    int GCTP_WAGIV = 28;
    int GCTP_WAGVII = 29;
    int GCTP_OBLEQA = 30;
    int GCTP_ISINUS = 99;
    //Compression schemes 
    int HDFE_COMP_NONE = 0;
    int HDFE_COMP_RLE = 1;
    int HDFE_COMP_NBIT = 2;
    int HDFE_COMP_SKPHUFF = 3;
    int HDFE_COMP_DEFLATE = 4;
    int HDFE_NOTILE = 0;
    int HDFE_TILE = 1;
    //Grid/Pixel Registration methods 
    int HDFE_MIDPOINT = 0;
    int HDFE_ENDPOINT = 1;
    int HDFE_ANYPOINT = 2;
    //Origin of geographic mapping 
    int HDFE_INTERNAL = 0; //HDF dimension order  
    int HDFE_EXTERNAL = 1; // User specified using GDorigininfo 
    //preceeding subset length 
    int HDFE_NOPREVSUB = -1;
    //grid origin 
    int HDFE_GD_UL = 0;
    int HDFE_GD_UR = 1;
    int HDFE_GD_LL = 2;
    int HDFE_GD_LR = 3;
    //Pixel Registration in Grid 
    int HDFE_CENTER = 0;	//Center of pixel 
    int HDFE_CORNER = 1;	 //Corner of pixel 
    //unit conversion filters 
    int HDFE_RAD_DEG = 0;	 //Radian to Decimal Degree 
    int HDFE_DEG_RAD = 1;	 //Decimal Degree to Radian 
    int HDFE_DMS_DEG = 2;	 //Deg,Min,Sec(DMS) to Decimal Degree 
    int HDFE_DEG_DMS = 3;	 //Decimal Degree to Deg,Min,Sec(DMS) 
    int HDFE_RAD_DMS = 4;	 //Radian to DMS 
    int HDFE_DMS_RAD = 5;	 //DMS to Radian 
}
