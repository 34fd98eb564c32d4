/*
 * Function0 that builds a log line each time it is invoked. The line holds the data loading mode,
 * the page operation state, and the foreground and background suppression flags captured at
 * construction.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.viewmodel.dataloading.DataLoadingMode
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PageOperationState


class DataLoadingModeUpdateMessage(private val mode: DataLoadingMode, private val state: PageOperationState, private val isFgDataLoadSuppressed: Boolean, private val isBgDataLoadSuppressed: Boolean) : Function0<String?> {
    override fun invoke(): String? = LogMessageBuilder.newLogBuilder("[updateDataLoadingMode]update data loading mode : ").append(mode).append(" , new state : ")
			.append(state).append(" , isFgDataLoadSuppressed : ").append(isFgDataLoadSuppressed)
			.append(" , isBgDataLoadSuppressed : ").append(isBgDataLoadSuppressed).toString()
}
