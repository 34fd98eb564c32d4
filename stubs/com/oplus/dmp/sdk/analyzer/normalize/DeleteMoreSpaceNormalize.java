// Stand-in for the search SDK's step that folds runs of white space into one space.
package com.oplus.dmp.sdk.analyzer.normalize;

public class DeleteMoreSpaceNormalize implements INormalize {
    @Override
    public String normalize(String str) {
        return str == null ? null : str.replaceAll("\\s+", " ");
    }
}
