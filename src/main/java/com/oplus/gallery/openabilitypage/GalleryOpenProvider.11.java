package com.oplus.gallery.openabilitypage;
import android.content.ContentProvider;

public class GalleryOpenProvider extends ContentProvider {

    public class QueryResult {

        // Throws any throwable without requiring it to be declared by the caller.
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable t)
                throws T {
            // The erased cast never fails, so t propagates unchanged; null raises
            // NullPointerException.
            throw (T) t;
        }
    }
}
