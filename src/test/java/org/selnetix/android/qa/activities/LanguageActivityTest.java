package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.selnetix.android.qa.AppTest;
import org.selnetix.android.qa.helpers.Language;

public class LanguageActivityTest extends AppTest {

    @Test
    public void flagSetsAndSavesLanguageThenOpensMenu() {
        LanguageActivity screen = open(LanguageActivity.class, Language.TIBETAN);
        assertEquals("LANGUAGE", MainActivity.sp.getString("page", null));
        clickLabelled(screen, "Chinese");
        assertEquals(Language.CHINESE, MainActivity.lang);
        assertEquals("CHINESE", MainActivity.sp.getString("language", null));
        assertEquals(MainActivity.qas_zh, MainActivity.qas);
        assertEquals(MenuActivity.class.getName(), next(screen));
    }
}
