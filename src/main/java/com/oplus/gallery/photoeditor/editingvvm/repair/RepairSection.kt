/*
 * Drives the on-screen feedback for the repair editing step: a loading view shown before the
 * preview, a refresh overlay (a mask plus a gif) that sweeps over the image, and retry dialogs for
 * network and service failures. onCreate subscribes repairObserver to "RepairVM/UiState", and
 * every bean on that channel is dispatched by its id. The section answers over the returned duplex
 * channel with REPAIR_STATUS, UPDATE_IMAGE_RECTF, REQUEST_CACHE, REQUEST_NETWORK and
 * REFRESH_DRAWABLE beans. View sizes, margins and animator ranges all come from the imageRectF in
 * the bean currently stored on the bus. The sweep animators exist only once an INIT bean has run
 * initRefreshView, and onDestroy unsubscribes before it tears the views down.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.AnimatedImageDrawable
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.core.view.isVisible
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.notification.NormalDialogAction
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAction
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.widget.EditorCompareButton
import com.oplus.gallery.photoeditor.widget.animation.OplusBezierInterpolator
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor

/**
 * Owns the extra views it adds to the base UI (the menu, the loading layout and the refresh root)
 * and the animators that move them. onDestroy removes all three views.
 */
class RepairSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus) {
    companion object {
        const val TAG = "RepairSection"
        // ANIMATION_LOADING 执行预览前的加载loading-gif动画
        const val ANIMATION_LOADING = 1
        // ANIMATION_REFRESH 执行刷新加载gif的loading动画
        const val ANIMATION_REFRESH = 2
        // ANIMATION_FINISH: 结束刷新动画，只隐藏刷新动画
        const val ANIMATION_FINISH = 4
        // ANIMATION_CANCEL 取消动画
        const val ANIMATION_CANCEL = 8

        /**
         * SPEC hands out this one shared spec instance through a getter.
         */
        private val sectionSpec = SectionSpec(RepairSection::class.java)

        val SPEC: SectionSpec
            get() = sectionSpec
    }

    /**
     * refreshAnimator slides the gif layout up into view, and refreshReturnAnimator carries it on
     * upward out of view. bgAnimator slides the mask up alongside the first one. animatorSet
     * chains them, and all four stay null until initRefreshView builds them.
     */
    private var refreshAnimator: ObjectAnimator? = null
    private var refreshReturnAnimator: ObjectAnimator? = null
    private var bgAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Comes from the INIT bean. It is only started and stopped when it is an
     * AnimatedImageDrawable; other drawable types are left untouched.
     */
    private var refreshDrawable: Drawable? = null

    /**
     * Menu view inflated in onCreate and added with the compare button passed as the reference
     * view.
     */
    private var menuView: View? = null

    // 加载gif图偏移量
    private var refreshOffset: Int = 0

    // 刷新控件的根布局，包括下面的蒙层动画，和刷新gif
    private var refreshRootLayout: RelativeLayout? = null

    // refreshBgView 蒙层
    private var refreshBgView: View? = null

    // refreshLayout 刷新gif
    private var refreshLayout: RelativeLayout? = null

    // 预览前加载loading-gif动画layout
    private var loadingLayout: RelativeLayout? = null
    /**
     * Duplex channel returned by the subscription in onCreate. Every send goes through ?., so any
     * notify before onCreate or after a failed subscribe does nothing.
     */
    private var uiStateChannel: NotifierChannel<Unit>? = null
    /**
     * Extra upward shift applied to every refresh-gif position, read from a dimension in
     * initRefreshView. For example, hideOffset 1020 and loadingOffset 40 move the gif from 980 to
     * -40, then from -40 to -1060.
     */
    private var loadingOffset: Int = 0

