// Stand-in for the search SDK's upper-casing step.
package com.oplus.dmp.sdk.analyzer.normalize;

import java.util.Locale;

public class LowerToUpperNormalize implements INormalize {
    @Override
    public String normalize(String str) {
        return str == null ? null : str.toUpperCase(Locale.ROOT);
    }
}
