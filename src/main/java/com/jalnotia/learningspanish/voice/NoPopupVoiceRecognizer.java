/*
 * Drives a SpeechRecognizer for one expected phrase at a time. listen stores the phrase and starts
 * listening, and the recognizer's callbacks are passed on to the VoiceRecognitionListener.
 * onResults grades every alternative heard against the stored phrase and reports only the closest
 * one. Errors, and results with nothing heard, reach the listener as a short text from errorText.
 */
package com.jalnotia.learningspanish.voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.jalnotia.learningspanish.common.Def;

import java.util.ArrayList;

/**
 * Listens in French through Android's SpeechRecognizer, with no dialog, and reports to the
 * listener on the main thread.
 */
public class NoPopupVoiceRecognizer extends BaseVoiceRecognizer implements RecognitionListener {
    private final SpeechRecognizer recognizer;
    private final VoiceRecognitionListener listener;
    /**
     * Kept between listen and onResults, since the recognizer's results do not carry the expected
     * phrase.
     */
    private String expected = "";

    public NoPopupVoiceRecognizer(Context context, VoiceRecognitionListener listener) {
        this.listener = listener;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
    }

    @Override
    public void listen(String expected) {
        this.expected = expected;
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANG_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANG_CODE_SPEECH);
        // Up to five alternatives come back, and the closest one is reported rather than the
        // first.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        recognizer.startListening(intent);
    }

    @Override
    public void stop() {
        recognizer.cancel();
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        listener.onReadyForSpeech();
    }

    @Override
    public void onBeginningOfSpeech() {
        listener.onStartOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The level in dB is passed on unscaled.
        listener.onSpeeching(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        listener.onErrorOfSpeech(errorText(error));
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> heard = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (heard == null || heard.isEmpty()) {
            // An empty result list is reported as a no-match error, so onResults always ends in
            // exactly one listener call.
            onError(SpeechRecognizer.ERROR_NO_MATCH);
            return;
        }
        // similarity never goes below 0, so starting at -1 means the first alternative is always
        // taken. For example, with "Bonjour" expected and "bonne jour" then "bonjour" heard, the
        // first scores 1 - 3/10 = 0.7 and the second scores 1, and the second is reported. Ties
        // keep the earlier alternative because the comparison is strict.
        double best = -1;
        String bestText = "";
        for (String text : heard) {
            double now = similarity(expected, text);
            if (now > best) {
                best = now;
                bestText = text;
            }
        }
        listener.onResultOfSpeech(best, bestText);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    /**
     * Both network codes share one text, and any code not listed, such as ERROR_CLIENT (5),
     * becomes "ERROR 5".
     */
    private static String errorText(int error) {
        switch (error) {
            case SpeechRecognizer.ERROR_NETWORK:
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
                return "NETWORK ERROR";
            case SpeechRecognizer.ERROR_NO_MATCH:
                return "NO MATCH";
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
                return "NO SPEECH";
            case SpeechRecognizer.ERROR_AUDIO:
                return "AUDIO ERROR";
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
                return "NO PERMISSION";
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
                return "RECOGNIZER BUSY";
            default:
                return "ERROR " + error;
        }
    }
}
