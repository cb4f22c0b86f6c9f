/*
 * Static helpers for language choice, opening the store page and speech. play synthesizes text
 * into one shared cache file, tts.wav, and playAudio plays whatever that file holds, so play must
 * finish before playAudio is called for the same text. play blocks its calling thread for up to 20
 * seconds while it waits on the speech engine.
 */
package com.galrivia.translatecnen.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class ToolsHelper {

    public static String getChineseType(Context context) {
        // Only the country code counts: TW, HK or MO give zh-TW, and every other locale, including
        // an empty country, gives zh-CN.
        return Locale.getDefault().getCountry().matches("TW|HK|MO") ? "zh-TW" : "zh-CN";
    }

    public static void goToAppStore(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // NEW_TASK lets this start from a context that is not an activity, such as the
        // application.
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private static File audioFile(Context context) {
        return new File(context.getCacheDir(), "tts.wav");
    }

    public static void play(String text, int languageFlag, Activity activity) {
        // Starts with no permits: one is released when the engine initialises successfully and one
        // when an utterance completes, so each tryAcquire waits for one of those events.
        Semaphore step = new Semaphore(0);
        TextToSpeech textToSpeech = new TextToSpeech(activity, initStatus -> {
            // A failed init releases nothing, so the first wait runs its full 10 seconds and
            // nothing is synthesized.
            if (initStatus == TextToSpeech.SUCCESS) {
                step.release();
            }
        });
        // Set right after construction so it is in place before synthesis starts; it fires for the
        // file synthesis, whose utterance id is history.
        textToSpeech.setOnUtteranceCompletedListener(utteranceId -> step.release());
        try {
            if (step.tryAcquire(10, TimeUnit.SECONDS)) {
                // languageFlag 0 picks the Chinese tag from getChineseType, and any other value
                // picks Icelandic (is).
                textToSpeech.setLanguage(Locale.forLanguageTag(languageFlag == 0 ? getChineseType(activity) : "is"));
                File file = audioFile(activity);
                // Deleting first means a failed synthesis leaves no file, so playAudio cannot
                // replay the previous text.
                file.delete();
                textToSpeech.synthesizeToFile(text, null, file, "history");
                // Waits up to 10 seconds for the completion release; a timeout is not reported and
                // the engine is shut down anyway.
                step.tryAcquire(10, TimeUnit.SECONDS);
            }
        } catch (InterruptedException e) {
            Log.e("ToolsHelper", "play", e);
        }
        // Reached on every path, including timeouts and interruption, so the engine is always shut
        // down.
        textToSpeech.shutdown();
    }

    public static void playAudio(Activity activity, int speedStep) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFile(activity).getPath());
            mediaPlayer.prepare();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Speed is 0.5 plus 0.25 per step: 0 gives 0.5x and 4 gives 1.5x. Below Android M
                // there is no playback-speed call, so the file plays at normal speed.
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(0.5f + speedStep * 0.25f)); // step 2: 1x
            }
            // The caller keeps no reference, so this completion listener is the only release on
            // the success path.
            mediaPlayer.setOnCompletionListener(MediaPlayer::release);
            mediaPlayer.start();
        } catch (IOException e) {
            Log.e("ToolsHelper", "playAudio", e);
            // A missing or unreadable file lands here; the player is released and nothing plays.
            mediaPlayer.release();
        }
    }
}
