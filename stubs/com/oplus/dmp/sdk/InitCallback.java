// Stand-in for the search SDK's start-up callback: reports whether the local analyzer's dictionaries loaded and
// whether the remote search service answered.
package com.oplus.dmp.sdk;

public interface InitCallback {
    void onLocalAnalyzerInit(boolean success);

    void onRemoteServiceInit(boolean success);
}
