/*
 * Shows the info page: the localized info text with the app version and a forum phrase made
 * clickable, a second text block, and a QR image chosen by language, plus a flag dropdown for
 * changing language. onCreate records the page in shared preferences, looks up the views and calls
 * prepareTInfo. Each language switch stores the new language through MainActivity.setLanguage and
 * then calls prepareTInfo again. prepareTInfo marks the active flag and picks font, size and line
 * spacing for MainActivity.lang. It then calls setQRLink, which builds the spanned text and picks
 * the QR drawable.
 */
package org.selnetix.android.qa.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import org.selnetix.android.qa.BuildConfig;
import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.LanguageChanger;
import org.selnetix.android.qa.helpers.ServerActions;
import org.selnetix.android.qa.objects.UiStringNames;

/**
 * Implements LanguageChanger so the layout's flag buttons can call the switchTo methods, each of
 * which stores a language and rebuilds the page.
 */
public class InfoActivity extends AppCompatActivity implements LanguageChanger {

    ImageView imgQR;
    TextView text;
    TextView text2;
    LinearLayout linearLayout;
    /**
     * One flag button per supported language; prepareTInfo clears them all and then activates the
     * one for the current language.
     */
    ImageButton boBtn, enBtn, zhBtn, neBtn, dzBtn;
    /**
     * Dropdown holding the flag buttons; it is toggled between VISIBLE and INVISIBLE, so it keeps
     * its layout space while hidden.
     */
    LinearLayout langDrop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        //Save state
        MainActivity.sp.edit().putString("page", "INFO").apply();

        //Background
        linearLayout = findViewById(R.id.infoBack);
        // Alpha 255 makes the background drawable fully opaque.
        linearLayout.getBackground().setAlpha(255);

        //QR Code
        imgQR = findViewById(R.id.imgQR);

        //Language selector
        boBtn = findViewById(R.id.infoBoBtn);
        enBtn = findViewById(R.id.infoEnBtn);
        zhBtn = findViewById(R.id.infoZhBtn);
        neBtn = findViewById(R.id.infoNeBtn);
        dzBtn = findViewById(R.id.infoDzBtn);
        // Tapping anywhere on the page layout closes the language dropdown.
        findViewById(R.id.infoLayout).setOnClickListener(v -> hideLanguageSelector());
        langDrop = findViewById(R.id.infoLangDrop);

