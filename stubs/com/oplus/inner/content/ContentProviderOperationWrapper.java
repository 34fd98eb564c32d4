// Stand-in for the system's inner content operation wrapper: hands on to ContentProviderOperation.
package com.oplus.inner.content;

import android.content.ContentProviderOperation;

public class ContentProviderOperationWrapper {
    public static int getType(ContentProviderOperation operation) {
        return operation.getType();
    }
}
