/*
 * Connects the photo page to a cast service. It watches the page's focused item and its data set,
 * tells the cast channel which item to show and how the user swipes, pans, zooms or rotates, and
 * copies remote playback events into a local CastPlayer that observers reach through
 * playerController. The cast ability, the channel and the player are created lazily on first use
 * and then kept. A host calls createCastingChannel to publish enablement and the player, and
 * openCastingChannel to connect; on connection the state listener, source adapter and
 * remote-controller listener are registered. closeCastingChannel and destroyCastingChannel tear
 * things down again. The shared fields focusIndex, dataCount and isFocusItemSupportCasting gate
 * several of the notify methods before any action is sent.
 */
package com.oplus.gallery.photo_page.viewmodel.outputmanager

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.KeyEvent
import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.cast_page.PresentationCustomContent
import com.oplus.gallery.foundation.cache.ThumbnailSizeUtils
import com.oplus.gallery.foundation.util.collections.ExtraMap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.collectNotNull
import com.oplus.gallery.foundation.util.ext.setOrPostValue
import com.oplus.gallery.foundation.util.ext.updateValueIfChanged
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.framework.abilities.cast.CastPlayer
import com.oplus.gallery.framework.abilities.cast.CastType
import com.oplus.gallery.framework.abilities.cast.ICastAbility
import com.oplus.gallery.framework.abilities.cast.ICastCustomContent
import com.oplus.gallery.framework.abilities.cast.ICastRemoteControllerListener
import com.oplus.gallery.framework.abilities.cast.ICastService
import com.oplus.gallery.framework.abilities.cast.ICastSourceAdapter
import com.oplus.gallery.framework.abilities.cast.ICastStateListener
import com.oplus.gallery.framework.abilities.cast.SourceData
import com.oplus.gallery.framework.abilities.cast.action.CastActionFactory
import com.oplus.gallery.framework.abilities.cast.action.CastSlideTo
import com.oplus.gallery.framework.abilities.cast.action.SnapbackFrom
import com.oplus.gallery.framework.abilities.resourcing.IResourcingAbility
import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKeyFactory
import com.oplus.gallery.framework.abilities.resourcing.options.ResourceGetOptions
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoViewDataSet
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.dataloading.focusSlot
import com.oplus.gallery.photo_page.viewmodel.dataloading.photoViewDataSet
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.file.utils.FilePathUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlin.math.abs

