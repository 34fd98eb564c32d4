/*
 * Serves as the base for timeline albums that switch between an all-media view and a picked view,
 * with the chosen page state stored as an int in shared preferences. getPageState reads that
 * state, and getFromTableWhereString turns it into the FROM/WHERE tail of a SQL query.
 * querySpecifiedCount counts media per type over such a tail, and updatePageState uses those
 * totals to decide whether to move to or stay in the picked state. Subclasses set the two order
 * clauses and build their own queries on the shared tail, which is rebuilt after each reload.
 */
package com.oplus.gallery.business_lib.model.data.base.timeline

import android.content.Context
import android.database.Cursor
import android.database.SQLException
import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.utils.TypeFilterUtils
import com.oplus.gallery.business_lib.seniorpicked.PageState
import com.oplus.gallery.business_lib.seniorpicked.PickedDayDBFilterCondition
import com.oplus.gallery.business_lib.seniorpicked.PickedParamManager
import com.oplus.gallery.business_lib.seniorpicked.SeniorMediaCondition
import com.oplus.gallery.business_lib.util.TimelineUtils
import com.oplus.gallery.foundation.database.store.GalleryStore
import com.oplus.gallery.foundation.database.util.DatabaseUtils
import com.oplus.gallery.foundation.dbaccess.convert.CursorConvert
import com.oplus.gallery.foundation.dbaccess.req.RawQueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

