/*
 * Intent extra keys for passing a phrase, its position, its category, a search flag, extra random
 * phrases and a phrase list between screens. The first three strings equal those in Def.
 */
package com.jalnotia.learningspanish.common;

public class DefMessage {

    public static final String EXTRA_POSITION_PHRASE_ENTRY = "EXTRA_POSITION_PHRASE_ENTRY";

    public static final String EXTRA_PHRASE_ENTRY = "EXTRA_PHRASE_ENTRY";

    public static final String EXTRA_CATEFORY_ENTRY = "EXTRA_CATEFORY_ENTRY";

    public static final String EXTRA_PHRASE_IS_SEARCH = "EXTRA_PHRASE_IS_SEARCH";

    /**
     * The RAN2 to RAN4 keys carry further phrase entries alongside the main EXTRA_PHRASE_ENTRY.
     */
    public static final String EXTRA_PHRASE_RAN2_ENTRY = "EXTRA_PHRASE_RAN2_ENTRY";

    public static final String EXTRA_PHRASE_RAN3_ENTRY = "EXTRA_PHRASE_RAN3_ENTRY";

    public static final String EXTRA_PHRASE_RAN4_ENTRY = "EXTRA_PHRASE_RAN4_ENTRY";

    public static final String EXTRA_PHRASE_LIST_DATA = "EXTRA_PHRASE_LIST_DATA";
}
