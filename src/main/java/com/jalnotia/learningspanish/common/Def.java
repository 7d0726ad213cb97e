/*
 * Shared constants for the French-learning screens. They cover fragment and test type ids,
 * durations, scoring, storage folder and database file names, message and result codes, language
 * codes, the audio file suffix, the image server URL and some intent extra keys.
 */
package com.jalnotia.learningspanish.common;

public class Def {

	public static final int TYPE_CHANGE_FRAGMENT_PHRASE = 0;
	public static final int TYPE_CHANGE_FRAGMENT_SEARCH = 1;
	public static final int TYPE_CHANGE_FRAGMENT_FAV = 2;
	/**
	 * Setting uses 4 rather than 3, so these ids are compared as values and do not form a
	 * contiguous range.
	 */
	public static final int TYPE_CHANGE_FRAGMENT_SETTING = 4;

	public static final int TYPE_PHRASE = 0;


	public static final int TYPE_TEST_LISTENING_CHOOSE_KOREAN = 0;
	public static final int TYPE_TEST_LISTENING_CHOOSE_NATIVE = 1;
	/**
	 * Test type ids skip 2 and 4, so code iterating them cannot assume consecutive values.
	 */
	public static final int TYPE_TEST_KOREAN_CHOOSE_NATIVE = 3;
	public static final int TYPE_TEST_NATIVE_CHOOSE_KOREAN = 5;
	public static final int TYPE_TEST_WORD_COMPLETE = 6;
	public static final int TYPE_TEST_WORD_COMPLETE_2 = 7;
	public static final int TYPE_TEST_WORD_COMPLETE_3 = 8;

	public static final long DUR = 300;
	public static final long DUR_MEDIUM = 600;

	public static final int NUMBER_SCORE_MAX = 300;

	/**
	 * A correct answer adds 5 and a wrong one subtracts 3. For example, 10 correct and 4 wrong
	 * gives 50 − 12 = 38, against a cap of 300.
	 */
	public static final int NUM_SCORE_CORRECT = 5;
	public static final int NUM_SCORE_INCORRECT = -3;


	public static final int NUM_DAY_ALARM_LEARN_DAILY = 1;

	public static final int MAX_TYPE = 10;

	/**
	 * Util.getDatabasePath joins these as <storage
	 * dir>/jalnotia.learningfrench/data/learnfrance_v1.db.
	 */
	public static final String SDCARD_FOLDER = "jalnotia.learningfrench";

	public static final String SDCARD_DATA_FOLDER = "data";

	public static final String SDCARD_DB_OLD = "learnfrance_v0.db";
	public static final String SDCARD_DB_NEW = "learnfrance_v1.db";
	public static final String SDCARD_RECORD_FOLDER_NAME = "recorder";

	/**
	 * Message ids 0 to 4 are all distinct across this block and the one below, so one handler can
	 * tell the replies apart.
	 */
	public static final int MESS_ID_GET_LIST_VIDEO_TOPIC = 1;

	/**
	 * 200 is the success result and 300 marks a storage failure.
	 */
	public static final int RST_CODE_OK = 200;
	public static final int RST_CODE_FAIL_SDCARD = 300;

	public static final int MESS_ID_CHECK_DB_ON_START_UP = 0;
	public static final int MESS_ID_GET_LIST_CATEGORY = 2;
	public static final int MESS_ID_GET_LIST_TOPIC = 3;
	public static final int MESS_ID_GET_ALL_LIST_PHRASE = 4;

	public static final String EXTRA_TO_TRANSLATE = "EXTRA_TO_TRANSLATE";
	public static final String EXTRA_FROM_TRANSLATE = "EXTRA_FROM_TRANSLATE";
	public static final String EXTRA_WORD_TRANSLATE = "EXTRA_WORD_TRANSLATE";

	public static final String LANG_CODE_SPEECH = "fr-FR";
	public static final String LANG_CODE_LEARNING = "fr";

	/**
	 * Suffix appended to a name to form an audio file name.
	 */
	public static final String TYPE_MP3_NAME = "_m.ogg";

	/**
	 * Where category thumbnails are fetched; the system property learningfrench.url_image points
	 * runs and tests at another server.
	 */
	public static final String URL_IMAGE = System.getProperty("learningfrench.url_image",
			"http://203.0.113.10/learningfrenchsnkskruhf/image/category/");


	/**
	 * The three extra keys from here on hold the same strings as in DefMessage, so either class's
	 * constant reads the same extra.
	 */
	public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";

	public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";

	public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";
}
