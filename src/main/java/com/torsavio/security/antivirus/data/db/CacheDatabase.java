/*
 * Gives read access to a prebuilt SQLite database. On construction it unpacks the bundled kj.7z
 * asset into the app's database directory when kj.db is missing, and SQLiteOpenHelper later opens
 * that file. Four query methods each read one table (app_cache, residual_junks, ad_cache, apk) and
 * turn its rows into AppCache, ResidualJunk, map or list results. Every query holds a shared
 * static lock, opens the readable database and closes it before returning, so calls run one at a
 * time. Each query returns null, not an empty collection, when no rows come back.
 */
package com.torsavio.security.antivirus.data.db;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.hzy.lib7z.Un7Zip;
import com.torsavio.security.antivirus.data.junk.app.AppCache;
import com.torsavio.security.antivirus.data.residual.ResidualJunk;
import com.torsavio.security.antivirus.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class CacheDatabase extends SQLiteOpenHelper {
    /**
     * Application context passed into every AppCache and ResidualJunk built from rows.
     */
    private Context appContext;

    /**
     * Static, so construction is serialized across all instances and two helpers cannot both see
     * the file missing and extract at the same time.
     */
    private static final Object EXTRACT_LOCK = new Object();

    /**
     * Shared by the queries of every instance. Each query closes the database it opened, so
     * running them one at a time keeps one call from closing a connection that another is still
     * reading through the same helper.
     */
    private static final Object QUERY_LOCK = new Object();

    public CacheDatabase(Context context) {
        // The helper is only bound to kj.db at version 1 here. The file is not opened until a
        // query calls getReadableDatabase, and by then the extraction below has had its chance to
        // place it.
        super(context.getApplicationContext(), "kj.db", null, 1);
        this.appContext = context.getApplicationContext();

        synchronized (EXTRACT_LOCK) {
            try {
                File dbFile = context.getDatabasePath("kj.db");
                boolean dbFileExist = dbFile.exists();
                Logger.log("JunkDbHelper", "db path:" + dbFile.getAbsolutePath() + ", exist:" + dbFileExist);

                // Extraction runs only when no file exists, so an existing kj.db is reused as it
                // is, even if it is older than the bundled archive.
                if (!dbFileExist) {
                    File dir = new File(dbFile.getParent());
                    Logger.log("JunkDbHelper", "dir:" + dir.getAbsolutePath());

                    // On a fresh install the database directory may not exist yet, and extraction
                    // needs it in place.
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    long t1 = System.currentTimeMillis();
                    // Unpacks the kj.7z asset into the database directory; only a kj.db produced
                    // by this step is found at dbFile.
                    Un7Zip.extractAssets(context, "kj.7z", dir.getAbsolutePath());
                    long t2 = System.currentTimeMillis();
                    Logger.log("JunkDbHelper", "extract junks cost:" + (t2 - t1) + "ms");
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_cache(id INTEGER PRIMARY KEY,app_name TEXT,pkg_name TEXT,has_reg INTEGER,app_cache_path TEXT)");
        db.execSQL("CREATE TABLE residual_junks(id INTEGER PRIMARY KEY,app_name TEXT,pkg_names TEXT,residual_junk_path TEXT)");
        db.execSQL("CREATE TABLE ad_cache(id INTEGER PRIMARY KEY,ad_name TEXT,ad_path TEXT)");
        db.execSQL("CREATE TABLE apk(id INTEGER PRIMARY KEY,apk_path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS app_cache");
        db.execSQL("DROP TABLE IF EXISTS residual_junks");
        db.execSQL("DROP TABLE IF EXISTS ad_cache");
        db.execSQL("DROP TABLE IF EXISTS apk");
        onCreate(db);
    }

    /**
     * 查询应用缓存
     *
     * @return key为包名
     */
    public Map<String, AppCache> queryAppCaches(List<PackageInfo> pkgInfos) {
        synchronized (QUERY_LOCK) {
            SQLiteDatabase db = getReadableDatabase();

            Map<String, AppCache> appCaches = null;

            // Builds one placeholder per package, so packages a.b and c.d give "pkg_name = ? OR
            // pkg_name = ?" with args [a.b, c.d], keeping names out of the SQL text. An empty list
            // gives an empty selection, which SQLite's query builder treats as no WHERE clause, so
            // every row is returned.
            StringBuilder selection = new StringBuilder();
            String[] selectionArgs = new String[pkgInfos.size()];
            for (int i = 0; i < pkgInfos.size(); i++) {
                if (i != 0) {
                    selection.append(" OR ");
                }
                selection.append("pkg_name");
                selection.append(" = ");
                selection.append("?");
                selectionArgs[i] = pkgInfos.get(i).packageName;
            }
            Logger.log("JunkDbHelper", "readAppCaches selection:" + selection.toString());

            Cursor cursor = db.query("app_cache", new String[]{"app_name", "pkg_name", "has_reg", "app_cache_path"},
                    selection.toString(), selectionArgs, null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    appCaches = new HashMap<>();
                    do {
                        String pkgName = cursor.getString(cursor.getColumnIndex("pkg_name"));
                        String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                        String cachePath = cursor.getString(cursor.getColumnIndex("app_cache_path"));
                        // Only a stored 1 gives true; 0, NULL or any other value gives false.
                        boolean hasAppReg = (1 == cursor.getInt(cursor.getColumnIndex("has_reg")));
                        AppCache appCache = new AppCache(appContext, pkgName, appName, true, hasAppReg);
                        try {
                            // app_cache_path holds a JSON array of paths, so ["x","y"] adds two
                            // dirs. Unparseable text is printed, and the entry is still kept with
                            // no dirs added.
                            JSONArray cachePaths = new JSONArray(cachePath);
                            for(int i=0; i<cachePaths.length(); i++){
                                appCache.cacheDirs.add(cachePaths.optString(i));
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                        // Keyed by package name; if two rows share one, the later row replaces the
                        // earlier one.
                        appCaches.put(pkgName, appCache);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            // Closing here means the next query reopens the file through getReadableDatabase.
            db.close();
            return appCaches;
        }
    }

    /**
     * 查询残留文件
     */
    public List<ResidualJunk> queryResidualJunks(int offset, int count) {
        synchronized (QUERY_LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            List<ResidualJunk> residualJunks = null;

            Cursor cursor = db.query("residual_junks", new String[]{"app_name", "pkg_names", "residual_junk_path"},
                    null, null, null, null, null, String.valueOf(offset) + "," + String.valueOf(count));

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    residualJunks = new ArrayList<>();
                    do {
                        String appPkgs = cursor.getString(cursor.getColumnIndex("pkg_names"));
                        String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                        String cachePath = cursor.getString(cursor.getColumnIndex("residual_junk_path"));

                        List<String> appPkgNames = new ArrayList<>();
                        try {
                            // pkg_names holds a JSON array of package names. Unparseable text
                            // leaves appPkgNames empty, but the ResidualJunk is still added.
                            JSONArray pkgNames = new JSONArray(appPkgs);
                            for(int i=0; i<pkgNames.length(); i++){
                                appPkgNames.add(pkgNames.optString(i));
                            }
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }

                        residualJunks.add(new ResidualJunk(appContext, appPkgNames, appName, cachePath));
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return residualJunks;
        }
    }

    /**
     * 查询广告文件
     *
     * @return key为路径，value为广告名
     */
    public Map<String, String> queryAdCaches() {
        synchronized (QUERY_LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            Map<String, String> adJunks = null;

            Cursor cursor = db.query("ad_cache", new String[]{"ad_name", "ad_path"}, null, null,
                    null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    adJunks = new HashMap<>();
                    do {
                        String adName = cursor.getString(cursor.getColumnIndex("ad_name"));
                        String path = cursor.getString(cursor.getColumnIndex("ad_path"));
                        // Keyed by path, so a duplicate path keeps the ad name read last.
                        adJunks.put(path, adName);
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return adJunks;
        }
    }

    /**
     * 查询apk文件路径
     */
    public List<String> queryApkPaths() {
        synchronized (QUERY_LOCK) {
            SQLiteDatabase db = getReadableDatabase();
            List<String> paths = null;

            Cursor cursor = db.query("apk", new String[]{"apk_path"}, null, null,
                    null, null, null, null);

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    paths = new ArrayList<>();
                    do {
                        // Each row contributes one path; the list stays null if the table is
                        // empty.
                        paths.add(cursor.getString(cursor.getColumnIndex("apk_path")));
                    } while (cursor.moveToNext());
                }
            }

            if (cursor != null) {
                cursor.close();
            }
            db.close();
            return paths;
        }
    }
}
