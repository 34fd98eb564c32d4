/*
 * Shows a format tag over the focused photo. The tag is either a text label (RAW, 10-bit, or an
 * image span for Dolby/HDR) or a separate olive layout, and it fades in or out with decoration
 * visibility, playback and page exit. Every observer registered in onCreate ends in
 * updatePhotoTag. updatePhotoTag picks the active view into mPhotoTagView, builds mFormatNameHint
 * once per focus change (resetTag clears it), and then either sets alpha directly or posts
 * tagAnimateRunnable, which animates toward the target held in mAnimateData. updatePhotoTagAlpha
 * sets the final alpha only while the index it was given is still the focus slot, and
 * updateTagMarginStart places the active view after each pass and on inset changes.
 */
package com.oplus.gallery.photo_page.ui.section.detailsInfo

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.business.renderer.olive.OLiveState
import com.oplus.gallery.foundation.arch.sectionpage.ISectionPage
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.collect
import com.oplus.gallery.foundation.util.ext.isRtl
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.photo_page.ui.AbstractPhotoSection
import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.viewmodel.PhotoViewModel
import com.oplus.gallery.photo_page.viewmodel.dataloading.getDiffedFocusViewDataDistinctContent
import com.oplus.gallery.photo_page.viewmodel.dataloading.getFocusSlot
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoDecorationState
import com.oplus.gallery.photo_page.viewmodel.pagemanagement.PhotoPageManagementViewModel
import com.oplus.gallery.photo_page.viewmodel.playbackcontrol.PlaybackInfo

