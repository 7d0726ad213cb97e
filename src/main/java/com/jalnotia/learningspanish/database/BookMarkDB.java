/*
 * Keeps user progress in a local SQLite file. A remind table holds phrases with their star and
 * remind flag, and a category table holds a star and correct count per category and type. The
 * constructor opens one writable connection in db and reruns the create statements, and every
 * method then shares that handle until closeDatabase sets it to null. After that, inserts return
 * -1, readers return empty lists and isRemind returns false. All SQL runs while holding the lock
 * on TAG. The set* methods merge stored rows into lists loaded elsewhere by matching ids.
 */
package com.jalnotia.learningspanish.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnotia.learningspanish.entry.TopicEntry;

import java.util.ArrayList;
import java.util.Locale;

public class BookMarkDB extends SQLiteOpenHelper implements DefDataName {

    /**
     * TAG is static, so locking on it serializes database work across all instances of this class,
     * not just one.
     */
    public static final String TAG = BookMarkDB.class.getCanonicalName();
    public static final String DATABASE_NAME = "bookmark.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops both tables and their
     * saved progress before recreating them.
     */
    public static final int DATABASE_VERSION = 2;
    SQLiteDatabase db = null;

    public BookMarkDB(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        synchronized (TAG) {
            try {
                // If opening fails, db stays null; onCreate then returns at once and every later
                // call takes its db == null path.
                db = getWritableDatabase();
            } catch (Exception e) {
                // do nothing
            }
            // Calling onCreate directly on each construction runs the CREATE TABLE IF NOT EXISTS
            // statements, which have no effect when the tables already exist.
            onCreate(db);
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            return;
        }
        synchronized (TAG) {
            db.execSQL(STR_CREATE_REMIND_TABLE);
            db.execSQL(STR_CREATE_CATEGORY_TABLE);
        }
    }

    /**
     * Returns the constant schema version, not the version stored in the opened file.
     */
    public int getCurrentVertion() {
        return DATABASE_VERSION;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (db == null) {
            return;
        }
        synchronized (TAG) {
            // An upgrade discards all remind and category rows; nothing is carried across
            // versions.
            db.execSQL(STR_DROP_REMIND_TABLE);
            db.execSQL(STR_DROP_CATEGORY_TABLE);
        }

        onCreate(db);
    }

    public void closeDatabase() {
        synchronized (TAG) {
            try {
                if (db != null && db.isOpen()) {
                    db.close();
                }
            } catch (Exception e) {
                // do nothing
            }

            // Nothing reopens db after this, so a new BookMarkDB is needed to use the database
            // again.
            db = null;
        }
    }

    /**
     * add new entry to DB
     *
     * @param topicEntry
     * @return long value : the row id of the inserted row or -1 if an error occured or the db is not open, 0 if the entry is null
     */
    public long addBookmarkEntry(TopicEntry topicEntry) {

        if (topicEntry == null) {
            return 0;
        }

        if (db == null) {
            return -1;
        }

        ContentValues values = new ContentValues();
        // ContentValues booleans are written as 1 or 0, which matches the == 1 checks in the
        // readers.
        values.put("word_id", topicEntry.getId());
        values.put("name", topicEntry.getKorean());
        values.put("trans", topicEntry.getTranslate());
        values.put("mp3", topicEntry.getMp3());
        values.put("star", topicEntry.getStar());
        values.put("is_remind", topicEntry.isRemind());

        synchronized (TAG) {
            // Deleting any row with this word_id first makes the insert act as a replace, so this
            // method keeps one row per word. The new row gets a fresh, higher id and so moves to
            // the front of getAllRemindEntry.
            db.delete(REMIND_TABLE, "word_id = " + topicEntry.getId(), null);
            return db.insert(REMIND_TABLE, null, values);
        }
    }

