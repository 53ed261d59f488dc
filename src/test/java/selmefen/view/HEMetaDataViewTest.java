/*
 * Checks HEView's properties view for each kind of HDF-EOS object, for fields, for plain HDF5
 * datasets and for an HDF-EOS5 file root. properties calls the tree view's showMetaData on the
 * event thread and checks that the view shows the selected object. shown goes through the popup
 * command instead and also checks the view's size. Each test reads named tables of the view, with
 * one row per ';' and its cells joined by '|', and checks that a table the kind of object lacks is
 * absent.
 */
package selmefen.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.tree.DefaultMutableTreeNode;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.Datatype;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.object.Group;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.h5.H5File;

import org.junit.Test;

import selmefen.he5.He5TestFiles;

/**
 * Job 7: "Show Properties" of HDF-EOS2 and HDF-EOS5 objects, fields, plain datasets and an HDF-EOS5 file root, through
 * the host window and the tree view. Runs under xvfb-run.
 */
public class HEMetaDataViewTest extends ViewTestBase {
    /** The properties view of the object at names under the root, as the tree's popup opens it. */
    private HEMetaDataView properties(final FileFormat f, final String... names) throws Exception {
        // A single click only selects the object; the view is then opened by a direct call rather
        // than through the popup.
        final HObject obj = select(f, 1, names);
        return onEdt(new Callable<HEMetaDataView>() {
            // showMetaData builds Swing components, so it and the checks on the view it returns
            // run on the event thread.
            public HEMetaDataView call() throws Exception {
                HEMetaDataView v = (HEMetaDataView) treeView.showMetaData(obj);
                assertSame(obj, v.getDataObject());
                assertTrue(v.isVisible());
                return v;
            }
        });
    }

    @Test
    public void hdfEos2GridShowsAttributesGridInfoProjectionDimensionsAndFields() throws Exception {
        HEMetaDataView v = properties(open("test.hdf"), "UTMGrid");
        // Attribute values are shown as text, so the array attribute Counts becomes "1, 2, 3".
        assertEquals("GridTitle|UTM test grid;ScaleFactor|0.5;Counts|1, 2, 3", rows(v, "attributes"));
        assertEquals("Dimension sizes (x, y)|5, 4;Upper left point|210584.50041, 3322395.95445;"
                + "Lower right point|813931.10959, 2214162.53278;Origin|0;Pixel registration|1",
                rows(v, "gridinfo"));
        assertEquals("Projection code|1;Projection name|Universal Transverse Mercator;Zone code|40;"
                + "Spheroid code|0", rows(v, "projection"));
        assertEquals("Bands|3", rows(v, "dimensions"));
        assertEquals("Temperature|32-bit floating-point|YDim,XDim|4,5;Pressure|16-bit integer|YDim,XDim|4,5;"
                + "Spectra|64-bit floating-point|Bands,YDim,XDim|3,4,5", rows(v, "datafields"));
        // A grid has no geolocation maps, so the view must not create that table at all.
        assertNull(named(v, "geomaps"));
    }

    @Test
    public void hdfEos2SwathShowsMapsAndBothKindsOfFields() throws Exception {
        HEMetaDataView v = properties(open("test.hdf"), "Swath1");
        assertEquals("SwathTitle|Test swath1;Orbit|1234", rows(v, "attributes"));
        assertEquals("GeoTrack|4;GeoXtrack|5;DataTrack|8;DataXtrack|10;Bands|3;IdxXtrack|12",
                rows(v, "dimensions"));
        assertEquals("GeoTrack|DataTrack|0|2;GeoXtrack|DataXtrack|1|2", rows(v, "geomaps"));
        assertEquals("GeoXtrack|IdxXtrack", rows(v, "indexmaps"));
        assertEquals("Latitude|32-bit floating-point|GeoTrack,GeoXtrack|4,5;"
                + "Longitude|32-bit floating-point|GeoTrack,GeoXtrack|4,5", rows(v, "geofields"));
        // Counts is listed with dimensions Bands,GeoTrack,GeoXtrack and sizes 3,4,5, the same 3 x
        // 4 x 5 field the data-option tests subset.
        assertEquals("Radiance|32-bit floating-point|DataTrack,DataXtrack|8,10;"
                + "Counts|16-bit integer|Bands,GeoTrack,GeoXtrack|3,4,5", rows(v, "datafields"));
        assertNull(named(v, "gridinfo"));
    }

    @Test
    public void pointsShowAttributesOnly() throws Exception {
        HEMetaDataView v = properties(open("test.hdf"), "Station");
        assertEquals("PointTitle|Stations;Version|1.5", rows(v, "attributes"));
        assertNull(named(v, "dimensions"));
        // HE5DataRetriever reads no point attributes
        v = properties(open("point.he5"), "HDFEOS", "POINTS", "Station");
        // The HDF-EOS5 point's attribute table exists but is empty, and it has no data field
        // table.
        assertEquals("", rows(v, "attributes"));
        assertNull(named(v, "datafields"));
    }

