/*
 * Loads a word-frequency dictionary whose lines hold a word and a numeric count, and also inserts
 * every prefix of each word with count 0, so a lookup can tell a prefix of a known word from an
 * unknown string. The sum of all counts is kept in mTotalFreq, and a successful initDict wraps the
 * map and that total in a TermDictEntity.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import android.content.Context;

import com.oplus.dmp.sdk.analyzer.local.dict.entity.TermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.HashMap;
import java.util.regex.Pattern;

@Deprecated
public class ReadTermDict extends AbstractReadDict<HashMap<String, Integer>> {
    private long mTotalFreq;
    private final Pattern mSplitPattern = Pattern.compile("\\s+");
    private TermDictEntity mTermDictEntity;
    private Context mContext;

    public ReadTermDict(AbstractReader abstractReader) {
        super(new HashMap<>(), abstractReader);
    }

    public TermDictEntity getTermDictEntity() {
        return mTermDictEntity;
    }

    @Override
    public boolean initDict() throws com.oplus.dmp.sdk.common.exception.IllegalArgumentException {
        boolean res = super.initDict();
        if (res) {
            mTermDictEntity = new TermDictEntity(getDict(), mTotalFreq);
        }
        return res;
    }

    @Override
    public void clear(HashMap<String, Integer> dict) {
        dict.clear();
    }

    @Override
    public void handleLine(String line, HashMap<String, Integer> dict) {
        String[] linesArray = mSplitPattern.split(line.trim());
        if (linesArray == null || linesArray.length < 2) {
            return;
        }
        // A line whose second token StringUtils.isDigits rejects adds nothing to the map or the
        // total.
        if (StringUtils.isDigits(linesArray[1])) {
            String word = linesArray[0];
            if (StringUtils.isBlank(word)) {
                return;
            }
            int commPos = Integer.parseInt(linesArray[1]);
            dict.put(word, commPos);
            mTotalFreq += commPos;
            // Add all prefixes to dict
            for (int i = 0; i < word.length(); i++) {
                String prefix = word.substring(0, i + 1);
                // Existing entries are kept, so a real count is never replaced by 0: after "abc
                // 5", "a" and "ab" map to 0, and a later "ab 3" line then overwrites that 0 with
                // 3.
                if (!dict.containsKey(prefix)) {
                    dict.put(prefix, 0);
                }
            }
        }
    }

}
