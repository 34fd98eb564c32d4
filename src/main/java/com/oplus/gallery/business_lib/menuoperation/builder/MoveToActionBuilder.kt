/*
 * Gathers the inputs for a move-to action: the item Paths, a target album set path, a weakly held
 * Fragment, a media type code, two Boolean flags and an origin page number. Chained setters store
 * each value, and innerBuild emits them all.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.model.data.base.Path
import java.lang.ref.WeakReference

class MoveToActionBuilder : ActionBuilder() {

    private var paths = listOf<Path>()

    private var albumSetPath = ""

    @Suppress("PropertyPermissionCheck")
    private var fragment: WeakReference<Fragment>? = null

    private var itemsMediaType = 0

    private var isFromTimeline = false

    private var isStartActivity = false

    /**
     * Defaults to -1, so without a setFromPage call the "from_page" entry is -1, while
     * itemsMediaType defaults to 0.
     */
    private var fromPage = -1

    /**
     * Takes an androidx Fragment rather than BaseFragment, so any AndroidX fragment can be passed,
     * and wraps it in a new WeakReference.
     */
    fun setFragment(fragment: Fragment) = apply {
        this.fragment = WeakReference(fragment)
    }

    fun setAlbumSetPath(albumSetPath: String) = apply {
        this.albumSetPath = albumSetPath
    }

    fun setPaths(paths: List<Path>) = apply {
        this.paths = paths
    }

    fun setItemsMediaType(itemsMediaType: Int) = apply {
        this.itemsMediaType = itemsMediaType
    }

    fun setIsFromTimeline(isFromTimeline: Boolean) = apply {
        this.isFromTimeline = isFromTimeline
    }

    fun setIsStartActivity(isStartActivity: Boolean) = apply {
        this.isStartActivity = isStartActivity
    }

    fun setFromPage(from: Int) = apply {
        this.fromPage = from
    }

    /**
     * Returns a fresh map with seven keys. The "path_list" entry is the caller's own list
     * reference, and "fragment_ref" stays null until setFragment is called.
     */
    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "path_list" to paths,
            "fragment_ref" to fragment,
            "album_set_path" to albumSetPath,
            "items_media_type" to itemsMediaType,
            "is_from_timeline" to isFromTimeline,
            "is_start_activity" to isStartActivity,
            "from_page" to fromPage
        )
    }
}
