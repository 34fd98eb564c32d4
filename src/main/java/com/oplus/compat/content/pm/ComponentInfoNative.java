/*
 * Returns the ComponentName of a ComponentInfo by picking a route from version checks, and reports
 * every failure as UnSupportedApiVersionException.
 */
package com.oplus.compat.content.pm;

import android.content.ComponentName;
import android.content.pm.ComponentInfo;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.content.pm.ComponentInfoWrapper;

public class ComponentInfoNative {
    @RequiresApi(api = 27)
    public static ComponentName getComponentName(@NonNull ComponentInfo componentInfo) throws UnSupportedApiVersionException {
        // This check runs before all the others, so when it holds none of the routes below is
        // tried.
        if (VersionUtils.isS()) {
            try {
                return componentInfo.getComponentName();
            } catch (NoSuchMethodError e) {
                // A blocked method surfaces as NoSuchMethodError; the helper turns it into the
                // declared exception with a message.
                throw LogAndStringHelper.createUnsupportedApiException(e, "ComponentInfoNative", "no permission to access the blocked method", e);
            }
        } else {
            try {
                if (VersionUtils.isOsVersion11_3()) {
                    return ComponentInfoWrapper.getComponentName(componentInfo);
                }
                if (VersionUtils.isQ()) {
                    return (ComponentName) ComponentInfoNativeOplusCompat.getComponentNameForCompat(componentInfo);
                }
                if (VersionUtils.isO_MR1()) {
                    return componentInfo.getComponentName();
                }
                // No check matched; this is caught just below and rethrown wrapped, as is any
                // error from the three routes.
                throw new UnSupportedApiVersionException();
            } catch (Throwable th) {
                throw new UnSupportedApiVersionException(th);
            }
        }
    }
}
