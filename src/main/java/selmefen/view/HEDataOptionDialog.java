/*
 * Lets the user choose how a dataset is shown and which part of it is read, by editing the
 * dataset's selection in place. The constructor copies the dataset's current start, count, stride
 * and shown-dimension indexes into the widgets. showDims keeps the count fields in step with the
 * two shown dimensions. okPressed checks the text and passes it to apply, which overwrites the
 * arrays the dataset returns and clears its data if anything changed. Callers read the display
 * choices through the getters once the modal dialog returns, using isCancelled to tell whether the
 * selection was changed.
 */
package selmefen.view;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.ScalarDS;
import ncsa.hdf.view.HDFView;
import ncsa.hdf.view.ViewManager;

/**
 * The modal "Open As" dialog of a dataset: table or image display, char display, transpose, flip
 * upside down, the view class, and the subset (start, count and stride of each dimension and the
 * two dimensions shown). The constructor does not show it. OK writes the subset into the dataset,
 * Cancel leaves the dataset as it was; setSelection() writes the default subset without showing
 * anything.
 */
public class HEDataOptionDialog extends JDialog implements ActionListener {

    private static final long serialVersionUID = 4150912738120568821L;

    /**
     * apply overwrites this dataset's start, selected-count and stride arrays and its
     * selected-index array.
     */
    private final Dataset dataset;

    private final int rank;

    /**
     * The size of each dimension: the upper bound checked in okPressed and the count a dimension
     * gets when it becomes shown.
     */
    private final long[] dims;

    // Stays true unless OK is pressed with a valid subset.
    private boolean isCancelled = true;

    private final JRadioButton tableButton, imageButton;

    private final JCheckBox charBox, transposeBox, flipBox;

    private final JComboBox viewBox;

    // Null for a rank-1 dataset: its only dimension is shown.
    private JComboBox index0Box, index1Box;

    private final JTextField[] startFields, countFields, strideFields;

