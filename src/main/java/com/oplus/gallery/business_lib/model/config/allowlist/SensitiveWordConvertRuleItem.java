/*
 * Immutable record of one sensitive-word conversion rule, holding the word to match, the word to
 * show instead, and the address type, region and language it applies to, with equality over all
 * five fields.
 */
package com.oplus.gallery.business_lib.model.config.allowlist;

import java.util.Objects;

/**
 * pattern to save sensitive word converted item
 */
public class SensitiveWordConvertRuleItem {

    public final String addressType;

    public final String matchWord;

    public final String showWord;

    public final String region;

    public final String language;

    /**
     * The replaceItem argument is stored as showWord.
     */
    public SensitiveWordConvertRuleItem(String addressType, String matchWord, String replaceItem,
            String region, String language) {
        this.addressType = addressType;
        this.matchWord = matchWord;
        this.showWord = replaceItem;
        this.region = region;
        this.language = language;
    }

    public String getAddressType() {
        return addressType;
    }

    public String getMatchWord() {
        return matchWord;
    }

    public String getShowWord() {
        return showWord;
    }

    public String getRegion() {
        return region;
    }

    public String getLanguage() {
        return language;
    }

    /**
     * The getClass comparison means a subclass instance never equals a base instance.
     * Objects.equals lets any field be null, and hashCode uses the same five fields so equal items
     * hash alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SensitiveWordConvertRuleItem that = (SensitiveWordConvertRuleItem) o;
        return Objects.equals(addressType, that.addressType) && Objects.equals(matchWord,
                that.matchWord) && Objects.equals(showWord, that.showWord) && Objects.equals(region,
                that.region) && Objects.equals(language, that.language);
    }

    @Override
    public int hashCode() {
        return Objects.hash(addressType, matchWord, showWord, region, language);
    }
}
