// Stand-in for the system compat library's older-OS path: the type comes from the framework.
package com.oplus.compat.content;

import android.content.ContentProviderOperation;

public class ContentProviderOperationNativeOplusCompat {
    public static Object getTypeForCompat(ContentProviderOperation operation) {
        return operation.getType();
    }
}
