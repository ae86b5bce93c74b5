package com.sytadex.go.gostaticsdk;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.sytadex.go.gostaticsdk.database.DatabaseHelper;

/**
 * Serves the statistics store to every process of the app: one path a table. Declared in the manifest under
 * AUTHORITY.
 */
public class StaticDataContentProvider extends ContentProvider {

    public static final String AUTHORITY = "com.sytadex.go.gostaticsdk.staticdata";
    public static final Uri POST_DATA_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_POST_DATA);
    public static final Uri ACTIVITY_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_ACTIVITY);
    public static final Uri CTRL_INFO_URI = Uri.parse("content://" + AUTHORITY + "/" + DatabaseHelper.TABLE_CTRL_INFO);

    private DatabaseHelper mHelper;

    @Override
    public boolean onCreate() {
        mHelper = new DatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long row = mHelper.getWritableDatabase().insert(table(uri), null, values);
        return row < 0 ? null : ContentUris.withAppendedId(uri, row);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
