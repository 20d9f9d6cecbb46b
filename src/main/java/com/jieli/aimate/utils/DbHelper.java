/*
 * Stores speech records in one SQLite table, record, in speech_record.db, through a single shared
 * helper. saveSpeechRecord inserts a row and writes the new row id back into the record.
 * getSpeechRecordById pages backwards by id for loading older history. A record's track list goes
 * into the music column as Gson JSON and is read back into a List of Music.
 */
package com.jieli.aimate.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jieli.aimate.bean.SpeechRecord;
import com.jieli.audio.media_player.Music;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The speech records in SQLite; a track row keeps its track list as JSON.
 */
public class DbHelper extends SQLiteOpenHelper {
    private static DbHelper instance;

    /**
     * Takes its context from ContextUtil, so ContextUtil.init must have run before the first
     * getInstance call.
     */
    private DbHelper() {
        super(ContextUtil.getContext(), "speech_record.db", null, 1);
    }

    public static synchronized DbHelper getInstance() {
        if (instance == null) instance = new DbHelper();
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // music holds the JSON track list or NULL; logo holds 1 or 0 for isShowLogo.
        db.execSQL("CREATE TABLE record (id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, user TEXT, "
                + "text TEXT, time INTEGER, music TEXT, logo INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Stores the record and gives it its id. */
    public void saveSpeechRecord(SpeechRecord record) {
        ContentValues values = new ContentValues();
        values.put("type", record.getType());
        values.put("user", record.getUserName());
        values.put("text", record.getText());
        values.put("time", record.getTime());
        // A null track list is stored as SQL NULL, and the reader leaves such records without a
        // list.
        values.put("music", record.getMusicList() == null ? null : new Gson().toJson(record.getMusicList()));
        values.put("logo", record.isShowLogo() ? 1 : 0);
        // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, and that
        // value becomes the record's id either way.
        record.setId(getWritableDatabase().insert("record", null, values));
    }

    /** The limit newest records whose id is below key, oldest first. */
    public List<SpeechRecord> getSpeechRecordById(long key, int limit) {
        List<SpeechRecord> list = new ArrayList<>();
        // Column indexes 0 to 6 below follow this projection order.
        try (Cursor cursor = getReadableDatabase().query("record",
                new String[]{"id", "type", "user", "text", "time", "music", "logo"}, "id < ?",
                new String[]{String.valueOf(key)}, null, null, "id DESC", String.valueOf(limit))) {
            while (cursor.moveToNext()) {
                SpeechRecord record = new SpeechRecord();
                record.setId(cursor.getLong(0));
                record.setType(cursor.getInt(1));
                record.setUserName(cursor.getString(2));
                record.setText(cursor.getString(3));
                record.setTime(cursor.getLong(4));
                if (!cursor.isNull(5)) {
                    record.setMusicList(new Gson().<List<Music>>fromJson(cursor.getString(5),
                            new TypeToken<List<Music>>() {
                            }.getType()));
                }
                record.setShowLogo(cursor.getInt(6) == 1);
                list.add(record);
            }
        }
        // Reverses the descending rows into oldest-first order, so the example above returns ids
        // 30 to 49.
        Collections.reverse(list);
        return list;
    }
}
