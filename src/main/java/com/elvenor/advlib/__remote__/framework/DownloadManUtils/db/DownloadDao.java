package com.elvenor.advlib.__remote__.framework.DownloadManUtils.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elvenor.advlib.__remote__.framework.DownloadManUtils.DownloadEntity;

/**
 * 下载记录表：每个下载 key 一行
 */
public class DownloadDao extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private static DownloadDao sInstance;

    private DownloadDao(Context context) {
        super(context, "advlib_download.db", null, 1);
    }

    public static synchronized DownloadDao getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DownloadDao(context.getApplicationContext());
        }
        return sInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (download_key TEXT PRIMARY KEY, download_url TEXT, storage_path TEXT,"
                + " file_name TEXT, package_name TEXT, app_name TEXT, current_size INTEGER, total_size INTEGER, status INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void save(DownloadEntity entity) {
        ContentValues values = new ContentValues();
        values.put("download_key", entity.downloadKey);
        values.put("download_url", entity.downloadUrl);
        values.put("storage_path", entity.storagePath);
        values.put("file_name", entity.fileName);
        values.put("package_name", entity.packageName);
        values.put("app_name", entity.appName);
        values.put("current_size", entity.currentSize);
        values.put("total_size", entity.totalSize);
        values.put("status", entity.status);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized DownloadEntity queryByDownloadKey(String downloadKey) {
        Cursor c = getReadableDatabase().query(TABLE, null, "download_key = ?", new String[]{downloadKey}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            DownloadEntity entity = new DownloadEntity();
            entity.downloadKey = downloadKey;
            entity.downloadUrl = c.getString(c.getColumnIndex("download_url"));
            entity.storagePath = c.getString(c.getColumnIndex("storage_path"));
            entity.fileName = c.getString(c.getColumnIndex("file_name"));
            entity.packageName = c.getString(c.getColumnIndex("package_name"));
            entity.appName = c.getString(c.getColumnIndex("app_name"));
            entity.currentSize = c.getLong(c.getColumnIndex("current_size"));
            entity.totalSize = c.getLong(c.getColumnIndex("total_size"));
            entity.status = c.getInt(c.getColumnIndex("status"));
            return entity;
        } finally {
            c.close();
        }
    }
}
