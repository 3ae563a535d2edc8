package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.selnetix.android.qa.AppTest;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;

public class MenuActivityTest extends AppTest {

    @Test
    public void entriesOpenIntroTopicsAndInfo() {
        MenuActivity menu = open(MenuActivity.class, Language.ENGLISH);
        assertEquals("MENU", MainActivity.sp.getString("page", null));
        assertEquals("Introduction", text(menu, R.id.textIntro));
        assertEquals("The Bible", text(menu, R.id.textBib));
        assertEquals(22f, ((TextView) menu.findViewById(R.id.textGod)).getTextSize(), 0.01f);
        click(menu, R.id.btnIntro);
        assertEquals(IntroActivity.class.getName(), next(menu));
        // the first question of type 3 is the fourth of the list
        click(menu, R.id.btnBel);
        assertEquals(QActivity.class.getName(), next(menu));
        assertEquals(3, MainActivity.sp.getInt("cur_nr", -1));
        click(menu, R.id.btnGod);
        assertEquals(0, MainActivity.sp.getInt("cur_nr", -1));
        clickLabelled(menu, "Info");
        assertEquals(InfoActivity.class.getName(), next(menu));
        menu.onBackPressed();
        assertFalse(menu.isFinishing());
    }

    @Test
    public void languageSwitchesInPlace() {
        MenuActivity menu = open(MenuActivity.class, Language.TIBETAN);
        assertEquals(26f, ((TextView) menu.findViewById(R.id.textGod)).getTextSize(), 0.01f);
        assertTrue(menu.findViewById(R.id.menuBoBtn).isActivated());
        clickLabelled(menu, "Language");
        assertTrue(visible(menu, R.id.menuLangDrop));
        click(menu, R.id.menuZhBtn);
        assertEquals(Language.CHINESE, MainActivity.lang);
        assertEquals("上帝", text(menu, R.id.textGod));
        assertEquals(22f, ((TextView) menu.findViewById(R.id.textGod)).getTextSize(), 0.01f);
        assertTrue(menu.findViewById(R.id.menuZhBtn).isActivated());
        assertFalse(menu.findViewById(R.id.menuBoBtn).isActivated());
        assertFalse(visible(menu, R.id.menuLangDrop));
        clickLabelled(menu, "Language");
        click(menu, R.id.menuLayout);
        assertFalse(visible(menu, R.id.menuLangDrop));
    }
}