    public HEDataOptionDialog(ViewManager viewer, Dataset theDataset) throws Exception {
        // The dialog is owned by the viewer only when that viewer is a JFrame; otherwise it has no
        // owner, and setLocationRelativeTo(null) centres it on the screen.
        super((viewer instanceof JFrame) ? (JFrame) viewer : null, "Dataset Selection - "
                + theDataset.getName(), true);
        dataset = theDataset;
        // Initialising first ensures that the rank, dims and selection arrays read below describe
        // the dataset.
        if (dataset.getRank() <= 0)
            dataset.init();
        rank = dataset.getRank();
        dims = dataset.getDims();

        // Image display needs two dimensions of numbers.
        boolean canImage = rank > 1 && dataset instanceof ScalarDS && !((ScalarDS) dataset).isText();
        // Image starts selected only if the dataset is flagged as an image and can be drawn as
        // one; otherwise the table is chosen.
        boolean asImage = canImage && ((ScalarDS) dataset).isImage();
        tableButton = new JRadioButton("Spreadsheet", !asImage);
        tableButton.setName("table");
        imageButton = new JRadioButton("Image", asImage);
        imageButton.setName("image");
        imageButton.setEnabled(canImage);
        ButtonGroup group = new ButtonGroup();
        group.add(tableButton);
        group.add(imageButton);
        tableButton.addActionListener(this);
        imageButton.addActionListener(this);
        charBox = new JCheckBox("Show as char");
        charBox.setName("char");
        transposeBox = new JCheckBox("Transpose");
        transposeBox.setName("transpose");
        flipBox = new JCheckBox("Flip upside down");
        flipBox.setName("flip");
        viewBox = new JComboBox();
        viewBox.setName("view");

        JPanel displayPanel = new JPanel(new GridLayout(3, 3));
        displayPanel.setBorder(BorderFactory.createTitledBorder("Display As"));
        displayPanel.add(tableButton);
        displayPanel.add(charBox);
        displayPanel.add(transposeBox);
        displayPanel.add(imageButton);
        displayPanel.add(flipBox);
        displayPanel.add(new JLabel());
        displayPanel.add(new JLabel("View:"));
        displayPanel.add(viewBox);

        long[] start = dataset.getStartDims();
        long[] count = dataset.getSelectedDims();
        long[] stride = dataset.getStride();
        // One header row plus one row per dimension, each holding a label and the start, count and
        // stride fields.
        JPanel subsetPanel = new JPanel(new GridLayout(rank + 1, 4));
        subsetPanel.setBorder(BorderFactory.createTitledBorder("Subset"));
        subsetPanel.add(new JLabel("Dimension (size)"));
        subsetPanel.add(new JLabel("Start"));
        subsetPanel.add(new JLabel("Count"));
        subsetPanel.add(new JLabel("Stride"));
        startFields = new JTextField[rank];
        countFields = new JTextField[rank];
        strideFields = new JTextField[rank];
        String[] dimLabels = new String[rank];
        for (int i = 0; i < rank; i++) {
            dimLabels[i] = "dim " + i + " (" + dims[i] + ")";
            startFields[i] = new JTextField(String.valueOf(start[i]));
            startFields[i].setName("start" + i);
            countFields[i] = new JTextField(String.valueOf(count[i]));
            countFields[i].setName("count" + i);
            strideFields[i] = new JTextField(String.valueOf(stride[i]));
            strideFields[i].setName("stride" + i);
            subsetPanel.add(new JLabel(dimLabels[i]));
            subsetPanel.add(startFields[i]);
            subsetPanel.add(countFields[i]);
            subsetPanel.add(strideFields[i]);
        }

        JPanel centerPanel = new JPanel(new BorderLayout());
        centerPanel.add(displayPanel, BorderLayout.NORTH);
        centerPanel.add(subsetPanel, BorderLayout.CENTER);
        // For rank 1 this block is skipped, so index0Box and index1Box stay null; showDims,
        // okPressed and setSelection are reached only through rank checks or with rank above 1.
        if (rank > 1) {
            int[] selectedIndex = dataset.getSelectedIndex();
            index0Box = new JComboBox(dimLabels);
            index0Box.setName("index0");
            index0Box.setSelectedIndex(selectedIndex[0]);
            index1Box = new JComboBox(dimLabels);
            index1Box.setName("index1");
            index1Box.setSelectedIndex(selectedIndex[1]);
            // The listeners are added after the initial selection is set, so setting it does not
            // call showDims early; it is called explicitly below.
            index0Box.addActionListener(this);
            index1Box.addActionListener(this);
            JPanel shownPanel = new JPanel(new GridLayout(1, 4));
            shownPanel.setBorder(BorderFactory.createTitledBorder("Dimensions shown"));
            shownPanel.add(new JLabel("Height (rows):"));
            shownPanel.add(index0Box);
            shownPanel.add(new JLabel("Width (columns):"));
            shownPanel.add(index1Box);
            centerPanel.add(shownPanel, BorderLayout.SOUTH);
            // All count fields start enabled, so this first call keeps the dataset's counts for
            // shown dimensions and forces hidden ones to 1; e.g. dims {10,20,30} with 1 and 2
            // shown sets dim 0's count to 1 and disables it.
            showDims();
        }

        JButton okButton = new JButton("OK");
        okButton.setName("ok");
        okButton.setActionCommand("ok");
        okButton.addActionListener(this);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.setName("cancel");
        cancelButton.setActionCommand("cancel");
        cancelButton.addActionListener(this);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        getContentPane().add(centerPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Filling the view list before pack lets the dialog's size take the view names into
        // account.
        updateDisplay();
        pack();
        setLocationRelativeTo(getOwner());
    }

    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // The radio buttons and index boxes are told apart by source, the two buttons by their
        // action command.
        if (source == tableButton || source == imageButton) {
            updateDisplay();
        } else if (source == index0Box || source == index1Box) {
            showDims();
        } else if ("cancel".equals(e.getActionCommand())) {
            dispose();
        } else if ("ok".equals(e.getActionCommand())) {
            okPressed();
        }
    }

    /** Enables the options of the chosen display and lists its views. */
    private void updateDisplay() {
        boolean asImage = imageButton.isSelected();
        charBox.setEnabled(!asImage);
        transposeBox.setEnabled(!asImage);
        flipBox.setEnabled(asImage);
        // The list may be null, which leaves the view box empty and getDataViewName returning
        // null.
        List names = asImage ? HDFView.getListOfImageView() : HDFView.getListOfTableView();
        viewBox.removeAllItems();
        for (int i = 0; names != null && i < names.size(); i++) {
            viewBox.addItem(names.get(i));
        }
    }

    /**
     * Only the two shown dimensions may have a count above 1. A dimension that becomes shown gets
     * its whole extent.
     */
    private void showDims() {
        for (int i = 0; i < rank; i++) {
            boolean shown = (i == index0Box.getSelectedIndex()) || (i == index1Box.getSelectedIndex());
            // A disabled count marks a dimension that was hidden; if it is now shown it resets to
            // start 0, full size, stride 1. A dimension that stays shown keeps what the user
            // typed. Both boxes may name the same dimension here; okPressed rejects that.
            if (shown && !countFields[i].isEnabled()) {
                startFields[i].setText("0");
                countFields[i].setText(String.valueOf(dims[i]));
                strideFields[i].setText("1");
            } else if (!shown) {
                countFields[i].setText("1");
            }
            countFields[i].setEnabled(shown);
        }
    }

