/*
 * Shows the language picker: tapping a language stores it as the app-wide language through
 * MainActivity.setLanguage, then opens the menu screen with a fade. On creation it records
 * "LANGUAGE" as the current page in the shared preferences, so the splash screen in MainActivity
 * reopens this screen on the next start. The LanguageChanger methods for the selector and
 * highlight have nothing to act on here and stay empty.
 */
package org.selnetix.android.qa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import org.selnetix.android.qa.R;
import org.selnetix.android.qa.helpers.Language;
import org.selnetix.android.qa.helpers.LanguageChanger;

@SuppressWarnings("FieldCanBeLocal")
public class LanguageActivity extends AppCompatActivity implements LanguageChanger {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draw behind a translucent status bar:
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_language);
        // MainActivity.sp is only assigned in MainActivity.onCreate, so this screen relies on that
        // having run earlier in the same process.
        MainActivity.sp.edit().putString("page", "LANGUAGE").apply();
    }

    private void openMenu() {
        // Open the MenuActivity with a fade transition:
        Intent intent = new Intent(this, MenuActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void switchToTibetan(View view) {
        // The language is stored before the menu is started, so the menu's onCreate already sees
        // the new value when it highlights and labels its buttons.
        MainActivity.setLanguage(Language.TIBETAN);
        openMenu();
    }

    @Override
    public void switchToEnglish(View view) {
        MainActivity.setLanguage(Language.ENGLISH);
        openMenu();
    }

    @Override
    public void switchToChinese(View view) {
        MainActivity.setLanguage(Language.CHINESE);
        openMenu();
    }

    @Override
    public void switchToNepali(View view) {
        MainActivity.setLanguage(Language.NEPALI);
        openMenu();
    }

    @Override
    public void switchToDzongkha(View view) {
        MainActivity.setLanguage(Language.DZONGKHA);
        openMenu();
    }

    @Override
    public void showLanguageSelector(View view) {
        // Nothing to do here!
    }

    @Override
    public void hideLanguageSelector() {
        // Nothing to do here!
    }

    @Override
    public void clearLanguageHighlight() {
        // Nothing to do here!
    }
}
