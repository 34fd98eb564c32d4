// Stand-in for the search SDK's tokenizer lookup by name (segmenters and normalizers); null for an unknown name.
package com.oplus.dmp.sdk.analyzer.tokenizer;

public final class RemoteTokenizerFactory {
    private RemoteTokenizerFactory() {
    }

    public static IRemoteTokenizer create(String name) {
        IRemoteTokenizer tokenizer = Segmenter.fromValue(name);
        if (tokenizer != null) {
            return tokenizer;
        }
        for (Normalizer normalizer : Normalizer.values()) {
            if (normalizer.getName().equals(name)) {
                return normalizer;
            }
        }
        return null;
    }
}
