/*
 * Static helpers over one SQLite table of servers. Every call opens its own writable database
 * through a Helper, does one query or change, and closes it, so no connection is held between
 * calls. Rows are addressed by id; one row at a time can carry selected = 1, set by
 * setSelectedServer and read by getSelectedServer. Login details live in the same row and are
 * written separately by saveUserInfo.
 */
package com.fr.android.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.fr.android.app.IFLoginInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved servers, which of them is selected, and the user name and password kept for each, in
 * the app's SQLite database.
 */
public class IFDatabaseDealer {

    private static final String NAME = "fr_server.db";

    private static final int VERSION = 1;

    private static final String TABLE = "fr_server";

    /**
     * Column order matters: queryServer reads the cursor by these indexes 0 to 5. "selected" is
     * left out because it is only used in where clauses.
     */
    private static final String[] COLUMNS = {"id", "name", "url", "username", "password", "autologin"};

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, NAME, null, VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // "if not exists" lets onUpgrade call this again without touching an existing table or
            // its rows.
            db.execSQL("create table if not exists " + TABLE + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                    + " url TEXT, username TEXT, password TEXT, autologin INTEGER DEFAULT 0, selected INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Because onCreate skips an existing table, an upgrade keeps the old table and adds no
            // columns.
            onCreate(db);
        }
    }

    /**
     * The application context keeps the helper from holding on to an activity.
     */
    private static SQLiteDatabase open(Context context) {
        return new Helper(context.getApplicationContext()).getWritableDatabase();
    }

    /**
     * The selected server with its saved user, or null when none is selected.
     */
    public static IFLoginInfo getSelectedServer(Context context) {
        return queryServer(context, "selected = 1", null);
    }

    public static IFLoginInfo getServer(Context context, String serverId) {
        return queryServer(context, "id = ?", new String[]{serverId});
    }

    private static IFLoginInfo queryServer(Context context, String where, String[] args) {
        SQLiteDatabase db = open(context);
        // Ordered by id, so if several rows match, the one added first is returned.
        Cursor cursor = db.query(TABLE, COLUMNS, where, args, null, null, "id");
        try {
            // No matching row, such as when no server is selected yet, gives null.
            if (!cursor.moveToFirst()) {
                return null;
            }
            IFLoginInfo info = new IFLoginInfo();
            info.setServerId(cursor.getString(0));
            info.setServerName(cursor.getString(1));
            info.setServerUrl(cursor.getString(2));
            info.setUsername(cursor.getString(3));
            info.setPassword(cursor.getString(4));
            // Any value other than 1, including the column's default 0, reads as no auto login.
            info.setAutoLogin(cursor.getInt(5) == 1);
            return info;
        } finally {
            cursor.close();
            db.close();
        }
    }

    public static void setSelectedServer(Context context, String serverId) {
        SQLiteDatabase db = open(context);
        // The comparison gives 1 for the matching row and 0 for all others, so one statement both
        // selects the new server and unselects the old. An id that matches no row leaves none
        // selected.
        db.execSQL("update " + TABLE + " set selected = (id = ?)", new Object[]{serverId});
        db.close();
    }

    public static void insertServerInfo(Context context, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        SQLiteDatabase db = open(context);
        // Only name and url are set; username and password stay null, autologin and selected take
        // their default 0.
        db.insert(TABLE, null, values);
        db.close();
    }

    public static void modifyServerInfo(Context context, String id, String name, String url) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("url", url);
        update(context, id, values);
    }

    /**
     * Keeps the user name and password given for a server, and whether to log in with them at
     * start.
     */
    public static void saveUserInfo(Context context, String id, String username, String password, boolean autoLogin) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        values.put("autologin", autoLogin ? 1 : 0);
        update(context, id, values);
    }

    private static void update(Context context, String id, ContentValues values) {
        SQLiteDatabase db = open(context);
        // An id that matches no row changes nothing and gives no error.
        db.update(TABLE, values, "id = ?", new String[]{id});
        db.close();
    }

    public static void deleteServer(Context context, String id) {
        SQLiteDatabase db = open(context);
        db.delete(TABLE, "id = ?", new String[]{id});
        db.close();
    }

    public static boolean isServerExists(Context context, String name) {
        SQLiteDatabase db = open(context);
        // The match is exact and by name only, so two servers may share a url.
        Cursor cursor = db.query(TABLE, new String[]{"id"}, "name = ?", new String[]{name}, null, null, null);
        boolean exists = cursor.moveToFirst();
        cursor.close();
        db.close();
        return exists;
    }

    /**
     * The servers in the order they were added, as maps of "id", "name" and "url".
     */
    public static List<Map<String, Object>> getServerList(Context context) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        SQLiteDatabase db = open(context);
        // Ordered by id, which AUTOINCREMENT makes grow with each insert, hence the adding order.
        Cursor cursor = db.query(TABLE, new String[]{"id", "name", "url"}, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            Map<String, Object> server = new HashMap<String, Object>();
            server.put("id", cursor.getString(0));
            server.put("name", cursor.getString(1));
            server.put("url", cursor.getString(2));
            list.add(server);
        }
        cursor.close();
        db.close();
        return list;
    }
}
