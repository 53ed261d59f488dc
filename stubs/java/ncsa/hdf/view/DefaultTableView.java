/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.HObject;

/**
 * Shows the selected 2-D slice of the tree's current dataset as an editable table; an edited cell
 * is written to the file at once. A compound dataset shows one column per member.
 */
public class DefaultTableView extends JInternalFrame implements TableView {
    private static final long serialVersionUID = 1L;

    private final Dataset dataset;

    /** The dataset's data buffer: a primitive or String array, or a List of member arrays. */
    private final Object data;

    /** Shape of the data, before any transposition. */
    private final int rows, cols;

    private final boolean isChar, isTransposed;

    /** True while an edit is not yet written to the file. */
    private boolean isValueChanged;

    public DefaultTableView(ViewManager viewer) throws Exception {
        this(viewer, null);
    }

    /** options: ViewProperties.DATA_VIEW_KEY.CHAR and TRANSPOSED to Boolean. */
    public DefaultTableView(ViewManager viewer, Map options) throws Exception {
        super("", true, true, true, true);
        dataset = (Dataset) viewer.getTreeView().getCurrentObject();
        isChar = options != null && Boolean.TRUE.equals(options.get(ViewProperties.DATA_VIEW_KEY.CHAR));
        isTransposed = options != null && Boolean.TRUE.equals(options.get(ViewProperties.DATA_VIEW_KEY.TRANSPOSED));
        if (dataset.getRank() <= 0) {
            dataset.init();
        }
        data = dataset.getData();
        if (data instanceof List) {
            rows = Array.getLength(((List) data).get(0));
            cols = ((List) data).size();
        } else {
            long[] selectedDims = dataset.getSelectedDims();
            int[] selectedIndex = dataset.getSelectedIndex();
            rows = (int) selectedDims[selectedIndex[0]];
            cols = (dataset.getRank() > 1) ? (int) selectedDims[selectedIndex[1]] : 1;
        }

        JTable table = new JTable(new AbstractTableModel() {
            private static final long serialVersionUID = 1L;

            public int getRowCount() {
                return isTransposed ? cols : rows;
            }

            public int getColumnCount() {
                return isTransposed ? rows : cols;
            }

            public String getColumnName(int column) {
                return String.valueOf(column);
            }

            public boolean isCellEditable(int row, int column) {
                return !dataset.getFileFormat().isReadOnly();
            }

            public Object getValueAt(int row, int column) {
                Object value = isTransposed ? Array.get(array(column, row), index(column, row))
                        : Array.get(array(row, column), index(row, column));
                if (isChar && value instanceof Byte) {
                    return String.valueOf((char) (((Byte) value).byteValue() & 0xff));
                }
                return value;
            }

            public void setValueAt(Object value, int row, int column) {
                int r = isTransposed ? column : row, c = isTransposed ? row : column;
                Object array = array(r, c);
                try {
                    Array.set(array, index(r, c), parse(String.valueOf(value), array.getClass().getComponentType()));
                } catch (IllegalArgumentException ex) {
                    JOptionPane.showMessageDialog(DefaultTableView.this, "Invalid value: " + value, getTitle(),
                            JOptionPane.ERROR_MESSAGE);
                    return;
                }
                isValueChanged = true;
                updateValueInFile();
                fireTableCellUpdated(row, column);
            }
        });
        table.setName("table");
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        getContentPane().add(new JScrollPane(table));
        setTitle("TableView  -  " + dataset.getFullName() + "  -  " + dataset.getFile());
        setSize(600, 400);
    }

    /** The array holding cell (r, c) of the data. */
    private Object array(int r, int c) {
        return (data instanceof List) ? ((List) data).get(c) : data;
    }

    /** The index of cell (r, c) in its array. */
    private int index(int r, int c) {
        return (data instanceof List) ? r : r * cols + c;
    }

    /** The text as a value of the array's element type; throws NumberFormatException if it is none. */
    private Object parse(String text, Class type) {
        if (type == String.class) {
            return text;
        } else if (type == byte.class && isChar && text.length() == 1) {
            return Byte.valueOf((byte) text.charAt(0));
        } else if (type == byte.class) {
            return Byte.valueOf(text.trim());
        } else if (type == short.class) {
            return Short.valueOf(text.trim());
        } else if (type == int.class) {
            return Integer.valueOf(text.trim());
        } else if (type == long.class) {
            return Long.valueOf(text.trim());
        } else if (type == float.class) {
            return Float.valueOf(text.trim());
        } else if (type == double.class) {
            return Double.valueOf(text.trim());
        }
        throw new NumberFormatException("Cannot edit values of type " + type);
    }

    /** Writes edits not yet written to the file. */
    public void updateValueInFile() {
        if (!isValueChanged) {
            return;
        }
        try {
            dataset.write(data);
            isValueChanged = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex, getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public HObject getDataObject() {
        return dataset;
    }
}
