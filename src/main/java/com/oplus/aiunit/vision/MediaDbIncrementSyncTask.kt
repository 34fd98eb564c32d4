package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.api.ApiDmManager

private fun mediaDbIncrementSyncTask() {
    // This only enqueues the sync; nothing is returned or checked here.
    ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
}
