/*
 * Carries the result code and optional Intent of a device list activity as an ICastAction, copied
 * from its Builder at construction.
 */
package com.oplus.gallery.framework.abilities.cast.action

import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.oplus.gallery.framework.abilities.cast.ICastAction
import kotlin.properties.Delegates

class DeviceListActivityResultAction private constructor(builder: Builder) : ICastAction {
    private val requestIdValue = builder.requestId
    override fun getRequestId() = requestIdValue
    val resultCode = builder.resultCode
    val data = builder.data

    @VisibleForTesting
    class Builder {
        var requestId: Long = 0L
        /**
         * Delegates.notNull makes reading resultCode before it is set throw IllegalStateException.
         * Because of this, both build() and this builder's toString fail until resultCode is
         * assigned.
         */
        var resultCode: Int by Delegates.notNull()
        var data: Intent? = null

        fun build(): ICastAction {
            return DeviceListActivityResultAction(this)
        }

        override fun toString(): String {
            return "DeviceListActivityResultAction(${super.toString()}, requestId=$requestId, " +
                "resultCode=$resultCode, data=$data)"
        }

    }
}
