package selmefen.view;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import ncsa.hdf.object.Attribute;
import ncsa.hdf.object.HObject;
import ncsa.hdf.view.MetaDataView;
import ncsa.hdf.view.ViewManager;
import selmefen.he2.HE2Group;
import selmefen.he5.HE5Group;

/**
 * Shows the metadata of the tree view's current object: the attributes of any object, and the
 * HDF-EOS sections of an HDF-EOS2 or HDF-EOS5 grid, swath, zonal average or point, or of an
 * HDF-EOS5 file root: one table per section, shown in a non-modal dialog that the constructor opens.
 */
public class HEMetaDataView extends JDialog implements MetaDataView {

    private static final long serialVersionUID = -3095125417360618427L;

    private static final int GRID = 100, SWATH = 200, ZA = 500;

    // Section names (also the names of their tables) and tab titles, in the order of the tabs.
    private static final String[] SECTIONS = { "attributes", "gridinfo", "projection", "dimensions",
            "geomaps", "indexmaps", "geofields", "datafields" };

    private static final String[] TITLES = { "Attributes", "Grid Info", "Projection", "Dimensions",
            "Geolocation Maps", "Index Maps", "Geolocation Fields", "Data Fields" };

    // Column headers of the sections whose lists hold one array per column.
    private static final String[][] COLUMNS = { null, null, null, { "Name", "Size" },
            { "Geolocation dimension", "Data dimension", "Offset", "Increment" },
            { "Geolocation dimension", "Data dimension", "Index size" },
            { "Name", "Type", "Dimensions", "Sizes" }, { "Name", "Type", "Dimensions", "Sizes" } };

    // Grid info list, counted from its end: the first three are missing if the grid query failed.
    private static final String[] GRID_LABELS = { "Dimension sizes (x, y)", "Upper left point",
            "Lower right point", "Origin", "Pixel registration" };

    private final HObject dataObject;

    public HEMetaDataView(ViewManager viewer) throws Exception {
        super((viewer instanceof JFrame) ? (JFrame) viewer : null, false);
        dataObject = viewer.getTreeView().getCurrentObject();

        // One list per section; null where the section does not apply to the object's type.
        List[] info = new List[SECTIONS.length];
        // Every object has the Attributes section: its own metadata, none when it gives null.
        info[0] = dataObject.getMetadata();
        if (info[0] == null) {
            info[0] = new Vector();
        }
        String kind = null;
        if (dataObject instanceof HE2Group) {
            HE2Group group = (HE2Group) dataObject;
            int type = group.getSelmeFenObjectType();
            kind = group.getSelmeFenObjectVal();
            if (type == GRID) {
                info[1] = group.getGridInfo();
                info[2] = group.getProjectionInfo();
            }
            if (type == GRID || type == SWATH) {
                info[3] = group.getDimensionInfo();
                info[7] = group.getDataFieldInfo();
            }
            if (type == SWATH) {
                info[4] = group.getGeolocationMappingInfo();
                info[5] = group.getIndexedMappingInfo();
                info[6] = group.getGeolocationFieldInfo();
            }
        } else if (dataObject instanceof HE5Group) {
            HE5Group group = (HE5Group) dataObject;
            int type = group.getSelmeFenObjectType();
            kind = group.isRoot() ? "HDF-EOS5 file" : group.getSelmeFenObjectVal();
            if (type == GRID) {
                info[1] = group.getGridInfo();
                info[2] = group.getProjectionInfo();
            }
            if (type == GRID || type == SWATH || type == ZA) {
                info[3] = group.getDimensionInfo();
                info[7] = group.getDataFieldInfo();
            }
            if (type == SWATH) {
                info[4] = group.getGeolocationMappingInfo();
                info[5] = group.getIndexedMappingInfo();
                info[6] = group.getGeolocationFieldInfo();
            }
        }
        setTitle("Properties - " + ((kind == null) ? "" : kind + " ") + dataObject.getName());

        JTabbedPane tabs = new JTabbedPane();
        for (int i = 0; i < SECTIONS.length; i++) {
            if (info[i] == null) {
                continue;
            }
            JTable table;
            if (i == 0) {
                table = attributeTable(info[0]);
            } else if (i == 1) {
                table = gridTable(info[1]);
            } else if (i == 2) {
                table = projectionTable(info[2]);
            } else {
                table = columnTable(info[i], COLUMNS[i]);
            }
            table.setName(SECTIONS[i]);
            // read only
            table.setDefaultEditor(Object.class, null);
            tabs.addTab(TITLES[i], new JScrollPane(table));
        }

        getContentPane().add(tabs);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setLocationRelativeTo(getOwner());
        setVisible(true);
    }

    public HObject getDataObject() {
        return dataObject;
    }

    /** Name and value of each Attribute. */
    private static JTable attributeTable(List attributes) {
        Object[][] rows = new Object[attributes.size()][];
        for (int i = 0; i < rows.length; i++) {
            Attribute attribute = (Attribute) attributes.get(i);
            rows[i] = new Object[] { attribute.getName(), attribute.toString(", ") };
        }
        return new JTable(rows, new Object[] { "Name", "Value" });
    }

    private static JTable gridTable(List gridInfo) {
        Object[][] rows = new Object[gridInfo.size()][];
        int first = GRID_LABELS.length - rows.length;
        for (int i = 0; i < rows.length; i++) {
            rows[i] = new Object[] { GRID_LABELS[first + i], text(gridInfo.get(i)) };
        }
        return new JTable(rows, new Object[] { "Property", "Value" });
    }

    /**
     * Code and name come first and the spheroid code last; between them a zone code (UTM, State
     * Plane), the State Plane spheroid code and the projection parameters (an array).
     */
    private static JTable projectionTable(List projInfo) {
        Object[][] rows = new Object[projInfo.size()][];
        for (int i = 0; i < rows.length; i++) {
            Object value = projInfo.get(i);
            String label;
            if (i == 0) {
                label = "Projection code";
            } else if (i == 1) {
                label = "Projection name";
            } else if (value.getClass().isArray()) {
                label = "Projection parameters";
            } else if (i == 2 && i < rows.length - 1) {
                label = "Zone code";
            } else {
                label = "Spheroid code";
            }
            rows[i] = new Object[] { label, text(value) };
        }
        return new JTable(rows, new Object[] { "Property", "Value" });
    }

    /** Each element of the list is one column (an array); rows run over the array elements. */
    private static JTable columnTable(List columns, String[] headers) {
        int ncols = columns.isEmpty() ? headers.length : Math.min(headers.length, columns.size());
        int nrows = columns.isEmpty() ? 0 : Array.getLength(columns.get(0));
        for (int j = 1; j < ncols && j < columns.size(); j++) {
            nrows = Math.min(nrows, Array.getLength(columns.get(j)));
        }
        Object[][] rows = new Object[nrows][ncols];
        for (int i = 0; i < nrows; i++) {
            for (int j = 0; j < ncols; j++) {
                rows[i][j] = text(Array.get(columns.get(j), i));
            }
        }
        String[] shown = new String[ncols];
        System.arraycopy(headers, 0, shown, 0, ncols);
        return new JTable(rows, shown);
    }

    /** A value as text; the elements of an array are joined with ", ". */
    private static String text(Object value) {
        if (value == null || !value.getClass().isArray()) {
            return String.valueOf(value);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < Array.getLength(value); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(Array.get(value, i));
        }
        return sb.toString();
    }
}
