/*
 * Stores the ids of opened predictions as rows of a one-column SQLite table and returns them as a
 * list of maps keyed "quiz_id". The package-private constructor lets a subclass keep the same
 * table in another file, as CouponDatabase does with coupon.db, so the two id lists stay apart.
 */
package com.fenleza.iddaatahminleripro.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The ids of the predictions the user has opened, so they stay open.
 */
public class ValulationDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "quiz";

    public ValulationDatabase(Context context) {
        this(context, "valulation.db");
    }

    ValulationDatabase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (quiz_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Duplicates aren't checked: adding the same id twice stores two rows, and getIdList then
     * returns it twice.
     */
    public void addQuiz(String id) {
        ContentValues values = new ContentValues();
        values.put("quiz_id", id);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public ArrayList<HashMap<String, String>> getIdList() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"quiz_id"}, null, null, null, null, null)) {
            // The cursor starts before the first row, so moveToNext reads every row, the first
            // included. An empty table gives an empty list, not null.
            while (cursor.moveToNext()) {
                HashMap<String, String> item = new HashMap<>();
                item.put("quiz_id", cursor.getString(0));
                list.add(item);
            }
        }
        return list;
    }
}
