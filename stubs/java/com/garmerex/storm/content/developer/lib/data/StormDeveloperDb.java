// Stand-in for the Storm library's developer diagnostics database.
package com.garmerex.storm.content.developer.lib.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StormDeveloperDb extends SQLiteOpenHelper {
    private static StormDeveloperDb instance;

    private StormDeveloperDb(Context context) {
        super(context, "storm_developer.db", null, 1);
    }

    public static synchronized void initialise(Context context) {
        if (instance == null) {
            instance = new StormDeveloperDb(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }

    public static StormDeveloperDb getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE diagnostics (id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, level TEXT, message TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String level, String message) {
        getWritableDatabase().execSQL("INSERT INTO diagnostics (time, level, message) VALUES (?, ?, ?)",
                new Object[]{System.currentTimeMillis(), level, message});
    }
}
