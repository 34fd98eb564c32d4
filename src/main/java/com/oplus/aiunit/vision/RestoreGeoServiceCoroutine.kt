package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.location.service.GeoSceneLimitProcessor
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

suspend fun GeoSceneLimitProcessor.restoreGeoService() {
    // Set on every call. The job is rescheduled only when the service was disabled, so repeat
    // calls schedule nothing.
    canUseGeoService = true
    if (isGeoServiceDisabled) {
        GLog.d("GeoSceneLimitProcessor") { RestoreGeoServiceLogMessage() }
        isGeoServiceDisabled = false
        GeoCacheService.scheduleJob(ContextGetter.getContext())
    }
}