    /**
     * entry must not be null, since it is dereferenced without a check. Rows are keyed by
     * category_id plus typeCategory, so one category can hold separate progress for each type.
     */
    public long addCategoryBookmark(TopicEntry entry, int typeCategory) {

        if (db == null) {
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("category_id", entry.getId());
        values.put("star", entry.getStar());
        values.put("num_correct", entry.getScore());
        values.put("type", typeCategory);
        synchronized (TAG) {
            db.delete(CATEGORY_TABLE, "category_id = " + entry.getId() + " and type = " + typeCategory, null);
            return db.insert(CATEGORY_TABLE, null, values);
        }
    }

    /**
     * Clears the remind flag on every given entry, then copies remind and star from any stored row
     * with the same id. Stars of entries with no stored row keep their current value. Example:
     * given ids 3 and 7, with a stored row for 7 that has is_remind 0 and star 2, both end with
     * remind false and entry 7 gets star 2.
     */
    public void setBookmark(ArrayList<TopicEntry> topicEntrys) {
        if (topicEntrys == null || topicEntrys.size() == 0) {
            return;
        }

        ArrayList<TopicEntry> listBookMark = getAllBookMarkEntry();

        for (TopicEntry entry : topicEntrys) {
            entry.setRemind(false);
        }

        for (TopicEntry entry : listBookMark) {
            for (TopicEntry topic : topicEntrys) {
                if (topic.getId() == entry.getId()) {
                    topic.setRemind(entry.isRemind());
                    topic.setStar(entry.getStar());

                }
            }
        }
    }

    /**
     * Only the remind flag changes. Entries whose id is among rows with is_remind 1 get true, all
     * others false, and stars are left alone.
     */
    public void setRemind(ArrayList<TopicEntry> topicEntrys) {
        if (topicEntrys == null || topicEntrys.size() == 0) {
            return;
        }

        ArrayList<TopicEntry> listBookMark = getAllRemindEntry();

        for (TopicEntry entry : topicEntrys) {
            entry.setRemind(false);
        }

        for (TopicEntry entry : listBookMark) {
            for (TopicEntry topic : topicEntrys) {
                if (topic.getId() == entry.getId()) {
                    // getAllRemindEntry holds only the rows marked to remind.
                    topic.setRemind(true);
                }
            }
        }
    }

    /**
     * Copies star and score onto entries with matching ids. Unlike the remind setters nothing is
     * reset first, and type is not read. If an id has rows of several types, the last one read
     * wins, which is the row with the highest id.
     */
    public void setCategoryBookMark(ArrayList<TopicEntry> categoryEntrys) {

        if (categoryEntrys == null || categoryEntrys.size() == 0) {
            return;
        }

        ArrayList<TopicEntry> listCategoryBookMark = getAllCategoryBookMark();
        for (TopicEntry entry : listCategoryBookMark) {
            for (TopicEntry category : categoryEntrys) {
                if (category.getId() == entry.getId()) {
                    category.setStar(entry.getStar());
                    category.setScore(entry.getScore());
                }
            }
        }
    }

    public ArrayList<TopicEntry> getAllCategoryBookMark() {
        ArrayList<TopicEntry> topicEntrys = new ArrayList<>();
        if (db == null) {
            return topicEntrys;
        }
        synchronized (TAG) {
            // Rows come back oldest first. Only category_id, star and num_correct are read, and
            // num_correct becomes the entry's score.
            String QUERY = "select * from " + CATEGORY_TABLE + " order by id ASC";
            Cursor cursor = db.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TopicEntry topicEntry = new TopicEntry();
                    topicEntry.setId(cursor.getInt(cursor.getColumnIndex("category_id")));
                    topicEntry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    topicEntry.setScore(cursor.getInt(cursor.getColumnIndex("num_correct")));
                    topicEntrys.add(topicEntry);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            return topicEntrys;
        }
    }

    /**
     * get the entries of the remind table marked to remind (is_remind 1), newest first
     */
    public ArrayList<TopicEntry> getAllRemindEntry() {
        ArrayList<TopicEntry> topicEntrys = new ArrayList<>();
        if (db == null) {
            return topicEntrys;
        }
        synchronized (TAG) {
            // getRemindEntry relies on this descending order to take index 0 as the latest saved
            // row.
            String QUERY = "select * from " + REMIND_TABLE + " order by id DESC";
            Cursor cursor = db.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TopicEntry topicEntry = new TopicEntry();
                    topicEntry.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
                    topicEntry.setKorean(cursor.getString(cursor.getColumnIndex("name")));
                    topicEntry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
                    topicEntry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
                    topicEntry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    topicEntry.setRemind(true);
                    // rows that only keep a practised phrase's star are not favourites
                    if (cursor.getInt(cursor.getColumnIndex("is_remind")) == 1) topicEntrys.add(topicEntry);
                } while (cursor.moveToNext());
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }

            return topicEntrys;
        }
    }

    /**
     * get all entries of the remind table, oldest first
     */
    public ArrayList<TopicEntry> getAllBookMarkEntry() {
        ArrayList<TopicEntry> topicEntrys = new ArrayList<>();
        if (db == null) {
            return topicEntrys;
        }
        synchronized (TAG) {
            String QUERY = "select * from " + REMIND_TABLE + " order by id ASC";
            Cursor cursor = db.rawQuery(QUERY, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    TopicEntry topicEntry = new TopicEntry();
                    topicEntry.setId(cursor.getInt(cursor.getColumnIndex("word_id")));
                    topicEntry.setKorean(cursor.getString(cursor.getColumnIndex("name")));
                    topicEntry.setTranslate(cursor.getString(cursor.getColumnIndex("trans")));
                    topicEntry.setMp3(cursor.getString(cursor.getColumnIndex("mp3")));
                    topicEntry.setStar(cursor.getInt(cursor.getColumnIndex("star")));
                    // The stored flag is read back, so every row is listed.
                    if (cursor.getInt(cursor.getColumnIndex("is_remind")) == 1) {
                        topicEntry.setRemind(true);
                    } else {
                        topicEntry.setRemind(false);
                    }
                    topicEntrys.add(topicEntry);
                } while (cursor.moveToNext());
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
            return topicEntrys;
        }
    }

    public void removeRemindEntry(TopicEntry topicEntry) {

        if (db == null) {
            return;
        }

        if (topicEntry == null) {
            return;
        }

        synchronized (TAG) {
            try {
                int wordId = topicEntry.getId();
                // Locale.ENGLISH keeps %d as ASCII digits whatever the device locale. Every row
                // with that word_id is removed.
                String delete = String.format(Locale.ENGLISH, "word_id=%d", wordId);
                db.delete(REMIND_TABLE, delete, null);
            } catch (Exception e) {
                // do nothing
            }
        }
    }

    /**
     * @param entryId
     * @return true if word id exist in remind table ,otherwise false if word id does not exist
     */
    public boolean isRemind(int entryId) {
        if (db == null) {
            return false;
        }
        boolean check = false;
        synchronized (TAG) {
            try {
                // Any row for the id counts, including one whose is_remind is 0. So this can be
                // true for a word that getAllRemindEntry leaves out.
                String query = String.format(Locale.ENGLISH, "select 1 from " + REMIND_TABLE + " where word_id=%d", entryId);
                Cursor c = db.rawQuery(query, null);
                if (c != null) {
                    // moveToFirst is true exactly when the query returned at least one row.
                    check = c.moveToFirst();
                    c.close();
                }
            } catch (Exception e) {
                // do nothing
            }
        }
        return check;
    }

    /**
     * get the newest entry in remind table
     *
     * @return the entry, or null if no row is marked to remind
     */
    public TopicEntry getRemindEntry() {
        ArrayList<TopicEntry> topicEntries = this.getAllRemindEntry();
        if (topicEntries == null || topicEntries.size() == 0) {
            return null;
        } else {
            return topicEntries.get(0);
        }
    }

}