    @Test
    public void hdfEos5SwathGridAndZonalAverage() throws Exception {
        FileFormat f = open("test.he5");
        HEMetaDataView v = properties(f, "HDFEOS", "SWATHS", He5TestFiles.SWATH);
        assertEquals("Title|Test swath;Scale|1.5, 2.5", rows(v, "attributes"));
        assertEquals("GeoTrack|5;GeoXtrack|4;DataTrack|10;DataXtrack|8;IdxGeo|3;IdxData|6", rows(v, "dimensions"));
        assertEquals("GeoTrack|DataTrack|0|2;GeoXtrack|DataXtrack|0|2", rows(v, "geomaps"));
        assertEquals("IdxGeo|IdxData|3", rows(v, "indexmaps"));
        // HDF-EOS5 fields report their type names as Float, Short Integer, Integer or Double, not
        // the bit-size names of the HDF-EOS2 file.
        assertEquals("Longitude|Float|GeoTrack,GeoXtrack|5,4;Latitude|Float|GeoTrack,GeoXtrack|5,4",
                rows(v, "geofields"));
        assertEquals("Temperature|Float|DataTrack,DataXtrack|10,8;"
                + "Pressure|Short Integer|DataTrack,DataXtrack|10,8", rows(v, "datafields"));

        v = properties(f, "HDFEOS", "GRIDS", He5TestFiles.GRID);
        assertEquals("Version|3", rows(v, "attributes"));
        // The grid's corner points print as Java doubles, so they appear in exponent form such as
        // -1.8E8.
        assertEquals("Dimension sizes (x, y)|8, 4;Upper left point|-1.8E8, 9.0E7;Lower right point|1.8E8, -9.0E7;"
                + "Origin|0;Pixel registration|0", rows(v, "gridinfo"));
        assertEquals("Projection code|0;Projection name|Geographic;Spheroid code|0", rows(v, "projection"));
        assertEquals("Elevation|Integer|YDim,XDim|4,8", rows(v, "datafields"));

        // A zonal average shows dimensions and data fields but no geolocation fields.
        v = properties(f, "HDFEOS", "ZAS", He5TestFiles.ZA);
        assertEquals("Height|3;Lat|6", rows(v, "dimensions"));
        assertEquals("Ozone|Double|Height,Lat|3,6", rows(v, "datafields"));
        assertNull(named(v, "geofields"));
    }

    /** Show Properties from the popup on the object at names; the view that opens, of a usable size. */
    private HEMetaDataView shown(FileFormat f, String... names) throws Exception {
        select(f, 1, names);
        command("Show object properties");
        HEMetaDataView v = waitFor(HEMetaDataView.class);
        // named(v, "attributes") is the attribute table, and its parent is the scroll pane's
        // viewport; a height over 100 shows the table area itself got room, not only the window.
        assertTrue(v.getWidth() > 200 && named(v, "attributes").getParent().getHeight() > 100); // the table's viewport
        return v;
    }

    @Test
    public void fieldsAndPlainDatasetsShowTheirAttributes() throws Exception {
        HEMetaDataView v = shown(open("test.hdf"), "UTMGrid", "Temperature");
        assertEquals("units|K", rows(v, "attributes"));
        v.dispose();
        v = shown(open("test.he5"), "HDFEOS", "SWATHS", He5TestFiles.SWATH, "Temperature");
        assertEquals("units|K", rows(v, "attributes"));
        v.dispose();

        String path = new File(tmp.getRoot(), "plain.h5").getPath();
        // Builds a plain HDF5 file with the HDF5 object library, so the view shows its attributes
        // and none of the HDF-EOS tables.
        FileFormat h5 = new H5File(path, FileFormat.CREATE);
        h5.open();
        Datatype t = h5.createDatatype(Datatype.CLASS_INTEGER, 4, Datatype.NATIVE, Datatype.NATIVE);
        // Temps is a 2 x 3 integer dataset of zeros under the root group, and site = {7} is
        // written before closing, so reopening read-only shows it as site|7.
        Dataset d = h5.createScalarDS("Temps", (Group) ((DefaultMutableTreeNode) h5.getRootNode()).getUserObject(),
                t, new long[] { 2, 3 }, null, null, 0, new int[6]);
        d.writeMetadata(new Attribute("site", t, new long[] { 1 }, new int[] { 7 }));
        h5.close();
        v = shown(treeView.openFile(path, FileFormat.READ), "Temps");
        assertEquals("site|7", rows(v, "attributes"));
        assertNull(named(v, "dimensions"));
    }

    @Test
    public void hdfEos5FileRootShowsTheLibrarysGlobalAttributes() throws Exception {
        // Giving no names after the file selects the file's root itself.
        HEMetaDataView v = properties(open("test.he5"));
        String rows = rows(v, "attributes");
        // (?s) lets the final .* run across the newlines of the structure metadata, and \d+
        // accepts any minor number after HDFEOS_5.1.
        assertTrue(rows, rows.matches("(?s)HDFEOSVersion\\|HDFEOS_5\\.1\\.\\d+;StructMetadata\\.0\\|GROUP=SwathStructure\n.*"));
        assertNull(named(v, "dimensions"));
    }
}
