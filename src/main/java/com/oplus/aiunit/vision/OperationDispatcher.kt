/*
 * Implements twelve callback interfaces in one class: database row converters, ContentValues
 * builders for updates, log message suppliers, media player factories and DRM event notifiers.
 * Each companion instance fixes an operation id at construction and holds no other state. The
 * methods with several behaviours (convert, get, fromBundle, accept and evaluate) branch on that
 * id, and the rest ignore it. Ids are numbered per method, so one number means different things in
 * different methods. An id a method does not list falls into that method's else branch.
 */
package com.oplus.aiunit.vision

import android.content.ContentValues
import android.database.Cursor
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.view.SurfaceView

import com.oplus.epona.Call
import com.oplus.epona.Response
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.local.item.DisplayListItem
import com.oplus.gallery.foundation.dbaccess.convert.IConvert
import com.oplus.gallery.foundation.dbaccess.req.QueryReq
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.album.AlbumOrderInfo
import com.oplus.gallery.framework.abilities.ocloudsync.db.CloudSyncProviderUtils
import com.oplus.gallery.framework.abilities.scan.autocrop.AutoCrop
import com.oplus.gallery.phoneclonepage.br.bean.AlbumRenameItem
import com.oplus.statistics.util.Supplier
import com.oplus.tbl.exoplayer2.Bundleable
import com.oplus.tbl.exoplayer2.ColorInfo
import com.oplus.tbl.exoplayer2.DebugViewProvider
import com.oplus.tbl.exoplayer2.Format
import com.oplus.tbl.exoplayer2.PlaybackException
import com.oplus.tbl.exoplayer2.analytics.AnalyticsCollector
import com.oplus.tbl.exoplayer2.analytics.AnalyticsListener
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener
import com.oplus.tbl.exoplayer2.extractor.ExtractorInput
import com.oplus.tbl.exoplayer2.extractor.mp3.Mp3Extractor
import com.oplus.tbl.exoplayer2.metadata.id3.Id3Decoder
import com.oplus.tbl.exoplayer2.source.hls.HlsDataSourceFactory
import com.oplus.tbl.exoplayer2.source.hls.HlsExtractorFactory
import com.oplus.tbl.exoplayer2.source.hls.HlsMediaChunkExtractor
import com.oplus.tbl.exoplayer2.source.hls.MediaParserHlsMediaChunkExtractor
import com.oplus.tbl.exoplayer2.source.hls.playlist.DefaultHlsPlaylistTracker
import com.oplus.tbl.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.oplus.tbl.exoplayer2.source.hls.playlist.HlsPlaylistTracker
import com.oplus.tbl.exoplayer2.upstream.DataSpec
import com.oplus.tbl.exoplayer2.upstream.LoadErrorHandlingPolicy
import com.oplus.tbl.exoplayer2.upstream.cache.CacheKeyFactory
import com.oplus.tbl.exoplayer2.util.Consumer
import com.oplus.tbl.exoplayer2.util.ListenerSet
import com.oplus.tbl.exoplayer2.util.MutableFlags
import com.oplus.tbl.exoplayer2.util.TimestampAdjuster
import com.oplus.tblplayer.misc.MediaUrl

import org.json.JSONArray
import org.json.JSONObject

/**
 * Shared implementation of several callbacks; the behaviour is chosen by the operation id.
 */
