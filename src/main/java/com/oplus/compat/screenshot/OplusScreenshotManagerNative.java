/*
 * Takes a screenshot by a route chosen from the running OS version: when VersionUtils.isT() holds
 * it calls OplusScreenshotManager directly, when only isR() holds it sends an Epona request to
 * componentName, and otherwise it throws.
 */
package com.oplus.compat.screenshot;

import android.os.Build;
import android.os.Bundle;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compat.utils.util.VersionUtils;
import com.oplus.epona.Epona;
import com.oplus.epona.Request;
import com.oplus.screenshot.OplusScreenshotManager;

public class OplusScreenshotManagerNative {
    /**
     * Resolved once when the class is initialized: on OS version 11.3 it is a fixed name,
     * otherwise it is the compat helper's result cast to String.
     */
    public static final String componentName = VersionUtils.isOsVersion11_3() ? "com.oplus.screenshot.OplusScreenshotManager" :
            (String) OplusScreenshotManagerNativeOplusCompat.getComponentNameForCompat();

    /**
     * Takes a screenshot with the given extras.
     *
     * @param bundle the extras passed to the screenshot service
     * @throws UnSupportedApiVersionException if running before R
     */
    @RequiresApi(api = Build.VERSION_CODES.R)
    public static void takeScreenshot(Bundle bundle) throws UnSupportedApiVersionException {
        if (VersionUtils.isT()) {
            OplusScreenshotManager.getInstance().takeScreenshot(bundle);
            return;
        } else if (VersionUtils.isR()) {
            // The bundle is sent under the key "extras" with the action "takeScreenshot", and the
            // result of execute() is discarded.
            Epona.newCall(new Request.Builder().setComponentName(componentName)
                    .setActionName("takeScreenshot").withBundle("extras", bundle).build()).execute();
        } else {
            throw new UnSupportedApiVersionException("not supported before R");
        }
    }
}
