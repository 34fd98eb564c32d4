/*
 * Binds one footer view in a list that shows the safe box, photo clean and recycle entries plus a
 * list of album entries. The update methods store each value in a field and push it to the bound
 * view if there is one. onBindViewHolder looks the view up again and replays every stored value,
 * so updates made before binding are not lost. Clicks on the view are passed on as a type index
 * and file count through onFooterItemClickCallback.
 */
package com.oplus.gallery.albumsetpage.allalbum.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.albumset.entry.MediaAlbumItemEntry
import com.oplus.gallery.albumsetpage.albumset.view.MediaAlbumSetView
import com.oplus.gallery.basebiz.R as BaseBizR
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder
import com.oplus.gallery.standard_lib.baselist.view.ViewDataBinding
import com.oplus.gallery.standard_lib.baselist.view.isSelectMode
import com.oplus.gallery.standard_lib.bean.ViewData

class AllAlbumSetFooterViewDataBinding(context: Context) : ViewDataBinding<ViewData>(context) {
    override fun onCreateView(parent: ViewGroup, viewType: Int): View {
        // Inflates a fresh layout, replacing the one made in init, and returns it as this
        // binding's view.
        inflateView(parent.context)
        return view
    }

    override fun onBindViewHolder(holder: BaseListViewHolder<ViewData>, position: Int, data: ViewData?) {
        // The view is looked up again on each bind because the holder's view can differ from the
        // one seen on an earlier bind.
        mediaAlbumSetView = holder.view.findViewById(R.id.main_fragment_all_album_set_footer_view)
        mediaAlbumSetView?.onClickCallback = {
            onFooterItemClickCallback?.invoke(it.typeIndex, it.fileCount)
        }
        GLog.d(TAG, "onBindViewHolder. position=$position, viewData=${data?.id} mediaAlbumSetView=$mediaAlbumSetView")

        // Each stored entry is pushed only when it is non-null.
        safeBoxEntry?.let { mediaAlbumSetView?.updateSafeBoxEntry(it) }
        photoCleanEntry?.let { mediaAlbumSetView?.updatePhotoCleanEntry(it) }
        recycleEntry?.let { mediaAlbumSetView?.updateRecycleEntry(it) }
        mediaAlbumItemEntryList?.let { mediaAlbumSetView?.updateAlbumSet(it) }

        holder.view.animate().setUpdateListener { }
    }

    override fun refreshEditState() {
        view.isEnabled = false
        // In select mode the footer gets the ashing mask over it and its inner view is disabled.
        // Leaving select mode clears the mask and enables the inner view again.
        view.foreground = if (isSelectMode(selectModeSpec)) ashingMask else null
        mediaAlbumSetView?.setViewEnable(!isSelectMode(selectModeSpec))
    }

    override fun copyLayout(context: Context): ViewDataBinding<ViewData> {
        // Returns this same instance, so every copy shares its cached entries and callback.
        return this
    }

    fun inflateView(context: Context) {
        val layoutView = LayoutInflater.from(context).inflate(R.layout.main_fragment_all_album_set_footer,
            null, false)
        view = layoutView
    }

    /**
     * Creates the recycle entry only once. Later calls keep the existing object, so
     * updateRecycleEntry changes its fields in place.
     */
    fun ensureRecycleEntry() {
        if (recycleEntry == null) {
            // 按需创建回收站入口
            recycleEntry = MediaAlbumItemEntry(
                0,
                BaseBizR.drawable.main_ic_list_delete,
                BaseBizR.string.main_title_recycle,
                -1
            )
        }
    }

    fun updateSafeBoxEntry(entry: MediaAlbumItemEntry) {
        GLog.d(TAG, "updateSafeBoxEntry : $entry")
        safeBoxEntry = entry
        mediaAlbumSetView?.updateSafeBoxEntry(entry)
    }

    fun updatePhotoCleanEntry(entry: MediaAlbumItemEntry?) {
        GLog.d(TAG, "updatePhotoCleanEntry : $entry")
        photoCleanEntry = entry
        mediaAlbumSetView?.updatePhotoCleanEntry(entry)
    }

    /**
     * A pair of (3, 12) sets typeIndex 3 and fileCount 12 on the recycle entry. A null pair drops
     * the entry and sends null to the view.
     */
    fun updateRecycleEntry(typeInfo: Pair<Int, Int>?) {
        if (typeInfo != null) {
            ensureRecycleEntry()
            recycleEntry?.let { entry ->
                entry.typeIndex = typeInfo.first
                entry.fileCount = typeInfo.second
                GLog.d(TAG, "updateRecycleEntry fileCount=${entry.fileCount}")
                mediaAlbumSetView?.updateRecycleEntry(entry)
                // Returning here skips the clearing code below.
                return
            }
        }
        this.recycleEntry = null
        mediaAlbumSetView?.updateRecycleEntry(null)
    }

    fun updateAlbumSet(updateAlbumSet: List<MediaAlbumItemEntry>) {
        GLog.d(
            TAG,
            "updateAlbumSet mediaAlbumSetView=$mediaAlbumSetView updateAlbumSet=$updateAlbumSet"
        )
        // Also makes sure the recycle entry exists, so a later bind replays it.
        ensureRecycleEntry()
        this.mediaAlbumItemEntryList = updateAlbumSet
        mediaAlbumSetView?.updateAlbumSet(updateAlbumSet)
    }

    /**
     * Called with the clicked entry's typeIndex and then its fileCount.
     */
    var onFooterItemClickCallback: ((Int, Int) -> Unit)? = null
    private var mediaAlbumSetView: MediaAlbumSetView? = null
    private var recycleEntry: MediaAlbumItemEntry? = null
    private var safeBoxEntry: MediaAlbumItemEntry? = null
    private var photoCleanEntry: MediaAlbumItemEntry? = null

    /**
     * 全部图集数据
     */
    var mediaAlbumItemEntryList: List<MediaAlbumItemEntry>? = null

    companion object {
        private const val TAG = "VirtualAlbumFooterViewDataBinding"
    }

    init {
        GLog.d(TAG, "init")
        // Inflating here means view already exists before onCreateView is first called.
        inflateView(context)
    }
}
