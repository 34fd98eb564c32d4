/*
 * Cancels and removes all scope jobs of the location info update service, but only when the geo
 * service is disabled. Otherwise it does nothing at all.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.location.service.LocationInfoUpdateService
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.util.debug.GLog

// 取消作用域异步任务
class GeoServiceCancelAction(private val service: LocationInfoUpdateService) : Function0<Unit> {
    override fun invoke() {
        if (GeoCacheService.isGeoServiceDisabled()) {
            // CancelGeoJobLog() invokes the object, so the lambda yields its fixed string.
            GLog.d("LocationInfoUpdateService") { CancelGeoJobLog() }
            service.cancelAndRemoveAllScopeJob()
        }
    }
}
