/*
 * Holds one process-wide Context that callers assign to the public field and read back through
 * getContext.
 */
package com.oplus.andes.photos.kit.common;

import android.content.Context;

/**
 * 持有全局 Context
 */
public class AppContextHolder {
    public static Context context;

    public static synchronized Context getContext() {
        final Context ret = context;
        // Fails fast until something assigns context, so callers never get null back.
        if (null == ret) {
            throw new IllegalStateException("Context not attached");
        }
        return ret;
    }
}
