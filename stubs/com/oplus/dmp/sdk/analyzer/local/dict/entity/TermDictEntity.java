// Stand-in for the search SDK's frequency dictionary record: term -> count, and the sum of all counts.
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import java.io.Serializable;
import java.util.HashMap;

public class TermDictEntity implements Serializable {
    private final HashMap<String, Integer> mTermDict;
    private final long mTotalFreq;

    public TermDictEntity(HashMap<String, Integer> termDict, long totalFreq) {
        mTermDict = termDict;
        mTotalFreq = totalFreq;
    }

    public HashMap<String, Integer> getTermDict() {
        return mTermDict;
    }

    public long getTotalFreq() {
        return mTotalFreq;
    }
}
