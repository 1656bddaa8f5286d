// Stand-in for EasyImage: camera and gallery intents for result; the picked image ends in a file of the configured folder.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EasyImage {
    private static final int REQ_CAMERA = 3472, REQ_GALLERY = 3473;
    private static final String PREFS = "easyimage", FOLDER = "folder", APP_DIR = "app_dir", TYPE = "type", CAMERA_FILE = "camera_file";

    public enum ImageSource {
        GALLERY, CAMERA
    }

    public static class Configuration {
        private final SharedPreferences prefs;

        private Configuration(Context context) {
            prefs = prefs(context);
        }

        public Configuration setImagesFolderName(String folderName) {
            prefs.edit().putString(FOLDER, folderName).commit();
            return this;
        }

        public Configuration saveInAppExternalFilesDir() {
            prefs.edit().putBoolean(APP_DIR, true).commit();
            return this;
        }

        /**
         * The argument is ignored in this stub, unlike EasyImage, where true also copies picked
         * pictures to a public location.
         */
        public Configuration setCopyExistingPicturesToPublicLocation(boolean copy) {
            return this;
        }
    }

    public static Configuration configuration(Context context) {
        return new Configuration(context);
    }

    public static void openCamera(Activity activity, int type) {
        File file = new File(folder(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
        prefs(activity).edit().putInt(TYPE, type).putString(CAMERA_FILE, file.getAbsolutePath()).commit();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        activity.startActivityForResult(intent, REQ_CAMERA);
    }

    public static void openGallery(Activity activity, int type) {
        prefs(activity).edit().putInt(TYPE, type).commit();
        activity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQ_GALLERY);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callback) {
        if (requestCode != REQ_CAMERA && requestCode != REQ_GALLERY) {
            return;
        }
        SharedPreferences prefs = prefs(activity);
        int type = prefs.getInt(TYPE, 0);
        ImageSource source = requestCode == REQ_CAMERA ? ImageSource.CAMERA : ImageSource.GALLERY;
        File file = source == ImageSource.CAMERA ? new File(prefs.getString(CAMERA_FILE, "")) : null;
        if (resultCode != Activity.RESULT_OK) {
            if (file != null) {
                file.delete();
            }
            callback.onCanceled(source, type);
            return;
        }
        try {
            if (file == null) {
                if (data == null || data.getData() == null) {
                    throw new IOException("no image picked");
                }
                file = new File(folder(activity), "IMG_" + System.currentTimeMillis() + ".jpg");
                copy(activity.getContentResolver().openInputStream(data.getData()), file);
            } else if (file.length() == 0) {
                throw new IOException("camera wrote no image");
            }
        } catch (IOException e) {
            callback.onImagePickerError(e, source, type);
            return;
        }
        callback.onImagePicked(file, source, type);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static File folder(Context context) {
        SharedPreferences prefs = prefs(context);
        File base = prefs.getBoolean(APP_DIR, false) ? context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) : context.getCacheDir();
        File folder = new File(base, prefs.getString(FOLDER, "EasyImage"));
        folder.mkdirs();
        return folder;
    }

    private static void copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
