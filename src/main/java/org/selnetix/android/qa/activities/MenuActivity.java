/*
 * Shows the main menu: an intro entry, four question topics, an info entry and a drop-down of five
 * language buttons. Tapping a topic stores the index of that topic's first question in the
 * "cur_nr" preference, then starts QActivity with shared-element transitions; the intro and info
 * entries open their screens with a fade. Choosing a language calls MainActivity.setLanguage and
 * then prepareTMenu, which hides the drop-down, highlights the active language button and
 * reapplies the typeface, spacing, size and text of the five menu labels. Back does nothing on
 * this screen.
 */
package org.selnetix.android.qa.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.LanguageChanger;
import org.selnetix.android.qa.objects.UiStringNames;

@SuppressWarnings("FieldCanBeLocal")
public class MenuActivity extends Activity implements LanguageChanger {

    /**
     * The five language buttons; prepareTMenu leaves only the one matching MainActivity.lang
     * activated.
     */
    ImageButton boBtn, enBtn, zhBtn, neBtn, dzBtn;

    /**
     * The drop-down that holds the language buttons; it is hidden on creation and after any
     * navigation or language switch.
     */
    LinearLayout langDrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Use an opaque beige status bar:
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // The translucent-status flag must be cleared for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(getResources().getColor(R.color.beige));
        setContentView(R.layout.activity_menu);
        // Recorded so that the splash screen reopens the menu on the next start.
        MainActivity.sp.edit().putString("page", "MENU").apply();

        // Get own views:
        langDrop = findViewById(R.id.menuLangDrop);
        boBtn = findViewById(R.id.menuBoBtn);
        enBtn = findViewById(R.id.menuEnBtn);
        zhBtn = findViewById(R.id.menuZhBtn);
        neBtn = findViewById(R.id.menuNeBtn);
        dzBtn = findViewById(R.id.menuDzBtn);

        // Runs only after all fields are bound, because it uses langDrop and the five buttons.
        prepareTMenu();

        // Hide the language selector when the layout is tapped:
        findViewById(R.id.menuLayout).setOnClickListener((View view) -> {
            hideLanguageSelector();
        });

