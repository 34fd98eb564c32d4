/*
 * Gives a gallery host one entry point to an on-device photo search pipeline and forwards its data
 * and config changes into it. init(context, listener) fills the shared searchComponent with
 * repositories, a keyword cache observer, a query parser, an analyzer and a multi-recall
 * component, then loads correction dictionary files into EntityDictLoader.labelMap, and only then
 * sets initialized. The host plugs in abilities through the setters: setSqliteRetrieval should
 * come before setDmpRetrieval and setMultiModalRetrieval, because those two copy the sqlite
 * ability held at the time of the call. Every smartSearch variant checks that search is enabled in
 * the config provider and that init has completed, then delegates to
 * searchComponent.smartSearchByEntityType. release() stops the multimodal ability, detaches the
 * listeners and clears initialized.
 */
package com.oplus.andes.photos.kit

import android.content.Context
import android.database.Cursor
import android.os.Environment
import android.text.TextUtils
import android.webkit.MimeTypeMap
import com.oplus.andes.photos.kit.common.AppContextHolder
import com.oplus.andes.photos.kit.common.ServiceRegistry
import com.oplus.andes.photos.kit.monitor.InitStep
import com.oplus.andes.photos.kit.monitor.SearchReporter
import com.oplus.andes.photos.kit.monitor.StatusInnerNone
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess
import com.oplus.andes.photos.kit.search.ability.ICompletionAbility
import com.oplus.andes.photos.kit.search.ability.IDmpAbility
import com.oplus.andes.photos.kit.search.ability.IMultiModalAbility
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility
import com.oplus.andes.photos.kit.search.ability.SingleQueryCompletionAbility
import com.oplus.andes.photos.kit.search.common.DataObserver
import com.oplus.andes.photos.kit.search.common.GalleryDataChangeReceiver
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver
import com.oplus.andes.photos.kit.search.common.MediaSyncObserver
import com.oplus.andes.photos.kit.search.common.ModelTypes
import com.oplus.andes.photos.kit.search.common.ProgressListener2
import com.oplus.andes.photos.kit.search.common.SearchInfoListener
import com.oplus.andes.photos.kit.search.common.SearchStateCallback
import com.oplus.andes.photos.kit.search.common.ConfigManager
import com.oplus.andes.photos.kit.search.component.AndesSearchProvider
import com.oplus.andes.photos.kit.search.component.IConfigProvider
import com.oplus.andes.photos.kit.search.component.MultiModalEngineProxy
import com.oplus.andes.photos.kit.search.component.MultiRecallComponent
import com.oplus.andes.photos.kit.search.data.AndesKeywordCache
import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry
import com.oplus.andes.photos.kit.search.db.AppScope2 as AppScope
import com.oplus.andes.photos.kit.search.db.repository.AndesPrivateRepository
import com.oplus.andes.photos.kit.search.db.repository.MediaDataRepository
import com.oplus.andes.photos.kit.search.query.QueryAnalyzer
import com.oplus.andes.photos.kit.search.query.QueryParser
import com.oplus.andes.photos.kit.utils.EntityDictLoader
import com.oplus.andes.photos.kit.utils.FieldInfoUtil
import com.oplus.andes.photos.kit.utils.LogLevel
import com.oplus.andes.photos.kit.utils.LogUtil
import com.oplus.andes.photos.kit.utils.PreferenceUtil
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Paths
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The single entry of Andes search kit.
 */
object AndesPhotosKit {

  /**
   * Shared with other users of GalleryDataChangeReceiver.INSTANCE, so observers set here are seen
   * by them too.
   */
  @JvmField
  val mediaDataHub: GalleryDataChangeReceiver = GalleryDataChangeReceiver.INSTANCE
  /**
   * Holds the repositories, proxies and components that init() and the setters fill in, and every
   * search call ends up in its smartSearchByEntityType.
   */
  @JvmField
  val searchComponent: AndesSearchProvider = AndesSearchProvider()
  /**
   * Set to true at the end of init(), after the rest of init has run, and cleared by release().
   */
  @JvmField
  val initialized = AtomicBoolean(false)

