/*
 * Five languages the interface can be switched between.
 */
package org.selnetix.android.qa.helpers;

public enum Language {
    TIBETAN,
    ENGLISH,
    CHINESE,
    NEPALI,
    DZONGKHA
}
