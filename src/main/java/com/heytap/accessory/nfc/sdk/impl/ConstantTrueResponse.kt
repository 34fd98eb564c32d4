/*
 * Reply handler that ignores the Bundle and always returns true.
 */
package com.heytap.accessory.nfc.sdk.impl

import android.os.Bundle

internal object ConstantTrueResponse : (Bundle) -> Boolean {
    override fun invoke(p1: Bundle): Boolean {
        return true
    }

}
