/*
 * Tracks whether a tablet connection is active by caching the pad_connect_state secure setting in
 * a volatile flag. init must run first: on devices that pass the tablet and OS version checks, it
 * reads the state once and registers an observer that refreshes the flag on each change. Until
 * then, or when the checks fail, isSynergyEnable reports false. Touch events are classified
 * separately by their UIBC device tag.
 */
package com.oplus.gallery.framework.synergy

import android.database.ContentObserver
import android.net.Uri
import android.text.TextUtils
import android.view.MotionEvent
import com.oplus.cast.service.sdk.util.CommonUtil
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.oplus.providers.AppSettings

object TabletSynergyHelper {

    private const val TAG = "TabletSynergyHelper"

    @JvmStatic
    fun isTouchEventFromTablet(event: MotionEvent): Boolean {
        // TextUtils.equals accepts a null device and then returns false instead of throwing.
        val device = CommonUtil.getUIBCDevice(event)
        return TextUtils.equals("PAD_UIBC", device)
    }

    private val padConnectObserver: ContentObserver = object : ContentObserver(null) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            // The setting is read again rather than taken from the URI, so each notification
            // leaves the flag matching the stored value.
            connected = isPadConnected()
            GLog.d(TAG, "onChange : ${isSynergyEnable()}")
        }
    }

    @Volatile
    private var connected = false

    private fun isPadConnected(): Boolean {
        val result = runCatching {
            AppSettings.Secure.getInt(ContextGetter.context.contentResolver, "pad_connect_state", 0)
        }
        result.exceptionOrNull()?.let {
            GLog.e(TAG, "isTabletSynergyEnable, e:", it)
        }
        val state = result.getOrNull()
        // Only a stored 1 counts as connected; a missing setting defaults to 0 and a failed read
        // gives null, both yielding false.
        return state != null && state == 1
    }

    private fun registerConnectStateObserver() {
        val result = runCatching {
            ContextGetter.context.contentResolver.registerContentObserver(
                AppSettings.Secure.getUriFor("pad_connect_state"),
                true,
                padConnectObserver,
            )
        }
        result.exceptionOrNull()?.let {
            GLog.e(TAG, "registerTabletConnectStateObserver e: ", it)
        }
    }

    @Synchronized
    fun init() {
        if (!FeatureUtils.isTablet() || !OSVersionUtils.isAtLeast(23)) {
            GLog.d(TAG, "init, not support tablet connect")
        } else {
            connected = isPadConnected()
            GLog.d(TAG, "init, isConnect = $connected")
            registerConnectStateObserver()
        }
    }

    fun isSynergyEnable(): Boolean {
        return connected
    }
}
