/*
 * Shows the localized introduction text with optional narrated audio, highlighting passages in
 * step with playback and scrolling to them. prepareTIntro resets playback and loads the intro
 * audio if its file exists. It also collects the content timestamps into the static timestamps
 * list and applies font, size and spacing for the current language, and each language switch calls
 * it again. Pressing play schedules one TimerTask per timestamp on the shared static timer, and
 * each task re-renders the text with one passage highlighted on the UI thread. Pausing records the
 * player position so rescheduling skips passages already passed, and the completion listener
 * clears the highlight and scrolls back to the top.
 */
package org.selnetix.android.qa.activities;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.AudioActions;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.LanguageChanger;
import org.selnetix.android.qa.helpers.PlaybackActivity;
import org.selnetix.android.qa.helpers.StringActions;
import org.selnetix.android.qa.objects.QuestionAnswer;
import org.selnetix.android.qa.objects.UiStringNames;

/**
 * Implements PlaybackActivity for the play button and highlight scheduling, and LanguageChanger
 * for the flag dropdown.
 */
public class IntroActivity extends AppCompatActivity implements PlaybackActivity, LanguageChanger {

    /**
     * Timestamp strings collected from the intro content by StringActions.addTimestamps;
     * prepareTIntro creates a fresh list on every call.
     */
    public static List<String> timestamps;
    /**
     * This timer is static, so it is shared by every instance; it is cancelled and replaced on
     * pause, on completion, on reset and before the menu because a cancelled Timer cannot accept
     * new tasks.
     */
    private static Timer timer = new Timer();
    ImageButton playBtn;
    ImageView introImg;
    TextView text;
    NestedScrollView introScroll;
    /**
     * True while audio plays; playBtnAction flips it to decide between starting and pausing.
     */
    private boolean playing = false;
    /**
     * Playback offset in milliseconds recorded at pause and subtracted from each timestamp when
     * tasks are rescheduled; it is reset to 0 by prepareTIntro and on completion.
     */
    private int position = 0;

    ImageButton boBtn, enBtn, zhBtn, neBtn, dzBtn;
    LinearLayout langDrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        //Save state
        MainActivity.sp.edit().putString("page", "INTRO").apply();

        // Language selector
        langDrop = findViewById(R.id.introLangDrop);
        // Alpha 255 makes the background drawable fully opaque.
        findViewById(R.id.introback).getBackground().setAlpha(255);
        boBtn = findViewById(R.id.introBoBtn);
        enBtn = findViewById(R.id.introEnBtn);
        zhBtn = findViewById(R.id.introZhBtn);
        neBtn = findViewById(R.id.introNeBtn);
        dzBtn = findViewById(R.id.introDzBtn);
        // Tapping the page layout closes the language dropdown.
        findViewById(R.id.introLayout).setOnClickListener(v -> hideLanguageSelector());

        playBtn = findViewById(R.id.introPlayBtn);
        introImg = findViewById(R.id.introImg);
        text = findViewById(R.id.textI);

        introScroll = findViewById(R.id.introScroll);

