/*
 * Plain record for one saved translation, mapped column by column by TranslatedDataDao; id stays
 * null until the row is inserted and the DAO writes the row id back.
 */
package com.galrivia.translatecnen.gen;

/** Language flags: 0 is Chinese, 1 is Icelandic. */
public class TranslatedData {

    public Long id;
    public String sourceText;
    public String targetText;
    public int sourceFlag;
    public int targetFlag;

    public TranslatedData(Long id, String sourceText, String targetText, int sourceFlag, int targetFlag) {
        this.id = id;
        this.sourceText = sourceText;
        this.targetText = targetText;
        this.sourceFlag = sourceFlag;
        this.targetFlag = targetFlag;
    }
}
