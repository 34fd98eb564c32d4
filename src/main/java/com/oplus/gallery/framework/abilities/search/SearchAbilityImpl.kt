/*
 * Sets up and serves the gallery search: the caches, the search implementation and the query
 * dispatcher are built lazily on first use, and their data is prepared once by initData. initData
 * is started by startup tasks that init() hooks to activity launch and CPU idle, or by the first
 * executeQuery. It registers a content observer and a region receiver and queues festival and
 * label-dictionary loading on a worker session. The dispatcher gets the dictionary load future.
 * release clears caches and sets released, so a later initData skips both registrations.
 * updateConfig refreshes locale-dependent data on IO once init has started.
 */
package com.oplus.gallery.framework.abilities.search

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.database.Cursor
import android.net.Uri

import com.oplus.aiunit.vision.ActivityLaunchDispatcher
import com.oplus.aiunit.vision.CpuIdleTaskDispatcher
import com.oplus.aiunit.vision.FestivalDataLoader
import com.oplus.aiunit.vision.LoadLabelDictionaryTask
import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.business_lib.model.data.base.utils.SearchCommonUtils
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil
import com.oplus.gallery.business_lib.model.data.festival.FestivalSelector
import com.oplus.gallery.business_lib.model.data.label.LabelDictionary
import com.oplus.gallery.business_lib.model.data.label.LabelSearchEngine
import com.oplus.gallery.business_lib.model.data.label.LabelSelector
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils
import com.oplus.gallery.framework.abilities.config.IConfigSetterAbility
import com.oplus.gallery.framework.abilities.search.cache.KeywordCacheManager
import com.oplus.gallery.framework.abilities.search.cache.RecommendCacheManager
import com.oplus.gallery.framework.abilities.search.cache.SearchContentObserver
import com.oplus.gallery.framework.abilities.search.cvgraph.LabelGraphSearchAbility
import com.oplus.gallery.framework.abilities.search.datetime.ChineseDateTime
import com.oplus.gallery.framework.abilities.search.datetime.ForeignDateTime
import com.oplus.gallery.framework.abilities.search.entry.KeywordString
import com.oplus.gallery.framework.abilities.search.isolate.ISearch
import com.oplus.gallery.framework.abilities.search.isolate.SearchImpl
import com.oplus.gallery.framework.abilities.search.multimodal.IMultiModalAbility
import com.oplus.gallery.framework.abilities.search.permission.AccessPackageManager
import com.oplus.gallery.framework.abilities.search.query.QueryDispatcher
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.scheduler.PriorityScheduler
import com.oplus.gallery.standard_lib.scheduler.session.WorkerSession
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import java.util.concurrent.Future

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The lazy members below share one GeoCacheService and the two selectors, so the caches, the
 * dispatcher and the region receiver all work on the same festival and label state.
 */
class SearchAbilityImpl(internal var context: Context) : AbsAppAbility(), ISearchAbility {
    internal val labelSelector = LabelSelector()
    internal val festivalSelector = FestivalSelector()

    private val geoCacheService by lazy { GeoCacheService(context) }
    private val keywordCacheManager by lazy {
        KeywordCacheManager(context, geoCacheService, festivalSelector)
    }
    private val recommendCacheManager by lazy {
        RecommendCacheManager(ContextGetter.context, geoCacheService, labelSelector)
    }
    /**
     * The property's default JVM getter would be named getContentObserver and clash with the
     * private function of that name, so the getter is renamed.
     */
    @get:JvmName("contentObserverValue")
    private val contentObserver by lazy {
        SearchContentObserver(keywordCacheManager, recommendCacheManager)
    }
    private val searchImpl by lazy {
        SearchImpl(context, festivalSelector, keywordCacheManager)
    }
    /**
     * First touched in executeQuery after initData(0) has returned, so the search implementation
     * it receives has already been initialised.
     */
    private val queryDispatcher by lazy {
        QueryDispatcher(
            keywordCacheManager,
            recommendCacheManager,
            geoCacheService,
            labelSelector,
            festivalSelector,
            getSearch()
        )
    }

    /**
     * Volatile because updateConfig reads it without the lock. It turns false as soon as initData
     * starts, not when initData finishes.
     */
    @Volatile
    private var initPending = true
    private val lock = Any()
    private val workerSession: WorkerSession by lazy {
        PriorityScheduler().createDeferredSession(
            2,
            "search"
        )
    }

