/*
 * Content provider over the jzq.db database that matches two paths on one authority, code 1 for
 * person and code 2 for channel. query runs a plain query on the matched table. insert stores a
 * single value per table by inserting while the table is empty and otherwise overwriting every
 * row. getType, delete and update do nothing and return null or 0.
 */
package com.melvifen.discout.contentprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class YyContentProvider extends ContentProvider {
    private DatabaseHelper databaseHelper;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("com.melvifen.jzq.db", "person", 1);
        uriMatcher.addURI("com.melvifen.jzq.db", "channel", 2);
    }

    @Override
    public boolean onCreate() {
        // The database is only opened later, when query or insert calls getWritableDatabase.
        databaseHelper = new DatabaseHelper(getContext(), "jzq.db");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        // A URI that matches neither code leaves the cursor null, so the caller gets null back.
        if (uriMatcher.match(uri) == 1) {
            cursor = database.query("person", projection, selection, selectionArgs, null, null, sortOrder);
        } else if (uriMatcher.match(uri) == 2) {
            cursor = database.query("channel", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Cursor cursor = null;
        SQLiteDatabase database = databaseHelper.getWritableDatabase();
        if (uriMatcher.match(uri) == 1) {
            final String phone = values.getAsString("phone");
            final String password = values.getAsString("password");
            try {
                // This cursor only counts existing rows; if the query throws, the cursor stays
                // null and the code takes the insert branch.
                cursor = database.query("person", null, null, null, null, null, null);
            } catch (Exception e) {

            }
            if (cursor == null || cursor.getCount() == 0) {
                database.execSQL("insert into person(phone, password) values(?,?);", new Object[]{phone, password});
            } else {
                // There is no WHERE clause, so every existing person row gets the new phone and
                // password.
                database.execSQL("update person set phone=?, password=?", new Object[]{phone, password});
            }
        } else if (uriMatcher.match(uri) == 2) {
            // The value is read from the "channel" key, although the column it fills is
            // channel_id.
            final String value = values.getAsString("channel");
            try {
                cursor = database.query("channel", null, null, null, null, null, null);
            } catch (Exception e) {

            }
            if (cursor == null || cursor.getCount() == 0) {
                database.execSQL("insert into channel(channel_id) values(?);", new Object[]{value});
            } else {
                database.execSQL("update channel set channel_id =?", new Object[]{value});
            }
        }
        // Closes the counting cursor of whichever table was used; an unmatched URI writes nothing
        // and still returns null.
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
