/*
 * Picks an analyzer implementation from an integer type and logs which one was chosen.
 */
package com.oplus.dmp.sdk.client;

import com.oplus.dmp.sdk.analyzer.DefaultAnalyzer;
import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.LocalAnalyzer;
import com.oplus.dmp.sdk.common.log.Logger;

public class AnalyzerFactory {
    public static final String LOG_TAG = "a";

    /**
     * Only -1 selects LocalAnalyzer; every other value, including 0 and other negatives, yields
     * DefaultAnalyzer.
     */
    public IAnalyzer createAnalyzer(int type) {
        if (type == -1) {
            Logger.i(LOG_TAG, "use local analyzer");
            return new LocalAnalyzer();
        }
        Logger.i(LOG_TAG, "use default analyzer");
        return new DefaultAnalyzer();
    }
}
