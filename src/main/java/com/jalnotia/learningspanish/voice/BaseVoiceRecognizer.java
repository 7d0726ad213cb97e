package com.jalnotia.learningspanish.voice;

import java.util.Locale;

/**
 * Listens for one expected phrase and grades what was heard against it.
 */
public abstract class BaseVoiceRecognizer {

    public abstract void listen(String expected);

    public abstract void stop();

    /**
     * How close the heard text is to the expected one, from 0 to 1: 1 for the same words whatever
     * their case, punctuation and spacing, less by the share of letters to change (edit distance).
     */
    public static double similarity(String expected, String heard) {
        String a = normalize(expected), b = normalize(heard);
        int longest = Math.max(a.length(), b.length());
        if (longest == 0) return 1;
        int[] previous = new int[b.length() + 1];
        int[] current = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) previous[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            current[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
                current[j] = Math.min(Math.min(current[j - 1] + 1, previous[j] + 1), previous[j - 1] + cost);
            }
            int[] swap = previous;
            previous = current;
            current = swap;
        }
        return 1 - (double) previous[b.length()] / longest;
    }

    private static String normalize(String s) {
        if (s == null) return "";
        // apostrophes go, as in PracticePhraseActivity.getNameSpeech ("c'est" = "cest")
        return s.toLowerCase(Locale.FRENCH).replaceAll("['’]", "").replaceAll("[\\p{Punct}«»]", " ").trim().replaceAll("\\s+", " ");
    }
}
