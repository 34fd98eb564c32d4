/*
 * Lets the user pick the watermark style the camera applies, separately for photo mode and video
 * mode. The screen has a photo/video chip pair, an on/off switch and several horizontal style
 * lists. Each list's adapter is filled with data requested over the
 * "WatermarkMasterVM/StyleViewData" channel. onCreate reads the camera settings map, decides the
 * starting photo and video style ids, then checks a chip and sets the switch; the chip and switch
 * listeners then build the lists and highlight the style. Every selection goes through
 * selectedStyleItem, which highlights the item in whichever adapter holds the id and can broadcast
 * both ids over the UiBean channel. watermarkUiBeanObserver handles download status, download
 * progress, personalized edits and restricted-list changes sent back on that channel.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkCamera

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.KeyguardManager
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.animation.addListener
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.garberex.appcompat.cardview.COUICardView
import com.garberex.appcompat.chip.COUIChip
import com.garberex.appcompat.couiswitch.COUISwitch
import com.garberex.appcompat.tooltips.COUIToolTips
import com.google.android.material.chip.ChipGroup
import com.oplus.aiunit.vision.ClickInterceptListener
import com.oplus.aiunit.vision.ItemDecorationHelper
import com.oplus.aiunit.vision.MultiTypeClickListener
import com.oplus.aiunit.vision.WatermarkChipClickListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.foundation.util.ext.forceUpdateDarkMode
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.abilities.watermark.conifg.WatermarkStyleUserConfigLoaderImpl
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.notifyOnce
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUIBean
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterUiBeanId
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.ItemMaskClickListener
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkMasterStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import com.oplus.gallery.photoeditor.widget.CameraListNestedScrollView
import com.oplus.gallery.photoeditor.widget.CameraNestedRecyclerView
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Hosted in the editing fragment's framework container. The views are re-bound whenever the layout
 * is inflated again after a UI configuration change, so every view field is nullable and is used
 * through safe calls.
 */
internal class WatermarkCameraSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus) {

    /**
     * Root of the picker, found by bindViews. Most view lookups start from it, and
     * applyNaviBarPadding writes the navigation bar insets into its margins.
     */
    private var rootLayout: ConstraintLayout? = null
    /**
     * The vertical scroller that holds all the style lists; selectedStyleItem uses it to bring the
     * list with the selected item into view.
     */
    private var styleListScrollView: CameraListNestedScrollView? = null
    internal var toolTips: COUIToolTips? = null

    // 哈苏样式列表
    private var hasselStyleList: CameraNestedRecyclerView? = null
    /**
     * Rebuilt each time a chip is checked while in the Hassel area: with the captured flag false
     * for photo and true for video.
     */
    private var hasselStyleAdapter: WatermarkMasterStyleAdapter? = null

    // 系列母版印章样式列表
    private var seriesMasterSignList: CameraNestedRecyclerView? = null
    /**
     * Built only by the photo chip listener; the video chip listener leaves this reference as the
     * photo pass left it.
     */
    private var seriesMasterSignAdapter: WatermarkMasterStyleAdapter? = null

    // RetroCamera样式列表
    private var retroCameraList: CameraNestedRecyclerView? = null
    /**
     * Built only by the photo chip listener, like the other frame-type lists.
     */
    private var retroCameraAdapter: WatermarkMasterStyleAdapter? = null

    // 胶片样式列表
    private var filmList: CameraNestedRecyclerView? = null
    /**
     * Built only by the photo chip listener, like the other frame-type lists.
     */
    private var filmAdapter: WatermarkMasterStyleAdapter? = null

    private var brandList: CameraNestedRecyclerView? = null
    /**
     * Built only by the photo chip listener; it is one of the four lists that
     * isFrameWatermarkListView recognises.
     */
    private var brandAdapter: WatermarkMasterStyleAdapter? = null

    // 文字水印列表
    private var textStyleList: CameraNestedRecyclerView? = null
    /**
     * Rebuilt by both chip listeners, so its data follows the mode of the last checked chip.
     */
    private var textStyleAdapter: WatermarkMasterStyleAdapter? = null

    // 限制列表
    private var restrictStyleLayout: LinearLayout? = null
    private var restrictStyleList: CameraNestedRecyclerView? = null
    /**
     * Built only in photo mode; the observer replaces its data in place with setData instead of
     * creating a new adapter.
     */
    private var restrictStyleAdapter: WatermarkMasterStyleAdapter? = null

    /**
     * Active photo-mode style; null or blank means the photo watermark is off.
     * broadcastSelectedStyle sends this value together with videoStyleId.
     */
    private var photoStyleId: String? = null
    /**
     * Active video-mode style, with the same null-means-off rule as photoStyleId.
     */
    private var videoStyleId: String? = null
    /**
     * Photo style to bring back later. It is filled by restoreLastStyle, or by the switch turning
     * off while a photo style was active, and it is the first fallback when the switch turns back
     * on.
     */
    private var lastPhotoStyleId: String? = null
    /**
     * Video counterpart of lastPhotoStyleId, used the same way by the video branches of the switch
     * listener and chip listener.
     */
    private var lastVideoStyleId: String? = null
    /**
     * Id of an item tapped while still READY_LOAD. When the observer later reports DEFAULT for
     * that same id, the item is selected automatically. clearAllSelections and selectedStyleItem
     * both reset it.
     */
    private var pendingStyleId: String? = null

    /**
     * Read by getLayoutMode to choose margins. onUiConfigChanged compares it with the incoming
     * config to decide whether to inflate the layout again.
     */
    internal var lastAppUiConfig: AppUiResponder.AppUiConfig? = null

