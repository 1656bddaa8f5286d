// Stand-in for the Sugar ORM: reads the DATABASE and VERSION meta-data of the application.
package com.orm.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ManifestHelper {

    public static String getDatabaseName(Context context) {
        // A missing DATABASE entry gives null here, unlike Sugar, which falls back to Sugar.db.
        return metaData(context).getString("DATABASE");
    }

    public static int getDatabaseVersion(Context context) {
        return metaData(context).getInt("VERSION", 1);
    }

    private static Bundle metaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
