/*
 * Builds the dealChooseSort log text for the given photo order each time it is invoked.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.config.PhotoOrder

class ChooseSortLogMessage(private val order: PhotoOrder) : () -> String? {
    override fun invoke(): String? {
        return LogMessageBuilder.newLogBuilder("dealChooseSort. order=").append(order).toString()
    }
}