    /**
     * Two-way channel: the section sends beans on it, and watermarkUiBeanObserver receives beans
     * on the same topic.
     */
    private var uiBeanChannel: NotifierChannel<Unit>? = null
    /**
     * Request channel: notify(titleRes, isCapturedModel) returns the item list for one category,
     * or null.
     */
    private var styleDataChannel: NotifierChannel<List<WatermarkStyleItemViewData>>? = null
    /**
     * Adds padding only on the outer sides of the first and last item, so each list's edges line
     * up with its title. Example: in a 5-item list in layout mode 1, position 0 gets left =
     * titleMarginMedium, position 4 gets right = titleMarginMedium, and positions 1–3 get nothing.
     */
    internal val horizontalMarginItemDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // 首尾条目与标题保持相同的水平边距
                val position = parent.getChildAdapterPosition(view)
                // With a single item, lastPosition is 0, so that one item receives both the left
                // and the right margin.
                val lastPosition = (parent.adapter?.itemCount ?: 0) - 1
                // Same mode-to-margin mapping as updateTitleMargins, which keeps the list edges
                // and the headings in line.
                val horizontalMargin = when (getLayoutMode(lastAppUiConfig)) {
                    2 -> titleMarginLarge
                    1 -> titleMarginMedium
                    else -> titleMarginHorizontal
                }
                if (position == 0) {
                    outRect.left = horizontalMargin
                }
                if (position == lastPosition) {
                    outRect.right = horizontalMargin
                }
            }
        }
    }
    /**
     * Argument map supplied to the editor from the camera; only onCreate reads it.
     */
    private var cameraSettings: Map<String, Any?>? = null

    /**
     * True until the first onPageAssembled, which goes to the base class; every later assemble
     * plays the slide-in animation.
     */
    private var firstPageAssemble = false
    /**
     * Set when a style in DEFAULT status is applied by a click. onPageDisassembled plays the
     * slide-out only while this is set, and resets it.
     */
    private var needsExitAnimation = false

    // 动画相关
    private var alphaAnimator: ObjectAnimator? = null
    private var translationAnimator: ObjectAnimator? = null
    private var animatorSet: AnimatorSet? = null
    /**
     * Once set by closeCameraSection, item clicks and mask clicks are dropped; nothing in this
     * class sets it back to false.
     */
    @Volatile // keep: 多线程共享
    internal var closing = false
    /**
     * Time of the last broadcast. A value of 0 means nothing has been broadcast yet, so
     * closeCameraSection has nothing to wait for.
     */
    private var openTime: Long = 0L
    /**
     * The chip listeners and many branches test which chip is checked to decide whether an id is a
     * photo or a video id.
     */
    private var photoChip: COUIChip? = null
    private var videoChip: COUIChip? = null
    internal var chipGroup: ChipGroup? = null
    /**
     * Its checked state means "watermark on for the current mode"; changing it runs
     * OnWatermarkSwitchCheckedChange.
     */
    private var watermarkSwitch: COUISwitch? = null
    private var switchTextView: TextView? = null
    /**
     * Shown while the switch is off and hidden while it is on; its click listener takes taps over
     * the type list while it is visible.
     */
    private var typeListMask: View? = null
    /**
     * The switch listener passes !firstBind as its broadcast flag, so switch changes made during
     * onCreate send nothing.
     */
    private var firstBind = true

    /**
     * Computed once; if resources is null on first access the margin stays 0 for the life of the
     * section, because the lazy value is cached.
     */
    private val titleMarginHorizontal by lazy {
        resources?.getDimensionPixelSize(
            R.dimen.picture3d_editor_watermark_camera_title_margin_horizontal
        ) ?: 0
    }
    private val titleMarginMedium by lazy {
        resources?.getDimensionPixelSize(
            R.dimen.picture3d_editor_watermark_camera_title_margin_horizontal_medium
        ) ?: 0
    }
    private val titleMarginLarge by lazy {
        resources?.getDimensionPixelSize(
            R.dimen.picture3d_editor_watermark_camera_title_margin_horizontal_large
        ) ?: 0
    }

    /**
     * Read once. It decides the default style ids, the switch theme, and whether the Hassel list
     * is built or its layout hidden.
     */
    private val isHassel by lazy {
        WatermarkConfig.getInstance().isCurrentAreaHassel
    }

    override fun getContainerViewID(): Int {
        return R.id.photo_editor_ui_framework
    }

    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return CONTENT_LAYOUT_ID
    }

    /**
     * Order matters here. The channels are subscribed before bindViews and before any chip is
     * checked, because the chip listeners call createStyleAdapter, which needs styleDataChannel.
     * bindViews runs before the chips are set, so their listeners are attached when they fire.
     */
    override fun onCreate() {
        super.onCreate()
        context?.forceUpdateDarkMode(true)
        val keyguardManager =
            activity.getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager
        // Lets the picker show over the lock screen when the keyguard is locked.
        if (keyguardManager?.isKeyguardLocked == true) {
            activity.setShowWhenLocked(true)
        }
        firstPageAssemble = true
        // The host must be an EditingFragment, otherwise this cast throws.
        lastAppUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        cameraSettings = vBus.get<Map<String, Any?>>("InputArgumentsVM/CameraWatermarkSetting")
        uiBeanChannel = vBus.subscribeDuplexT(
            "WatermarkMasterVM/UiBean",
            watermarkUiBeanObserver
        )
        styleDataChannel = vBus.subscribeR(
            "WatermarkMasterVM/StyleViewData"
        )
        bindViews()
        updateTitleMargins()
        // With no settings map no chip is checked here, so the chip listeners do not build any
        // style list during onCreate.
        cameraSettings?.let { settings ->
            val isPhotoChoice = settings.getOrDefault(
                "common_watermark_open", false
            ) == true
            val isVideoChoice = settings.getOrDefault(
                "frame_watermark_open", false
            ) == true
            // Defaults to true, so the photo chip is checked unless the settings say otherwise.
            val isCaptureMode = settings.getOrDefault(
                "ai_master_watermark_is_capture_mode", true
            ) == true
            // Holds a scope string: "All" applies to both modes, "Video" to video only, and any
            // other value or null is treated as photo only.
            val isVideoScope = (settings.getOrDefault(
                "common_watermark_text_scope", "Photo"
            ) as? String)
            // Blank saved ids are turned into null, so later checks only need to handle null.
            val savedPhotoStyleId =
                (settings.getOrDefault("camera_watermark_photo_style_id", null) as? String)
                    ?.takeIf { it.isNotBlank() }
            val savedVideoStyleId =
                (settings.getOrDefault("camera_watermark_video_style_id", null) as? String)
                    ?.takeIf { it.isNotBlank() }

            // The photo flag is tested first. Example: both flags true outside the Hassel area
            // gives "text_style_2"; only the video flag true in the Hassel area gives
            // "hassel_style_1".
            val matchedStyleId = when {
                isPhotoChoice -> {
                    if (isHassel) {
                        "hassel_text_style_2"
                    } else {
                        "text_style_2"
                    }
                }

                isVideoChoice -> {
                    if (isHassel) {
                        "hassel_style_1"
                    } else {
                        "personalize_masterSign_1"
                    }
                }

                else -> null
            }

            // Checking a chip runs its listener at once, while both ids are still null. That
            // listener builds the lists and finds nothing to highlight yet.
            if (isCaptureMode) {
                photoChip?.isChecked = true
            } else {
                videoChip?.isChecked = true
            }

            if (matchedStyleId != null) {
                // "All" puts the matched style into both modes.
                if (isVideoScope == "All") {
                    photoStyleId = matchedStyleId
                    videoStyleId = matchedStyleId

                    // Turning the switch on runs the switch listener, which selects the id for the
                    // checked chip without broadcasting because firstBind is still true.
                    // broadcastSelectedStyle below then sends once.
                    val isPhotoTab = photoChip?.isChecked == true
                    watermarkSwitch?.isChecked = isPhotoTab
                } else if (isVideoScope == "Video") {
                    videoStyleId = matchedStyleId
                    val isVideoTab = videoChip?.isChecked == true
                    watermarkSwitch?.isChecked = isVideoTab
                } else {
                    photoStyleId = matchedStyleId
                    val isPhotoTab = photoChip?.isChecked == true
                    watermarkSwitch?.isChecked = isPhotoTab
                }
                // The one explicit broadcast on the settings-flag path.
                broadcastSelectedStyle()
            } else {
                // No watermark flag is on, so fall back to the style ids stored in the settings
                // map.
                photoStyleId = savedPhotoStyleId
                videoStyleId = savedVideoStyleId

                // Asks the view model to prepare each saved style, in the same way
                // restoreLastStyle does for remembered styles.
                savedPhotoStyleId?.let { styleId ->
                    vBus.notifyOnce<Any>("WatermarkMasterVM/UpdateOperatorByStyleId", styleId)
                }
                savedVideoStyleId?.let { styleId ->
                    vBus.notifyOnce<Any>("WatermarkMasterVM/UpdateOperatorByStyleId", styleId)
                }

                // The switch shows whether the visible tab's mode has a saved style.
                val isPhotoTab = photoChip?.isChecked == true
                if (isPhotoTab) {
                    watermarkSwitch?.isChecked = !savedPhotoStyleId.isNullOrBlank()
                } else {
                    watermarkSwitch?.isChecked = !savedVideoStyleId.isNullOrBlank()
                }

                val hasPhotoStyle = !savedPhotoStyleId.isNullOrBlank()
                val hasVideoStyle = !savedVideoStyleId.isNullOrBlank()

                // When only one mode has a saved id, the other mode's remembered style is loaded
                // from user config; when neither has one, both are loaded. restoreLastStyle fills
                // only the last* fields and highlights without broadcasting.
                when {
                    hasPhotoStyle && hasVideoStyle -> {
                    }

                    hasPhotoStyle -> {
                        restoreLastStyle(true)
                    }

                    hasVideoStyle -> {
                        restoreLastStyle(false)
                    }

                    else -> {
                        photoStyleId = null
                        videoStyleId = null
                        restoreLastStyle(true)
                        restoreLastStyle(false)
                    }
                }
            }
        }
        // Cleared once onCreate has applied any camera settings, so later switch changes broadcast.
        firstBind = false
        applyNaviBarPadding()
    }

    /**
     * Keeps the content clear of side navigation bars. The left margin takes leftNaviBarHeight and
     * the right margin takes rightNaviBarHeight, whatever the local variable names say.
     */
    private fun applyNaviBarPadding() {
        activity.setStatusBarAppearance(false)
        activity.setNaviBarColor(Color.TRANSPARENT)
        val navigationBarSideTop = (sectionBus.hostInstance as EditingFragment).rightNaviBarHeight(false)
        val navigationBarSideBottom = (sectionBus.hostInstance as EditingFragment).leftNaviBarHeight(false)
        val params = rootLayout?.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null) {
            params.leftMargin = navigationBarSideBottom
            params.rightMargin = navigationBarSideTop
            // The params are assigned back so the new margins take effect.
            rootLayout?.layoutParams = params
        }
    }

    /**
     * Returns 0, 1 or 2 for compact, medium and large margins, in priority order. Multi-window or
     * a floating window forces 0 even on a large screen, and a large screen wins over a
     * middle-size one. Example: a phone in landscape, not split → 1; a large screen in
     * split-screen → 0.
     */
    internal fun getLayoutMode(appUiConfig: AppUiResponder.AppUiConfig?): Int {
        val isLandscape = EditorUIConfig.isEditorLandscape(appUiConfig)
        val isTablet = context?.let { ScreenUtils.isMiddleScreenWidthAndHeight(it) } ?: false
        val isLargeScreen = context?.let { ScreenUtils.isLargeScreen(it) } ?: false
        val isMultiWindow = appUiConfig?.isInMultiWindow?.current == true
        val isFloatingWindow = appUiConfig?.isInFloatingWindow?.current == true
        return when {
            isMultiWindow || isFloatingWindow -> 0
            isLargeScreen -> 2
            isTablet -> 1
            isLandscape -> 1
            else -> 0
        }
    }

    // 边框类水印列表：母版印章、复古相机、胶片、品牌
    internal fun isFrameWatermarkListView(view: EditorLinearListView?): Boolean {
        // A plain equality test on the view references; a null argument matches while any of these
        // four lists is still unbound.
        return view == seriesMasterSignList || view == retroCameraList || view == filmList || view == brandList
    }

    /**
     * Same listener type as the two chips; the three are told apart only by the integer argument.
     */
    private val backClickListener: View.OnClickListener = WatermarkChipClickListener(this, 2)

    /**
     * Records openTime so closeCameraSection can wait. Both ids are sent, and a null id means that
     * mode's watermark is off.
     */
    private fun broadcastSelectedStyle() {
        openTime = System.currentTimeMillis()
        uiBeanChannel?.notify(
            WatermarkMasterUIBean(
                id = WatermarkMasterUiBeanId.BROADCAST_CURRENT_SELECTED_STYLE,
                watermarkStyleId = photoStyleId,
                videoStyleId = videoStyleId
            )
        )
    }

    /**
     * Asks the data channel for the category named by idRes. If the context, the channel or the
     * returned data is null, the result is null and the list is left without an adapter.
     */
    private fun createStyleAdapter(
        idRes: Int,
        isCapturedModel: Boolean
    ): WatermarkMasterStyleAdapter? {
        return context?.let { context ->
            styleDataChannel?.notify(
                idRes,
                isCapturedModel
            )?.let { data ->
                WatermarkMasterStyleAdapter(
                    context,
                    R.layout.picture3d_editor_watermark_camera_style_list_item_layout,
                    android.R.color.transparent,
                    data,
                    isHasselMode = true
                ).apply {
                    // The mask listener handles taps on covered items, and the item listener
                    // handles taps on plain items. The current item cannot be unselected by
                    // tapping it again.
                    setItemMaskClickListener(this@WatermarkCameraSection.itemMaskClickListener)
                    setCanUnselectCurrentPosition(false)
                    setItemClickListener(OnStyleItemClickListener())
                    setFastClickEnabled(true)
                }
            }
        }
    }

    /**
     * Runs from onCreate and again after re-inflation. It only wires the root controls; the style
     * lists themselves are looked up later by the chip listeners.
     */
    private fun bindViews() {
        rootLayout = (sectionContainerView)?.findViewById(R.id.camera_layout)
        val layout = rootLayout ?: return
        // findViewById here is not null-checked, so the layout must contain this back button.
        layout.findViewById<ImageView>(R.id.watermark_camera_back_btn).setOnClickListener(backClickListener)
        switchTextView = rootLayout?.findViewById(R.id.watermark_camera_switch_tv)
        chipGroup = rootLayout?.findViewById(R.id.camera_chip_group)
        photoChip = rootLayout?.findViewById<COUIChip>(R.id.watermark_camera_pic_chip)?.apply {
            setOnClickListener(WatermarkChipClickListener(this@WatermarkCameraSection, 0))
            setOnCheckedChangeListener(OnPhotoChipCheckedListener())
        }
        videoChip = rootLayout?.findViewById<COUIChip>(R.id.watermark_camera_video_chip)?.apply {
            setOnClickListener(WatermarkChipClickListener(this@WatermarkCameraSection, 1))
            setOnCheckedChangeListener(OnVideoChipCheckedListener())
        }
        watermarkSwitch = rootLayout?.findViewById<COUISwitch>(R.id.watermark_camera_switch)
            ?.apply {
                setOnCheckedChangeListener(OnWatermarkSwitchCheckedChange())
            }
        // The theme is applied to the switch's own context, and refresh below redraws the switch
        // with it.
        if (!isHassel) {
            watermarkSwitch?.context?.theme?.applyStyle(
                R.style.WatermarkCameraSwitchThemeNoHassel, true
            )
        } else {
            watermarkSwitch?.context?.theme?.applyStyle(
                R.style.WatermarkCameraSwitchTheme, true
            )
        }
        watermarkSwitch?.refresh()
        typeListMask = rootLayout?.findViewById<View>(R.id.watermark_camera_type_list_mask)?.apply {
            setOnClickListener(ClickInterceptListener.WATERMARK_CAMERA)
        }
        styleListScrollView = rootLayout?.findViewById(R.id.sv_style_list)
        rootLayout
            ?.findViewById<ImageView>(R.id.title_right_icon)
            ?.let { titleRightIcon ->
                titleRightIcon.setOnClickListener(MultiTypeClickListener(this, titleRightIcon, 28))
            }
    }

    /**
     * Unsubscribes with the same observer instance that was used to subscribe, so the channel can
     * match and remove it.
     */
    override fun onDestroy() {
        vBus.unsubscribeDuplexT(
            "WatermarkMasterVM/UiBean", uiBeanChannel, watermarkUiBeanObserver
        )
        vBus.unsubscribeR("WatermarkMasterVM/StyleViewData", styleDataChannel)
    }

    /**
     * A running set is cancelled first. AnimatorSet.cancel also calls onAnimationEnd, so an
     * unfinished exit leaves its INVISIBLE state before this method makes the content VISIBLE.
     */
    override fun onPageAssembled() {
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel()
        }
        if (firstPageAssemble) {
            firstPageAssemble = false
            super.onPageAssembled()
        } else {
            // Re-applies the layout config, which may have changed while the page was hidden.
            onAppUiStateChanged(
                (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
            )
            val containerView = sectionContainerView ?: return
            val contentView = sectionContentView ?: return
            contentView.visibility = VISIBLE
            // Starts one container width to the left and slides to 0 over 350 ms while fading in.
            // Example: a 1080 px wide container starts at translationX -1080.
            contentView.translationX = -containerView.width.toFloat()
            alphaAnimator = EditorAnimationUtils.createAlphaAnimator(
                contentView, true, 350, COUIInEaseInterpolator()
            )
            translationAnimator = EditorAnimationUtils.createTranslationAnimator(
                contentView, false, -containerView.width, 0, 350, COUIInEaseInterpolator()
            )
            AnimatorSet().let { set ->
                animatorSet = set
                set.playTogether(alphaAnimator, translationAnimator)
                // Pins the final values, so a cancel part-way through still leaves the content
                // fully shown and in place.
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        contentView.alpha = 1.0f
                        contentView.translationX = 0.0f
                    }
                })
                set.start()
            } ?: run {
                // 兜底：直接恢复视图状态
                contentView.alpha = 1.0f
                contentView.translationX = 0.0f
            }
        }
    }

    /**
     * The slide-out plays only after a ready style was applied by a click; otherwise the content
     * is left as it is.
     */
    override fun onPageDisassembled() {
        if (animatorSet?.isRunning == true) {
            animatorSet?.cancel()
        }
        if (!needsExitAnimation) return
        needsExitAnimation = false
        val containerView = sectionContainerView ?: return
        sectionContentView?.let { contentView ->
            alphaAnimator = EditorAnimationUtils.createAlphaAnimator(
                contentView, false, 250, COUIOutEaseInterpolator()
            )
            // Moves from 0 to minus the container width over 250 ms while fading out.
            translationAnimator = EditorAnimationUtils.createTranslationAnimator(
                contentView, false, 0, -containerView.width, 250, COUIOutEaseInterpolator()
            )
            AnimatorSet().let { set ->
                animatorSet = set
                set.playTogether(alphaAnimator, translationAnimator)
                // Ends INVISIBLE with alpha and translation reset, so the next slide-in starts
                // from clean values.
                set.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        contentView.visibility = INVISIBLE
                        contentView.alpha = 1.0f
                        contentView.translationX = 0.0f
                    }
                })
                set.start()
            } ?: run {
                // 兜底：直接恢复视图状态
                contentView.visibility = INVISIBLE
                contentView.alpha = 1.0f
                contentView.translationX = 0.0f
            }
        }
    }

    /**
     * Chip states are read before any views are replaced. After re-inflating and rebinding, the
     * selections are redone without broadcasting, and then the chips are set again.
     */
    override fun onUiConfigChanged(
        editorActivity: BaseActivity,
        animDuration: Int,
        appUiConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(editorActivity, animDuration, appUiConfig)
        val newAppUiConfig = appUiConfig.appUiConfig
        // Saved now because bindViews below points photoChip and videoChip at the newly inflated
        // views.
        val isPhoneChipChecked = photoChip?.isChecked ?: false
        val isVideoChipChecked = videoChip?.isChecked ?: false
        val oldAppUiConfig = lastAppUiConfig
        // The layout is rebuilt only when the config really changed; with no earlier config the
        // new one is just recorded.
        if (oldAppUiConfig != null && newAppUiConfig.isChanged(oldAppUiConfig)) {
            sectionContentView?.let { oldContentView ->
                removeExtraViewFromBaseUIView(oldContentView)
                sectionContentView = null
            }
            val contentView =
                editorUIExecutor.getLayoutFromLayoutCache(animDuration)
                    ?: layoutInflater.inflate(
                        animDuration, sectionContainerView, false
                    )
            sectionContentView = contentView as? ConstraintLayout
            sectionContentView?.let { newContentView -> addExtraViewToBaseUIView(newContentView) }
            bindViews()
            // The reselection below uses the adapters created before re-inflation. Setting the new
            // chips afterwards runs their listeners whenever the checked state changes, and those
            // listeners rebuild the lists and select again.
            clearAllSelections()
            if (isPhoneChipChecked) {
                photoStyleId?.let {
                    selectedStyleItem(it, true, false)
                } ?: lastPhotoStyleId?.let {
                    selectedStyleItem(it, true, false)
                }
            }
            if (isVideoChipChecked) {
                videoStyleId?.let {
                    selectedStyleItem(it, true, false)
                } ?: lastVideoStyleId?.let {
                    selectedStyleItem(it, true, false)
                }
            }
            photoChip?.isChecked = isPhoneChipChecked
            videoChip?.isChecked = isVideoChipChecked
        }
        // Recorded on every call, followed by a refresh of the margins and the padding.
        lastAppUiConfig = newAppUiConfig
        updateTitleMargins()
        applyNaviBarPadding()
    }

    override fun isAnimating(): Boolean {
        // Only the most recent set is checked; earlier sets have been cancelled or replaced.
        return animatorSet?.isRunning ?: false
    }

    override fun waitUntilAnimStop(func: () -> Unit) {
        // Hooks onto the current set only; if no set has been created yet, the callback is never
        // called.
        animatorSet?.addListener(onEnd = { func() })
    }

    /**
     * Back is always consumed. During the wait window closeCameraSection returns without closing,
     * so a back press then does nothing.
     */
    override fun onBackPressed(consume: Boolean): Boolean {
        closeCameraSection()
        return true
    }

    /**
     * Handles beans sent back on the UiBean channel, by id; ids not listed are ignored.
     */
    private var watermarkUiBeanObserver: (WatermarkMasterUIBean) -> Unit = { bean ->
        when (bean.id) {
            WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_STATUS -> {
                bean.watermarkStyleId?.let { styleId ->
                    val status = bean.watermarkStyleStatus
                    // Auto-selects a finished download only if it is the item the user tapped
                    // while it was READY_LOAD. The id goes to the mode of the checked chip, and
                    // the selection broadcasts.
                    if (status == ItemStatus.DEFAULT && (pendingStyleId?.let { it == styleId } == true)) {
                        clearAllSelections()
                        if (photoChip?.isChecked == true) {
                            photoStyleId = styleId
                        } else if (videoChip?.isChecked == true) {
                            videoStyleId = styleId
                        }
                        selectedStyleItem(styleId, true, true)
                    }
                    // The status update is applied in every case, to the first adapter that
                    // contains the id.
                    findAdapterByStyleId(styleId)?.updateItemStatus(styleId, status)
                }
            }

            WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_LOADING_PROGRESS -> {
                bean.watermarkStyleId?.let { styleId ->
                    findAdapterByStyleId(styleId)?.updateItemLoadingProgress(
                        styleId,
                        bean.watermarkStyleProgress
                    )
                }
            }

            // The applied id is stored by kind: video styles go to videoStyleId, all others to
            // photoStyleId. Then the visible tab's id is notified and highlighted with a
            // broadcast. If the edit belonged to the other mode, the visible tab's current id is
            // what gets re-sent.
            WatermarkMasterUiBeanId.PERSONALIZED_EDIT_DONE -> {
                val applyStyleId = bean.applyStyleId
                if (WatermarkMasterStyle.isVideoStyle(applyStyleId)) {
                    videoStyleId = applyStyleId
                } else {
                    photoStyleId = applyStyleId
                }
                val phoneStyleId = photoStyleId
                val currentVideoStyleId = videoStyleId
                when {
                    photoChip?.isChecked == true && !phoneStyleId.isNullOrBlank() -> {
                        notifyStyleSelected(phoneStyleId)
                        clearAllSelections()
                        selectedStyleItem(phoneStyleId, true, true)
                    }

                    videoChip?.isChecked == true && !currentVideoStyleId.isNullOrBlank() -> {
                        notifyStyleSelected(currentVideoStyleId)
                        clearAllSelections()
                        selectedStyleItem(currentVideoStyleId, true, true)
                    }
                }
            }

            WatermarkMasterUiBeanId.RESTRICT_TYPE_VISIBILITY_CHANGED -> {
                // Fetches the restricted list again, restores the photo selection in it, and shows
                // the wrapper.
                if (bean.needShowRestrictType) {
                    styleDataChannel?.notify(
                        R.string.picture_editor_text_watermark_master_restrict, false
                    )?.let { data ->
                        restrictStyleAdapter?.setData(data)
                        photoStyleId?.let { styleId ->
                            restrictStyleAdapter?.selectedByStyleId(styleId)
                        }
                    }
                    restrictStyleLayout?.visibility = VISIBLE
                } else {
                    restrictStyleLayout?.visibility = GONE
                }
            }

            WatermarkMasterUiBeanId.REFRESH_RESTRICT_WATERMARK_STYLE -> {
                val data = bean.watermarkStyleListViewData
                // An empty or null list hides the restricted section; the adapter keeps its old
                // data.
                if (!data.isNullOrEmpty()) {
                    restrictStyleAdapter?.setData(data)
                } else {
                    restrictStyleLayout?.visibility = GONE
                }
            }
            else -> {}
        }
    }

    /**
     * The pending id and the exit-animation flag are recorded before the closing check, so they
     * change even for clicks that are then dropped.
     */
    private val itemMaskClickListener = object : ItemMaskClickListener {
        override fun onItemMaskClick(i: Int, data: WatermarkStyleItemViewData) {
            // Remembered so that the later DEFAULT status for this id can auto-select it in
            // watermarkUiBeanObserver.
            if (data.status == ItemStatus.READY_LOAD) {
                pendingStyleId = data.styleId
            }
            if (!TextUtils.isEmpty(data.styleId)) {
                if (data.status == ItemStatus.DEFAULT) {
                    needsExitAnimation = true
                }
            }
            if (closing) {
                GLog.w(TAG, 5) { "[onItemMaskClick] section is closing, ignore click, closing=$closing" }
                return
            }
            uiBeanChannel?.notify(
                WatermarkMasterUIBean(
                    id = WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_MASK_CLICK,
                    watermarkStyleId = data.styleId,
                    watermarkStyleStatus = data.status,
                )
            )
        }
    }

    /**
     * Ends the picker, unless a broadcast was sent too recently.
     */
    internal fun closeCameraSection() {
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(
                TAG,
                3,
                "MasterStyleDebug:[closeCameraSection] deltaTime:${System.currentTimeMillis() - openTime}"
            )
        }
        // 刚广播选中样式后的短时间内不关闭，等待相机接收广播
        if (openTime != 0L && System.currentTimeMillis() - openTime < GallerySystemProperties.getInt(
                "debug.wait.camera.read.time",
                1000
            )
        ) {
            GLog.w(TAG, 3, "MasterStyleDebug:wait camera to receive broadcast")
            return
        }
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, 3, "MasterStyleDebug:[closeCameraSection] back pressed")
        }
        // Set before the finish bean is sent, so clicks made during teardown are ignored.
        closing = true
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(
            IWatermarkMasterAbility::class.java
        )?.use { ability ->
            ability.clearCache()
        }
        uiBeanChannel?.notify(
            WatermarkMasterUIBean(id = WatermarkMasterUiBeanId.WATERMARK_CAMERA_FINISH)
        )
    }

    /**
     * Searches the lists in a fixed order and returns the first adapter holding the id; if an id
     * appears in two lists, the earlier list wins. Returns null if no adapter holds it or all are
     * unbuilt.
     */
    private fun findAdapterByStyleId(styleId: String): WatermarkMasterStyleAdapter? {
        return listOf(
            hasselStyleAdapter,
            seriesMasterSignAdapter,
            retroCameraAdapter,
            filmAdapter,
            brandAdapter,
            textStyleAdapter,
            restrictStyleAdapter
        ).firstOrNull { adapter ->
            (adapter?.getPositionByStyleId(styleId) ?: -1) >= 0
        }
    }

    /**
     * Resets and redraws every adapter. It also drops pendingStyleId, so a download that finishes
     * later is not auto-selected.
     */
    private fun clearAllSelections() {
        hasselStyleAdapter?.clearSingleSelectedPosition()
        hasselStyleAdapter?.notifyDataSetChanged()
        seriesMasterSignAdapter?.clearSingleSelectedPosition()
        seriesMasterSignAdapter?.notifyDataSetChanged()
        retroCameraAdapter?.clearSingleSelectedPosition()
        retroCameraAdapter?.notifyDataSetChanged()
        filmAdapter?.clearSingleSelectedPosition()
        filmAdapter?.notifyDataSetChanged()
        brandAdapter?.clearSingleSelectedPosition()
        brandAdapter?.notifyDataSetChanged()
        textStyleAdapter?.clearSingleSelectedPosition()
        textStyleAdapter?.notifyDataSetChanged()
        restrictStyleAdapter?.clearSingleSelectedPosition()
        restrictStyleAdapter?.notifyDataSetChanged()
        pendingStyleId = null
    }

    /**
     * Highlights the id in its adapter and, when updateItemStatus is true, scrolls it into view.
     * pendingStyleId is cleared and the broadcast sent even when no adapter holds the id.
     */
    private fun selectedStyleItem(
        styleId: String,
        updateItemStatus: Boolean = false,
        broadcastEvent: Boolean = true
    ) {
        findAdapterByStyleId(styleId)?.let { adapter ->
            adapter.selectedByStyleId(styleId)
            if (updateItemStatus) {
                // Finds which list owns the adapter, so that list can be scrolled.
                val parentList = when {
                    hasselStyleList?.adapter == adapter -> hasselStyleList
                    seriesMasterSignList?.adapter == adapter -> seriesMasterSignList
                    retroCameraList?.adapter == adapter -> retroCameraList
                    filmList?.adapter == adapter -> filmList
                    brandList?.adapter == adapter -> brandList
                    textStyleList?.adapter == adapter -> textStyleList
                    restrictStyleList?.adapter == adapter -> restrictStyleList
                    else -> null
                }
                parentList?.let { parentList ->
                    parentList.scrollToPosition(adapter.selectedPosition)
                    styleListScrollView?.let { scrollView ->
                        scrollView.viewTreeObserver.addOnPreDrawListener(
                            object : ViewTreeObserver.OnPreDrawListener {
                                override fun onPreDraw(): Boolean {
                                    // Removes itself, so the outer scroll happens once for each
                                    // selection.
                                    scrollView.viewTreeObserver.removeOnPreDrawListener(this)
                                    // 让选中样式所在的列表滚动到可见区域
                                    parentList.requestRectangleOnScreen(
                                        Rect(0, 0, parentList.width, parentList.height), true
                                    )
                                    // Returning true lets the frame draw.
                                    return true
                                }
                            }
                        )
                    }
                }
            }
        }
        pendingStyleId = null
        if (broadcastEvent) {
            broadcastSelectedStyle()
        }
    }

    /**
     * Only sends the selection bean; the local highlight is left to the callers.
     */
    private fun notifyStyleSelected(styleId: String?) {
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, 3, "MasterStyleDebug:[notifyStyleSelected] styleId:$styleId")
        }
        uiBeanChannel?.notify(
            WatermarkMasterUIBean(
                id = WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_SELECTED,
                watermarkStyleId = styleId
            )
        )
    }

    /**
     * Reads the remembered style for one mode from user config and stores it in the matching last*
     * field, not the current id. The style is prepared and highlighted without a broadcast.
     */
    private fun restoreLastStyle(isVideo: Boolean) {
        val key = when {
            isVideo -> {"last_save_camera_video_style_key"}
            else -> {"last_save_camera_style_key"}
        }
        WatermarkStyleUserConfigLoaderImpl.getInstance().queryUserConfig(key, true)?.let { userConfig ->
            userConfig.styleId?.let { styleId ->
                when {
                    isVideo -> lastVideoStyleId = styleId
                    else -> lastPhotoStyleId= styleId
                }
                vBus.notifyOnce<Any>("WatermarkMasterVM/UpdateOperatorByStyleId", styleId)
                selectedStyleItem(styleId, true, false)
            }
        }
    }

    /**
     * Gives the switch card and every section heading the same side margin as the list edges,
     * using the mode from getLayoutMode. Views that are missing are skipped by
     * setHorizontalMargin.
     */
    private fun updateTitleMargins() {
        val switchCardViewLayoutParams = rootLayout?.findViewById<COUICardView>(
            R.id.watermark_camera_switch_card_view
        )
        val hasselStyleItemTitleImage = rootLayout?.findViewById<ImageView>(
            R.id.camera_style_item_title_image
        )
        val frameStyleTitle = rootLayout?.findViewById<TextView>(R.id.camera_frame_style_title)
        val seriesMasterSignTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_series_master_sign_title
        )
        val seriesRetroCameraTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_series_retro_camera_title
        )
        val seriesFilmsTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_series_film_title
        )
        val seriesBrandsTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_series_brand_title
        )
        val textStyleTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_text_style_title
        )
        val restrictTitle = rootLayout?.findViewById<TextView>(
            R.id.camera_restrict_style_title
        )
        val horizontalMargin = when (getLayoutMode(lastAppUiConfig)) {
            2 -> titleMarginLarge
            1 -> titleMarginMedium
            else -> titleMarginHorizontal
        }
        setHorizontalMargin(switchCardViewLayoutParams, horizontalMargin)
        setHorizontalMargin(hasselStyleItemTitleImage, horizontalMargin)
        setHorizontalMargin(frameStyleTitle, horizontalMargin)
        setHorizontalMargin(seriesMasterSignTitle, horizontalMargin)
        setHorizontalMargin(seriesRetroCameraTitle, horizontalMargin)
        setHorizontalMargin(seriesFilmsTitle, horizontalMargin)
        setHorizontalMargin(seriesBrandsTitle, horizontalMargin)
        setHorizontalMargin(textStyleTitle, horizontalMargin)
        setHorizontalMargin(restrictTitle, horizontalMargin)
    }

    /**
     * Only MarginLayoutParams are changed; any other params type is left alone.
     */
    private fun setHorizontalMargin(view: View?, horizontalMargin: Int) {
        (view?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.leftMargin = horizontalMargin
            params.rightMargin = horizontalMargin
        }
    }

    /**
     * Acts only on the tab whose chip is checked. On: hide the mask and apply the current, last or
     * default id. Off: move the current id into last*, or if already empty just highlight last*.
     * Example: photo tab with "a" active; turning it off gives last "a" and current null, and
     * turning it on brings "a" back.
     */
    private inner class OnWatermarkSwitchCheckedChange : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            if (isChecked) {
                typeListMask?.visibility = GONE
                if (photoChip?.isChecked == true) {
                    // Fallback order: current, then last, then the area default. Example: current
                    // null and last blank → the default is used, because blank ids are filtered
                    // out.
                    val styleId = (photoStyleId ?: lastPhotoStyleId)?.takeIf { it.isNotBlank() }
                        ?: if (isHassel) {
                            "hassel_style_1"
                        } else {
                            "personalize_masterSign_1"
                        }
                    photoStyleId = styleId
                    selectedStyleItem(styleId, true, !firstBind)
                } else if (videoChip?.isChecked == true) {
                    // Video defaults are text styles, while the photo defaults above are sign or
                    // Hassel styles.
                    val styleId = (videoStyleId ?: lastVideoStyleId)?.takeIf { it.isNotBlank() }
                        ?: if (isHassel) {
                            "video_hassel_text_style_2"
                        } else {
                            "video_text_style_2"
                        }
                    videoStyleId = styleId
                    selectedStyleItem(styleId, true, !firstBind)
                }
            } else {
                if (photoChip?.isChecked == true) {
                    // Already empty, so only highlight the remembered style to show what would
                    // come back.
                    if (photoStyleId.isNullOrBlank()) {
                        lastPhotoStyleId?.let { styleId ->
                            selectedStyleItem(styleId, true, false)
                        }
                    } else {
                        lastPhotoStyleId = photoStyleId
                        photoStyleId = null
                    }
                }
                if (videoChip?.isChecked == true) {
                    if (videoStyleId.isNullOrBlank()) {
                        lastVideoStyleId?.let { styleId ->
                            selectedStyleItem(styleId, true, false)
                        }
                    } else {
                        lastVideoStyleId = videoStyleId
                        videoStyleId = null
                    }
                }
                // The broadcast carries a null id for this tab, telling the receiver that mode's
                // watermark is off.
                if (!firstBind) {
                    broadcastSelectedStyle()
                }
                typeListMask?.visibility = VISIBLE
            }
        }
    }

    /**
     * Runs only on checking; unchecking does nothing. Every check builds a new LayoutManager and
     * adapter for each photo list, so the data is always fetched fresh.
     */
    private inner class OnPhotoChipCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            context?.let {
                if (isChecked) {
                    switchTextView?.setText(
                        R.string.picture_editor_text_watermark_camera_pic
                    )
                    if (isHassel) {
                        rootLayout?.let { layout ->
                            hasselStyleList = layout.findViewById(
                                R.id.camera_hassel_style_list
                            )
                            val hasselLayoutManager = LinearLayoutManager(layout.context, RecyclerView.HORIZONTAL, false)
                            hasselStyleList?.layoutManager = hasselLayoutManager
                            hasselStyleList?.let { list ->
                                ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                            }
                            hasselStyleAdapter = createStyleAdapter(
                                R.string.picture_editor_text_watermark_master_hasselblad,
                                false
                            )
                            hasselStyleList?.adapter = hasselStyleAdapter
                        }
                    } else {
                        // Outside the Hassel area the Hassel section is hidden and its adapter is
                        // not rebuilt.
                        rootLayout?.findViewById<LinearLayout>(
                            R.id.camera_hassel_style_layout
                        )?.visibility = GONE
                    }
                    rootLayout?.let { layout ->
                        seriesMasterSignList = layout.findViewById(R.id.camera_series_master_sign_list)
                        val seriesMasterSignLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        seriesMasterSignList?.layoutManager = seriesMasterSignLayoutManager
                        seriesMasterSignList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        seriesMasterSignAdapter = createStyleAdapter(
                            R.string.pitcure_edtior_text_watermark_master_seal,
                            false
                        )
                        seriesMasterSignList?.adapter = seriesMasterSignAdapter
                    }
                    rootLayout?.let { layout ->
                        retroCameraList = layout.findViewById(R.id.camera_series_retro_camera_list)
                        val retroCameraLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        retroCameraList?.layoutManager = retroCameraLayoutManager
                        retroCameraList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        retroCameraAdapter = createStyleAdapter(
                            R.string.pitcure_edtior_text_watermark_classic_camera,
                            false
                        )
                        retroCameraList?.adapter = retroCameraAdapter
                    }
                    rootLayout?.let { layout ->
                        filmList = layout.findViewById(R.id.camera_series_film_list)
                        val filmLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        filmList?.layoutManager = filmLayoutManager
                        filmList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        filmAdapter = createStyleAdapter(
                            R.string.picture_editor_text_watermark_master_submission_series,
                            false
                        )
                        filmList?.adapter = filmAdapter
                    }
                    rootLayout?.let { layout ->
                        brandList = layout.findViewById(R.id.camera_series_brand_list)
                        val brandLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        brandList?.layoutManager = brandLayoutManager
                        brandList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        brandAdapter = createStyleAdapter(
                            R.string.pitcure_edtior_text_watermark_brand_power,
                            false
                        )
                        brandList?.adapter = brandAdapter
                    }
                    rootLayout?.let { layout ->
                        textStyleList = layout.findViewById(R.id.camera_text_style_list)
                        val textStyleLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        textStyleList?.layoutManager = textStyleLayoutManager
                        textStyleList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        textStyleAdapter = createStyleAdapter(
                            R.string.picture_editor_text_watermark_master_text,
                            false
                        )
                        textStyleList?.adapter = textStyleAdapter
                    }
                    rootLayout?.let {
                        restrictStyleLayout =
                            it.findViewById(R.id.camera_restrict_style_layout)
                        restrictStyleList = it.findViewById(R.id.camera_restrict_style_list)
                        val restrictStyleLayoutManager =
                            LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                        restrictStyleList?.layoutManager = restrictStyleLayoutManager
                        restrictStyleList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        // Asks the view model to load the restricted list before this adapter is
                        // built from whatever data the channel returns now. Later observer events
                        // update the adapter.
                        vBus.notifyOnce<Any>("WatermarkMasterVM/LoadRestrictStyleList")
                        restrictStyleAdapter = createStyleAdapter(
                            R.string.picture_editor_text_watermark_master_restrict,
                            false
                        )
                        // Shows the restricted section when data is already present; this path
                        // never hides it.
                        restrictStyleAdapter?.run {
                            if (getData()?.isNotEmpty() == true) {
                                restrictStyleLayout?.visibility = VISIBLE
                            }
                        }
                        restrictStyleList?.adapter = restrictStyleAdapter
                    }
                    rootLayout?.findViewById<LinearLayout>(
                        R.id.camera_frame_style_layout
                    )?.visibility = VISIBLE
                    // If the switch already has the target state, setting it would not run its
                    // listener, so the selection is done here. Otherwise setting it runs the
                    // switch listener, which does the selection.
                    val targetChecked = !photoStyleId.isNullOrBlank()
                    if (watermarkSwitch?.isChecked == targetChecked) {
                        photoStyleId?.let { styleId ->
                            selectedStyleItem(styleId, true, false)
                        } ?: lastPhotoStyleId?.let { lastId ->
                            selectedStyleItem(lastId, true, false)
                        }
                    } else {
                        watermarkSwitch?.isChecked = targetChecked
                    }
                }
            }
        }
    }

    /**
     * Video mode uses only the Hassel and text lists, built with the captured flag true; the
     * restricted and frame sections are hidden.
     */
    private inner class OnVideoChipCheckedListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            context?.let {
                if (isChecked) {
                    switchTextView?.setText(
                        R.string.picture_editor_text_watermark_camera_video
                    )
                    if (isHassel) {
                        rootLayout?.let {
                            hasselStyleList = it.findViewById(R.id.camera_hassel_style_list)
                            val hasselLayoutManager =
                                LinearLayoutManager(it.context, RecyclerView.HORIZONTAL, false)
                            hasselStyleList?.layoutManager = hasselLayoutManager
                            hasselStyleList?.let { list ->
                                ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                            }
                            hasselStyleAdapter = createStyleAdapter(
                                R.string.picture_editor_text_watermark_master_hasselblad,
                                true
                            )
                            hasselStyleList?.adapter = hasselStyleAdapter
                        }
                    } else {
                        rootLayout?.findViewById<LinearLayout>(
                            R.id.camera_hassel_style_layout
                        )?.visibility = GONE
                    }
                    rootLayout?.let { layout ->
                        textStyleList = layout.findViewById(R.id.camera_text_style_list)
                        val textStyleLayoutManager = LinearLayoutManager(
                            layout.context, RecyclerView.HORIZONTAL, false
                        )
                        textStyleList?.layoutManager = textStyleLayoutManager
                        textStyleList?.let { list ->
                            ItemDecorationHelper.refreshItemDecoration(this@WatermarkCameraSection, list)
                        }
                        textStyleAdapter = createStyleAdapter(
                            R.string.picture_editor_text_watermark_master_text,
                            true
                        )
                        textStyleList?.adapter = textStyleAdapter
                    }
                    rootLayout?.findViewById<LinearLayout>(
                        R.id.camera_restrict_style_layout
                    )?.visibility = GONE
                    rootLayout?.findViewById<LinearLayout>(
                        R.id.camera_frame_style_layout
                    )?.visibility = GONE

                    val targetChecked = !videoStyleId.isNullOrBlank()
                    if (watermarkSwitch?.isChecked == targetChecked) {
                        videoStyleId?.let { styleId ->
                            selectedStyleItem(styleId, true, false)
                        } ?: lastVideoStyleId?.let { lastId ->
                            selectedStyleItem(lastId, true, false)
                        }
                    } else {
                        watermarkSwitch?.isChecked = targetChecked
                    }
                }
            }
        }
    }

    /**
     * Handles taps on items that are not masked. Only DEFAULT items with an id are forwarded, and
     * they send the same bean as the mask path; the selection itself is not changed here.
     */
    private inner class OnStyleItemClickListener : BaseRecyclerAdapter.OnItemClickListener<WatermarkStyleItemViewData> {
        override fun onItemClick(
            view: View?,
            position: Int,
            data: WatermarkStyleItemViewData?
        ) {
            GLog.d(TAG, 5) { "[onItemClick] data=$data" }
            if (closing) {
                GLog.w(TAG, 5) { "[onItemClick] section is closing, ignore click, closing=$closing" }
                return
            }
            data?.styleId?.let { styleId ->
                if (!TextUtils.isEmpty(styleId) && data.status == ItemStatus.DEFAULT) {
                    needsExitAnimation = true
                    uiBeanChannel?.notify(
                        WatermarkMasterUIBean(
                            id = WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_MASK_CLICK,
                            watermarkStyleId = data.styleId,
                            watermarkStyleStatus = data.status,
                        )
                    )
                }
            }
        }

        /**
         * Selection callbacks are logged only; the highlight state is managed through
         * selectedStyleItem.
         */
        override fun onItemSelected(
            view: View,
            position: Int,
            data: WatermarkStyleItemViewData?
        ) {
            GLog.d(TAG, 5) { "[onItemSelected] data=$data" }
        }

        override fun onItemUnselected(
            view: View?,
            position: Int,
            data: WatermarkStyleItemViewData?
        ) {
            GLog.d(TAG, 5) { "[onItemUnselected] data=$data" }
        }
    }

    /**
     * SPEC is how this section is identified by the section framework; CONTENT_LAYOUT_ID is
     * returned for every UI config.
     */
    companion object {
        private const val TAG = "WatermarkCameraSection"
        val SPEC = SectionSpec(WatermarkCameraSection::class.java)
        private val CONTENT_LAYOUT_ID = R.layout.picture3d_editor_watermark_camera
    }
}