  /**
   * Does nothing but log a warning until init() has created the repository.
   */
  fun deleteAllSyncEntries() {
    val repo = searchComponent.databaseRepository
    if (repo == null) {
      LogUtil.w(
        "AndesSearchProvider",
        "[deleteAllSyncEntries] please init mMediaDataRepository first."
      )
    } else {
      // The delete runs on the IO dispatcher in AppScope, so this returns before the rows are gone
      // and a getAllSyncEntries call right after may still see them.
      AppScope.launch(Dispatchers.IO) {
        repo.dao.deleteAll()
      }
    }
  }

  /**
   * Reads the rows with sync status 1 and copies each one field by field into a new
   * AndesMediaDataEntry.
   */
  fun getAllSyncEntries(): List<AndesMediaDataEntry> {
    val repo = searchComponent.databaseRepository
    if (repo == null) {
      LogUtil.w(
        "AndesSearchProvider",
        "[getAllSyncEntries] please init mMediaDataRepository first."
      )
      // Returns an empty list instead of failing when called before init().
      return ArrayList()
    }
    // Unlike deleteAllSyncEntries, this query runs on the calling thread.
    val entries = repo.dao.getBySyncStatus(1)
    return entries?.map {
      AndesMediaDataEntry(
        it.galleryId, it.mediaId, it.mediaType, it.mimeType, it.data, it.displayName, it.year, it.month,
        it.day, it.dateTaken, it.festival, it.bucketId, it.bucketDisplayName, it.personId, it.person, it.gpsKey,
        it.country, it.province, it.city, it.district, it.street, it.address, it.ocr, it.memoriesName,
        it.memoryId, it.labelId, it.label, it.cShotId, it.isTrashed, it.invalid, it.isFavorite, it.cardCaseType,
        it.md5, it.originalData
      )
    } ?: emptyList()
  }

  /**
   * Same as init(context, null), so a repeated or successful init reports to no callback.
   */
  @Synchronized
  fun init(context: Context?) {
    this.init(context, null)
  }

  /**
   * Uses the same object lock as init(), so it cannot run while an init is in progress.
   */
  @Synchronized
  fun initLog(log: LogUtil.ILog, logLevel: LogLevel) {
    LogUtil.init(log, logLevel);
  }

  fun isInit(): Boolean {
    return initialized.get()
  }

  /**
   * Acts only on MULTI_MODAL_MODEL; any other model type returns without doing anything.
   */
  fun notifyConfigChanged(modelType: ModelTypes.ModelType) {
    if (!isInit()) {
      LogUtil.w(TAG, "[notifyMediaDataSetChanged] Please init kit first!!!")
      return
    }
    val configListener = mediaDataHub.configListener
    if (configListener != null) {
      // init() sets defaultSource.configListener to the pipeline monitor; a listener of any other
      // type on mediaDataHub makes this cast throw.
      val safeObserver = configListener as MultiModalEngineProxy
      if (modelType == ModelTypes.ModelType.MULTI_MODAL_MODEL) {
        // The current ability is stopped and released, then the same instance gets the proxy's
        // state and error listeners again and is started, so it picks up the new config.
        safeObserver.multiModalAbility?.stop()
        safeObserver.multiModalAbility?.release()
        safeObserver.multiModalAbility?.let {
          safeObserver.multiModalAbility = it
          it.setStateChangeListener(safeObserver.stateListener)
          it.setErrorListener(safeObserver.errorListener)
          it.start()
        }
      }
    }
  }

  /**
   * Forwards the new keyword cache to the hub only after init() has completed.
   */
  fun notifyKeywordCacheDataChanged(list: AndesKeywordCache) {
    if (!isInit()) {
      LogUtil.w(TAG, "[notifyKeywordCacheDataChanged] Please init kit first!!!")
      return
    }
    mediaDataHub.onKeywordCacheChanged(list)
  }

