/*
 * Reads the content database at Util.getDatabasePath and returns video lists, categories and
 * phrases as lists of TopicEntry. Each query method opens its own connection through
 * getWritableDatabase and runs one SELECT while holding the lock on Util.getDatabaseName(). It
 * then closes the cursor and the connection and returns the list. The list is empty, not null,
 * when the file is missing, cannot be opened or the query fails. Translations come from a column
 * named after the device language, falling back to the en column when that column cannot be read.
 */
package com.jalnotia.learningspanish.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalnotia.learningspanish.common.Util;
import com.jalnotia.learningspanish.entry.TopicEntry;

import eaglecs.lib.common.UtilLanguage;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class KoreanDB {
    /**
     * The path is resolved once in the constructor; a null path makes every query return an empty
     * list.
     */
    protected String filePath;
    protected SQLiteDatabase sqlLiteDB = null;
    protected Context context;

    public KoreanDB(Context applicationContext) {
        filePath = Util.getDatabasePath(applicationContext);
        this.context = applicationContext;
    }

    private SQLiteDatabase getWritableDatabase() {
        if (filePath == null) return null;

        File f = null;
        try {
            f = new File(filePath);
            // A missing file returns null, so callers fall back to an empty list.
            if (!f.exists()) return null;

        } catch (Exception e) {
            return null;
        }

        SQLiteDatabase sqlLiteDB = null;

        synchronized (Util.getDatabaseName()) {
            try {
                // The file is opened read-write without the LOCALIZED collator. Any failure to
                // open leaves the result null.
                sqlLiteDB = SQLiteDatabase.openDatabase(filePath, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            } catch (Exception e) {
                // do nothing
            }
        }

        return sqlLiteDB;

    }

    public ArrayList<TopicEntry> getListVideo(String tabeName) {

        ArrayList<TopicEntry> topicEntries = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return topicEntries;

        // The table name is joined into the SQL, so it must name an existing table with id, title
        // and videoid columns. Otherwise rawQuery throws, the cursor stays null and an empty list
        // is returned.
        String query = String.format(Locale.ENGLISH, "SELECT * FROM " + tabeName + " order by id asc");

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
            } catch (Exception e) {
                // do nothing
            }
            if (cursor != null) {
                // moveToNext from the start position, before the first row, visits every row and
                // does nothing on an empty result.
                while (cursor.moveToNext()) {
                    TopicEntry entry = new TopicEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    entry.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                    entry.setVideoId(cursor.getString(cursor.getColumnIndex("videoid")));
                    topicEntries.add(entry);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }

            try {
                // The connection is closed on each call, so every query opens the file afresh.
                db.close();
            } catch (Exception e) {
                // do nothing
            }

            return topicEntries;
        }
    }

    public ArrayList<TopicEntry> getListCategory() {

        ArrayList<TopicEntry> topicEntries = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return topicEntries;

        String query = String.format(Locale.ENGLISH, "SELECT * FROM category order by _id asc");

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
            } catch (Exception e) {
                // do nothing
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TopicEntry entry = new TopicEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entry.setIcon(cursor.getString(cursor.getColumnIndex("thumbnail")));
                    entry.setTitle(cursor.getString(cursor.getColumnIndex("france")));
                    try {
                        // getColumnIndex returns -1 for an unknown column, and getString(-1)
                        // throws, which lands in the catch. So a language code with no matching
                        // column yields the en text.
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLanguageCode(context))));
                    } catch (Exception e) {
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    topicEntries.add(entry);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }

            try {
                db.close();
            } catch (Exception e) {
                // do nothing
            }

            return topicEntries;
        }
    }

    public ArrayList<TopicEntry> getListPharse(int categoryId) {

        ArrayList<TopicEntry> topicEntries = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) return topicEntries;

        // The category id goes in through %d under Locale.ENGLISH, so the SQL always holds ASCII
        // digits.
        String query = String.format(Locale.ENGLISH, "SELECT * FROM phrase WHERE category_id = %d order by _id asc", categoryId);

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
            } catch (Exception e) {
                // do nothing
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TopicEntry entry = new TopicEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    // Text and audio pass through Util.decryption with the row id as its second
                    // argument, so setId must run before these lines.
                    entry.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex("france")), entry.getId()));
                    entry.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("voice")), entry.getId()));
                    entry.setVi_(cursor.getString(cursor.getColumnIndex("vi_search")));
                    try {
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    } catch (Exception e) {
                        // setShowTranslate(true) marks entries whose translation came from the en
                        // fallback.
                        entry.setShowTranslate(true);
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }
                    topicEntries.add(entry);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }

            try {
                db.close();
            } catch (Exception e) {
                // do nothing
            }
        }

        return topicEntries;
    }

    public ArrayList<TopicEntry> getAllListPharse() {
        ArrayList<TopicEntry> topicEntries = new ArrayList<>();

        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return topicEntries;
        }

        String query = String.format(Locale.ENGLISH, "SELECT * FROM phrase order by _id asc");

        synchronized (Util.getDatabaseName()) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(query, null);
            } catch (Exception e) {
                // do nothing
            }
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TopicEntry entry = new TopicEntry();
                    entry.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                    entry.setKorean(Util.decryption(cursor.getString(cursor.getColumnIndex("france")), entry.getId()));
                    entry.setMp3(Util.decryption(cursor.getString(cursor.getColumnIndex("voice")), entry.getId()));
                    try {
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex(UtilLanguage.getLangCodeForDb(context))));
                    } catch (Exception e) {
                        entry.setShowTranslate(true);
                        entry.setTranslate(cursor.getString(cursor.getColumnIndex("en")));
                    }

                    // Unlike getListPharse, vi_search is only read when UtilLanguage.isVietnamese
                    // is true; otherwise it stays unset.
                    if (UtilLanguage.isVietnamese(context)) {
                        entry.setVi_(cursor.getString(cursor.getColumnIndex("vi_search")));
                    }

                    topicEntries.add(entry);
                }
            }

            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    // do nothing
                }
            }

            try {
                db.close();
            } catch (Exception e) {
                // do nothing
            }

        }

        return topicEntries;
    }

}
