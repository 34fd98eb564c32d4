// Stand-in for the search SDK's plain word-list loader: the first token of each line goes into a set.
package com.oplus.dmp.sdk.analyzer.local.dict.read;

import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;

import java.util.HashSet;

public class ReadHashSetDict extends AbstractReadDict<HashSet<String>> {
    public ReadHashSetDict(AbstractReader reader) {
        super(new HashSet<>(), reader);
    }

    @Override
    public void clear(HashSet<String> dict) {
        dict.clear();
    }

    @Override
    public void handleLine(String line, HashSet<String> dict) {
        String[] tokens = line.trim().split("\\s+");
        if (tokens.length > 0 && !tokens[0].isEmpty()) {
            dict.add(tokens[0]);
        }
    }
}
