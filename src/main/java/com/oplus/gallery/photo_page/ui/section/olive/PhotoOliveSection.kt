package com.oplus.gallery.photo_page.ui.section.olive

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.oplus.aiunit.vision.DismissDispatcher
import com.oplus.aiunit.vision.FunctionAreaStateLog
import com.oplus.aiunit.vision.LongPressCallback
import com.oplus.aiunit.vision.OLiveLongPressHandler
import com.oplus.aiunit.vision.OLiveStateFocusHandler
import com.oplus.aiunit.vision.OliveObserver
import com.oplus.aiunit.vision.OliveSupportReference
import com.oplus.aiunit.vision.PlaybackFailedToast
import com.oplus.aiunit.vision.SectionRenderingListener
import com.oplus.aiunit.vision.collectDiffedFocusTiming
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.section.photopagersection.PhotoPagerSection
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.olive.OliveScrollPlayableState
import com.oplus.gallery.photopager.renderer.DrawableRenderer
import com.oplus.gallery.photopager.viewpager.widget.ViewPager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The photo page's live-photo (OLive) section: plays the focused OLive on a long press, hides the function area while
 * the OLive video plays, shows the long-press guide once on the first OLive photo, and redraws the slot renderers when
 * their content is ready on a presented page.
 */
class PhotoOliveSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) : AbstractPhotoSection(sectionPage) {

    /** While true (an OLive operation dialog is up), the function area is left as it is. */
    var isSelecting: Boolean = false

    /** Set once a long press has started the OLive video. */
    var longPressHandled: Boolean = false

    /** True after the finger that pressed the page was lifted, so a late long press is not handled. */
    var isFingerLeft: Boolean = true
        private set

    private var isScrolling: Boolean = false

    private var guideDialog: ConfirmDialog? = null

    val activity: Activity?
        get() = sectionPage.pageInstance.activity

    /** Focus changes onto a JPEG OLive photo, the moment the guide dialog may show. */
    val diffedFocusJpegOliveTimingFlow: Flow<DiffedPhotoItemViewData?>
        get() = viewModel.dataLoading.diffedFocusViewData.filter { diffed ->
            val item = diffed?.newItem ?: return@filter false
            val mimeType = item.mimeType ?: return@filter false
            viewModel.olive.shouldTakeOliveContentType(item.tagFlags, mimeType)
        }

    private val renderingStatusListener = SectionRenderingListener(this, 1)

