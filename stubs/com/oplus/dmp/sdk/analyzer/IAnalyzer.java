// Stand-in for the search SDK's query analyzer interface.
package com.oplus.dmp.sdk.analyzer;

import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.common.exception.ParseException;

public interface IAnalyzer {
    AnalyzedResult analyze(String query) throws ParseException;
}
