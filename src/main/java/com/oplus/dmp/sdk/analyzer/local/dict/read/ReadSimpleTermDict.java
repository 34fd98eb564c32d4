/*
 * Builds a set of terms from the first whitespace-separated token of each line, tracking the
 * length of the longest one. After super.initDict() reports success, the set and that length are
 * wrapped in a SimpleTermDictEntity for getTermDictEntity; until a successful initDict that getter
 * returns null.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.HashSet;
import java.util.regex.Pattern;

public class ReadSimpleTermDict extends AbstractReadDict<HashSet<String>> {

    private static final String TAG = ReadSimpleTermDict.class.getSimpleName();
    private final Pattern mSplitPattern = Pattern.compile("\\s+");
    private SimpleTermDictEntity mTermDictEntity;
    /**
     * Longest term length seen so far by handleLine; for example, terms "ab" then "abcd" leave it
     * at 4.
     */
    private int mMaxLength;

    public ReadSimpleTermDict(AbstractReader abstractReader) {
        super(new HashSet<>(), abstractReader);
    }

    public SimpleTermDictEntity getTermDictEntity() {
        return mTermDictEntity;
    }

    @Override
    public boolean initDict() throws com.oplus.dmp.sdk.common.exception.IllegalArgumentException {
        boolean res = super.initDict();
        if (res) {
            mTermDictEntity = new SimpleTermDictEntity(getDict(), mMaxLength);
        }
        // Logged whether or not the init succeeded.
        Logger.d(TAG, LogMessageBuilder.newLogBuilder("dict max length:").append(mMaxLength).toString());
        return res;
    }

    @Override
    public void clear(HashSet<String> dict) {
        dict.clear();
    }

    @Override
    public void handleLine(String line, HashSet<String> dict) {
        String[] linesArray = mSplitPattern.split(line.trim());
        if (linesArray == null || linesArray.length < 1) {
            return;
        }
        String word = linesArray[0];
        if (word == null) {
            return;
        }
        mMaxLength = Math.max(mMaxLength, word.length());
        dict.add(word);
    }
}
