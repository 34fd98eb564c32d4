/*
 * A static entry point that hands out the shared DisplayUnitClient for a context.
 */
package com.oplus.ocs.display;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public final class DisplayUnit {

    /**
     * 构建DisplayUnitClient
     *
     * @param context 上下文信息
     * @return DisplayUnitClient
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static DisplayUnitClient getDisplayClient(Context context) {
        // Delegates to the synchronized initialize, so repeated calls return the same client.
        return DisplayUnitClient.initialize(context);
    }
}