  /**
   * Unlike most entry points this does not check isInit(). An empty list is ignored, and with no
   * observer registered the change is dropped silently.
   */
  fun notifyMediaDataSetChanged(
    changedList: List<AndesMediaDataEntry>,
    operation: DataObserver.Operation
  ) {
    if (changedList.isNotEmpty()) {
      val observer = mediaDataHub.mediaDataObserver
      observer?.onDataSetChanged(changedList, operation, null)
    }
  }

  /**
   * Same as the two-argument form, but the listener is passed through to the observer.
   */
  fun notifyMediaDataSetChanged(
    changedList: List<AndesMediaDataEntry>,
    operation: DataObserver.Operation,
    listener: ProgressListener2?
  ) {
    if (changedList.isNotEmpty()) {
      val observer = mediaDataHub.mediaDataObserver
      observer?.onDataSetChanged(changedList, operation, listener)
    }

  }

  /**
   * Installs a MediaSyncObserver only when index search is enabled and no observer is set yet, so
   * a repeated call keeps the first observer.
   */
  fun registerMediaDataObserver() {
    val startTime = System.currentTimeMillis()
    val isIndexSearchEnabled = ConfigManager.INSTANCE.getConfigProvider().isIndexSearchEnabled()
    if (isIndexSearchEnabled) {
      val observer = MediaSyncObserver()
      if (mediaDataHub.mediaDataObserver == null) {
        mediaDataHub.mediaDataObserver = observer
      }
    }
    LogUtil.d(
      TAG,
      "[registerMediaDataObserver] " + LogUtil.getTimeInfo(startTime) + "isIndexSearchEnabled: " + isIndexSearchEnabled
    )
  }

  /**
   * Replaces the reporter's listener; passing null sets it to null.
   */
  fun registerSearchInfoListener(callback: SearchInfoListener?) {
    SearchReporter.getInstance().searchListener = callback
  }

  /**
   * The listeners on defaultSource are cleared and initialized is reset, so a later init() runs
   * again.
   */
  fun release() {
    // Stops and then releases the multimodal ability when a monitor is present, so a later
    // setMultiModalRetrieval has to start a new one.
    val monitor = searchComponent.pipelineMonitor
    if (monitor != null) {
      monitor.multiModalAbility?.stop()
      searchComponent.pipelineMonitor.multiModalAbility?.release()
    }
    searchComponent.defaultSource?.let {
      // Passes a null cache to the receiver before its observers are detached.
      it.onKeywordCacheChanged(null)
      it.keywordCacheObserver = null
      it.mediaDataObserver = null
      it.configListener = null
    }
    initialized.set(false)
  }

  /**
   * Needs init() to have run, because the query parser it edits is created there.
   */
  fun setCompletionAbilities(ablility: List<ICompletionAbility>?) {
    val startTime = System.currentTimeMillis()
    if (!isInit()) {
      LogUtil.w(TAG, "[setCompletionAbilities] Please init kit first!!!")
      return
    }
    val queryParser = searchComponent.queryParser
    if (queryParser == null) {
      LogUtil.w(
        "AndesSearchProvider",
        "[setCompletionAbilities] please init mQueryParser first!"
      )
    } else {
      val completionManager = queryParser.completionAbilities
      // A null or empty list leaves the current abilities as they are. Otherwise the list is
      // rebuilt with SingleQueryCompletionAbility first, so passing two abilities yields three
      // entries.
      if (ablility != null && ablility.size != 0) {
        completionManager.completionAbilities.clear()
        completionManager.completionAbilities.add(SingleQueryCompletionAbility())
        completionManager.completionAbilities.addAll(ablility)
      }
    }
    LogUtil.d(TAG, "[setCompletionAbilities] " + LogUtil.getTimeInfo(startTime))
  }

