/*
 * Runs the geo scene processor's disabled geo service check as a suspend job; the scope argument
 * is not used.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.location.service.GeoSceneLimitProcessor
import kotlinx.coroutines.CoroutineScope

class GeoServiceCheckJob(private val processor: GeoSceneLimitProcessor) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        processor.checkGeoServiceDisabledBeforeRunJob()
    }
}
