// Stand-in for the search SDK's tokenizer descriptor: a step of the index service's text pipeline, named by getName().
package com.oplus.dmp.sdk.analyzer.tokenizer;

public interface IRemoteTokenizer {
    String getName();
}
