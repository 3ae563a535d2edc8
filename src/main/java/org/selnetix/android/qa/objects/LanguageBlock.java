/*
 * Holds one text in five variants, one per field. The no-argument constructor leaves every field
 * null for later assignment.
 */
package org.selnetix.android.qa.objects;

public class LanguageBlock {
    public String bo;
    public String en;
    public String zh;
    public String ne;
    public String dz;
    public LanguageBlock(){}
    public LanguageBlock(String bo, String en, String zh, String ne, String dz){
        this.bo = bo;
        this.en = en;
        this.zh = zh;
        this.ne = ne;
        this.dz = dz;
    }
}
