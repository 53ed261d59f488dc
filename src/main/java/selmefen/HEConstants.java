package selmefen;

/**
 * Constants shared by the HDF-EOS2 and HDF-EOS5 object models.
 */
public class HEConstants {

    /**
     * Names of the GCTP projections, indexed by projection code 0 to 30; codes 99 (ISINUS, which
     * shares its name with 31, ISINUS1), 97 (CEA) and 98 (BCEA) are looked up at 31, 32 and 33.
     */
    public static final String[] PROJECTION_NAMES = {
        "Geographic", "Universal Transverse Mercator", "State Plane Coordinates", "Albers Conical Equal Area",
        "Lambert Conformal Conic", "Mercator", "Polar Stereographic", "Polyconic",
        "Equidistant Conic", "Transverse Mercator", "Stereographic", "Lambert Azimuthal Equal Area",
        "Azimuthal Equidistant", "Gnomonic", "Orthographic", "General Vertical Near-Side Perspective",
        "Sinusoidal", "Equirectangular", "Miller Cylindrical", "Van der Grinten",
        "Hotine Oblique Mercator", "Robinson", "Space Oblique Mercator", "Alaska Conformal",
        "Interrupted Goode Homolosine", "Mollweide", "Interrupted Mollweide", "Hammer",
        "Wagner IV", "Wagner VII", "Oblated Equal Area", "Integerized Sinusoidal",
        "Cylindrical Equal Area", "Behrmann Cylindrical Equal Area"
    };
}