  /**
   * The provider is read by init(), registerMediaDataObserver, setDmpRetrieval and every search,
   * so set it before calling any of them.
   */
  fun setConfigProvider(provider: IConfigProvider?) {
    val startTime = System.currentTimeMillis()
    ConfigManager.INSTANCE.configProvider = provider
    LogUtil.d(TAG, "[setConfigProvider] " + LogUtil.getTimeInfo(startTime))
  }

  /**
   * Stores the application context, not the one passed in; a null context leaves the stored one
   * unchanged.
   */
  @Synchronized
  fun setContext(context: Context?) {
    val startTime = System.currentTimeMillis()
    if (context != null) {
      synchronized(AppContextHolder::class.java) {
        AppContextHolder.context = context.applicationContext
        AppContextHolder.context.packageName
      }
    }
    LogUtil.d(TAG, "[setContext] " + LogUtil.getTimeInfo(startTime))
  }

  /**
   * Forwards the ratio to the DMP proxy without saving it.
   */
  fun setCurrentSyncRatio(ratio: Float) {
    searchComponent.dmpProxy.setSyncRatio(ratio)
  }

  /**
   * Needs a stored context, from setContext or init, because the last step reads shared
   * preferences through AppContextHolder.
   */
  fun setDmpRetrieval(dmpLocalDictAbility: IDmpAbility) {
    val dmpProxy = searchComponent.dmpProxy
    // Copies the sqlite ability held at this moment, so setSqliteRetrieval must come first for the
    // proxy to see it.
    dmpProxy.sqliteAbility = searchComponent.abilityHolder.sqliteAbility
    LogUtil.i("DmpProxy", "[initEngine] start.")
    dmpProxy.dmpAbility = dmpLocalDictAbility
    dmpProxy.searchManager = dmpLocalDictAbility.searchManager
    dmpProxy.searchManager?.dmpDictManager
    // Without a search manager the custom dictionaries are skipped, but the media_index provider,
    // proxies and analyzer below are still set up.
    if (dmpProxy.searchManager == null) {
      LogUtil.w("DmpProxy", "[initConfig] failed! SearchManager is null.")
    } else {
      val builder = LocalAnalyzerConfigure.Builder()
      val provider = ConfigManager.INSTANCE.getConfigProvider()
      // Loads the stop word, sensitive and label dictionaries from the directories in the config
      // provider.
      dmpProxy.initCustomDict(builder, provider.stopWordDictDir, "stop_words")
      dmpProxy.initCustomDict(builder, provider.sensitiveDictDir, "sensitive")
      dmpProxy.initCustomDict(builder, provider.customLabelDictDir, "label")
      builder.setCutAll(false).setAsTermDictUseNerDict(true).setFilterStopWord(false).setCutAll(false).build()
      // An unavailable remote service is only logged; setup goes on.
      if (!dmpProxy.isRemoteServiceAvailable()) {
        LogUtil.w("DmpProxy", "[initConfig] Remote service is not available.")
      }
    }
    dmpProxy.newIndexProvider("media_index")
    dmpProxy.getIndexProxy("media_index")
    dmpProxy.getSearchProxy("media_index")
    dmpProxy.getAnalyzer()
    // Restores the sync ratio saved under sp_current_sync_ratio in the ANDES_SEARCH_KIT
    // preferences, or 0.0 if none was saved.
    dmpProxy.setSyncRatio(
      PreferenceUtil.getPreferences(AppContextHolder.getContext(), "ANDES_SEARCH_KIT")
        .getFloat("sp_current_sync_ratio", 0.0f)
    )
  }

