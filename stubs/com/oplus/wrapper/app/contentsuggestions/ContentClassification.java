// Stand-in for the system SDK's content classification: wraps the framework's.
package com.oplus.wrapper.app.contentsuggestions;

import android.os.Bundle;

public class ContentClassification {
    private final android.app.contentsuggestions.ContentClassification classification;

    ContentClassification(android.app.contentsuggestions.ContentClassification classification) {
        this.classification = classification;
    }

    public Bundle getExtras() {
        return classification.getExtras();
    }
}