class PhotoPageCastingManager(
    pageViewModel: PhotoViewModel,
    private val mediaItemGetter: (index: Int) -> MediaItem?
) : AutoCloseable {

    companion object {
        private const val TAG = "PhotoPageCastingManager"
        private const val LOG_LEVEL = 3
        /**
         * Key read from each item view data's supportedAbilities map; both the UI-level checks and
         * the source adapter use it to decide whether an item may be cast.
         */
        private const val IS_SUPPORT_CASTING = "isSupportCasting"

        /**
         * Returns false, meaning "no change", only when the scale differs from the old one by less
         * than 0.001 and either the new scale is within 0.001 of 1 or both offset deltas are under
         * 1e-6. Any other case counts as a change. Example: old 2.0, new 2.0 and an x delta of 5
         * gives true, because the offset moved at a non-unit scale. Old 1.0, new 1.0005 and an x
         * delta of 30 gives false, so panning at near-unit scale is ignored.
         */
        private fun isTransformChanged(oldScale: Float, newScale: Float, xChanged: Float, yChanged: Float): Boolean {
            return !(
                abs(oldScale - newScale) < 0.001f &&
                    (abs(newScale - 1.0) < 0.001f || (abs(xChanged) < 1e-6f && abs(yChanged) < 1e-6f))
                )
        }
    }

    /**
     * Source of context, playback info, input arguments and data loading for every lookup below;
     * the source adapter reads it at the moment the service queries it.
     */
    internal val viewModel = pageViewModel

    /**
     * 投屏通道是否已连接
     */
    private var castConnectedFlag = false

    /**
     * 业务是否允许投屏，默认为true
     * **/
    private var castingEnabledInApp = true
    /**
     * Starts with no value, so isCastingEnable.value stays null until createCastingChannel or
     * setCastingEnabledInBusiness sets it; autoCast treats null as disabled, and the first
     * business call always differs from null and so always sets it.
     */
    private val _isCastingEnable: MutableLiveData<Boolean> = MutableLiveData()

    private val _isCasting: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Tracks whether the casting content is a video; onPlaybackResume, onPresentPrepared,
     * onPresentStart and notifyKeyDownEvent read it, so a stale value changes the player's
     * isPlaying flag and volume-key handling.
     */
    private val _isVideoCasting: MutableLiveData<Boolean> = MutableLiveData(false)
    /**
     * Receives castPlayer only when createCastingChannel runs; before that playerController has no
     * value.
     */
    private val _playerControllerState: MutableLiveData<AVController> = MutableLiveData()

    /**
     * 当前焦点资源是否支持投屏
     */
    private var isFocusItemSupportCasting = false

    /**
     * Last transform values sent to the service. notifyTransformChanged updates them only after it
     * sends an action, so its deltas are always measured against what the receiver last got;
     * lastScale starts at 1, so gestures at unit scale are skipped until a scale change is sent.
     */
    private var lastOffsetX = 0f
    private var lastOffsetY = 0f
    private var lastRotation = 0f
    private var lastScale = 1f

    /**
     * Built from whatever getCastChannel returns at first access, which may be null, and never
     * rebuilt; every remote listener callback and the cast state changes write into this one
     * instance.
     */
    private val castPlayer: Lazy<CastPlayer> = lazy { CastPlayer(getCastChannel()) }

    /**
     * Resolves only when viewModel.context is an Application whose applicationContext is a
     * GalleryApplication; otherwise it is null. Kotlin's lazy caches that null, so every later
     * channel call becomes a no-op that logs "ability is null".
     */
    private val castAbility: Lazy<ICastAbility?> = lazy {
        ((viewModel.context as? Application)?.applicationContext as? GalleryApplication)
            ?.getAppAbility(ICastAbility::class.java)
    }

    /**
     * Null whenever the ability is null, and cached the same way. getCastChannel is public, so
     * callers outside this class share the same channel instance.
     */
    private val castService: Lazy<ICastService?> = lazy { getCastAbility()?.castChannel }

    private fun getCastAbility(): ICastAbility? = castAbility.value

    fun getCastChannel(): ICastService? = castService.value

    /**
     * -1 means no focus slot has been received yet; notifySlotChanged sets it. The source adapter
     * offsets, isItemCouldBeCast, autoCast and the data set observer all depend on it.
     */
    internal var focusIndex: Int = -1

    /**
     * 投屏是否可用
     */
    val isCastingEnable: LiveData<Boolean> = _isCastingEnable

    /**
     * 是否在投屏中
     */
    val isCasting: LiveData<Boolean> = _isCasting

    /**
     * 视频是否在投屏中
     */
    val isVideoCasting: LiveData<Boolean> = _isVideoCasting

    /**
     * 投屏playerController
     */
    val playerController: LiveData<AVController> = _playerControllerState

    /**
     * 页面资源量，用于控制投屏是否开启
     */
    private var dataCount = 0

    /**
     * 业务同意开启投屏
     * @return true表示当前允许投屏
     */
    fun getCastingEnabledInBusiness(): Boolean = castingEnabledInApp

    /**
     * Handed to the service when the channel connects. Each getter takes an offset relative to
     * focusIndex, so 0 is the focused item and -1 the previous one. When mediaItemGetter finds no
     * item, the getters return null, -1 for width, height and request id, or 1L for the date.
     */
    private val castSourceAdapter = object : ICastSourceAdapter {
        // Requests the bitmap through the resourcing ability at the full thumbnail size. It
        // returns null when the item, the GalleryApplication context, the ability or the resource
        // key is missing. Here the context is cast directly rather than through applicationContext
        // as castAbility does.
        override fun getScreenNailBitmap(offset: Int): Bitmap? {
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getScreenNailBitmap offset=$offset")
            val mediaItem = mediaItemGetter(focusIndex + offset) ?: return null
            val context = viewModel.context as? GalleryApplication ?: return null
            val resourcing = context.getAppAbility(IResourcingAbility::class.java) ?: return null
            val resourceKey = ResourceKeyFactory.createResourceKey(mediaItem) ?: return null
            val options = ResourceGetOptions(ThumbnailSizeUtils.getFullThumbnailKey())
            return resourcing.requestBitmap(resourceKey, options)?.result
        }

        override fun getFilePath(offset: Int): String? {
            val res = mediaItemGetter(focusIndex + offset)?.filePath
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getFilePath offset=$offset filePath=$res")
            return res
        }

        override fun getContentUri(offset: Int): Uri? {
            val res = mediaItemGetter(focusIndex + offset)?.contentUri
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getContentUri offset=$offset uri=$res")
            return res
        }

        override fun getMimeType(offset: Int): String? {
            val res = mediaItemGetter(focusIndex + offset)?.mimeType
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getMimeType offset=$offset mimeType=$res")
            return res
        }

        override fun getName(offset: Int): String? {
            val mediaItem = mediaItemGetter(focusIndex + offset) ?: return null
            val res = FilePathUtils.getTitle(mediaItem.filePath)
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getName offset=$offset name=$res")
            return res
        }

        // Returns dateTakenInMs for the item, and 1L when no item exists at that offset.
        override fun getModifiedDateInMs(offset: Int): Long {
            val res = mediaItemGetter(focusIndex + offset)?.dateTakenInMs ?: 1L
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getModifiedDateInMs offset=$offset ModifiedDateInMs=$res")
            return res
        }

        // Ignores the offset and always uses the page's current playback info. Example: a duration
        // of 60000 with positionInPercent 0.25 gives 15000. With no playback info it returns 0.
        override fun getVideoStartPosition(offset: Int): Long {
            val res = viewModel.playback.playbackInfo.value?.let {
                (it.duration.toDouble() * it.positionInPercent).toLong()
            } ?: 0L
            GLog.d(TAG, LOG_LEVEL, "SourceAdapter-getVideoStartPosition offset=$offset position=$res")
            return res
        }

        // Goes through the page's view data rather than the media item, so it reflects the same
        // support flag as the UI; a missing view data set or item gives false.
        override fun isResSupportCastOperation(offset: Int): Boolean {
            val itemViewData = getItemViewData(focusIndex + offset)
            return itemViewData?.supportedAbilities?.getBoolean(IS_SUPPORT_CASTING) ?: false
        }

        override fun getWidth(offset: Int): Int {
            return mediaItemGetter(focusIndex + offset)?.width ?: -1
        }

        override fun getHeight(offset: Int): Int {
            return mediaItemGetter(focusIndex + offset)?.height ?: -1
        }

        // Converts mediaId to Long; -1 when no item exists at the offset.
        override fun getRequestId(offset: Int): Long {
            return mediaItemGetter(focusIndex + offset)?.mediaId?.toLong() ?: -1L
        }

        override fun getSupportedAbility(offset: Int): ExtraMap? {
            return null
        }

        /**
         * 输出指定类型的信息
         *
         * @param castType 需要输出的目标类型
         * @return 指定类型的内容，如果不支持该类型，返回null
         */
        override fun getCustomContent(castType: CastType): ICastCustomContent? {
            // Only PRESENTATION produces content. Every other type reaches the elvis and returns
            // null before anything is logged or filled in.
            val customContent: ICastCustomContent = when (castType) {
                CastType.PRESENTATION ->
                    PresentationCustomContent()

                else -> null
            } ?: return null

            GLog.d(
                TAG,
                LOG_LEVEL,
                "SourceAdapter-getCustomContent castType=$castType " +
                    "castCustomContent=$customContent"
            )
            // Attaches a snapshot of the current data source position, taken at request time;
            // notifySourceDataChanged later replaces it when the set or item path moves.
            customContent.sourceData = createSourceData()
            return customContent
        }

        // Uses focusIndex, or the data source's own focus while no slot has arrived yet. The item
        // path prefers the loaded media item's path and falls back to dataSource.itemPath, and the
        // !! throws if both are null. Returns null while the input data source is unset.
        fun createSourceData(): SourceData? {
            val dataSource = viewModel.inputArguments.dataSource.value
            if (dataSource != null) {
                val offset = if (focusIndex == -1) {
                    dataSource.focus
                } else {
                    focusIndex
                }

                val modelType = dataSource.modelType
                val setPath = dataSource.setPath
                val itemPath = (mediaItemGetter(offset)?.path?.toString() ?: dataSource.itemPath)!!
                val extra = dataSource.extra
                return SourceData(modelType, setPath, itemPath, offset, extra)
            }

            return null
        }

        // Replaces the content's sourceData only when setPath or itemPath differs; a change in
        // offset or extra alone keeps the old object. If the content has no sourceData yet, it
        // only logs and leaves it unset instead of filling it.
        override fun notifySourceDataChanged(customContent: ICastCustomContent?) {
            createSourceData()?.let { sourceData ->
                customContent?.sourceData?.also { oldSource ->
                    if (sourceData.setPath != oldSource.setPath || sourceData.itemPath != oldSource.itemPath) {
                        GLog.d(
                            TAG,
                            LOG_LEVEL,
                            "SourceAdapter-notifySourceDataChanged, " +
                                "source from $oldSource to $sourceData"
                        )
                        customContent?.sourceData = sourceData
                    }
                } ?: run {
                    GLog.w(
                        TAG,
                        LOG_LEVEL,
                        "SourceAdapter-notifySourceDataChanged, " +
                            "customContent?.sourceData return null"
                    )
                }
            } ?: run {
                GLog.w(TAG, LOG_LEVEL, "SourceAdapter-notifySourceDataChanged, createSourceData() return null")
            }
        }
    }

    /**
     * Passes a null listener to connectCastChannel, and only while connected. castConnectedFlag
     * itself changes only when the connect listener is called back, not here.
     */
    fun closeCastingChannel() {
        if (castConnectedFlag) {
            getCastChannel()?.connectCastChannel(null)
                ?: GLog.d(
                    TAG,
                    LOG_LEVEL,
                    "closeCastingChannel, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
                )
        }
    }

    /**
     * Translates remote playback events into castPlayer's playingInfo and playbackState, then
     * forwards to the player's onEventListener if one is set. The numeric codes are passed through
     * as they stand.
     */
    private val castRemoteControllerListener = object : ICastRemoteControllerListener {
        // Records focusIndex at onPresentStart so onPresentStop can tell whether the focus moved
        // during the presentation.
        private var presentStartIndex = -1

        // Duration only grows: a smaller reported duration is ignored, so a stored 10000 stays
        // 10000 when 9000 arrives. Position and playing state update on any difference. The
        // listener is called only when something changed, so repeated identical updates stay
        // silent.
        override fun onPlaybackPositionUpdate(duration: Long, position: Long, isPlaying: Boolean) {
            var dataChange = false

            if (castPlayer.value.playingInfo.duration < duration) {
                castPlayer.value.playingInfo.duration = duration
                dataChange = true
            }
            if (castPlayer.value.playingInfo.currentPosition != position) {
                castPlayer.value.playingInfo.currentPosition = position
                dataChange = true
            }
            if (castPlayer.value.playingInfo.isPlaying != isPlaying) {
                castPlayer.value.playingInfo.isPlaying = isPlaying
                dataChange = true
            }

            if (dataChange) {
                GLog.v(
                    TAG,
                    LOG_LEVEL,
                    "RemoteController-onPlaybackPositionUpdate duration=$duration position=$position isPlaying=$isPlaying"
                )
                castPlayer.value.onEventListener?.onInfo(
                    castPlayer.value,
                    -1,
                    -1,
                    "null"
                )
            }
        }

        // Marks the player failed and in error, and notifies onError rather than onInfo.
        override fun onError(errorCode: Int) {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onError errorCode=$errorCode")
            castPlayer.value.run {
                playingInfo.isPlaying = false
                playingInfo.loadingState = AVController.LoadingState.FAILED
                playbackState = AVController.PlaybackState.ERROR
                onEventListener?.onError(this, -2097151, -1, "null")
            }
        }

        // Updates state only; no listener callback is made, so observers see the loading state on
        // the next event that notifies them.
        override fun onLoading() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onLoading")
            castPlayer.value.run {
                playingInfo.loadingState = AVController.LoadingState.LOADING
                playbackState = AVController.PlaybackState.PREPARING
            }
        }

        // Resets the position to 0, stops playing and flags completion, then notifies with its own
        // info code.
        override fun onPlaybackCompletion() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPlaybackCompletion")
            castPlayer.value.run {
                playingInfo.currentPosition = 0L
                playingInfo.isPlaying = false
                isCompletion = true
                playbackState = AVController.PlaybackState.COMPLETED
                onEventListener?.onInfo(
                    this,
                    -16777212,
                    -1,
                    "null"
                )
            }
        }

        override fun onPlaybackPause() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPlaybackPause")
            castPlayer.value.run {
                playingInfo.isPlaying = false
                playbackState = AVController.PlaybackState.PAUSED
                onEventListener?.onInfo(
                    this,
                    -1,
                    -1,
                    "null"
                )
            }
        }

        // isPlaying becomes true only while a video is casting, so resuming a non-video
        // presentation leaves isPlaying false even though the state is STARTED.
        override fun onPlaybackResume() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPlaybackResume")
            castPlayer.value.run {
                playingInfo.isPlaying = _isVideoCasting.value == true
                playbackState = AVController.PlaybackState.STARTED
                onEventListener?.onInfo(
                    this,
                    -1,
                    -1,
                    "null"
                )
            }
        }

        // Resets duration and position to zero, marks the content loaded and clears completion
        // before notifying, so progress from a previous item does not carry over.
        override fun onPresentPrepared() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPresentPrepared")
            castPlayer.value.run {
                playingInfo.isPlaying = _isVideoCasting.value == true
                playingInfo.duration = 0L
                playingInfo.currentPosition = 0L
                playingInfo.loadingState = AVController.LoadingState.LOADED
                playbackState = AVController.PlaybackState.PREPARED
                isCompletion = false
                onEventListener?.onInfo(this, -1048568, -1, "null")
            }
        }

        // Resets the player to INIT and INITIALIZED without notifying the listener; the next
        // prepared or stop event reports the change.
        override fun onPresentStart() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPresentStart")
            presentStartIndex = focusIndex

            castPlayer.value.run {
                playingInfo.isPlaying = _isVideoCasting.value == true
                playingInfo.duration = 0L
                playingInfo.currentPosition = 0L
                playingInfo.loadingState = AVController.LoadingState.INIT
                playbackState = AVController.PlaybackState.INITIALIZED
                isCompletion = false
            }
        }

        // Progress fields are reset only when the focus changed since onPresentStart; if the same
        // item stops, its duration, position, loading state and completion flag are kept. The
        // stopped state is always set and reported.
        override fun onPresentStop() {
            GLog.d(TAG, LOG_LEVEL, "RemoteController-onPresentStop")
            if (presentStartIndex != focusIndex) {
                castPlayer.value.run {
                    playingInfo.duration = 0L
                    playingInfo.currentPosition = 0L
                    playingInfo.loadingState = AVController.LoadingState.INIT
                    isCompletion = false
                }
            }

            castPlayer.value.run {
                playingInfo.isPlaying = false
                playbackState = AVController.PlaybackState.STOPPED
                onEventListener?.onInfo(
                    this,
                    -1,
                    -1,
                    "null"
                )
            }
        }
    }

    private val castStateListener = object : ICastStateListener {
        override fun onCastStateChanged(state: Int, extra: Int) {
            // 2：投屏开始；3：投屏结束
            when (state) {
                2 -> {
                    GLog.d(TAG, LOG_LEVEL, "onCastStateChanged, cast begin")
                    // Reads the video flag from the item at the data loading's focusSlot, not from
                    // focusIndex, and sends an update-content action for that slot with no slide.
                    // Only then does it mark casting and set the player to INITIALIZED. Nothing
                    // happens if the channel is null.
                    getCastChannel()?.let { service ->
                        val focusSlot = viewModel.dataLoading.focusSlot
                        mediaItemGetter(focusSlot)?.run {
                            _isVideoCasting.postValue(MimeTypeUtils.isVideo(mimeType))
                        }
                        service.sendAction(
                            CastActionFactory.createUpdateCurrentContentAction(
                                CastSlideTo.SLIDE_TO_NONE,
                                false,
                                false,
                                focusSlot
                            ),
                            null
                        )

                        _isCasting.updateValueIfChanged(true)
                        castPlayer.value.playbackState = AVController.PlaybackState.INITIALIZED
                    }
                }

                3 -> {
                    GLog.d(TAG, LOG_LEVEL, "onCastStateChanged, cast end")
                    // Clears both flags and moves the player to END whether or not a channel
                    // exists.
                    _isVideoCasting.postValue(false)
                    _isCasting.updateValueIfChanged(false)
                    castPlayer.value.playbackState = AVController.PlaybackState.END
                }

                else -> {
                    GLog.d(TAG, LOG_LEVEL, "onCastStateChanged, state=$state")
                }
            }
        }
    }

    /**
     * 投屏通道连接状态回调，参数为通道是否已连接
     */
    private val castConnectListener: (Boolean) -> Unit = {
        GLog.d(TAG, LOG_LEVEL, "castConnectListener, isConnected=$it")
        castConnectedFlag = it
        if (it) {
            // On connection, registers the state listener, source adapter and remote-controller
            // listener together; castConnectedFlag is set before this lookup, so it follows the
            // callback even when the channel is null.
            getCastChannel()?.run {
                addCastStateListener(castStateListener)
                setCastSourceAdapter(castSourceAdapter)
                addCastRemoteControllerListener(castRemoteControllerListener)
            }
                ?: GLog.d(
                    TAG,
                    LOG_LEVEL,
                    "castConnectListener, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
                )
        } else {
            // On disconnection, removes the same three hooks and clears the source adapter, so the
            // service stops querying items through this class.
            getCastChannel()?.run {
                removeCastStateListener(castStateListener)
                setCastSourceAdapter(null)
                removeCastRemoteControllerListener(castRemoteControllerListener)
            }
                ?: GLog.d(
                    TAG,
                    LOG_LEVEL,
                    "castConnectListener, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
                )
        }
    }

    /**
     * 焦点资源变化时，按数据集变化更新投屏内容
     */
    private val diffedViewDataSetObserver = Observer<DiffedPhotoViewDataSet?> { diffedViewDataSet ->
        diffedViewDataSet ?: return@Observer
        // Each non-null diff refreshes dataCount, which autoCast also reads. An empty data set
        // stops the cast. With no focus known nothing else happens. While casting, only a full
        // update resends the current content for focusIndex; partial updates send nothing here.
        GTrace.trace({ "PhotoPageCastingManager.diffedViewDataSet" }) {
            dataCount = diffedViewDataSet.newDataSet.totalCount
            // 数据源变为0张时，需要停止投屏
            if (dataCount == 0) {
                GLog.d(TAG, LOG_LEVEL, "diffedViewDataSetObserver stopCast when source invalid.")
                getCastChannel()?.stopCast(false, true)
                return@trace
            }

            if (focusIndex == -1) {
                GLog.d(TAG, LOG_LEVEL, "diffedViewDataSetObserver curIndex is invalid")
                return@trace
            }

            // 只有在投屏的时候，才进行更新；非投屏中，不应该对后台进行通知
            val isAbilityCasting = getCastChannel()?.isCasting() == true
            // 如果全量更新，就不需要再走下面的逻辑了
            val shouldCheckFocus = diffedViewDataSet.diffResult?.isFullUpdate != true
            GLog.d(TAG, LOG_LEVEL) {
                "diffedViewDataSetObserver isAbilityCasting=$isAbilityCasting " +
                    "shouldCheckFocus=$shouldCheckFocus dataCount=$dataCount"
            }

            // When diffResult is null, shouldCheckFocus is true, so no action is sent either.
            if (isAbilityCasting && !shouldCheckFocus) {
                getCastChannel()?.sendAction(
                    CastActionFactory.createUpdateCurrentContentAction(
                        CastSlideTo.SLIDE_TO_NONE,
                        false,
                        false,
                        focusIndex
                    ),
                    null
                )
            }
        }
    }

    /**
     * Ignores the emitted value itself and re-reads the view data at the current focusSlot; if
     * none is loaded, nothing is notified.
     */
    internal val focusSlotViewDataCollector = object : FlowCollector<DiffedPhotoItemViewData> {
        override suspend fun emit(value: DiffedPhotoItemViewData) {
            GTrace.trace({ "PhotoPageCastingManager.focusSlotViewData" }) {
                getItemViewData(viewModel.dataLoading.focusSlot)?.let { notifySlotChanged(it) }
            }
        }
    }

    /**
     * The focus collector runs in viewModelScope on Main.immediate, so it ends with the view
     * model. The data set observer uses observeForever with no lifecycle owner, so it receives
     * every change regardless of lifecycle state.
     */
    init {
        pageViewModel.viewModelScope.launch(Dispatchers.Main.immediate) {
            pageViewModel.dataLoading.diffedFocusViewData.collectNotNull(focusSlotViewDataCollector)
        }
        pageViewModel.dataLoading.diffedPhotoViewDataSet.observeForever(diffedViewDataSetObserver)
    }

    /**
     * 焦点资源变化时，更新投屏内容或停止投屏
     */
    internal fun notifySlotChanged(itemViewData: PhotoItemViewData) {
        // Keeps the previous index so that the slide direction can be derived below.
        val lastIndex = focusIndex
        focusIndex = itemViewData.position
        GLog.d(TAG, LOG_LEVEL) { "notifySlotChanged lastIndex=$lastIndex focusIndex=$focusIndex" }
        isFocusItemSupportCasting = itemViewData.supportedAbilities.getBoolean(IS_SUPPORT_CASTING)
        // An unsupported focus item stops casting right away and skips all updates, including the
        // casting LiveData.
        if (!isFocusItemSupportCasting) {
            getCastChannel()?.stopCast(false, true, null)
            return
        }

        val isAbilityCasting = getCastChannel()?.isCasting() == true
        if (!isAbilityCasting) {
            // Passes immediate, so autoCast skips its 300 ms delay.
            autoCast(true)
        } else {
            _isCasting.updateValueIfChanged(isAbilityCasting)
            _isVideoCasting.updateValueIfChanged(isAbilityCasting && MimeTypeUtils.isVideo(itemViewData.mimeType))
            getCastChannel()?.let { service ->
                val slideTo = if (lastIndex == -1) {
                    CastSlideTo.SLIDE_TO_NONE
                } else if (focusIndex < lastIndex) {
                    CastSlideTo.SLIDE_TO_RIGHT
                } else {
                    CastSlideTo.SLIDE_TO_LEFT
                }
                GLog.d(TAG, LOG_LEVEL) { "notifySlotChanged slideTo=$slideTo" }
                service.sendAction(
                    CastActionFactory.createUpdateCurrentContentAction(slideTo, false, false, focusIndex, true),
                    null
                )
            }
        }
    }

    /**
     * Publishes enablement as service support AND the business flag, then posts castPlayer to
     * playerController even when the channel is null.
     */
    fun createCastingChannel() {
        getCastChannel()?.run {
            // 投屏可用状态
            _isCastingEnable.setOrPostValue(getSupportCast() && castingEnabledInApp)
        }
            ?: GLog.d(
                TAG,
                LOG_LEVEL,
                "createCastingChannel, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
            )

        _playerControllerState.postValue(castPlayer.value)
    }

    /**
     * Closes the channel, then the ability, and marks the player IDLE. castConnectedFlag is left
     * as it is, and the lazy holders keep the closed instances, so later calls reach the same
     * objects.
     */
    fun destroyCastingChannel() {
        getCastChannel()?.close()
        getCastAbility()?.close()
        castPlayer.value.playbackState = AVController.PlaybackState.IDLE
    }

    fun openCastingChannel() {
        // Only starts a connection when not yet connected; castConnectListener later sets the flag
        // and registers the hooks once the service answers.
        if (!castConnectedFlag) {
            // 创建连接
            getCastChannel()?.run {
                connectCastChannel(castConnectListener)
            }
                ?: GLog.d(
                    TAG,
                    LOG_LEVEL,
                    "openCastingChannel, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
                )
        }
    }

    private fun getItemViewData(index: Int): PhotoItemViewData? {
        // Returns null when no view data set is loaded.
        return viewModel.dataLoading.photoViewDataSet?.get(index)
    }

    /**
     * 获取item是否能够被投屏
     */
    fun isItemCouldBeCast(index: Int): Boolean {
        // False until a focus is known. The UI-level support flag is checked first, then the
        // service is asked with an offset relative to the focus; for example, index 7 with focus 5
        // asks for offset 2.
        if (focusIndex == -1) {
            return false
        }
        val itemViewData = getItemViewData(index)
        val isSupportCastingUiItem = itemViewData?.supportedAbilities?.getBoolean(IS_SUPPORT_CASTING) ?: false
        if (!isSupportCastingUiItem) {
            return false
        }

        return getCastChannel()?.isResCouldBeCast(index - focusIndex) ?: false
    }

    /**
     * 页面滑动
     *
     */
    fun notifyPageScroll(slideTo: Int, visibility: Float) {
        // Forwarded only while casting and while the focused item supports casting; otherwise the
        // scroll is dropped silently.
        if (_isCasting.value != true) {
            return
        }

        if (!isFocusItemSupportCasting) {
            return
        }

        getCastChannel()?.sendAction(
            CastActionFactory.createPageScrollAction(slideTo, visibility),
            null
        )
    }

    /**
     * 页面回弹
     *
     */
    fun notifyPageSnapback(slideTo: Int, from: SnapbackFrom) {
        // Same gating as notifyPageScroll: requires both active casting and a focused item that
        // supports casting.
        if (_isCasting.value != true) {
            return
        }

        if (!isFocusItemSupportCasting) {
            return
        }

        getCastChannel()?.sendAction(
            CastActionFactory.createPageSnapbackAction(slideTo, from),
            null
        )
    }

    fun notifyTransformChanged(
        rotation: Float,
        scale: Float,
        pivotX: Float,
        pivotY: Float,
        offsetX: Float,
        offsetY: Float,
        marginLeft: Float = 0f,
        marginRight: Float = 0f,
        isLeftBoundHit: Boolean = false,
        isRightBoundHit: Boolean = false
    ) {
        if (_isCasting.value != true) {
            return
        }

        // This compares exactly with 1f and runs before the change check. When both the new and
        // the last sent scale are 1f, nothing is sent and the stored last values stay as they were.
        if (scale == 1f && lastScale == 1f) {
            return
        }

        // Checked after the unit-scale shortcut, so an unsupported item still leaves the last
        // values untouched.
        if (!isFocusItemSupportCasting) {
            return
        }

        val oldOffsetX = lastOffsetX
        val oldOffsetY = lastOffsetY
        // Deltas are measured against the last values sent, not against the previous gesture
        // frame.
        val offsetXChanged = offsetX - oldOffsetX
        val offsetYChanged = offsetY - oldOffsetY

        val canScrollPageHorizontally = !isRightBoundHit && !isLeftBoundHit
        val isScaleChanged = isTransformChanged(
            oldScale = lastScale,
            newScale = scale,
            xChanged = offsetXChanged,
            yChanged = offsetYChanged
        )

        // Returns when there is no meaningful change and neither bound is hit; hitting either
        // bound always sends, even without a change.
        if (!isScaleChanged && canScrollPageHorizontally) {
            return
        }

        // As written, hitting the right bound holds the old Y offset and hitting the left bound
        // holds the old X offset.
        val newOffsetY = if (isRightBoundHit) {
            oldOffsetY
        } else {
            offsetY
        }

        val newOffsetX = if (isLeftBoundHit) {
            oldOffsetX
        } else {
            offsetX
        }

        // Snaps near-identity values: a scale within 0.001 of 1 is sent as 1, a rotation under 0.5
        // sends 0 for both the old and the new rotation, and the offsets are zeroed only when both
        // hold. Example: scale 1.0004, rotation 0.2 and offset 30 give offsets 0 and 0, scale 1
        // and rotations 0.
        val isScaleNoChange = abs(scale - 1.0) < 0.001f
        val isRotationNoChange = abs(rotation - 0f) < 0.5f
        val matrix = floatArrayOf(
            if (isScaleNoChange && isRotationNoChange) 0f else newOffsetX, // offsetX
            if (isScaleNoChange && isRotationNoChange) 0f else newOffsetY, // offsetY
            if (isScaleNoChange) 1f else scale, // scale
            pivotX, // pivotX
            pivotY, // pivotY
            if (isRotationNoChange) 0f else lastRotation, // oldRotation
            if (isRotationNoChange) 0f else rotation, // newRotation
            0f,
            0f
        )

        getCastChannel()?.sendAction(
            CastActionFactory.createTransformAction(
                matrix,
                isLeftBoundHit,
                marginLeft,
                isRightBoundHit,
                marginRight
            ),
            null
        )

        // Stores the held offsets and the raw, unsnapped rotation and scale, which the next call
        // compares against.
        lastOffsetX = newOffsetX
        lastOffsetY = newOffsetY
        lastRotation = rotation
        lastScale = scale
    }

    /**
     * 通知设备列表通道返回结果
     */
    fun notifyCastingDeviceResult(requestCode: Int, data: Intent?) {
        // Gated only on the focused item's support, not on whether casting is active.
        if (!isFocusItemSupportCasting) {
            return
        }

        getCastChannel()?.sendAction(
            CastActionFactory.createDeviceListActivityResultAction(
                requestCode,
                data
            ),
            null
        )
    }

    /**
     * 如果需要的话，通知投屏服务改变为镜像
     */
    fun notifyChangeToMirrorIfNecessary() {
        // Has no gating at all; it is forwarded whenever a channel exists.
        getCastChannel()?.run {
            changeToMirrorIfNecessary()
        }
    }

    /**
     * 处理和键盘事件相关的投屏
     * @param keyCode 键盘code
     */
    fun notifyKeyDownEvent(keyCode: Int): Boolean {
        // Only volume keys, and only while a supported video is casting, are routed to the
        // service; every other case returns false.
        if (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN && keyCode != KeyEvent.KEYCODE_VOLUME_UP) {
            return false
        }

        if (_isCasting.value != true) {
            return false
        }

        // 如果不是视频，则不需要拦截
        if (_isVideoCasting.value != true) {
            return false
        }

        if (!isFocusItemSupportCasting) {
            return false
        }

        // Sends the volume action and then returns the service's feature flag for that key, which
        // decides whether the key counts as consumed; a null channel gives false.
        return if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            getCastChannel()?.sendAction(
                CastActionFactory.createPlayerVolumeDownAction(),
                null
            )

            getCastChannel()?.getFeature("feature_intercept_on_keycode_volume_down_when_video")
                ?: false
        } else {
            getCastChannel()?.sendAction(
                CastActionFactory.createPlayerVolumeUpAction(),
                null
            )
            getCastChannel()?.getFeature("feature_intercept_on_keycode_volume_up_when_video")
                ?: false
        }
    }

    @MainThread
    fun autoCast(immediate: Boolean = false) {
        // The guards run on the calling main thread; the rest runs in AppScope on the CPU
        // dispatcher.
        if (focusIndex == -1) {
            return
        }

        if (!isFocusItemSupportCasting) {
            return
        }

        AppScope.launch(Dispatchers.CPU) {
            if (!immediate) {
                // dataCount and isCastingEnable are read after the delay, so changes made during
                // the 300 ms wait take effect.
                delay(300L)
            }
            if (dataCount > 0 && isCastingEnable.value == true) {
                getCastChannel()?.let {
                    _isCasting.updateValueIfChanged(it.isCasting())
                    // Already casting resends the current content with no slide; otherwise the
                    // service's own autoCast is asked to start.
                    if (it.isCasting()) {
                        getCastChannel()?.sendAction(
                            CastActionFactory.createUpdateCurrentContentAction(
                                CastSlideTo.SLIDE_TO_NONE,
                                false,
                                false,
                                focusIndex
                            ),
                            null
                        )
                    } else {
                        it.autoCast()
                    }
                }
            } else {
                GLog.d(TAG, LOG_LEVEL) {
                    "[autoCast] dataCount=$dataCount isCastingEnable=${isCastingEnable.value}"
                }
            }
        }
    }

    fun setCastingEnabledInBusiness(enable: Boolean) {
        // The flag is stored even when the channel is null, so a later createCastingChannel uses
        // it.
        castingEnabledInApp = enable
        getCastChannel()?.run {
            // 支持投屏并且业务允许投屏
            val tmp = getSupportCast() && enable
            GLog.d(
                TAG,
                LOG_LEVEL,
                "castingEnabledInBusiness value=$enable _isCastingEnable=${_isCastingEnable.value} isCastEnable=$tmp"
            )
            // Acts only when the computed enablement changes: turning it on triggers a delayed
            // autoCast, turning it off stops the cast. Example: support true, current value true
            // and enable false give tmp false, so the value is set to false and casting stops.
            if (tmp != _isCastingEnable.value) {
                _isCastingEnable.setOrPostValue(tmp)
                if (tmp) {
                    this@PhotoPageCastingManager.autoCast()
                } else {
                    getCastChannel()?.stopCast(false, true)
                }
            }
        }
            ?: GLog.d(
                TAG,
                LOG_LEVEL,
                "castingEnabledInBusiness, error: ${getCastAbility()?.run { "channel is null" } ?: "ability is null"}"
            )
    }

    override fun close() {}
}
