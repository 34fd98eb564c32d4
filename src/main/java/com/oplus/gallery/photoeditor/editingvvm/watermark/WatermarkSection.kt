/*
 * Runs the watermark toolbar of the photo editor. It inflates the toolbar into the base UI, fills
 * the style, privacy, spring festival and info lists with adapters, and turns clicks into
 * WatermarkUiBean messages sent over duplex bus channels to the watermark view model. State comes
 * back through three observers: UI bean, animating flag and privacy data status.
 * refreshButtonState maps the current WatermarkInfo pattern to which list shows and which style
 * item is selected. The menu and list visibility flags live in the shared bean on the bus, so the
 * animators send a flag when they start and read it again when they end.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermark

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.Size
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.component.responsiveui.ResponsiveUIModel
import com.garberex.component.responsiveui.layoutgrid.MarginType
import com.oplus.aiunit.vision.WatermarkAnimateListener
import com.oplus.aiunit.vision.WatermarkAnimationStopTask
import com.oplus.aiunit.vision.setRippleBackground
import com.oplus.aiunit.vision.toIntRect
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.rotateclip.ClipFrameView
import com.oplus.gallery.foundation.ui.rotateclip.RotateClipConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.DisplayUtils
import com.oplus.gallery.foundation.util.geo.GPS
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.SpringFestivalStyle
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOneplusDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnOppoDevice
import com.oplus.gallery.framework.abilities.watermark.file.isShotOnRealmeDevice
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.common.Config
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.preview.DisplayRectWrapper
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.PrivacyWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.SpringFestivalWatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.adapter.WatermarkStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.standard_lib.ui.SuitableSizeTextView
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Watermark editing section: watermark style lists and the normal watermark toolbar.
 */
class WatermarkSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseEditingSection(sectionBus),
    View.OnClickListener {
    // Watermark toolbar.
    private var watermarkToolbarLayout: ConstraintLayout? = null

    // List of watermarks.
    private var watermarkList: EditorLinearListView? = null

    // List of privacy watermark.
    private var privacyList: EditorLinearListView? = null

    // List of spring festival watermark.
    private var springList: EditorLinearListView? = null

    // List of info.
    private var infoList: EditorLinearListView? = null

    // Normal watermark editor toolbar.
    internal var normalToolLayout: RelativeLayout? = null
    /**
     * Faded by createImageAnimator, always in the opposite direction to normalToolLayout within
     * one playAnimators call.
     */
    internal var normalMenuLayout: LinearLayout? = null
    /**
     * Shown only when the display-info list opens and infoMissingText holds text; the position and
     * font size lists always hide it.
     */
    private var infoMissTipLayout: LinearLayout? = null

    // Display info.
    private var displayInfoView: View? = null

    // watermark position.
    private var positionView: View? = null

    // font size.
    private var fontSizeView: View? = null
    /**
     * Tapping it closes the open list and brings the menu back. onClick resets its start margin
     * each time a list opens.
     */
    private var menuReturnImage: ImageView? = null
    /**
     * refreshButtonState sets this text when device name, location or time is missing, and clears
     * it to null when nothing is missing. onClick treats empty text as "hide the tip".
     */
    private var infoMissingText: SuitableSizeTextView? = null

    /**
     * Built anew on each open in checkCustomInfoIsSelected. The three dialog fields are dismissed
     * in onDestroy so no dialog outlives the section.
     */
    internal var customInfoDialog: CustomInfoEditDialogHelper? = null

    internal var privacyCustomDialog: CustomInfoEditDialogHelper? = null

    private var springCustomDialog: CustomInfoEditDialogHelper? = null

    /**
     * One fade-in animator shared by the privacy and spring lists. It is created the first time
     * either list appears and is retargeted when the other list needs it.
     */
    private var alphaAnimator: ObjectAnimator? = null

    // Channel to WatermarkVM.
    internal var uiBeanChannel: NotifierChannel<Unit>? = null

    /**
     * Returned by subscribeDuplexT; refreshWatermark pushes the animating flag through it.
     */
    internal var animatingChannel: NotifierChannel<Unit>? = null

    /**
     * Built in onCreate with the preview's gesture animator. releaseClipFrame detaches it from its
     * parent.
     */
    internal var clipFrameView: ClipFrameView? = null
    internal var openListType = 0

    /**
     * Display-info items. It is not attached to infoList until the display-info button is tapped,
     * because infoList is shared by three adapters.
     */
    internal var menuAdapter: WatermarkMenuAdapter? = null
    /**
     * Both this adapter and positionAdapter are built by their init methods. Both keep one item
     * always selected and report only selections.
     */
    private var fontSizeAdapter: BaseRecyclerAdapter<TextViewData>? = null
    private var positionAdapter: BaseRecyclerAdapter<TextViewData>? = null
    /**
     * Main style list. setItemEnable and setItemSelectable find its items by viewId and redraw
     * only the matched row.
     */
    private var styleAdapter: WatermarkStyleAdapter? = null
    internal var privacyStyleAdapter: PrivacyWatermarkStyleAdapter? = null
    internal var springStyleAdapter: SpringFestivalWatermarkStyleAdapter? = null
    private var selectedIndex: Int = -1

    /**
     * Read from the activity's current UI config on every access, so a rotation is picked up
     * without caching.
     */
    private val isEditorLandscape: Boolean
        get() = EditorUIConfig.isEditorLandscape(activity.currentAppUiConfig)

    /**
     * Read once from the input arguments on first use, then fixed for the life of the section. It
     * chooses container sizes, bottom bar height and whether the style list shows.
     */
    internal val isPrivacyEditType: Boolean by lazy {
        PhotoEditorType.PRIVACY_WATERMARK.tag == vBus.get<String>(INPUT_ARGUMENTS_VM_EDIT_TYPE_BUS_KEY)
    }

    /**
     * Privacy editing uses the shorter bottom bar height; every other type uses the taller
     * watermark bar.
     */
    override fun getContainerViewHeightResourceId(): Int {
        return if (isPrivacyEditType) R.dimen.picture3d_bottom_container_bar_height
        else R.dimen.picture3d_watermark_container_bar_height
    }

    override fun getContainerViewID(): Int {
        return R.id.toolbar_container
    }

    /**
     * The width resource changes with the edit type in the same way as the height does.
     */
    override fun getContainerViewWidthResourceId(): Int {
        return if (isPrivacyEditType) R.dimen.picture3d_gl_action_bar_menu_items_default_top_margin
        else R.dimen.picture3d_editor_toolbar_width_landscape_default
    }

    /**
     * Kept in a field so the same instance given to subscribeDuplexT can be passed to
     * unsubscribeDuplexT in onDestroy.
     */
    private val watermarkObserver: (WatermarkUiBean) -> Unit = WatermarkObserver(this)

    /**
     * Forwards the VM's animating flag to the privacy adapter so it knows whether a watermark
     * switch is still running.
     */
    private val watermarkAnimatingObserver = { watermarkAnimating: Boolean ->
        GLog.d(TAG, "watermarkAnimatingObserver $watermarkAnimating")
        privacyStyleAdapter?.watermarkAnimating = watermarkAnimating
    }

    /**
     * While LOADING, the privacy list takes no clicks and a loading dialog shows. READY hides the
     * dialog and turns the list back on. Any other status changes nothing.
     */
    private val privacyStatusObserver: (PrivacyDataStatus) -> Unit = { status: PrivacyDataStatus ->
        when (status) {
            PrivacyDataStatus.LOADING -> {
                privacyList?.apply {
                    isClickable = false
                    isEnabled = false
                }
                showLoadingDialog()
            }

            PrivacyDataStatus.READY -> {
                hideLoadingDialog()
                privacyList?.apply {
                    isClickable = true
                    isEnabled = true
                }
            }

            else -> {}
        }
    }

    /**
     * Order matters here. Subscriptions come first so their channels exist. The toolbar comes
     * next, because the init methods look up their lists inside watermarkToolbarLayout. INIT_DATA
     * is sent last, through the channel made here.
     */
    override fun onCreate() {
        super.onCreate()
        uiBeanChannel = vBus.subscribeDuplexT(WATERMARK_VM_UI_BEAN_BUS_KEY, watermarkObserver)
        animatingChannel = vBus.subscribeDuplexT(WATERMARK_VM_ANIMATING_BUS_KEY, watermarkAnimatingObserver)
        // Plain subscription with no channel: this section only listens for status and never sends
        // on this key.
        vBus.subscribeT(WATERMARK_VM_PRIVACY_STATUS_BUS_KEY, privacyStatusObserver)
        setupToolbar()

        // The gesture animator and the WatermarkAnimateListener are set only if the preview has
        // published an animator; otherwise the frame view gets neither.
        clipFrameView = ClipFrameView(activity, createClipConfig()).apply {
            vBus.get<GestureAnimator>(PREVIEW_VM_GESTURE_ANIMATOR_BUS_KEY)?.let { gestureAnimator ->
                setGestureAnimator(gestureAnimator)
                setAnimateListener(WatermarkAnimateListener(this@WatermarkSection))
            }
            // Stops the platform's force-dark pass from recolouring the frame view.
            setForceDarkAllowed(false)
        }
        uiBeanChannel?.notify(WatermarkUiBean(id = WatermarkUiBeanId.INIT_DATA))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the title bar colour that setupToolbar set.
        sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
            .setBackgroundResource(android.R.color.transparent)
        watermarkToolbarLayout?.run { removeExtraViewFromBaseUIView(this) }
        releaseClipFrame(true)
        // setupToolbar hides the shared container in landscape, so it is made visible again before
        // the section goes away.
        sectionContainerView?.run {
            if (visibility == View.GONE) {
                visibility = View.VISIBLE
            }
        }

        customInfoDialog?.dismiss()
        privacyCustomDialog?.dismiss()
        springCustomDialog?.dismiss()

        // Each unsubscribe passes the same observer instance that was subscribed in onCreate.
        vBus.unsubscribeDuplexT(WATERMARK_VM_UI_BEAN_BUS_KEY, uiBeanChannel, watermarkObserver)
        vBus.unsubscribeDuplexT(WATERMARK_VM_ANIMATING_BUS_KEY, animatingChannel, watermarkAnimatingObserver)
        vBus.unsubscribe(WATERMARK_VM_PRIVACY_STATUS_BUS_KEY, privacyStatusObserver)
    }

    /**
     * Rebuilds the toolbar when the app UI config really changes. It returns early when only the
     * system bars changed or when nothing in the app config changed. Otherwise it closes the
     * normal list and watermark, marks the normal watermark as default, inflates the toolbar again
     * and asks the VM for init data.
     */
    override fun onUiConfigChanged(
        baseActivity: BaseActivity, changeFlags: Int, config: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, changeFlags, config)
        if (config.isSystembarchanged) {
            return
        }
        if (!config.appUiConfig.isChanged()) {
            return
        }

        uiBeanChannel?.notify(
            WatermarkUiBean(
                id = WatermarkUiBeanId.SET_IS_NORMAL_LIST_VISIBLE,
                isNormalListVisible = false
            )
        )
        uiBeanChannel?.notify(
            WatermarkUiBean(
                id = WatermarkUiBeanId.SET_IS_NORMAL_WATERMARK_VISIBLE,
                isNormalWatermarkVisible = false
            )
        )
        // Makes a later PATTERN_NORMAL pass in refreshButtonState show the normal watermark again,
        // since that branch copies isDefaultNormalWatermark into isNormalWatermarkVisible.
        setDefaultNormalWatermark(true)

        // setupToolbar first removes the old toolbar view, so calling it again does not stack two
        // toolbars.
        setupToolbar()
        uiBeanChannel?.notify(WatermarkUiBean(id = WatermarkUiBeanId.INIT_DATA))
        // The stop task runs 100 ms later on the new toolbar's message queue.
        watermarkToolbarLayout?.postDelayed(WatermarkAnimationStopTask(this, 0), 100)
    }

    /**
     * The three tool buttons open infoList with their own adapter and swap the menu for the list.
     * The return image does the reverse. Each path first checks the shared bean and does nothing
     * if the required state is not active.
     */
    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.watermark_position_view || viewId == R.id.watermark_font_size_view
            || viewId == R.id.watermark_display_info_view
        ) {
            // If the VM has not published a bean yet, a default WatermarkUiBean stands in, and its
            // flag decides.
            val isNormalWatermarkVisible =
                (vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()).isNormalWatermarkVisible
            if (isNormalWatermarkVisible.not()) {
                GLog.e(TAG, "onClick Do not display list when not in general watermark.")
                return
            }
            if (viewId == R.id.watermark_display_info_view) {
                val failedReason: CharSequence? = infoMissingText?.text
                if (failedReason.isNullOrEmpty()) {
                    infoMissTipLayout?.visibility = View.GONE
                } else {
                    infoMissTipLayout?.visibility = View.VISIBLE
                }
                infoList?.setAdapter(menuAdapter)
            } else if (viewId == R.id.watermark_position_view) {
                infoMissTipLayout?.visibility = View.GONE
                infoList?.setAdapter(positionAdapter)
            } else if (viewId == R.id.watermark_font_size_view) {
                infoMissTipLayout?.visibility = View.GONE
                infoList?.setAdapter(fontSizeAdapter)
            }
            // Positions the return image from the list's natural width. infoList is measured with
            // UNSPECIFIED specs, so it reports its full width. Example: image 40 + end 16 + list
            // 300 + start 24 = 380, which is at least a 360 px window, so the start margin is
            // used. With a 200 px list the sum is 280, so the no-margin value is used.
            if (menuReturnImage != null) {
                val nearLayoutParams: RelativeLayout.LayoutParams =
                    menuReturnImage!!.layoutParams as RelativeLayout.LayoutParams
                infoList?.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0))
                // This is the width from the last layout pass; it is 0 before the image has been
                // laid out.
                val imageWidth = menuReturnImage!!.width
                val infoLayoutWidth: Int = infoList?.measuredWidth ?: 0
                val screenWidth: Float = DisplayUtils.getWindowSize(activity).x.toFloat()
                val marginStartValue =
                    activity.resources.getDimension(R.dimen.watermark_menu_return_image_margin_start)
                val marginEndValue =
                    activity.resources.getDimension(R.dimen.watermark_menu_return_image_margin_end)
                val notMarginValue =
                    activity.resources.getDimension(R.dimen.watermark_menu_return_image_not_margin)
                if (imageWidth + marginEndValue + infoLayoutWidth + marginStartValue >= screenWidth) {
                    nearLayoutParams.marginStart = marginStartValue.toInt()
                } else {
                    nearLayoutParams.marginStart = notMarginValue.toInt()
                }
                menuReturnImage!!.layoutParams = nearLayoutParams
            }
            // Menu fades out while the list fades in, both started together.
            playAnimators(false, true)
        } else if (viewId == R.id.watermark_menu_return_image) {
            // The return tap is ignored unless the list is marked open in the shared bean.
            val isNormalListVisible =
                (vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()).isNormalListVisible
            if (isNormalListVisible.not()) {
                GLog.e(TAG, "onClick Don't show the menu when not in the list.")
                return
            }
            playAnimators(true, false)
        }
    }

    /**
     * Starts the menu and list fades as one AnimatorSet so they run side by side.
     */
    private fun playAnimators(menuLayoutVisible: Boolean, listVisible: Boolean) {
        val imageAnimator = createImageAnimator(menuLayoutVisible)
        val listAnimator = createListAnimator(listVisible)
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(imageAnimator, listAnimator)
        animatorSet.start()
    }

    /**
     * Fades normalMenuLayout from 0 to 1 when visible and from 1 to 0 otherwise, over 250 ms in or
     * 200 ms out. It sends the new flag at the start. At the end it reads the flag back from the
     * bus rather than trusting visible, so the bean's state at that moment decides the final alpha
     * and visibility.
     */
    private fun createImageAnimator(visible: Boolean): ValueAnimator {
        val animatorImage = ValueAnimator.ofFloat(
            if (visible) 0f else 1f, if (visible) 1f else 0f
        ).apply {
            duration = if (visible) ANIM_DURATION_VISIBLE else ANIM_DURATION_INVISIBLE
            interpolator = INTERPOLATOR
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    uiBeanChannel?.notify(
                        WatermarkUiBean(
                            id = WatermarkUiBeanId.SET_IS_NORMAL_WATERMARK_VISIBLE,
                            isNormalWatermarkVisible = visible
                        )
                    )
                    // Made visible at the start so the fade-in can be seen; hiding waits for
                    // onAnimationEnd.
                    if (visible) {
                        normalMenuLayout?.visibility = View.VISIBLE
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    val isNormalWatermarkVisible =
                        (vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean())
                            .isNormalWatermarkVisible
                    normalMenuLayout?.alpha = if (isNormalWatermarkVisible) 1f else 0f
                    normalMenuLayout?.visibility = if (isNormalWatermarkVisible) View.VISIBLE else View.GONE
                }
            })
            addUpdateListener { valueAnimator ->
                normalMenuLayout?.alpha = valueAnimator.animatedValue as Float
            }
        }
        return animatorImage
    }

    /**
     * Same pattern as createImageAnimator, but for normalToolLayout and the isNormalListVisible
     * flag. The layout turns visible at the start only when opening.
     */
    private fun createListAnimator(visible: Boolean): ValueAnimator {
        val animatorList = ValueAnimator.ofFloat(
            if (visible) 0f else 1f, if (visible) 1f else 0f
        ).apply {
            duration = if (visible) ANIM_DURATION_VISIBLE else ANIM_DURATION_INVISIBLE
            interpolator = INTERPOLATOR
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    if (visible) {
                        uiBeanChannel?.notify(
                            WatermarkUiBean(
                                id = WatermarkUiBeanId.SET_IS_NORMAL_LIST_VISIBLE,
                                isNormalListVisible = true
                            )
                        )
                        normalToolLayout?.visibility = View.VISIBLE
                    } else {
                        uiBeanChannel?.notify(
                            WatermarkUiBean(
                                id = WatermarkUiBeanId.SET_IS_NORMAL_LIST_VISIBLE,
                                isNormalListVisible = false
                            )
                        )
                    }
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    val isNormalListVisible =
                        (vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean())
                            .isNormalListVisible
                    normalToolLayout?.alpha = if (isNormalListVisible) 1f else 0f
                    normalToolLayout?.visibility = if (isNormalListVisible) View.VISIBLE else View.GONE
                }
            })
            addUpdateListener { valueAnimator ->
                normalToolLayout?.alpha = valueAnimator.animatedValue as Float
            }
        }
        return animatorList
    }

    /**
     * Colours the title bar, replaces any earlier toolbar with a freshly inflated one placed above
     * the title bar container, and looks up its views and click targets. It then sizes the
     * missing-info text and hides the shared container in landscape. Adapters are not bound here;
     * the init methods do that later.
     */
    private fun setupToolbar() {
        sectionBus.rootView.findViewById<View>(R.id.title_bar_container)
            .setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        watermarkToolbarLayout?.run { removeExtraViewFromBaseUIView(this) }

        val container = sectionBus.rootView.findViewById<RelativeLayout>(R.id.photo_editor_ui_framework)
        val toolbarLayout = layoutInflater.inflate(
            R.layout.picture3d_editor_hasselblad_watermark_toolbar, container, false
        ) as ConstraintLayout
        watermarkToolbarLayout = toolbarLayout

        // A safe cast: if the inflated params are not RelativeLayout params, the ABOVE rule is
        // skipped.
        val lp = toolbarLayout.layoutParams as? RelativeLayout.LayoutParams
        lp?.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
        addExtraViewToBaseUIView(toolbarLayout)
        toolbarLayout.setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)

        // Normal watermark tool layouts.
        normalToolLayout = toolbarLayout.findViewById(R.id.watermark_normal_tool_layout)
        normalMenuLayout = toolbarLayout.findViewById(R.id.watermark_normal_menu_layout)
        infoMissTipLayout = toolbarLayout.findViewById(R.id.watermark_info_miss_tip_layout)
        // Both normal layouts always start hidden; only onClick or refreshButtonState opens them.
        val toolbarListVisible = false
        val toolbarNormalMenuVisibility = if (toolbarListVisible) View.VISIBLE else View.GONE
        normalToolLayout?.visibility = toolbarNormalMenuVisibility
        normalMenuLayout?.visibility = toolbarNormalMenuVisibility

        menuReturnImage = watermarkToolbarLayout?.findViewById<ImageView>(R.id.watermark_menu_return_image)
            ?.apply { setOnClickListener(this@WatermarkSection) }
        infoMissingText = watermarkToolbarLayout?.findViewById(R.id.watermark_info_missing_tv)
        displayInfoView = watermarkToolbarLayout?.findViewById<View>(R.id.watermark_display_info_view)?.apply {
            setOnClickListener(this@WatermarkSection)
        }
        displayInfoView?.findViewById<ImageView>(R.id.display_info_image)?.run { setRippleBackground(this) }
        positionView = watermarkToolbarLayout?.findViewById<View>(R.id.watermark_position_view)?.apply {
            setOnClickListener(this@WatermarkSection)
        }
        positionView?.findViewById<ImageView>(R.id.position_image)?.run { setRippleBackground(this) }
        fontSizeView = watermarkToolbarLayout?.findViewById<View>(R.id.watermark_font_size_view)?.apply {
            setOnClickListener(this@WatermarkSection)
        }
        fontSizeView?.findViewById<ImageView>(R.id.font_size_image)?.run { setRippleBackground(this) }

        // Caps the tip text width at a grid span minus the tip icon's width and end margin.
        // Example: a 600 px span, 48 px width and 8 px margin give a max width of 544.
        val responsiveUIModel =
            ResponsiveUIModel(activity, activity.resources.displayMetrics.widthPixels, 0)
                .chooseMargin(MarginType.MARGIN_LARGE)
        val infoMissTipLayoutWidth = activity.resources.getDimension(R.dimen.watermark_info_miss_tip_layout_width).toInt()
        val infoMissTipLayoutMarginEnd =
            activity.resources.getDimension(R.dimen.watermark_info_miss_icon_layout_margin_end).toInt()
        val columns = responsiveUIModel.calculateGridWidth(
            activity.resources.getInteger(R.integer.picture_watermark_info_miss_tip_column)
        )
        infoMissingText?.maxWidth = columns - infoMissTipLayoutWidth - infoMissTipLayoutMarginEnd

        if (isEditorLandscape(activity)) {
            sectionContainerView?.visibility = View.GONE
        } else {
            sectionContainerView?.visibility = View.VISIBLE
        }
        // 隐私水印编辑模式下不显示水印样式列表
        if (isPrivacyEditType) {
            watermarkToolbarLayout?.findViewById<View>(R.id.watermark_list)?.visibility = View.GONE
        }
    }

    /**
     * Detaching is posted to the UI thread, so it may run after this method returns. Listeners are
     * removed at once, and only when removeGestureRecognizer is true.
     */
    private fun releaseClipFrame(removeGestureRecognizer: Boolean) {
        clipFrameView?.run {
            if (removeGestureRecognizer) {
                removeListeners()
            }
            activity.runOnUiThread {
                (parent as? ViewGroup)?.removeView(this)
            }
        }
    }

    /**
     * Only acts on items that are currently enabled. It can turn an item off, but a call with true
     * on a disabled item leaves it disabled. Items not in the list, or a null adapter, are
     * ignored.
     */
    private fun setItemEnable(id: Int, enable: Boolean) {
        val item = findMenuItem(styleAdapter?.data, id)
        if (item.second?.isEnable == true) {
            item.second!!.isEnable = enable
            styleAdapter?.updateItemView(item.first)
        }
    }

    /**
     * Unlike setItemEnable, this works on any item found, so it can both set and clear
     * selectability.
     */
    private fun setItemSelectable(id: Int, selected: Boolean) {
        val item = findMenuItem(styleAdapter?.data, id)
        if (item.second != null) {
            item.second!!.isSelectable = selected
            styleAdapter?.updateItemView(item.first)
        }
    }

    /**
     * The clip frame asks for the preview rect and orientation through these lambdas, so it always
     * gets current values and not a copy taken at creation.
     */
    private fun createClipConfig(): RotateClipConfig {
        return RotateClipConfig(
            Config.Render.photoViewMinimumClipHeight, Config.Render.photoViewMinimumClipWidth,
            Config.Render.clipHorizontalMargin,
            { parent -> getPreviewArea(parent) }, { context -> isEditorLandscape(context) }
        )
    }

    /**
     * The context argument is not read; the answer always comes from the current app UI config.
     */
    internal fun isEditorLandscape(context: Context): Boolean = isEditorLandscape

    /**
     * Display area of the preview, extended by the bottom bar height in landscape.
     */
    internal fun getPreviewArea(parent: ViewParent): Rect {
        // In landscape, privacy editing adds its own bottom bar height instead of the normal one.
        // Example: with a display bottom of 1800 and a 200 px bar, the rect extends to 2000. With
        // no display rect published, an empty Rect is returned.
        val bottomBarHeight = activity.resources
            .getDimensionPixelOffset(R.dimen.watermark_bottom_container_bar_height_landscape)
        val privacyBottomBarHeight = activity.resources
            .getDimensionPixelOffset(R.dimen.picture3d_editor_privacy_watermark_bottom_container_bar_height_landscape)
        val rect = vBus.get<DisplayRectWrapper>(PREVIEW_VM_DISPLAY_RECT_WRAPPER_BUS_KEY)?.displayRect
            ?.let { toIntRect(it) } ?: Rect()
        if (isEditorLandscape(activity)) {
            rect.bottom += if (isPrivacyEditType) privacyBottomBarHeight else bottomBarHeight
        }
        return rect
    }

    /**
     * Returns the first item whose viewId matches, with its index. A null list or no match gives
     * (-1, null), which both callers treat as "do nothing".
     */
    private fun findMenuItem(
        data: List<EditorMenuItemViewData>?, id: Int
    ): kotlin.Pair<Int, EditorMenuItemViewData?> {
        if (data == null) {
            return kotlin.Pair(-1, null)
        }
        for ((position, item) in data.withIndex()) {
            if (item.viewId == id) {
                return kotlin.Pair(position, item)
            }
        }
        return kotlin.Pair(-1, null)
    }

    /**
     * Looks up by text resource id in menuAdapter. It gives -1 when the adapter or the id is
     * absent, and that -1 is passed on to setSelect unchanged.
     */
    private fun indexOfTextId(textId: Int): Int {
        val data = menuAdapter?.data ?: return -1
        for (i in data.indices) {
            if (textId == (data[i] as EditorMenuItemViewData).textId) {
                return i
            }
        }
        return -1
    }

    private fun setDefaultNormalWatermark(enable: Boolean) {
        uiBeanChannel?.notify(
            WatermarkUiBean(
                id = WatermarkUiBeanId.SET_IS_DEFAULT_NORMAL_WATERMARK,
                isDefaultNormalWatermark = enable
            )
        )
    }

    /**
     * Branches on the shared list flag. When the list is not open, the menu fades toward visible.
     * When it is open, the list fades out and visible is not read. Example: list open with visible
     * = true still only closes the list.
     */
    private fun toggleNormalList(visible: Boolean) {
        val isNormalListVisible =
            (vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()).isNormalListVisible
        if (isNormalListVisible.not()) {
            createImageAnimator(visible).start()
        } else {
            createListAnimator(false).start()
        }
    }

    /**
     * The current size cannot be deselected. Fast clicks are allowed, and each selection is
     * reported through OnPositionItemClickListener.
     */
    internal fun initFontSizeData(list: ArrayList<TextViewData>) {
        fontSizeAdapter = FontSizeAdapter(list, activity).apply {
            setItemClickListener(OnPositionItemClickListener())
            setCanUnselectCurrentPosition(false)
            setFastClickEnabled(true)
        }
    }

    internal fun initPositionData(list: ArrayList<TextViewData>) {
        positionAdapter = PositionAdapter(list, activity).apply {
            setItemClickListener(OnPositionItemClickListener())
            setCanUnselectCurrentPosition(false)
            setFastClickEnabled(true)
        }
    }

    /**
     * The list starts disabled and stays so until privacyStatusObserver sees READY. When hidden it
     * is INVISIBLE rather than GONE, so it keeps its layout space.
     */
    internal fun initPrivacyWatermarkListView(list: List<EditorMenuItemViewData>, isVisible: Boolean) {
        privacyList = watermarkToolbarLayout?.findViewById(R.id.privacy_watermark_list)
        privacyStyleAdapter = PrivacyWatermarkStyleAdapter(activity, list.toMutableList()).apply {
            setItemClickListener(OnPrivacyItemClickListener())
        }
        privacyList?.setAdapter(privacyStyleAdapter)
        privacyList?.apply {
            isClickable = false
            isEnabled = false
            visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }
    }

    /**
     * Kept GONE until refreshButtonState handles PATTERN_SPRING_FESTIVAL.
     */
    internal fun initSpringFestivalListView(list: List<EditorMenuItemViewData>) {
        springList = watermarkToolbarLayout?.findViewById(R.id.spring_watermark_list)
        springStyleAdapter = SpringFestivalWatermarkStyleAdapter(activity, list.toMutableList()).apply {
            setItemClickListener(OnSpringItemClickListener())
        }
        springList?.setAdapter(springStyleAdapter)
        springList?.visibility = View.GONE
    }

    /**
     * Only prepares the list and adapter; onClick attaches menuAdapter when display info is
     * tapped.
     */
    internal fun initWatermarkInfoListView(list: List<EditorMenuItemViewData>) {
        infoList = watermarkToolbarLayout?.findViewById(R.id.watermark_info_list)
        infoList?.setOrientation(LinearLayout.HORIZONTAL)
        menuAdapter = WatermarkMenuAdapter(activity, list)
    }

    /**
     * A higher fling friction makes the horizontal style list stop sooner after a swipe.
     */
    internal fun initWatermarkList(list: List<EditorMenuItemViewData>) {
        watermarkList = watermarkToolbarLayout?.findViewById(R.id.watermark_list)
        watermarkList?.setHorizontalFlingFriction(4f)
        styleAdapter = WatermarkStyleAdapter(activity, list)
        watermarkList?.setAdapter(styleAdapter)
        styleAdapter?.setItemClickListener(OnTypeItemClickListener())
    }

    /**
     * Hands the watermark animation state to the VM; false once the switch has settled, so the
     * style lists take clicks again.
     */
    internal fun refreshWatermark(isAnimating: Boolean) {
        animatingChannel?.notify(isAnimating)
    }

    /**
     * Posted to the UI thread because the clip frame is a view; nothing happens if it was never
     * built.
     */
    internal fun startFrameAnimation(size: Size, duration: Int) {
        activity.runOnUiThread {
            clipFrameView?.startFrameAnimation(size, duration)
        }
    }

    /**
     * Sets which style items can be enabled or selected for the current image, then selects the
     * item and shows the list that match the watermark pattern. If watermarkInfo is null, no
     * pattern branch matches, so only the item states change before the relayout.
     */
    internal fun refreshButtonState(watermarkInfo: WatermarkInfo?, isEditable: Boolean) {
        // Each device check is false when watermarkInfo or its content is null.
        val isRealmeDevice = watermarkInfo?.content?.isShotOnRealmeDevice(activity) == true
        val isOneplusDevice = watermarkInfo?.content?.isShotOnOneplusDevice(activity) == true
        val isOppoDevice = watermarkInfo?.content?.isShotOnOppoDevice(activity) == true
        val hasDeviceName = watermarkInfo?.device?.deviceName?.isNotBlank() == true
        val isShootingInfoValid = ShootingInfo.isValid(watermarkInfo?.content?.shootingInfo)
        // This item is cleared when it is not editable but is never set back to selectable here.
        if (watermarkInfo?.hasselWatermarkEditable() != true || !isEditable) {
            setItemSelectable(WatermarkVM.HASSELBLAD, false)
        }
        if (isRealmeDevice) {
            setItemEnable(WatermarkVM.FRAME, false)
        } else {
            setItemEnable(WatermarkVM.STREET, false)
            setItemEnable(WatermarkVM.LONELY_PLANET, false)
            setItemEnable(WatermarkVM.COLOR, false)
        }
        // Missing device name, invalid shooting info or a non-editable image all block the frame,
        // colour and street items.
        if (!hasDeviceName || !isShootingInfoValid || !isEditable) {
            setItemSelectable(WatermarkVM.FRAME, false)
            setItemEnable(WatermarkVM.COLOR, false)
            setItemEnable(WatermarkVM.STREET, false)
        }
        // The spring item is the only one this method both allows and blocks. It needs one of the
        // three shot-on-device checks to pass and a non-blank device name.
        if ((!isRealmeDevice && !isOneplusDevice && !isOppoDevice) || !hasDeviceName) {
            setItemSelectable(WatermarkVM.SPRING, false)
        } else {
            setItemSelectable(WatermarkVM.SPRING, true)
        }
        GLog.d(TAG, "[refreshButtonState] pattern=${watermarkInfo?.params?.pattern}")
        // The first true condition wins, so a watermark-free image is handled before any pattern
        // is compared.
        when {
            watermarkInfo?.hasWatermark() == false -> {
                toggleNormalList(false)
                styleAdapter?.selectById(WatermarkVM.NONE)
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_FRAME -> {
                toggleNormalList(false)
                if (watermarkInfo?.isHasselDevice() == true) {
                    styleAdapter?.selectById(WatermarkVM.HASSELBLAD)
                } else {
                    styleAdapter?.selectById(WatermarkVM.FRAME)
                }
                // Stops a running fade so a list that was fading in does not keep changing alpha
                // after it has been hidden.
                alphaAnimator?.takeIf { it.isRunning }?.cancel()
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_NORMAL -> {
                styleAdapter?.selectById(WatermarkVM.COMMON)
                normalMenuLayout?.visibility = View.VISIBLE
                // Read before the notify below, so the later check sees the flags as they were
                // before this update.
                val uiBean = vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()
                uiBeanChannel?.notify(
                    WatermarkUiBean(
                        id = WatermarkUiBeanId.SET_IS_NORMAL_WATERMARK_VISIBLE,
                        isNormalWatermarkVisible = uiBean.isDefaultNormalWatermark
                    )
                )
                // When both the list and the watermark were closed, toggleNormalList(true) fades
                // the menu back in.
                if (!uiBean.isNormalListVisible && !uiBean.isNormalWatermarkVisible) {
                    toggleNormalList(true)
                }
                watermarkInfo?.content?.let { content ->
                    val isDeviceNameEmpty = content.deviceName?.isEmpty() == true
                    val isLocationInvalid = !GPS.isLatLngValid(content.locationArray)
                    val isTimeEmpty = content.time?.isEmpty() == true
                    // Picks the most specific missing-info message. The three-way case is tested
                    // first, then pairs, then single fields. Example: empty device name and empty
                    // time with a valid location give the device-name-and-time message.
                    if (!isDeviceNameEmpty && !isLocationInvalid && !isTimeEmpty) {
                        infoMissingText?.text = null
                    } else {
                        infoMissingText?.text = when {
                            isDeviceNameEmpty && isLocationInvalid && isTimeEmpty -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_device_name_location_time
                            )

                            isDeviceNameEmpty && isTimeEmpty -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_device_name_and_time
                            )

                            isLocationInvalid && isTimeEmpty -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_location_time
                            )

                            isDeviceNameEmpty && isLocationInvalid -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_device_name_and_location
                            )

                            isTimeEmpty -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_time
                            )

                            isLocationInvalid -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_location
                            )

                            isDeviceNameEmpty -> activity.getString(
                                R.string.picture_editor_text_watermark_not_contain_device_name
                            )

                            else -> ""
                        }
                    }
                }
                // The VM returns the display-info items that apply to this watermark, and they
                // replace the adapter's data.
                val displayInfoList = vBus.notifyOnce<ArrayList<EditorMenuItemViewData>>(
                    WATERMARK_VM_FILTER_DISPLAY_INFO_BUS_KEY, watermarkInfo
                )
                menuAdapter?.let { adapter ->
                    adapter.setData(displayInfoList)
                    adapter.setItemClickListener(OnItemClickListener())
                    // Selection marks are only applied when there is content. Each index comes
                    // from indexOfTextId and may be -1 if the item was filtered out.
                    if (watermarkInfo?.content != null) {
                        adapter.setSelect(
                            indexOfTextId(R.string.picture_editor_text_watermark_model_name),
                            watermarkInfo.params?.showDevice == true
                        )
                        adapter.setSelect(
                            indexOfTextId(R.string.picture_editor_text_watermark_location),
                            watermarkInfo.params?.showLocation == true
                        )
                        adapter.setSelect(
                            indexOfTextId(R.string.picture_editor_text_watermark_date),
                            watermarkInfo.params?.showTime == true
                        )
                        val hasCustomInfo = watermarkInfo.customInfo?.info?.isNotEmpty() == true
                        if (hasCustomInfo) {
                            adapter.setSelect(indexOfTextId(R.string.picture_editor_text_watermark_diy_info), true)
                        } else {
                            adapter.setSelect(indexOfTextId(R.string.picture_editor_text_watermark_diy_info), false)
                        }
                    }
                }
                // The enum ordinal is used as the list position; a missing value selects position
                // 0.
                fontSizeAdapter?.select(watermarkInfo?.params?.textSize?.ordinal ?: 0)
                positionAdapter?.select(watermarkInfo?.params?.position?.ordinal ?: 0)
                alphaAnimator?.takeIf { it.isRunning }?.cancel()
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_PRIVACY -> {
                styleAdapter?.selectById(WatermarkVM.PRIVACY)
                val uiBean = vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()
                // Closes the normal watermark parts only when one of them is open.
                if (uiBean.isNormalWatermarkVisible || uiBean.isNormalListVisible) {
                    toggleNormalList(false)
                    normalToolLayout?.visibility = View.GONE
                    normalMenuLayout?.visibility = View.GONE
                }
                watermarkInfo?.privacyWatermarkParams?.style?.let { style ->
                    privacyStyleAdapter?.select(style.ordinal)
                }
                // Fades the privacy list in only when it was not already visible. The first time,
                // an animator is created and started on this list. If the shared animator targets
                // another list view, it is only retargeted here. Otherwise it is restarted from
                // the beginning.
                if (privacyList?.visibility != View.VISIBLE) {
                    privacyList?.visibility = View.VISIBLE
                    val animator = alphaAnimator
                    if (animator == null) {
                        alphaAnimator = privacyList?.let {
                            ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).apply {
                                duration = 400L
                                interpolator = COUIEaseInterpolator()
                            }
                        }
                        alphaAnimator?.start()
                    } else if (animator.target is EditorLinearListView && animator.target != privacyList) {
                        animator.target = privacyList
                    } else {
                        if (animator.isRunning) {
                            animator.cancel()
                        }
                        animator.start()
                    }
                }
                springList?.visibility = View.GONE
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_STREET -> {
                styleAdapter?.selectById(WatermarkVM.STREET)
                toggleNormalList(false)
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_LONELY_PLANET -> {
                styleAdapter?.selectById(WatermarkVM.LONELY_PLANET)
                toggleNormalList(false)
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_COLOR -> {
                styleAdapter?.selectById(WatermarkVM.COLOR)
                toggleNormalList(false)
                privacyList?.visibility = View.GONE
                springList?.visibility = View.GONE
                // Only the colour pattern asks the VM to update its tips, and it does so on every
                // refresh of that pattern.
                uiBeanChannel?.notify(
                    WatermarkUiBean(id = WatermarkUiBeanId.UPDATE_COLOR_WATERMARK_TIPS_SHOW)
                )
                setDefaultNormalWatermark(false)
            }

            watermarkInfo?.params?.pattern == WatermarkPattern.PATTERN_SPRING_FESTIVAL -> {
                privacyList?.visibility = View.GONE
                // Recorded before the list is forced visible, so the fade below runs only when the
                // list first appears.
                val wasSpringListVisible = springList?.visibility == View.VISIBLE
                springList?.visibility = View.VISIBLE
                styleAdapter?.selectById(WatermarkVM.SPRING)
                val uiBean = vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY) ?: WatermarkUiBean()
                if (uiBean.isNormalWatermarkVisible || uiBean.isNormalListVisible) {
                    toggleNormalList(false)
                    normalToolLayout?.visibility = View.GONE
                    normalMenuLayout?.visibility = View.GONE
                }
                watermarkInfo?.springFestivalParams?.style?.let { style ->
                    springStyleAdapter?.select(style.ordinal)
                    // When the lots style is active, its item gets the "again" label.
                    if (style.ordinal == SpringFestivalStyle.LOTS.ordinal) {
                        uiBeanChannel?.notify(
                            WatermarkUiBean(
                                id = WatermarkUiBeanId.SET_SPRING_ITEM_TEXT,
                                springItemIndex = style.ordinal,
                                springItemTextId = R.string.picture_editor_text_watermark_spring_festival_lots_again
                            )
                        )
                    }
                }
                // Same shared-animator handling as the privacy branch, but targeting springList.
                if (!wasSpringListVisible) {
                    springList?.visibility = View.VISIBLE
                    val animator = alphaAnimator
                    if (animator == null) {
                        alphaAnimator = springList?.let {
                            ObjectAnimator.ofFloat(it, View.ALPHA, 0f, 1f).apply {
                                duration = 400L
                                interpolator = COUIEaseInterpolator()
                            }
                        }
                        alphaAnimator?.start()
                    } else if (animator.target is EditorLinearListView && animator.target != springList) {
                        animator.target = springList
                    } else {
                        if (animator.isRunning) {
                            animator.cancel()
                        }
                        animator.start()
                    }
                }
                setDefaultNormalWatermark(false)
            }
        }
        // The branches change the visibility of several children, so the toolbar is laid out
        // again.
        watermarkToolbarLayout?.requestLayout()
    }

    /**
     * Selecting custom info opens an edit dialog prefilled with the info the VM returns, capped at
     * 20 characters. The item switches only after a non-blank confirm. Deselecting switches it at
     * once.
     */
    private fun checkCustomInfoIsSelected(
        view: View?,
        position: Int,
        data: TextViewData
    ) {
        if (!data.isSelected) {
            val content = vBus.notifyOnce<String>(WATERMARK_VM_GET_CUSTOM_INFO_BUS_KEY)
            customInfoDialog = CustomInfoEditDialogHelper.Builder()
                .setContext(activity)
                .setTitle(activity.getString(R.string.picture_editor_text_watermark_diy_info))
                .setHintText(activity.getString(R.string.picture3d_editor_text_doodle_text_drawable_hint_text))
                .setContent(content)
                .setInputCountEnable(true)
                .setInputMaxCount(20, true)
                .setConfirmListener(CustomInfoConfirmListener(view, position))
                .create()
            customInfoDialog?.show()
        } else {
            menuAdapter?.switchSelectState(view, position)
        }
    }

    private fun checkPrivacyPermission(
        view: View?,
        position: Int,
        data: TextViewData
    ) {
        // 请求获取地址前先检查隐私授权
        uiBeanChannel?.notify(
            WatermarkUiBean(id = WatermarkUiBeanId.CHECK_PRIVACY_AUTHORIZE)
        )
        // This is read after the CHECK_PRIVACY_AUTHORIZE notify, so needShowPrivacyDialog reflects
        // that check.
        val watermarkUiBean = vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY)
        // The dialog appears only when the item is being turned on; turning it off always goes
        // through.
        if (!data.isSelected && watermarkUiBean?.needShowPrivacyDialog == true) {
            showPrivacyDialog(activity)
        } else {
            menuAdapter?.switchSelectState(view, position)
        }
    }

    internal fun showPrivacyDialog(context: Context) {
        PermissionDialogHelper.showLocationPrivacyDialog(
            context,
            PrivacyPositiveClickListener(this),
            PrivacyNegativeClickListener(this)
        )
    }

    /**
     * Saves the text through the settings ability, which `use` closes afterwards. Nothing is saved
     * if the application context is not a GalleryApplication.
     */
    internal fun setPrivacyWatermarkCustomInfo(customInfo: String?) {
        val application = ContextGetter.context.applicationContext as? GalleryApplication
        application?.getAppAbility(ISettingsAbility::class.java)?.use { ability ->
            ability.setPrivacyWatermarkCustomInfo(customInfo)
        }
    }

    /**
     * Opens the privacy custom text editor prefilled with the stored text, an empty string if none
     * is stored. Input is capped at 30 characters, emoji are off and errors are shown. Right after
     * showing, it sends the stored text so the preview starts from it.
     */
    private fun showPrivacyWatermarkCustomDialog(context: Context, position: Int) {
        val isCustomStyle = position == PrivacyWatermarkStyle.CUSTOM.ordinal
        val customInfo = ConfigAbilityWrapper.getString(PRIVACY_WATERMARK_CUSTOM_INFO_KEY, "") ?: ""
        privacyCustomDialog = CustomInfoEditDialogHelper.Builder()
            .setContext(context)
            .setTitle(context.getString(R.string.picture_editor_privacy_watermark_diy_title))
            .setContent(customInfo)
            .setHintText(context.resources.getString(R.string.picture_editor_privacy_watermark_for_certificate))
            .setEnableError(true)
            .setInputCountEnable(true)
            .setSupportEmoji(false)
            .setInputMaxCount(30, true)
            .setConfirmListener(PrivacyCustomInfoConfirmListener(isCustomStyle, customInfo))
            .setInputListener(PrivacyCustomInfoInputListener())
            .create()
        privacyCustomDialog?.show()
        uiBeanChannel?.notify(
            WatermarkUiBean(
                id = WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
                privacyContentText = customInfo
            )
        )
    }

    /**
     * Opens an empty editor capped at 10 characters, with emoji allowed. The position passed in
     * goes to the confirm listener, which reports it with the text.
     */
    private fun showSpringWatermarkCustomDialog(context: Context, position: Int) {
        val title = context.getString(R.string.picture_editor_text_watermark_spring_festival_custom)
        val hintText = context.resources.getString(R.string.picture_editor_text_watermark_spring_festival_custom_tint)
        springCustomDialog = CustomInfoEditDialogHelper.Builder()
            .setContext(context)
            .setTitle(title)
            .setHintText(hintText)
            .setEnableError(true)
            .setInputCountEnable(true)
            .setSupportEmoji(true)
            .setInputMaxCount(10, true)
            .setConfirmListener(SpringCustomInfoConfirmListener(position))
            .create()
        springCustomDialog?.show()
    }

    companion object {
        const val TAG = "WatermarkSection"
        val SPEC = SectionSpec(WatermarkSection::class.java)
        /**
         * Symmetric ease-in-out cubic curve shared by the menu and list fades.
         */
        internal val INTERPOLATOR =
            PathInterpolator(0.330f, 0.000f, 0.670f, 1.000f)

        private val PRIVACY_CUSTOM_ID = R.id.picture_editor_privacy_watermark_custom
        private val SPRING_CUSTOM_ID = R.id.picture_editor_spring_watermark_custom
        private val SPRING_RANDOM_ID = R.id.picture_editor_spring_watermark_random

        /**
         * Fading in takes 250 ms and fading out 200 ms.
         */
        private const val ANIM_DURATION_VISIBLE = 250L
        private const val ANIM_DURATION_INVISIBLE = 200L

        /**
         * Keys of the view model values this section reads, observes or notifies on the bus.
         */
        private const val WATERMARK_VM_UI_BEAN_BUS_KEY = "WatermarkVM/UiBean"
        private const val WATERMARK_VM_ANIMATING_BUS_KEY = "WatermarkVM/WatermarkAnimating"
        private const val WATERMARK_VM_PRIVACY_STATUS_BUS_KEY = "WatermarkVM/PrivacyWatermarkDataStatus"
        private const val WATERMARK_VM_GET_CUSTOM_INFO_BUS_KEY = "WatermarkVM/GetWatermarkCustomInfo"
        private const val WATERMARK_VM_FILTER_DISPLAY_INFO_BUS_KEY = "WatermarkVM/FilterDisplayInfo"
        private const val PREVIEW_VM_GESTURE_ANIMATOR_BUS_KEY = "PreviewVM/GestureAnimator"
        private const val PREVIEW_VM_DISPLAY_RECT_WRAPPER_BUS_KEY = "PreviewVM/DisplayRectWrapper"
        private const val INPUT_ARGUMENTS_VM_EDIT_TYPE_BUS_KEY = "InputArgumentsVM/EditType"
        private const val OPERATING_VM_IMAGE_PACK_BUS_KEY = "OperatingVM/ImagePack"
        private const val PRIVACY_WATERMARK_CUSTOM_INFO_KEY = "privacy_watermark_custom_info_key"
    }

    private inner class CustomInfoConfirmListener(
        private val view: View?,
        private val position: Int
    ) : CustomInfoEditDialogHelper.ConfirmListener {
        /**
         * Blank or null input shows a failure toast and leaves the item unselected. Otherwise the
         * item is switched on and the text is sent to the VM.
         */
        override fun onConfirmed(content: String?) {
            if (content == null || content.isBlank()) {
                ToastUtil.showShortToast(
                    activity.getString(R.string.picture_editor_text_watermark_diy_info_toast_failed)
                )
            } else {
                menuAdapter?.switchSelectState(view, position)
                uiBeanChannel?.notify(
                    WatermarkUiBean(
                        id = WatermarkUiBeanId.SET_WATERMARK_CUSTOM_INFO,
                        normalCustomInfo = content
                    )
                )
            }
        }

        override fun onCancelled() = Unit

        override fun onTextChanged(input: String?) = Unit
    }

    private inner class PrivacyCustomInfoConfirmListener(
        private val isCustomStyle: Boolean,
        private val oldContent: String
    ) : CustomInfoEditDialogHelper.ConfirmListener {
        /**
         * When the custom style is already active and the text is unchanged, nothing is saved or
         * sent. In every other case the text is saved and the preview is updated, even if it
         * matches the old text.
         */
        override fun onConfirmed(content: String?) {
            if (isCustomStyle && content == oldContent) {
                return
            }
            setPrivacyWatermarkCustomInfo(content)
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
                    privacyContentText = content
                )
            )
        }

        override fun onCancelled() = Unit

        /** The dialog reports each edit here; the input listener sends it to the preview. */
        override fun onTextChanged(input: String?) = PrivacyCustomInfoInputListener().onInputChanged(input)
    }

    /**
     * Sends each edit of the privacy custom text to the VM so the preview follows the typing.
     */
    private inner class PrivacyCustomInfoInputListener : CustomInfoEditDialogHelper.InputListener {
        override fun onInputVerified(errorState: Int) = Unit

        fun onInputChanged(content: String?) {
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO,
                    privacyContentText = content
                )
            )
        }
    }

    private inner class SpringCustomInfoConfirmListener(
        private val position: Int
    ) : CustomInfoEditDialogHelper.ConfirmListener {
        /**
         * Sends the text, which may be null, together with the position captured when the dialog
         * opened. This is the only place the custom spring item's selection reaches the VM.
         */
        override fun onConfirmed(content: String?) {
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_SPRING_WATERMARK_STYLE_SELECTED,
                    springCustomInfo = content,
                    springLastSelectPosition = position
                )
            )
        }

        override fun onCancelled() = Unit

        override fun onTextChanged(input: String?) = Unit
    }

    private inner class PrivacyDialogDisagreeListener : PermissionDialogHelper.NegativeClickListener {
        override fun onNegativeClick() {
        }
    }

    private inner class PrivacyDialogAgreeListener : PermissionDialogHelper.PositiveClickListener {
        override fun onPositiveClick() {
        }
    }

    private inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        /**
         * Custom info and location items go through their own checks; every other item switches
         * state directly.
         */
        override fun onItemClick(view: View?, position: Int, data: EditorMenuItemViewData) {
            GLog.d(TAG, "onItemClick position: $position")
            when (view?.id) {
                R.id.picture3d_editor_id_watermark_custom_info -> {
                    checkCustomInfoIsSelected(view, position, data)
                }
                R.id.picture3d_editor_id_watermark_location -> {
                    checkPrivacyPermission(view, position, data)
                }
                else -> {
                    menuAdapter?.switchSelectState(view, position)
                }
            }
        }

        /**
         * Reports the selected view id and position; a null view is sent as id 0.
         */
        override fun onItemSelected(view: View?, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, "onItemSelected position: $position")
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_EDITOR_STATE_ICON_SELECTED,
                    iconSelectedViewId = view?.id ?: 0,
                    iconSelectedPosition = position
                )
            )
        }

        override fun onItemUnselected(view: View?, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, "onItemUnSelected position: $position")
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_EDITOR_STATE_ICON_UNSELECTED,
                    iconUnselectedViewId = view?.id ?: 0,
                    iconUnselectedPosition = position
                )
            )
        }
    }

    // Item listener for the font size and position lists.
    private inner class OnPositionItemClickListener : BaseRecyclerAdapter.OnItemClickListener<TextViewData> {
        override fun onItemClick(view: View?, position: Int, data: TextViewData?) {
        }

        /**
         * Only selections are reported; clicks and deselections do nothing, since both lists keep
         * one item selected.
         */
        override fun onItemSelected(view: View?, position: Int, data: TextViewData?) {
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_EDITOR_STATE_ICON_SELECTED,
                    iconSelectedViewId = view?.id ?: 0,
                    iconSelectedPosition = position
                )
            )
        }

        override fun onItemUnselected(view: View?, position: Int, data: TextViewData?) {
        }
    }

    private inner class OnTypeItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        /**
         * A click on a style item that cannot be selected shows why. For the item gated by
         * hasselWatermarkEditable, an unsupported format gets its own toast first. Otherwise
         * editability is checked from the bean's current info, falling back to the image pack's.
         */
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            if (view.id == WatermarkVM.HASSELBLAD && data.isSelectable.not()) {
                val watermarkUiBean = vBus.get<WatermarkUiBean>(WATERMARK_VM_UI_BEAN_BUS_KEY)
                if (watermarkUiBean?.isSupportFormatForHassel == false) {
                    ToastUtil.showShortToast(R.string.picture_editor_text_watermark_panorama_limit_toast)
                } else {
                    val watermarkInfo = watermarkUiBean?.currentWatermarkInfo
                        ?: vBus.get<EditingImagePack>(OPERATING_VM_IMAGE_PACK_BUS_KEY)?.watermarkInfo
                    val flag = watermarkInfo?.hasselWatermarkEditable() ?: false
                    GLog.d(TAG, 3) {
                        "onItemClick: hasselWatermarkEditable:$flag, watermarkInfo:$watermarkInfo"
                    }
                    if (flag.not()) {
                        ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
                    }
                }
            } else if (view.id == WatermarkVM.SPRING && data.isSelectable.not()) {
                ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
            } else if (view.id == WatermarkVM.FRAME && data.isSelectable.not()) {
                ToastUtil.showShortToast(R.string.picture_editor_text_watermark_shoot_info_limit_toast)
            }
        }

        /**
         * A selection sends the clicked view id; the VM decides what the style change means.
         */
        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_EDITOR_STATE_ICON_CLICK,
                    iconClickViewId = view.id
                )
            )
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    private inner class OnPrivacyItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        /**
         * Only the custom item reacts to a click, opening the editor with the adapter's selected
         * position, or -1 without an adapter.
         */
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            if (view.id == PRIVACY_CUSTOM_ID) {
                showPrivacyWatermarkCustomDialog(
                    activity, privacyStyleAdapter?.selectedPosition ?: -1
                )
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED,
                    privacyLastSelectPosition = position,
                )
            )
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    private inner class OnSpringItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        /**
         * Every click marks the spring watermark as used. The custom item opens its editor. The
         * random item sends a lots request with springOnlySave taken from whether it was already
         * selected, then switches its label to "again" and redraws that row.
         */
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData) {
            GLog.d(TAG, "OnSpringItemClickListener position:$position,isSelected:${data.isSelected}")
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.MARK_SPRING_WATERMARK_USED,
                )
            )
            if (view.id == SPRING_CUSTOM_ID) {
                showSpringWatermarkCustomDialog(
                    activity, springStyleAdapter?.selectedPosition ?: -1
                )
            } else if (view.id == SPRING_RANDOM_ID) {
                uiBeanChannel?.notify(
                    WatermarkUiBean(
                        id = WatermarkUiBeanId.SET_SPRING_WATERMARK_LOTS,
                        springOnlySave = data.isSelected,
                        springLastSelectPosition = SpringFestivalStyle.LOTS.ordinal,
                    )
                )
                uiBeanChannel?.notify(
                    WatermarkUiBean(
                        id = WatermarkUiBeanId.SET_SPRING_ITEM_TEXT,
                        springItemIndex = position,
                        springItemTextId = R.string.picture_editor_text_watermark_spring_festival_lots_again
                    )
                )
                springStyleAdapter?.updateItemView(position)
            }
        }

        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, "OnSpringItemClickListener onItemSelected position:$position")
            // The custom item is skipped here because its selection is sent by
            // SpringCustomInfoConfirmListener after the dialog is confirmed.
            if (view.id == SPRING_CUSTOM_ID) {
                return
            }
            uiBeanChannel?.notify(
                WatermarkUiBean(
                    id = WatermarkUiBeanId.ON_SPRING_WATERMARK_STYLE_SELECTED,
                    springLastSelectPosition = position,
                )
            )
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(
                TAG,
                "OnSpringItemClickListener onItemUnselected position:$position,LOTS.ordinal:${SpringFestivalStyle.LOTS.ordinal}"
            )
            // Only the lots item reacts: its label reverts from "again" to the plain label.
            if (position == SpringFestivalStyle.LOTS.ordinal) {
                uiBeanChannel?.notify(
                    WatermarkUiBean(
                        id = WatermarkUiBeanId.SET_SPRING_ITEM_TEXT,
                        springItemIndex = position,
                        springItemTextId = R.string.picture_editor_text_watermark_spring_festival_lots
                    )
                )
                springStyleAdapter?.updateItemView(position)
            }
        }
    }

}
