/*
 * One bean serves categories, phrases and videos, so each screen fills and reads only the fields
 * it needs. star and score are the learner's marks. CategoryAdapter draws both, and TestActivity
 * reads and writes score.
 */
package com.jalnotia.learningspanish.entry;

import java.io.Serializable;

/**
 * One category, phrase or video of the content database, with the learner's marks on it (star,
 * test score, reminder). Passed between screens as a Serializable extra.
 */
public class TopicEntry implements Serializable {
    private int id;
    private String title;
    private String videoId;
    private String icon;
    /**
     * The phrase text shown as answers, which TestActivity also uses as the speech target.
     */
    private String korean;
    private String translate = "";
    /**
     * The base name of the audio asset; players build "mp3/" + mp3 + "_m.ogg".
     */
    private String mp3;
    private String vi_;
    private boolean showTranslate = false;
    private boolean remind = false;
    /**
     * Lit stars out of five in CategoryAdapter; values of 5 or more light all five.
     */
    private int star = 0;
    /**
     * The test score, kept in 0..Def.NUMBER_SCORE_MAX by TestActivity.updateScore. A score at the
     * maximum makes the next test start from 0.
     */
    private int score = 0;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getKorean() {
        return korean;
    }

    public void setKorean(String korean) {
        this.korean = korean;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getVi_() {
        return vi_;
    }

    public void setVi_(String vi_) {
        this.vi_ = vi_;
    }

    public boolean isShowTranslate() {
        return showTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        this.showTranslate = showTranslate;
    }

    public boolean isRemind() {
        return remind;
    }

    public void setRemind(boolean remind) {
        this.remind = remind;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
