/*
 * Creates a phone window and hands it back as a Window. It holds the window either directly in
 * phoneWindow or in the opaque windowWrapper, depending on which VersionUtils check matches. The
 * constructor and getWindow test the same checks in the same order, so getWindow reads the field
 * the constructor filled as long as the checks answer the same both times. The other field is
 * never assigned and stays null.
 */
package com.oplus.compat.internal.policy;

import android.content.Context;
import android.os.Build;
import android.view.Window;

import androidx.annotation.RequiresApi;

import com.android.internal.policy.PhoneWindow;
import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.inner.internal.policy.PhoneWindowWrapper;

public class PhoneWindowNative {

    /**
     * window
     */
    public PhoneWindow phoneWindow;

    /**
     * Holds a PhoneWindowWrapper on the isOsVersion11_3 branch and whatever initWrapperCompat
     * returned on the isQ branch. getWindow casts it or passes it back to match.
     */
    public Object windowWrapper;

    /**
     * 构造器
     *
     * @param context the Context
     * @throws UnSupportedApiVersionException unSupport exception
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public PhoneWindowNative(Context context) throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            this.phoneWindow = new PhoneWindow(context);
        } else if (VersionUtils.isOsVersion11_3()) {
            this.windowWrapper = new PhoneWindowWrapper(context);
        } else if (VersionUtils.isQ()) {
            this.windowWrapper = PhoneWindowNativeOplusCompat.initWrapperCompat(context);
        } else if (VersionUtils.isN()) {
            this.phoneWindow = new PhoneWindow(context);
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

    /**
     * 获取window
     *
     * @return the window
     * @throws UnSupportedApiVersionException unSupport exception
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Window getWindow() throws UnSupportedApiVersionException {
        if (VersionUtils.isS()) {
            return phoneWindow;
        } else if (VersionUtils.isOsVersion11_3()) {
            // This cast relies on the constructor having taken the same isOsVersion11_3 branch.
            return ((PhoneWindowWrapper) windowWrapper).getWindow();
        } else if (VersionUtils.isQ()) {
            return (Window) PhoneWindowNativeOplusCompat.getWindowCompat(windowWrapper);
        } else if (VersionUtils.isN()) {
            return phoneWindow;
        } else {
            throw new UnSupportedApiVersionException();
        }
    }

}