open class BasePickedAlbum(path: Path, application: Context, mediaType: Int) :
    TimelineAlbum(application, TypeFilterUtils.getMediaTypeSupport(mediaType, path)) {

    /**
     * getDefaultOrder returns these two clauses, and they stay empty until a subclass sets them in
     * its own init.
     */
    var orderClauseAsc = ""
    var orderClauseDesc = ""
    /**
     * Holds the picked-state FROM/WHERE text, built on first use and cleared by onReload so the
     * next query rebuilds it.
     */
    private var pickedWhereCache: String? = null

    companion object {
        private const val TAG = "BasePickedAlbum"
        private const val PREF_PAGE_STATE = "key_picked_media_state"

        protected val NOTIFIER_URIS = arrayOf(
            GalleryStore.GalleryMedia.getLocalContentUri(),
            GalleryStore.SeniorMedia.getContentUri(),
            DataManager.TIME_NODE_ALBUM_RELOAD_URI
        )
    }

    /**
     * This block runs before any subclass init block, so an override of getRegisterNotifierUris
     * called here sees subclass properties still uninitialised and the order clauses still empty.
     */
    init {
        setPath(path)
        registerNotifier(getRegisterNotifierUris())
    }

    override fun getTag(): String {
        return TAG
    }

    open fun getRegisterNotifierUris(): Array<Uri> {
        return NOTIFIER_URIS
    }

    /**
     * The flag is set before super.setOrder so the comparison is against the old mOrder, and
     * setting the same order leaves the flag alone.
     */
    override fun setOrder(order: String?) {
        if (mOrder != order) {
            mIsOrderChanged = true
        }
        super.setOrder(order)
    }

    override fun getOrder(): String? {
        val entry = inputEntry
        return if (entry == null) mOrder else entry.order
    }

    override fun getDefaultOrder(isAscending: Boolean): String {
        GLog.d(TAG, "getDefaultOrder $isAscending")
        return if (isAscending) orderClauseAsc else orderClauseDesc
    }

    override fun onReload() {
        super.onReload()
        pickedWhereCache = null
    }

    /**
     * Each call returns a new builder that the caller can append to. In the all-media state it
     * joins local media to senior media and keeps valid, untrashed rows matching getWhere(). Any
     * other state uses the cached picked condition. The default argument reads preferences on
     * every call.
     */
    fun getFromTableWhereString(
        pageState: PageState = getPageState()
    ): StringBuilder {
        return StringBuilder().apply {
            if (PageState.STATE_ALL_MEDIA == pageState) {
                append(SeniorMediaCondition.getLocalMediaLeftJoinSeniorMedia())
                append(" WHERE ")
                append(DatabaseUtils.getDataValidWhere())
                append(" AND ")
                append(DatabaseUtils.getFilterOutTrashedWhere("local_media"))
                append(" AND ")
                append(getWhere())
            } else {
                if (pickedWhereCache == null) {
                    pickedWhereCache = PickedDayDBFilterCondition.getCommonSqlWhenQueryPickedDayData()
                        .toString()
                }
                append(pickedWhereCache)
            }
        }
    }

    /**
     * Column 0 of the count query is media_type, so indexes 1 to 3 are the columns of
     * getCountProject(). In the picked state the count is column 3 minus column 2, so 10 and 4
     * give 6.
     */
    protected fun getCountForState(cursor: Cursor, pageState: PageState): Int {
        return when (pageState) {
            PageState.STATE_ALL_MEDIA -> {
                cursor.getInt(3)
            }

            PageState.STATE_PICKED_MEDIA -> {
                cursor.getInt(3) - cursor.getInt(2)
            }
        }
    }

    /**
     * The all-media state reports no picked count, and the picked state reads column 1.
     */
    @Suppress("ReturnCount")
    protected fun getPickedCountForState(cursor: Cursor, pageState: PageState): Int {
        return when (pageState) {
            PageState.STATE_ALL_MEDIA -> {
                0
            }

            PageState.STATE_PICKED_MEDIA -> {
                cursor.getInt(1)
            }
        }
    }

    /**
     * With nothing stored, the default gives all media. Any other stored value, unknown ones
     * included, maps to the picked state.
     */
    fun getPageState(): PageState {
        val pageState = PageState.STATE_ALL_MEDIA
        val stateValue = SPUtils.getInt(
            ContextGetter.getContext(), null,
            PREF_PAGE_STATE, pageState.value
        )
        return if (stateValue != pageState.value) PageState.STATE_PICKED_MEDIA else pageState
    }

    /**
     * Groups by media_type, so there is at most one row per type. The result is [[imagePicked,
     * image], [videoPicked, video]]. A type with no row keeps zeros, rows of other types are
     * ignored, and an SQLException returns an empty list.
     */
    fun querySpecifiedCount(fromTableWhere: StringBuilder, pageState: PageState): List<List<Int>> {
        var imageNum = 0
        var imagePickedNum = 0
        var videoNum = 0
        var videoPickedNum = 0

        val countProjection = SeniorMediaCondition.getCountProject()
        val sql = StringBuilder()
        sql.append(" SELECT ").append("media_type,")
            .append(countProjection)
            .append(fromTableWhere)
            .append(" GROUP BY media_type")

        try {
            RawQueryReq.Builder<Cursor>().setDaoType(0)
                .setTableType(20)
                .setConvert(CursorConvert())
                .setQuerySql(sql.toString())
                .setSqlArgs(null)
                .build()
                .exec()
                .use { cursor ->
                    while (cursor != null && cursor.moveToNext()) {
                        // media_type 1: image, 3: video
                        when (cursor.getInt(0)) {
                            1 -> {
                                imagePickedNum = getPickedCountForState(cursor, pageState)
                                imageNum = getCountForState(cursor, pageState)
                            }

                            3 -> {
                                videoPickedNum = getPickedCountForState(cursor, pageState)
                                videoNum = getCountForState(cursor, pageState)
                            }
                        }
                    }
                }
        } catch (e: SQLException) {
            GLog.e(TAG, "querySpecifiedCount $e")
            return ArrayList()
        }

        return mutableListOf(
            mutableListOf(imagePickedNum, imageNum),
            mutableListOf(videoPickedNum, videoNum)
        )
    }

    /**
     * Returns true when the resulting state is all media. The picked state is entered only when
     * countAll is positive and the image count reaches the threshold. Once picked, it stays picked
     * while countAll stays positive. With a threshold of 100: 80 images keeps all media, 120
     * switches to picked, a later 50 stays picked, and a total of 0 returns to all media.
     */
    fun updatePageState(
        countAll: Int,
        countImage: Int
    ): Boolean {
        // This debug flag forces all media and returns true without reading the counts.
        if (TimelineUtils.DEBUG_SENIOR_PICKED_DISPLAY_ALL) {
            SPUtils.setInt(
                ContextGetter.getContext(), null, PREF_PAGE_STATE,
                PageState.STATE_ALL_MEDIA.value
            )
            return true
        }
        val lastPageState = getPageState()
        GLog.d(
            TAG, "updatePageState, total:$countAll" +
                    ", image:$countImage" +
                    ", pageStateInSP:$lastPageState"
        )
        val pageState =
            if (countAll > 0 && (lastPageState != PageState.STATE_ALL_MEDIA
                        || countImage >= PickedParamManager.displayStateThreshold)
            ) {
                PageState.STATE_PICKED_MEDIA
            } else {
                PageState.STATE_ALL_MEDIA
            }
        // Preferences are written only when the state changes.
        if (pageState != lastPageState) {
            GLog.d(
                TAG, "updatePageState -> from $lastPageState to $pageState"
            )
            SPUtils.setInt(
                ContextGetter.getContext(), null, PREF_PAGE_STATE,
                pageState.value
            )
        }
        return pageState == PageState.STATE_ALL_MEDIA
    }
}
