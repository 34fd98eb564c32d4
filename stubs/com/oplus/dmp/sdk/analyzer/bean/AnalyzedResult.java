// Stand-in for the search SDK's analyzer result: the analysis of the original query (terms in query order and the
// time entities found in it).
package com.oplus.dmp.sdk.analyzer.bean;

import com.oplus.dmp.sdk.analyzer.timeextractor.TimeEntity;

import java.util.ArrayList;
import java.util.List;

public class AnalyzedResult {
    private final AnalyzedQuery originalQueryAnalyzeResult;

    public AnalyzedResult(AnalyzedQuery originalQueryAnalyzeResult) {
        this.originalQueryAnalyzeResult = originalQueryAnalyzeResult;
    }

    public AnalyzedQuery getOriginalQueryAnalyzeResult() {
        return originalQueryAnalyzeResult;
    }

    public static class AnalyzedQuery {
        private final String query;
        private final List<AnalyzedTerm> analyzedTerms;
        private final List<TimeEntity> timeNerInfos;

        public AnalyzedQuery(String query, List<AnalyzedTerm> analyzedTerms, List<TimeEntity> timeNerInfos) {
            this.query = query;
            this.analyzedTerms = analyzedTerms == null ? new ArrayList<>() : analyzedTerms;
            this.timeNerInfos = timeNerInfos == null ? new ArrayList<>() : timeNerInfos;
        }

        public String getQuery() {
            return query;
        }

        public List<AnalyzedTerm> getAnalyzedTerms() {
            return analyzedTerms;
        }

        public List<TimeEntity> getTimeNerInfos() {
            return timeNerInfos;
        }
    }
}
