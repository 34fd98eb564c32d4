/*
 * Each call builds a new Handler bound to the main looper; no handler is cached here.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.os.Handler
import android.os.Looper

/**
 * Main handler getter
 * 主线程Handler获取器
 */
internal object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
