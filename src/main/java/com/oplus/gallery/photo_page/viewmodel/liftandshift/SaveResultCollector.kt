package com.oplus.gallery.photo_page.viewmodel.liftandshift

import android.graphics.Bitmap
import kotlinx.coroutines.flow.FlowCollector

/**
 * for lift and shift to save pic, collecting save result
 */
class SaveResultCollector<T>(
    private val onCollected: () -> Unit,
    private val onResult: (Bitmap?, LnSSaveResult) -> Unit,
    private val bitmap: Bitmap?
) : FlowCollector<T> {

    /**
     * emitting result.
     */
    override suspend fun emit(value: T) {
        // Checked cast: a flow emitting anything other than LnSSaveResult throws
        // ClassCastException here.
        val lnsResult = value as LnSSaveResult
        // onCollected always runs before onResult.
        onCollected()
        onResult(bitmap, lnsResult)
    }

}
