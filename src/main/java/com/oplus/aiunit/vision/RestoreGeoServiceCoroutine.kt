/*
 * Re-enables geo service use on a GeoSceneLimitProcessor from a coroutine. The extension always
 * sets canUseGeoService. Only when the service was disabled does it also clear that state and
 * schedule the geo cache job. RestoreGeoServiceCoroutine wraps the call as a suspend block taking
 * a CoroutineScope and ignores both the scope and the completion.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.location.service.GeoSceneLimitProcessor
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

suspend fun GeoSceneLimitProcessor.restoreGeoService() {
    canUseGeoService = true
    // Without this check every call would reschedule the cache job; only a disabled service
    // triggers it.
    if (isGeoServiceDisabled()) {
        GLog.d("GeoSceneLimitProcessor") { RestoreGeoServiceLogMessage() }
        geoServiceDisabled = false
        GeoCacheService.scheduleJob(ContextGetter.getContext())
    }
}

/** The coroutine block that callers launch (block = RestoreGeoServiceCoroutine(...)); completion is the decompiled continuation argument, null. */
class RestoreGeoServiceCoroutine(private val processor: GeoSceneLimitProcessor, @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>? = null) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope): Unit = processor.restoreGeoService()
}
