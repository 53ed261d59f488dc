/*
 * Drives HEView's data-option dialog through the tree's popup and checks three things: the data
 * view it opens, the selection it leaves on the dataset, and its refusals. openAs selects a field
 * and gives the command. edit fills text fields on the event thread and then clicks buttons one at
 * a time. dataView polls the host window for the view the dialog opened. Most tests also read the
 * dataset afterwards, so the dialog's start, count, stride and selected index are checked
 * directly, not only through the table.
 */
package selmefen.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.FileFormat;
import ncsa.hdf.view.DefaultImageView;
import ncsa.hdf.view.DefaultTableView;
import ncsa.hdf.view.HDFView;

import org.junit.Test;

import selmefen.hdfeoslib.selmefen5.SelmeFen5Library;

/**
 * Job 6: "Open As" through the tree's popup command, and the default subset of a double-click, on
 * the HDF-EOS2 test file (Swath1/Counts is 3 x 4 x 5 with value k*100 + i*10 + j). Runs under
 * xvfb-run.
 */
public class HEDataOptionDialogTest extends ViewTestBase {
    /** Selects the field and gives the popup's "Open As" command; returns the dialog it shows. */
    private HEDataOptionDialog openAs(FileFormat f, String... names) throws Exception {
        // The double-click test passes 2 here to open the field's default view instead of only
        // selecting it.
        select(f, 1, names);
        command("Open data as");
        return waitFor(HEDataOptionDialog.class);
    }

