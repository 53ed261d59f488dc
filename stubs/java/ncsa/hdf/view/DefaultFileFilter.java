/* Stand-in for the host viewer (ncsa.hdf.view), written for this plug-in: just what the plug-in calls. */
package ncsa.hdf.view;

import java.io.RandomAccessFile;
import java.util.Arrays;

/** Tells HDF4 and HDF5 files by their signatures. */
public class DefaultFileFilter {
    private static final byte[] HDF4_SIGNATURE = { 0x0e, 0x03, 0x13, 0x01 };

    private static final byte[] HDF5_SIGNATURE = { (byte) 0x89, 'H', 'D', 'F', 0x0d, 0x0a, 0x1a, 0x0a };

    /** True if the file starts with the HDF4 signature. */
    public static boolean isHDF4(String filename) {
        return signatureAt(filename, HDF4_SIGNATURE, 0) > 0;
    }

    /** True if the HDF5 signature is at offset 0, 512, 1024, 2048 ... (the user block sizes). */
    public static boolean isHDF5(String filename) {
        for (long offset = 0; offset >= 0; offset = (offset == 0) ? 512 : offset * 2) {
            int found = signatureAt(filename, HDF5_SIGNATURE, offset);
            if (found != 0) {
                return found > 0;
            }
        }
        return false;
    }

    /** 1 if the signature is at offset, 0 if not, -1 if the file ends (or can't be read) before it. */
    private static int signatureAt(String filename, byte[] signature, long offset) {
        try (RandomAccessFile raf = new RandomAccessFile(filename, "r")) {
            if (offset + signature.length > raf.length()) {
                return -1;
            }
            byte[] head = new byte[signature.length];
            raf.seek(offset);
            raf.readFully(head);
            return Arrays.equals(head, signature) ? 1 : 0;
        } catch (Exception ex) {
            return -1;
        }
    }
}
