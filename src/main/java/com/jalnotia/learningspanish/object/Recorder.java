/*
 * Records one take of the user's voice for a phrase into a file named after that phrase, and plays
 * the last take back. start opens the file and the MediaRecorder, stop ends the take, and release
 * (called from both) frees the recorder and closes the stream. Whether a take exists depends only
 * on whether the file is there, so each failed take deletes its file.
 */
package com.jalnotia.learningspanish.object;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.jalnotia.learningspanish.common.Def;

import eaglecs.lib.common.UtilStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Records the user's voice for one phrase into one file of the app's storage folder
 * (Def.SDCARD_FOLDER/Def.SDCARD_RECORD_FOLDER_NAME), and plays it back. A new take replaces the
 * last one.
 */
public class Recorder {
    private final File file;
    private MediaRecorder mediaRecorder;
    private FileOutputStream output;
    private MediaPlayer player;

    public Recorder(Context context, String phraseText) {
        File dir = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, 0, true);
        // Each run of characters that are neither letters nor digits becomes one underscore. For
        // example, "C'est bon !" gives "C_est_bon_.m4a", so phrases that differ only in
        // punctuation share one file.
        String name = phraseText.trim().replaceAll("[^\\p{L}\\p{N}]+", "_") + ".m4a";
        // With no storage directory the file stays null, and start, isRecorded, stop and
        // playSoundRecorded then return without doing anything.
        file = dir == null ? null : new File(new File(dir, Def.SDCARD_RECORD_FOLDER_NAME), name);
    }

    public boolean isRecorded() {
        return file != null && file.exists();
    }

    public void start() {
        if (file == null) return;
        // The record folder may not exist yet, and without it opening the stream below fails.
        file.getParentFile().mkdirs();
        try {
            // Opening the stream empties an existing file, which is how a new take replaces the
            // last one.
            output = new FileOutputStream(file);
            mediaRecorder = new MediaRecorder();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(output.getFD());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // The partial file is deleted so that isRecorded does not report a broken take.
            release();
            file.delete();
        }
    }

    public void stop() {
        if (mediaRecorder == null) return;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: no recording
            file.delete();
        }
        // Runs after a failed stop too, so the recorder is freed and the stream closed either way.
        release();
    }

    private void release() {
        if (mediaRecorder != null) mediaRecorder.release();
        mediaRecorder = null;
        try {
            if (output != null) output.close();
        } catch (IOException e) {
            // nothing more to write
        }
        output = null;
    }

    public void playSoundRecorded() {
        if (!isRecorded()) return;
        // Only one player is kept, so a replay frees the previous one even while it is still
        // playing.
        if (player != null) player.release();
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getPath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }
}
