/*
 * Opens the local SQLite cache database and creates its tables: cover images, map shapes, offline
 * server logins, and the entries, pages, forms, charts, reports, temporarily stored data and
 * fill-in widget values kept for offline viewing. Rows of the offline tables point to their parent
 * rows through plain TEXT id columns such as serverid and entryinfoid, not through declared
 * foreign keys.
 */
package com.fr.android.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cache database: covers, map shapes, and the reports, forms and fill-ins kept for offline use.
 */
public class IFCacheProducer extends SQLiteOpenHelper {

    private static final String NAME = "fr_cache.db";

    /**
     * Raising this makes the helper call onUpgrade on existing databases. That call only adds
     * tables that are missing, so changed columns of an existing table are not applied.
     */
    private static final int VERSION = 1;

    /**
     * Each entry is a table name followed by its column list. onCreate puts the create statement
     * in front of it, so every entry must be valid SQL after "create table if not exists".
     */
    private static final String[] TABLES = {
            "cover_table(id TEXT, url TEXT, image TEXT)",
            "mapplot(id INTEGER PRIMARY KEY AUTOINCREMENT, mapName TEXT, pathMap TEXT, imageBounds TEXT, versionid TEXT)",
            "fr_offline_server(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, serverurl TEXT, username TEXT,"
                    + " userpassword TEXT, content TEXT, time TEXT)",
            "fr_offline_entry_info(id INTEGER PRIMARY KEY AUTOINCREMENT, serverid TEXT, username TEXT, entryid TEXT,"
                    + " content TEXT, paravalue TEXT, showvalue TEXT)",
            "fr_offline_entry_page_content(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, pagenumber TEXT,"
                    + " content TEXT, time TEXT)",
            "fr_offline_entry_form_content(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, content TEXT, time TEXT)",
            "fr_offline_entry_form_chart(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, chartname TEXT,"
                    + " content TEXT, parameters TEXT)",
            "fr_offline_entry_form_report(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, reportname TEXT,"
                    + " pagenumber TEXT, content TEXT, parameters TEXT)",
            "fr_offline_entry_chart(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, chartid TEXT, chartindex TEXT,"
                    + " content TEXT, parameters TEXT)",
            "fr_offline_tempstorage(id INTEGER PRIMARY KEY AUTOINCREMENT, serverurl TEXT, username TEXT, reportlet TEXT,"
                    + " entryid TEXT, title TEXT, errorinfo TEXT, tempdata TEXT)",
            "fr_offline_entry_write_widget(id INTEGER PRIMARY KEY AUTOINCREMENT, entryinfoid TEXT, col TEXT, row TEXT,"
                    + " reportindex TEXT, content TEXT)"
    };

    public IFCacheProducer(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : TABLES) {
            // The "if not exists" clause lets onUpgrade run this again on a database that already
            // has some of the tables.
            db.execSQL("create table if not exists " + table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
