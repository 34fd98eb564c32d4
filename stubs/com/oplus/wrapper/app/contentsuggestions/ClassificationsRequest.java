// Stand-in for the system SDK's classification request: builds the framework's.
package com.oplus.wrapper.app.contentsuggestions;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class ClassificationsRequest {
    final android.app.contentsuggestions.ClassificationsRequest request;

    private ClassificationsRequest(android.app.contentsuggestions.ClassificationsRequest request) {
        this.request = request;
    }

    public static class Builder {
        private final android.app.contentsuggestions.ClassificationsRequest.Builder builder;

        public Builder(List<ContentSelection> selections) {
            List<android.app.contentsuggestions.ContentSelection> list = new ArrayList<>();
            for (ContentSelection selection : selections) {
                list.add(selection.selection);
            }
            builder = new android.app.contentsuggestions.ClassificationsRequest.Builder(list);
        }

        public Builder setExtras(Bundle extras) {
            builder.setExtras(extras);
            return this;
        }

        public ClassificationsRequest build() {
            return new ClassificationsRequest(builder.build());
        }
    }
}
