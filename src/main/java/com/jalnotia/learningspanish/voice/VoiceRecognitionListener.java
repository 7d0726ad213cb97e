package com.jalnotia.learningspanish.voice;

/**
 * What a voice recognizer reports while it listens for one expected phrase.
 */
public interface VoiceRecognitionListener {
    void onStartOfSpeech();

    void onReadyForSpeech();

    /** The sound level while the user speaks (dB, roughly -2 to 10). */
    void onSpeeching(double level);

    /** The best similarity (0 to 1) of what was heard to the expected phrase, and that text. */
    void onResultOfSpeech(double similarity, String nameSpeechResult);

    void onErrorOfSpeech(String error);
}
