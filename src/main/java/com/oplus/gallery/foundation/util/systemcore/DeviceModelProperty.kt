/*
 * Supplies Android's Build.MODEL value directly, without any system property lookup.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.os.Build

internal object DeviceModelProperty : () -> String {
    override fun invoke(): String = Build.MODEL
}
