// Stand-in for the search SDK's normalizing steps of the index service's text pipeline.
package com.oplus.dmp.sdk.analyzer.tokenizer;

public enum Normalizer implements IRemoteTokenizer {
    TO_LOWER("ToLower"),
    TO_SIMPLIFIED_CHINESE("ToSimplifiedChinese");

    private final String mName;

    Normalizer(String name) {
        mName = name;
    }

    @Override
    public String getName() {
        return mName;
    }
}