        // Builds the localized content for whatever language is already stored in
        // MainActivity.lang.
        prepareTInfo();
    }

    /**
     * Left empty and without a call to super, so the back button does nothing on this page.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Click handler wired from the layout; hides the dropdown first, then opens MenuActivity with
     * a fade and does not finish this activity.
     */
    public void openMenu(View target) {
        hideLanguageSelector();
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

    /**
     * Deactivates every flag so that prepareTInfo can then activate just the current one.
     */
    @Override
    public void clearLanguageHighlight() {
        boBtn.setActivated(false);
        enBtn.setActivated(false);
        zhBtn.setActivated(false);
        neBtn.setActivated(false);
        dzBtn.setActivated(false);
    }

    /**
     * Each switch method stores the new language in MainActivity and then rebuilds the whole page,
     * which also closes the dropdown.
     */
    @Override
    public void switchToTibetan(View target) {
        MainActivity.setLanguage(Language.TIBETAN);
        prepareTInfo();
    }

    @Override
    public void switchToEnglish(View target) {
        MainActivity.setLanguage(Language.ENGLISH);
        prepareTInfo();
    }

    @Override
    public void switchToChinese(View target) {
        MainActivity.setLanguage(Language.CHINESE);
        prepareTInfo();
    }


    @Override
    public void switchToNepali(View target) {
        MainActivity.setLanguage(Language.NEPALI);
        prepareTInfo();
    }

    @Override
    public void switchToDzongkha(View target) {
        MainActivity.setLanguage(Language.DZONGKHA);
        prepareTInfo();
    }

    /**
     * Rebuilds the page for MainActivity.lang in this order: flag highlight, font, text size, line
     * spacing, typeface, then the text and QR image via setQRLink. It runs from onCreate and after
     * every language switch.
     */
    private void prepareTInfo() {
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
        // The views are looked up on each call; setQRLink writes to these fields, so they must be
        // assigned before it runs.
        text = findViewById(R.id.infoTxt);
        text2 = findViewById(R.id.infoTxt2);
        Typeface myFont = null;

        // Resources.getFont exists only from API 26, so older devices load the same font through
        // ResourcesCompat. This font stays in use for Chinese, whose case below sets no font.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            myFont = getResources().getFont(R.font.sambhotaunicodeengship);
        } else {
            myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);
        }

        switch (MainActivity.lang) {
            case CHINESE:
                text.setTextSize(22);
                text2.setTextSize(22);
                // Resources.getFloat needs API 29, hence the ResourcesCompat branch;
                // setLineSpacing takes the extra spacing first and the multiplier second.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_zh));
                    text2.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_zh));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_zh));
                    text2.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_zh));
                }
                break;
            case NEPALI:
            // Nepali and English share one font and the line_space_bo multiplier, at size 22.
            case ENGLISH:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    myFont = getResources().getFont(R.font.metaot_book);
                } else {
                    myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.metaot_book);
                }
                text.setTextSize(22);
                text2.setTextSize(22);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                    text2.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                    text2.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                }
                break;
            case TIBETAN:
            // Tibetan and Dzongkha use size 24, larger than the 22 used for the other languages.
            case DZONGKHA:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    myFont = getResources().getFont(R.font.sambhotaunicodeengship);
                } else {
                    myFont = ResourcesCompat.getFont(getApplicationContext(), R.font.sambhotaunicodeengship);
                }
                text.setTextSize(24);
                text2.setTextSize(24);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    text.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                    text2.setLineSpacing(getResources().getFloat(R.dimen.line_space_base), getResources().getFloat(R.dimen.line_space_bo));
                } else {
                    text.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                    text2.setLineSpacing(ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_base), ResourcesCompat.getFloat(getApplicationContext().getResources(), R.dimen.line_space_bo));
                }
                break;
            default:
                break;
        }
        // Both text views get the same typeface chosen above.
        text.setTypeface(myFont);
        text2.setTypeface(myFont);
        setQRLink();

    }

    /**
     * Builds the info text from the INFO_PAGE string. It swaps the {version} placeholder for the
     * app version name and makes that range clickable, then makes the CLICKABLEPART phrase
     * clickable. Finally it sets the second text and the QR drawable for the language.
     */
    private void setQRLink() {
        SpannableStringBuilder text = MainActivity.getUiString(UiStringNames.INFO_PAGE);

        // version is attached over the version name and forum over the CLICKABLEPART text below.
        ClickableSpan forum = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                // The forum span's click only closes the language dropdown.
                hideLanguageSelector();
            }
        };
        // Tapping the version closes the dropdown and asks ServerActions to check for a newer
        // version, passing the application context.
        ClickableSpan version = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                hideLanguageSelector();
                new ServerActions().checkForNewVersion(getApplicationContext());
            }
        };

        // Find the start and end indices of the version placeholder
        int startIndex = String.valueOf(text).indexOf("{version}");
        // Example: for "Version {version}", startIndex is 8 and endIndex is 17, because the
        // placeholder is 9 characters long. The placeholder has to be present, since indexOf gives
        // -1 when it is not.
        int endIndex = startIndex + "{version}".length();

        // Set the TextView's text with the version filled in
        SpannableStringBuilder infoText = new SpannableStringBuilder(text);
        // After the replacement the version occupies startIndex to startIndex plus its length, for
        // example 8 to 11 for "1.3", and that is the range the span covers. EXCLUSIVE_EXCLUSIVE
        // keeps text later inserted at either edge out of the span.
        infoText.replace(startIndex, endIndex, BuildConfig.VERSION_NAME);
        infoText.setSpan(version, startIndex, startIndex + BuildConfig.VERSION_NAME.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The phrase is searched in the text after the version substitution, so its index already
        // reflects any change in length from the replacement.
        String forumText = MainActivity.getUiStringNoFormatting(UiStringNames.CLICKABLEPART);
        int forumStart = String.valueOf(infoText).indexOf(forumText);
        infoText.setSpan(forum, forumStart, forumStart + forumText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.text.setText(infoText);

        // LinkMovementMethod lets the ClickableSpans receive taps; without it the spans are shown
        // but do not react.
        this.text.setMovementMethod(LinkMovementMethod.getInstance());
        this.text2.setText(MainActivity.getUiString(UiStringNames.INFO_PAGE2));
        this.text2.setMovementMethod(LinkMovementMethod.getInstance());

        // English and Dzongkha share one QR image; a language outside these cases leaves the
        // current image unchanged.
        switch (MainActivity.lang) {
            case TIBETAN:
                imgQR.setImageResource(R.drawable.qr_trilen_bo_select);
                break;
            case ENGLISH:
            case DZONGKHA:
                imgQR.setImageResource(R.drawable.qr_trilen_en_select);
                break;
            case NEPALI:
                imgQR.setImageResource(R.drawable.qr_trilen_ne_select);
                break;
            case CHINESE:
                imgQR.setImageResource(R.drawable.qr_trilen_zh_select);
                break;
        }
    }
}
