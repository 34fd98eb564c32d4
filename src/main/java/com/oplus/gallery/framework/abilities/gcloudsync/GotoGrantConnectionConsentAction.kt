/*
 * Sends the connection-consent intent fetched from apiClient with the "SETTINGS" argument, then
 * sets a boolean config flag to true. The flag is written only if sending did not throw and the
 * application context is a GalleryApplication, and use closes the ability afterwards. Exceptions
 * are caught and logged.
 */
package com.oplus.gallery.framework.abilities.gcloudsync

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.sendForBackgroundActivity
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

internal suspend fun gotoGrantConnectionConsentAction() {
    runCatching {
        GCloudSyncStatusManager.apiClient.getIntentToGrantConnectionConsentInPhotos("SETTINGS").get().sendForBackgroundActivity()
        GLog.d("GCloudSyncStatusManager", "gotoGrantConnectionConsent success.")
        (ContextGetter.context.applicationContext as? GalleryApplication)
            ?.getAppAbility(IConfigSetterAbility::class.java)
            .use { it?.setBooleanConfig("google_granted_at_lease_once", true) }
    }.onFailure { e -> GLog.e("GCloudSyncStatusManager", "gotoGrantConnectionConsent failure. e:$e") }
}