class PhotoDetailsInfoSection(sectionPage: ISectionPage<PhotoFragment, PhotoViewModel>) :
    AbstractPhotoSection(sectionPage) {

    companion object {
        private const val LOG_TAG_DETAILS_SECTION: String = "PhotoInfoSection"

        /**
         * Milliseconds to wait before tagAnimateRunnable fades a shown tag out during playback,
         * and the delay used whenever shouldDelay is true.
         */
        private const val DELAY_DISMISS_PHOTO_TAG_TIME: Long = 3000L

        // 图片详情中 format_type 的取值
        private const val FORMAT_TYPE_RAW = 1
        private const val FORMAT_TYPE_TEN_BIT = 3
        /**
         * Also forced by updatePhotoTag when playback reports HDR after a token change, unless the
         * stored type is Dolby vision.
         */
        private const val FORMAT_TYPE_HDR_VIDEO = 4
        private const val FORMAT_TYPE_DOLBY_VISION = 5
        private const val FORMAT_TYPE_OLIVE = 6

        /**
         * One interpolator object is shared by every tag fade started in startPhotoTagAnimation.
         */
        internal val mEaseInterpolator = COUIEaseInterpolator()
    }

    /**
     * Previous playback emission; the playback observer compares each new value against it before
     * overwriting it.
     */
    internal var mPlaybackInfo: PlaybackInfo? = null

    /**
     * Whichever of mTagTextView or mOliveTagLayout updatePhotoTag last chose; it stays null until
     * a pass gets past the exit, null-info and focus guards, so earlier cleanup and olive calls do
     * nothing.
     */
    internal var mPhotoTagView: View? = null
    private var mTagTextView: TextView? = null
    private var mOliveTagLayout: LinearLayout? = null

    /**
     * Set on the first token change and never cleared here; until then a playback HDR flag does
     * not turn the format type into HDR video.
     */
    internal var mPlaybackTokenChanged = false

    /**
     * Built only while null, so later passes for the same focus reuse it; resetTag clears it when
     * the focused content changes. A null result is rebuilt on every pass.
     */
    private var mFormatNameHint: CharSequence? = null

    /**
     * Hint of the previous pass with a value, compared so an unchanged, already opaque tag is not
     * animated again.
     */
    private var mLastFormatNameHint: CharSequence? = null

    /**
     * tagAnimateRunnable checks this when it runs, so a hint that became null after posting stops
     * the fade.
     */
    internal var mCurrentFormatNameHasValue = false

    /**
     * Read once from config on first use and cached for the section's lifetime.
     */
    private val mOliveSupported by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_support_olive")
    }

    /**
     * Replaced on every pass; the runnable reads this field when it runs, so a fade posted earlier
     * uses the newest target, reason and index.
     */
    internal var mAnimateData = AnimateData()

    // 回调延迟任务
    internal val tagAnimateRunnable = Runnable {
        if (!mCurrentFormatNameHasValue) {
            GLog.d(LOG_TAG_DETAILS_SECTION) {
                "[tagAnimateRunnable] cause isCurrentFormatNameHasValue is false, currentFormatName is null, skip photoTagAnimation and updatePhotoTagAlpha"
            }
            return@Runnable
        }
        startPhotoTagAnimation(mAnimateData)
    }

    /**
     * Target of one tag fade: final visibility, whether the fade waits
     * DELAY_DISMISS_PHOTO_TAG_TIME, a log reason and the slot index checked on completion.
     */
    data class AnimateData(
        var shouldVisible: Boolean = false,
        var shouldDelay: Boolean = false,
        var reason: String = "",
        var index: Int = 0,
    )

    /**
     * True once the transition state is ordered at or after EXITING; a null state counts as not
     * exiting.
     */
    internal val isPageExiting: Boolean
        get() = viewModel.pageManagement.photoPageTransitionState.value.let {
            it != null && it >= PhotoPageManagementViewModel.PageTransitionState.EXITING
        }

    override fun onCreate() {
        super.onCreate()
        // The new info is compared with mPlaybackInfo before it is stored, so swapping these two
        // lines would always compare a value with itself.
        viewModel.playback.playbackInfo.observe(this) { playbackInfo ->
            updatePhotoTagByPlaybackInfoIfNeeded(playbackInfo, mPlaybackInfo)
            mPlaybackInfo = playbackInfo
        }

        viewModel.details.currentPhotoInfo.observe(this) {
            updatePhotoTag("currentPhotoInfo")
        }

        viewModel.pageManagement.photoDecorationState.observe(this) {
            updatePhotoTag("photoDecorationState change")
        }

        // Clears the cached hint when the focused content changes, so the next update rebuilds the
        // label for the new item.
        viewModel.dataLoading.getDiffedFocusViewDataDistinctContent().collect(this) {
            resetTag()
        }

        viewModel.pageManagement.photoPageTransitionState.observe(this) {
            updatePhotoTag("photoPageTransitionState change")
        }

        // The two olive observers each read the other's current value, so either change
        // re-evaluates the same pair.
        viewModel.olive.focusSlotOLiveState.observe(this) { state ->
            oliveTagUpdate(state, viewModel.olive.manualPlayFocusOLiveFormUser.value)
        }

        viewModel.olive.manualPlayFocusOLiveFormUser.observe(this) { isManualPlayFromUser ->
            oliveTagUpdate(viewModel.olive.focusSlotOLiveState.value, isManualPlayFromUser)
        }
    }

    /**
     * Removes a pending fade so the posted runnable cannot touch the view after destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        mPhotoTagView?.let {
            it.removeCallbacks(tagAnimateRunnable)
            it.clearAnimation()
        }
    }

    /**
     * Only looks up both candidate views; which one is active is decided later in updatePhotoTag.
     */
    override fun onViewCreated(view: View) {
        this.mTagTextView = view.findViewById(R.id.tv_photo_tag)
        this.mOliveTagLayout = view.findViewById(R.id.olive_photo_tag)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    /**
     * Places an AlignTextImageSpan over a placeholder string led by a zero-width space; by default
     * the span starts at index 1, so the image replaces only the trailing text and the zero-width
     * space stays as plain text.
     */
    private fun generateImageSpan(context: Context?, resId: Int, excludeZeroWidthSpace: Boolean = true): CharSequence {
        if (context == null) {
            GLog.w("TextUtil", "generateImageSpan, can't generate image span because context is null")
            return ""
        }
        val imageSpan = AlignTextImageSpan(context, resId)
        val spannableString = SpannableString("\u200bspannable_str")
        spannableString.setSpan(
            imageSpan,
            if (excludeZeroWidthSpace) 1 else 0,
            spannableString.length,
            Spanned.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }

    /**
     * The listener is cleared before cancel, so the end callback of a cancelled fade cannot write
     * the final alpha afterwards.
     */
    internal fun cleanTagAnimation(view: View) {
        view.removeCallbacks(tagAnimateRunnable)
        view.clearAnimation()
        view.animate().setListener(null).cancel()
    }

    /**
     * Acts only while the olive layout is the active view and olive is supported: a user-started
     * VIDEO state hides the tag at once, and any other state reruns the full update.
     */
    internal fun oliveTagUpdate(state: OLiveState?, isManualPlayFromUser: Boolean?) {
        if (state == null) {
            GLog.d(LOG_TAG_DETAILS_SECTION, "the photo data is not ready ")
            return
        }
        if (mPhotoTagView?.id == mOliveTagLayout?.id && isOliveSupported()) {
            if (state == OLiveState.VIDEO && isManualPlayFromUser == true) {
                mPhotoTagView?.let { cleanTagAnimation(it) }
                mPhotoTagView?.alpha = 0F
            } else {
                updatePhotoTag("olive state change")
            }
        }
    }

    /**
     * Clears the hint so the next updatePhotoTag recomputes it for the newly focused item.
     */
    internal fun resetTag() {
        mTagTextView?.let { cleanTagAnimation(it) }
        mFormatNameHint = null
    }

    /**
     * Null info or a changed player token triggers two updates; otherwise only an HDR flag change
     * or a play/pause change triggers one, checked in that order.
     */
    internal fun updatePhotoTagByPlaybackInfoIfNeeded(playbackInfo: PlaybackInfo?, lastPlaybackInfo: PlaybackInfo?) {
        if (playbackInfo == null || !playbackInfo.isPlayerTokenEquals(lastPlaybackInfo)) {
            mPlaybackTokenChanged = true
            updatePhotoTag("playbackInfo Token change")
            updatePhotoTag("currentPhotoInfo")
        } else if (lastPlaybackInfo == null || playbackInfo.isHDRVideo != lastPlaybackInfo.isHDRVideo) {
            updatePhotoTag("playbackInfo isHDRVideo change")
        } else if (playbackInfo.isPlaying != lastPlaybackInfo.isPlaying) {
            updatePhotoTag(if (playbackInfo.isPlaying) "playbackInfo isPlaying true" else "playbackInfo isPlaying false")
        }
    }

    internal fun updatePhotoTag(reason: String) {
        // During exit the tag is hidden at once and every pending fade is cancelled, whatever the
        // reason.
        if (isPageExiting) {
            mPhotoTagView?.alpha = 0F
            mPhotoTagView?.removeCallbacks(tagAnimateRunnable)
            mPhotoTagView?.let { cleanTagAnimation(it) }
            GLog.w(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTag] reason = $reason, is exit state, skip"
            )
            return
        }

        val photoInfo = viewModel.details.currentPhotoInfo.value
        if (photoInfo == null) {
            GLog.d(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTag] $reason photoInfo is null, skip"
            )
            return
        }
        val focusSlot = viewModel.dataLoading.getFocusSlot()
        // Info that belongs to a slot other than the current focus is ignored, so late results for
        // a neighbour cannot change the tag.
        if (photoInfo.index != focusSlot) {
            GLog.d(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTag] $reason photoInfo index not equals focus, skip"
            )
            return
        }

        val photoBasicAnnotation: Bundle = photoInfo.details
        var formatType =
            photoBasicAnnotation.getInt("format_type", 0)
        // Example: format_type 0 with playback isHDRVideo true after a token change becomes 4 and
        // takes the HDR image-span branch; a stored 5 stays Dolby.
        if (formatType != FORMAT_TYPE_DOLBY_VISION
            && viewModel.playback.playbackInfo.value?.isHDRVideo == true
            && mPlaybackTokenChanged
        ) {
            formatType = FORMAT_TYPE_HDR_VIDEO
        }

        GLog.d(
            LOG_TAG_DETAILS_SECTION,
            "[updatePhotoTag] $reason formatType =$formatType," + "photoInfo.index =${photoInfo.index}"
        )

        // Exactly one of the two views is made visible, and the same choice becomes mPhotoTagView
        // for all steps below.
        mPhotoTagView = if (formatType == FORMAT_TYPE_OLIVE && isOliveSupported()) {
            mTagTextView?.visibility = View.GONE
            mOliveTagLayout?.visibility = View.VISIBLE
            mOliveTagLayout
        } else {
            mOliveTagLayout?.visibility = View.GONE
            mTagTextView?.visibility = View.VISIBLE
            mTagTextView
        }
        if (mFormatNameHint == null) {
            // A shared video gets a null hint, which leads to the hidden branch below.
            val isSharedVideo = (viewModel.details.currentPhotoInfo.value?.details?.getBoolean(
                "is_shared_file", false
            ) == true && viewModel.details.currentPhotoInfo.value?.details?.getBoolean(
                "is_video", false
            ) == true)
            mFormatNameHint = when {
                isSharedVideo -> {
                    null
                }
                // Dolby and HDR get image spans only when the brighten check passes; otherwise
                // they fall to the else branch, which maps 4 and 5 to null, so no tag is shown.
                formatType == FORMAT_TYPE_DOLBY_VISION && viewModel.brighten.isSupportDolbyBrightenPresent() -> generateImageSpan(
                    mPhotoTagView?.context,
                    R.drawable.photopage_detail_ic_proxdr_dolby_vision
                )

                formatType == FORMAT_TYPE_HDR_VIDEO && viewModel.brighten.isSupportDolbyBrightenPresent() -> generateImageSpan(
                    mPhotoTagView?.context,
                    R.drawable.photopage_detail_ic_proxdr
                )

                FORMAT_TYPE_OLIVE == formatType && isOliveSupported() -> sectionPage.pageInstance.resources.getString(
                    R.string.photopage_detail_format_olive_another
                )

                else -> {
                    // Only RAW and 10-bit produce a text here; the 10-bit label uses a separate
                    // string when the locale is simplified Chinese.
                    var tag = when (formatType) {
                        FORMAT_TYPE_RAW -> R.string.photopage_detail_format_raw
                        FORMAT_TYPE_TEN_BIT -> if (ResourceUtils.isChineseSimp()) R.string.photopage_detail_format_10bit_zh else R.string.photopage_detail_format_10bit
                        else -> null
                    }
                    tag?.let {
                        sectionPage.pageInstance.resources.getString(it)
                    }
                }
            }
        }
        if (mFormatNameHint != null) {
            mCurrentFormatNameHasValue = true
            mPhotoTagView?.let { tagView ->
                if (tagView is TextView) {
                    tagView.text = mFormatNameHint
                }

                if (mOliveTagLayout != null && tagView.id == mOliveTagLayout!!.id && isOliveSupported()) {
                    tagView.contentDescription = mFormatNameHint
                } else {
                    // When the hint equals the RAW label, the description is the lowercased RAW
                    // label; every other hint is used as it is.
                    val rawStr = sectionPage.pageInstance.resources.getString(R.string.photopage_detail_format_raw)
                    if (rawStr == mFormatNameHint) {
                        tagView.contentDescription = rawStr.lowercase()
                    } else {
                        tagView.contentDescription = mFormatNameHint
                    }
                }
            }
            val currentIndex: Int = photoInfo.index
            mPhotoTagView?.let { tagView ->
                val isDecorationVisible = viewModel.pageManagement.photoDecorationState.value is PhotoDecorationState.Show
                val isPlaying: Boolean = viewModel.playback.playbackInfo.value?.isPlaying == true
                val isRawOrTenBit = formatType == FORMAT_TYPE_RAW || formatType == FORMAT_TYPE_TEN_BIT

                val shouldVisible: Boolean
                val shouldDelay: Boolean
                // Decoration hidden means hide with no delay. Decoration shown while playing a
                // type other than RAW or 10-bit means show now and fade out after the delay. Any
                // other shown state means stay visible.
                if (isDecorationVisible) {
                    // 播放中且非RAW/10bit时，先显示标签，延迟后隐藏
                    if (!isRawOrTenBit && isPlaying) {
                        shouldVisible = false
                        shouldDelay = true
                    } else {
                        shouldVisible = true
                        shouldDelay = false
                    }
                } else {
                    shouldVisible = false
                    shouldDelay = false
                }

                mAnimateData = AnimateData(shouldVisible, shouldDelay, reason, currentIndex)

                // Case 1: already opaque, should stay visible and the hint is unchanged, so alpha
                // is set directly and any pending fade is dropped.
                if (tagView.alpha == 1F && mAnimateData.shouldVisible && mLastFormatNameHint == mFormatNameHint) {
                    updatePhotoTagAlpha(
                        mAnimateData.shouldVisible,
                        "[setTagVideoAnimation($reason)]",
                        currentIndex
                    )
                    tagView.removeCallbacks(tagAnimateRunnable)
                    tagView.clearAnimation()
                    GLog.d(
                        LOG_TAG_DETAILS_SECTION,
                        "[setTagAnimation] reason= " + reason + ",index=" + currentIndex + " state is same don't Animation"
                    )
                } else if (tagView.alpha == 0F && !mAnimateData.shouldVisible) {
                    if (!mAnimateData.shouldDelay) {
                        updatePhotoTagAlpha(
                            mAnimateData.shouldVisible,
                            "[setTagVideoAnimation($reason)]",
                            currentIndex
                        )
                        tagView.removeCallbacks(tagAnimateRunnable)
                        tagView.clearAnimation()
                        GLog.d(
                            LOG_TAG_DETAILS_SECTION,
                            "[setTagAnimation] reason= " + reason + ",index=" + currentIndex + " state is same don't Animation"
                        )
                    } else {
                        updatePhotoTagAlpha(
                            !mAnimateData.shouldVisible,
                            "[setTagAnimation($reason)]",
                            currentIndex
                        )
                        tagView.postDelayed(tagAnimateRunnable, DELAY_DISMISS_PHOTO_TAG_TIME)
                    }
                } else {
                    // Case 3: alpha is first set to the opposite of the target so the fade always
                    // starts from the far end. Example: alpha 0 with the target visible starts at
                    // 0 and fades to 1 right away; a delay of 0 still posts, so the fade runs on a
                    // later frame.
                    updatePhotoTagAlpha(
                        !mAnimateData.shouldVisible,
                        "[setTagAnimation($reason)]",
                        currentIndex
                    )
                    tagView.postDelayed(
                        tagAnimateRunnable,
                        if (mAnimateData.shouldDelay) DELAY_DISMISS_PHOTO_TAG_TIME else 0
                    )
                }
            }
            // Recorded only when a hint exists, so case 1 compares against the last shown label.
            mLastFormatNameHint = mFormatNameHint
        } else {
            // With no hint, pending fades are cancelled and the tag is made fully transparent.
            mCurrentFormatNameHasValue = false
            mPhotoTagView?.also { tagView ->
                tagView.removeCallbacks(tagAnimateRunnable)
                cleanTagAnimation(tagView)
            }
            mPhotoTagView?.alpha = 0F
            GLog.d(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTag] reason= " + reason + " formatName no value"
            )
        }
        // Runs after every pass that reached this point, because the active view may have switched
        // between the two tag views.
        updateTagMarginStart()
    }

    private fun isOliveSupported() :Boolean {
        return mOliveSupported
    }

    /**
     * Fades the active view toward the target, and on end sets the exact alpha through
     * updatePhotoTagAlpha, which rechecks the focus.
     */
    private fun startPhotoTagAnimation(animateData: AnimateData) {
        mPhotoTagView?.animate()
            ?.alpha(if (animateData.shouldVisible) 1F else 0F)
            ?.setInterpolator(mEaseInterpolator)
            ?.setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    updatePhotoTagAlpha(
                        animateData.shouldVisible,
                        animateData.reason,
                        animateData.index
                    )
                }
            })
            ?.start()
    }

    /**
     * If focus moved after the fade was scheduled, alpha is left as it is, so a fade for an old
     * slot cannot hide or show the new tag.
     */
    private fun updatePhotoTagAlpha(shouldVisible: Boolean, reason: String, currentIndex: Int) {
        val focusSlot = viewModel.dataLoading.getFocusSlot()
        if (currentIndex != focusSlot) {
            GLog.w(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTagAlpha] reason = $reason, photoInfo index not equals focus, skip"
            )
            return
        }
        mPhotoTagView?.also { tagView ->
            tagView.alpha = if (shouldVisible) 1f else 0f
            GLog.d(
                LOG_TAG_DETAILS_SECTION,
                "[updatePhotoTagAlpha] " + "reason = " + reason + "," + "currentIndex =" + currentIndex + "," + "alpha=" + tagView.alpha
            )
        }
    }

    /**
     * Insets change the navigation bar widths, so the start margin is recomputed.
     */
    override fun onWindowInsetsChanged(windowInsets: WindowInsetsCompat) {
        super.onWindowInsetsChanged(windowInsets)
        updateTagMarginStart()
    }

    /**
     * The start margin is a base dimension plus, in landscape outside multi-window with no bar on
     * the start side, a larger base and top-menu padding, plus the navigation bar width on the
     * start side (right in RTL, left otherwise).
     */
    private fun updateTagMarginStart() {
        mPhotoTagView?.also { tagView ->
            val context = tagView.context
            var tagMarginStart =
                context.resources.getDimensionPixelSize(R.dimen.photopage_detail_tag_margin_start_small_screen)
            val windowInset = sectionPage.pageInstance
            // Checks the navigation bar on the start side: right in RTL, left otherwise.
            val hasCutout =
                if (tagView.isRtl()) (windowInset.rightNaviBarHeight() != 0) else (windowInset.leftNaviBarHeight() != 0)
            var padding = 0
            // 判断是否是分屏
            // 横屏但是分屏状态保持原边距
            if ((sectionPage.pageInstance as PhotoFragment).isLandscape
                && !(sectionPage.pageInstance as PhotoFragment).isInMultiWindow
                && !hasCutout) {
                var isLargeScreenWidth: Boolean = ScreenUtils.isLargeScreenWidth(tagView.context)
                tagMarginStart =
                    tagView.context.resources.getDimensionPixelSize(R.dimen.photopage_detail_tag_margin_start)
                padding = if (isLargeScreenWidth) {
                    sectionPage.pageViewModel.context.resources.getDimensionPixelSize(R.dimen.photopage_top_menu_horizontal_padding_in_landscape_large_mode)
                } else {
                    sectionPage.pageViewModel.context.resources.getDimensionPixelSize(R.dimen.photopage_top_menu_horizontal_padding_in_landscape_mode)
                }
            }

            (tagView.layoutParams as? ViewGroup.MarginLayoutParams)?.also {
                // Example: in LTR landscape with no left bar the total is tag_margin_start plus
                // the landscape padding plus 0, because the landscape branch only runs when that
                // bar is 0.
                val startMargin = tagMarginStart + padding + if (tagView.isRtl()) {
                    windowInset.rightNaviBarHeight()
                } else {
                    windowInset.leftNaviBarHeight()
                }

                // An equal margin returns early, so the layout params are not reassigned and no
                // relayout is requested.
                if (startMargin == it.marginStart) {
                    GLog.d(LOG_TAG_DETAILS_SECTION) { "[updateTagMarginStart] marginStart is same, skip" }
                    return
                }
                it.marginStart = startMargin
                tagView.layoutParams = it
                GLog.d(LOG_TAG_DETAILS_SECTION) { "[updateTagMarginStart] marginStart = $startMargin" }
            } ?: run {
                GLog.d(LOG_TAG_DETAILS_SECTION) { "[updateTagMarginStart] layoutParams is not MarginLayoutParams, skip" }
            }
        }
    }
}
