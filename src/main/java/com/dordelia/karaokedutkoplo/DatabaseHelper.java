/*
 * Keeps saved recordings in one SQLite table in karaoke.db, where every column except the
 * autoincrement id is TEXT. open() sets the shared db field that every insert, query and delete
 * uses, so open() must be called first and closeDB() last. KOLOM sets the column order for both
 * writing and the positional reads in getRekamanList, and that order matches the Rekaman
 * constructor's arguments.
 */
package com.dordelia.karaokedutkoplo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dordelia.karaokedutkoplo.model.Rekaman;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the saved recordings. Callers open() before and closeDB() after each use.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String TABLE = "rekaman";
    /**
     * The index order matters: getRekamanList passes cursor column n as the n-th Rekaman
     * constructor argument, so reordering this array swaps fields.
     */
    private static final String[] KOLOM = {"id", "lagu", "band", "path_rekaman", "path_musik",
            "vol_musik", "vol_suara", "kecepatan_vokal"};
    /**
     * Null until open() runs; once closeDB() has closed it, open() must run again before further
     * use.
     */
    private SQLiteDatabase db;

    public DatabaseHelper(Context context) {
        super(context, "karaoke.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, lagu TEXT, band TEXT,"
                + " path_rekaman TEXT, path_musik TEXT, vol_musik TEXT, vol_suara TEXT, kecepatan_vokal TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() {
        db = getWritableDatabase();
    }

    public void closeDB() {
        db.close();
    }

    public void insertRekaman(Rekaman rekaman) {
        // KOLOM[0] is left out, so SQLite assigns the id; the Rekaman's own id is never written.
        ContentValues values = new ContentValues();
        values.put(KOLOM[1], rekaman.getLagu());
        values.put(KOLOM[2], rekaman.getBand());
        values.put(KOLOM[3], rekaman.getPathRekaman());
        values.put(KOLOM[4], rekaman.getPathMusik());
        values.put(KOLOM[5], rekaman.getVolMusik());
        values.put(KOLOM[6], rekaman.getVolSuara());
        values.put(KOLOM[7], rekaman.getKecepatanVokal());
        db.insert(TABLE, null, values);
    }

    /**
     * Every recording in the order saved, so a list position means the same row to every caller.
     */
    public List<Rekaman> getRekamanList() {
        List<Rekaman> list = new ArrayList<>();
        // Sorting by the autoincrement id returns rows in the order they were inserted.
        Cursor cursor = db.query(TABLE, KOLOM, null, null, null, null, "id");
        while (cursor.moveToNext()) {
            list.add(new Rekaman(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4), cursor.getString(5),
                    cursor.getString(6), cursor.getString(7)));
        }
        cursor.close();
        return list;
    }

    public void deleteRekaman(String id) {
        // The id is bound as an argument; an id that matches no row deletes nothing.
        db.delete(TABLE, "id = ?", new String[]{id});
    }

    public void hapussemua() {
        // A null where clause removes every row, and with AUTOINCREMENT later ids keep counting
        // past the removed ones.
        db.delete(TABLE, null, null);
    }
}
