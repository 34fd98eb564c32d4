/*
 * Used for scenes registration; forwards each reply Bundle to the wrapped handler and returns its
 * Boolean.
 */
package com.heytap.accessory.nfc.sdk.impl

import android.os.Bundle

internal class ScenesResponseDelegate(private val delegate: (Bundle) -> Boolean) :
    (Bundle) -> Boolean {
    override fun invoke(p1: Bundle): Boolean {
        return delegate(p1)
    }

}
