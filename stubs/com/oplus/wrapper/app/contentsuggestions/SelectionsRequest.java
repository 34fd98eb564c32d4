// Stand-in for the system SDK's selection request: builds the framework's.
package com.oplus.wrapper.app.contentsuggestions;

import android.os.Bundle;

public class SelectionsRequest {
    final android.app.contentsuggestions.SelectionsRequest request;

    private SelectionsRequest(android.app.contentsuggestions.SelectionsRequest request) {
        this.request = request;
    }

    public static class Builder {
        private final android.app.contentsuggestions.SelectionsRequest.Builder builder;

        public Builder(int taskId) {
            builder = new android.app.contentsuggestions.SelectionsRequest.Builder(taskId);
        }

        public Builder setExtras(Bundle extras) {
            builder.setExtras(extras);
            return this;
        }

        public SelectionsRequest build() {
            return new SelectionsRequest(builder.build());
        }
    }
}