        // Set click listeners:
        findViewById(R.id.btnIntro).setOnClickListener(view -> openI());
        // The numbers 1 to 4 are compared with QuestionAnswer.type values, and openQ starts at the
        // first question of that type.
        findViewById(R.id.btnGod).setOnClickListener(view -> openQ(view, 1));
        findViewById(R.id.btnJes).setOnClickListener(view -> openQ(view, 2));
        findViewById(R.id.btnBel).setOnClickListener(view -> openQ(view, 3));
        findViewById(R.id.btnBib).setOnClickListener(view -> openQ(view, 4));
    }

    private void openI() {
        hideLanguageSelector();
        // Switch to IntroActivity with a fade transition:
        Intent intent = new Intent(this, IntroActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The tapped view becomes the "head" shared element and imgMann becomes "mann"; these names
     * must match the transition names in QActivity's layout for the animation to connect.
     */
    private void openQ(View view, int type) {
        hideLanguageSelector();
        // Switch to QActivity with shared element transitions for header and figure:
        Intent intent = new Intent(this, QActivity.class);
        ActivityOptionsCompat activityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(this,
                new Pair<View, String>(view, "head"), new Pair<View, String>(findViewById(R.id.imgMann), "mann"));
        // apply updates the in-memory preferences at once, so QActivity sees the new cur_nr even
        // before the disk write finishes.
        MainActivity.sp.edit().putInt("cur_nr", getFirstForType(type)).apply();
        startActivity(intent, activityOptions.toBundle());

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Scans MainActivity.qas from the start for the first entry whose type equals chosenType; for
     * example, with types [1, 1, 2, 3] and chosenType 2 it returns 2. If no entry has that type,
     * get throws IndexOutOfBoundsException once the index passes the end.
     */
    private int getFirstForType(int chosenType) {
        int index = 0;
        while (MainActivity.qas.get(index).type != chosenType) {
            index++;
        }
        return index;
    }

    /**
     * Not calling super keeps the menu open when Back is pressed.
     */
    @Override
    public void onBackPressed() {
        // Do nothing! (On return button nothing should happen.)
    }

    /**
     * Not wired in onCreate; the public signature with a View parameter matches what a layout
     * onClick attribute needs, as do the switchTo methods below.
     */
    public void openInfo(View view) {
        hideLanguageSelector();
        // Open InfoActivity with a fade transition:
        Intent intent = new Intent(this, InfoActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void showLanguageSelector(View view) {
        langDrop.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLanguageSelector() {
        // INVISIBLE rather than GONE keeps the drop-down's layout space, so the surrounding views
        // do not shift when it opens or closes.
        langDrop.setVisibility(View.INVISIBLE);
    }

    @Override
    public void clearLanguageHighlight() {
        // All five buttons are reset so that prepareTMenu can then activate exactly one.
        boBtn.setActivated(false);
        enBtn.setActivated(false);
        zhBtn.setActivated(false);
        neBtn.setActivated(false);
        dzBtn.setActivated(false);
    }

    @Override
    public void switchToTibetan(View view) {
        // Unlike LanguageActivity, this stays on the menu and redraws its labels in place through
        // prepareTMenu.
        MainActivity.setLanguage(Language.TIBETAN);
        prepareTMenu();
    }

    @Override
    public void switchToEnglish(View view) {
        MainActivity.setLanguage(Language.ENGLISH);
        prepareTMenu();
    }

    @Override
    public void switchToChinese(View view) {
        MainActivity.setLanguage(Language.CHINESE);
        prepareTMenu();
    }

    @Override
    public void switchToNepali(View view) {
        MainActivity.setLanguage(Language.NEPALI);
        prepareTMenu();
    }

    @Override
    public void switchToDzongkha(View view) {
        MainActivity.setLanguage(Language.DZONGKHA);
        prepareTMenu();
    }

    /**
     * Order matters: the selector is hidden and every highlight is cleared before the current
     * language's button is activated, and the labels are refilled last, after MainActivity.lang
     * already holds the new language.
     */
    private void prepareTMenu() {
        hideLanguageSelector();
        clearLanguageHighlight();
        // Highlight current language:
        switch (MainActivity.lang) {
            case ENGLISH:
                enBtn.setActivated(true);
                break;
            case CHINESE:
                zhBtn.setActivated(true);
                break;
            case NEPALI:
                neBtn.setActivated(true);
                break;
            case DZONGKHA:
                dzBtn.setActivated(true);
                break;
            case TIBETAN:
            // Tibetan and any language without its own case highlight the Tibetan button.
            default:
                boBtn.setActivated(true);
        }

        // Get all menu TextViews:
        TextView textViewIntro = findViewById(R.id.textIntro);
        TextView textViewGod = findViewById(R.id.textGod);
        TextView textViewJes = findViewById(R.id.textJes);
        TextView textViewBel = findViewById(R.id.textBel);
        TextView textViewBib = findViewById(R.id.textBib);

        // Create a list with all relevant views:
        List<TextView> allTextViews = new ArrayList<>();
        allTextViews.add(textViewIntro);
        allTextViews.add(textViewGod);
        allTextViews.add(textViewJes);
        allTextViews.add(textViewBel);
        allTextViews.add(textViewBib);

        // Choose typeface and line spacing for each language individually:
        Typeface tf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.sambhotaunicodeengship) : ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);

        // tf starts as the Tibetan font, so Chinese, whose case only changes spacing and size, and
        // any value reaching default keep that font.
        switch (MainActivity.lang) {
            case ENGLISH:
            case NEPALI:
                // Resources.getFont exists only from API 26, so older versions load the font
                // through ResourcesCompat instead.
                tf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.metaot_book) : ResourcesCompat.getFont(getApplicationContext(), R.font.metaot_book);
                // Set line spacing and text size for English and Nepali:
                for (TextView textView : allTextViews) {
                    // Resources.getFloat exists only from API 29, so older versions read the same
                    // dimen values through ResourcesCompat. setLineSpacing takes an extra amount
                    // in pixels and then a multiplier. English and Nepali reuse the Tibetan
                    // multiplier line_space_bo, but with their own text size in sp.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        textView.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                        textView.setTextSize(getResources().getFloat(R.dimen.textsize_menu_en));
                    } else {
                        textView.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                        textView.setTextSize(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.textsize_menu_en));
                    }
                }
                break;
            case CHINESE:
                // Set line spacing and text size for Chinese:
                for (TextView textView : allTextViews) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Chinese gets its own line-spacing multiplier and menu text size.
                        textView.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_zh));
                        textView.setTextSize(getResources().getFloat(R.dimen.textsize_menu_zh));
                    } else {
                        textView.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_zh));
                        textView.setTextSize(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.textsize_menu_zh));
                    }
                }
                break;
            case DZONGKHA:
            case TIBETAN:
                tf = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? getResources().getFont(R.font.sambhotaunicodeengship) : ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);
                // Set line spacing and text size for Dzongkha and Tibetan:
                for (TextView textView : allTextViews) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // Dzongkha and Tibetan share the same multiplier and text size, with the
                        // font set again just above.
                        textView.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                        textView.setTextSize(getResources().getFloat(R.dimen.textsize_menu_bo));
                    } else {
                        textView.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                        textView.setTextSize(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.textsize_menu_bo));
                    }
                }
                break;
            default:
                break;
        }

        // Get actual button UI string from LanguageBlock resources:
        textViewIntro.setText(MainActivity.getUiString(UiStringNames.MENU_ITEM1));
        textViewGod.setText(MainActivity.getUiString(UiStringNames.MENU_ITEM2));
        textViewJes.setText(MainActivity.getUiString(UiStringNames.MENU_ITEM3));
        textViewBel.setText(MainActivity.getUiString(UiStringNames.MENU_ITEM4));
        textViewBib.setText(MainActivity.getUiString(UiStringNames.MENU_ITEM5));

        // Activate the chosen typeface for all relevant views:
        textViewIntro.setTypeface(tf);
        textViewGod.setTypeface(tf);
        textViewJes.setTypeface(tf);
        textViewBel.setTypeface(tf);
        textViewBib.setTypeface(tf);
    }
}