  /**
   * Like setDmpRetrieval, this takes the sqlite ability held at call time.
   */
  fun setMultiModalRetrieval(multiModal: IMultiModalAbility) {
    val startTime = System.currentTimeMillis()
    val proxy = searchComponent.pipelineMonitor
    proxy.sqliteAbility = searchComponent.abilityHolder.sqliteAbility
    proxy.multiModalAbility = multiModal
    // The listeners are attached before start() so that events from starting reach the proxy.
    multiModal.setStateChangeListener(proxy.stateListener)
    multiModal.setErrorListener(proxy.errorListener)
    multiModal.start()
    LogUtil.d(TAG, "[setMultiModalRetrieval] " + LogUtil.getTimeInfo(startTime))
  }

  /**
   * A null argument clears the holder, the field info map and the registry entry together.
   */
  fun setSqliteRetrieval(sqliteRetrieval: ISqliteAbility?) {
    val startTime = System.currentTimeMillis()
    searchComponent.abilityHolder.sqliteAbility = sqliteRetrieval
    FieldInfoUtil.fieldInfoMap = sqliteRetrieval?.fieldInfoMap
    // Registers the ability under ISqliteAbility so other components can look it up through
    // ServiceRegistry.
    ServiceRegistry.defaultInstance.serviceMap.put(ISqliteAbility::class.java as Class<Any>, sqliteRetrieval)
    LogUtil.d(TAG, "[setSqliteRetrieval] " + LogUtil.getTimeInfo(startTime))
  }

  /**
   * Writes the flag directly; smartSqlSearchByEntityType uses it to turn DMP off for a single
   * search.
   */
  fun setTemporaryDmpEnable(dmpEnable: Boolean) {
    searchComponent.dmpProxy.dmpEnable = dmpEnable
  }

