/*
 * Base for the test fragments: playSound, and the correct and incorrect helpers built on it, pass
 * a sound path to the OnClickPhrase set by the host and do nothing while none is set; updateStar
 * is an empty hook.
 */
package com.jalnotia.learningspanish.fragment.test;

import android.app.Fragment;

import com.jalnotia.learningspanish.interfaceobject.OnClickPhrase;

public class BaseFragment extends Fragment {
    OnClickPhrase onClickPhrase;

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    public void updateStar(int score) {

    }

    protected void playincorrect() {
        playSound("incorrect.mp3");
    }

    protected void playCorrect() {
        playSound("correct.mp3");
    }

    protected void playSound(String mp3) {
        if (onClickPhrase != null) {
            onClickPhrase.playSound(mp3);
        }
    }
}
