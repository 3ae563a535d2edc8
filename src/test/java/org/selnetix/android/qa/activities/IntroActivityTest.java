package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.selnetix.android.qa.AppTest;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.AudioActions;
import org.selnetix.android.qa.helpers.Language;

public class IntroActivityTest extends AppTest {

    /** The highlighted part of a text, or "" when none is. */
    static String highlighted(TextView view) {
        Spanned text = (Spanned) view.getText();
        BackgroundColorSpan[] spans = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        return spans.length == 0 ? "" : text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString();
    }

    @Test
    public void introShowsTextAndLeadsOn() {
        MainActivity.sp.edit().putInt("cur_nr", 3).commit();
        IntroActivity intro = open(IntroActivity.class, Language.ENGLISH);
        assertEquals("INTRO", MainActivity.sp.getString("page", null));
        String text = text(intro, R.id.textI);
        assertTrue(text.startsWith("Welcome! This app answers questions"));
        assertTrue(text.endsWith("or go straight to the questions."));
        assertEquals("Go to the questions", text(intro, R.id.btnHome));
        click(intro, R.id.btnHome);
        assertEquals(QActivity.class.getName(), next(intro));
        assertEquals(0, MainActivity.sp.getInt("cur_nr", -1));
        clickLabelled(intro, "Menu");
        assertEquals(MenuActivity.class.getName(), next(intro));
        clickLabelled(intro, "Info");
        assertEquals(InfoActivity.class.getName(), next(intro));
        clickLabelled(intro, "Language");
        click(intro, R.id.introNeBtn);
        assertTrue(text(intro, R.id.textI).startsWith("स्वागत छ!"));
    }

    @Test
    @Config(qualifiers = "w320dp-h300dp") // a screen on which the text scrolls
    public void playingHighlightsEachBlockAndClearsAtTheEnd() throws Exception {
        IntroActivity intro = open(IntroActivity.class, Language.ENGLISH);
        TextView text = intro.findViewById(R.id.textI);
        NestedScrollView scroll = intro.findViewById(R.id.introScroll);
        assertEquals(R.drawable.audio_play_button, image(intro, R.id.introPlayBtn));
        click(intro, R.id.introPlayBtn);
        assertEquals(R.drawable.audio_stop_button, image(intro, R.id.introPlayBtn));
        waitFor(() -> highlighted(text).equals("Welcome! This app answers questions about God, Jesus, faith and the Bible."));
        idle(500);
        assertTrue(scroll.getScrollY() > 0);
        waitFor(() -> highlighted(text).equals("Every answer can be read, and many can be listened to."));
        idle(5000);
        assertEquals("", highlighted(text));
        assertEquals(R.drawable.audio_play_button, image(intro, R.id.introPlayBtn));
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void pauseStopsTheHighlightWhereItIs() throws Exception {
        IntroActivity intro = open(IntroActivity.class, Language.ENGLISH);
        TextView text = intro.findViewById(R.id.textI);
        click(intro, R.id.introPlayBtn);
        waitFor(() -> highlighted(text).startsWith("Welcome!"));
        click(intro, R.id.introPlayBtn);
        assertEquals(R.drawable.audio_play_button, image(intro, R.id.introPlayBtn));
        Thread.sleep(1700);
        idle(0);
        assertTrue(highlighted(text).startsWith("Welcome!"));
    }

    @Test
    public void languageSwitchWhilePlayingStopsTheHighlightsAndReleasesThePlayer() throws Exception {
        IntroActivity intro = open(IntroActivity.class, Language.ENGLISH);
        TextView text = intro.findViewById(R.id.textI);
        click(intro, R.id.introPlayBtn);
        waitFor(() -> highlighted(text).startsWith("Welcome!"));
        MediaPlayer english = AudioActions.mediaPlayer;
        clickLabelled(intro, "Language");
        click(intro, R.id.introNeBtn);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(english).getState());
        Thread.sleep(1700);
        idle(0);
        assertEquals("", highlighted(text));
        assertEquals(R.drawable.audio_play_button, image(intro, R.id.introPlayBtn));
    }
}