    /** Checks the subset; a valid one is written into the dataset and closes the dialog. */
    private void okPressed() {
        long[] start = new long[rank];
        long[] count = new long[rank];
        long[] stride = new long[rank];
        String error = null;
        // The loop stops at the first dimension with an error, so only that message is shown.
        for (int i = 0; i < rank && error == null; i++) {
            try {
                start[i] = Long.parseLong(startFields[i].getText().trim());
                count[i] = Long.parseLong(countFields[i].getText().trim());
                stride[i] = Long.parseLong(strideFields[i].getText().trim());
                // The last element read, start + (count-1)*stride, must lie inside the dimension.
                // With size 10, start 2, count 4 and stride 3 that is 11, rejected; with stride 2
                // it is 8, accepted.
                if (start[i] < 0 || count[i] < 1 || stride[i] < 1
                        || start[i] + (count[i] - 1) * stride[i] >= dims[i]) {
                    error = "Dimension " + i + ": the selection does not fit in size " + dims[i] + ".";
                }
            } catch (NumberFormatException ex) {
                error = "Dimension " + i + ": start, count and stride must be integers.";
            }
        }
        int i0 = (rank > 1) ? index0Box.getSelectedIndex() : 0;
        // With rank 1 the width index is -1, so the check below never fails and only dimension 0
        // is used.
        int i1 = (rank > 1) ? index1Box.getSelectedIndex() : -1;
        if (error == null && i0 == i1) {
            error = "Height and width must be different dimensions.";
        }
        // The dialog stays open on an error and isCancelled stays true.
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.ERROR_MESSAGE);
            return;
        }

        apply(start, count, stride, i0, i1);
        isCancelled = false;
        dispose();
    }

    /** Writes the subset into the dataset's own arrays; data read for another subset is dropped. */
    private void apply(long[] start, long[] count, long[] stride, int i0, int i1) {
        long[] startDims = dataset.getStartDims();
        long[] selectedDims = dataset.getSelectedDims();
        long[] selectedStride = dataset.getStride();
        boolean changed = false;
        for (int i = 0; i < rank; i++) {
            // changed is tested against each old value before it is overwritten, so it reports
            // whether any dimension's selection differs.
            changed |= startDims[i] != start[i] || selectedDims[i] != count[i]
                    || selectedStride[i] != stride[i];
            startDims[i] = start[i];
            selectedDims[i] = count[i];
            selectedStride[i] = stride[i];
        }
        int[] selectedIndex = dataset.getSelectedIndex();
        selectedIndex[0] = i0;
        if (rank > 1) {
            selectedIndex[1] = i1;
        }
        // The third index (image depth) is the first dimension not shown.
        if (rank > 2) {
            // The lowest index that is neither shown dimension; e.g. with rank 3 and dimensions 0
            // and 2 shown it becomes 1, and with 1 and 2 shown it stays 0.
            selectedIndex[2] = 0;
            while (selectedIndex[2] == i0 || selectedIndex[2] == i1) {
                selectedIndex[2]++;
            }
        }
        // Data is cleared only on a real change, so confirming the same subset keeps what was
        // already read.
        if (changed) {
            dataset.clearData();
        }
    }

    /**
     * Applies the default subset: the whole of the two shown dimensions, the others at start 0 and
     * count 1, stride 1. The dialog is not shown after this.
     */
    public void setSelection() {
        int[] selectedIndex = dataset.getSelectedIndex();
        // A rank-1 dataset takes dimension 0 as height and -1 as width, so dimension 0 gets its
        // whole size.
        int i0 = (rank > 1) ? selectedIndex[0] : 0;
        int i1 = (rank > 1) ? selectedIndex[1] : -1;
        // New arrays are zero-filled, which makes every start 0.
        long[] start = new long[rank];
        long[] count = new long[rank];
        long[] stride = new long[rank];
        for (int i = 0; i < rank; i++) {
            count[i] = (i == i0 || i == i1) ? dims[i] : 1;
            stride[i] = 1;
        }
        apply(start, count, stride, i0, i1);
        // The dialog was never shown; disposing frees its resources, and isCancelled stays true.
        dispose();
    }

    public boolean isCancelled() {
        return isCancelled;
    }

    public int getUpsideDownFlag() {
        // A checked flip box counts only while image display is chosen, since the box applies to
        // images alone.
        return (imageButton.isSelected() && flipBox.isSelected()) ? 1 : 0;
    }

    public boolean isImageDisplay() {
        return imageButton.isSelected();
    }

    public boolean isDisplayTypeChar() {
        return tableButton.isSelected() && charBox.isSelected();
    }

    public boolean isTransposed() {
        return tableButton.isSelected() && transposeBox.isSelected();
    }

    /** The fully qualified class name of the chosen view, or null if none is listed. */
    public String getDataViewName() {
        // The items come from HDFView's lists of image or table views, so the selected item is
        // cast to String; it is null when the list was empty.
        return (String) viewBox.getSelectedItem();
    }
}
