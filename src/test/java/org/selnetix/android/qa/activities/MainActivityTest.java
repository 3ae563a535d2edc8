package org.selnetix.android.qa.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.selnetix.android.qa.AppTest;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;

public class MainActivityTest extends AppTest {

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("org.selnetix.android.qa");
        @SuppressWarnings("unchecked")
        Class<Activity> splash = (Class<Activity>) Class.forName(launcher.getComponent().getClassName());
        return Robolectric.buildActivity(splash, launcher).setup().get();
    }

    @Test
    public void launcherStartsSplashThenSavedPage() throws Exception {
        Activity splash = launch();
        assertEquals(MainActivity.class, splash.getClass());
        // 320 x 470 dp is below the ratio 1.5
        assertEquals(R.drawable.splashscreen_breit, image(splash, R.id.splashback));
        assertEquals(Language.TIBETAN, MainActivity.lang);
        assertEquals(MainActivity.qas_bo, MainActivity.qas);
        assertEquals(5, MainActivity.qas.size());
        assertEquals("intro_bo.mp3", MainActivity.intro.file);
        assertEquals("Introduction", MainActivity.uiStrings.get("MENU_ITEM1").en);
        // setup() itself lets a few frames pass
        idle(1900);
        assertNull(next(splash));
        idle(100);
        String following = next(splash);
        System.out.println("Next screen: " + following);
        assertEquals(LanguageActivity.class.getName(), following);
    }

    @Test
    public void savedPageAndLanguageAreRestored() throws Exception {
        MainActivity.sp.edit().putString("page", "QUESTION").putString("language", "NEPALI").commit();
        Activity splash = launch();
        assertEquals(Language.NEPALI, MainActivity.lang);
        assertEquals(MainActivity.qas_ne, MainActivity.qas);
        assertEquals(MainActivity.intro_ne, MainActivity.intro);
        idle(2000);
        assertEquals(QActivity.class.getName(), next(splash));
    }

    @Test
    public void tallScreenGetsTallSplash() throws Exception {
        RuntimeEnvironment.setQualifiers("w320dp-h640dp");
        assertEquals(R.drawable.splashscreen_hoch, image(launch(), R.id.splashback));
    }
}
