/*
 * Acts as the application object. On start it sets up the Sugar ORM, replaces the app database
 * with the bundled copy when the manifest declares a newer database version, initialises the image
 * loader, fills the cart cache, starts the Facebook SDK and configures the image picker. Screens
 * also get shared services from it: a lazily built analytics tracker with screen and event
 * helpers, and cached default image display options. It holds the current cart too, which getCart
 * creates on first use and renewCart replaces. exportDatabse copies the live database file to
 * external storage.
 */
package com.ralnevo.thepizzacompany.app;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;

import ralnevo.ImageLoaderHelper.ImageLoaderHelper;
import ralnevo.tool.Debug;
import ralnevo.tool.SharedPrefUtils;

import com.ralnevo.thepizzacompany.R;
import com.ralnevo.thepizzacompany.db.Cart;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.orm.SugarContext;
import com.orm.util.ManifestHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

import org.androidannotations.annotations.EApplication;

import pl.aprilapps.easyphotopicker.EasyImage;

@EApplication
public class MyApp
        extends MultiDexApplication {
    private Tracker mTracker;
    public static String ADD_TO_CART = "Add to cart", PLACE_ORDER_DELIVERY = "Place order Delivery", PLACE_ORDER_TAKEAWAY = "Place order Take-away", PLACE_ORDER = "Place order";
    private DisplayImageOptions optionDefault;
    /**
     * Cache shared by getCart and renewCart; null until first requested.
     */
    private Cart cart;

    public Cart getCart() {
        if (this.cart == null) {
            this.cart = Cart.getCartOrCreateNew();
        }
        return this.cart;
    }

    /**
     * Always fetches again, replacing the cached cart even when one is already held.
     */
    public Cart renewCart() {
        this.cart = Cart.getCartOrCreateNew();
        return this.cart;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        SugarContext.init(this);
        // The bundled database is copied over the app's copy only when the manifest version is
        // newer than the stored one. The stored version is then updated after a whole copy, so the
        // copy happens once per version and a failed one is tried again on the next start.
        if (isDbUpdate(this) && copyDatabaseFromAssets(this)) {
            int currentVersion = ManifestHelper.getDatabaseVersion(this);
            SharedPrefUtils.setInt(this, "dbVersion", currentVersion);
        }
        ImageLoaderHelper.initImageLoader(this);

        // Fills the cart cache at startup so that later getCart calls reuse it.
        getCart();

        FacebookSdk.sdkInitialize(getApplicationContext());

        initEasyImage();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SugarContext.terminate();
    }

    /**
     * synchronized so that two threads asking at once cannot each build a tracker; the first call
     * creates it from the global_tracker XML configuration.
     */
    synchronized public Tracker getDefaultTracker() {
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            mTracker = analytics.newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

    public void analyticTrackScreenName(String name) {
        Debug.log(new Exception(),name);
        Tracker tracker = getDefaultTracker();
        // Screen names are sent with an Android/ prefix, so Menu becomes Android/Menu.
        tracker.setScreenName("Android/" + name);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }


    /**
     * Sends an event in category Action; the label gets the Android/ prefix, and amount becomes
     * the event value.
     */
    public void analyticTrackEvent(String action, String label, long amount) {
      Debug.log(new Exception(),action+" - "+label+" - "+amount);
      getDefaultTracker()
        .send(new HitBuilders.EventBuilder().setCategory("Action")
          .setLabel("Android/" + label)
          .setValue(amount)
          .setAction(action).build());
    }

    // The bundled database is copied again when the manifest declares a newer version
    private boolean isDbUpdate(Context context) {
        int currentVersion = ManifestHelper.getDatabaseVersion(context);
        int dbVersion = SharedPrefUtils.getInt(context, "dbVersion");
        return currentVersion > dbVersion;
    }

    /**
     * The asset file name equals the database name from the manifest. Errors are printed, the
     * copy is left as far as it got and false is returned.
     */
    private boolean copyDatabaseFromAssets(Context context) {
        AssetManager assetManager = context.getAssets();
        String databaseName = ManifestHelper.getDatabaseName(context);
        try {
            InputStream inputStream = assetManager.open(databaseName);

            File outFile = context.getDatabasePath(databaseName);
            File dir = outFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdir();
            }
            OutputStream outputStream = new FileOutputStream(outFile);
            copyFile(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
            return true;
        } catch (IOException exception) {
            exception.printStackTrace();
            return false;
        }
    }

    /**
     * Copies the database file to pizza/pizza.db on external storage when that storage is writable
     * and the database exists; every exception is caught and ignored.
     */
    public void exportDatabse() {
        try {
            String databaseName = ManifestHelper.getDatabaseName(this);
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            String path_des = sd.getAbsoluteFile() + "/pizza/";
            new File(path_des).mkdirs();

            if (sd.canWrite()) {
                // Resolved under the data directory; java.io.File collapses the doubled slashes,
                // giving data/data/<package>/databases/<name>.
                String currentDBPath = "//data//" + getPackageName() + "//databases//" + databaseName;
                String backupDBPath = "pizza.db";
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(path_des, backupDBPath);

                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Transfers the whole source, src.size() bytes from position 0, into the
                    // backup file.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Debug.log(new Exception(), backupDB.getAbsolutePath());
                }
            }
        } catch (Exception e) {
        }
    }

    private void copyFile(InputStream inputStream, OutputStream outputStream) throws IOException {
        // Copies in 1024-byte chunks and writes only the bytes actually read. For example, a
        // 2500-byte asset is written as 1024, 1024 and 452 bytes, and then read returns -1.
        byte[] buffer = new byte[1024];
        int length;
        while ((length = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, length);
        }
    }

    /**
     * Built once and then reused; empty URIs and failed loads share the load-failed image, and
     * images are cached both in memory and on disk.
     */
    public DisplayImageOptions getOptionDefault() {
        if (optionDefault == null) {
            int icLoading = R.drawable.ic_loading_big;
            int icLoadError = R.drawable.load_failed_big;
            optionDefault = new DisplayImageOptions.Builder()
                    .showImageOnLoading(icLoading)
                    .showImageForEmptyUri(icLoadError)
                    .showImageOnFail(icLoadError)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .considerExifParams(true)
                    .build();
        }
        return optionDefault;
    }

    public String getToken() {
        return "";
    }

    /**
     * Picked images go to a PizzaComKh Photo folder in the app's external files directory, and
     * existing pictures are also copied to the public location.
     */
    protected void initEasyImage() {
        EasyImage.configuration(this)
                .setImagesFolderName("PizzaComKh Photo")
                .saveInAppExternalFilesDir()
                .setCopyExistingPicturesToPublicLocation(true);
    }

}
