/*
 * Records the album order before and after one album is moved, and saves it as a tracking event.
 * Each album name is masked with PathMask. The names are joined with "|" into a before string and
 * an after string. Both strings go into a single track.
 */
package com.oplus.gallery.business_lib.model.track

import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.foundation.tracing.Tracker
import com.oplus.gallery.foundation.util.mask.PathMask
import kotlin.jvm.JvmStatic

object AlbumsActionSortTrackHelper {

    /**
     * Shared scratch lists. Each track callback fills them and then clears them.
     */
    var beforeList: ArrayList<MediaSet> = ArrayList()
    var afterList: ArrayList<MediaSet> = ArrayList()

    @JvmStatic
    fun trackAndSendAlbumSort(to: Int, list: ArrayList<MediaSet>, movedItem: MediaSet) {
        Tracker.trackStore.createSingleTrack(
            "2006002003",
            "2006002"
        ) { track ->
            beforeList.addAll(list)
            // The target index counts positions after the removal. Example: [A,B,C] with A moved
            // and to=2 gives [B,C,A]. The caller's list is changed in place.
            list.remove(movedItem)
            list.add(to, movedItem)
            afterList.addAll(list)

            val beforeBuffer = StringBuilder()
            val afterBuffer = StringBuilder()

            beforeList.forEach {
                // A separator is added before each entry once the buffer has text. A null name
                // after the first entry still adds "|": A, null, B gives "A||B".
                if (beforeBuffer.isNotEmpty()) {
                    beforeBuffer.append("|")
                }
                it.name?.let { name -> beforeBuffer.append(PathMask.mask(name)) }
            }
            val beforeSort = beforeBuffer.toString()

            afterList.forEach {
                if (afterBuffer.isNotEmpty()) {
                    afterBuffer.append("|")
                }
                it.name?.let { name -> afterBuffer.append(PathMask.mask(name)) }
            }
            val afterSort = afterBuffer.toString()

            track.putProperty("bf_sort", beforeSort)
            track.putProperty("af_sort", afterSort)
            track.save()

            // Emptied so the next call starts from a fresh snapshot.
            beforeList.clear()
            afterList.clear()
        }
    }
}
