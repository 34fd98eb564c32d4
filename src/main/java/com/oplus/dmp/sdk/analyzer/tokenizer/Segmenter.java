/*
 * Maps each tokenizer constant to the name string it reports through getName, and looks a constant
 * up by that string.
 */
package com.oplus.dmp.sdk.analyzer.tokenizer;

import androidx.annotation.Keep;

@Keep
public enum Segmenter implements IRemoteTokenizer {
    SINGLE_CHARACTER("SingleCharacter"),
    SUB_STRING("SubStringV1"),
    CUT_WHITESPACE("CutWhiteSpace"),
    CUT_EXACTLY("JiebaCutExactly"),
    CUT_FOR_INDEX("JiebaCutForIndex"),
    CUT_FULL("JiebaCutFull");

    private final String mName;

    Segmenter(String name) {
        mName = name;
    }

    /**
     * Linear, case-sensitive scan over the constants; an unknown or null name returns null, e.g.
     * fromValue("CutWhiteSpace") gives CUT_WHITESPACE.
     */
    public static IRemoteTokenizer fromValue(String name) {
        for (Segmenter segmenter: Segmenter.values()) {
            if (segmenter.getName().equals(name)) {
                return segmenter;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return mName;
    }
}
