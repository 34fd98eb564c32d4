package com.oplus.compat.content;

import android.content.ContentProviderOperation;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.content.ContentProviderOperationWrapper;

/**
 * Contains a single operation to be performed in a ContentProvider.
 *
 * @see ContentResolver#applyBatch
 * @hide
 */
public class ContentProviderOperationNative {

    /**
     * The unSupportedApiVersionException is not support in this os version.
     *
     * @return the operation type: insert, update, assert qualifier, etc
     * @throws UnSupportedApiVersionException the unSupportedApiVersion exception
     *                                        if this api is not supported on the running phone.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static int getType(@NonNull ContentProviderOperation operation)
        throws UnSupportedApiVersionException {
        // Newest check first: on S the platform getType is used even if isOsVersion11_3 also
        // holds. Then the 11.3 wrapper is tried, then the Q compat path.
        if (VersionUtils.isS()) {
            return operation.getType();
        } else if (VersionUtils.isOsVersion11_3()) {
            return ContentProviderOperationWrapper.getType(operation);
        } else if (VersionUtils.isQ()) {
            // The compat call returns Object, so a null or non-Integer result fails on this cast.
            return (int) ContentProviderOperationNativeOplusCompat.getTypeForCompat(operation);
        }

        // Thrown for any build matching none of S, 11.3 or Q.
        throw new UnSupportedApiVersionException();
    }

}
