// Stand-in for the search SDK's remote analyzer: sends the query to the search service's analyze provider and
// reads its JSON answer; with no answer (no service on this host) the result is null.
package com.oplus.dmp.sdk.analyzer;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedResult;
import com.oplus.dmp.sdk.common.exception.ParseException;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.connector.AnalyzeConnector;

public class DefaultAnalyzer implements IAnalyzer {
    private final AnalyzeConnector mConnector = new AnalyzeConnector();

    @Override
    public AnalyzedResult analyze(String query) throws ParseException {
        Bundle params = new Bundle();
        params.putString("query", query);
        String json = mConnector.analyze(params);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonHelper.from(json, AnalyzedResult.class);
        } catch (JsonParseException e) {
            throw new ParseException(e);
        }
    }
}