  /**
   * JvmOverloads adds a Java overload without searchType, whose default of -1 maps to a mask of
   * -1. The enabled check comes before the init check.
   */
  @JvmOverloads
  fun smartSearch(query: String?, searchType: Int = -1): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearch] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearch] Please init kit first!!!")
      return null
    }
    LogUtil.d("AndesSearchProvider", "[smartSearchWithCursor] query: " + query + ", searchType: " + searchType)
    // Maps the public search type to the entity type mask of the search component.
    val entityType = when (searchType) {
      // For example searchType 2 maps to 144, the mask that smartSearchByPersonId passes, and 4
      // maps to 240. A value not listed, such as 64, falls through to -1.
      1 -> 65536
      2 -> 144
      4 -> 240
      8 -> 4096
      16 -> 15
      32 -> 3840
      128 -> 12288
      256 -> 16384
      512 -> 20480
      1024 -> 160
      2048 -> 196608
      4096 -> 262144
      8192 -> 458752
      16384 -> 131072
      32768 -> 786432
      131072 -> 983040
      else -> -1
    }
    return searchComponent.smartSearchByEntityType(query, entityType, null)
  }

  /**
   * TextUtils.isEmpty treats null and "" alike. Either one searches with mask 240 and no id; any
   * other bucketId searches with mask 16 and that id.
   */
  @Deprecated("1.0.0")
  fun smartSearchByBucketId(query: String?, bucketId: String?): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearchByBucketId] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByBucketId] Please init kit first!!!")
      return null
    }
    return if (TextUtils.isEmpty(bucketId)) {
      searchComponent.smartSearchByEntityType(
        query,
        240,
        null
      )
    } else {
      searchComponent.smartSearchByEntityType(
        query,
        16,
        bucketId
      )
    }
  }

  /**
   * searchType goes straight through as the entity type mask, without the table in smartSearch.
   */
  fun smartSearchByEntityType(query: String?, searchType: Int): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearch] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByBucketId] Please init kit first!!!")
      return null
    }
    return searchComponent.smartSearchByEntityType(query, searchType, null)
  }

  /**
   * Same checks as the other variants, with the entity id passed through unchanged.
   */
  fun smartSearchByEntityType(query: String?, searchType: Int, entityId: String?): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearchByEntityType] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByEntityType] Please init kit first!!!")
      return null
    }
    return searchComponent.smartSearchByEntityType(query, searchType, entityId)
  }

  /**
   * Mask 4096 is also what smartSearch maps searchType 8 to.
   */
  @Deprecated("1.0.0")
  fun smartSearchByLabelId(query: String?, labelId: String?): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearchByLabelId] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByLabelId] Please init kit first!!!")
      return null
    }
    return searchComponent.smartSearchByEntityType(
      query,
      4096,
      labelId
    )
  }

  /**
   * Mask 160 is also what smartSearch maps searchType 1024 to.
   */
  @Deprecated("1.0.0")
  fun smartSearchByMemoryId(query: String?, memoryId: String?): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearchByMemoryId] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByMemoryId] Please init kit first!!!")
      return null
    }
    return searchComponent.smartSearchByEntityType(
      query,
      160,
      memoryId
    )
  }

  /**
   * Mask 144 is also what smartSearch maps searchType 2 to.
   */
  @Deprecated("1.0.0")
  fun smartSearchByPersonId(query: String?, personId: String?): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearchByPersonId] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByPersonId] Please init kit first!!!")
      return null
    }
    return searchComponent.smartSearchByEntityType(
      query,
      144,
      personId
    )
  }

  fun smartSqlSearchByEntityType(query: String?, searchType: Int): Cursor? {
    if (!ConfigManager.INSTANCE.getConfigProvider().isAndesSearchEnabled()) {
      LogUtil.w(TAG, "[smartSearch] smartSearchEnabled == false")
      return null
    }
    if (!isInit()) {
      LogUtil.w(TAG, "[smartSearchByBucketId] Please init kit first!!!")
      return null
    }
    // DMP is turned off only for this search and is restored to its previous value afterwards.
    val previousDmpEnable = searchComponent.dmpProxy.dmpEnable
    setTemporaryDmpEnable(false)
    try {
      // The finally block puts back the previous flag even when the search throws.
      return searchComponent.smartSearchByEntityType(query, searchType, null)
    } finally {
      setTemporaryDmpEnable(previousDmpEnable)
    }
  }

  @Synchronized
  fun init(context: Context?, listener: SearchStateCallback?) {
    // The kit is marked initialized only after the body has completed, so only a completed init
    // blocks later calls. Later calls get onError and return.
    if (initialized.get()) {
      listener?.onError("[init] repeated init.");
      LogUtil.w(TAG, "[init] repeated init.")
      return
    }
    // A null context keeps whatever context setContext stored earlier.
    context?.let {
      synchronized(AppContextHolder::class.java) {
        AppContextHolder.context = it.applicationContext
        AppContextHolder.context.packageName
      }
    }
    val startTime = System.currentTimeMillis()

    val receiverStartTime = System.currentTimeMillis()
    // Both repositories are built from AppContextHolder's context, so a context must have been
    // stored by now.
    searchComponent.databaseRepository = MediaDataRepository(AppContextHolder.getContext())
    val privateRepository = AndesPrivateRepository(AppContextHolder.getContext())
    val keywordCacheObserver = KeywordCacheObserver(privateRepository)
    searchComponent.keywordCacheObserver = keywordCacheObserver
    searchComponent.abilityHolder.keywordCacheObserver = keywordCacheObserver
    // notifyConfigChanged later reads the config listener through mediaDataHub and casts it to
    // MultiModalEngineProxy.
    val dataChangeReceiver = searchComponent.defaultSource
    dataChangeReceiver.keywordCacheObserver = keywordCacheObserver
    dataChangeReceiver.configListener = searchComponent.pipelineMonitor
    LogUtil.i("AndesSearchProvider", "[initDataChangeReceiver] " + LogUtil.getTimeInfo(receiverStartTime))

    val componentStartTime = System.currentTimeMillis()
    // The keyword cache observer is assigned above because QueryAnalyzer and MultiRecallComponent
    // receive it here.
    searchComponent.queryParser = QueryParser(searchComponent.dmpProxy)
    searchComponent.queryAnalyzer = QueryAnalyzer(searchComponent.keywordCacheObserver)
    searchComponent.multiRecallComponent = MultiRecallComponent(
      searchComponent.pipelineMonitor,
      searchComponent.dmpProxy,
      searchComponent.abilityHolder,
      searchComponent.keywordCacheObserver
    )
    LogUtil.i("AndesSearchProvider", "[initSearchComponent] " + LogUtil.getTimeInfo(componentStartTime))

    val dictStartTime = System.currentTimeMillis()
    // A null or empty directory falls back to <data dir>/dmp/correction.
    var correctionDictDir = ConfigManager.INSTANCE.getConfigProvider().correctionDictDir
    if (correctionDictDir == null || correctionDictDir.isEmpty()) {
      val separator = File.separator
      correctionDictDir = Environment.getDataDirectory().path + separator + "dmp" + separator + "correction"
      LogUtil.d("AndesDictUtil", "[loadCorrectionDict] dictDir is empty, try default dictDir.")
    }
    LogUtil.d("AndesDictUtil", "[loadCorrectionDict] dictDir: " + correctionDictDir)
    // listFiles returns null when the path is not a readable directory, and that case is logged as
    // no files.
    val files = File(correctionDictDir).listFiles()
    if (files != null && files.isNotEmpty()) {
      for (file in files) {
        if (!file.isFile) {
          continue
        }
        // Files without an extension have no mime type and are skipped.
        val extension = file.name.substringAfterLast('.', "")
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        if (mimeType == null || !mimeType.contains("text")) {
          continue
        }
        val path = file.path
        // Every file writes into the same shared map, so a key repeated in a later file replaces
        // the earlier value.
        val dictMap = EntityDictLoader.labelMap
        var loaded = false
        if (!File(path).exists()) {
          LogUtil.w("AndesDictUtil", "[loadDictToMap] failed: file is not exists!")
        } else {
          try {
            BufferedReader(InputStreamReader(Files.newInputStream(Paths.get(path)))).use { reader ->
              while (true) {
                val line = reader.readLine() ?: break
                // Each line holds a tab separated pair of words.
                val parts = line.trim().split("\t")
                if (parts.size != 2) {
                  continue
                }
                dictMap[parts[0].lowercase(Locale.getDefault())] = parts[1]
              }
              LogUtil.d("AndesDictUtil", "[loadDictToMap] success, filePath: " + path)
            }
            // Set only if the whole file was read; lines read before an IOException stay in the
            // map.
            loaded = true
          } catch (e: IOException) {
            LogUtil.w("AndesDictUtil", "[loadDictToMap] failed: ", e)
          }
        }
        if (loaded) {
          // Turns true once any file loads and is never reset here.
          EntityDictLoader.loaded = true
          LogUtil.d("AndesDictUtil", "[loadCorrectionDict] loaded success dictFile: " + path)
        }
      }
    } else {
      LogUtil.d("AndesDictUtil", "[loadCorrectionDict] dictFiles is empty. ")
    }
    LogUtil.i("AndesSearchProvider", "[initDmpDict] " + LogUtil.getTimeInfo(dictStartTime))

    LogUtil.d(TAG, "[initKit] success, " + LogUtil.getTimeInfo(startTime))
    // Success is reported even when no dictionary file was loaded.
    SearchReporter.getInstance().reportSearch(
      InitStep.INSTANCE,
      StepStatusSuccess.INSTANCE,
      StatusInnerNone.INSTANCE,
      LogUtil.getTime(startTime),
      "[initKit] success."
    )
    // Set before the callback runs, so a listener that calls isInit() sees true.
    initialized.set(true)
    listener?.onStateChanged();
    LogUtil.i(TAG, "[init] success.")
  }

  // The kit is one object (Java sees it as AndesPhotosKit.INSTANCE), created on first use.
  private const val TAG = "AndesPhotosKit"
}
