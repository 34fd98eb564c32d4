// Stand-in for the cast SDK's holder of the app's photo data source (next / previous photo).
package com.oplus.cast.service.sdk.router;

import com.oplus.cast.service.sdk.api.ContextDataSource;

public class OCContextDataSource {
    private ContextDataSource contextDataSource;

    public ContextDataSource getContextDataSource() {
        return contextDataSource;
    }

    public void setContextDataSource(ContextDataSource contextDataSource) {
        this.contextDataSource = contextDataSource;
    }
}
