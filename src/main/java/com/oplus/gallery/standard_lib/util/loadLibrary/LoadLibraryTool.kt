/*
 * Loads native libraries through one synchronized method that logs and swallows any Throwable. The
 * first UnsatisfiedLinkError sets a sticky flag that stops every later load and runs the optional
 * callback.
 */
package com.oplus.gallery.standard_lib.util.loadLibrary

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * so加载工具：加载时catch Throwable，避免so损坏等问题导致崩溃；
 * 一旦出现UnsatisfiedLinkError，后续不再尝试加载，并通知外部回调
 */
object LoadLibraryTool {
    const val TAG = "LoadLibraryTool"

    /**
     * 事件回调
     */
    fun interface UnsatisfiedLinkErrorCatchCallBack {
        fun onErrorCaught()
    }

    /**
     * 外部添加的回调
     */
    var unsatisfiedLinkErrorCatchCallBack: UnsatisfiedLinkErrorCatchCallBack? = null

    /**
     * 防止复发标志, 一旦产生UnsatisfiedLinkError的错误则不再进行后续的加载尝试
     */
    @Volatile
    var unsatisfiedLinkErrorCaught = false

    /**
     * so必须通过该工具加载，不可直接使用System.loadLibrary
     */
    @JvmStatic
    @Synchronized
    fun loadLibrary(targetLibrary: String) {
        // Once the flag is set, every later call returns at once, even for a different library
        // name.
        if (unsatisfiedLinkErrorCaught) return
        try {
            System.loadLibrary(targetLibrary)
        } catch (throwable: Throwable) {
            GLog.e(TAG, "Failed to extract native libraries due to .so file ($targetLibrary) is corrupted: ", throwable)
            if(throwable is UnsatisfiedLinkError){
                GLog.e(TAG, "unsatisfiedLinkErrorCatch")
                unsatisfiedLinkErrorCaught = true
                // The callback runs on the calling thread while the object lock is still held;
                // with no callback set, only a log line is written.
                unsatisfiedLinkErrorCatchCallBack?.onErrorCaught() ?: run {
                    GLog.e(TAG, "unsatisfiedLinkErrorCatch, the callback hasn't been implemented")
                }
            }
        }
    }
}
