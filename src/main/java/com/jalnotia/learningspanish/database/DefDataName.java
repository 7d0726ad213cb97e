/*
 * Holds the table names and the create and drop statements that BookMarkDB gets by implementing
 * this interface.
 */
package com.jalnotia.learningspanish.database;

public interface DefDataName {
    public final static String CATEGORY_TABLE = "category_tbl_v0";
    public final static String REMIND_TABLE = "remind_tbl_v1";

    /**
     * id autoincrements, so later rows always get higher ids, and the readers' ASC and DESC orders
     * depend on that. word_id has no unique constraint in the schema.
     */
    public final static String STR_CREATE_REMIND_TABLE = "CREATE TABLE IF NOT EXISTS " + REMIND_TABLE + "(" + "id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, "
            + "word_id INTEGER, "
            + "name TEXT, "
            + "trans TEXT, "
            + "star INTEGER, "
            + "is_remind INTEGER, "
            + "is_record INTEGER, "
            + "type INTEGER, "
            + "mp3 TEXT"
            + " );";
    /**
     * Written without modifiers, this is still public static final like every interface field.
     */
    String STR_CREATE_CATEGORY_TABLE = "CREATE TABLE IF NOT EXISTS " + CATEGORY_TABLE + "(" + "id INTEGER UNIQUE PRIMARY KEY AUTOINCREMENT, "
            + "category_id INTEGER, "
            + "name TEXT, "
            + "trans TEXT, "
            + "star INTEGER, "
            + "percent INTEGER, "
            + "num_correct INTEGER, "
            + "type INTEGER"
            + ");";

    public final static String STR_DROP_REMIND_TABLE = "DROP TABLE IF EXISTS " + REMIND_TABLE;
    String STR_DROP_CATEGORY_TABLE = "DROP TABLE IF EXISTS " + CATEGORY_TABLE;
}
