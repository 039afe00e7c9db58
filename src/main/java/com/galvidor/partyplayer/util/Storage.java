/*
 * SQLite helper for a single mp3files table of song metadata: file, name, length, and artist,
 * genre, album and album-art names. addNewSong looks for a row with the same name, artist and
 * album, and inserts through addSong only when none exists. A version change or clearDb drops the
 * table and recreates it empty, discarding every stored row.
 */
package com.galvidor.partyplayer.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvidor.partyplayer.media.Song;

public class Storage extends SQLiteOpenHelper {

    /**
     * Database Name.
     */
    public static final String DATABASE_NAME = "mp3files.db";
    /**
     * Database Version.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * SQL column formats.
     */
    public static final String FORMAT_FILE = " TEXT";
    public static final String FORMAT_SONG = " TEXT";
    public static final String FORMAT_SONG_LEN = " INTEGER";
    /**
     * _id autoincrements, so every insert gets a new id, and duplicates are kept out only by
     * addNewSong's lookup.
     */
    public static final String FORMAT_ID = " INTEGER PRIMARY KEY AUTOINCREMENT";
    public static final String FORMAT_ARTIST = " TEXT";
    public static final String FORMAT_GENRE = " TEXT";
    public static final String FORMAT_ALBUM = " TEXT";
    public static final String FORMAT_ALBUM_ART = " TEXT";
    /**
     * Comma, used in separating database columns.
     */
    public static final String COMMA = ",";

    /**
     * Table name.
     */
    public static final String TABLE_NAME = "mp3files";

    /**
     * Table columns.
     */
	public static final String COLUMN_FILE = "file";
	public static final String COLUMN_SONG = "song";
	public static final String COLUMN_SONG_LEN = "length";
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_ARTIST = "artist";
	public static final String COLUMN_GENRE = "genre";
	public static final String COLUMN_ALBUM = "album";
	public static final String COLUMN_ALBUM_ART = "art";

    /**
     * String used to create the table.
     */
	private static final String TABLE_CREATE =
		    "CREATE TABLE " + TABLE_NAME + "(" +
	        COLUMN_ID + FORMAT_ID + COMMA +
		    COLUMN_FILE + FORMAT_FILE + COMMA +	    
	        COLUMN_SONG + FORMAT_SONG + COMMA +
	        COLUMN_SONG_LEN + FORMAT_SONG_LEN + COMMA +
	        COLUMN_ARTIST + FORMAT_ARTIST + COMMA +
	        COLUMN_GENRE + FORMAT_GENRE + COMMA +
	        COLUMN_ALBUM + FORMAT_ALBUM + COMMA +   
	        COLUMN_ALBUM_ART + FORMAT_ALBUM_ART +
		    ");";

    
    public Storage(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public Storage(Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version,
            DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all rows instead of migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    /**
     * Add a song to the database.
     * @param song song to add.
     */
    public void addSong(Song song) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_FILE, song.mFile);
        values.put(COLUMN_SONG, song.name());
        values.put(COLUMN_SONG_LEN, song.mLength.mTime);
        // Missing artist, genre, album or art leave the column NULL.
        if (song.mArtist != null)
            values.put(COLUMN_ARTIST, song.mArtist.name());
        if (song.mGenre != null)
            values.put(COLUMN_GENRE, song.mGenre.name());
        if (song.mAlbum != null)
            values.put(COLUMN_ALBUM, song.mAlbum.name());
        if (song.mAlbumArt != null)
            values.put(COLUMN_ALBUM_ART, song.mAlbumArt.name());

        // Each call opens the writable database and closes it after the insert.
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(TABLE_NAME, null, values);
        db.close();
    }

    public void addNewSong(Song song) {
        final String[] tableColumns = new String[] {COLUMN_SONG, COLUMN_ARTIST, COLUMN_ALBUM};
        // A song without artist or album has NULL there, which IFNULL matches as ''.
        final String whereClause = COLUMN_SONG + " = ?" + " AND IFNULL(" + COLUMN_ARTIST + ", '') = ?" + " AND IFNULL(" + COLUMN_ALBUM + ", '') = ?";
        // Passing '' for a missing artist or album matches the IFNULL on the column side. File and
        // genre are not compared, so two files with the same name, artist and album are stored
        // once.
        final String[] whereArgs = new String[] {song.name(), song.mArtist != null ? song.mArtist.name() : "",
                song.mAlbum != null ? song.mAlbum.name() : ""};

        try {
            final SQLiteDatabase db = this.getReadableDatabase();
            final Cursor c = db.query(Storage.TABLE_NAME, tableColumns, whereClause, whereArgs, null, null, null);

            int count = c.getCount();
            c.close();
            if (count == 0) {
                addSong(song);
            }
        } catch (Exception e) {
            // Errors are printed, and the song is not added.
            e.printStackTrace();
        }
    }

    public void clearDb() {
        try {
            // Performs the same drop and recreate as onUpgrade, leaving an empty table. Any
            // failure is ignored.
            SQLiteDatabase db = this.getReadableDatabase();
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        } catch (Exception e) {

        }

    }
}
