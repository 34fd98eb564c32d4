// Stand-in for the search SDK's word cutter interface.
package com.oplus.dmp.sdk.analyzer.local.tokenizer;

import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;

public interface ICutWord {
    CutEntity cut(String sentence);
}
