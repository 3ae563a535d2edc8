/*
 * Acts as the splash screen and as the holder of state shared by all screens. It opens the
 * "preferences" store, picks a tall or wide splash image, parses the question/answer lists, intro
 * texts and UI strings from JSON assets with Gson, and restores the saved language. After two
 * seconds it starts the screen named by the saved "page" value and finishes itself. Other screens
 * read the static fields and call setLanguage and getUiString, so they depend on onCreate here
 * having run first. setLanguage repoints qas and intro to the chosen language's content and
 * persists the choice.
 */
package org.selnetix.android.qa.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.Page;
import org.selnetix.android.qa.helpers.StringActions;
import org.selnetix.android.qa.objects.LanguageBlock;
import org.selnetix.android.qa.objects.QuestionAnswer;
import org.selnetix.android.qa.objects.UiStringNames;

@SuppressWarnings({"FieldCanBeLocal", "MismatchedQueryAndUpdateOfCollection"})
public class MainActivity extends AppCompatActivity {

    // :::: DEFINITION OF ALL PERSISTENT STATES: ::::
    public static SharedPreferences sp;

    // :::: DEFINITION OF ALL APP-INTERNAL CONSTANTS AND VARIABLES: ::::
    public static QuestionAnswer.DataHolder intro_bo, intro_en, intro_zh, intro_ne, intro_dz, intro;

    // There is one parsed list per language; qas points at whichever list matches lang, so callers
    // read qas and never pick a language themselves.
    public static List<QuestionAnswer> qas_bo, qas_en, qas_zh, qas_ne, qas_dz, qas;

    // Keyed by UiStringNames constant names, with each LanguageBlock holding one text per
    // language; loadContent replaces this map with the parsed one.
    public static Map<String, LanguageBlock> uiStrings = new HashMap<>();

    public static Resources resources;

    // Stays null until setLanguage first runs in onCreate; getUiStringNoFormatting switches on it,
    // so it must be set before any UI string is requested.
    public static Language lang;

    // The screen to open after the splash delay, read from the "page" preference that
    // LanguageActivity and MenuActivity overwrite when they are shown.
    public static Page page;

    ImageView backgroundImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw behind a translucent status bar:
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        resources = getResources();

        sp = getSharedPreferences("preferences", MODE_PRIVATE);
        // valueOf throws IllegalArgumentException if the stored text is not a Page constant name;
        // the default "LANGUAGE" sends a first start to the language picker.
        page = Page.valueOf(sp.getString("page", "LANGUAGE"));

        // Load the splashscreen background:
        backgroundImg = findViewById(R.id.splashback);
        // backgroundImg must be looked up first, because setBackground sets its image.
        setBackground();

        // Load QAs and start content-loading process:
        try {
            // On an IOException the trace is printed and startup continues; fields not assigned
            // before the failing file keep their previous values, which are null on a first run.
            loadContent();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This runs after loadContent so the per-language lists exist when qas and intro are
        // reassigned. setLanguage writes the value with toString and valueOf reads it back here,
        // so the two forms must match.
        setLanguage(Language.valueOf(sp.getString("language", Language.TIBETAN.name())));

        // After a while, start the activity that should be displayed next:
        new Handler().postDelayed(() -> {
            Intent intent;
            switch (page) {
                case INFO:
                    intent = new Intent(MainActivity.this, InfoActivity.class);
                    break;
                case MENU:
                    intent = new Intent(MainActivity.this, MenuActivity.class);
                    break;
                case QUESTION:
                    intent = new Intent(MainActivity.this, QActivity.class);
                    break;
                case INTRO:
                    intent = new Intent(MainActivity.this, IntroActivity.class);
                    break;
                // Covers LANGUAGE and any other Page value without its own case.
                default:
                    intent = new Intent(MainActivity.this, LanguageActivity.class);
            }
            // Open the calculated Activity:
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Finishing removes the splash screen from the back stack, so Back on the next screen
            // does not return here.
            finish();
        }, 2000);
    }