public class OperationDispatcher(
    @JvmField val operationId: Int,
    ) : IConvert<Any?, Any?>, Bundleable.Creator<Bundleable>, DebugViewProvider, Supplier<Any?>,
    ListenerSet.IterationFinishedEvent<Any?>, Consumer<Any?>, Id3Decoder.FramePredicate, HlsExtractorFactory,
    HlsPlaylistTracker.Factory, CacheKeyFactory, MediaUrl.CacheKeyFactory, Call.Callback {
    override fun onReceive(p0: Response) {
        // The response is ignored.
    }

    /**
     * Frame predicate: with id 12 the five ints go to Mp3Extractor.a, and with id 13 or any other
     * id they go to Id3Decoder.a; the Boolean is whatever that call returns.
     */
    override fun evaluate(
        p0: Int,
        p1: Int,
        p2: Int,
        p3: Int,
        p4: Int,
    ): Boolean {
        return when (operationId) {
            0x0000000c.toInt() -> Mp3Extractor.a(p0, p1, p2, p3, p4)
            else -> Id3Decoder.a(p0, p1, p2, p3, p4)
        }
    }

    override fun createExtractor(
        p0: Uri,
        p1: Format,
        p2: List<Format>,
        p3: TimestampAdjuster,
        p4: Map<String, List<String>>,
        p5: ExtractorInput,
    ): HlsMediaChunkExtractor {
        // Ignores the operation id and passes all six arguments unchanged to
        // MediaParserHlsMediaChunkExtractor.a, returning the extractor it gives.
        return MediaParserHlsMediaChunkExtractor.a(p0, p1, p2, p3, p4, p5)
    }

    override fun createTracker(
        p0: HlsDataSourceFactory,
        p1: LoadErrorHandlingPolicy,
        p2: HlsPlaylistParserFactory,
    ): HlsPlaylistTracker {
        // Ignores the operation id; each call constructs a new DefaultHlsPlaylistTracker from the
        // three given factories.
        return DefaultHlsPlaylistTracker(p0, p1, p2)
    }

    override fun invoke(
        p0: Any?,
        p1: MutableFlags,
    ) {
        // Ignores the operation id; the listener must be an AnalyticsListener and the flags an
        // AnalyticsListener.Events, or the casts throw before AnalyticsCollector.a0 is reached.
        AnalyticsCollector.a0(p0 as AnalyticsListener, p1 as AnalyticsListener.Events)
    }

    override fun getDebugPreviewSurfaceView(
        p0: Int,
        p1: Int,
    ): SurfaceView? {
        // Ignores the operation id and returns whatever DebugViewProvider.a gives for the two
        // ints.
        return DebugViewProvider.a(p0, p1)
    }

    /**
     * DRM event notifier: ids 7 to 10 call keys removed, keys loaded, keys restored and session
     * acquired, in that order, and id 11 or any other id calls drmSessionReleased. Every branch
     * needs p0 to be a DrmSessionEventListener.EventDispatcher, or the cast throws.
     */
    override fun accept(
        p0: Any?,
    ) {
        when (operationId) {
            0x00000007.toInt()  ->  {
                val dispatcher: DrmSessionEventListener.EventDispatcher = p0 as DrmSessionEventListener.EventDispatcher
                dispatcher.drmKeysRemoved()
            }
            0x00000008.toInt()  ->  {
                val dispatcher: DrmSessionEventListener.EventDispatcher = p0 as DrmSessionEventListener.EventDispatcher
                dispatcher.drmKeysLoaded()
            }
            0x00000009.toInt() ->  {
                val dispatcher: DrmSessionEventListener.EventDispatcher = p0 as DrmSessionEventListener.EventDispatcher
                dispatcher.drmKeysRestored()
            }
            0x0000000a.toInt()  ->  {
                val dispatcher: DrmSessionEventListener.EventDispatcher = p0 as DrmSessionEventListener.EventDispatcher
                dispatcher.drmSessionAcquired()
            }
            else -> {
                val dispatcher: DrmSessionEventListener.EventDispatcher = p0 as DrmSessionEventListener.EventDispatcher
                dispatcher.drmSessionReleased()
            }
        }
    }

    override fun buildCacheKey(p0: DataSpec): String {
        // Both cache key overloads ignore the operation id; this one forwards the DataSpec to
        // CacheKeyFactory.b.
        return CacheKeyFactory.b(p0)
    }

    public override fun buildCacheKey(p0: Uri): String {
        // Uri overload from MediaUrl.CacheKeyFactory; the key is whatever
        // MediaUrl.buildDefaultCacheKey builds.
        return MediaUrl.buildDefaultCacheKey(p0)
    }

    /**
     * Id 0 restores a ColorInfo through ColorInfo.fromBundle; id 1 or any other id constructs a
     * new PlaybackException from the bundle on each call.
     */
    public override fun fromBundle(p0: Bundle?): Bundleable {
        return when (operationId) {
            0x00000000.toInt() ->  {
                // The return inside each branch leaves the method at once, so the value of the
                // when expression itself is never used.
                return ColorInfo.fromBundle(p0)
            }
            else -> {
                return PlaybackException(p0)
            }
        }
    }

    /**
     * Supplier of fixed log messages: ids 0 and 1 give the same provider client text, ids 2, 3 and
     * 4 each give their own, and any other id gives the AppCode text. Every branch returns a
     * non-null literal, even where the local is typed String?.
     */
    public override fun get(): Any? {
        return when (operationId) {
            0x00000000.toInt() ->  {
                val str: String = "get provider client failed."
                str
            }
            0x00000001.toInt() ->  {
                val str: String = "get provider client failed."
                str
            }
            0x00000002.toInt() ->  {
                val str: String = "not support content provider"
                str
            }
            0x00000003.toInt() ->  {
                val str: String = "context is empty."
                str
            }
            0x00000004.toInt() ->  {
                val str: String? = "onLooperPrepared, but looper is null"
                str
            }
            else -> {
                val str: String? = "AppCode not set. please read the document of OplusTrack SDK."
                str
            }
        }
    }

    /**
     * Converter whose input and output depend on the id: most branches either ignore p0 and return
     * a fresh ContentValues for an update, or read the rows of a Cursor passed as p0 into a
     * collection. The looping branches use moveToNext from the cursor's current position, so rows
     * a caller has already stepped past are not read.
     */
    override fun convert(
        p0: Any?,
    ): Any? {
        return when (operationId) {
            0x00000000.toInt()  ->  {
                // Id 0: sets card_case_type to -1 without reading p0.
                val values2: ContentValues = ContentValues()
                values2.put("card_case_type", -0x00000001.toInt())
                values2
            }
            0x00000001.toInt()  ->  {
                // Id 1: collects column 0 of each row as a path list, nulls included, and logs the
                // count under the FavoritesProviderHelper tag; a null cursor throws at the !!
                // before anything is logged.
                val cursor: Cursor? = p0 as Cursor?
                val builder: ArrayList<String?> = ArrayList()
                while (cursor!!.moveToNext()) {
                    val str: String? = cursor.getString(0x00000000)
                    builder.add(str)
                }
                val str2: String = "FavoritesProviderHelper"
                val builder2 = StringBuilder()
                builder2.append("getAllPathList size: ")
                builder2.append(builder.size)
                GLog.d(str2, builder2.toString())
                builder
            }
            0x00000002.toInt()  ->  {
                // Ids 2 and 3 differ only in is_favorite (0 for cancel, 1 for add); both stamp
                // operation_time with the wall clock in milliseconds when convert runs, so every
                // call gives a new stamp.
                val values2: ContentValues = ContentValues()
                values2.put("is_favorite", 0x00000000)
                values2.put("operation_time", System.currentTimeMillis())
                values2
            }
            0x00000003.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                values2.put("is_favorite", 0x00000001)
                values2.put("operation_time", System.currentTimeMillis())
                values2
            }
            0x00000004.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val builder2: ArrayList<DisplayListItem> = ArrayList()
                // Id 4: the column indexes are looked up by name once, before the loop, and then
                // each row becomes a DisplayListItem of its _data path and its invalid value.
                val i: Int = cursor!!.getColumnIndex("_data")
                val i2: Int = cursor.getColumnIndex("invalid")
                while (cursor.moveToNext()) {
                    val str: String = cursor.getString(i)
                    val value: Int = cursor.getInt(i2)
                    builder2.add(DisplayListItem(str, value))
                }
                builder2
            }
            0x00000005.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 5: sets type to a fixed value without reading p0.
                values2.put("type", 0x000007d1)
                values2
            }
            0x00000006.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 6: marks rows as deleted by setting is_deleted to 1.
                values2.put("is_deleted", 0x00000001)
                values2
            }
            0x00000007.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val list: ArrayList<AlbumOrderInfo> = ArrayList()
                // Ids 7 and 8 run identical code: cursor.use closes the cursor after the loop even
                // if reading a row throws, and a null cursor gives an empty list instead of an
                // exception.
                if (cursor != null) {
                    cursor.use {
                        while (it.moveToNext()) {
                            // Each AlbumOrderInfo takes columns 1, 3, 5 and 8 by position, with 0
                            // and true fixed between them, so the query must keep that column
                            // order.
                            list.add(AlbumOrderInfo(it.getInt(1), it.getString(3), 0, true, it.getInt(5), it.getInt(8)))
                        }
                    }
                }
                list
            }
            0x00000008.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val list: ArrayList<AlbumOrderInfo> = ArrayList()
                if (cursor != null) {
                    cursor.use {
                        while (it.moveToNext()) {
                            list.add(AlbumOrderInfo(it.getInt(1), it.getString(3), 0, true, it.getInt(5), it.getInt(8)))
                        }
                    }
                }
                list
            }
            0x00000009.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Ids 9, 13 and 21 all produce the same invalid=1 values; id 10 is the reverse,
                // with invalid=0.
                values2.put("invalid", 0x00000001)
                values2
            }
            0x0000000a.toInt() ->  {
                val values2: ContentValues = ContentValues()
                values2.put("invalid", 0x00000000)
                values2
            }
            0x0000000b.toInt()  ->  {
                // Id 11: true only for a non-null cursor with at least one row; moveToFirst also
                // leaves the cursor positioned on that row.
                val cursor: Cursor? = p0 as Cursor?
                cursor != null && cursor.moveToFirst()
            }
            0x0000000c.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 12: resets total_count to 0.
                values2.put("total_count", 0x00000000)
                values2
            }
            0x0000000d.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                values2.put("invalid", 0x00000001)
                values2
            }
            0x0000000e.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 14: putNull stores explicit NULLs rather than leaving the keys out, so an
                // update with these values clears both _global_id and _file_id.
                values2.putNull("_global_id")
                values2.putNull("_file_id")
                values2
            }
            0x0000000f.toInt()  ->  {
                // Id 15: the values come entirely from CloudSyncProviderUtils; p0 is not read.
                CloudSyncProviderUtils.buildContentValuesForClearCloudColunms()
            }
            0x00000010.toInt()  ->  {
                // Id 16: maps each path in column 1 to its crop rects, in first-seen order. A row
                // whose column 0 equals 1 stores null for the path; otherwise columns 2 to 5
                // become left, top, right and bottom. A path whose rows all fail the check below
                // is never added.
                val cursor: Cursor? = p0 as Cursor?
                val names: LinkedHashMap<String, MutableList<Rect>?> = LinkedHashMap()
                while (cursor!!.moveToNext()) {
                    val str: String = cursor.getString(0x00000001)
                    if (cursor.getInt(0x00000000) == 0x00000001) {
                        // A put on a key that already holds rects replaces them with null, but the
                        // key keeps its original position in the LinkedHashMap.
                        names.put(str, null)
                        continue
                    }
                    val i: Int = cursor.getInt(0x00000002)
                    val i2: Int = cursor.getInt(0x00000003)
                    val i3: Int = cursor.getInt(0x00000004)
                    val i4: Int = cursor.getInt(0x00000005)
                    // Example: (10, 20, 110, 220) is kept, while (10, 20, 10, 220) is dropped
                    // because right must be strictly greater than left, so no empty rect reaches a
                    // list.
                    if (i >= 0 && i2 >= 0 && i3 > i && i4 > i2) {
                        // The rect list of a path is created on its first valid rect.
                        val list: MutableList<Rect>? = names.computeIfAbsent(str) { ArrayList() }
                        // The list is not null here, since computeIfAbsent returns the existing
                        // list or the new one; a null stored by a flagged row counts as absent and
                        // is replaced, so the last rows of a path decide whether it ends as null
                        // or as a list.
                        list?.add(Rect(i, i2, i3, i4))
                    }
                }
                names
            }
            0x00000011.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 17: sets handle_state to 2.
                values2.put("handle_state", 0x00000002)
                values2
            }
            0x00000012.toInt()  ->  {
                // Id 18: ignores p0 and runs its own query (dao type 0, table type 11) while
                // convert is running, with the id 19 instance as its convert, so each cursor row
                // goes through the branch below; the exec result is returned as an array or null.
                val builder: QueryReq.Builder<Array<ContentValues>> = QueryReq.Builder<Array<ContentValues>>().setDaoType(0).setTableType(11).setConvert(CURSOR_TO_VALUES_ARRAY as IConvert<Cursor, Array<ContentValues>>)
                builder.build().exec() as Array<ContentValues>?
            }
            0x00000013.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val list: ArrayList<ContentValues> = ArrayList()
                while (cursor!!.moveToNext()) {
                    val values2: ContentValues = ContentValues()
                    var i: Int = 0
                    // Id 19: every column is copied as text under its own name through getString,
                    // whatever its stored type; if a column name repeats, the later column's value
                    // wins.
                    while (i < cursor.columnCount) {
                        values2.put(cursor.getColumnName(i), cursor.getString(i))
                        i++
                    }
                    list.add(values2)
                }
                // The result is an array because that is the type the id 18 query casts its result
                // to.
                list.toTypedArray()
            }
            0x00000014.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                if (cursor == null || cursor.count <= 0) {
                    val list: ArrayList<AlbumRenameItem> = ArrayList()
                    list
                } else {
                    val builder2: StringBuilder = StringBuilder()
                    builder2.append("getBackupAlbumRenameData, count: ")
                    builder2.append(cursor.count)
                    GLog.d("AlbumsBRComponent", 3, builder2.toString())
                    val builder3: ArrayList<AlbumRenameItem> = ArrayList()
                    while (cursor.moveToNext()) {
                        builder3.add(AlbumRenameItem(cursor))
                    }
                    builder3
                }
            }
            0x00000015.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                values2.put("invalid", 0x00000001)
                values2
            }
            0x00000016.toInt()  ->  {
                val values2: ContentValues = ContentValues()
                // Id 22: resets media_id to 0.
                values2.put("media_id", 0x00000000)
                values2
            }
            0x00000017.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val jsonArray: JSONArray = JSONArray()
                // Id 23: each row becomes a JSON object with _data, display_list_id and invalid;
                // display_list_id is read as a string whatever its column type, and the objects
                // keep row order in the array.
                val i: Int = cursor!!.getColumnIndex("_data")
                val i2: Int = cursor.getColumnIndex("display_list_id")
                val i3: Int = cursor.getColumnIndex("invalid")
                while (cursor.moveToNext()) {
                    val widgetBackupRestore: JSONObject = JSONObject()
                    widgetBackupRestore.put("_data", cursor.getString(i))
                    widgetBackupRestore.put("display_list_id", cursor.getString(i2))
                    widgetBackupRestore.put("invalid", cursor.getInt(i3))
                    jsonArray.put(widgetBackupRestore)
                }
                jsonArray
            }
            0x00000018.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val jsonArray: JSONArray = JSONArray()
                // Id 24: same pattern for widget_code, mode, last_display_data and dirty, with
                // mode and dirty read as ints.
                val i4: Int = cursor!!.getColumnIndex("widget_code")
                val i5: Int = cursor.getColumnIndex("mode")
                val i6: Int = cursor.getColumnIndex("last_display_data")
                val i7: Int = cursor.getColumnIndex("dirty")
                while (cursor.moveToNext()) {
                    val widgetBackupRestore: JSONObject = JSONObject()
                    widgetBackupRestore.put("widget_code", cursor.getString(i4))
                    widgetBackupRestore.put("mode", cursor.getInt(i5))
                    widgetBackupRestore.put("last_display_data", cursor.getString(i6))
                    widgetBackupRestore.put("dirty", cursor.getInt(i7))
                    jsonArray.put(widgetBackupRestore)
                }
                jsonArray
            }
            0x00000019.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val builder2: ArrayList<Int> = ArrayList()
                // Id 25: column 0 of each row as an int, in row order, with duplicates kept.
                while (cursor!!.moveToNext()) {
                    val card: Int = cursor.getInt(0x00000000)
                    builder2.add(card)
                }
                builder2
            }
            0x0000001a.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val builder2: HashMap<Int, String> = HashMap()
                // Id 26: as with ids 7 and 8, use closes the cursor and a null cursor gives an
                // empty map; if an int key in column 0 repeats, the last row's string wins.
                if (cursor != null) {
                    cursor.use {
                        while (it.moveToNext()) {
                            val key: Int = it.getInt(0x00000000)
                            val str: String = it.getString(0x00000001)
                            builder2.put(key, str)
                        }
                    }
                }
                builder2
            }
            0x0000001b.toInt()  ->  {
                val cursor: Cursor? = p0 as Cursor?
                val builder2: ArrayList<String> = ArrayList()
                // Id 27: the _data path of each row, in row order.
                val i: Int = cursor!!.getColumnIndex("_data")
                while (cursor.moveToNext()) {
                    val str: String = cursor.getString(i)
                    builder2.add(str)
                }
                builder2
            }
            else -> {
                // Id 28 and any id not listed above: p0 is cast to a non-null Cursor, so a null
                // cursor throws here.
                val cursor: Cursor = p0 as Cursor
                val builder: ArrayList<Int> = ArrayList()
                while (cursor.moveToNext()) {
                    val child: Int = cursor.getInt(0x00000000)
                    // A label id that appears in several rows is added once per row, in row order.
                    val labelName: String? = LabelDictionary.getLabelName(child)
                    // Only label ids that have a name are kept.
                    if (!labelName.isNullOrEmpty()) {
                        builder.add(child)
                    }
                }
                builder
            }
        }
    }

    // Shared instances; each one dispatches on its operation id.
    companion object {
        /**
         * Converter ids 0 to 28 follow the branch order of convert. The camelCase values are these
         * same objects cast to narrower IConvert types, so no extra instance is made.
         */
        @JvmField val CARD_CASE_RESET_VALUES: OperationDispatcher = OperationDispatcher(0)
        /** [CARD_CASE_RESET_VALUES] as the update convert Kotlin callers hand to an update request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val cardCaseResetValues: IConvert<Void?, ContentValues> = CARD_CASE_RESET_VALUES as IConvert<Void?, ContentValues>
        @JvmField val FAVORITE_PATH_LIST: OperationDispatcher = OperationDispatcher(1)
        @JvmField val FAVORITE_CANCEL_VALUES: OperationDispatcher = OperationDispatcher(2)
        @JvmField val FAVORITE_ADD_VALUES: OperationDispatcher = OperationDispatcher(3)
        @JvmField val DISPLAY_LIST_ITEMS: OperationDispatcher = OperationDispatcher(4)
        /** [DISPLAY_LIST_ITEMS] as the query convert Kotlin callers hand to a query request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val displayListItemReader: IConvert<Cursor, List<DisplayListItem>> =
            DISPLAY_LIST_ITEMS as IConvert<Cursor, List<DisplayListItem>>
        @JvmField val TYPE_VALUES: OperationDispatcher = OperationDispatcher(5)
        @JvmField val IS_DELETED_VALUES: OperationDispatcher = OperationDispatcher(6)
        @JvmField val ALBUM_ORDER: OperationDispatcher = OperationDispatcher(7)
        @JvmField val ALBUM_ORDER_OLD: OperationDispatcher = OperationDispatcher(8)
        /** [ALBUM_ORDER] and [ALBUM_ORDER_OLD] as the query converts Kotlin callers hand to a query request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val albumOrderInfoReader: IConvert<Cursor, List<AlbumOrderInfo>> = ALBUM_ORDER as IConvert<Cursor, List<AlbumOrderInfo>>
        @Suppress("UNCHECKED_CAST")
        @JvmField val albumOrderInfoReaderAlt: IConvert<Cursor, List<AlbumOrderInfo>> = ALBUM_ORDER_OLD as IConvert<Cursor, List<AlbumOrderInfo>>
        @JvmField val OCR_INVALID_VALUES: OperationDispatcher = OperationDispatcher(9)
        @JvmField val OCR_VALID_VALUES: OperationDispatcher = OperationDispatcher(10)
        @JvmField val HAS_FIRST_ROW: OperationDispatcher = OperationDispatcher(11)
        @JvmField val TOTAL_COUNT_RESET_VALUES: OperationDispatcher = OperationDispatcher(12)
        @JvmField val SAFE_BOX_INVALID_VALUES: OperationDispatcher = OperationDispatcher(13)
        @JvmField val CLEAR_GLOBAL_ID_VALUES: OperationDispatcher = OperationDispatcher(14)
        /** [CLEAR_GLOBAL_ID_VALUES] as the update convert Kotlin callers hand to an update request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val nullGlobalIdValues: IConvert<Void?, ContentValues> = CLEAR_GLOBAL_ID_VALUES as IConvert<Void?, ContentValues>
        @JvmField val CLEAR_CLOUD_COLUMNS_VALUES: OperationDispatcher = OperationDispatcher(15)
        @JvmField val AUTO_CROP_RECTS: OperationDispatcher = OperationDispatcher(16)
        /** [AUTO_CROP_RECTS] as the query convert Kotlin callers hand to a query request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val autoCropRectsReader: IConvert<Cursor, Map<String, List<Rect>>> =
            AUTO_CROP_RECTS as IConvert<Cursor, Map<String, List<Rect>>>
        @JvmField val HANDLE_STATE_VALUES: OperationDispatcher = OperationDispatcher(17)
        @JvmField val CONTENT_VALUES_QUERY: OperationDispatcher = OperationDispatcher(18)
        @JvmField val CURSOR_TO_VALUES_ARRAY: OperationDispatcher = OperationDispatcher(19)
        @JvmField val ALBUM_RENAME_ITEMS: OperationDispatcher = OperationDispatcher(20)
        @JvmField val ORIGIN_FILE_INVALID_VALUES: OperationDispatcher = OperationDispatcher(21)
        @JvmField val MEDIA_ID_RESET_VALUES: OperationDispatcher = OperationDispatcher(22)
        /** [MEDIA_ID_RESET_VALUES] as the update convert Kotlin callers hand to an update request. */
        @Suppress("UNCHECKED_CAST")
        @JvmField val mediaIdZeroValues: IConvert<Void?, ContentValues> = MEDIA_ID_RESET_VALUES as IConvert<Void?, ContentValues>
        @JvmField val WIDGET_DISPLAY_LIST_JSON: OperationDispatcher = OperationDispatcher(23)
        @JvmField val WIDGET_MODE_JSON: OperationDispatcher = OperationDispatcher(24)
        @JvmField val WIDGET_ID_LIST: OperationDispatcher = OperationDispatcher(25)
        @JvmField val WIDGET_ID_TO_DATA_MAP: OperationDispatcher = OperationDispatcher(26)
        @JvmField val WIDGET_DATA_PATHS: OperationDispatcher = OperationDispatcher(27)
        @JvmField val NAMED_LABEL_IDS: OperationDispatcher = OperationDispatcher(28)
        /**
         * Ids restart here for other interfaces, and the method called picks the meaning:
         * COLOR_INFO_CREATOR, with id 0, restores a ColorInfo in fromBundle but would build the
         * card_case_type values in convert.
         */
        @JvmField val COLOR_INFO_CREATOR: OperationDispatcher = OperationDispatcher(0)
        @JvmField val PLAYBACK_EXCEPTION_CREATOR: OperationDispatcher = OperationDispatcher(1)
        /**
         * invoke never reads the id; fromBundle would treat id 2 like id 1.
         */
        @JvmField val ANALYTICS_EVENT_INVOKER: OperationDispatcher = OperationDispatcher(2)
        /**
         * Ids 0 to 5 choose the message that get returns.
         */
        @JvmField val CLIENT_FAILED_MESSAGE: OperationDispatcher = OperationDispatcher(0)
        @JvmField val PROVIDER_CLIENT_FAILED_MESSAGE: OperationDispatcher = OperationDispatcher(1)
        @JvmField val PROVIDER_NOT_SUPPORTED_MESSAGE: OperationDispatcher = OperationDispatcher(2)
        @JvmField val EMPTY_CONTEXT_MESSAGE: OperationDispatcher = OperationDispatcher(3)
        @JvmField val NULL_LOOPER_MESSAGE: OperationDispatcher = OperationDispatcher(4)
        @JvmField val APP_CODE_NOT_SET_MESSAGE: OperationDispatcher = OperationDispatcher(5)
        /**
         * onReceive ignores the id, so 6 only gives this instance a distinct value.
         */
        @JvmField val RESPONSE_CALLBACK: OperationDispatcher = OperationDispatcher(6)
        /**
         * Ids 7 to 11 match the branches of accept, with 11 reaching the else branch.
         */
        @JvmField val DRM_KEYS_REMOVED_NOTIFIER: OperationDispatcher = OperationDispatcher(7)
        @JvmField val DRM_KEYS_LOADED_NOTIFIER: OperationDispatcher = OperationDispatcher(8)
        @JvmField val DRM_KEYS_RESTORED_NOTIFIER: OperationDispatcher = OperationDispatcher(9)
        @JvmField val DRM_SESSION_ACQUIRED_NOTIFIER: OperationDispatcher = OperationDispatcher(10)
        @JvmField val DRM_SESSION_RELEASED_NOTIFIER: OperationDispatcher = OperationDispatcher(11)
        /**
         * Only id 12 sends evaluate to Mp3Extractor.a; id 13 takes the else branch to
         * Id3Decoder.a.
         */
        @JvmField val MP3_FRAME_PREDICATE: OperationDispatcher = OperationDispatcher(12)
        @JvmField val ID3_FRAME_PREDICATE: OperationDispatcher = OperationDispatcher(13)
        /**
         * The extractor, tracker, cache key and debug view methods ignore the id, so these numbers
         * only tell the instances apart.
         */
        @JvmField val HLS_EXTRACTOR_FACTORY: OperationDispatcher = OperationDispatcher(14)
        @JvmField val HLS_PLAYLIST_TRACKER_FACTORY: OperationDispatcher = OperationDispatcher(15)
        @JvmField val DATA_SPEC_CACHE_KEY_FACTORY: OperationDispatcher = OperationDispatcher(16)
        @JvmField val URI_CACHE_KEY_FACTORY: OperationDispatcher = OperationDispatcher(17)
        @JvmField val DEBUG_VIEW_PROVIDER: OperationDispatcher = OperationDispatcher(18)
}
}
