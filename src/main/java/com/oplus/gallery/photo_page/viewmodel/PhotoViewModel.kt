/*
 * Page-level view model of the photo page that builds every section view model and hands them
 * shared resources: one single-thread coroutine scope, one position-to-MediaItem getter and the
 * session. Typed accessors fetch sections from sectionViewModels by the same class keys the
 * registration map uses. The page lifecycle is attached to the section set as an observer.
 * Background tasks are activated on start, frozen on stop and released on clear, and onCleared
 * notifies the sections before the shared scope and its thread are shut down. notifySlotRotated
 * snaps a gesture angle to a multiple of 90 and dispatches a rotate action for that slot.
 */
package com.oplus.gallery.photo_page.viewmodel

import android.app.Application

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope

import com.oplus.aiunit.vision.PhotoItemMediaLookup
import com.oplus.gallery.basebiz.task.PriorityTaskManager
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.menuoperation.MenuActionGetter
import com.oplus.gallery.business_lib.menuoperation.MenuOperationManager
import com.oplus.gallery.business_lib.menuoperation.track.TrackCallerEntry
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.viewmodel.base.BaseViewModel
import com.oplus.gallery.foundation.arch.sectionpage.IPageViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModel
import com.oplus.gallery.foundation.arch.sectionpage.ISectionViewModelSet
import com.oplus.gallery.foundation.arch.sectionpage.SectionViewModelSetManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photo_page.task.PhotoBgTask
import com.oplus.gallery.photo_page.task.PhotoBgTaskDispatcher
import com.oplus.gallery.photo_page.viewmodel.brighten.PhotoBrightenViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoCloudSyncViewModel
import com.oplus.gallery.photo_page.viewmodel.cloudsync.PhotoOnlinePlayerViewModel
import com.oplus.gallery.photo_page.viewmodel.contentloading.PhotoContentLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoDataLoadingViewModel
import com.oplus.gallery.photo_page.viewmodel.details.PhotoDetailsViewModel
import com.oplus.gallery.photo_page.viewmodel.funcRecommend.PhotoFuncViewModel
import com.oplus.gallery.photo_page.viewmodel.inputarguments.PhotoInputArgumentsViewModel
import com.oplus.gallery.photo_page.viewmodel.liftandshift.PhotoLnSViewModel
import com.oplus.gallery.photo_page.viewmodel.menucontrol.PhotoMenuControlViewModel
import com.oplus.gallery.photo_page.viewmodel.olive.PhotoOliveViewModel
import com.oplus.gallery.photo_page.viewmodel.outputmanager.PhotoOutputChannelsViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoContinuationPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PhotoPlaybackViewModel
import com.oplus.gallery.photo_page.viewmodel.preview.PhotoPreviewViewModel
import com.oplus.gallery.photo_page.viewmodel.reactivefold.PhotoReactiveFoldViewModel
import com.oplus.gallery.photo_page.viewmodel.sharedmedia.PhotoSharedMediaViewModel
import com.oplus.gallery.photo_page.viewmodel.supertext.PhotoSuperTextViewModel
import com.oplus.gallery.photo_page.viewmodel.track.PhotoTrackViewModel
import com.oplus.gallery.photo_page.viewmodel.widgetmanagement.PhotoWidgetManagementViewModel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.plus

import java.util.concurrent.Executors

/**
 * 大图页面的ViewModel
 */