    /**
     * One callback is shared by all four dialogs. Positive retries the repair only when the
     * network is validated, and otherwise shows the no-network dialog again.
     */
    private val dialogCallback = object : NotificationAction.IConfirmCallback {
        override fun onPositiveButtonClicked(activity: Activity) {
            if (NetworkMonitor.isNetworkValidated()) {
                resetRepair()
            } else {
                showNoNetworkDialog()
            }
        }

        override fun onNegativeButtonClicked() {
            super.onNegativeButtonClicked()
            // Cancelling the dialog posts the cancel toolbar action to OperatingVM, so leaving the
            // step goes through the normal operating path.
            vBus.notifyOnce<Any>(
                "OperatingVM/Action",
                OperatingAction(R.id.editor_id_text_action_cancel)
            )
        }

        // Adds nothing beyond the default neutral-button behaviour.
        override fun onNeutralButtonClicked() {
            super.onNeutralButtonClicked()
        }
    }

    /**
     * Runs for every RepairUIBean published on "RepairVM/UiState" and branches on its id. Ids not
     * listed fall into the empty else branch and are ignored.
     */
    private val repairObserver: (RepairUIBean) -> Unit = { bean ->
        when (bean.id) {
            RepairBeanId.INIT -> {
                GLog.d(TAG) { "[repairObserver] init" }
                // The drawable is stored before the views are built so that the later start and
                // stop calls act on it.
                refreshDrawable = bean.refreshDrawable
                initRefreshView()
            }

            RepairBeanId.START_REPAIR -> {
                GLog.d(TAG) { "[repairObserver] start repair" }
                startRepair()
            }

            // The image rect has changed, so the animator ranges and overlay bounds are recomputed
            // first. Only when needUpdate is set does it show the loading state and pick a
            // request: REQUEST_CACHE on a validated mobile network, REQUEST_NETWORK on any other
            // validated network, or the no-network dialog when nothing is validated.
            RepairBeanId.UPDATE_IMAGE_RECTF -> {
                GLog.d(TAG) { "[repairObserver] update image rectf" }
                updateAnimatorRange()
                refreshBgView?.fitViewToImage()
                refreshLayout?.fitViewToImage()
                if (bean.needUpdate) {
                    updateAnimation(ANIMATION_LOADING)
                    if (NetworkMonitor.isNetworkValidated()) {
                        if (NetworkMonitor.isMobileValidated()) {
                            uiStateChannel?.notify(RepairUIBean(id = RepairBeanId.REQUEST_CACHE))
                        } else {
                            uiStateChannel?.notify(RepairUIBean(id = RepairBeanId.REQUEST_NETWORK))
                        }
                    } else {
                        showNoNetworkDialog()
                    }
                }
            }

            RepairBeanId.UPDATE_ANIMATION -> {
                GLog.d(TAG) { "[repairObserver] update animation" }
                updateAnimation(bean.animationStatus)
            }

            RepairBeanId.RESET -> {
                GLog.d(TAG) { "[repairObserver] reset" }
                resetRepair()
            }

            // The loading view is hidden before any dialog is posted. Type 4 gives the no-network
            // dialog, 16 the poor-network dialog and 8 the time-error dialog. Every other value,
            // including an unset one, gives the service-busy dialog.
            RepairBeanId.SHOW_DIALOG -> {
                GLog.d(TAG) { "[repairObserver] show dialog" }
                hideLoadingView()
                when (bean.dialogType) {
                    4 -> {
                        showNoNetworkDialog()
                    }

                    16 -> {
                        showPoorNetworkDialog()
                    }

                    8 -> {
                        showTimeErrorDialog()
                    }

                    else -> {
                        showRepairFailDialog()
                    }
                }
            }

            else -> {

            }
        }
    }

