// Stand-in for the search SDK's lower-casing step.
package com.oplus.dmp.sdk.analyzer.normalize;

import java.util.Locale;

public class UpperToLowerNormalize implements INormalize {
    @Override
    public String normalize(String str) {
        return str == null ? null : str.toLowerCase(Locale.ROOT);
    }
}
