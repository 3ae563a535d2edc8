/*
 * Contract for screens that switch among the five Language values and show, hide or clear a
 * language selector.
 */
package org.selnetix.android.qa.helpers;

import android.view.View;

public interface LanguageChanger {
    void switchToTibetan(View view);

    void switchToEnglish(View view);

    void switchToChinese(View view);

    void switchToNepali(View view);

    void switchToDzongkha(View view);

    void clearLanguageHighlight();

    void showLanguageSelector(View view);

    void hideLanguageSelector();
}
