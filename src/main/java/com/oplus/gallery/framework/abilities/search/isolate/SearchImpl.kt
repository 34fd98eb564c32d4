/*
 * Connects the gallery's search to AndesPhotosKit. init sets a config-reload listener and starts
 * the kit on an IO coroutine when the feature flag is on. On the calling thread it also starts DMP
 * retrieval. When the keyword cache becomes ready, the cache listener injects DMP dictionaries and
 * converts the gallery keyword cache into the kit's AndesKeywordCache. Media changes from
 * SearchInfoSyncHelper reach the kit only after a full SYNCHRONIZE_ALL pass sets syncAllCompleted.
 * Searches are sent to kit calls by type, and buildCursor copies the kit's cursor into a
 * MatrixCursor that carries the keyword entries as extras.
 */
package com.oplus.gallery.framework.abilities.search.isolate

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.os.Bundle
import com.oplus.andes.photos.kit.AndesPhotosKit
import com.oplus.andes.photos.kit.search.ability.ICompletionAbility
import com.oplus.andes.photos.kit.search.common.DataObserver
import com.oplus.andes.photos.kit.search.component.IConfigProvider
import com.oplus.andes.photos.kit.search.data.AndesAlbumEntry
import com.oplus.andes.photos.kit.search.data.AndesDateTimeEntry
import com.oplus.andes.photos.kit.search.data.AndesKeywordCache
import com.oplus.andes.photos.kit.search.data.AndesKeywordEntry
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry
import com.oplus.andes.photos.kit.search.data.AndesMemoriesAlbumEntry
import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult
import com.oplus.andes.photos.kit.utils.LogLevel
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.gallery.business_lib.model.config.allowlist.AndesSearchRusConfig
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.foundation.database.helper.SearchInfoSyncHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.framework.abilities.search.SearchAbilityImpl
import com.oplus.gallery.framework.abilities.search.SearchConst
import com.oplus.gallery.framework.abilities.search.cache.KeywordCache
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.completion.AlbumCompletion
import com.oplus.gallery.framework.abilities.search.completion.DateTimeCompletion
import com.oplus.gallery.framework.abilities.search.completion.FestivalCompletion
import com.oplus.gallery.framework.abilities.search.completion.LabelCompletion
import com.oplus.gallery.framework.abilities.search.completion.LocationCompletion
import com.oplus.gallery.framework.abilities.search.completion.MemoryCompletion
import com.oplus.gallery.framework.abilities.search.completion.PersonCompletion
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.dmp.DmpAbility
import com.oplus.gallery.framework.abilities.search.entry.KeywordEntry
import com.oplus.gallery.framework.abilities.search.result.MultiQueryResult
import com.oplus.gallery.framework.abilities.search.result.SingleQueryResult
import com.oplus.gallery.framework.abilities.search.sqlite.SqliteAbility
import com.oplus.gallery.standard_lib.app.AppScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entrance class of Andes search module.
 */
