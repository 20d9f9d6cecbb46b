/*
 * Stores voice reminders in a one-table SQLite database and hands them back as AlarmEvent objects.
 * One helper is shared through getInstance. insertAlarm writes a row and puts the new row id back
 * into the event. queryAlarmList reads a date window sorted by date. deleteAlarm removes a row by
 * that id. The table is created on first open, and the schema version stays 1.
 */
package com.jieli.JLTuringAi.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jieli.JLTuringAi.bean.AlarmEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * The reminders set by voice, in SQLite.
 */
public class AlarmDBManager extends SQLiteOpenHelper {
    private static AlarmDBManager instance;

    private AlarmDBManager(Context context) {
        super(context, "turing_alarm.db", null, 1);
    }

    public static synchronized AlarmDBManager getInstance(Context context) {
        // Building on the application context keeps the shared helper from holding an activity
        // alive.
        if (instance == null) instance = new AlarmDBManager(context.getApplicationContext());
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alarm (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER NOT NULL, event TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertAlarm(AlarmEvent alarmEvent) throws SQLException {
        ContentValues values = new ContentValues();
        values.put("date", alarmEvent.getDate());
        values.put("event", alarmEvent.getEvent());
        // insertOrThrow returns the new row id, which deleteAlarm needs later; a failed insert
        // throws SQLException instead of returning -1.
        alarmEvent.setId(getWritableDatabase().insertOrThrow("alarm", null, values));
    }

    /** The reminders from start to end (inclusive), earliest first; null when there are none. */
    public List<AlarmEvent> queryAlarmList(long start, long end) {
        List<AlarmEvent> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("alarm", new String[]{"id", "date", "event"},
                "date >= ? AND date <= ?", new String[]{String.valueOf(start), String.valueOf(end)},
                null, null, "date ASC")) {
            while (cursor.moveToNext()) {
                list.add(new AlarmEvent().setId(cursor.getLong(0)).setDate(cursor.getLong(1)).setEvent(cursor.getString(2)));
            }
        }
        // Callers must test for null, since an empty result is never returned as an empty list.
        return list.isEmpty() ? null : list;
    }

    public void deleteAlarm(long id) throws SQLException {
        getWritableDatabase().delete("alarm", "id = ?", new String[]{String.valueOf(id)});
    }
}
