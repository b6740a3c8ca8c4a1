/*
 * Keeps three word histories and one city history in a single SQLite database through one
 * SQLiteOpenHelper. The three word tables share a schema and go through the shared insertWord and
 * words helpers, while cities have their own columns and methods. Every insert stamps its row with
 * the current time, and every read sorts by that stamp and stops at MAX rows, which is what gives
 * the newest-first order and the limit.
 */
package com.torvinex.yxz.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torvinex.yxz.model.CityListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The search histories kept on the phone (SQLite): the words of the global search, of the shop
 * search and of the hotel search, and the cities chosen in the city list. Newest first; a word
 * searched again moves to the top; at most 10 of each are shown.
 */
public class DBSelectInfo {

    private static final String DB_NAME = "search_history.db";
    private static final int MAX = 10;
    private static final String T_SEARCH = "history_search";
    private static final String T_KD = "history_search_kd";
    private static final String T_HOTEL = "history_search_hotel";
    private static final String T_CITY = "history_city";

    /**
     * Built on the application context so the helper does not keep the calling screen alive; the
     * database file is opened on the first get...Database call, not here.
     */
    private final SQLiteOpenHelper helper;

    public DBSelectInfo(Context context) {
        // onCreate runs only when the database file is first created; with version 1 and an empty
        // onUpgrade, changing these statements does not alter tables already on a device.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{T_SEARCH, T_KD, T_HOTEL}) {
                    // name is UNIQUE so that CONFLICT_REPLACE in insertWord swaps an existing
                    // word's row for a new one instead of adding a duplicate.
                    db.execSQL("CREATE TABLE " + table
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, time INTEGER)");
                }
                // Cities are unique by area_id alone: the same city saved again with another
                // district replaces the earlier row, district included.
                db.execSQL("CREATE TABLE " + T_CITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " area_name TEXT, area_id TEXT UNIQUE, area_name_s TEXT, area_id_s TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    // ---- global search ----

    public void insertHistorySearch(String name) {
        insertWord(T_SEARCH, name);
    }

    public List<String> getHistorySearchList() {
        return words(T_SEARCH);
    }

    public void deleteHistorySearch() {
        // A null where clause deletes every row; the table itself stays.
        helper.getWritableDatabase().delete(T_SEARCH, null, null);
    }

    // ---- shop search ----

    public void insertHistorySearchForKD(String name) {
        insertWord(T_KD, name);
    }

    public List<String> getHistorySearchListForKD() {
        return words(T_KD);
    }

    public void deleteHistorySearchKD() {
        helper.getWritableDatabase().delete(T_KD, null, null);
    }

    // ---- hotel search ----

    public void insertHistorySearchHotel(String name) {
        insertWord(T_HOTEL, name);
    }

    public List<String> getHistorySearchListHotel() {
        return words(T_HOTEL);
    }

    public void deleteHistorySearchHotel() {
        helper.getWritableDatabase().delete(T_HOTEL, null, null);
    }

    // ---- cities ----

    public void insertHistorySearchForCity(String areaName, String areaId) {
        // Saves the city with no district: both district columns are stored as NULL.
        insertHistorySearchForCity(areaName, areaId, null, null);
    }

    /** A city, with the district chosen inside it (areaNameS/areaIdS, may be null). */
    public void insertHistorySearchForCity(String areaName, String areaId, String areaNameS, String areaIdS) {
        // A null name or id saves nothing; empty strings are not rejected here.
        if (areaId == null || areaName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("area_name", areaName);
        values.put("area_id", areaId);
        values.put("area_name_s", areaNameS);
        values.put("area_id_s", areaIdS);
        // Milliseconds scaled to nanoseconds, so 1500 ms is stored as 1500000000; reads only sort
        // by this value, so its order is all that counts.
        values.put("time", TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()));
        // On an area_id conflict REPLACE deletes the old row and inserts this one with the new
        // time, which moves the city to the top.
        helper.getWritableDatabase().insertWithOnConflict(T_CITY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<CityListModel> getHistorySearchListForCity() {
        List<CityListModel> list = new ArrayList<>();
        // Newest first, at most MAX rows; older rows stay in the table but these reads never
        // return them.
        Cursor cursor = helper.getReadableDatabase().query(T_CITY,
                new String[]{"area_name", "area_id", "area_name_s", "area_id_s"}, null, null, null, null,
                "time DESC", String.valueOf(MAX));
        // Closing in finally keeps the cursor from staying open when a read throws.
        try {
            while (cursor.moveToNext()) {
                CityListModel model = new CityListModel();
                model.area_name = cursor.getString(0);
                model.area_id = cursor.getString(1);
                model.area_name_s = cursor.getString(2);
                model.area_id_s = cursor.getString(3);
                list.add(model);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private void insertWord(String table, String name) {
        // Blank or whitespace-only words are ignored and stored words are trimmed, so " pizza "
        // and "pizza" are the same entry.
        if (name == null || name.trim().length() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("name", name.trim());
        values.put("time", TimeUnit.MILLISECONDS.toNanos(System.currentTimeMillis()));
        // Searching a word again replaces its row and gives it the newest time: searching a, then
        // b, then a lists a before b, with one a.
        helper.getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<String> words(String table) {
        List<String> list = new ArrayList<>();
        // Only the name column is read, newest first and capped at MAX; query takes the limit as a
        // string.
        Cursor cursor = helper.getReadableDatabase().query(table, new String[]{"name"}, null, null, null, null,
                "time DESC", String.valueOf(MAX));
        try {
            while (cursor.moveToNext()) {
                list.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
