/*
 * Loads a synonym dictionary line by line into a map from a head word to the set of words listed
 * with it on whitespace-separated lines.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

public class ReadHashMapDict extends AbstractReadDict<HashMap<String, HashSet<String>>> {
    private final Pattern mSplitPattern = Pattern.compile("\\s+");

    public ReadHashMapDict(HashMap<String, HashSet<String>> synonymDict, AbstractReader reader) {
        super(synonymDict, reader);
    }

    @Override
    public void clear(HashMap<String, HashSet<String>> synonymDict) {
        synonymDict.clear();
    }

    @Override
    public void handleLine(String line, HashMap<String, HashSet<String>> synonymDict) {
        // Only the first two tokens count: "car auto vehicle" adds "auto" under "car" and drops
        // "vehicle"; a blank or one-token line is skipped, and a repeated pair is absorbed by the
        // set.
        String[] linesArray = mSplitPattern.split(line.trim());
        if (linesArray == null || linesArray.length < 2) {
            return;
        }
        String word = linesArray[0];
        if (!synonymDict.containsKey(word)) {
            synonymDict.put(word, new HashSet<>());
        }
        HashSet<String> synonymHashSet = synonymDict.get(word);
        synonymHashSet.add(linesArray[1]);
    }
}
