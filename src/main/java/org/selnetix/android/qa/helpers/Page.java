/*
 * Identifies which one of five pages is current.
 */
package org.selnetix.android.qa.helpers;

public enum Page {
    LANGUAGE,
    MENU,
    INTRO,
    QUESTION,
    INFO
}
