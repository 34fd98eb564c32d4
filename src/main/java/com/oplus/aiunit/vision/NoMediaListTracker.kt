/*
 * Passes a possibly null map of string keys to files, unchanged, to the cloud sync no-media list
 * tracking call.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.ocloudsync.statistics.CloudSyncTrackHelper
import com.oplus.gallery.standard_lib.file.File

object NoMediaListTracker : Function1<HashMap<String, File>?, Unit> {
    override fun invoke(hashMap: HashMap<String, File>?) {
        CloudSyncTrackHelper.trackNoMediaList(hashMap)
    }
}
