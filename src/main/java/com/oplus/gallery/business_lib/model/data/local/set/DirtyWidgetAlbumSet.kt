/*
 * Maintains a list of WidgetAlbum objects, one for each widget-table row whose dirty column is 1.
 * Each reload after the first clears the list and rebuilds it from a fresh query, handing each
 * cursor row to the new album's loadContent. A private lock guards the list, so the getters block
 * until a rebuild finishes. The set also passes the gallery media and widget set URIs to its base
 * class's registerNotifier.
 */
package com.oplus.gallery.business_lib.model.data.local.set

import android.annotation.SuppressLint
import android.content.Context
import android.database.Cursor
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.MediaObject
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbumSet
import com.oplus.gallery.business_lib.model.data.base.set.MediaSet
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq

class DirtyWidgetAlbumSet(application: Context, path: Path) :
    MediaAlbumSet(MediaObject.nextVersionNumber()) {

    /**
     * Held across the whole clear-and-rebuild in onReload and in both getters. A count followed by
     * getSubMediaSet takes the lock twice, so a reload between the two calls can change the size.
     */
    private val lock = Object()

    private val widgetAlbums: MutableList<WidgetAlbum> = ArrayList()

    // The first reload after creation does not query the widget table.
    private var firstLoad = true

    /**
     * mApplication is set here because onReload passes it to every WidgetAlbum it creates.
     */
    init {
        mApplication = application
        setPath(path)
        this.registerNotifier(observedUris)
    }

    override fun getSubMediaSet(start: Int, count: Int): List<MediaSet> {
        synchronized(lock) {
            // Returns a copy of the range, so a later reload does not change it. subList throws if
            // start + count exceeds the size.
            return ArrayList<MediaSet>(widgetAlbums.subList(start, start + count))
        }
    }

    override fun getSubMediaSetCount(): Int {
        synchronized(lock) {
            return widgetAlbums.size
        }
    }

    /**
     * The lint suppression covers the getColumnIndex result that is passed to getString.
     */
    @SuppressLint("Range")
    override fun onReload() {
        super.onReload()
        // Until the second reload the list stays empty, so getSubMediaSetCount returns 0.
        if (firstLoad) {
            firstLoad = false
            return
        }

        synchronized(lock) {
            // Cleared before querying, so a null cursor at the return below leaves the set empty
            // rather than holding old albums.
            widgetAlbums.clear()

            QueryReq.Builder<Cursor>()
                .setDaoType(0)
                .setTableType(25)
                .setWhere("dirty = 1")
                .setConvert(CursorConvert())
                .build()
                .exec().use {
                    // This return exits onReload itself, from inside use and while the lock is
                    // held.
                    it ?: return
                    val widgetCodeIndex: Int = it.getColumnIndex("widget_code")

                    while (it.moveToNext()) {
                        val widgetCode = it.getString(widgetCodeIndex)
                        // Each album's path is a child of PATH_ALBUM_WIDGET_ANY named by
                        // widget_code, and loadContent receives the cursor while it is positioned
                        // on that row.
                        val album: WidgetAlbum =
                            WidgetAlbum(mApplication, SourceConstants.Local.PATH_ALBUM_WIDGET_ANY.getChild(widgetCode))
                        album.loadContent(it)
                        widgetAlbums.add(album)
                    }
                }
        }
    }

    override fun getTag() = "DirtyWidgetAlbumSet"

    companion object {
        /**
         * Passed to registerNotifier in init: the local gallery media URI and the widget set URI.
         */
        private val observedUris: Array<Uri> = arrayOf(
            GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.WidgetSet.getContentUri()
        )
    }
}
