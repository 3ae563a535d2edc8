package org.selnetix.android.qa.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.selnetix.android.qa.objects.QuestionAnswer;

@RunWith(RobolectricTestRunner.class)
public class StringActionsTest {

    private static final List<QuestionAnswer.DataHolder.ContentHolder> CONTENT = new Gson().fromJson(
            "{\"content\": [{\"timestamp\": \"0\", \"text\": \"One <b>bold</b>.\"}, {\"text\": \"Untimed.\"},"
                    + " {\"timestamp\": \"2500\", \"text\": \"A <a href=\\\"https://example.org\\\">link</a>.\"}]}",
            QuestionAnswer.DataHolder.class).content;

    @Test
    public void blocksAreFormattedJoinedAndOnlyTheTimedOneHighlighted() {
        SpannableStringBuilder text = StringActions.createFormattedString("2500", CONTENT);
        assertEquals("One bold. Untimed. A link.", text.toString());
        assertEquals(1, text.getSpans(0, text.length(), StyleSpan.class).length);
        URLSpan[] links = text.getSpans(0, text.length(), URLSpan.class);
        assertEquals("https://example.org", links[0].getURL());
        BackgroundColorSpan[] highlight = text.getSpans(0, text.length(), BackgroundColorSpan.class);
        assertEquals(1, highlight.length);
        assertEquals(19, text.getSpanStart(highlight[0]));
        assertEquals(26, text.getSpanEnd(highlight[0]));
        assertEquals(0, StringActions.createFormattedString(CONTENT).getSpans(0, 26, BackgroundColorSpan.class).length);
    }

    @Test
    public void timestampsSkipUntimedBlocksAndFindTheShownText() {
        List<String> timestamps = new ArrayList<>();
        StringActions.addTimestamps(timestamps, CONTENT);
        assertEquals(List.of("0", "2500"), timestamps);
        assertEquals(2500L, StringActions.strToLong("2500"));
        assertEquals("A link.", StringActions.getStringForTimestamp("2500", CONTENT));
        assertNull(StringActions.getStringForTimestamp("1000", CONTENT));
    }

    @Test
    public void languageCodesMatchTheLanguageBlockFields() {
        String[] codes = {"bo", "en", "zh", "ne", "dz"};
        for (Language language : Language.values()) {
            assertEquals(codes[language.ordinal()], StringActions.languageToStr(language));
        }
    }
}
