/*
 * Stores each incoming sync state on the fragment, then posts a TimelineTabRunnable to the
 * fragment's view so the UI work runs on the view's queue.
 */
package com.oplus.gallery.timelinepage

import com.oplus.aiunit.vision.TimelineTabRunnable
import com.oplus.gallery.business_lib.cloudsync.SyncStateInfo
import com.oplus.gallery.business_lib.timeline.view.CloudSyncStateHelper
import com.oplus.gallery.framework.abilities.cloudsync.EmptyInfo

class SyncStateListener(private val fragment: TimelineTabFragment) : CloudSyncStateHelper.SyncStateChangeListener() {
    override fun onSyncStateChange(stateInfo: SyncStateInfo) {
        // A scene value with its lowest bit clear stores an EmptyInfo instead, e.g.
        // applicableScene 2 gives 2 and 1 == 0.
        fragment.syncStateInfo = if ((stateInfo.applicableScene and 1) == 0) EmptyInfo() else stateInfo
        // With no view yet, nothing is posted, but the state above is still stored.
        fragment.view?.post(TimelineTabRunnable(fragment, 3))
    }
}