        prepareTIntro();
    }

    /**
     * Left empty and without a call to super, so the back button does nothing on this page.
     */
    @Override
    public void onBackPressed() {
        // nothing happens
    }

    /**
     * Stores 0 as cur_nr before opening QActivity, so the stored question index points at the
     * first question.
     */
    public void openQuestions(View target) {
        Intent intent = new Intent(this, QActivity.class);
        MainActivity.sp.edit().putInt("cur_nr", 0).apply();
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Stops the audio and drops every pending highlight task before leaving, so no scheduled task
     * updates the text while the menu is shown.
     */
    public void openMenu(View target) {
        AudioActions.stopPlayback();
        timer.cancel();
        timer = new Timer();
        playing = false;
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showLanguageSelector(View target) {
        langDrop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLanguageSelector() {
        langDrop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearLanguageHighlight() {
        boBtn.setActivated(false);
        enBtn.setActivated(false);
        zhBtn.setActivated(false);
        neBtn.setActivated(false);
        dzBtn.setActivated(false);
    }

    @Override
    public void switchToTibetan(View target) {
        MainActivity.setLanguage(Language.TIBETAN);
        prepareTIntro();
    }

    @Override
    public void switchToEnglish(View target) {
        MainActivity.setLanguage(Language.ENGLISH);
        prepareTIntro();
    }

    @Override
    public void switchToChinese(View target) {
        MainActivity.setLanguage(Language.CHINESE);
        prepareTIntro();
    }


    @Override
    public void switchToNepali(View target) {
        MainActivity.setLanguage(Language.NEPALI);
        prepareTIntro();
    }

    @Override
    public void switchToDzongkha(View target) {
        MainActivity.setLanguage(Language.DZONGKHA);
        prepareTIntro();
    }

    /**
     * Rebuilds the page for MainActivity.lang. Each call also resets playback, so switching
     * language during playback stops the audio and returns to position 0.
     */
    private void prepareTIntro() {
        hideLanguageSelector();
        clearLanguageHighlight();

        // activate the flag of the selected language
        switch (MainActivity.lang) {
            case ENGLISH:
                enBtn.setActivated(true);
                break;
            case NEPALI:
                neBtn.setActivated(true);
                break;
            case CHINESE:
                zhBtn.setActivated(true);
                break;
            case DZONGKHA:
                dzBtn.setActivated(true);
                break;
            // Any language not matched above highlights the Tibetan flag.
            default: // TIBETAN
                boBtn.setActivated(true);
                break;
        }

        // reset playback
        timestamps = new ArrayList<>();
        playing = false;
        position = 0;
        // Pending tasks from an earlier playback are discarded before the new timestamps are
        // collected.
        timer.cancel();
        timer = new Timer();
        AudioActions.stopPlayback();
        String introPlaybackFile = MainActivity.intro.file;
        Context context = getApplicationContext();
        // Without an audio file the play button is hidden and no timestamps are added, so the list
        // stays empty and no highlight task can be scheduled.
        if (AudioActions.fileExists(context, introPlaybackFile)) {
            AudioActions.loadFile(context, introPlaybackFile);
            // Registered after loadFile, on the player that AudioActions.mediaPlayer holds at that
            // point.
            AudioActions.mediaPlayer.setOnCompletionListener(introCompletionListener);
            StringActions.addTimestamps(timestamps, MainActivity.intro.content);
            playBtn.setImageResource(R.drawable.audio_play_button);
            playBtn.setVisibility(View.VISIBLE);
        } else {
            playBtn.setVisibility(View.INVISIBLE);
        }

        // go to questions button
        Button button = findViewById(R.id.btnHome);

        Typeface myFont = null;
        // Resources.getFont exists from API 26; the ResourcesCompat call covers older devices.
        // Chinese keeps this font because its case below sets none.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myFont = getResources().getFont(R.font.sambhotaunicodeengship);
        } else {
            myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);
        }

        // sets the locale for any string resurces
        MainActivity.getLocalizedResources(getApplicationContext(), Locale.forLanguageTag(StringActions.languageToStr(MainActivity.lang)));

        // sets the content
        switch (MainActivity.lang) {
            case CHINESE:
                text.setTextSize(20);
                // Resources.getFloat needs API 29, hence the ResourcesCompat branch; the first
                // argument is extra spacing and the second is the multiplier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_zh));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_zh));
                }
                button.setTextSize(20);
                break;
            case ENGLISH:
            // English and Nepali use their own font and the line_space_en multiplier, at size 20.
            case NEPALI:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    myFont = getResources().getFont(R.font.metaot_book);
                } else {
                    myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.metaot_book);
                }
                text.setTextSize(20);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_en));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_en));
                }
                button.setTextSize(20);
                break;
            case TIBETAN:
            // Tibetan and Dzongkha get size 25 for both the text and the button, larger than the
            // 20 used for the others.
            case DZONGKHA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    myFont = getResources().getFont(R.font.sambhotaunicodeengship);
                } else {
                    myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);
                }
                text.setTextSize(25);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                }
                button.setTextSize(25);
                break;
        }
        // Sets the full text with no passage highlighted; highlighting comes only from the timer
        // tasks.
        this.text.setText(StringActions.createFormattedString(MainActivity.intro.content));

        button.setText(MainActivity.getUiString(UiStringNames.GO_TO_QUESTIONS));
        // Only the intro text gets the chosen typeface; the button's size changes but its font
        // does not.
        this.text.setTypeface(myFont);
    }


    /**
     * Runs when the intro audio ends. It stops keeping the screen on, discards pending tasks,
     * resets position and play state, shows the text unhighlighted and animates the scroll back to
     * the top over 500 ms.
     */
    private final MediaPlayer.OnCompletionListener introCompletionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            //get rid of the screen on
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            //reset
            timer.cancel();
            timer = new Timer();

            //text is no longer highlighted
            position = 0;
            playBtn.setImageResource(R.drawable.audio_play_button);
            playing = false;

            //reset text with no highlighted text
            text.setText(StringActions.createFormattedString(MainActivity.intro.content));

            // reset scroll to top
            ObjectAnimator.ofInt(introScroll, "scrollY", introScroll.getScrollY(), 0).setDuration(500).start();
        }
    };

    /**
     * Schedules one highlight relative to the playback offset. Example: if strToLong gives 12000
     * and position is 5000, the task runs 7000 ms from now. A result of 3000 gives -2000, so that
     * passage is not scheduled because it has already passed.
     */
    @Override
    public void runSingleTimerTask(final String timeStamp) {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The highlighted text and the passage to scroll to are built on the timer's
                // background thread. Only setting the text and scrolling run on the UI thread,
                // since views may only be changed there.
                List<QuestionAnswer.DataHolder.ContentHolder> content = MainActivity.intro.content;
                SpannableStringBuilder highlightedText = StringActions.createFormattedString(timeStamp, content);
                String extractedText = StringActions.getStringForTimestamp(timeStamp, content);
                runOnUiThread(() -> {
                    text.setText(highlightedText);
                    // The image height is passed to scrollToText as an offset for the scroll
                    // target.
                    int imageHeight = introImg.getHeight();
                    StringActions.scrollToText(introScroll, text, extractedText, imageHeight);
                });
            }
        };

        long time = StringActions.strToLong(timeStamp) - position;

        if (time >= 0) {
            timer.schedule(timerTask, time);
        }
    }

    @Override
    public void startTimer() {
        // Schedules every timestamp at once; each task waits for its own delay on the single timer
        // thread.
        for (String ts : timestamps) {
            runSingleTimerTask(ts);
        }
    }

    /**
     * Reads the position before anything is paused, so the next startTimer schedules only the
     * remaining passages. It then cancels the pending tasks and replaces the timer.
     */
    @Override
    public void pauseTimer() {
        position = AudioActions.mediaPlayer.getCurrentPosition();
        timer.cancel();
        timer = new Timer();
    }

    /**
     * Toggles between play and pause. On play, the tasks are scheduled before the audio starts,
     * both measured from position. On pause, pauseTimer reads the position before pausePlayback is
     * called.
     */
    @Override
    public void playBtnAction(View v) {
        playing = !playing;
        if (playing) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playBtn.setImageResource(R.drawable.audio_stop_button);
            startTimer();
            AudioActions.playFile();
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playBtn.setImageResource(R.drawable.audio_play_button);
            pauseTimer();
            AudioActions.pausePlayback();
        }
    }

    /**
     * Opens InfoActivity with a fade transition and does not finish this activity.
     */
    public void infoBtnAction(View target) {
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
