/*
 * Converts text one char at a time through a lookup table, replacing each char that is a key with
 * its mapped string and copying every other char unchanged.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import com.oplus.aiunit.vision.StringConcatUtils;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.common.utils.StringUtils;

import java.util.HashMap;

public class SimplifiedConverter {

    public static final String TAG = SimplifiedConverter.class.getSimpleName();

    /**
     * Held by reference as passed to the constructor; keys longer than one char never match,
     * because lookups use one-char substrings.
     */
    private HashMap<String, String> mTraditionalSimplifiedTable;

    public SimplifiedConverter(HashMap<String, String> dict) {
        mTraditionalSimplifiedTable = dict;
    }

    public String toSimple(String str) {
        Logger.d(TAG, "entry toSimple");
        // With no table, or with a null or blank input, the input itself is returned unchanged.
        if (mTraditionalSimplifiedTable == null || mTraditionalSimplifiedTable.isEmpty()) {
            Logger.i(TAG, "Simplified-Traditional table is empty");
            return str;
        }

        if (str == null || StringUtils.isBlank(str)) {
            Logger.i(TAG, "str is empty");
            return str;
        }

        StringBuilder result = new StringBuilder();
        int strLength = str.length();
        for (int i = 0; i < strLength; i++) {
            String temp = str.substring(i, i + 1);
            if (mTraditionalSimplifiedTable.containsKey(temp)) {
                temp = mTraditionalSimplifiedTable.get(temp);
                result.append(temp);
                Logger.d(TAG, StringConcatUtils.concat3(str.substring(i, i + 1), " convert to :", temp));
            } else {
                result.append(str.substring(i, i + 1));
            }
        }

        return result.toString();
    }
}
