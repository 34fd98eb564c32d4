// Stand-in for the search SDK's word-cut result: the dictionary terms found and the pieces left uncut.
package com.oplus.dmp.sdk.analyzer.local.tokenizer.entity;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;

import java.util.HashSet;
import java.util.List;

public class CutEntity {
    private final HashSet<AnalyzedTerm> mCutTerms;
    private final List<String> mUnCutWords;

    public CutEntity(HashSet<AnalyzedTerm> cutTerms, List<String> unCutWords) {
        mCutTerms = cutTerms;
        mUnCutWords = unCutWords;
    }

    public HashSet<AnalyzedTerm> getCutTerms() {
        return mCutTerms;
    }

    public List<String> getUnCutWords() {
        return mUnCutWords;
    }
}
