/*
 * Keeps the signed-in user's id in a one-column SQLite table in user.db. addUser empties the table
 * before it inserts, so getUserId reads the current account from the first row. resetTable on its
 * own signs the user out.
 */
package com.fenleza.iddaatahminleripro.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the id of the signed-in user.
 */
public class Database extends SQLiteOpenHelper {

    private static final String TABLE = "user";

    public Database(Context context) {
        // Version 1. Raising it runs onUpgrade, which drops the table, so the stored user is lost
        // and must sign in again.
        super(context, "user.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public void addUser(String userId) {
        // Clearing the table first keeps it to a single row, so getUserId never returns an older
        // account.
        resetTable();
        ContentValues values = new ContentValues();
        values.put("user_id", userId);
        getWritableDatabase().insert(TABLE, null, values);
    }

    // "" when nobody is signed in: Volley refuses a null parameter.
    public String getUserId() {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"user_id"}, null, null, null, null, null)) {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        }
    }

    public void resetTable() {
        getWritableDatabase().delete(TABLE, null, null);
    }
}