internal class SearchImpl(
    private val context: Context,
    private val festivalSelector: FestivalSelector,
    private val keywordCacheManager: KeywordCacheManager,
) : ISearch {
    /**
     * Taken once at construction. syncKeywordDataToKit, init and search all read this reference,
     * so the loaded flag and lists are checked on the object the manager held at that time.
     */
    private val keywordCache: KeywordCache = keywordCacheManager.keywordCache
    /**
     * Built eagerly, but its init() runs only from init(). search still queries the kit when it is
     * not initialized and only logs that state.
     */
    private val dmpAbility = DmpAbility(context, keywordCacheManager)
    /**
     * Set at the start of initAndeSearchSdk. The IO coroutine in init checks it, so repeated init
     * calls, such as those from a config reload, do not set up the kit again.
     */
    private var sdkInitialized = false
    /**
     * Captured on the constructing thread. It is used only in the initAndeSearchSdk log, which
     * runs on an IO coroutine, so the log names the constructor's thread.
     */
    private val threadTag = Thread.currentThread().id.toString() + "-" + Thread.currentThread().name
    /**
     * Forwards every level of the kit's log interface to GLog. It is only referenced under
     * GProperty.DEBUG, so the lazy object is created only in debug builds.
     */
    private val andesSearchKitLog: LogUtil.ILog by lazy {
        object : LogUtil.ILog {
            override fun v(tag: String?, msg: String?) {
                GLog.v(tag, msg)
            }

            override fun d(tag: String?, msg: String?) {
                GLog.d(tag, msg)
            }

            override fun i(tag: String?, msg: String?) {
                GLog.i(tag, msg)
            }

            override fun w(tag: String?, msg: String?) {
                GLog.w(tag, msg)
            }

            override fun w(tag: String?, msg: String?, tr: Throwable?) {
                GLog.w(tag, msg, tr)
            }

            override fun e(tag: String?, msg: String?) {
                GLog.e(tag, msg)
            }

            override fun e(tag: String?, msg: String?, tr: Throwable?) {
                GLog.e(tag, msg, tr)
            }
        }
    }

    private val keywordCacheListener = object : KeywordCacheManager.CacheListener {
        // Registered in initAndeSearchSdk, so it is delivered only once kit setup has begun. It
        // injects the DMP dictionary first and then pushes the converted keyword cache to the kit.
        override fun cacheReady() {
            GLog.d(TAG, "[cacheReady] keywordCache")
            injectDmpDict()
            syncKeywordDataToKit()
        }
    }

    /**
     * True means the full media sync has finished. The init block replaces this initial value
     * before it is ever read. While it is false, all four incremental media callbacks return
     * without notifying the kit.
     */
    internal var syncAllCompleted = true

    /**
     * Registered only when isIndexSearchAvailable holds. The onQuery callbacks read prepared
     * entries through MediaDataEntryHelper and notify the kit. The onMediaData callbacks pass the
     * raw table, selection and values to queryReqBuild.
     */
    private val searchQueryListener = object : SearchInfoSyncHelper.OnSearchQueryListener {
        override fun onQueryDeleteMediaData() {
            if (!syncAllCompleted) {
                GLog.w(TAG, "[onQueryDeleteMediaData] Query all mediaData not completed, ignore")
                return
            }
            // Entries are read for the DELETE operation. The completion callback only logs and
            // ignores both of its arguments.
            val mediaDataEntries = MediaDataEntryHelper.queryMediaDataToMediaDataEntry(DataObserver.Operation.DELETE)
            AndesPhotosKit.notifyMediaDataSetChanged(
                mediaDataEntries,
                DataObserver.Operation.DELETE
            ) { _, _ ->
                GLog.d(TAG, "[onQueryDeleteMediaData] notify finished")
            }
        }

        override fun onQueryUpdateMediaData() {
            if (!syncAllCompleted) {
                GLog.w(TAG, "[onQueryUpdateMediaData] Query all mediaData not completed, skip")
                return
            }
            val mediaDataEntries = MediaDataEntryHelper.queryMediaDataToMediaDataEntry(DataObserver.Operation.UPDATE)
            AndesPhotosKit.notifyMediaDataSetChanged(mediaDataEntries, DataObserver.Operation.UPDATE) { _, _ ->
                GLog.d(TAG, "[onQueryUpdateMediaData] notify finished")
            }
        }

        override fun onMediaDataDelete(table: String, ss: String?, ssArr: Array<String>?, values: ContentValues?) {
            // DMP is disabled before the syncAllCompleted check, so it is turned off even when the
            // change is then ignored.
            AndesPhotosKit.setTemporaryDmpEnable(false)
            if (!syncAllCompleted) {
                GLog.w(TAG, "[onMediaDataDelete] Query all mediaData not completed, ignore")
                return
            }
            // Hands the raw delete arguments to MediaDataEntryHelper as a DELETE request. Nothing
            // is sent to the kit directly from here.
            MediaDataEntryHelper.queryReqBuild(table, ss, ssArr, values, DataObserver.Operation.DELETE)
        }

        override fun onMediaDataUpdate(
            table: String,
            selection: String?,
            selectionArgs: Array<String>?,
            contentValues: ContentValues?,
        ) {
            // As in onMediaDataDelete, DMP is disabled before the completion check.
            AndesPhotosKit.setTemporaryDmpEnable(false)
            if (!syncAllCompleted) {
                GLog.w(TAG, "[onMediaDataUpdate] Query all mediaData not completed, ignore")
                return
            }
            MediaDataEntryHelper.queryReqBuild(table, selection, selectionArgs, contentValues, DataObserver.Operation.UPDATE)
        }
    }

    private val andesSearchRusListener = object : AndesSearchRusConfig.OnAndesRusConfigLoadListener {
        // A config reload calls init again. That re-sets this listener and skips the kit setup
        // once sdkInitialized is true, but it runs dmpAbility.init() and the dictionary check
        // again.
        override fun onLoadFinished() {
            GLog.d(TAG, "[andesSearchRusListener] Andes RUS update")
            this@SearchImpl.init()
        }
    }

    init {
        // Property initializers and init blocks run in declaration order, so this overwrites the
        // true set above. A null config ability or a missing key yields false, which forces a full
        // sync before incremental updates are forwarded. This class only reads the key and never
        // writes it back.
        syncAllCompleted = SearchAbilityImpl.configAbility?.getBooleanConfig("andes_search_sync_all_completed") ?: false
    }

    /**
     * Init AndesPhotosKit.
     */
    private fun initAndeSearchSdk() {
        // Set before any kit call, so the flag is already true while the rest of setup is still
        // running.
        sdkInitialized = true
        val startTime = System.currentTimeMillis()

        AndesPhotosKit.setContext(context)
        AndesPhotosKit.registerMediaDataObserver()
        // Only debug builds route the kit's logs to GLog at debug level and log each search-info
        // callback.
        if (GProperty.DEBUG) {
            AndesPhotosKit.initLog(andesSearchKitLog, LogLevel.LOG_LEVEL_DEBUG)
            AndesPhotosKit.registerSearchInfoListener {
                GLog.d(TAG, "[searchInfo] $it")
            }
        }
        keywordCacheManager.registerCacheListener(keywordCacheListener)

        // Captured once for the provider below. Each getter tolerates a null config, using an
        // empty string, a fixed default or the kit's own default through super.
        val andesSearchConfig = AndesSearchRusConfig.andesSearchConfig
        AndesPhotosKit.setConfigProvider(
            object : IConfigProvider {
                override fun getCustomEntityDict(): String = andesSearchConfig?.customEntityDict.orEmpty()

                override fun getIncompatibleLabelDictFile(): String = andesSearchConfig?.incompatibleLabelDict.orEmpty()

                override fun getStopWordDictDir(): String = andesSearchConfig?.stopWordDictDir.orEmpty()

                override fun getSensitiveDictDir(): String = andesSearchConfig?.sensitiveDictDir.orEmpty()

                override fun getCorrectionDictDir(): String = andesSearchConfig?.correctionDictDir.orEmpty()

                override fun getCustomLabelDictDir(): String = ""

                override fun getMMLibVersion(): String = ""

                override fun getMMModelVersion(): String = ""

                // Falls back to 2000 when there is no config or the field is null.
                override fun getSearchTimeout(): Long = andesSearchConfig?.searchTimeout ?: 2000L

                // Enabled only when debug search is on, SEARCH_MODE is 1 and INDEX_SEARCH is set.
                // The RUS config has no say here.
                override fun isIndexSearchEnabled(): Boolean = GProperty.DEBUG_SEARCH && SearchConst.SEARCH_MODE == 1
                        && SearchConst.INDEX_SEARCH

                override fun isSqliteSearchEnabled(): Boolean = true

                // The debug trio forces true. Otherwise the config value is used, and with no
                // config the kit's default applies.
                override fun isSingleKeywordMMSearchEnabled(): Boolean = if (GProperty.DEBUG_SEARCH &&
                    SearchConst.SEARCH_MODE == 1 &&
                    SearchConst.SINGLE_KEYWORD_MULTIMODAL
                ) {
                    true
                } else {
                    andesSearchConfig?.isSingleKeywordMMSearchEnabled ?: super.isSingleKeywordMMSearchEnabled()
                }

                // True in debug search mode 1 or when the config flag is true. A null config
                // counts as false.
                override fun isAndesSearchEnabled(): Boolean = (GProperty.DEBUG_SEARCH && SearchConst.SEARCH_MODE == 1)
                        || (andesSearchConfig?.isAndesSearchEnabled == true)

                // Debug needs mode 1 plus MULTI_MODAL_SWITCH. Otherwise only a config flag of
                // exactly true enables it.
                override fun isMultiModalSearchEnabled(): Boolean = (GProperty.DEBUG_SEARCH && SearchConst.SEARCH_MODE == 1
                        && SearchConst.MULTI_MODAL_SWITCH)
                        || (andesSearchConfig?.isMultiModalEnabled == true)

                // debug search uses a fixed recall threshold
                override fun getMMRecallThreshold(): Float = if (GProperty.DEBUG_SEARCH) {
                    0.327f
                } else {
                    // Outside debug search, the config threshold is used, then the kit's default
                    // through super.
                    andesSearchConfig?.mmRecallThreshold ?: super.getMMRecallThreshold()
                }
            }
        )
        // SQLite retrieval is always attached, which matches isSqliteSearchEnabled returning true.
        AndesPhotosKit.setSqliteRetrieval(SqliteAbility())
        // Reads the config again rather than the captured value, and unlike
        // isMultiModalSearchEnabled it does not test SEARCH_MODE. When multiModalAbility is null,
        // no multimodal retrieval is set.
        if (AndesSearchRusConfig.andesSearchConfig?.isMultiModalEnabled == true
            || (SearchConst.MULTI_MODAL_SWITCH && GProperty.DEBUG_SEARCH)
        ) {
            SearchAbilityImpl.multiModalAbility?.let { AndesPhotosKit.setMultiModalRetrieval(it) }
        }
        // Runs after the context, observer, config provider and retrievals are in place. The
        // completion abilities are attached only after this call.
        AndesPhotosKit.init(context)
        GLog.d(TAG, "[initAndeSearchSdk] costTime:${GLog.getTime(startTime)}, thread:$threadTag")

        // register completion ability to AndesPhotosKit.
        val completionAbilities = ArrayList<ICompletionAbility>()
        // Seven completion abilities share the same keywordCacheManager. FestivalCompletion also
        // receives the festivalSelector.
        completionAbilities.add(LabelCompletion(context, keywordCacheManager))
        completionAbilities.add(AlbumCompletion(context, keywordCacheManager))
        completionAbilities.add(DateTimeCompletion(context, keywordCacheManager))
        completionAbilities.add(FestivalCompletion(context, festivalSelector, keywordCacheManager))
        completionAbilities.add(LocationCompletion(context, keywordCacheManager))
        completionAbilities.add(MemoryCompletion(context, keywordCacheManager))
        completionAbilities.add(PersonCompletion(context, keywordCacheManager))
        AndesPhotosKit.setCompletionAbilities(completionAbilities)
    }

    /**
     * Reached from two places: cacheReady, and init when DMP started and the cache was already
     * loaded. This covers either order of DMP start and cache load.
     */
    private fun injectDmpDict() {
        dmpAbility.addCustomDict()
    }

    /**
     * Builds a new AndesKeywordCache on every call and sends it in one notification at the end.
     * Null source fields are skipped, so their setters are not called. The album, memories and
     * festival setters always receive a list or map, which is empty when the source is null.
     */
    private fun syncKeywordDataToKit() {
        val andesKeywordCache = AndesKeywordCache()
        // set fixed keyword cache entry.
        keywordCache.yearList?.let { andesKeywordCache.setYearList(it) }
        keywordCache.monthList?.let { andesKeywordCache.setMonthList(it) }
        keywordCache.addressKeywordSet?.let { andesKeywordCache.setAddressKeywordSet(it) }
        keywordCache.addressSet?.let { andesKeywordCache.setAddressSet(it) }

        // set album keyword cache entry.
        val andesAlbumEntrySet = ArrayList<AndesAlbumEntry>()
        keywordCache.albumEntrySet?.forEach {
            val andesAlbumEntry = AndesAlbumEntry()
            andesAlbumEntry.mType = it.type
            // A null bucketId becomes 0. For example, an entry with bucketId null and two media
            // ids produces mBucketId 0 with two converted media entries.
            andesAlbumEntry.mBucketId = it.bucketId ?: 0
            andesAlbumEntry.mBucketName = it.bucketName
            andesAlbumEntry.mSupportCShot = it.supportCShot
            andesAlbumEntry.mOriginalBucketName = it.originalBucketName
            andesAlbumEntry.mBucketIdList = ArrayList()
            if (andesAlbumEntry.mBucketIdList != null) {
                // The ids are added into a new list, so later changes to this kit list do not
                // touch the gallery entry's list.
                andesAlbumEntry.mBucketIdList?.addAll(it.bucketIdList)
            }
            andesAlbumEntry.mMediaIdEntries = ArrayList()
            // Each media id entry is copied field by field into a new kit object. The festival
            // conversion below repeats the same mapping.
            for (mediaIdEntry in it.mediaIdEntries) {
                val andesMediaIdEntry = AndesMediaIdEntry()
                andesMediaIdEntry.mGalleryId = mediaIdEntry.galleryId
                andesMediaIdEntry.mMediaId = mediaIdEntry.mediaId
                andesMediaIdEntry.mMediaType = mediaIdEntry.mediaType
                andesMediaIdEntry.mDateTaken = mediaIdEntry.dateTaken
                andesMediaIdEntry.mYear = mediaIdEntry.year
                andesMediaIdEntry.mMonth = mediaIdEntry.month
                andesAlbumEntry.mMediaIdEntries.add(andesMediaIdEntry)
            }
            // The parent list is copied through the ArrayList constructor.
            andesAlbumEntry.mParentList = ArrayList(it.parentList)
            andesAlbumEntry.mBucketName = it.bucketName
            andesAlbumEntrySet.add(andesAlbumEntry)
        }
        andesKeywordCache.setAlbumEntrySet(andesAlbumEntrySet)

        keywordCache.mediaIdToLabelIdsMap?.let { andesKeywordCache.setMediaIdToLabelIdsMap(it) }
        keywordCache.labelIdToNameMap?.let { andesKeywordCache.setLabelIdToNameMap(it) }
        keywordCache.personKeywordMap?.let { andesKeywordCache.setPersonKeywordMap(it) }

        // set memories album keyword cache entry.
        val memoriesAlbumEntries = ArrayList<AndesMemoriesAlbumEntry>()
        keywordCache.memoriesAlbumSet?.forEach {
            val andesMemoriesAlbumEntry = AndesMemoriesAlbumEntry()
            andesMemoriesAlbumEntry.mCount = it.count
            andesMemoriesAlbumEntry.mMemoriesId = it.memoriesId
            andesMemoriesAlbumEntry.mMemoriesName = it.memoriesName
            andesMemoriesAlbumEntry.mIdList = it.idList
            memoriesAlbumEntries.add(andesMemoriesAlbumEntry)
        }
        andesKeywordCache.setMemoriesAlbumSet(memoriesAlbumEntries)

        // set festival keyword cache entry.
        val andesDateTimeEntryMap = HashMap<String, AndesDateTimeEntry>()
        val festivalMap = keywordCache.festivalMap
        // Keys are kept as-is. A key whose value is null is left out of the kit map.
        festivalMap?.keys?.forEach { key ->
            festivalMap[key]?.let {
                val andesDateTimeEntry = AndesDateTimeEntry()
                andesDateTimeEntry.mDateTaken = it.dateTaken
                andesDateTimeEntry.mLevel = it.level
                andesDateTimeEntry.mDate = it.date
                andesDateTimeEntry.mMediaIdList = ArrayList()
                for (mediaIdEntry in it.mediaIdList) {
                    val andesMediaIdEntry = AndesMediaIdEntry()
                    andesMediaIdEntry.mGalleryId = mediaIdEntry.galleryId
                    andesMediaIdEntry.mMediaId = mediaIdEntry.mediaId
                    andesMediaIdEntry.mMediaType = mediaIdEntry.mediaType
                    andesMediaIdEntry.mDateTaken = mediaIdEntry.dateTaken
                    andesMediaIdEntry.mYear = mediaIdEntry.year
                    andesMediaIdEntry.mMonth = mediaIdEntry.month
                    andesDateTimeEntry.mMediaIdList.add(andesMediaIdEntry)
                }
                andesDateTimeEntryMap[key] = andesDateTimeEntry
            }
        }
        andesKeywordCache.setFestivalMap(andesDateTimeEntryMap)
        // Copies the loaded flag, so a push made before loading finishes tells the kit the data is
        // incomplete.
        andesKeywordCache.setIsKeywordLoaded(keywordCache.isKeywordCacheLoaded)
        AndesPhotosKit.notifyKeywordCacheDataChanged(andesKeywordCache)
    }

    /**
     * Build a Cursor instance from the AndesMultiQueryResult cursor by copying the origin cursor row by row
     * into a split search cursor or a non-split search cursor, depending on the row type.
     *
     * The returned cursor carries the keyword entries of the origin cursor as a parcelable extra.
     * The non-split search cursor is preferred when it has rows; the origin cursor is closed.
     *
     * @param cursor origin search result dimension.
     * @return the final search result.
     */
    private fun buildCursor(cursor: Cursor?): Cursor? {
        // Null or empty input gives null instead of an empty cursor. An empty cursor is closed
        // first, so the caller never has to close it.
        if (cursor == null || cursor.count <= 0) {
            cursor?.close()
            return null
        }
        GTrace.traceBegin("SearchImpl.buildCursor")
        val startTime = System.currentTimeMillis()
        // use closes the kit's cursor on every return path, since only the MatrixCursor copies
        // outlive this call.
        cursor.use { originCursor ->
            val splitSearchCursor = MatrixCursor(AndesMultiQueryResult.COLUMN_NAME)
            val noSplitSearchCursor = MatrixCursor(AndesMultiQueryResult.COLUMN_NAME)
            // Keyword entries arrive under "keyword_entries" and are mapped to gallery
            // KeywordEntry objects with five fields. When the extra is absent, a null list is put
            // into the returned bundle.
            val originExtra = originCursor.extras.getParcelableArrayList<AndesKeywordEntry>("keyword_entries")
            var keywordEntries: ArrayList<KeywordEntry>? = null
            if (originExtra != null) {
                keywordEntries = ArrayList()
                for (item in originExtra) {
                    keywordEntries.add(
                        KeywordEntry(
                            item.mType,
                            item.mName,
                            item.mGroupId,
                            item.mAlbumType,
                            item.mIsMultiSearch
                        )
                    )
                }
            }
            // The cursor starts before its first row, so moveToNext visits every row exactly once.
            while (originCursor.moveToNext()) {
                // rows of type 32768 go to the split search cursor, the rest to the non-split one.
                val typeIndex = originCursor.getColumnIndexOrThrow("type")
                if (originCursor.getInt(typeIndex) == 32768) {
                    copyRowToCursor(originCursor, splitSearchCursor)
                } else {
                    copyRowToCursor(originCursor, noSplitSearchCursor)
                }
            }

            // The non-split cursor wins whenever it has rows. For example, 3 rows of type 32768
            // and none of other types return the split cursor with 3 rows. 2 split rows and 1
            // other row return the non-split cursor with 1 row, and the 2 split rows are dropped.
            if (noSplitSearchCursor.count <= 0 && splitSearchCursor.count > 0) {
                val bundle = Bundle()
                bundle.putParcelableArrayList("keyword_entries", keywordEntries as ArrayList<KeywordEntry>?)
                splitSearchCursor.extras = bundle
                GTrace.traceEnd()
                GLog.d(TAG, "[buildCursor] costTime:${GLog.getTime(startTime)}")
                return splitSearchCursor
            }
            if (noSplitSearchCursor.count > 0) {
                val bundle = Bundle()
                bundle.putParcelableArrayList("keyword_entries", keywordEntries as ArrayList<KeywordEntry>?)
                noSplitSearchCursor.extras = bundle
                GTrace.traceEnd()
                GLog.d(TAG, "[buildCursor] costTime:${GLog.getTime(startTime)}")
                return noSplitSearchCursor
            }
            GTrace.traceEnd()
            GLog.d(TAG, "[buildCursor] costTime:${GLog.getTime(startTime)}")
            return null
        }
    }

    /**
     * Copies columns in AndesMultiQueryResult.COLUMN_NAME order. Both MatrixCursors were built
     * with the same names, so values line up by position. Integers become Long and floats become
     * Double. A missing column throws.
     */
    private fun copyRowToCursor(cursor: Cursor, result: MatrixCursor) {
        val values = ArrayList<Any?>()
        for (field in AndesMultiQueryResult.COLUMN_NAME) {
            val index = cursor.getColumnIndexOrThrow(field)
            val value: Any? = when (cursor.getType(index)) {
                Cursor.FIELD_TYPE_NULL -> null
                Cursor.FIELD_TYPE_INTEGER -> if (cursor.isNull(index)) null else cursor.getLong(index)
                Cursor.FIELD_TYPE_FLOAT -> if (cursor.isNull(index)) null else cursor.getDouble(index)
                Cursor.FIELD_TYPE_STRING -> if (cursor.isNull(index)) null else cursor.getString(index)
                Cursor.FIELD_TYPE_BLOB -> if (cursor.isNull(index)) null else cursor.getBlob(index)
                else -> Unit
            }
            values.add(value)
        }
        result.addRow(values)
    }

    /**
     * Read on every call. With no config ability it is false, which makes init, release and the
     * full sync do nothing kit-related.
     */
    private fun isAndesSearchSupported(): Boolean =
        SearchAbilityImpl.configAbility?.getBooleanConfig("feature_is_support_andes_search") ?: false

    /**
     * Needs all three: feature support, INDEX_SEARCH and DEBUG_SEARCH.
     */
    private fun isIndexSearchAvailable(): Boolean = isAndesSearchSupported() && SearchConst.INDEX_SEARCH && GProperty.DEBUG_SEARCH

    override fun init() {
        // Set first, so a config reload calls init again even when the feature check below fails.
        AndesSearchRusConfig.setAndesRusListener(andesSearchRusListener)

        // Kit setup runs off the caller's thread. The rest of init runs synchronously, so DMP may
        // start before or after the kit, and search checks AndesPhotosKit.isInit itself.
        AppScope.launch(Dispatchers.IO) {
            if (!isAndesSearchSupported()) {
                GLog.w(TAG, "[init] AndesSearch feature not support")
                return@launch
            }
            if (!sdkInitialized) {
                initAndeSearchSdk()
            }
        }

        if (isAndesSearchSupported()) {
            if (isIndexSearchAvailable()) {
                SearchInfoSyncHelper.setSearchQueryListener(searchQueryListener)
            }

            // init DmpAbility and register it to AndesPhotosKit.
            val startTime = System.currentTimeMillis()
            var dmpInitialized = false
            // If DMP fails to start, it is not attached as a retrieval and no dictionary is
            // injected. The kit setup in the coroutine still proceeds on its own.
            if (!dmpAbility.init()) {
                GLog.e(TAG, "[init] dmp init failed, skip AndesPhotoKit init")
            } else {
                AndesPhotosKit.setDmpRetrieval(dmpAbility)
                GLog.d(TAG, "[init] dmp init costTime:${GLog.getTime(startTime)}")
                dmpInitialized = true
            }
            // Injects only when both are ready. If the cache loads later, cacheReady performs the
            // injection.
            if (dmpInitialized && keywordCache.isKeywordCacheLoaded) {
                injectDmpDict()
            }
        }
    }

    override fun release() {
        // Always cleared. The kit release and listener removals depend on the feature flag being
        // true at release time.
        AndesSearchRusConfig.setAndesRusListener(null)

        if (isAndesSearchSupported()) {
            AndesPhotosKit.release()
            keywordCacheManager.unregisterCacheListener(keywordCacheListener)
            SearchInfoSyncHelper.setSearchQueryListener(null)
        }
    }

    /**
     * @param queryWord user's input, could be keyword, person name, album name...
     * @param type query type this keyword belongs to.
     * @param labelId label id, used when keyword is label type.
     * @param groupId group id, used when keyword is person type.
     * @param bucketId bucket id, used when keyword is album type.
     * @param memoriesId memories id, used when keyword is memoryAlbum type.
     * @param locationType location type, used when keyword is location type.
     */
    override fun search(
        queryWord: String,
        type: Int,
        labelId: Int?,
        groupId: String?,
        bucketId: String?,
        memoriesId: String?,
        locationType: Int?,
    ): Cursor? {
        // Only an uninitialized kit stops the search. Missing DMP or an unloaded keyword cache is
        // logged and the query still runs.
        if (!AndesPhotosKit.isInit()) {
            GLog.w(TAG, "[checkSearchCondition] AndesPhotoKit has not initialized")
            return null
        }

        if (!dmpAbility.initialized) {
            GLog.d(TAG, "[checkSearchCondition] dmpAbility has not initialized")
        }

        if (!keywordCache.isKeywordCacheLoaded) {
            GLog.d(TAG, "[checkSearchCondition] keywordCache not loaded yet")
        }

        val startTime = System.currentTimeMillis()
        var cursor: Cursor? = null
        // -1 marks an unresolved label id. It is also logged for non-label searches, where it
        // stays -1.
        var finalLabelId = -1
        // Sends the query by the companion type codes. Any other type goes to smartSearch with the
        // raw type.
        cursor = when (type) {
            PERSON -> AndesPhotosKit.smartSearchByPersonId(queryWord, groupId)
            ALBUM -> AndesPhotosKit.smartSearchByBucketId(queryWord, bucketId)
            MEMORIES -> AndesPhotosKit.smartSearchByMemoryId(queryWord, memoriesId)
            LOCATION -> {
                // When locationType is null, the entity type comes from the query word. Otherwise
                // the given type is converted.
                val entityType = if (locationType == null) {
                    LocationCompletion.getEntityType(queryWord)
                } else {
                    LocationCompletion.covertLocationTypeToEntityType(locationType)
                }
                AndesPhotosKit.smartSqlSearchByEntityType(queryWord, entityType)
            }
            LABEL, LABEL_GRAPH -> {
                // An explicit labelId wins. Otherwise LabelCompletion is tried. If that fails and
                // the label graph is available, only the graph lookup is tried. If it fails and
                // the graph is unavailable, the name lookup and then the synonym lookup follow.
                // For example, with labelId null, a completion miss and no graph, getLabelIdByName
                // runs, and if that returns -1, getLabelSynonymId runs.
                finalLabelId = labelId ?: -1
                if (finalLabelId == -1) {
                    finalLabelId = LabelCompletion.getLabelId(queryWord)
                    if (finalLabelId == -1 && LabelGraphSearchAbility.checkAvailabilityForLabelGraph(context)) {
                        finalLabelId = LabelGraphSearchAbility.queryLabelBeanByLabelName(queryWord)
                    } else {
                        if (finalLabelId == -1) {
                            finalLabelId = LabelSearchEngine.getInstance().getLabelIdByName(queryWord)
                        }
                        if (finalLabelId == -1) {
                            finalLabelId = LabelSearchEngine.getInstance().getLabelSynonymId(queryWord)
                        }
                    }
                }
                if (finalLabelId == -1) {
                    GLog.w(TAG, "[search] finalLabelId is invalid id.")
                }
                // This path returns early, so neither buildCursor nor the finished log runs. If
                // the graph is unavailable, cursor is still null here and null is returned.
                if (type == LABEL_GRAPH && finalLabelId == -1) {
                    if (LabelGraphSearchAbility.checkAvailabilityForLabelGraph(context)) {
                        val multiQueryResult = MultiQueryResult()
                        val initResult = SingleQueryResult(queryWord)

                        val labelCreateStringMap = LabelGraphSearchAbility.accurateSearch(context, queryWord, false)
                        for ((resultText, labelMedia) in labelCreateStringMap) {
                            // Each accurate-search hit is appended with type 8, the same value as
                            // LABEL.
                            initResult.appendQueryResult(labelMedia, resultText, 8)
                        }
                        multiQueryResult.addKeywordResult(initResult)
                        val graphObj = multiQueryResult.buildCursorForQueryResult()
                        cursor = graphObj
                    }
                    return cursor
                }
                // An unresolved id is passed on as the string "-1".
                AndesPhotosKit.smartSearchByLabelId(queryWord, finalLabelId.toString())
            }
            else -> AndesPhotosKit.smartSearch(queryWord, type)
        }
        // The kit's cursor is always closed here and replaced by a copy or null.
        cursor = buildCursor(cursor)
        val sb = StringBuilder()
        sb.append("[search] finished query:").append(queryWord)
            .append(", searchType:").append(type).append(", groupId:")
            .append(groupId).append(", labelId:").append(finalLabelId)
            .append(", bucketId:").append(bucketId).append(", memoriesId:")
            .append(memoriesId).append(", locationEntityType:")
            .append(
                if (locationType == null) {
                    // The location entity type is computed again for the log, even when the search
                    // was not a location search.
                    LocationCompletion.getEntityType(queryWord)
                } else {
                    LocationCompletion.covertLocationTypeToEntityType(
                        locationType
                    )
                }
            )
            .append(", result dimension size:").append(cursor?.count)
            .append(", costTime:").append(GLog.getTime(startTime))
        GLog.d(TAG, sb.toString())

        return cursor
    }

    override fun searchByBucketId(queryWord: String?, bucketId: String): Cursor? {
        // These skip the init checks in search. A null queryWord gives buildCursor(null), which
        // returns null.
        return buildCursor(queryWord?.let { AndesPhotosKit.smartSearchByBucketId(it, bucketId) })
    }

    override fun searchByLabelId(queryWord: String?, labelId: String): Cursor? {
        return buildCursor(queryWord?.let { AndesPhotosKit.smartSearchByLabelId(it, labelId) })
    }

    override fun searchByPersonId(queryWord: String?, personId: String): Cursor? {
        return buildCursor(queryWord?.let { AndesPhotosKit.smartSearchByPersonId(it, personId) })
    }

    /**
     * Construct MediaData synchronization event for all media data.
     */
    @Suppress("ComplexMethod")
    override fun syncAllMediaDataToDmp() {
        // A full sync needs both feature support and index search, and it is skipped once it has
        // completed.
        if (!isAndesSearchSupported() || !isIndexSearchAvailable()) {
            return
        }
        // An unloaded label dictionary only causes a warning, and the sync continues.
        if (!LabelDictionary.isDictionaryLoaded()) {
            GLog.w(TAG, "[onQueryAllMediaData] labelDictionary is not loaded")
        }

        if (syncAllCompleted) {
            GLog.w(TAG, "[onQueryAllMediaData] Query all mediaData is completed, ignore")
            return
        }
        AndesPhotosKit.setTemporaryDmpEnable(false)

        // Reads every media entry synchronously on the caller's thread before notifying the kit.
        val mediaDataEntries = MediaDataEntryHelper.queryMediaDataToMediaDataEntry(DataObserver.Operation.SYNCHRONIZE_ALL)
        AndesPhotosKit.notifyMediaDataSetChanged(
            mediaDataEntries, DataObserver.Operation.SYNCHRONIZE_ALL
        ) { _, _ ->
            GLog.d(TAG, "[onQueryAllMediaData] synchronize finished, size:${mediaDataEntries.size}")
            // Set only in the kit's completion callback. Until then incremental callbacks stay
            // ignored, and another call here would query all media again.
            syncAllCompleted = true
        }
    }

    /**
     * The type codes match the type argument of search. LABEL_GRAPH shares the label-id resolution
     * with LABEL.
     */
    companion object {
        private const val TAG = "Search.SearchImpl"
        private const val PERSON = 2
        private const val ALBUM = 4
        private const val LABEL = 8
        private const val LABEL_GRAPH = 128
        private const val LOCATION = 32
        private const val MEMORIES = 1024
    }
}
