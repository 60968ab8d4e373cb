/*
 * Caches the installed-apps scan in SQLite: an apps table keyed by package name, a components
 * table with rows per app, and a key-value cache table. insertApp writes an app row and then its
 * components; getApps reads apps in rowid order and fills each with its components through a
 * second query. The helper is a lazily created singleton on the application context, so all
 * callers share one database connection.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import camera.blocker.PSApplication;
import camera.blocker.model.ActivityInfo;
import camera.blocker.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cache of the installed-apps scan: one row an app, and its components (permissions).
 */
public class AppDatabase extends SQLiteOpenHelper {
    private static final String NAME = "apps.db";
    /**
     * onUpgrade does nothing, so raising this number leaves existing tables as they are.
     */
    private static final int VERSION = 1;
    private static AppDatabase instance;

    private AppDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    public static synchronized AppDatabase getInstance() {
        if (instance == null) {
            instance = new AppDatabase(PSApplication.getAppContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // package_name is the primary key, so there is one row per app; the booleans are stored as
        // 0 or 1.
        db.execSQL("CREATE TABLE apps (package_name TEXT PRIMARY KEY, app_name TEXT, version_name TEXT, "
                + "category TEXT, sort_order INTEGER, usage_count INTEGER, data_size INTEGER, "
                + "enabled INTEGER, selected INTEGER)");
        // components has no key: inserting the same app twice without clearComponents in between
        // leaves two copies of each component.
        db.execSQL("CREATE TABLE components (package_name TEXT, class_name TEXT, description TEXT, "
                + "component_index INTEGER)");
        db.execSQL("CREATE TABLE cache (cache_key TEXT PRIMARY KEY, cache_value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void clearApps() {
        getWritableDatabase().delete("apps", null, null);
    }

    public void clearComponents() {
        getWritableDatabase().delete("components", null, null);
    }

    public void clearCache() {
        getWritableDatabase().delete("cache", null, null);
    }

    public void insertApp(AppInfo app) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package_name", app.getPackageName());
        values.put("app_name", app.getAppName());
        values.put("version_name", app.getVersionName());
        values.put("category", app.getCategory());
        values.put("sort_order", app.getSortOrder());
        values.put("usage_count", app.getUsageCount());
        values.put("data_size", app.getDataSize());
        values.put("enabled", app.isEnabled() ? 1 : 0);
        values.put("selected", app.isSelected() ? 1 : 0);
        // REPLACE deletes the old row and inserts a new one with a new rowid, so a replaced app
        // moves to the end of getApps's order; of apps A, B, re-inserting A gives B, A.
        db.insertWithOnConflict("apps", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        // With null components only the app row is written.
        if (app.getComponents() == null) {
            return;
        }
        for (ActivityInfo component : app.getComponents()) {
            ContentValues componentValues = new ContentValues();
            componentValues.put("package_name", app.getPackageName());
            componentValues.put("class_name", component.getClassName());
            componentValues.put("description", component.getDescription());
            componentValues.put("component_index", component.getIndex());
            db.insert("components", null, componentValues);
        }
    }

    public List<AppInfo> getApps() {
        SQLiteDatabase db = getReadableDatabase();
        List<AppInfo> apps = new ArrayList<>();
        // Ordering by rowid returns apps in insertion order; try-with-resources closes the cursor
        // even on exception.
        try (Cursor cursor = db.query("apps", null, null, null, null, null, "rowid")) {
            while (cursor.moveToNext()) {
                AppInfo app = new AppInfo();
                app.setPackageName(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                app.setAppName(cursor.getString(cursor.getColumnIndexOrThrow("app_name")));
                app.setVersionName(cursor.getString(cursor.getColumnIndexOrThrow("version_name")));
                app.setCategory(cursor.getString(cursor.getColumnIndexOrThrow("category")));
                app.setSortOrder(cursor.getInt(cursor.getColumnIndexOrThrow("sort_order")));
                app.setUsageCount(cursor.getInt(cursor.getColumnIndexOrThrow("usage_count")));
                app.setDataSize(cursor.getInt(cursor.getColumnIndexOrThrow("data_size")));
                // Only a stored 1 reads as true; any other value reads false.
                app.setEnabled(cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) == 1);
                app.setSelected(cursor.getInt(cursor.getColumnIndexOrThrow("selected")) == 1);
                // One extra query for each app, so n apps cost n + 1 queries.
                app.setComponents(getComponents(db, app.getPackageName()));
                apps.add(app);
            }
        }
        return apps;
    }

    private List<ActivityInfo> getComponents(SQLiteDatabase db, String packageName) {
        List<ActivityInfo> components = new ArrayList<>();
        // The package name is bound as an argument, so any name is matched literally.
        try (Cursor cursor = db.query("components", null, "package_name = ?", new String[]{packageName},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                ActivityInfo component = new ActivityInfo();
                component.setClassName(cursor.getString(cursor.getColumnIndexOrThrow("class_name")));
                component.setDescription(cursor.getString(cursor.getColumnIndexOrThrow("description")));
                component.setIndex(cursor.getInt(cursor.getColumnIndexOrThrow("component_index")));
                components.add(component);
            }
        }
        return components;
    }
}
