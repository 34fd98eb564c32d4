/*
 * Forwards each reply Bundle unchanged to the wrapped handler and returns its result.
 */
package com.heytap.accessory.nfc.sdk.impl

import android.os.Bundle

internal class ResponseDelegate(private val delegate: (Bundle) -> Boolean) : (Bundle) -> Boolean {
    override fun invoke(p1: Bundle): Boolean {
        return delegate(p1)
    }

}
