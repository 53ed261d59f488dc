/*
 * Holds one static set of icons for grid, swath, point, za, dataset and related entries, read as
 * GIF images from a jar under the hdfview.root directory. Each getter returns its static field
 * directly, so it gives null until loadIcons has filled that icon; callers should run loadIcons
 * first and still allow for null. Because the fields are static, one successful load serves every
 * caller of the class. loadIcons checks and sets each field on its own, following the same pattern
 * for each icon.
 */
package selmefen.view;

import selmefen.he2.HE2Utilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class HEViewProperties extends Properties
{
  /**
   * Every icon field starts null, and only loadIcons assigns it; no shown code sets an icon back
   * to null.
   */
  private static Icon gridIcon = null;
  private static Icon swathIcon = null;
  private static Icon pointIcon = null;
  private static Icon zaIcon = null;
  private static Icon datasetIcon = null;
  private static Icon geoDatasetIcon = null;
  private static Icon LatLonIcon = null;
  private static Icon imageviewIcon = null;
  private static Icon CoastLineIcon = null;
  private static Icon GeoTIFFIcon = null;
  private static Icon MathConvIcon = null;
    
  private static StringBuffer envstrBuff;
  
  private static HE2Utilities he2Utilities;

  public static Icon getPointIcon() { return pointIcon; }
  public static Icon getZaIcon() { return zaIcon; }
  public static Icon getGridIcon() { return gridIcon; }
  public static Icon getSwathIcon() { return swathIcon; }
  public static Icon getDatasetIcon() { return datasetIcon; }
  public static Icon getGeoDatasetIcon() { return geoDatasetIcon; }
  /**
   * The getter name differs from the field: getGeoLatLonIcon returns LatLonIcon.
   */
  public static Icon getGeoLatLonIcon() { return LatLonIcon; }
  public static Icon getCoastLineIcon() { return CoastLineIcon; }
  public static Icon getMathConvIcon() { return MathConvIcon; }
  public static Icon getGeotiffIcon() { return GeoTIFFIcon; }

  /**
   * Returns imageviewIcon; the getter name adds "Table" to the field name.
   */
  public static Icon getTableImageviewIcon() { return imageviewIcon; }

  /**
   * Loads only icons that are still null, so repeated calls keep icons already loaded. An icon
   * whose image came back null stays null and is retried on the next call. The jar path is always
   * joined with "/", so root "/opt/hdfview" gives "/opt/hdfview/lib/ext/selmefen.jar".
   */
  public static void loadIcons()
  {
    Image inImage;

    // When hdfview.root is unset, string concatenation turns null into the text "null", so the jar
    // path becomes "null/lib/ext/selmefen.jar".
    String hdfviewRoot = System.getProperty("hdfview.root");
    HEJarExtractor jarExtractor = new HEJarExtractor(hdfviewRoot+"/lib/ext/selmefen.jar");
    if (jarExtractor != null)
    {
        // Point Icon
        if ( pointIcon == null)
        {
            // Each block reads the named entry's bytes through getImageData and lets the default
            // Toolkit decode them; the ImageIcon constructor waits for the image to finish loading
            // before the icon is stored.
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/world.gif"));
        
            if (inImage != null)
            {
                pointIcon = new ImageIcon(inImage);
            }
        }

        // Grid Icon
        if ( gridIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/grid.gif"));
            if (inImage != null)
            {
                gridIcon = new ImageIcon(inImage);
            }
        }

        // Swath Icon
        if ( swathIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/swath.gif"));
            if (inImage != null)
            {
                swathIcon = new ImageIcon(inImage);
            }
        }
        
        // Za Icon
        if ( zaIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/za.gif"));
            if (inImage != null)
            {
                zaIcon = new ImageIcon(inImage);
            }
        }

        // Dataset Icon
        if ( datasetIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/dataset.gif"));
            if (inImage != null)
            {
                datasetIcon = new ImageIcon(inImage);
            }
        }

        // Geodetic Dataset
        if ( geoDatasetIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/geodataset.gif"));
            if (inImage != null)
            {
                geoDatasetIcon = new ImageIcon(inImage);
            }
        }
        
        // LatLon
        if ( LatLonIcon == null)
        {
            // Entry names inside a jar are case-sensitive, so the capitals in LatLon.gif and
            // ShoreLines.gif must match the stored entries.
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/LatLon.gif"));
            if (inImage != null)
            {
                LatLonIcon = new ImageIcon(inImage);
            }
        }
        
        // image viewer
        if ( imageviewIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/imageview.gif"));
            if (inImage != null)
            {
                imageviewIcon = new ImageIcon(inImage);
            }
        }

        // Coast Line Icon
        if ( CoastLineIcon == null)
        {
            // The coast line icon comes from the entry ShoreLines.gif, whose name differs from the
            // field name.
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/ShoreLines.gif"));
            if (inImage != null)
            {
                CoastLineIcon = new ImageIcon(inImage);
            }
        }

        // Math Conv Icon
        if ( MathConvIcon == null)
        {
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/MathConv.gif"));
            if (inImage != null)
            {
                MathConvIcon = new ImageIcon(inImage);
            }
        }

        // Geotiff Icon
        if ( GeoTIFFIcon == null)
        {
            // To add an icon, give it its own static field, getter and null-checked block like
            // this one.
            inImage = Toolkit.getDefaultToolkit().createImage(jarExtractor.getImageData("selmefen/view/icons/geotiff.gif"));
            if (inImage != null)
            {
                GeoTIFFIcon = new ImageIcon(inImage);
            }
        }

    }
  }
}
