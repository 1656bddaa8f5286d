/*
 * Locates the app's own pictures folder on external storage and copies a file byte for byte.
 */
package ralnevo.tool;

import android.app.Activity;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static File getPublicExternalDir(Activity activity) {
        // Returns null when shared storage is not available.
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    public static void copy(File src, File dst) throws IOException {
        // Both streams are closed even if the copy fails. An existing dst is overwritten.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            // The loop stops at -1, which marks the end of the file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
