package com.jalnotia.learningspanish.voice;

import android.content.Context;
import android.view.View;

/**
 * The microphone control: its colour tells idle from listening, it moves up while listening, and
 * it grows with the sound level it is given.
 */
public class Speaker {
    private static final int COLOR_VOICING = 0xff43a047;
    private final View view;
    private int colorDefault = 0xff9e9e9e;
    private boolean voicing = false;

    public Speaker(Context context, View view) {
        this.view = view;
    }

    public void setColorDefault(int color) {
        colorDefault = color;
        if (!voicing) view.getBackground().mutate().setTint(color);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
        view.getBackground().mutate().setTint(voicing ? COLOR_VOICING : colorDefault);
    }

    /** Back to idle: default colour and size. */
    public void stop() {
        setVoicing(false);
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    public void moveUp(long duration) {
        view.animate().translationY(-view.getHeight() / 2f).setDuration(duration);
    }

    public void moveDown(long duration) {
        view.animate().translationY(0).setDuration(duration);
    }

    /** Grows the control with the level: -2.5 dB or less is its own size, 10 dB half again. */
    public void update(double level) {
        float scale = 1f + (float) Math.max(0, Math.min(12.5, level + 2.5)) / 25f;
        view.setScaleX(scale);
        view.setScaleY(scale);
    }
}
