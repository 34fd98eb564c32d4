/*
 * Drives the cover-selection page of the picture editor for an OLivePhoto and its micro video,
 * built from a toolbar (thumbnail seek bar, recommendation markers, set-cover tip) and a preview
 * area holding an OliveView. onViewCreated passes the decode, photo, uri and path to
 * OLiveEditViewModel and observes its cover, original-cover and thumbnail LiveData. The controller
 * is its own LifecycleOwner, and its registry moves through CREATED, STARTED, RESUMED and
 * DESTROYED as onViewCreated, start, resume and destroyView run. Seek bar drags become
 * slidingCoverPhotoTimeMs, which either shows a cached bitmap or seeks the player. The player's
 * info callback then hides the overlay and sets the selected frame. Tapping the tip copies the
 * sliding time into coverPhotoTimeMs and confirms through the editor state.
 */
package com.oplus.gallery.pictureeditorpage.app.olive

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.pressfeedback.COUIPressFeedbackHelper
import com.oplus.gallery.addon.os.VibratorUtils
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.foundation.ui.helper.enablePressFeedback
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.getGlobalRect
import com.oplus.gallery.foundation.util.ext.updateMargin
import com.oplus.gallery.olive_decoder.OLiveDecode
import com.oplus.gallery.olive_decoder.OLivePhoto
import com.oplus.gallery.olivesdk.view.OliveView
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.olive.IOLiveEditViewUIConfig
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveCoverItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveThumbnailItem
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveVideoViewPlayer
import com.oplus.gallery.photoeditor.editingvvm.olive.OLiveViewController
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveRecommendLayout
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveSetCoverTipsView
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveThumbnailLayoutAdapter
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveThumbnailSeekBar
import com.oplus.gallery.photoeditor.editingvvm.olive.widget.OLiveTrimPositionChangeListener
import com.oplus.gallery.pictureeditorpage.PhotoEditorActivity
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.codec.player.AVController
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.roundToLong