    // Picks the tall image when height divided by width is at least 1.5, otherwise the wide one;
    // for example, 2400 by 1080 pixels gives 2.22 and the tall image, while 1080 by 2400 gives
    // 0.45 and the wide one.
    private void setBackground() {
        DisplayMetrics size = new DisplayMetrics();
        // getRealMetrics on API 30 and later includes system-bar areas, while getMetrics on older
        // versions reports the app's usable area, so the ratio can differ slightly between the two
        // paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getBaseContext().getDisplay().getRealMetrics(size);
        } else {
            getWindowManager().getDefaultDisplay().getMetrics(size);
        }
        // The float cast avoids integer division, which would turn 2.22 into 2 and 0.45 into 0.
        float ratio = (float) size.heightPixels / size.widthPixels;
        System.out.println("Ratio: " + ratio);
        if (ratio >= 1.5f) {
            backgroundImg.setImageResource(R.drawable.splashscreen_hoch);
        } else {
            backgroundImg.setImageResource(R.drawable.splashscreen_breit);
        }
    }

    // Reads the qas and intro files for five languages, then the UI strings, in a fixed order; the
    // first read that throws stops the rest.
    private void loadContent() throws IOException {
        AssetManager assetManager = getAssets();
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic ArrayList<QuestionAnswer> type, so
        // Gson builds QuestionAnswer elements rather than generic maps.
        Type questionAnswersListType = new TypeToken<ArrayList<QuestionAnswer>>() {
        }.getType();
        // Load questions/answers and intro texts for each language:
        qas_en = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/qas_en.json"), questionAnswersListType);
        System.out.println("Datei json/qas_en.json geladen.");
        intro_en = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/intro_en.json"), QuestionAnswer.DataHolder.class);
        System.out.printf("Loaded file: %s%n", "json/intro_en.json");
        qas_bo = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/qas_bo.json"), questionAnswersListType);
        System.out.println("Datei json/qas_bo.json geladen.");
        intro_bo = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/intro_bo.json"), QuestionAnswer.DataHolder.class);
        System.out.printf("Loaded file: %s%n", "json/intro_bo.json");
        qas_zh = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/qas_zh.json"), questionAnswersListType);
        System.out.println("Datei json/qas_zh.json geladen.");
        intro_zh = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/intro_zh.json"), QuestionAnswer.DataHolder.class);
        System.out.printf("Loaded file: %s%n", "json/intro_zh.json");
        qas_ne = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/qas_ne.json"), questionAnswersListType);
        System.out.println("Datei json/qas_ne.json geladen.");
        intro_ne = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/intro_ne.json"), QuestionAnswer.DataHolder.class);
        System.out.printf("Loaded file: %s%n", "json/intro_ne.json");
        qas_dz = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/qas_dz.json"), questionAnswersListType);
        System.out.println("Datei json/qas_dz.json geladen.");
        intro_dz = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/intro_dz.json"), QuestionAnswer.DataHolder.class);
        System.out.printf("Loaded file: %s%n", "json/intro_dz.json");
        // Set QAs and intro for current language:
        qas = qas_bo;
        intro = intro_bo;

        // Load UI strings:
        Type languageBlockMapType = new TypeToken<Map<String, LanguageBlock>>() {
        }.getType();
        // Gson leaves any field missing from a JSON block null in its LanguageBlock.
        uiStrings = gson.fromJson(StringActions.loadStrFromFile(assetManager, "json/ui-strings.json"),
                languageBlockMapType);
    }

    // Static so any screen can switch the language without an instance. It needs sp to be set and
    // loadContent to have run, since it writes the preference and copies the loaded lists. apply
    // writes the preference to disk in the background.
    public static void setLanguage(Language language) {
        lang = language;
        sp.edit().putString("language", language.toString()).apply();
        switch (language) {
            case ENGLISH:
                qas = qas_en;
                intro = intro_en;
                break;
            case CHINESE:
                qas = qas_zh;
                intro = intro_zh;
                break;
            case NEPALI:
                qas = qas_ne;
                intro = intro_ne;
                break;
            case DZONGKHA:
                qas = qas_dz;
                intro = intro_dz;
                break;
            case TIBETAN:
                qas = qas_bo;
                intro = intro_bo;
                break;
            // For any Language value without a case, lang and the preference change but qas and
            // intro keep the previous language's content.
            default:
                break;
        }
    }

    // Copies the configuration before setLocale so the context's own configuration is left
    // unchanged, then returns the Resources of a new context built for that locale.
    public static Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }

    // Fetches the raw text and returns it as formatted by StringActions.createFormattedString.
    public static SpannableStringBuilder getUiString(UiStringNames name) {
        return StringActions.createFormattedString(getUiStringNoFormatting(name));
    }

    public static String getUiStringNoFormatting(UiStringNames name) {
        // Keys are enum constant names; for example, UiStringNames.MENU_ITEM1 looks up
        // "MENU_ITEM1".
        LanguageBlock block = MainActivity.uiStrings.get(name.name());
        if (block != null) {
            switch (MainActivity.lang) {
                case ENGLISH:
                    return block.en;
                case CHINESE:
                    return block.zh;
                case NEPALI:
                    return block.ne;
                case DZONGKHA:
                    return block.dz;
                // Tibetan and any language without its own case fall back to the bo text; a
                // language missing from the JSON block returns null here, not the empty string.
                case TIBETAN:
                default:
                    return block.bo;
            }
        }
        // Return empty string if nothing found:
        return "";
    }
}
