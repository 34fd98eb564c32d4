// Stand-in for the search SDK's query normalizing step.
package com.oplus.dmp.sdk.analyzer.normalize;

public interface INormalize {
    String normalize(String str);
}