@Suppress("tooManyFunctions")
class EditorOliveUIController(
    context: PictureContext?,
    group: ViewGroup?,
    state: EditorBaseState?
) : EditorBaseUIController(context, group, state), OLiveTrimPositionChangeListener, LifecycleOwner {

    /**
     * Backed by lifecycleRegistry, so LiveData observers and lifecycleScope follow the states this
     * controller sets by hand rather than any Android component.
     */
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    /**
     * Scoped to PhotoEditorActivity, so mContext must be that activity, and the same instance is
     * shared with anything else that asks that activity's provider for OLiveEditViewModel.
     */
    val viewModel by lazy {
        ViewModelProvider(mContext as PhotoEditorActivity).get(OLiveEditViewModel::class.java)
    }
    /**
     * Exists only after onViewCreated inflates picture3d_olive_preview_area into mPreviewArea;
     * destroyView uses it to take that layout out again.
     */
    private val previewRootViewLazy = lazy {
        mPreviewArea.findViewById<FrameLayout>(R.id.olive_section_root_view)
    }

    private val oliveViewLazy = lazy {
        mPreviewArea.findViewById<OliveView>(R.id.olive_edit_oliveview)
    }

    /**
     * Creating the controller also resolves oliveView, so it must not be touched before the
     * preview layout is inflated in onViewCreated.
     */
    private val oliveViewControllerLazy = lazy {
        OLiveViewController(mPictureContext.getActivity(), oliveView)
    }

    var coverBitmap: Bitmap? = null
    /**
     * A null or recycled bitmap is ignored and keeps the previous cover time. Otherwise the bitmap
     * and time are stored, the cover is shown (which also seeks the player), and the seek bar
     * selection and cover marker are refreshed.
     */
    private val coverItemObserver: Observer<OLiveCoverItem> = Observer { coverItem ->
        val bitmap = coverItem.bitmap
        if (bitmap == null || bitmap.isRecycled) {
            GLog.d(TAG) { "[coverItemObserver] currentTimeMs: $coverPhotoTimeMs, timeMs=${coverItem.timeMs}, bitmap is recycled" }
            return@Observer
        }
        coverBitmap = bitmap
        coverPhotoTimeMs = coverItem.timeMs
        showCoverBitmap(coverPhotoTimeMs, coverBitmap)
        thumbnailSeekBar.currentSelectBitmap = coverBitmap
        updateCoverRecommendView()
    }

    private val oliveView: OliveView
        get() = oliveViewLazy.value

    internal val oliveViewController: OLiveViewController
        get() = oliveViewControllerLazy.value

    internal val setCoverTipsView: OLiveSetCoverTipsView
        get() = setCoverTipsLazy.value

    internal val thumbnailSeekBar: OLiveThumbnailSeekBar
        get() = thumbnailSeekBarLazy.value

    internal val thumbnailAdapter: OLiveThumbnailLayoutAdapter
        get() = thumbnailAdapterLazy.value

    private val toolbarView: View
        get() = toolbarViewLazy.value

    internal val recommendLayout: OLiveRecommendLayout
        get() = recommendLayoutLazy.value

    var originalCoverBitmap: Bitmap? = null
    /**
     * Unlike the cover observer, this one does not show the frame; it only stores it for later
     * reuse and moves the original-time marker.
     */
    private val originalCoverItemObserver: Observer<OLiveCoverItem> = Observer { originalCoverItem ->
        val bitmap = originalCoverItem.bitmap
        if (bitmap == null || bitmap.isRecycled) {
            GLog.d(TAG) { "[originalCoverItemObserver] currentOriginalTimeMs: $originalPhotoTimeMs, timeMs=${originalCoverItem.timeMs}, bitmap is recycled" }
            return@Observer
        }
        originalCoverBitmap = bitmap
        originalPhotoTimeMs = originalCoverItem.timeMs
        updateOriginalRecommendView()
    }

    private val thumbnailListObserver: Observer<List<OLiveThumbnailItem>> = Observer { thumbList ->
        thumbnailAdapter.updateThumbnailList(thumbList)
    }

    /**
     * Captured in onViewCreated before any olive-specific margin is applied, and written back in
     * destroyView.
     */
    private var previewAreaBottomMargin: Int = 0

    private val thumbnailAdapterLazy = lazy {
        OLiveThumbnailLayoutAdapter(mContext)
    }
    var mediaUri: Uri = Uri.EMPTY
    var olivePhoto: OLivePhoto? = null
    var oliveDecode: OLiveDecode? = null
    internal var oliveUIConfig = IOLiveEditViewUIConfig.getOliveUIConfig(mPictureContext.getCurrentAppUiConfig())
    var filePath: String = ""
    /**
     * -1 means no cover time yet. showCoverBitmap, isRestoredOriginalCover and the snap list built
     * in onSelectSeekStart all treat negative times as absent.
     */
    var coverPhotoTimeMs: Long = -1
    var originalPhotoTimeMs: Long = -1
    /**
     * Stays -1 until the player is prepared. Until then, marker and tip positioning return early,
     * and seekVideoToTime rejects every uncached time, because any time of 0 or more exceeds -1.
     */
    internal var totalDurationMs: Long = -1
    /**
     * Holds -1 at construction, because coverPhotoTimeMs is -1 then, and is resynced to the cover
     * time in onViewCreated.
     */
    internal var slidingCoverPhotoTimeMs: Long = coverPhotoTimeMs
    /**
     * Set by onCoverPositionChange so that the next onSelectSeekComplete, produced by the animated
     * move, skips the tip once and clears the flag.
     */
    private var isSelectAutoSeeking: Boolean = false
    /**
     * Rebuilt on every select drag from the non-negative cover and original times, then handed to
     * the seek bar.
     */
    private var adsorbentLengthList = ArrayList<Long>()
    private val setCoverTipsLazy = lazy {
        toolbarView.findViewById<OLiveSetCoverTipsView>(R.id.olive_set_cover_tips)
    }
    private val playerListener = object : OLiveVideoViewPlayer.OLiveEditorPlayerListener {
        override fun onPrepared() {
            val size = oliveViewController.getVideoPlayerSize()
            val playingInfo = oliveViewController.getPlayingInfo()
            // A prepared source counts as usable only with a positive duration and a non-zero
            // video size; anything else cancels the page.
            if (playingInfo.duration > 0L && size.width > 0 && size.height > 0) {
                // A changed duration makes the seek bar recount thumbnails, which then repositions
                // both markers.
                updateTotalDuration(oliveViewController.getPlayingInfo().duration)
                oliveViewController.requestLayout()
            } else {
                GLog.e(TAG, "[onPrepared] info duration is invalid. finish self")
                exitOnBrokenOlive()
            }
        }

        override fun onProgress(progress: Int) {
        }

        override fun onComplete() {
        }

        override fun onError(type: Int) {
            exitOnBrokenOlive()
        }

        override fun onInfo(controller: AVController, type: Int, order: Int, content: String) {
            // All other info types are ignored.
            if (type == -16777210) {
                // The callback may arrive on the player's thread, so the overlay and pending flags
                // are read and written on the UI dispatcher, like the views they update.
                lifecycleScope.launch(Dispatchers.UI) {
                    if (isCoverOverlayShown) {
                        oliveViewController.changedOliveViewShow(false)
                        isCoverOverlayShown = false
                    }
                    if (isCoverFramePending) {
                        // The cached bitmap is reused when the selected time is the cover or
                        // original time; otherwise the frame now in the player is captured. For
                        // example, with cover 1000 and original 0, a selection at 1000 reuses
                        // coverBitmap and one at 1700 captures.
                        val currentBitmap = when (slidingCoverPhotoTimeMs) {
                            coverPhotoTimeMs -> coverBitmap
                            originalPhotoTimeMs -> originalCoverBitmap
                            else -> oliveViewController.capture()
                        }
                        thumbnailSeekBar.currentSelectBitmap = currentBitmap
                        oliveViewController.currentCoverBitmap = currentBitmap
                        isCoverFramePending = false
                    }
                }
            }
        }
    }

    /**
     * Null until the first real size change is handled, so the first changed config always counts
     * as a window-size change.
     */
    private var lastAppUiConfig: AppUiResponder.AppUiConfig? = null

    /**
     * LiveData only delivers to observers once this reaches STARTED, so observers registered in
     * onViewCreated wait until start().
     */
    private val lifecycleRegistry = LifecycleRegistry(this).apply {
        currentState = Lifecycle.State.INITIALIZED
    }

    /**
     * Inflated without attaching it; onViewCreated adds it to the root, and the tip, recommend
     * layout and seek bar are all looked up inside it.
     */
    private val toolbarViewLazy = lazy {
        mLayoutInflater.inflate(R.layout.picture3d_editor_olive_toolbar, mRootView, false)
    }

    private val recommendLayoutLazy = lazy {
        toolbarView.findViewById<OLiveRecommendLayout>(R.id.olive_edit_olive_recommend_container)
    }

    private val thumbnailSeekBarLazy = lazy {
        toolbarView.findViewById<OLiveThumbnailSeekBar>(R.id.olive_edit_thumbnail_container)
    }

    /**
     * Set only when seekVideoToTime seeks to an uncached frame; the next handled info callback
     * then calls changedOliveViewShow(false) and clears it.
     */
    private var isCoverOverlayShown = false

    /**
     * Set by both seek paths and cleared by the info callback after it has pushed the frame bitmap
     * to the seek bar and the controller.
     */
    internal var isCoverFramePending = false

    /**
     * The toolbar is inflated and added by this controller itself in onViewCreated.
     */
    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int = 0

    override fun getTitle() = com.oplus.gallery.basebiz.R.string.model_title_olive

    override fun getToolBarContainerHeightWidthDimenId() =
        R.dimen.picture3d_olive_container_bar_height

    override fun getToolBarContainerWidthDimenId(): Int {
        return super.getToolBarContainerWidthDimenId()
    }

    /**
     * True only when a cover time exists and equals the original time: 1500 and 1500 gives true,
     * while -1 and -1 gives false.
     */
    fun isRestoredOriginalCover(): Boolean {
        return coverPhotoTimeMs != -1L && coverPhotoTimeMs == originalPhotoTimeMs
    }

    /**
     * During onViewCreated the duration is still -1, so these marker updates log and return. The
     * markers are placed later, once updateTotalDuration recounts thumbnails.
     */
    internal fun initRecommendViews() {
        val thumbnailContainerScale = oliveUIConfig.thumbnailContainerScale
        post { thumbnailSeekBar.updateContainerScale(thumbnailContainerScale) }
        // 初始化cover点和原图点的位置
        updateCoverRecommendView()
        updateOriginalRecommendView()
    }

    internal fun updateCoverRecommendView() {
        calculateRecommendPosition(coverPhotoTimeMs) {
            recommendLayout.updateCoverRecommendView(true, oliveUIConfig, it)
        }
    }

    internal fun updateOriginalRecommendView() {
        calculateRecommendPosition(originalPhotoTimeMs) {
            recommendLayout.updateOriginalRecommendView(false, oliveUIConfig, it)
        }
    }

    /**
     * Marker positions depend on the thumbnail layout, so both are recomputed after every recount.
     */
    private fun onThumbnailCountCalculated() {
        updateCoverRecommendView()
        updateOriginalRecommendView()
    }

    private fun updateTotalDuration(duration: Long) {
        // A repeated prepare with the same duration does not trigger another thumbnail recount.
        if (totalDurationMs == duration) {
            return
        }
        GLog.d(TAG, "[updateTotalDuration] totalDuration: $totalDurationMs, duration: $duration")
        totalDurationMs = duration
        thumbnailSeekBar.calculationThumbnailCount { onThumbnailCountCalculated() }
    }

    /**
     * The time becomes a fraction of the duration and the seek bar turns it into a pixel offset
     * for block. For example, 1500 of 3000 ms gives 0.5. If the duration is not positive, block
     * never runs.
     */
    private fun calculateRecommendPosition(timeMs: Long, block: (Int) -> Unit) {
        if (totalDurationMs <= 0) {
            GLog.w(TAG, "[calculationRecommendPosition] duration is invalid, duration=$totalDurationMs")
            return
        }
        val recomPercent = timeMs.toFloat() / totalDurationMs
        thumbnailSeekBar.calculationContentPercentWidth(oliveUIConfig, recomPercent, block)
    }

    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        id: Int,
        editorAppUiConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, id, editorAppUiConfig)
        val appUiConfig = editorAppUiConfig.appUiConfig
        // Unchanged configs are dropped before any view work.
        if (!appUiConfig.isChanged()) {
            GLog.d(TAG, "[onUIConfigChanged] not changed")
            return
        }
        val orientationChanged = appUiConfig.orientation.isChanged()

        val lastAppUiConfig: AppUiResponder.AppUiConfig? = this.lastAppUiConfig
        // Compares current orientation and window size against the last handled config, so a
        // config marked changed but matching it in all three values does no work.
        val windowSizeChanged = lastAppUiConfig == null ||
                appUiConfig.orientation.current != lastAppUiConfig.orientation.current ||
                appUiConfig.windowWidth.current != lastAppUiConfig.windowWidth.current ||
                appUiConfig.windowHeight.current != lastAppUiConfig.windowHeight.current
        if (windowSizeChanged) {
            GLog.d(TAG, "[onUIConfigChanged] isChanged")
            val config = IOLiveEditViewUIConfig.getOliveUIConfig(appUiConfig)
                .also {
                    oliveUIConfig = it
                }
            updatePreviewAreaMargin(config.getPreviewAreaMarginBottom(mPreviewArea.resources))
            thumbnailSeekBar.calculationThumbnailCount { onThumbnailCountCalculated() }
            // The tip is only repositioned when the orientation flips; a size change alone leaves
            // it where it was.
            if (orientationChanged) {
                updateSetCoverTipsPosition()
            }
            // Stored only when handled, so later comparisons use the last config that actually
            // rebuilt the layout.
            this.lastAppUiConfig = appUiConfig
        }
    }

    override fun onViewCreated() {
        GTrace.traceBegin("EditorOliveUIController.onViewCreated")
        // CREATED must be set before observe, because LiveData discards registration for a
        // DESTROYED owner and holds delivery until STARTED.
        lifecycleRegistry.currentState = Lifecycle.State.CREATED
        GLog.d(TAG, "[initViewModel] start observe data")
        viewModel.initData(oliveDecode, olivePhoto, mediaUri, filePath)
        viewModel.coverItem.observe(this, coverItemObserver)
        viewModel.originalCoverItem.observe(this, originalCoverItemObserver)
        viewModel.oliveThumbnailListLiveData.observe(this, thumbnailListObserver)

        // Read before updatePreviewAreaMargin below changes it, so destroyView can restore the
        // host's value.
        previewAreaBottomMargin = (mPreviewArea.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        toolbarView.also {
            // 设置toolbar view的布局规则，添加到根布局
            PhotoEditorUIScheme.configViewRuleAboveTitleContainer(it)
        }.let {
            addExtraViewToRootView(it, true, true)
        }
        // The preview layout must be inflated before oliveViewController is first used on the next
        // lines, since that lazily resolves oliveView inside it.
        mLayoutInflater.inflate(R.layout.picture3d_olive_preview_area, mPreviewArea, true)
        updatePreviewAreaMargin(oliveUIConfig.getPreviewAreaMarginBottom(mPreviewArea.resources))
        oliveViewController.mediaUri = mediaUri
        oliveViewController.filePath = filePath
        thumbnailSeekBar.setTrimPositionChangeListener(this)
        thumbnailSeekBar.setOLiveThumbnailAdapter(thumbnailAdapter)
        val thumbnailContainerScale = oliveUIConfig.thumbnailContainerScale
        post { thumbnailSeekBar.updateContainerScale(thumbnailContainerScale) }
        setCoverTipsView.apply {
            contentTitle = mContext.getString(R.string.picture_editor_olive_setas_cover)
            setOnClickListener {
                // the selected frame becomes the cover, the editor state saves it on done
                coverPhotoTimeMs = slidingCoverPhotoTimeMs
                mEditorState.clickDone()
            }
            // The tip view serves as both the feedback target and the view receiving the press
            // effect.
            COUIPressFeedbackHelper(this, 0).enablePressFeedback(this)
        }
        initRecommendViews()
        GLog.d(TAG, "[initData] olivePhoto: $olivePhoto, coverPhotoTimeMs: $coverPhotoTimeMs, originalPhotoTimeMs: $originalPhotoTimeMs")
        // Starts the selection at the cover, so the tip stays hidden until the user picks a
        // different frame.
        slidingCoverPhotoTimeMs = coverPhotoTimeMs
        thumbnailSeekBar.currentSelectBitmap = coverBitmap
        val photo = olivePhoto
        if (photo == null) {
            exitOnBrokenOlive()
        } else {
            // The original cover is requested at the cover bitmap's size, or 0 by 0 when there is
            // no cover bitmap.
            if (originalCoverBitmap == null || originalCoverBitmap?.isRecycled == true) {
                viewModel.updateOriginalCoverItem(
                    originalPhotoTimeMs, coverBitmap?.width ?: 0, coverBitmap?.height ?: 0
                )
            }
            // Registered before the source is loaded, so prepare and error callbacks from
            // setDataSource reach playerListener.
            oliveViewController.setListener(playerListener)
            // load the olive source off the main thread
            lifecycleScope.launch(Dispatchers.IO) {
                setOliveSource(photo)
            }
        }
        GTrace.traceEnd()
    }

    /**
     * Runs on the IO dispatcher. A photo without a micro video cancels the page; otherwise the
     * player starts at the cover time.
     */
    private suspend fun setOliveSource(photo: OLivePhoto) {
        oliveViewController.setDataSource(photo)
        // The source can play only when the photo carries its micro video.
        val ret = photo.microVideo != null
        if (ret) {
            oliveViewController.seekTo(coverPhotoTimeMs)
        } else {
            GLog.e(TAG, "[initData] set source result: $ret")
            exitOnBrokenOlive()
        }
    }

    override fun start() {
        super.start()
        // STARTED activates the LiveData observers registered in onViewCreated.
        lifecycleRegistry.currentState = Lifecycle.State.STARTED
    }

    override fun resume(isScreenLocked: Boolean) {
        super.resume(isScreenLocked)
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * The player is stopped and released before the bitmaps it may draw are recycled. Moving to
     * DESTROYED removes the LiveData observers and cancels lifecycleScope, after which the
     * toolbar, margin and preview layout are undone.
     */
    override fun destroyView() {
        GLog.d(TAG, "[destroyView]")
        oliveViewController.stopVideo()
        oliveViewController.release()
        coverBitmap?.recycle()
        coverBitmap = null
        originalCoverBitmap?.recycle()
        originalCoverBitmap = null
        thumbnailAdapter.release()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.destroyView()
        removeExtraViewFromRootView(toolbarView, false)
        updatePreviewAreaMargin(previewAreaBottomMargin)
        mPreviewArea.removeView(previewRootViewLazy.value)
    }

    /**
     * Switches to the UI dispatcher itself, so player callbacks and the IO load can call it from
     * any thread.
     */
    private fun exitOnBrokenOlive() {
        lifecycleScope.launch(Dispatchers.UI) {
            mEditorState.clickCancel(null)
            ToastUtil.showShortToast(R.string.picture3d_editor_olive_photo_error_hint_broken)
        }
    }

    fun showOliveView() {
        lifecycleScope.launch(Dispatchers.UI) {
            // Does nothing if the view is already visible, so repeated calls add no extra work or
            // log.
            if (oliveView.visibility == View.VISIBLE) {
                return@launch
            }
            GLog.i(TAG, "[showOliveView] set OliveView visible")
            oliveView.visibility = View.VISIBLE
        }
    }

    /**
     * Cover and original times show their cached bitmaps. Other times outside 0..totalDurationMs
     * are dropped: with 3000 ms, 3200 is ignored while 1200 seeks and raises both flags for the
     * info callback.
     */
    internal fun seekVideoToTime(timeMs: Long) {
        if (timeMs == coverPhotoTimeMs) {
            showCoverBitmap(timeMs, coverBitmap)
        } else if (timeMs == originalPhotoTimeMs) {
            showCoverBitmap(timeMs, originalCoverBitmap)
        } else {
            GLog.d(TAG, "[setVideoBitmap] timeMs=$timeMs")
            if (timeMs < 0 || timeMs > totalDurationMs) {
                return
            }
            isCoverOverlayShown = true
            isCoverFramePending = true
            oliveViewController.seekTo(timeMs)
        }
    }

    /**
     * The overlay bitmap is shown over the player, and the seek then lets the info callback set
     * the selected frame bitmap. A negative time, or a null or recycled bitmap, leaves everything
     * as it was.
     */
    private fun showCoverBitmap(coverTimeMs: Long, bitmap: Bitmap?) {
        GLog.d(TAG, "[showCoverBitmap] coverTimeMs: $coverTimeMs, isRecycled: ${bitmap?.isRecycled}")
        if (coverTimeMs < 0 || bitmap == null || bitmap.isRecycled) {
            return
        }
        oliveViewController.setCoverImage(bitmap)
        oliveViewController.changedOliveViewShow(true)
        isCoverFramePending = true
        oliveViewController.seekTo(coverTimeMs)
    }

    private fun updatePreviewAreaMargin(bottom: Int) {
        mPreviewArea.updateMargin(bottom = bottom)
    }

    /**
     * The trim callbacks have empty bodies, so trim handle movement has no effect on this page.
     */
    override fun onTrimLeftComplete(percent: Float, thrvalue: Float, isSeeking: Boolean) {
    }

    override fun onTrimRightComplete(percent: Float, thrvalue: Float, isSeeking: Boolean) {
    }

    override fun onTrimSeekStart() {
    }

    override fun onTrimSeeking(percent: Float, isSeeking: Boolean) {
    }

    /**
     * Playback is paused and the preview seek type is enabled for the drag. The cover and original
     * times, when non-negative, are listed for the seek bar.
     */
    override fun onSelectSeekStart() {
        GLog.d(TAG, "[onSeekStart]")
        oliveViewController.pauseVideo()
        oliveViewController.enablePreviewSeekType()
        adsorbentLengthList.clear()
        if (coverPhotoTimeMs >= 0) {
            adsorbentLengthList.add(coverPhotoTimeMs)
        }
        if (originalPhotoTimeMs >= 0) {
            adsorbentLengthList.add(originalPhotoTimeMs)
        }
        thumbnailSeekBar.adsorbentLengthList = adsorbentLengthList
        // 先隐藏引导(不做动画)
        updateSetCoverTipsVisibility(false, false)
    }

    override fun onSelectSeeking(percent: Float) {
        // Truncates: 0.3333 of 3000 ms gives 999. A drag that maps to the current sliding time is
        // skipped, so the player is not seeked again for the same frame.
        val timeMs = (percent * totalDurationMs).toLong()
        if (timeMs == slidingCoverPhotoTimeMs) {
            GLog.d(TAG, "[onSelectSeeking] seek timeMs is not change, do nothing")
            return
        }
        slidingCoverPhotoTimeMs = timeMs
        seekVideoToTime(timeMs)
    }

    override fun onSelectSeekComplete(percent: Float) {
        // Rounds rather than truncates, so the same 0.3333 of 3000 gives 1000. The final time can
        // therefore differ by one from the last drag time and still cause a fresh seek.
        slidingCoverPhotoTimeMs = (percent * totalDurationMs).roundToLong()
        GLog.d(TAG, "[onSelectSeekComplete] selectPosPercent: $percent, isSelectAutoSeeking: $isSelectAutoSeeking, slidingCoverPhotoTimeMs: $slidingCoverPhotoTimeMs, coverPhotoTimeMs: $coverPhotoTimeMs")
        oliveViewController.disablePreviewSeekType()
        seekVideoToTime(slidingCoverPhotoTimeMs)
        // The tip appears only when the chosen frame differs from the current cover. A completion
        // caused by the automatic move back to the cover skips it and resets the flag.
        if (!isSelectAutoSeeking) {
            updateSetCoverTipsPosition()
            updateSetCoverTipsVisibility(slidingCoverPhotoTimeMs != coverPhotoTimeMs, true)
        } else {
            isSelectAutoSeeking = false
        }
    }

    private fun updateSetCoverTipsView(timeMs: Long) {
        if (totalDurationMs <= 0) {
            GLog.w(TAG, "[updateSetCoverTipsViewPosition] duration is invalid. duration = $totalDurationMs")
            return
        }
        val coverPercent = timeMs.toFloat() / totalDurationMs
        // The margin is applied in a post on the tip view, so it runs on the UI thread after any
        // pending layout pass of that view.
        thumbnailSeekBar.calculationContentPercentWidth(oliveUIConfig, coverPercent) { marginStart ->
            setCoverTipsView.post {
                setCoverTipsView.updateMarginStart(marginStart)
            }
        }
    }

    internal fun updateSetCoverTipsPosition() {
        updateSetCoverTipsView(slidingCoverPhotoTimeMs)
    }

    internal fun updateSetCoverTipsVisibility(isShow: Boolean, playAnimator: Boolean) {
        GLog.d(TAG, "[updateSetCoverTipsViewVisibility] isShow = $isShow")
        setCoverTipsView.let { if (isShow) it.show(playAnimator) else it.hide(playAnimator) }
    }

    /**
     * Animates the selection back to the saved cover time; the flag stops the resulting completion
     * from showing the tip.
     */
    private fun onCoverPositionChange() {
        isSelectAutoSeeking = true
        thumbnailSeekBar.startSelectMoveAnimator(coverPhotoTimeMs)
    }

    fun playVideoIfNeed(x: Int, y: Int) {
        // Playback starts only while the tip is hidden and the touch point lies inside the
        // OliveView's global rect, with a weak vibration first.
        if (setCoverTipsView.visibility != View.VISIBLE && oliveView.getGlobalRect(true).contains(x, y)) {
            VibratorUtils.vibrate(
                mPictureContext.getActivity(), VibratorUtils.EffectType.VIBRATE_TYPE_WEAK
            )
            oliveViewController.playVideo()
            return
        }
        GLog.i(TAG, "[playVideoIfNeed] Tip isVisible: ${setCoverTipsView.visibility == View.VISIBLE}, return")
    }

    fun startSelectMoveAnimator() {
        oliveViewController.pauseVideo()
        updateSetCoverTipsVisibility(false, true)
        // When the selection is already at the cover, the cover frame is simply shown again;
        // otherwise the selection animates back to it.
        if (slidingCoverPhotoTimeMs == coverPhotoTimeMs) {
            seekVideoToTime(coverPhotoTimeMs)
        } else {
            onCoverPositionChange()
        }
    }

    companion object {
        private const val TAG = "EditorOliveUIController"
    }
}