    /** Sets text fields ("name", "text", ...), then clicks the named buttons, on the event thread. */
    private static void edit(final HEDataOptionDialog d, final String[] fields, final String... buttons)
            throws Exception {
        // The text fields are set on the event thread before any click, so the dialog reads the
        // new values when OK is pressed.
        onEdt(new Callable<Object>() {
            public Object call() {
                // fields holds name and value pairs, so it must have an even length; {"start0",
                // "2", "count2", "3"} sets start0 to 2 and count2 to 3.
                for (int i = 0; i < fields.length; i += 2)
                    ((JTextField) named(d, fields[i])).setText(fields[i + 1]);
                return null;
            }
        });
        for (final String button : buttons) {
            // later, since a click may open a modal dialog
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    ((AbstractButton) named(d, button)).doClick();
                }
            });
            // This empty call returns once the event thread has taken the queued click, either
            // after the click finished or after it entered a modal dialog's own event loop, so the
            // next button is not clicked early.
            onEdt(new Callable<Object>() {
                public Object call() {
                    return null;
                }
            });
        }
    }

    /** The data view that the command opened. */
    private JInternalFrame dataView() throws Exception {
        // Polls up to 100 times at 100 ms, about ten seconds, because the view opens after the
        // dialog closes; if none has appeared, get(0) fails the test.
        for (int i = 0; i < 100 && view.getDataViews().isEmpty(); i++)
            Thread.sleep(100);
        return (JInternalFrame) view.getDataViews().get(0);
    }

    @Test
    public void openAsTableShowsTheChosenSubsetTransposed() throws Exception {
        final HEDataOptionDialog d = openAs(open("test.hdf"), "Swath1", "Counts");
        onEdt(new Callable<Object>() {
            public Object call() {
                // rows from dim 1, columns from dim 2: dim 0 is no longer shown and gets count 1
                ((JComboBox) named(d, "index0")).setSelectedIndex(1);
                ((JComboBox) named(d, "index1")).setSelectedIndex(2);
                return null;
            }
        });
        // With dim 0 taken out of the display its count drops to 1, while dim 2, now the column
        // dimension, keeps its full size of 5.
        assertEquals("1", ((JTextField) named(d, "count0")).getText());
        assertEquals("5", ((JTextField) named(d, "count2")).getText());
        // Traced on Counts = k*100 + i*10 + j: start0 = 2 fixes k at 2, count2 = 3 with stride2 =
        // 2 takes j = 0, 2, 4, and dim 1 keeps i = 0..3; transpose then puts j on the rows, so j =
        // 0 gives the row 200|210|220|230.
        edit(d, new String[] {"start0", "2", "count2", "3", "stride2", "2"}, "transpose", "ok");

        JInternalFrame table = dataView();
        assertTrue(table instanceof DefaultTableView);
        assertEquals("200|210|220|230;202|212|222|232;204|214|224|234", rows(table, "table"));
        Dataset counts = (Dataset) ((DefaultTableView) table).getDataObject();
        // Transposing changes only the table: the selected index stays {1, 2, 0}, and the selected
        // sizes record one k, four i and three j.
        assertArrayEquals(new long[] {2, 0, 0}, counts.getStartDims());
        assertArrayEquals(new long[] {1, 4, 3}, counts.getSelectedDims());
        assertArrayEquals(new long[] {1, 1, 2}, counts.getStride());
        assertArrayEquals(new int[] {1, 2, 0}, counts.getSelectedIndex());
        assertFalse(d.isCancelled());
    }

    @Test
    public void openAsImageWithFlipOpensAnImageViewAndSetsTheFlipFlag() throws Exception {
        HEDataOptionDialog d = openAs(open("test.hdf"), "UTMGrid", "Temperature");
        // Flip is disabled until the image display is chosen, which is why edit clicks "image"
        // before "flip".
        assertFalse(((AbstractButton) named(d, "flip")).isEnabled());
        edit(d, new String[0], "image", "flip", "ok");
        // The chosen view name is the first entry of the host's image view list.
        assertEquals(HDFView.getListOfImageView().get(0), d.getDataViewName());
        assertTrue(dataView() instanceof DefaultImageView);
        assertEquals(1, treeView.getUpsideDownFlag());
    }

    @Test
    public void aSubsetOutsideTheFieldIsRefusedAndCancelLeavesTheDataset() throws Exception {
        HEDataOptionDialog d = openAs(open("test.hdf"), "Swath1", "Counts");
        Dataset counts = (Dataset) treeView.getCurrentObject();
        long[] selected = counts.getSelectedDims().clone();
        // start1 = 1 with count1 = 4 needs rows 1 to 4 of a dimension of size 4, one past its end,
        // so OK must be refused.
        edit(d, new String[] {"start1", "1", "count1", "4"}, "ok");

        final JOptionPane error = optionPane();
        assertEquals("Dimension 1: the selection does not fit in size 4.", error.getMessage());
        onEdt(new Callable<Object>() {
            public Object call() {
                // Disposing the error window lets its modal loop return, after which the option
                // dialog must still be open for another try.
                SwingUtilities.getWindowAncestor(error).dispose();
                return null;
            }
        });
        assertTrue(d.isVisible());

        edit(d, new String[0], "cancel");
        assertTrue(d.isCancelled());
        // Cancel must leave the dataset's selection as it was before the dialog: the same selected
        // sizes and every start at 0.
        assertArrayEquals(selected, counts.getSelectedDims());
        assertArrayEquals(new long[] {0, 0, 0}, counts.getStartDims());
        assertTrue(view.getDataViews().isEmpty());
    }

    @Test
    public void doubleClickShowsTheDefaultSubset() throws Exception {
        FileFormat f = open("test.hdf");
        Dataset counts = (Dataset) select(f, 1, "Swath1", "Counts");
        counts.init();
        // Moves dim 2's start to j = 3 and reads, so the dataset holds data read at a start other
        // than the default.
        counts.getStartDims()[2] = 3;
        counts.getData(); // read at j = 3, so it must be read again
        // With 2 clicks the field opens straight into a data view with its default subset, without
        // the dialog.
        select(f, 2, "Swath1", "Counts");
        // dims 0 and 1 whole, dim 2 at its start
        assertEquals("0|10|20|30;100|110|120|130;200|210|220|230", rows(dataView(), "table"));
        // The selected sizes {3, 4, 1} give all three k, all four i and one j, and the first table
        // row 0|10|20|30 shows j at 0, not at the start of 3 set above.
        assertArrayEquals(new long[] {3, 4, 1}, counts.getSelectedDims());
    }

    @Test
    public void charDisplayShowsTheBytesOfAnHdfEos5FieldAsCharacters() throws Exception {
        String path = new File(tmp.getRoot(), "char.he5").getPath();
        SelmeFen5Library lib = new SelmeFen5Library();
        // Builds a one-field HDF-EOS5 grid through the library and closes it, so the tree opens a
        // finished file.
        int fid = lib.GDopen(path, 2);
        int gd = lib.GDcreate(fid, "G", 3, 2, new double[] {0, 2}, new double[] {3, 0});
        lib.GDdefproj(gd, 0, 0, 0, new double[13]);
        lib.GDdefdatafield(gd, "Word", "YDim,XDim", null, 13, 0); // HE5T_NATIVE_INT8
        // "abcdef" is six bytes, filling the grid's 2 rows of 3 in order, which the char display
        // shows as a|b|c;d|e|f.
        lib.GDwritefield(gd, "Word", null, null, null, "abcdef".getBytes());
        lib.GDdetach(gd);
        lib.GDclose(fid);

        // In an HDF-EOS5 file the grid sits under HDFEOS and GRIDS, so those levels are part of
        // the path.
        HEDataOptionDialog d = openAs(treeView.openFile(path, FileFormat.READ), "HDFEOS", "GRIDS", "G", "Word");
        edit(d, new String[0], "char", "ok");
        assertEquals("a|b|c;d|e|f", rows(dataView(), "table"));
    }
}