    /**
     * The filter also carries ACTION_LOCALE_CHANGED, but only the region action does any work
     * here; other actions fall through.
     */
    private val localeChangeBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action
            if (AppBrandConstants.Action.ACTION_REGION_CHANGED == action) {
                GTrace.traceBegin("suggestionProvider.localeChangeBroadcastReceiver")
                val startTime = System.currentTimeMillis()
                // Festivals are destroyed before the country set is added, so the old region's
                // festivals do not remain. The reject labels are read only after addCountryLabel
                // has refreshed them.
                festivalSelector.destroyFestivals()
                festivalSelector.addCountryFestivals()
                labelSelector.addCountryLabel()
                LabelDictionary.addRejectLabels(labelSelector.rejectLabels)
                GLog.d(TAG, "[localeChangeBroadcastReceiver] costTime:${GLog.getTime(startTime)}")
                GTrace.traceEnd()
            }
        }
    }

    /**
     * Read by initData and written by release on other threads, so it is volatile.
     */
    @Volatile
    private var released = false
    /**
     * Read and written only while holding the receiver's monitor, so release unregisters only a
     * receiver that initData actually registered.
     */
    private var receiverRegistered = false
    /**
     * Stays null until scheduleBackgroundTasks runs. The dispatcher receives it as is.
     */
    private var loadFuture: Future<Boolean>? = null

    private fun getSearch(): ISearch = searchImpl

    override fun addAccessPackage(packageName: String) {
        AccessPackageManager.addAccessPackage(packageName)
    }

    private fun getContentObserver(): SearchContentObserver = contentObserver

    /**
     * Runs its body at most once. The lock is held for the whole sleep, so an executeQuery that
     * calls initData(0) while a delayed task sleeps blocks until that task has finished. After
     * that it returns at once.
     */
    fun initData(delayMillis: Long) {
        synchronized(lock) {
            if (!initPending) {
                GLog.w(TAG, "initData, data is initialized, return")
                return
            }
            // Cleared before any work, so callers that are waiting return immediately even if a
            // later step throws.
            initPending = false

            // If the sleep is interrupted, the error is logged and initialisation goes on without
            // the rest of the delay.
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis)
                } catch (e: InterruptedException) {
                    GLog.e(TAG, "[initData] ", e)
                }
            }

            GTrace.traceBegin(TAG + "-" + delayMillis + ".init")
            getSearch().init()
            SearchCommonUtils.initSearchFeature()
            KeywordString.reload()

            if (!released) {
                getContentObserver().register(context.contentResolver)
            }

            // The change notice is posted asynchronously on IO and does not wait.
            notifyDataDirty(SearchSuggestionProviderUtil.BACKGROUND_COLLECT_URI)
            scheduleBackgroundTasks()

            val filter = IntentFilter().apply {
                addAction(AppBrandConstants.Action.ACTION_REGION_CHANGED)
                addAction(Intent.ACTION_LOCALE_CHANGED)
            }
            // Shares the monitor with release, so registration here and the released
            // check-and-unregister there cannot interleave.
            synchronized(localeChangeBroadcastReceiver) {
                // After release() the receiver is not registered again.
                if (!released) {
                    BroadcastDispatcher.registerExportedReceiver(context, localeChangeBroadcastReceiver, filter)
                    receiverRegistered = true
                }
            }

            GTrace.traceEnd()
        }
    }

    override fun close() {
        ISearchAbility.DefaultImpls.close(this)
    }

    /**
     * Null at first, so the first reloadLabelDictionaryIfNeed always loads the dictionary.
     */
    private var lastLocale: String? = null

    /**
     * Reloads only when the locale's string form differs from the last one loaded. For example,
     * two calls both under en_US load once.
     */
    private fun reloadLabelDictionaryIfNeed() {
        val currentLocale = LocaleUtils.getLocale(context).toString()
        if (currentLocale != lastLocale) {
            lastLocale = currentLocale
            LabelSearchEngine.getInstance().loadDictionary(context, true)
        }
    }

    private fun scheduleBackgroundTasks() {
        geoCacheService.scheduleJob()
        workerSession.submit(FestivalDataLoader(this))
        // Only the dictionary task's future is kept. The festival task's future is dropped.
        loadFuture = workerSession.submit(LoadLabelDictionaryTask(this))
    }

    /**
     * Makes sure initialisation has happened, or waits for a run in progress, before dispatching.
     */
    override fun executeQuery(queryRequest: QueryRequest): Cursor? {
        initData(0)
        return queryDispatcher.dispatch(queryRequest, loadFuture)
    }

    override fun fullSyncDataToDmp() {
        getSearch().syncAllMediaDataToDmp()
    }

    override val domainInstance: AutoCloseable get() = this

    override fun init() {
        GStartup.doOnLaunchActivityCreated(ActivityLaunchDispatcher(this, 2))
        GStartup.doOnCPUIdle(CpuIdleTaskDispatcher(this, 2))
    }

    /**
     * Fire-and-forget on IO: the caller returns before observers are notified.
     */
    override fun notifyDataDirty(uri: Uri) {
        AppScope.launch(Dispatchers.IO) {
            context.contentResolver.notifyChange(uri, null)
        }
    }

    /**
     * The abilities are stored in the companion, so every instance sees the references set by the
     * last onLoad.
     */
    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "[onLoad]")
        }
        configAbility = abilityBus.requireAbility(IConfigSetterAbility::class.java)
        multiModalAbility = abilityBus.requireAbility(IMultiModalAbility::class.java)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        if (GProperty.DEBUG_SEARCH) {
            GLog.d(TAG, "[onUnload]")
        }
        configAbility?.close()
        configAbility = null
        multiModalAbility?.close()
        multiModalAbility = null
    }

    /**
     * Caches are cleared first. Unregistering and setting released happen under the receiver
     * monitor so that a concurrent initData cannot register afterwards.
     */
    override fun release() {
        festivalSelector.destroyFestivals()
        recommendCacheManager.clearCache()
        keywordCacheManager.clearCache()

        synchronized(localeChangeBroadcastReceiver) {
            // Checked by initData, which then skips registering the receiver and the content observer.
            released = true
            if (receiverRegistered) {
                BroadcastDispatcher.unregisterReceiver(context, localeChangeBroadcastReceiver)
            }
        }

        // Unregistered even if initData never registered it.
        getContentObserver().unregister(context.contentResolver)
        LabelGraphSearchAbility.closeCVGraph()
        AccessPackageManager.clearAccessPackages()
        getSearch().release()
    }

    override fun removeAccessPackage(index: Int): String = AccessPackageManager.removeAccessPackage(index)

    /**
     * Returns early if initData has not started, so a configuration change during cold launch is
     * dropped here.
     */
    override fun updateConfig(newConfig: Configuration) {
        if (initPending) {
            GLog.w(TAG, "updateConfig, skip in cold launch")
            return
        }
        AppScope.launch(Dispatchers.IO) {
            getSearch().init()
            // Only when the geo cache reports a locale change are location keywords, geocoding
            // jobs and the date dictionaries rebuilt. Recommend location cache and keywords are
            // refreshed in every case.
            if (geoCacheService.isCurrentLocaleDirty) {
                geoCacheService.cleanDBLocaleDirty()
                keywordCacheManager.clearLocationCache()
                getContentObserver().setChangedImmediately(SearchSuggestionProviderUtil.LOCALE_CHANGE_RECOMMEND_UPDATING_URI)
                geoCacheService.scheduleJob()
                ForeignDateTime.updateDicRelArrays(context)
                ChineseDateTime.updateDicRelArrays(context)
            }
            recommendCacheManager.clearLocationCache()
            KeywordString.reload()
            // Waits one second after the other refreshes before checking whether the label
            // dictionary needs reloading.
            delay(1000L)
            reloadLabelDictionaryIfNeed()
        }
    }

    /**
     * Startup task that sets up the search data (initData) after the given delay; queued by the
     * launch and CPU-idle listeners that init() registers.
     */
    class GStartupTask(
        search: SearchAbilityImpl,
        delayMillis: Long,
        threadPriority: com.oplus.gallery.foundation.gstartup.task.ThreadPriority,
        executePriority: com.oplus.gallery.foundation.gstartup.task.ExecutePriority,
    ) : com.oplus.gallery.foundation.gstartup.task.Task(
        "SearchAbilityImpl.initData",
        threadPriority,
        executePriority,
        action = { search.initData(delayMillis) }
    )

    /**
     * State shared by all instances: the log tag and the abilities held between onLoad and
     * onUnload.
     */
    companion object {
        internal const val TAG = "Search.SearchAbilityImpl"

        internal var configAbility: IConfigSetterAbility? = null
        internal var multiModalAbility: IMultiModalAbility? = null
    }
}
