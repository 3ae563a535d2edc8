package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.selnetix.android.qa.activities.IntroActivityTest.highlighted;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import org.junit.Test;
import org.selnetix.android.qa.AppTest;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;

public class QActivityTest extends AppTest {

    private static QActivity openAt(int index, Language language) {
        MainActivity.sp.edit().putInt("cur_nr", index).commit();
        return open(QActivity.class, language);
    }

    private static int current() {
        return MainActivity.sp.getInt("cur_nr", -1);
    }

    private static void swipe(QActivity q, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        q.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        q.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
        q.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
    }

    @Test
    public void answerIsShownAndSharedAsPlainText() {
        QActivity q = openAt(4, Language.ENGLISH);
        assertEquals("QUESTION", MainActivity.sp.getString("page", null));
        assertEquals("What is the Bible?", text(q, R.id.qQuestion));
        assertEquals("Show answer", text(q, R.id.showAnswerBtnTxt));
        assertFalse(visible(q, R.id.txtAnswer));
        assertFalse(visible(q, R.id.shareBtn));
        click(q, R.id.fabq);
        assertTrue(visible(q, R.id.txtAnswer));
        assertFalse(visible(q, R.id.showAnswerBtnFrame));
        click(q, R.id.shareBtn);
        Intent chooser = shadowOf(q).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("What is the Bible?\n\nThe Bible is God's word, written down by people.\nYou can read it online.",
                send.getStringExtra(Intent.EXTRA_TEXT));
        click(q, R.id.imgbtnMenu);
        assertEquals(MenuActivity.class.getName(), next(q));
    }

    @Test
    public void headerFollowsTheType() {
        int[][] typeColours = {{0, R.color.yellow, R.color.white}, {2, R.color.orange, R.color.white},
                {3, R.color.green, R.color.white}, {4, R.color.beige, R.color.black}};
        String[] titles = {"God", "Jesus", "Faith", "The Bible"};
        for (int i = 0; i < typeColours.length; i++) {
            QActivity q = openAt(typeColours[i][0], Language.ENGLISH);
            assertEquals(titles[i], text(q, R.id.qHeader));
            assertEquals(q.getColor(typeColours[i][1]), ((ColorDrawable) q.findViewById(R.id.qhead).getBackground()).getColor());
            assertEquals(q.getColor(typeColours[i][2]), ((TextView) q.findViewById(R.id.qHeader)).getCurrentTextColor());
            assertEquals(q.getColor(typeColours[i][1]), q.getWindow().getStatusBarColor());
        }
    }

    @Test
    public void arrowsSwipesAndBackStayWithinTheList() {
        QActivity q = openAt(0, Language.ENGLISH);
        assertFalse(visible(q, R.id.imgbtnLeft));
        assertTrue(visible(q, R.id.playBtn));
        click(q, R.id.imgbtnRight);
        assertEquals(1, current());
        assertEquals("Can we know God?", text(q, R.id.qQuestion));
        assertTrue(visible(q, R.id.imgbtnLeft));
        // this question has no audio
        assertFalse(visible(q, R.id.playBtn));
        swipe(q, 300, 50);
        assertEquals(2, current());
        swipe(q, 50, 300);
        assertEquals(1, current());
        q.onBackPressed();
        q.onBackPressed();
        assertEquals(0, current());
        assertFalse(q.isFinishing());
        q = openAt(3, Language.ENGLISH);
        click(q, R.id.imgbtnRight);
        assertEquals(4, current());
        assertFalse(visible(q, R.id.imgbtnRight));
        click(q, R.id.imgbtnRight);
        assertEquals(4, current());
    }

    @Test
    public void languageSwitchKeepsTheQuestion() {
        QActivity q = openAt(2, Language.ENGLISH);
        clickLabelled(q, "Language");
        assertTrue(visible(q, R.id.qLangDrop));
        click(q, R.id.qZhBtn);
        assertEquals(2, current());
        assertEquals("耶稣是谁？", text(q, R.id.qQuestion));
        assertEquals("耶稣", text(q, R.id.qHeader));
        assertTrue(q.findViewById(R.id.qZhBtn).isActivated());
        assertFalse(q.findViewById(R.id.qEnBtn).isActivated());
        assertFalse(visible(q, R.id.qLangDrop));
        clickLabelled(q, "Info");
        assertEquals(InfoActivity.class.getName(), next(q));
    }

    @Test
    public void answerPlaybackHighlightsAndEnds() throws Exception {
        QActivity q = openAt(0, Language.ENGLISH);
        click(q, R.id.fabq);
        TextView answer = q.findViewById(R.id.txtAnswer);
        click(q, R.id.playBtn);
        waitFor(() -> highlighted(answer).equals("God made heaven and earth."));
        idle(5000);
        assertEquals("", highlighted(answer));
        assertEquals(R.drawable.audio_play_button, image(q, R.id.playBtn));
    }

    @Test
    public void replayWithTheAnswerShownHighlightsTheAnswerWithItsAudio() throws Exception {
        QActivity q = openAt(0, Language.ENGLISH);
        click(q, R.id.fabq);
        TextView answer = q.findViewById(R.id.txtAnswer);
        click(q, R.id.playBtn);
        Thread.sleep(1700);
        idle(5000);
        // the question's audio comes first, the answer's follows it
        click(q, R.id.playBtn);
        Thread.sleep(300);
        idle(0);
        assertEquals("", highlighted(answer));
        idle(5000);
        waitFor(() -> highlighted(answer).equals("God made heaven and earth."));
    }

    @Test
    public void questionPlaybackHighlightsTheQuestion() throws Exception {
        QActivity q = openAt(0, Language.ENGLISH);
        TextView question = q.findViewById(R.id.qQuestion);
        click(q, R.id.playBtn);
        waitFor(() -> highlighted(question).equals("Who is God?"));
        idle(5000);
        assertEquals("", highlighted(question));
    }
}
