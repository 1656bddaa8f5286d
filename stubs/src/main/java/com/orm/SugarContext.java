// Stand-in for the Sugar ORM: holds the context; the database opens at its first use.
package com.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.orm.util.ManifestHelper;

import java.io.File;

public class SugarContext {
    private static SugarContext instance;
    private final Context context;
    private SQLiteDatabase database;

    private SugarContext(Context context) {
        this.context = context;
    }

    public static void init(Context context) {
        instance = new SugarContext(context);
    }

    public static void terminate() {
        if (instance != null && instance.database != null) {
            instance.database.close();
        }
        instance = null;
    }

    static synchronized SQLiteDatabase getDatabase() {
        if (instance.database == null) {
            File file = instance.context.getDatabasePath(ManifestHelper.getDatabaseName(instance.context));
            file.getParentFile().mkdirs();
            // Opens the file without creating any tables, whereas Sugar builds them from the model
            // classes.
            instance.database = SQLiteDatabase.openOrCreateDatabase(file, null);
        }
        return instance.database;
    }
}