class PhotoViewModel constructor(
    override val viewModelApplication: Application,
) : BaseViewModel(viewModelApplication), IPageViewModel {
    /**
     * Assigning a new lifecycle moves the section set's observer from the old lifecycle to the new
     * one; assigning null detaches it without attaching it anywhere.
     */
    override var pageLifecycle: Lifecycle? = null
        set(value) {
            // Reassigning the same lifecycle returns early, so the observer is not removed and
            // added again.
            if (field == value) return
            field?.removeObserver(sectionViewModels)
            field = value
            field?.addObserver(sectionViewModels)
        }

    /**
     * Created on first access rather than during construction; both the pageLifecycle setter and
     * onCleared touch it, so either one can be what creates it.
     */
    override val sectionViewModels: ISectionViewModelSet by lazy { SectionViewModelSetManager(pageViewModel = this) }

    /**
     * Backed by one thread, so coroutines dispatched through coroutineScope never run in parallel
     * with each other. It must be closed, which onCleared does; otherwise the thread outlives the
     * view model.
     */
    private val workDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()

    /**
     * 执行协程的scope, 具有独立的scheduler
     */
    private val coroutineScope: CoroutineScope =
        viewModelScope + workDispatcher

    /**
     * One getter instance shared by notifySlotRotated and every section that receives
     * mediaItemGetter. A null result means the position has no item, which notifySlotRotated
     * treats as nothing to rotate.
     */
    private val mediaItemGetter: (position: Int) -> MediaItem? = PhotoMediaItemGetter(this)

    /**
     * 页面背景任务调度管理, 由 PhotoBgTask 任务组成
     */
    internal val bgTaskManager = PriorityTaskManager<PhotoBgTask<*>>()

    /**
     * 页面背景任务调度器, 从 bgTaskManager 读取任务执行
     */
    private val bgTaskDispatcher = PhotoBgTaskDispatcher(bgTaskManager, session)

    /**
     * Runs after the property initializers above, in declaration order, so bgTaskDispatcher
     * already holds session when its name and limit are changed here.
     */
    init {
        session.name = TAG
        // The limit is set once at construction. Content loading, playback and brighten receive
        // this same session object.
        session.changeLimitSize(4)
    }

    /**
     * 可在此处进行子组件的注册
     */
    override fun onRegisterSectionViewModels(): Map<Class<out ISectionViewModel>, ISectionViewModel> = mapOf(
        /**
         * 数据装载子组件
         */
        PhotoDataLoadingViewModel::class.java to
            PhotoDataLoadingViewModel(
                pageViewModel = this,
                workScope = coroutineScope,
            ),
        PhotoReactiveFoldViewModel::class.java to
            PhotoReactiveFoldViewModel(
                pageViewModel = this,
            ),
        /**
         * 埋点
         */
        PhotoTrackViewModel::class.java to
            PhotoTrackViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
            ),
        /**
         * 页面管理
         */
        PhotoPageManagementViewModel::class.java to
            PhotoPageManagementViewModel(
                pageViewModel = this,
            ),
        /**
         * 页面内容加载
         */
        PhotoContentLoadingViewModel::class.java to
            PhotoContentLoadingViewModel(
                photoViewModel = this,
                mediaItemGetter = mediaItemGetter,
                viewModelSession = session,
                bitmapBgTaskApplier = this,
                coroutineScope = coroutineScope,
            ),
        /**
         * 详情
         */
        PhotoDetailsViewModel::class.java to
            PhotoDetailsViewModel(
                pageViewModel = this,
                slotCount = 256,
                mediaItemGetter = mediaItemGetter,
            ),
        /**
         * 播放控制
         */
        PhotoPlaybackViewModel::class.java to
            PhotoPlaybackViewModel(
                pageViewModel = this,
                mediaItemGetter = PhotoItemMediaLookup(this),
                workerSession = session,
                queueWorkScope = coroutineScope,
            ),
        /**
         * 云同步
         */
        PhotoCloudSyncViewModel::class.java to
            PhotoCloudSyncViewModel(
                pageViewModel = this,
                cloudSyncDm = ApiDmManager.getCloudSyncDM(),
                mediaItemGetter = mediaItemGetter,
                queueWorkScope = coroutineScope,
            ),
        /**
         * 网络播放器
         */
        PhotoOnlinePlayerViewModel::class.java to
            PhotoOnlinePlayerViewModel(
                pageViewModel = this,
            ),
        /**
         * 输入解析
         */
        PhotoInputArgumentsViewModel::class.java to
            PhotoInputArgumentsViewModel(
                pageViewModel = this,
            ),
        /**
         * 菜单控制
         */
        PhotoMenuControlViewModel::class.java to
            PhotoMenuControlViewModel(
                pageViewModel = this,
            ),
        /**
         * 返回结果
         */
        PhotoOutputChannelsViewModel::class.java to
            PhotoOutputChannelsViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
            ),
        /**
         * 控件管理
         */
        PhotoWidgetManagementViewModel::class.java to
            PhotoWidgetManagementViewModel(
                pageViewModel = this,
            ),
        PhotoSuperTextViewModel::class.java to
            PhotoSuperTextViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
            ),
        PhotoLnSViewModel::class.java to
            PhotoLnSViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
            ),
        PhotoOliveViewModel::class.java to
            PhotoOliveViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
            ),
        PhotoSharedMediaViewModel::class.java to
            PhotoSharedMediaViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
                queueWorkScope = coroutineScope,
            ),
        PhotoBrightenViewModel::class.java to
            PhotoBrightenViewModel(
                pageViewModel = this,
                mediaItemGetter = mediaItemGetter,
                workSession = session,
                workScope = coroutineScope,
            ),
        PhotoContinuationPageManagementViewModel::class.java to
            PhotoContinuationPageManagementViewModel(
                pageViewModel = this,
            ),
        PhotoPreviewViewModel::class.java to
            PhotoPreviewViewModel(
                pageViewModel = this,
            ),
        PhotoCommonViewModel::class.java to PhotoCommonViewModel(
            pageViewModel = this,
            mediaItemGetter = mediaItemGetter,
        ),
        PhotoFuncViewModel::class.java to PhotoFuncViewModel(
            pageViewModel = this,
            mediaItemGetter = mediaItemGetter,
        ),
    )

    /**
     * 获取子组件
     */
    internal val track: PhotoTrackViewModel
        get() = sectionViewModels.get(PhotoTrackViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val dataLoading: PhotoDataLoadingViewModel
        get() = sectionViewModels.get(PhotoDataLoadingViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val reactiveFold: PhotoReactiveFoldViewModel
        get() = sectionViewModels.get(PhotoReactiveFoldViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val pageManagement: PhotoPageManagementViewModel
        get() = sectionViewModels.get(PhotoPageManagementViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val contentLoading: PhotoContentLoadingViewModel
        get() = sectionViewModels.get(PhotoContentLoadingViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val details: PhotoDetailsViewModel
        get() = sectionViewModels.get(PhotoDetailsViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val playback: PhotoPlaybackViewModel
        get() = sectionViewModels.get(PhotoPlaybackViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val cloudSync: PhotoCloudSyncViewModel
        get() = sectionViewModels.get(PhotoCloudSyncViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val onlinePlayer: PhotoOnlinePlayerViewModel
        get() = sectionViewModels.get(PhotoOnlinePlayerViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val inputArguments: PhotoInputArgumentsViewModel
        get() = sectionViewModels.get(PhotoInputArgumentsViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val menuControl: PhotoMenuControlViewModel
        get() = sectionViewModels.get(PhotoMenuControlViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val outputChannels: PhotoOutputChannelsViewModel
        get() = sectionViewModels.get(PhotoOutputChannelsViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val widgetManagement: PhotoWidgetManagementViewModel
        get() = sectionViewModels.get(PhotoWidgetManagementViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val superText: PhotoSuperTextViewModel
        get() = sectionViewModels.get(PhotoSuperTextViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val lnS: PhotoLnSViewModel
        get() = sectionViewModels.get(PhotoLnSViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val olive: PhotoOliveViewModel
        get() = sectionViewModels.get(PhotoOliveViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val sharedMedia: PhotoSharedMediaViewModel
        get() = sectionViewModels.get(PhotoSharedMediaViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val brighten: PhotoBrightenViewModel
        get() = sectionViewModels.get(PhotoBrightenViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val continuationPageManagement: PhotoContinuationPageManagementViewModel
        get() = sectionViewModels.get(PhotoContinuationPageManagementViewModel::class.java)

    /**
     * 获取子组件
     */
    internal val preview: PhotoPreviewViewModel
        get() = sectionViewModels.get(PhotoPreviewViewModel::class.java)

    /**
     * 获取组件
     */
    internal val common: PhotoCommonViewModel
        get() = sectionViewModels.get(PhotoCommonViewModel::class.java)

    /**
     * 获取组件
     */
    internal val photoFunc: PhotoFuncViewModel
        get() = sectionViewModels.get(PhotoFuncViewModel::class.java)

    /**
     * Sections are notified first. Then the shared scope is cancelled, then its thread is closed,
     * and the background dispatcher is released last.
     */
    override fun onCleared() {
        super.onCleared()
        (sectionViewModels as SectionViewModelSetManager).fireOnClearEvent()
        // coroutineScope carries viewModelScope's Job, so this cancels that Job and stops work
        // launched by every section that was given this scope.
        coroutineScope.cancel()
        // Shuts down the executor's single thread; without this the thread stays alive after the
        // view model is cleared.
        workDispatcher.close()
        // Releases the dispatcher that reads tasks from bgTaskManager with session.
        bgTaskDispatcher.release()
    }

    override fun onStart() {
        super.onStart()
        // Tasks queued in bgTaskManager are dispatched between onStart and onStop; onStop freezes
        // this same dispatcher.
        bgTaskDispatcher.activate()
    }

    override fun onStop() {
        super.onStop()
        // Paired with activate in onStart, so the next onStart calls activate again on the same
        // dispatcher.
        bgTaskDispatcher.freeze()
    }

    /**
     * Marks the page as leaving once its exit has finished; [isClosed] false takes the mark back.
     */
    fun closePage(isClosed: Boolean) = setNeedExit(isClosed)

    private companion object {
        // Used both as the log tag and, in init, as the session name.
        private const val TAG = "PhotoViewModel"
    }

    /**
     * implementation of notifying slot rotated.
     *
     * @param slot is the current slot
     * @param angle rotation angle input in degree
     * @return true when the rotate action is performed, false otherwise.
     */
    fun notifySlotRotated(slot: Int, angle: Float): Boolean {
        /**
         * 计算得到的正确旋转角度
         */
        fun calculateRotationAngle(mediaItem: MediaItem): Int? {
            // 支持操作中的旋转标志位
            if ((mediaItem.supportedOperations and 2L) != 2L) {
                // The rotation-support bit tested above is not set in supportedOperations, so no
                // angle is computed and the gesture is ignored.
                GLog.d(TAG, "[calculateRotationAngle] ignore for not support rotation")
                return null
            }

            // NaN is rejected explicitly. NaN.toInt() is 0 in Kotlin and angle > 0f is false for
            // NaN, so the formula would give 0 and return null anyway, but without this distinct
            // log line.
            if (angle.isNaN()) {
                GLog.d(TAG, "[calculateRotationAngle] ignore for correctedAngleInDegree=NaN")
                return null
            }

            /**
             * 阈值判断
             * 只有倾斜角度超过阈值, 才进行校正
             */
            val correctedAngle = ((if (angle > 0f) 1 else -1) * 45 + angle.toInt()) / 90 * 90 % 360
            // The line above adds 45 with the sign of angle, then integer division truncates
            // toward zero, snapping to the nearest multiple of 90 with halves rounded away from
            // zero. For example, 50f gives (45+50)/90*90 = 90, and 30f gives 75/90 = 0, so null.
            // Likewise -50f gives -95/90*90 = -90, and 400f gives 445/90*90 = 360, which % 360
            // turns into 0. Because % keeps the dividend's sign, results lie in -270..270 and
            // negative tilts stay negative.
            return if (correctedAngle != 0) {
                GLog.d(TAG, "[calculateRotationAngle] correctedAngleInDegree=$correctedAngle")
                // This non-zero multiple of 90 becomes the degrees passed to setDegrees below.
                correctedAngle
            } else {
                // Tilts under 45 degrees, and whole turns such as 360, end here, so the gesture
                // does nothing.
                GLog.d(TAG, "[calculateRotationAngle] ignore for correctedAngleInDegree=0")
                null
            }
        }


        // A slot with no item returns false before any angle calculation or logging.
        val mediaItem = mediaItemGetter(slot) ?: return false
        val correctedAngle = calculateRotationAngle(mediaItem) ?: return false
        // After this log the rotation is dispatched through MenuOperationManager with the snapped
        // degrees, and the gesture is tracked. The result of doAction is not read.
        GLog.d(TAG) {
            "[notifySlotRotated] slot : $slot , mediaItem : $mediaItem , correctedAngleInDegree : $correctedAngle"
        }

        /**
         * to rotate file
         */
        MenuOperationManager.doAction(
            actionId = 8,
            params = MenuActionGetter.getRotate().builder
                .setMediaItem(mediaItem)
                .setDegrees(correctedAngle)
                .setTrackCallerEntry(TrackCallerEntry("picture_fragment"))
                .build()
        )
        /**
         * report track
         */
        track.trackGestureClick(gestureType = "rotatePhoto")

        // True means the rotate action was dispatched, not that the file rotation has finished.
        return true
    }
}
