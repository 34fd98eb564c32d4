/*
 * Person album set that takes its group entries from the explore-person query and keeps a separate
 * count of all person albums, refreshed on each reload and returned by getSubMediaSetCount.
 */
package com.oplus.gallery.business_lib.model.data.person.set

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.person.utils.GroupHelper
import com.oplus.gallery.foundation.util.debug.GLog

class ExplorePersonAlbumSet(path: Path) : PersonAlbumSet(path) {

    /**
     * Cached count, 0 until the first onReload completes.
     */
    private var subMediaSetCount: Int = 0

    override fun getSubMediaSetCount(): Int = subMediaSetCount

    override fun onReload() {
        val startTime = System.currentTimeMillis()

        // The parent reload runs first; the count below is then refreshed and the elapsed time
        // logged.
        super.onReload()

        subMediaSetCount = GroupHelper.loadAllPersonAlbumCount()
        GLog.d(TAG, "onReload," +
                " allPersonAlbumCount = $subMediaSetCount," +
                " cost = ${GLog.getTime(startTime)}ms")
    }

    override fun getTag(): String = TAG

    override fun getName(): String = ""

    override fun loadGroupEntries(): ArrayList<GroupHelper.GroupEntry> {
        return GroupHelper.loadExplorePersonGroupEntries("4")
    }

    companion object {
        private const val TAG = "ExplorePersonAlbumSet"
    }
}
