// Stand-in for the search SDK's traditional-to-simplified Chinese step: maps through the loaded table
// (SimplifiedConverter); without a table the text stays as it is.
package com.oplus.dmp.sdk.analyzer.normalize;

import java.util.HashMap;

public class SimplifiedNormalize implements INormalize {
    private final SimplifiedConverter mConverter;

    public SimplifiedNormalize(HashMap<String, String> table) {
        mConverter = table == null ? null : new SimplifiedConverter(table);
    }

    @Override
    public String normalize(String str) {
        return mConverter == null || str == null ? str : mConverter.toSimple(str);
    }
}
