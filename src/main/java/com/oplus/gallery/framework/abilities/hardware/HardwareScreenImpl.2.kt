package com.oplus.gallery.framework.abilities.hardware

import android.content.Context
import android.os.PowerManager
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.addon.os.PowerManagerWrapper
import com.oplus.gallery.foundation.util.debug.GLog

@VisibleForTesting
const val DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS = 255

/**
 * Falls back to 255 when the context is null, the service is not a PowerManager, or the lookup
 * throws.
 */
@VisibleForTesting
fun loadSysRealMaxScreenBrightness(context: Context?) = runCatching {
    (context?.getSystemService(Context.POWER_SERVICE) as? PowerManager)?.let {
        PowerManagerWrapper.getMaximumScreenBrightnessSetting(it)
    } ?: DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS
}.onFailure {
    GLog.w("HardwareScreenImpl", "[loadMaxScreenBrightness] $it", it)
}.getOrDefault(DEFAULT_SYS_MAX_SCREEN_BRIGHTNESS)
