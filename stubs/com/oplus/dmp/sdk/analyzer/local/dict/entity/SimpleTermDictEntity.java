// Stand-in for the search SDK's term dictionary record: the set of terms and the longest term's length.
package com.oplus.dmp.sdk.analyzer.local.dict.entity;

import java.io.Serializable;
import java.util.HashSet;

public class SimpleTermDictEntity implements Serializable {
    private HashSet<String> mTermDict;
    private int mMaxLength;

    public SimpleTermDictEntity(HashSet<String> termDict, int maxLength) {
        mTermDict = termDict;
        mMaxLength = maxLength;
    }

    public HashSet<String> getTermDict() {
        return mTermDict;
    }

    public void setTermDict(HashSet<String> termDict) {
        mTermDict = termDict;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    public void setMaxLength(int maxLength) {
        mMaxLength = maxLength;
    }
}
