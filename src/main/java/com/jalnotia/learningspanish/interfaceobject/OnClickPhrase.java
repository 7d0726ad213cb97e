package com.jalnotia.learningspanish.interfaceobject;

/**
 * Implemented by the screens that play the clips of the phrases their lists and tests show.
 */
public interface OnClickPhrase {
    /** Plays the asset at this path, such as "correct.mp3". */
    void playSound(String path);

    /** Plays the phrase at this position of the list. */
    void playSoundPhrase(int index);
}