    private val pageChangeCallback = object : ViewPager.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            val scrolling = state != ViewPager.SCROLL_STATE_IDLE
            if (scrolling != isScrolling) {
                isScrolling = scrolling
                refreshOliveState()
            }
        }
    }

    private val touchListener: (Int, MotionEvent) -> Unit = { _, event ->
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                isFingerLeft = false
                longPressHandled = false
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isFingerLeft = true
        }
    }

    override fun onViewCreated(view: View) {
        super.onViewCreated(view)
        viewModel.olive.supportOlive.observe(this) { OliveSupportReference(this).invoke(it) }
        viewModel.olive.focusSlotOLiveState.observe(this) { OLiveStateFocusHandler(this).invoke(it) }
        viewModel.olive.scrollPlayableState.observe(this) { refreshOliveState() }
        viewModel.olive.guideDialogVisible.observe(this, OliveObserver(this, 1))
        viewModel.olive.focusOLivePlayError.observe(this) { PlaybackFailedToast(this).invoke(it) }
        viewModel.pageManagement.photoPageTransitionState.observe(this, OliveObserver(this, 0))
        viewModel.lnS.lnSLongPressedAfterShown.observe(this) { LongPressCallback(this).invoke(it) }
        lifecycleScope.launch { collectDiffedFocusTiming(this@PhotoOliveSection) }
        pagerSection()?.let {
            it.registerOnPageChangeCallback(pageChangeCallback)
            it.registerUninterruptedTouchEventListener(touchListener)
            it.addRenderingStatusListener(renderingStatusListener)
        }
    }

    override fun onViewDestroy() {
        super.onViewDestroy()
        pagerSection()?.let {
            it.unregisterOnPageChangeCallback(pageChangeCallback)
            it.unregisterUninterruptedTouchEventListener(touchListener)
            it.removeRenderingStatusListener(renderingStatusListener)
        }
        guideDialog?.dismiss()
    }

    fun pagerSection(): PhotoPagerSection? = sectionPage.pageInstance.sections[PhotoPagerSection::class.java]

    fun findPagerSection(): PhotoPagerSection? = pagerSection()

    fun onOliveSupportChanged(isSupport: Boolean) {
        if (!isSupport) {
            longPressHandled = false
        }
        refreshOliveState()
    }

    fun refreshOliveState() {
        tryUpdateFunctionAreaVisibleState(viewModel.olive.focusSlotOLiveState.value, "refreshOliveState")
    }

    /**
     * The function area is hidden while the focused OLive shows its video, unless the page is being scrolled and the
     * OLive is not one that plays on scroll.
     */
    fun tryUpdateFunctionAreaVisibleState(oliveState: OLiveState?, reason: String) {
        if (isSelecting) {
            return
        }
        val shouldShowByOliveState = oliveState != OLiveState.VIDEO
        val isOlive = viewModel.olive.supportOlive.value == true
        val scrollPlayableState = viewModel.olive.scrollPlayableState.value ?: OliveScrollPlayableState.NONE
        val visible = !isOlive || shouldShowByOliveState ||
            (isScrolling && scrollPlayableState != OliveScrollPlayableState.CAN_PLAY)
        GLog.d(TAG, msgBlock = FunctionAreaStateLog(
            this, oliveState ?: OLiveState.COVER, shouldShowByOliveState, isOlive, isScrolling, scrollPlayableState, visible
        ))
        viewModel.pageManagement.updateFunctionAreaVisibleState(visible, "$TAG $reason")
    }

    fun handleLongPress(isFromLnS: Boolean) {
        val canHandleLongPress = Ref.BooleanRef()
        viewModel.olive.checkCanHandleLongPressed(activity, OLiveLongPressHandler(canHandleLongPress, this))
        GLog.d(TAG) { "<handleLongPress> isFromLnS=$isFromLnS, handled=${canHandleLongPress.element}" }
    }

    /** Plays the focused OLive, as the guide dialog shows it when it closes. */
    fun playOliveVideo() {
        viewModel.olive.notifyGuideDialogVisibleChanged(false)
        viewModel.olive.startPlayOLive(viewModel.olive.currentOLiveVideoPlayRange)
    }

    /** Shows the long-press guide once, on the first OLive photo the user focuses. */
    fun handleOliveGuideDialog() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed || (guideDialog?.isShowing == true)) {
            return
        }
        if (ConfigAbilityWrapper.getBoolean(KEY_HAS_SHOWN_OLIVE_GUIDE_PANEL, false)) {
            return
        }
        (activity.applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
            it.markHasShownOliveGuidePanel(true)
        }
        guideDialog = ConfirmDialog.Builder(activity)
            .setMessage(R.string.photopage_olive_long_press_play_guide_description)
            .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_ok, null)
            .setOnDismissListener(DismissDispatcher(this, DISMISS_KIND_PLAY_OLIVE))
            .build()
            .show()
        viewModel.olive.notifyGuideDialogVisibleChanged(true)
    }

    companion object {
        private const val TAG = "PhotoOliveSection"
        private const val KEY_HAS_SHOWN_OLIVE_GUIDE_PANEL = "has_shown_olive_guide_panel"
        private const val DISMISS_KIND_PLAY_OLIVE = 10

    }

    /** Redraws a slot renderer (each slot's OLive content once the page is presented). */
    object SlotRendererAction : (DrawableRenderer<View, Drawable>) -> Unit {
        override fun invoke(renderer: DrawableRenderer<View, Drawable>) {
            renderer.presentation.invalidate()
        }
    }

    /** Keeps OLive content hidden while the guide dialog is up, and shows it again after. */
    object BooleanStateHandler {
        fun handle(section: PhotoOliveSection, isGuideDialogVisible: Boolean?) {
            section.viewModel.olive.updateSupressOLiveVisibilityFlag(isGuideDialogVisible == true)
            section.refreshOliveState()
        }
    }
}
