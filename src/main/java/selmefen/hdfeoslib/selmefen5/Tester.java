package selmefen.hdfeoslib.selmefen5;

public class Tester {

    private SelmeFen5Library HE5Library;

    public Tester()   {

        int fileID = -1, swathID = -1;
        try    {

            System.out.println( "In Tester()..." );

            // Every call below goes through this one library instance.
            HE5Library = new SelmeFen5Library();


            /*************************************
             * create and open the swath file
             * ***********************************/
            fileID = HE5Library.SWopen("c:\\SimpleSwath.h5", 2 );
            swathID = HE5Library.SWcreate( fileID, "SIMPLE" );

            /********************************************
             * define the three dimensions of the swath
             * ******************************************/
            HE5Library.SWdefdim( swathID, "DataTrack", 10 );
            HE5Library.SWdefdim( swathID, "DataXtrack", 4 );
            HE5Library.SWdefdim( swathID, "GeoTrack", 5 );

            /********************************************
             * define the data fields
             * ******************************************/
            String fieldlist = "DataTrack,DataXtrack,GeoTrack";
            // The field name lists the three dimensions defined above, so the full field spans 10
            // * 4 * 5 = 200 elements.
            HE5Library.SWdefdatafield( swathID, "Temperature", fieldlist,
                null, SelmeFen5DefConstants.HE5T_NATIVE_DOUBLE, 1 );

            /*************************************
             * TEST: set the buffers
             * ***********************************/
            int track = 10;
            double tempData[] = new double[track*4*5];

            // Each element is its index times 10.0001; for example, index 3 holds 30.0003.
            for(int m=0;m<tempData.length;m++) {
                tempData[m] = m * 10.0001;
            }

            // 40, each with a value set to the index of the value
            float pressData[] = new float[40];

            // The 40 elements match DataTrack * DataXtrack = 10 * 4, and each one holds its own
            // index.
            for(int n=0;n<(track*4);n++) {
                pressData[n] = n;
            }

            System.out.println( "Set values" );


            /*************************************
             * TEST: write the buffers
             * ***********************************/
            long myStart[] = new long[3];
            long myEdge[] = new long[3];

            //  write Temperature
            myStart[0] = 0;
            myStart[1] = 0;
            // myStart[2] is never assigned and keeps Java's default of 0, so all three start
            // offsets are 0.
            myEdge[0] = 10;  // Datatrack
            myEdge[1] = 4;   // Xtrack
            myEdge[2] = 5;   // geotrack
            HE5Library.SWwritefield( swathID, "Temperature", myStart, null, myEdge, tempData );


            int ztrackData[] = new int[track];

            for(int m=0;m<track;m++) {
                ztrackData[m] = m + 1;
            }

            //  ztrack start and edge
            myStart[0] = 0;
            myStart[1] = 0;
            myEdge[0] = 10;  // zTrack
            myEdge[1] = 0;
            // The swath handle was obtained from fileID, so it is released before the file is
            // closed.
            HE5Library.SWdetach( swathID );
            HE5Library.SWclose( fileID );


        }
        catch( Exception e )    {

            // An exception ends the sequence at the call that threw it. The swath and the file
            // opened before it are then released here.
            e.printStackTrace();
            try { if (swathID != -1) HE5Library.SWdetach( swathID ); if (fileID != -1) HE5Library.SWclose( fileID ); }
            catch( Exception ex ) { ex.printStackTrace(); }

        }

    }

    public static void main( String[] args ) {

        new Tester();

    }

}
