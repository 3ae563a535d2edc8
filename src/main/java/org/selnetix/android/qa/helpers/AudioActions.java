/*
 * Plays raw audio resources through one static MediaPlayer. loadFile maps a file name to a raw
 * resource and creates the player. playFile, pausePlayback and stopPlayback then act on that
 * player, and each does nothing while none exists.
 */
package org.selnetix.android.qa.helpers;

import android.content.Context;
import android.media.MediaPlayer;

public class AudioActions {

    /**
     * Single shared player; loadFile releases the previous instance and replaces it.
     */
    public static MediaPlayer mediaPlayer;

    public static boolean fileExists(Context context, String audiofile){
        if (audiofile == null)
            return false;
        // The .mp3 suffix is stripped because raw resource names have no extension, so "intro.mp3"
        // looks up raw/intro. getIdentifier gives 0 when no such resource exists.
        int identifier = context.getResources().getIdentifier(
                audiofile.replace(".mp3", ""), "raw", context.getPackageName());

        return identifier != 0;
    }

    public static void loadFile(Context context, String audiofile){

        int identifier = context.getResources().getIdentifier(
                audiofile.replace(".mp3", ""), "raw", context.getPackageName());

        if (mediaPlayer != null) mediaPlayer.release();
        // MediaPlayer.create returns null on failure, which leaves the other methods doing
        // nothing.
        mediaPlayer = MediaPlayer.create(context, identifier);
    }
    public static void playFile(){
        if (mediaPlayer != null) mediaPlayer.start();
    }
    public static void pausePlayback(){
        if (mediaPlayer != null) mediaPlayer.pause();
    }
    public static void stopPlayback(){
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.stop();
        }
    }
}
