/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.awt.image.BufferedImage;
import java.lang.reflect.Array;

import javax.swing.ImageIcon;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

import ncsa.hdf.object.Dataset;
import ncsa.hdf.object.HObject;
import ncsa.hdf.object.ScalarDS;

/** Shows the selected 2-D slice of the tree's current dataset as a grayscale image, its values scaled to 0..255. */
public class DefaultImageView extends JInternalFrame implements DataView {
    private static final long serialVersionUID = 1L;

    private final Dataset dataset;

    public DefaultImageView(ViewManager viewer) throws Exception {
        super("", true, true, true, true);
        dataset = (Dataset) viewer.getTreeView().getCurrentObject();
        if (dataset.getRank() <= 0) {
            dataset.init();
        }
        Object data = dataset.getData();
        long[] selectedDims = dataset.getSelectedDims();
        int[] selectedIndex = dataset.getSelectedIndex();
        int height = (int) selectedDims[selectedIndex[0]];
        int width = (dataset.getRank() > 1) ? (int) selectedDims[selectedIndex[1]] : 1;
        boolean unsignedBytes = data instanceof byte[] && dataset instanceof ScalarDS && ((ScalarDS) dataset).isUnsigned();

        double[] values = new double[width * height];
        double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < values.length; i++) {
            values[i] = unsignedBytes ? (((byte[]) data)[i] & 0xff) : ((Number) Array.get(data, i)).doubleValue();
            if (!Double.isNaN(values[i])) {
                min = Math.min(min, values[i]);
                max = Math.max(max, values[i]);
            }
        }
        // The slice is always drawn in grayscale from the data's own range; this stub ignores any
        // palette, whereas the host's image view colours indexed images with the dataset's
        // palette.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
        for (int i = 0; i < values.length; i++) {
            int gray = (max > min && !Double.isNaN(values[i])) ? (int) Math.round(255 * (values[i] - min) / (max - min)) : 0;
            image.getRaster().setSample(i % width, i / width, 0, gray);
        }

        getContentPane().add(new JScrollPane(new JLabel(new ImageIcon(image))));
        setTitle("ImageView  -  " + dataset.getFullName() + "  -  " + dataset.getFile());
        setSize(Math.min(width + 40, 800), Math.min(height + 60, 600));
    }

    public HObject getDataObject() {
        return dataset;
    }
}
