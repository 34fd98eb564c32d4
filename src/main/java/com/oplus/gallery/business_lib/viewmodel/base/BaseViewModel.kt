/*
 * Base for gallery view models that binds a coroutine scope, a priority scheduling session and a
 * lazily made single-thread reload dispatcher to one model's lifetime. Lifecycle callbacks record
 * the last event and move the session to the front on resume and to the back on pause; onCleared
 * tears all three down. Id loads are submitted as jobs to the session. When a config flag allows
 * it, window layout updates are collected in the scope and published through LiveData as
 * FoldStatusDiff values.
 */
package com.oplus.gallery.business_lib.viewmodel.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Process
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.window.layout.FoldingFeature
import androidx.window.layout.WindowInfoTracker
import androidx.window.layout.WindowLayoutInfo
import com.oplus.aiunit.vision.FutureDoneDispatcher
import com.oplus.aiunit.vision.LabelGalleryIdJob
import com.oplus.aiunit.vision.MultiTaskJob
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.thread.PriorityThreadFactory
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.app.ViewModelScope
import com.oplus.gallery.standard_lib.scheduler.DefaultScheduler
import com.oplus.gallery.standard_lib.scheduler.session.PrioritySession
import java.io.Closeable
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

abstract class BaseViewModel(application: Application) : AndroidViewModel(application),
    LifecycleObserver, CoroutineScope {
    /**
     * Coroutines launched through this class, including the fold collection, run in this scope's
     * context, so cancelling it in onCleared stops them.
     */
    private val viewModelScope = ViewModelScope()
    override val coroutineContext: CoroutineContext
        get() = viewModelScope.coroutineContext

    val context: Context = application
    val clazzSimpleName: String by lazy { javaClass.simpleName }
    /**
     * Holds the last lifecycle callback received and stays ON_ANY until the first one, so
     * isResumed is false before ON_RESUME and again after ON_PAUSE.
     */
    var lifeEvent: Lifecycle.Event = Lifecycle.Event.ON_ANY
        private set
    val session: PrioritySession = DefaultScheduler.scheduler.createPrioritySession()
    /**
     * Public and mutable so FoldingFeatureCollector can write it; foldStatusDiff exposes the same
     * object as read-only LiveData.
     */
    val foldStatusDiffLiveData = MutableLiveData<FoldStatusDiff>()
    private var foldingFeatureJob: Job? = null
    val foldStatusDiff: LiveData<FoldStatusDiff>
        get() = foldStatusDiffLiveData

    /**
     * The config value is read once, on first use, and cached for the model's lifetime.
     */
    private val foldRemapDisplayEnabled =
        lazy { ConfigAbilityWrapper.getBoolean("is_fold_remap_display_enabled") }

    fun isFoldRemapDisplayEnabled(): Boolean {
        return foldRemapDisplayEnabled.value
    }


    /**
     * Each model instance gets its own dispatcher backed by one background-priority thread, so its
     * tasks run one at a time in submit order; a subclass FooViewModel passes the name
     * ReloadTask-FooViewModel.
     */
    val Dispatchers.ReloadTask: ExecutorCoroutineDispatcher by lazy {
        Executors.newSingleThreadExecutor(
            PriorityThreadFactory(
                "${RELOAD_COROUTINE_NAME}-$clazzSimpleName",
                Process.THREAD_PRIORITY_BACKGROUND
            )
        ).asCoroutineDispatcher()
    }

    val internalNeedExit = MutableLiveData(false)
    val needExit: LiveData<Boolean> = internalNeedExit

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    open fun onCreate() {
        lifeEvent = Lifecycle.Event.ON_CREATE
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    open fun onResume() {
        lifeEvent = Lifecycle.Event.ON_RESUME
        // Moves the session to the front while resumed; onPause moves it back.
        session.bringToFront()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    open fun onStart() {
        lifeEvent = Lifecycle.Event.ON_START
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    open fun onPause() {
        lifeEvent = Lifecycle.Event.ON_PAUSE
        session.bringToBack()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    open fun onStop() {
        lifeEvent = Lifecycle.Event.ON_STOP
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    open fun onDestroy() {
        lifeEvent = Lifecycle.Event.ON_DESTROY
    }

    fun isPositiveOrderFromSetting(): Boolean =
        ApiDmManager.getSettingDM().isPositiveOrder()

    fun isResumed() = lifeEvent == Lifecycle.Event.ON_RESUME

    public override fun onCleared() {
        // Ends the session, then cancels this scope's coroutines, which stops any fold collection,
        // then closes the reload dispatcher.
        session.terminal()
        cancel()
        (Dispatchers.ReloadTask as? Closeable)?.close()
    }

    fun loadLocationGalleryIdList(
        context: Context,
        names: List<String>,
        onLoadedActionInMain: (String) -> Unit,
    ) {
        // All names go into one job on the session; FutureDoneDispatcher receives this scope and
        // the callback that takes the String result.
        val job = MultiTaskJob(names, context, 2)
        session.submit(job, FutureDoneDispatcher(this, onLoadedActionInMain, 3))
    }

    fun loadLabelGalleryIdList(
        context: Context,
        name: String,
        labelTypeCode: Int,
        onLoadedActionInMain: (String) -> Unit,
    ) {
        // Same submission path as the location load, with a single name plus its label type code.
        val job = LabelGalleryIdJob(context, name, labelTypeCode)
        session.submit(job, FutureDoneDispatcher(this, onLoadedActionInMain, 3))
    }

    fun observeFoldingFeatureFlow(activity: Activity) {
        // 判断当前设置是否启用了折叠屏 remap display 能力，若未启用，则直接忽略。
        if (!isFoldRemapDisplayEnabled()) {
            GLog.d(TAG, msgBlock = { "[observeFoldingFeatureFlow] ignore, for remap display disabled." })
            return
        }

        // The collection is tied to this scope, so it stops when the model is cleared or when a
        // later call replaces it.
        foldingFeatureJob?.cancel()
        // Each WindowLayoutInfo emitted for the activity goes to FoldingFeatureCollector, which
        // updates foldStatusDiffLiveData.
        foldingFeatureJob = launch(Dispatchers.UI) {
            WindowInfoTracker.getOrCreate(activity)
                .windowLayoutInfo(activity)
                .collect(FoldingFeatureCollector(this@BaseViewModel))
        }
    }

    fun setNeedExit(isNeedExit: Boolean) {
        // postValue lets this be called from any thread; observers see the value asynchronously,
        // and only the latest of several quick posts may be delivered.
        internalNeedExit.postValue(isNeedExit)
    }

    /**
     * A missing folding feature is treated as fully folded.
     */
    fun isFullyFold(feature: FoldingFeature?): Boolean {
        return feature == null
    }

    companion object {
        const val TAG = "BaseViewModel"
        const val RELOAD_COROUTINE_NAME = "ReloadTask"
    }

    /**
     * The folding status.
     */
    enum class FoldStatus {
        /**
         * NOT_SUPPORTED is never produced by FoldingFeatureCollector, which yields only OPENED or
         * CLOSED.
         */
        NOT_SUPPORTED, OPENED, CLOSED;

        /**
         * Check if the fold status is [CLOSED].
         *
         * @return true if the fold status is [CLOSED], false otherwise.
         */
        fun isClosed(): Boolean {
            return this == CLOSED
        }
    }

    /**
     * Difference between the previous and the new folding status.
     *
     * @param oldFoldStatus The old folding status.
     * @param newFoldStatus The new folding status.
     * @property isChanged Whether the folding status changed.
     */
    data class FoldStatusDiff(
        val oldFoldStatus: FoldStatus?,
        val newFoldStatus: FoldStatus,
    ) {
        // Determine if the status has been changed.
        val isChanged = oldFoldStatus != newFoldStatus
    }

    private class FoldingFeatureCollector(private val model: BaseViewModel) : FlowCollector<WindowLayoutInfo> {
        override suspend fun emit(value: WindowLayoutInfo) {
            // Only the first FoldingFeature among the display features is considered; with none,
            // the value is null and isFullyFold reports CLOSED.
            val foldingFeature: FoldingFeature? =
                value.displayFeatures.filterIsInstance<FoldingFeature>().firstOrNull()

            // Determine whether the current folding status is folded or unfolded.
            val newFoldStatus = if (model.isFullyFold(foldingFeature)) FoldStatus.CLOSED else FoldStatus.OPENED

            GLog.d(TAG, msgBlock = { "onFoldingFeaturesEvent: [$foldingFeature, $newFoldStatus]" })

            // Publish the new status diff to the LiveData.
            val currentFoldStatus = model.foldStatusDiff.value?.newFoldStatus
            // For example, a first update finds no previous value, so the diff is (null, OPENED)
            // with isChanged true; a later CLOSED gives (OPENED, CLOSED); a repeated CLOSED gives
            // (CLOSED, CLOSED) with isChanged false but is still published.
            val newFoldStatusDiff = FoldStatusDiff(currentFoldStatus, newFoldStatus)
            model.foldStatusDiffLiveData.setOrPostValue(newFoldStatusDiff)
        }
    }
}
