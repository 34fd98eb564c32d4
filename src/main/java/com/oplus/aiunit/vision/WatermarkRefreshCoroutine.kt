/*
 * Loads location coordinates in the given scope and waits for them. It then refreshes the address
 * from those coordinates and only afterwards turns location display on.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photoeditor.editingvvm.watermark.WatermarkVM
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

private suspend fun WatermarkVM.refreshWatermarkCoroutine(scope: CoroutineScope) {
    val deferred = scope.async {
        loadLocation()
    }
    val listLatLng = deferred.await()
    refreshAddressByLatLngArray(listLatLng)
    setShowLocation(true)
}