    /**
     * Builds the refresh overlay and its sweep animators. The overlay starts hidden and is added
     * to the base UI only when the gif view exists. The animators are built only when an image
     * rect is already stored and resources are available; otherwise they stay null and the later
     * ?. calls on them do nothing.
     */
    @SuppressLint("InflateParams")
    private fun initRefreshView() {
        // Falls back to 0 when resources are unavailable, which leaves the overlay exactly the
        // size of the image.
        refreshOffset = resources?.getDimensionPixelOffset(R.dimen.picture3d_ai_repair_loading_bg_offset) ?: 0
        val refresh = layoutInflater.inflate(
            R.layout.picture3d_ai_repair_refresh, sectionContainerView, false
        )
        // The inflated root must be a RelativeLayout, or this cast throws.
        refreshRootLayout = refresh as RelativeLayout
        refreshBgView = refreshRootLayout?.findViewById(R.id.ai_repair_bg)
        refreshLayout =
            refreshRootLayout?.findViewById(R.id.ai_repair_refresh_layout)
        refreshLayout?.fitViewToImage()
        val refreshGifView =
            refreshLayout?.findViewById<ImageView>(R.id.ai_repair_refresh_gif)
        if (refreshGifView != null) {
            // Sends the gif's own drawable back to the VM through the channel.
            uiStateChannel?.notify(RepairUIBean(id = RepairBeanId.REFRESH_DRAWABLE, refreshDrawable = refreshGifView.drawable))
            refreshBgView?.visibility = View.INVISIBLE
            refreshLayout?.visibility = View.INVISIBLE
            refreshRootLayout?.let {
                addExtraViewToBaseUIView(it, sectionBus.rootView.findViewById(R.id.compare_button))
            }
            // A default bean is used when nothing is stored yet; its null rect then skips building
            // the animators.
            val bean = vBus.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
            val imageRectF = bean.imageRectF
            if (imageRectF != null) {
                val imageHeight: Int = (imageRectF.bottom - imageRectF.top).toInt()
                // The hide distance is the image height plus the mask padding. For example, top
                // 100 and bottom 1100 give a height of 1000, and with refreshOffset 20 that makes
                // 1020.
                val hideOffset = imageHeight + refreshOffset
                loadingOffset =
                    resources?.getDimensionPixelOffset(R.dimen.picture3d_ai_repair_loading_offset)
                        ?: return
                // The gif rises from just below the image to its resting spot, then returns the
                // same distance upward until it is off the top. The mask travels 0 to -hideOffset
                // in step with the first leg.
                refreshAnimator = ObjectAnimator.ofFloat(
                    refreshLayout, "translationY", (hideOffset - loadingOffset).toFloat(), (0 - loadingOffset).toFloat()
                )
                refreshReturnAnimator = ObjectAnimator.ofFloat(
                    refreshLayout, "translationY", (0 - loadingOffset).toFloat(), (-hideOffset - loadingOffset).toFloat()
                )
                bgAnimator = ObjectAnimator.ofFloat(
                    refreshBgView, "translationY", 0f, (-hideOffset).toFloat()
                )

                // The mask and the incoming gif share the start curve so they stay in step. The
                // outgoing leg uses its own curve.
                val startInterpolator = OplusBezierInterpolator(0.465, 0.015, 0.795, 0.66, false)
                val endInterpolator = OplusBezierInterpolator(0.205, 0.34, 0.495, 1.0, false)

                refreshAnimator?.duration = 700
                refreshAnimator?.interpolator = startInterpolator

                refreshReturnAnimator?.duration = 700
                refreshReturnAnimator?.interpolator = endInterpolator
                refreshReturnAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // Hides the mask and gif once the outgoing leg has finished.
                    override fun onAnimationEnd(animator: Animator) {
                        updateAnimation(ANIMATION_FINISH)
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                bgAnimator?.duration = 700
                bgAnimator?.interpolator = startInterpolator
                bgAnimator?.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {}

                    // The mask is hidden as soon as its own slide ends, which is when the outgoing
                    // gif leg begins.
                    override fun onAnimationEnd(animator: Animator) {
                        refreshBgView?.visibility = View.INVISIBLE
                    }

                    override fun onAnimationCancel(animation: Animator) {}

                    override fun onAnimationRepeat(animation: Animator) {}
                })

                // The gif and the mask run together for 700 ms, then the return leg runs for
                // another 700 ms, so a full sweep takes 1400 ms.
                animatorSet =
                    AnimatorSet().also { it.play(refreshAnimator).with(bgAnimator).before(refreshReturnAnimator) }
            }
        }
    }

    /**
     * Used by the dialog's positive button and by the RESET bean. It shows the loading state
     * before asking the VM to repair again.
     */
    private fun resetRepair() {
        GLog.d(TAG) { "[resetRepair]" }
        updateAnimation(ANIMATION_LOADING)
        startRepair()
    }

    /**
     * Each dialog builder posts a NormalDialogAction made of title, positive and negative strings
     * plus the shared dialogCallback, using notifyOnce.
     */
    private fun showNoNetworkDialog() {
        val action = NormalDialogAction(
            R.string.picture3d_editor_text_network_cancel,
            R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry,
            R.string.picture_button_cancel,
            dialogCallback
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun showPoorNetworkDialog() {
        val action = NormalDialogAction(
            R.string.picture3d_photo_editor_repair_dialog_poor_network_title,
            R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry,
            R.string.picture3d_photo_editor_repair_dialog_cancel,
            dialogCallback
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun showRepairFailDialog() {
        val action = NormalDialogAction(
            R.string.picture3d_service_busy,
            R.string.picture3d_photo_editor_repair_dialog_network_cancel_retry,
            R.string.picture3d_photo_editor_repair_dialog_cancel,
            dialogCallback
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun showTimeErrorDialog() {
        // This dialog's positive label reads as "continue", but it still goes through the shared
        // callback's retry path.
        val action = NormalDialogAction(
            R.string.picture3d_enhance_text_doc_certificate_error_tip,
            R.string.picture3d_photo_editor_repair_dialog_mobile_network_continue,
            R.string.picture3d_photo_editor_repair_dialog_cancel,
            dialogCallback
        )
        vBus.notifyOnce<Any>("NotificationVM/NotificationAction", action)
    }

    private fun hideLoadingView() {
        loadingLayout?.visibility = View.INVISIBLE
    }

    /**
     * Cancels any running sweep, hides the mask and the gif, and stops the animated drawable. The
     * refresh root itself stays attached and visible.
     */
    private fun resetAnimationViews() {
        animatorSet?.cancel()
        refreshLayout?.visibility = View.INVISIBLE
        refreshBgView?.visibility = View.INVISIBLE
        val refreshDrawable = this.refreshDrawable
        if (refreshDrawable is AnimatedImageDrawable) {
            refreshDrawable.stop()
        }
    }

    /**
     * Sends the repair status first, then asks for an image-rect update. The observer's
     * UPDATE_IMAGE_RECTF branch refits the views when that bean comes back.
     */
    private fun startRepair() {
        uiStateChannel?.notify(RepairUIBean(id = RepairBeanId.REPAIR_STATUS, repairStatus = 1))
        uiStateChannel?.notify(RepairUIBean(id = RepairBeanId.UPDATE_IMAGE_RECTF))
    }

    /**
     * 根据当前图片区域更新刷新动画和蒙层动画的位移范围
     */
    private fun updateAnimatorRange() {
        // Applies the same formulas as initRefreshView, reusing the stored refreshOffset and
        // loadingOffset. When no rect is stored, the existing ranges are kept.
        val bean = vBus.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
        val rect = bean.imageRectF
        rect ?: return
        val imageHeight: Int = (rect.bottom - rect.top).toInt()
        val hideOffset = imageHeight + refreshOffset
        refreshAnimator?.setFloatValues((hideOffset - loadingOffset).toFloat(), (0 - loadingOffset).toFloat())
        refreshReturnAnimator?.setFloatValues((0 - loadingOffset).toFloat(), (-hideOffset - loadingOffset).toFloat())
        bgAnimator?.setFloatValues(0f, (-hideOffset).toFloat())
    }

    /**
     * Matches one status exactly, so combined flag values reach the empty else branch and do
     * nothing.
     */
    private fun updateAnimation(status: Int) {
        GLog.d(TAG) { "[updateAnimation] status=$status" }
        when (status) {
            ANIMATION_LOADING -> {
                GLog.d(TAG) { "[updateAnimation] status=ANIMATION_LOADING" }
                // Clears any sweep left in progress, then shows the mask together with the
                // pre-preview loading view.
                resetAnimationViews()
                refreshBgView?.visibility = View.VISIBLE
                loadingLayout?.visibility = View.VISIBLE
            }

            ANIMATION_REFRESH -> {
                // Re-ranges and refits to the current rect before starting, hides the loading view
                // and starts the gif. refreshLayout is made visible only after the set has
                // started.
                updateAnimatorRange()
                refreshBgView?.fitViewToImage()
                refreshLayout?.fitViewToImage()
                hideLoadingView()
                val refreshDrawable = this.refreshDrawable
                if (refreshDrawable is AnimatedImageDrawable) {
                    refreshDrawable.start()
                }
                animatorSet?.start()
                refreshLayout?.visibility = View.VISIBLE
            }

            ANIMATION_FINISH -> {
                // The mask and gif are hidden here; the root stays visible for later animations.
                refreshLayout?.visibility = View.INVISIBLE
                refreshBgView?.visibility = View.INVISIBLE
            }

            ANIMATION_CANCEL -> {
                // Logs the mask's visibility before it is reset.
                GLog.d(TAG) {
                    "updateAnimation. mRefreshBgView  getVisibility = ${
                        refreshBgView?.visibility
                    }"
                }
                resetAnimationViews()
            }

            else -> {}
        }
    }

    // 兼容RTL布局，按图片区域设置大小和margin
    private fun View.fitViewToImage() {
        // Sizes the view to the image rect grown by refreshOffset and places it at the rect's top.
        // The horizontal inset goes to the end side in RTL. For example, rect (50, 100, 1050,
        // 1100) with offset 20 gives 1020 x 1020 with margins (50, 100, 0, 0) in LTR or (0, 100,
        // 50, 0) in RTL.
        val bean = vBus.get<RepairUIBean>("RepairVM/UiState") ?: RepairUIBean()
        val imageRectF = bean.imageRectF
        // The view must sit in a RelativeLayout, or this cast throws.
        val refreshLayoutParams = this.layoutParams as RelativeLayout.LayoutParams
        if (imageRectF != null) {
            refreshLayoutParams.width = (imageRectF.right - imageRectF.left).toInt() + refreshOffset
            refreshLayoutParams.height =
                (imageRectF.bottom - imageRectF.top).toInt() + refreshOffset

            if (ResourceUtils.isRTL(context)) {
                refreshLayoutParams.setMargins(
                    0, imageRectF.top.toInt(), imageRectF.left.toInt(), 0
                )
            } else {
                refreshLayoutParams.setMargins(
                    imageRectF.left.toInt(), imageRectF.top.toInt(), 0, 0
                )
            }
        }
        // Reassigns the params even when the rect is null, which still requests a new layout.
        this.layoutParams = refreshLayoutParams
    }

    @DimenRes
    override fun getContainerViewHeightResourceId(): Int {
        // Bottom container height for portrait; onUiConfigChanged also restores it.
        return R.dimen.picture3d_bottom_container_bar_height
    }

    @DimenRes
    override fun getContainerViewWidthResourceId(): Int {
        // Container width used in landscape.
        return com.oplus.gallery.business_lib.template.editor.R.dimen.picture3d_editor_toolbar_width_landscape_default
    }

    @LayoutRes
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        // Picks the landscape or portrait doodle toolbar layout for the container.
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_doodle_toolbar_landscape
        } else {
            com.oplus.gallery.business_lib.template.editor.R.layout.picture3d_editor_doodle_toolbar
        }
    }

    /**
     * Builds the menu and loading views before subscribing, so the first bean delivered finds them
     * in place.
     */
    override fun onCreate() {
        super.onCreate()
        val group = sectionBus.rootView.findViewById<ViewGroup>(
            R.id.photo_editor_ui_framework
        )
        menuView = layoutInflater.inflate(R.layout.picture3d_editor_ai_repair_menu_layout, group, false)
        menuView?.let {
            addExtraViewToBaseUIView(it, sectionBus.rootView.findViewById(R.id.compare_button))
            val compareViewParams = it.layoutParams as? RelativeLayout.LayoutParams
            // Places the menu above the toolbar container and aligns it to that container's
            // bottom.
            compareViewParams?.addRule(RelativeLayout.ABOVE, R.id.toolbar_container)
            compareViewParams?.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.toolbar_container)
            compareViewParams?.addRule(RelativeLayout.CENTER_HORIZONTAL, R.id.toolbar_container)
        }
        GLog.d(TAG) { "[onCreate] init loading view" }
        loadingLayout = layoutInflater.inflate(R.layout.picture3d_ai_repair_loading,
            sectionBus.rootView.findViewById(R.id.photo_editor_ui_framework), false) as? RelativeLayout
        (loadingLayout?.findViewById<ImageView>(R.id.loading_gif)?.drawable as? AnimationDrawable)?.start()
        loadingLayout?.visibility = View.INVISIBLE
        loadingLayout?.let {
            addExtraViewToBaseUIView(it)
        }
        // Subscribing last means no bean is handled before the views exist.
        uiStateChannel = vBus.subscribeDuplexT("RepairVM/UiState", repairObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribes first, so no bean can reach the views while they are being removed.
        vBus.unsubscribeDuplexT(
            "RepairVM/UiState", uiStateChannel, repairObserver
        )
        hideLoadingView()
        resetAnimationViews()
        refreshRootLayout?.let { removeExtraViewFromBaseUIView(it) }
        menuView?.let { removeExtraViewFromBaseUIView(it) }
        loadingLayout?.let { removeExtraViewFromBaseUIView(it) }
        refreshRootLayout = null
        menuView = null
        loadingLayout = null
    }

    /**
     * In portrait, restores the container height when it differs from the bar-height dimension. It
     * then sets the container's visibility and forces the compare button's bottom margin to the
     * portrait value.
     */
    override fun onUiConfigChanged(activity: BaseActivity, changeType: Int, editorAppUiConfig: EditorAppUiConfig) {
        super.onUiConfigChanged(activity, changeType, editorAppUiConfig)
        val isLandscape = EditorUIConfig.isEditorLandscape(editorAppUiConfig.appUiConfig)
        if (!isLandscape && sectionContainerView != null) {
            val layoutParams = sectionContainerView?.layoutParams
            val lastHeight = layoutParams?.height
            if (lastHeight != resources?.getDimensionPixelOffset(getContainerViewHeightResourceId())) {
                // Returns early when resources are missing, which skips the visibility and margin
                // updates below.
                layoutParams?.height = resources?.getDimensionPixelOffset(getContainerViewHeightResourceId()) ?: return
                sectionContainerView?.layoutParams = layoutParams
            }
        }
        val config = editorAppUiConfig.appUiConfig
        val isLand = EditorUIConfig.isEditorLandscape(config)
        val layoutId = getContentLayoutId(config)
        // The container is hidden only in landscape when the layout id is 0.
        sectionContainerView?.isVisible = !(layoutId == 0 && isLand)
        // 对比按钮底部边距使用竖屏值
        val compareButton = sectionBus.rootView.findViewById<EditorCompareButton>(com.oplus.gallery.basebiz.R.id.compare_button)
        compareButton?.let {
            val compareViewParams = it.layoutParams as? RelativeLayout.LayoutParams
            // The margins are changed in place on the existing params, and the other three margins
            // are kept. When resources are null the method returns without touching the margin.
            compareViewParams?.setMargins(
                compareViewParams.leftMargin,
                compareViewParams.topMargin,
                compareViewParams.rightMargin,
                resources?.getDimensionPixelOffset(R.dimen.picture3d_editor_compare_button_margin_bottom_portrait) ?: return
            )
        }
    }
}
