// Stand-in for the search SDK's trimming step.
package com.oplus.dmp.sdk.analyzer.normalize;

public class TrimNormalize implements INormalize {
    @Override
    public String normalize(String str) {
        return str == null ? null : str.trim();
    }
}
