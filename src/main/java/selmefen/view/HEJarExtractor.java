package selmefen.view;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

/**
 * Reads single entries, such as the plug-in's icons, out of a jar file.
 */
public class HEJarExtractor {

    private final String jarFileName;

    public HEJarExtractor(String jarFileName) {
        this.jarFileName = jarFileName;
    }

    /**
     * Returns the bytes of the entry at entryPath, or an empty array if the jar or the entry
     * can't be read.
     */
    public byte[] getImageData(String entryPath) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (JarFile jar = new JarFile(jarFileName)) {
            ZipEntry entry = jar.getEntry(entryPath);
            if (entry != null) {
                try (InputStream in = jar.getInputStream(entry)) {
                    byte[] buf = new byte[4096];
                    for (int n; (n = in.read(buf)) > 0;) {
                        out.write(buf, 0, n);
                    }
                }
            }
        } catch (Exception ex) {
            out.reset();
        }
        return out.toByteArray();
    }
}
