/*
 * Runs the personalized watermark editing panel: it binds the preview and tool views, asks the
 * view model for the style's editable data, and builds the picture, text, position and
 * background-color option groups from the reply. onCreate subscribes every bus channel before it
 * binds views and sends INIT_DATA, and personalizedEditObserver's INIT_DATA branch then fills the
 * lists; onDestroy unsubscribes the same keys. Every user choice becomes a CHANGE_STYLE_JSON bean
 * sent on uiBeanChannel. Tab taps cross-fade between option groups and move the preview display
 * rect by the height difference; this reads selectedType before onClick replaces it. Page enter
 * and exit use fade and slide animator sets, with a separate full-panel slide when the panel is
 * opened from the watermark camera.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized

import android.annotation.SuppressLint
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.animation.addListener
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.imageview.COUIRoundImageView
import com.garberex.appcompat.seekbar.COUISectionSeekBar
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.ui.animator.GestureAnimator
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.ui.dialog.LoadingHelper
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.framework.abilities.watermark.FrameBackgroundColor
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseEditingSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.operating.AnimatorUpdateType
import com.oplus.gallery.photoeditor.editingvvm.operating.OperatingAnimatorUpdater
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow.MenuListPopupItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.popupwindow.WatermarkTextContentWindow
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.adapter.WatermarkPersonalizedEditPictureAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.BackgroundType
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.Type
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditCompositionItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditPictureItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.bean.WatermarkPersonalizedEditTextItem
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.widget.GridSpacingItemDecoration
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Appearance property modification module.
 */
open class WatermarkPersonalizedEditSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) :
    BaseEditingSection(sectionBus), View.OnClickListener {
    /**
     * Style id from the last INIT_DATA bean; the style checks on WatermarkMasterStyle read it to
     * decide which buttons, areas and text sources exist.
     */
    private var watermarkStyleId: String? = null
    /**
     * The four tab colors stay at -1 until initBottomToolLayout loads them from resources, and
     * only the portrait layout calls that method. updateButtonState applies whichever values are
     * present.
     */
    private var checkedPictureColor = -1
    private var checkedTextColor = -1
    private var uncheckedPictureColor = -1
    private var uncheckedTextColor = -1

    /**
     * The option group that is currently shown. NONE means no tab has been tapped yet, and every
     * init method and getGroupForType then falls back to the picture group when the style supports
     * logo editing, or to the text group otherwise.
     */
    private var selectedType = SelectedType.NONE

    // 是否由水印相机进入编辑页
    private var fromCamera: Boolean = false

    // view
    internal var toolContainer: View? = null
    private var toolScrollView: ScrollView? = null
    internal var dividerLine: View? = null
    private var previewAndToolContainer: RelativeLayout? = null
    internal var bottomToolLayout: RelativeLayout? = null
    private var toolFrameList: LinearLayout? = null
    private var pictureButton: COUIButton? = null
    private var textButton: COUIButton? = null
    private var backgroundColorButton: COUIButton? = null
    private var textToolList: LinearLayout? = null
    private var pictureEditButton: COUIButton? = null
    private var textEditButton: COUIButton? = null
    private var compositionEditButton: COUIButton? = null

    private var pictureList: EditorLinearListView? = null
    private var compositionLayout: RelativeLayout? = null
    private var textSizeLabel: TextView? = null
    private var compositionList: EditorLinearListView? = null
    internal var textList: EditorLinearListView? = null
    private var backgroundColorList: LinearLayout? = null
    private var whiteColorLayout: FrameLayout? = null
    private var whiteColorRing: ImageView? = null
    private var blackColorLayout: FrameLayout? = null
    private var blackColorRing: ImageView? = null
    private var colorfulColorLayout: FrameLayout? = null
    private var colorfulColorRing: ImageView? = null
    private var colorfulColorImage: COUIRoundImageView? = null

    /**
     * Adapters are rebuilt on every INIT_DATA, so later PICTURE_ADD, PICTURE_DELETE and
     * background-color updates act on the newest one.
     */
    private var pictureAdapter: WatermarkPersonalizedEditPictureAdapter? = null
    private var compositionAdapter: BaseRecyclerAdapter<WatermarkPersonalizedEditCompositionItem>? = null
    internal var textAdapter: BaseRecyclerAdapter<WatermarkPersonalizedEditTextItem>? = null

    internal var previewBitmap: Bitmap? = null // 当前预览图
    /**
     * False until the first camera bitmap arrives. That first bitmap is only cached, and later
     * bitmaps go straight to previewImageView.
     */
    private var previewReady = false
    /**
     * Created lazily on first use because it needs the activity, which is not ready when fields
     * are initialised.
     */
    internal val loadingHelper by lazy { LoadingHelper(activity) }
    // 用于判断隐藏预览窗口的任务是否仍在等待执行
    internal val previewHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * updateWatermarkPreviewBitmap checks whether this runnable is still queued on previewHandler;
     * while it is queued, hiding the dialog is left to the runnable.
     */
    internal val previewRunnable = Runnable {
        // 隐藏预览窗口
        loadingHelper.hideDialog(0)
    }
    /**
     * Config seen by the previous onUiConfigChanged or by onCreate. A relayout happens only when
     * the new config differs from it.
     */
    private var lastUiConfig: AppUiResponder.AppUiConfig? = null

    /**
     * Kept so that code outside this section, such as the dialog listener, can reach the open
     * custom-text dialog.
     */
    internal var customInfoDialog: CustomInfoEditDialogHelper? = null

    // 布局是否已重建
    private var layoutRebuilt = false

    // for animations
    private var crossFadeAnimatorSet: AnimatorSet? = null
    /**
     * Enter and exit sets are each cancelled before a new one starts, so a fast
     * assemble/disassemble sequence never runs both at once.
     */
    private var enterAnimatorSet: AnimatorSet? = null
    private var exitAnimatorSet: AnimatorSet? = null
    private var contentAlphaAnimator: ObjectAnimator? = null
    private var contentTranslationAnimator: ObjectAnimator? = null
    /**
     * Used only on the camera path for the full-panel slide; isAnimating and waitUntilAnimStop
     * also watch it.
     */
    private var fromCameraAnimatorSet: AnimatorSet? = null

    // 状态
    private var created = false
    /**
     * Set to false when the page starts to leave. OnTextEditItemClickListener then ignores taps so
     * no source menu opens during the exit animation.
     */
    private var interactionEnabled = true
    // A layout pass refreshes the preview rect even when the bounds are unchanged, once.
    internal var forceUpdatePreviewRect = false
    // The next preview rect update waits for the portrait layout to settle, once.
    internal var pendingDelayedPreviewUpdate = false
    // 预览图布局变化时，重新通知预览显示区域
    private val layoutChangeListener =
        View.OnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                // Fires only when the preview view's bounds really change, so plain relayouts with
                // the same rect send nothing on the preview channels.
                notifyDisplayRectChanged(RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat()))
            }
        }
    /**
     * Two-way channel to the edit view model: requests such as INIT_DATA, RESET and
     * CHANGE_STYLE_JSON go out on it, and its replies reach personalizedEditObserver.
     */
    internal var uiBeanChannel: NotifierChannel<Unit>? = null
    internal var displayRectChannel: NotifierChannel<Unit>? = null
    private var previewAnimateChannel: NotifierChannel<Unit>? = null
    private var previewExeTypeChannel: NotifierChannel<Unit>? = null
    private var styleDataChannel: NotifierChannel<WatermarkMasterStyle>? = null
    /**
     * Asked with a source title string; the returned entry's second pair value is that source's
     * current content, and an empty value disables the option in initTextSource.
     */
    internal var textSourceChannel: NotifierChannel<Map.Entry<Int, Pair<String, String>>>? = null
    private var actionTopicsChannel: NotifierChannel<Unit>? = null

    // 文字来源选项
    private val textMenuItems: MutableList<MenuListPopupItem> = ArrayList()
    /**
     * Text source options in menu order. The none entry must stay last, because initTextSource
     * checks it only after every other source has had a chance to set its flag.
     */
    internal val textSourceIds = mutableListOf(
        R.string.picture_editor_text_watermark_image_parameters,
        R.string.picture_editor_text_watermark_time_and_site,
        R.string.picture_editor_text_watermark_time,
        R.string.picture_editor_text_watermark_site,
        R.string.picture_editor_text_watermark_custom,
        R.string.picture_editor_text_watermark_none,
    )

    /**
     * Single dispatcher for view-model replies, switching on the bean id. notifyDataSetChanged in
     * the text update branch is the reason for the lint suppression.
     */
    @SuppressLint("NotifyDataSetChanged")
    private val personalizedEditObserver: (WatermarkPersonalizedEditUiBean) -> Unit =
        { bean ->
            GLog.i(TAG, 3) { "personalizedEditObserver: id = ${bean.id}" }
            when (bean.id) {
                WatermarkPersonalizedEditUiBeanId.INIT_DATA -> {
                    // The layout id is derived from the current config rather than stored, so a
                    // reply after a rotation builds for the new layout.
                    val layoutId = getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig)
                    watermarkStyleId = bean.watermarkStyleId
                    // The bottom tab bar is set up only in portrait. Passing the current
                    // selectedType means a layout rebuilt after a config change reopens on the
                    // same group.
                    if (layoutId == PORTRAIT_LAYOUT_ID) initBottomToolLayout(bean.watermarkStyleId, selectedType)
                    // A null text list leaves the text views untouched; the picture list is passed
                    // even when null and is handled inside initPictureEditLayout.
                    bean.textEditList?.let {
                        initTextEditLayout(
                            bean.textSelectedPosition,
                            layoutId,
                            selectedType,
                            bean.watermarkStyleId,
                            it,
                        )
                    }
                    initPictureEditLayout(
                        bean.picSelectedPosition,
                        layoutId,
                        selectedType,
                        bean.watermarkStyleId,
                        bean.pictureEditList,
                    )
                    // As with text, a null position list skips the whole position area setup,
                    // including its seek bar.
                    bean.compositionEditList?.let {
                        initCompositionEditLayout(
                            bean.compositionSelectedPosition,
                            layoutId,
                            selectedType,
                            bean.watermarkStyleId,
                            bean.compositionTextSize,
                            it,
                        )
                    }
                    initBgEditLayout(
                        bean.frameBackgroundColor,
                        layoutId,
                        selectedType,
                        bean.watermarkStyleId,
                        bean.styleSupportBgColors,
                    )
                }

                // Appends the new picture item; a bean without an item is ignored.
                WatermarkPersonalizedEditUiBeanId.PICTURE_ADD -> bean.addPictureItem?.let {
                    // 添加新的图片Item
                    pictureAdapter?.addData(it)
                }

                WatermarkPersonalizedEditUiBeanId.UPDATE_TEXT_EDIT_DATA -> {
                    // 更新文字列表数据
                    textAdapter?.let { adapter ->
                        adapter.setData(bean.textEditList)
                        // The whole list is rebound because setData swaps the full list, not one
                        // row.
                        adapter.notifyDataSetChanged()
                    }
                }

                WatermarkPersonalizedEditUiBeanId.PICTURE_DELETE -> {
                    // Removes the row at deletePosition from the current picture adapter.
                    pictureAdapter?.removeData(bean.deletePosition)
                }

                WatermarkPersonalizedEditUiBeanId.INIT_COLORFUL_BG_BITMAP -> {
                    // Fills the blurred-background swatch with the bitmap from the view model; a
                    // null bitmap leaves the old image.
                    bean.colorfulBgBitmap?.let { colorfulColorImage?.setImageBitmap(it) }
                }

                WatermarkPersonalizedEditUiBeanId.RESET -> {
                    // An incoming RESET only asks the user; the confirmed reset is sent back from
                    // the dialog's neutral button.
                    showResetDialog()
                }

                WatermarkPersonalizedEditUiBeanId.WATERMARK_CAMERA_GET_BITMAP -> {
                    // Camera preview frames go through the cache-first rule in
                    // updateWatermarkPreviewBitmap.
                    updateWatermarkPreviewBitmap(bean.cameraPreviewBitmap)
                }

                else -> {}
            }
        }

    init {
        // 是否由水印相机进入编辑流程
        val dataTransfer = vBus?.get<Map<String, Any?>>("WatermarkMasterVM/PersonalizedDataTransfer")
        // A missing map, a missing key or a value that is not a Boolean all give false, so the
        // normal non-camera path is the default.
        fromCamera = dataTransfer?.get("personalized_data_from_camera") as? Boolean ?: false
    }

    /**
     * 修改Logo文件
     */
    private fun changeStyleJsonLogo(viewId: Int, logoPath: String) {
        // Sends a logo change. An empty path, which the MENU picture item sends, asks to change
        // the logo's visibility instead of swapping its file.
        val bean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON)
        if (logoPath.isEmpty()) {
            bean.changeJson = WatermarkJson(
                itemId = viewId,
                editAction = EditAction.CHANGE_LOGO_VISIBILITY,
                logoBitmap = logoPath,
            )
        } else {
            bean.changeJson = WatermarkJson(
                itemId = viewId,
                editAction = EditAction.CHANGE_LOGO,
                logoBitmap = logoPath,
            )
        }
        uiBeanChannel?.notify(bean)
    }

    /**
     * 修改合成位置
     */
    private fun changeStyleJsonPosition(imageId: Int) {
        // Only the composite position id is set; the other WatermarkJson fields keep their
        // defaults.
        val bean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON)
        bean.changeJson = WatermarkJson(
            editAction = EditAction.CHANGE_COMPOSITE_POSITION,
            position = imageId,
        )
        uiBeanChannel?.notify(bean)
    }

    /**
     * 修改合成尺寸
     */
    internal fun changeStyleJsonTextSize(textSize: Int) {
        // textSize is the seek bar step from 0 to 2, the same scale updateTextSizeLabel uses.
        val bean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON)
        bean.changeJson = WatermarkJson(
            editAction = EditAction.CHANGE_COMPOSITE_TEXT_SIZE,
            textSize = textSize,
        )
        uiBeanChannel?.notify(bean)
    }

    /**
     * Looks up the three color swatches, shows only those the style supports, rings the current
     * color and sets where the list is visible for the layout.
     */
    private fun initBgEditLayout(
        frameBackgroundColor: FrameBackgroundColor,
        layoutId: Int,
        selectedType: SelectedType?,
        watermarkStyleId: String?,
        supportBgColors: List<FrameBackgroundColor>,
    ) {
        backgroundColorList = sectionContentView?.findViewById(R.id.rl_background_color_list)
        whiteColorLayout = backgroundColorList?.findViewById(R.id.fl_white_color)
        whiteColorRing = whiteColorLayout?.findViewById(R.id.iv_white_color_ring)
        blackColorLayout = backgroundColorList?.findViewById(R.id.fl_black_color)
        blackColorRing = blackColorLayout?.findViewById(R.id.iv_black_color_ring)
        colorfulColorLayout = backgroundColorList?.findViewById(R.id.fl_colorful_color)
        colorfulColorRing = colorfulColorLayout?.findViewById(R.id.iv_colorful_color_ring)
        colorfulColorImage = colorfulColorLayout?.findViewById(R.id.iv_colorful_color)

        // All three swatches start hidden, so an empty supportBgColors list shows none, and a
        // repeated color just sets VISIBLE again.
        whiteColorLayout?.visibility = View.GONE
        blackColorLayout?.visibility = View.GONE
        colorfulColorLayout?.visibility = View.GONE
        // 根据样式支持的背景色更新选项可见性
        supportBgColors.forEach { color ->
            when (color) {
                FrameBackgroundColor.WHITE -> whiteColorLayout?.visibility = View.VISIBLE
                FrameBackgroundColor.BLACK -> blackColorLayout?.visibility = View.VISIBLE
                FrameBackgroundColor.BLUR -> colorfulColorLayout?.visibility = View.VISIBLE
                else -> {}
            }
        }

        // Rings are cleared first so at most one is visible; a current color outside the three
        // cases leaves all rings hidden.
        hideColorRings()

        when (frameBackgroundColor) {
            FrameBackgroundColor.WHITE -> {
                whiteColorRing?.visibility = View.VISIBLE
            }
            FrameBackgroundColor.BLACK -> {
                blackColorRing?.visibility = View.VISIBLE
            }
            FrameBackgroundColor.BLUR -> {
                colorfulColorRing?.visibility = View.VISIBLE
            }
            else -> {}
        }

        // Swatch taps go to onClick, which moves the ring and sends a CHANGE_BACKGROUND bean.
        whiteColorLayout?.setOnClickListener(this)
        blackColorLayout?.setOnClickListener(this)
        colorfulColorLayout?.setOnClickListener(this)

        // 改变背景色选择区域大小
        if (layoutId == PORTRAIT_LAYOUT_ID) {
            if (selectedType == SelectedType.BACKGROUND_COLOR) {
                // In portrait the list shows only while the background tab is current, matching
                // what crossFadeViews reveals for that type.
                backgroundColorList?.visibility = View.VISIBLE
            } else {
                backgroundColorList?.visibility = View.GONE
            }
        } else {
            // 纯叠加样式，隐藏背景色选择区域
            if (WatermarkMasterStyle.isOnlyOverlayStyle(watermarkStyleId)) {
                // On landscape and medium layouts every area is stacked, so overlay-only styles
                // hide the background area and the divider above it instead of toggling the list.
                val backgroundArea = sectionContentView?.findViewById<RelativeLayout>(R.id.rl_background_area)
                backgroundArea?.visibility = View.GONE
                betweenTextAndBackgroundDivider = sectionContentView?.findViewById(R.id.section_between_text_and_background)
                betweenTextAndBackgroundDivider?.visibility = View.GONE
            }
        }
    }

    /**
     * Picks one of two tab rows by style: overlay-only styles use the edit row with picture, text
     * and position; other styles use the frame row with picture, text and background color.
     */
    private fun initBottomToolLayout(watermarkStyleId: String?, selectedType: SelectedType?) {
        toolFrameList = sectionContentView?.findViewById(R.id.rl_bottom_tool_frame_list)
        pictureButton = toolFrameList?.findViewById(R.id.btn_picture)
        textButton = toolFrameList?.findViewById(R.id.btn_text)
        backgroundColorButton = toolFrameList?.findViewById(R.id.btn_background_color)
        textToolList = sectionContentView?.findViewById(R.id.rl_bottom_tool_text_list)
        pictureEditButton = textToolList?.findViewById(R.id.btn_picture_edit)
        textEditButton = textToolList?.findViewById(R.id.btn_text_edit)
        compositionEditButton = textToolList?.findViewById(R.id.btn_composition_edit)

        // 底部Tab选中和非选中时的颜色
        checkedPictureColor = ContextGetter.context.getColor(R.color.picture3d_editor_personalise_drawable_checked)
        uncheckedPictureColor = ContextGetter.context.getColor(R.color.picture3d_editor_personalise_drawable_unchecked)
        checkedTextColor = ContextGetter.context.getColor(R.color.picture3d_editor_personalise_text_checked)
        uncheckedTextColor = ContextGetter.context.getColor(R.color.picture3d_editor_personalise_text_unchecked)
        // All six buttons are reset before one is checked, because the same section instance can
        // be initialised again after a relayout.
        updateButtonState(pictureButton, false)
        updateButtonState(textButton, false)
        updateButtonState(backgroundColorButton, false)
        updateButtonState(pictureEditButton, false)
        updateButtonState(textEditButton, false)
        updateButtonState(compositionEditButton, false)

        // 根据水印风格决定底部按钮的显示状态
        if (WatermarkMasterStyle.isOnlyOverlayStyle(watermarkStyleId)) {
            // Overlay-only styles have no frame, so the background color tab is not offered.
            textToolList?.visibility = View.VISIBLE
            toolFrameList?.visibility = View.GONE
            if (WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId)) {
                pictureEditButton?.visibility = View.VISIBLE
                when (selectedType) {
                    // With logo editing supported, NONE checks the picture edit tab, the same
                    // default group getGroupForType gives for NONE.
                    SelectedType.PICTURE, SelectedType.NONE -> updateButtonState(pictureEditButton, true)
                    SelectedType.TEXT -> updateButtonState(textEditButton, true)
                    SelectedType.COMPOSITION -> updateButtonState(compositionEditButton, true)
                    else -> {}
                }
            } else {
                pictureEditButton?.visibility = View.GONE
                when (selectedType) {
                    // Without logo editing the picture edit tab is hidden and NONE falls to the
                    // text edit tab.
                    SelectedType.TEXT, SelectedType.NONE -> updateButtonState(textEditButton, true)
                    SelectedType.COMPOSITION -> updateButtonState(compositionEditButton, true)
                    else -> {}
                }
            }
        } else if (WatermarkMasterStyle.isHasselFrame(watermarkStyleId) || WatermarkMasterStyle.isRestrictStyle(watermarkStyleId)) {
            // Styles matched by either of these two checks hide the picture tab, so NONE checks
            // the text tab.
            pictureButton?.visibility = View.GONE
            textToolList?.visibility = View.GONE
            toolFrameList?.visibility = View.VISIBLE
            when (selectedType) {
                SelectedType.TEXT, SelectedType.NONE -> updateButtonState(textButton, true)
                SelectedType.BACKGROUND_COLOR -> updateButtonState(backgroundColorButton, true)
                else -> {}
            }
        } else {
            // Any other style shows all three frame tabs with picture as the default.
            pictureButton?.visibility = View.VISIBLE
            textToolList?.visibility = View.GONE
            toolFrameList?.visibility = View.VISIBLE
            when (selectedType) {
                SelectedType.PICTURE, SelectedType.NONE -> updateButtonState(pictureButton, true)
                SelectedType.TEXT -> updateButtonState(textButton, true)
                SelectedType.BACKGROUND_COLOR -> updateButtonState(backgroundColorButton, true)
                else -> {}
            }
        }
        // 设置按钮点击事件
        backgroundColorButton?.setOnClickListener(this)
        // Every tab reports to onClick, which tells the two rows apart by view id.
        pictureButton?.setOnClickListener(this)
        textButton?.setOnClickListener(this)
        pictureEditButton?.setOnClickListener(this)
        textEditButton?.setOnClickListener(this)
        compositionEditButton?.setOnClickListener(this)
    }

    private fun initCompositionEditLayout(
        selectedPosition: Int,
        layoutId: Int,
        selectedType: SelectedType?,
        watermarkStyleId: String?,
        compositionTextSize: Int,
        compositionEditList: List<WatermarkPersonalizedEditCompositionItem>,
    ) {
        // Binds the position area, its size label and seek bar, then the position list with its
        // adapter, and finally sets visibility by layout.
        compositionLayout = sectionContentView?.findViewById(R.id.rl_composition_layout)
        textSizeLabel = compositionLayout?.findViewById(R.id.tv_text_size)
        updateTextSizeLabel(compositionTextSize)

        compositionLayout?.findViewById<COUISectionSeekBar>(R.id.section_seek_bar)?.apply {
            // Three steps, 0, 1 and 2, matching the small, medium and large labels in
            // updateTextSizeLabel.
            max = 2
            // A stored size above the range is logged and clamped; for example 4 shows the seek
            // bar at step 2.
            val progress = if (compositionTextSize > 2) {
                GLog.e(TAG, 3) { "initCompositionEditLayout: text size out of range, textSize = $compositionTextSize" }
                2
            } else {
                compositionTextSize
            }
            setProgress(progress)
            // Seek bar moves are passed to a listener that gets this section, through which it can
            // reach changeStyleJsonTextSize and updateTextSizeLabel.
            setOnSeekBarChangeListener(CompositionSeekBarChangeListener(this@WatermarkPersonalizedEditSection))
        }
        compositionList = compositionLayout?.findViewById(R.id.lv_watermark_position_list)

        if (layoutId == LANDSCAPE_LAYOUT_ID || layoutId == MEDIUM_LAYOUT_ID) {
            // 横屏和中屏-修改列表布局，从水平列表改为网格列表，每行4个
            compositionList?.apply {
                // Wider layouts show positions as a four-column grid instead of a horizontal row.
                layoutManager = GridLayoutManager(activity, 4)
                // The previous decoration is removed first, so a second INIT_DATA on the same list
                // does not add the spacing twice.
                gridSpacingDecoration?.let {
                    removeItemDecoration(it)
                }
                val decoration = GridSpacingItemDecoration(
                    4,
                    activity.resources.getDimensionPixelOffset(
                        R.dimen.picture3d_editor_personalise_composition_list_watermark_list_spacing,
                    ),
                    false,
                )
                gridSpacingDecoration = decoration
                addItemDecoration(decoration)
            }
        }
        // Selection can't be cleared by tapping the current item, so one position is always
        // selected; a new selection sends changeStyleJsonPosition through the click listener.
        compositionAdapter = CompositionAdapter(compositionEditList, layoutId, activity).apply {
            select(selectedPosition)
            setFastClickEnabled(true)
            setItemClickListener(OnCompositionEditItemClickListener())
            setCanUnselectCurrentPosition(false)
        }
        compositionList?.adapter = compositionAdapter
        // Scrolls so the selected position is on screen when the list opens.
        compositionList?.scrollToPosition(selectedPosition)

        // 改变位置选择布局大小
        if (layoutId == PORTRAIT_LAYOUT_ID) {
            if (selectedType == SelectedType.COMPOSITION) {
                // Portrait shows the area only while the position tab is current.
                compositionLayout?.visibility = View.VISIBLE
            } else {
                compositionLayout?.visibility = View.GONE
            }
        } else {
            // 照片框样式，隐藏位置选择区域
            if (WatermarkMasterStyle.isOnlyFrameStyle(watermarkStyleId)) {
                // Frame-only styles have no overlay position, so the area and its divider are
                // hidden on the stacked layouts.
                val compositionArea = sectionContentView?.findViewById<RelativeLayout>(R.id.rl_composition_layout)
                compositionArea?.visibility = View.GONE
                betweenBackgroundAndCompositionDivider = sectionContentView?.findViewById(R.id.section_between_background_and_composition)
                betweenBackgroundAndCompositionDivider?.visibility = View.GONE
            }
        }
    }

    /**
     * Builds the picture list adapter with selection, delete and click handling, and sets the list
     * or area visibility for the layout.
     */
    private fun initPictureEditLayout(
        selectedPosition: Int,
        layoutId: Int,
        selectedType: SelectedType?,
        watermarkStyleId: String?,
        pictureEditList: MutableList<WatermarkPersonalizedEditPictureItem>?,
    ) {
        pictureList = sectionContentView?.findViewById(R.id.lv_picture_list)

        // 横屏和中屏-修改列表布局，从水平列表改为网格列表，每行4个
        if (layoutId == LANDSCAPE_LAYOUT_ID || layoutId == MEDIUM_LAYOUT_ID) {
            // Same four-column grid switch as the position list, without a spacing decoration.
            pictureList?.layoutManager = GridLayoutManager(activity, 4)
        }

        // A null picture list skips adapter creation, so the list keeps any adapter it already
        // had.
        pictureEditList?.also {
            pictureAdapter = WatermarkPersonalizedEditPictureAdapter(activity, it, layoutId).apply {
                select(selectedPosition)
                setItemClickListener(OnPictureEditItemClickListener())
                setFastClickEnabled(true)
                setCanUnselectCurrentPosition(false)
            }
            // Delete taps go to a listener holding this section; deletion comes back later as a
            // PICTURE_DELETE bean.
            pictureAdapter?.setDeleteIconClickListener(PictureDeleteIconClickListener(this))
            pictureList?.adapter = pictureAdapter
            pictureList?.scrollToPosition(selectedPosition)
        }

        // 改变图片选择布局可见性
        if (layoutId == PORTRAIT_LAYOUT_ID) {
            // 支持对Logo编辑项进行配置
            if (selectedType == SelectedType.PICTURE ||
                (selectedType == SelectedType.NONE && WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId))
            ) {
                // Visible for the picture tab, or for NONE when logo editing makes picture the
                // default group.
                pictureList?.visibility = View.VISIBLE
            } else {
                pictureList?.visibility = View.GONE
            }
        } else if (!WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId)) {
            // On stacked layouts a style without logo editing hides the whole picture area.
            val pictureArea = sectionContentView?.findViewById<RelativeLayout>(R.id.rl_picture_area)
            pictureArea?.visibility = View.GONE
        }
    }

    /**
     * Sets up the vertical text list, or hides text controls when the style has no text items.
     */
    private fun initTextEditLayout(
        selectedPosition: Int,
        layoutId: Int,
        selectedType: SelectedType?,
        watermarkStyleId: String?,
        textEditList: List<WatermarkPersonalizedEditTextItem>,
    ) {
        // An empty list hides the text tab in portrait and the text area with its divider on wider
        // layouts; no adapter is created.
        if (textEditList.isEmpty()) {
            // 无文字编辑项的样式，竖屏隐藏文字编辑按钮，大屏隐藏文字编辑区域
            if (layoutId == PORTRAIT_LAYOUT_ID) {
                textButton?.visibility = View.GONE
            } else if (layoutId == LANDSCAPE_LAYOUT_ID || layoutId == MEDIUM_LAYOUT_ID) {
                val textArea = sectionContentView?.findViewById<RelativeLayout>(R.id.rl_text_area)
                textArea?.visibility = View.GONE
                val betweenTextAndPictureDivider = sectionContentView?.findViewById<View>(R.id.section_between_text_and_background)
                betweenTextAndPictureDivider?.visibility = View.GONE
            }
        } else {
            textList = sectionContentView?.findViewById(R.id.lv_text_list)
            textList?.setOrientation(RecyclerView.VERTICAL)
            // Rows are built by an adapter that is given this section, and taps go to
            // OnTextEditItemClickListener.
            textAdapter = TextItemAdapter(textEditList, this, activity).apply {
                setItemClickListener(OnTextEditItemClickListener())
                select(selectedPosition)
            }
            textList?.adapter = textAdapter

            // 改变文字列表布局可见性
            if (layoutId == PORTRAIT_LAYOUT_ID) {
                if (selectedType == SelectedType.TEXT) {
                    // Portrait shows the list for the text tab, and for NONE only when logo
                    // editing is not supported, because then text is the default group.
                    textList?.visibility = View.VISIBLE
                } else if (selectedType == SelectedType.NONE) {
                    // 判断是否不支持Logo编辑项的显示
                    if (!WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId)) {
                        textList?.visibility = View.VISIBLE
                    } else {
                        textList?.visibility = View.GONE
                    }
                } else {
                    textList?.visibility = View.GONE
                }
            } else if (!WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId)) {
                // On stacked layouts without a picture area, the divider between picture and text
                // is hidden as well.
                betweenPictureAndTextDivider =
                    sectionContentView?.findViewById(R.id.section_between_picture_and_text)
                betweenPictureAndTextDivider?.visibility = View.GONE
            }

            // 设置布局管理器
            textList?.layoutManager = TextLayoutManager(this, layoutId, context)
        }
    }

    /**
     * Kept across INIT_DATA calls so the old spacing can be removed before new spacing is added.
     */
    private var gridSpacingDecoration: RecyclerView.ItemDecoration? = null
    private var betweenTextAndBackgroundDivider: View? = null
    private var betweenBackgroundAndCompositionDivider: View? = null
    private var betweenPictureAndTextDivider: View? = null

    /**
     * Rebuilds textMenuItems for the text row at textId. Each option is checked when its title
     * matches the row's current title, and it is disabled when it has no content, except custom
     * and none. If a checked option is disabled, the none option is also checked.
     */
    private fun initTextSource(textId: Int) {
        // 重新生成文字来源列表
        textMenuItems.clear()
        var flagImageParamsChecked = false
        for (id in textSourceIds) {
            // Title of the tapped row; compared below with each option's localized string to find
            // the checked option.
            val selectedDescription: String? = textAdapter?.getData()?.get(textId)?.title
            val item = MenuListPopupItem(drawableLeft = null, titleId = id)
            val content = context?.getString(id)
            content?.let {
                // A null entry, such as when the channel is not subscribed, leaves the option
                // enabled and unchecked.
                val entry = textSourceChannel?.notify(it)
                if (entry != null) {
                    if (it == selectedDescription) item.isChecked = true
                    val isCustomContent = (id == R.string.picture_editor_text_watermark_custom)
                    val isNoneContent = (id == R.string.picture_editor_text_watermark_none)
                    // Example: the row shows the time-and-site source but its content is empty, so
                    // that option stays checked but disabled, the flag is set, and the none option
                    // is checked further down.
                    if (!isCustomContent && !isNoneContent && entry.value.second.isEmpty()) {
                        if (item.isChecked) flagImageParamsChecked = true
                        // 内容为空时禁用该选项
                        item.isEnabled = false
                    }
                }
            }
            // 若已选中的来源内容为空，默认勾选无文字
            if (id == R.string.picture_editor_text_watermark_none && flagImageParamsChecked) {
                // Works only because none is the last id in textSourceIds, so every other source
                // has already been checked.
                item.isChecked = true
            }
            textMenuItems.add(item)
        }
    }

    /**
     * Opens the custom-text dialog for row textId. contentId indexes the current textSourceIds,
     * which loses its first entry once a video style removes image parameters. idCode finds the
     * style element whose text fills the dialog.
     */
    internal fun showAiMasterWatermarkCustomDialog(textId: Int, contentId: Int, idCode: Int) {
        // Returns with no dialog when there is no adapter or context.
        val item = textAdapter?.getData()?.get(textId) ?: return
        val ctx = this.context ?: return
        val selectedType = ctx.getString(textSourceIds[contentId])
        // A row already set to custom reuses its own text; any other row starts from the style
        // element's content, or an empty string if none is found.
        val customContent = if (item.title == ctx.getString(R.string.picture_editor_text_watermark_custom)) {
            item.description
        } else {
            val element = styleDataChannel?.notify()?.findElementById(idCode)
            element?.content?.content ?: ""
        }

        // The confirm listener gets the row, source title, section and ids, so it can send the
        // change after input.
        val clickListener = AiMasterWatermarkCustomDialogListener(item, selectedType, this, textId, idCode)
        val textHint = ctx.resources.getString(R.string.picture_editor_text_watermark_custom_hint)
        // Input is limited to 20 characters with a visible counter, error display and emoji
        // allowed.
        customInfoDialog = CustomInfoEditDialogHelper.Builder()
            .setContext(ctx)
            .setTitle(ctx.getString(R.string.picture_editor_text_watermark_custom_title))
            .setContent(customContent)
            .setHintText(textHint)
            .setEnableError(true) // 显示错误提示
            .setInputCountEnable(true)
            .setSupportEmoji(true) // 是否支持emoji
            .setInputMaxCount(20, true)
            .setConfirmListener(clickListener)
            .setInputListener(null)
            .create()
        customInfoDialog?.show()
    }

    private fun showResetDialog() {
        val builder = ConfirmDialog.Builder(activity).apply {
            setTitle(R.string.picture_editor_personalized_watermark_reset_dialog_title)
            setMessage(R.string.picture_editor_personalized_watermark_reset_dialog_msg)
            setButtonLayoutDynamicLayout(false)
            setCanceledOnTouchOutside(true)
            // Only the neutral button confirms; it sends RESET to the view model, and the cancel
            // button just closes the dialog.
            setNeutralButton(R.string.picture_editor_reset_dialog_neutral_btn) { _, _ ->
                uiBeanChannel?.notify(WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.RESET))
            }
            setNegativeButton(com.oplus.gallery.basebiz.R.string.common_cancel, null)
        }
        val resetDialog = builder.build()
        resetDialog.show()
    }

    // 更新水印相机传入的预览图，首次仅缓存
    private fun updateWatermarkPreviewBitmap(bitmap: Bitmap?) {
        // A null bitmap changes nothing, not even the loading dialog.
        bitmap ?: return
        // Always cached so bindViews can restore it onto a new image view after a relayout.
        previewBitmap = bitmap
        // First call: only caches and marks ready. Second and later calls: shown at once.
        if (previewReady) previewImageView?.setImageBitmap(bitmap)
        else previewReady = true
        // Hides the loading dialog now unless the delayed hide in previewRunnable is still queued.
        if (!previewHandler.hasCallbacks(previewRunnable)) {
            loadingHelper.hideDialog(0)
        }
    }

    /**
     * The preview view found in bindViews; it also gets layoutChangeListener so its bounds drive
     * the display rect.
     */
    internal var previewImageView: ImageView? = null
    /**
     * Adds navigation bar sizes to margins so preview and tools clear the bars. Portrait changes
     * nothing.
     */
    private fun updateLayoutMargins(layoutId: Int) {
        val host = sectionBus.hostInstance
        val navigationBarHeight = host.bottomNaviBarHeight(false)
        val rightNaviBarHeight = host.rightNaviBarHeight(false)
        val leftNaviBarHeight = host.leftNaviBarHeight(false)

        if (layoutId == LANDSCAPE_LAYOUT_ID) {
            // 横屏调整预览与工具区域的边距
            val layoutMarginHorizontal: Int = activity.resources
                .getDimensionPixelSize(R.dimen.picture3d_editor_personalise_land_layout_margin_horizontal)
            val scrollViewWidth: Int = activity.resources
                .getDimensionPixelSize(R.dimen.picture3d_editor_personalise_land_tool_container_width)
            var params = previewImageView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                // Example: a horizontal margin of 40 and a left bar of 0 give a preview left
                // margin of 40.
                params.leftMargin = layoutMarginHorizontal + leftNaviBarHeight
                previewImageView?.layoutParams = params
            }
            params = toolScrollView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                // With a right bar of 100, the tool scroll view's right margin is 40 + 100 = 140,
                // and the tool container is widened by the same 100 below.
                params.rightMargin = layoutMarginHorizontal + rightNaviBarHeight
                toolScrollView?.layoutParams = params
            }
            params = toolContainer?.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.width = scrollViewWidth + rightNaviBarHeight
                toolContainer?.layoutParams = params
            }
        } else if (layoutId == MEDIUM_LAYOUT_ID) {
            val layoutMarginY: Int = activity.resources
                .getDimensionPixelSize(R.dimen.picture3d_editor_personalise_medium_layout_margin_bottom)
            var params = previewImageView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                // Medium layout lifts both preview and tools above the bottom bar by the same
                // amount.
                params.bottomMargin = layoutMarginY + navigationBarHeight
                previewImageView?.layoutParams = params
            }
            params = toolScrollView?.layoutParams as? ViewGroup.MarginLayoutParams
            if (params != null) {
                params.bottomMargin = layoutMarginY + navigationBarHeight
                toolScrollView?.layoutParams = params
            }
        }
    }

    /**
     * Sends a text source change for row textId. content defaults to empty and is only filled for
     * custom text.
     */
    internal fun notifyTextSourceChanged(textId: Int, contentId: Int, textContent: String = "") {
        val bean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON)
        bean.changeJson = WatermarkJson(
            itemId = textId,
            editAction = EditAction.CHANGE_TEXT_SOURCE,
            textSourceType = contentId,
            content = textContent,
        )
        uiBeanChannel?.notify(bean)
    }
    /**
     * Makes the view visible at alpha 0 straight away, so it stays hidden during any start delay
     * rather than flashing at full alpha. A null target is accepted.
     */
    private fun createFadeInAnimator(target: View?): ObjectAnimator {
        target?.visibility = View.VISIBLE
        target?.alpha = 0f
        return ObjectAnimator.ofFloat(target, "alpha", 0f, 1f).apply {
            duration = 250
            interpolator = COUIInEaseInterpolator()
        }
    }

    /**
     * Returns null in portrait, so callers add the slide only on landscape and medium layouts. The
     * start offset is applied at once so the first frame is already shifted.
     */
    private fun createEnterTranslationAnimator(target: View?, layoutId: Int): ObjectAnimator? {
        if (layoutId != LANDSCAPE_LAYOUT_ID && layoutId != MEDIUM_LAYOUT_ID) return null
        val xOffset = activity.resources.getDimensionPixelSize(
            R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset,
        )
        target?.translationX = xOffset.toFloat()
        return ObjectAnimator.ofFloat(target, "translationX", xOffset.toFloat(), 0f).apply {
            duration = 450
            interpolator = COUIMoveEaseInterpolator()
        }
    }

    /**
     * Does not change visibility; the view is left VISIBLE at alpha 0 when the animation ends.
     */
    private fun createFadeOutAnimator(target: View?): ObjectAnimator {
        return ObjectAnimator.ofFloat(target, "alpha", 1f, 0f).apply {
            duration = 180
            interpolator = COUIOutEaseInterpolator()
        }
    }

    /**
     * Mirror of the enter slide: resets translation to 0, then moves right by the same offset over
     * 450 ms.
     */
    private fun createExitTranslationAnimator(target: View?, layoutId: Int): ObjectAnimator? {
        if (layoutId != LANDSCAPE_LAYOUT_ID && layoutId != MEDIUM_LAYOUT_ID) return null
        val xOffset = activity.resources.getDimensionPixelSize(
            R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset,
        )
        target?.translationX = 0f
        return ObjectAnimator.ofFloat(target, "translationX", 0f, xOffset.toFloat()).apply {
            duration = 450
            interpolator = COUIMoveEaseInterpolator()
        }
    }

    override fun getContainerViewID(): Int = R.id.photo_editor_ui_framework
    /**
     * Order of the checks matters. Multi-window and floating windows always get portrait, editor
     * landscape comes next, and the default display of a multi-display device stays portrait even
     * on a large screen. Example: a large screen on the default display of a multi-display device
     * returns portrait, while the same screen on a single-display device returns landscape.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        val isLandscapeMode = EditorUIConfig.isEditorLandscape(config)
        val isLargeScreen = config.screenMode.current == AppUiResponder.ScreenMode.LARGE
        val isInMultiWindow = config.isInMultiWindow.current ?: false
        val isInFloatingWindow = config.isInFloatingWindow.current ?: false
        val isMultiDisplay = ConfigAbilityWrapper.getBoolean("is_multi_display")
        val isOnDefaultDisplay: Boolean = activity.isOnDefaultDisplay()
        return when {
            isInMultiWindow || isInFloatingWindow -> {
                PORTRAIT_LAYOUT_ID // 多窗场景、小窗场景
            }

            isLandscapeMode -> {
                LANDSCAPE_LAYOUT_ID // 编辑页横屏，走横屏布局
            }

            isMultiDisplay && isOnDefaultDisplay -> {
                PORTRAIT_LAYOUT_ID // 多屏设备的默认屏幕
            }

            isLargeScreen -> {
                LANDSCAPE_LAYOUT_ID // 大屏走横屏布局
            }

            else -> {
                PORTRAIT_LAYOUT_ID // 其余情况走竖屏
            }
        }
    }

    fun getBusRootView(): View = sectionBus.rootView

    /**
     * Once an exit set exists only its state counts, and the camera set is checked only before any
     * exit has started.
     */
    override fun isAnimating(): Boolean {
        return if (exitAnimatorSet != null) {
            exitAnimatorSet!!.isRunning
        } else {
            fromCameraAnimatorSet?.isRunning ?: false
        }
    }

    /**
     * Maps both tab rows onto one type, so the picture and picture edit buttons select the same
     * group.
     */
    private fun selectedTypeOf(id: Int): SelectedType {
        return when (id) {
            R.id.btn_picture, R.id.btn_picture_edit -> SelectedType.PICTURE
            R.id.btn_text, R.id.btn_text_edit -> SelectedType.TEXT
            R.id.btn_background_color -> SelectedType.BACKGROUND_COLOR
            R.id.btn_composition_edit -> SelectedType.COMPOSITION
            else -> SelectedType.NONE
        }
    }

    /**
     * Returns the view to show for a type. It can be null when that group was never bound, such as
     * when there are no text items.
     */
    private fun getGroupForType(type: SelectedType, watermarkStyleId: String?): ViewGroup? {
        return when (type) {
            SelectedType.NONE -> if (WatermarkMasterStyle.isSupportLogoEdit(watermarkStyleId)) pictureList else textList
            SelectedType.PICTURE -> pictureList
            SelectedType.TEXT -> textList
            SelectedType.COMPOSITION -> compositionLayout
            SelectedType.BACKGROUND_COLOR -> backgroundColorList
        }
    }

    /**
     * Binds the views the section drives. It runs in onCreate and again after a relayout, so it
     * must only read the current root and not rely on views found before.
     */
    private fun bindViews() {
        // The layout listener is added to each new preview view, and the cached bitmap is put back
        // so a relayout does not blank the preview.
        previewImageView = getBusRootView().findViewById<ImageView>(R.id.rl_preview_container_layout)?.also {
            // 监听布局变化，重新计算预览区域大小
            it.addOnLayoutChangeListener(layoutChangeListener)
            previewBitmap?.also(it::setImageBitmap)
        }
        previewAndToolContainer = getBusRootView().findViewById<RelativeLayout>(R.id.rl_preview_and_tool_container_layout)?.also {
            // Camera entry paints the container background, since there is no editor background
            // behind it.
            if (fromCamera) it.setBackgroundColor(ContextGetter.context.getColor(R.color.picture3d_editor_personalise_bg_color))
        }

        getBusRootView().findViewById<RelativeLayout>(R.id.rl_preview_area_background)
        toolScrollView = getBusRootView().findViewById(R.id.sv_tool_container)
        toolContainer = getBusRootView().findViewById(R.id.cl_tool_container)
        bottomToolLayout = getBusRootView().findViewById(R.id.rl_bottom_tool_layout)
        getBusRootView().findViewById<FrameLayout>(R.id.il_bottom_tool_layout)
        dividerLine = getBusRootView().findViewById(R.id.divider_line)
        // Keeps the panel from covering the title bar by placing it above the title bar container.
        sectionContainerView?.findViewById<ConstraintLayout>(R.id.photo_editor_personalise_framework)
            ?.apply {
                // 让内容区域位于标题栏容器之上
                (layoutParams as? RelativeLayout.LayoutParams)?.apply {
                    addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
                }
            }
    }

    /**
     * Does nothing without a display rect channel. Otherwise it flags an animated update and the
     * exec type before sending the rect, so the receiver handles it with animation.
     */
    internal fun notifyDisplayRectChanged(displayRect: RectF) {
        displayRectChannel?.let { channel ->
            previewAnimateChannel?.notify(true)
            previewExeTypeChannel?.notify(2)
            channel.notify(displayRect)
        }
    }

    private fun hideColorRings() {
        whiteColorRing?.visibility = View.INVISIBLE
        blackColorRing?.visibility = View.INVISIBLE
        colorfulColorRing?.visibility = View.INVISIBLE
    }

    /**
     * Fixes the preview height to a pixel value and frees its bottom edge, so an animator can
     * drive the height. resetPreviewConstraintState undoes this. The content root must be a
     * ConstraintLayout or the cast throws.
     */
    private fun setPreviewHeightConstraint(height: Int) {
        ConstraintSet().apply {
            clone(sectionContentView as ConstraintLayout)
            clear(R.id.rl_preview_container_layout, ConstraintSet.BOTTOM)
            constrainHeight(R.id.rl_preview_container_layout, height)
            applyTo(sectionContentView as ConstraintLayout)
        }
    }

    /**
     * Checked buttons draw with a 1 px stroke over their fill, which thickens the text; unchecked
     * ones use a 0 stroke.
     */
    private fun updateButtonState(button: COUIButton?, selected: Boolean) {
        if (selected) {
            button?.setDrawableColor(checkedPictureColor)
            button?.setTextColor(checkedTextColor)
            button?.paint?.apply {
                strokeWidth = 1.0f
                style = Paint.Style.FILL_AND_STROKE
            }
        } else {
            button?.setDrawableColor(uncheckedPictureColor)
            button?.setTextColor(uncheckedTextColor)
            button?.paint?.apply {
                strokeWidth = 0.0f
                style = Paint.Style.FILL_AND_STROKE
            }
        }
    }

    /**
     * Only ids 0 to 2 change the label; any other value leaves the previous text.
     */
    internal fun updateTextSizeLabel(textSizeId: Int) {
        when (textSizeId) {
            0 -> textSizeLabel?.setText(R.string.picture_editor_text_watermark_font_size_small)
            1 -> textSizeLabel?.setText(R.string.picture_editor_text_watermark_font_size_medium)
            2 -> textSizeLabel?.setText(R.string.picture_editor_text_watermark_font_size_large)
        }
    }

    /**
     * Swaps the shown option group with a fade out, a delayed fade in and a parent slide that
     * covers the height change. It also tells the preview how far its bottom edge moves.
     */
    private fun crossFadeViews(newType: SelectedType, watermarkStyleId: String?) {
        // The group to hide comes from the current selectedType, so callers must run this before
        // changing selectedType.
        val hiddenView: View? = getGroupForType(selectedType, watermarkStyleId)
        val shownView: View? = getGroupForType(newType, watermarkStyleId)
        if (shownView == null && hiddenView == null) return
        // When both types map to the same view, such as NONE and PICTURE with logo editing,
        // nothing animates.
        if (hiddenView != shownView) {
            // 取消正在执行的动画
            if (crossFadeAnimatorSet?.isRunning == true) {
                // A running cross fade is cancelled so two sets never drive the same views at
                // once.
                crossFadeAnimatorSet!!.cancel()
            }
            // 获取动画父容器，添加预绘制监听，避免交叉overlap时出现跳变
            val parent: ViewGroup? = shownView?.let { it.parent as ViewGroup }

            var startHeight = 0
            shownView?.alpha = 0.0f
            shownView?.visibility = View.VISIBLE
            if (hiddenView != null) {
                // Old height includes vertical margins so it is compared on the same basis as the
                // new view.
                startHeight = hiddenView.height + ((hiddenView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin
                    ?: 0) + ((hiddenView.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
            }
            // 按父容器宽度测量新视图
            if (parent != null && shownView != null) {
                // Measures the new view at the parent width with unbounded height, which gives its
                // natural height even though it has not been laid out yet.
                val measureWidth = parent.width -
                    ((shownView.layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0) -
                    ((shownView.layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)
                shownView.measure(
                    View.MeasureSpec.makeMeasureSpec(measureWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                )
            }
            val shownHeight = if (shownView != null) {
                (
                    shownView.measuredHeight + ((shownView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                        ((
                            shownView.layoutParams as?
                                ViewGroup.MarginLayoutParams
                            )?.bottomMargin ?: 0)
                    )
            } else 0
            // Example: old 300 and new 200 give a = 100, so the parent moves from 0 to 100. Old
            // 200 and new 300 give a = -100, so the parent starts at 100 and returns to 0.
            val a = startHeight - shownHeight
            val parentAnimator = if (a > 0) ValueAnimator.ofInt(0, a) else ValueAnimator.ofInt(-a, 0)
            parentAnimator.addUpdateListener { animation ->
                parent?.translationY = (animation.animatedValue as Int).toFloat()
            }
            val isPortrait = getContentLayoutId((sectionBus.hostInstance as EditingFragment).currentAppUiConfig) == PORTRAIT_LAYOUT_ID
            val previewHeight = previewImageView?.height ?: 0
            val toolHeight = previewAndToolContainer?.height ?: 0
            // Only in portrait camera mode does the preview height animate. It is pinned to its
            // current height first, then shrinks or grows to the container height minus the new
            // group, e.g. 2000 - 400 = 1600.
            val previewAnimator: ValueAnimator? = if (fromCamera && isPortrait) {
                setPreviewHeightConstraint(previewHeight)
                ValueAnimator.ofInt(previewHeight, toolHeight - shownHeight).apply {
                    addUpdateListener { animation -> setPreviewHeightConstraint(animation.animatedValue as Int) }
                }
            } else null
            // The pre-draw listener gets the parent animator so the parent's offset can be handled
            // before the first frame is drawn, which avoids a visible jump while the groups
            // overlap.
            val preDrawListener = CrossFadePreDrawListener(parent, parentAnimator)
            if (parent != null) parent.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
            // 淡入淡出动画
            val fadeOutAnimator = ObjectAnimator.ofFloat(hiddenView, "alpha", 1.0f, 0.0f).apply {
                duration = 200L
                interpolator = COUIMoveEaseInterpolator()
            }
            val fadeInAnimator = ObjectAnimator.ofFloat(shownView, "alpha", 0.0f, 1.0f).apply {
                duration = 300L
                interpolator = COUIInEaseInterpolator()
            }
            // 偏移动画设置
            parentAnimator.apply {
                duration = 350L
                interpolator = COUIMoveEaseInterpolator()
            }
            // 预览区域高度变化动画
            previewAnimator?.apply {
                duration = 350L
                interpolator = COUIMoveEaseInterpolator()
            }
            // 合并所有动画
            val animatorSet = AnimatorSet().also {
                crossFadeAnimatorSet = it
            }
            // The preview height animator starts at time 0 beside the parent slide, both lasting
            // 350 ms.
            if (previewAnimator != null) {
                animatorSet.play(previewAnimator)
            }
            animatorSet.playTogether(fadeOutAnimator, parentAnimator)
            // Timeline: fade out runs 0–200 ms, parent slide 0–350 ms and fade in 133–433 ms, so
            // the groups overlap briefly.
            animatorSet.play(fadeInAnimator).after(133)
            animatorSet.addListener(
                CrossFadeAnimatorListener(shownView, hiddenView, parent, preDrawListener, previewAnimator, this),
            )
            // 获取新旧视图的高度差
            val da = (shownHeight - startHeight)
            // The animate and exec type flags are sent before the new rect, the same order
            // notifyDisplayRectChanged uses.
            previewAnimateChannel?.notify(true)
            previewExeTypeChannel?.notify(2)
            // 更新预览区域，预览区域底部平移 = 新视图高度 - 旧视图高度
            val gestureAnimator = vBus.get<GestureAnimator>("PreviewVM/GestureAnimator")
            // Edits the rect returned by the gesture animator and sends it; nothing is sent
            // without a gesture animator or a rect.
            gestureAnimator?.getDisplayRect()?.also {
                it.bottom -= da.toFloat()
                displayRectChannel?.notify(it)
            }
            // Starts after the display rect was sent, so preview and panel move together.
            animatorSet.start()
        }
    }
    /**
     * Listener for the non-camera exit set: it sends the operating-bar update when the exit
     * starts, and it clears slide offsets and clipping when the exit ends.
     */
    private class PageDisassembledListener(
        private val section: WatermarkPersonalizedEditSection,
        private val translationAnimatorBottomToolLayout: ObjectAnimator?,
        private val translationAnimatorDividerLine: ObjectAnimator?,
        private val widthAnimatorToolContainer: ValueAnimator?,
        private val heightAnimatorPreviewContainer: ValueAnimator?,
        private val finishActionToNotify: WatermarkPersonalizedEditUiBean?,
    ) : AnimatorListenerAdapter() {
        /**
         * Sending at the start, not the end, lets the other bar's enter animation overlap this
         * exit.
         */
        override fun onAnimationStart(animation: Animator) {
            // 通知操作栏执行进入动画
            finishActionToNotify?.let { section.uiBeanChannel?.notify(it) }
        }

        /**
         * Translations are reset to 0 so a later enter starts clean; the clip is cleared only when
         * a width animator ran.
         */
        override fun onAnimationEnd(animation: Animator) {
            // 还原平移与裁剪状态
            (translationAnimatorBottomToolLayout?.target as? View)?.translationX = 0f
            (translationAnimatorDividerLine?.target as? View)?.translationX = 0f
            if (widthAnimatorToolContainer != null) {
                section.toolContainer?.clipBounds = null
            }
        }
    }

    /**
     * Clears the slide offset when the camera enter ends so the panel is left at its resting
     * place.
     */
    private class FromCameraAssembledListener(val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            view.translationX = 0f
        }
    }

    /**
     * The exit clears translation at start and, at the end, hides the panel and restores alpha 1,
     * so the next enter fades in from a known state.
     */
    private class FromCameraDisassembledListener(val view: View) : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            view.translationX = 0f
        }

        override fun onAnimationEnd(animation: Animator) {
            view.visibility = View.INVISIBLE
            view.alpha = 1f
            view.translationX = 0f
        }
    }

    private inner class OnPictureEditItemClickListener : BaseRecyclerAdapter.OnItemClickListener<WatermarkPersonalizedEditPictureItem> {
        override fun onItemClick(view: View, position: Int, item: WatermarkPersonalizedEditPictureItem) {
            GLog.d(TAG, 3) { "OnPictureEditItemClickListener.onItemClick: position = $position, item = $item" }
        }

        /**
         * MENU items send an empty path, which changeStyleJsonLogo treats as a visibility change.
         * PICTURE items send their bitmap name, and nothing is sent when the name is null.
         */
        override fun onItemSelected(view: View, position: Int, item: WatermarkPersonalizedEditPictureItem) {
            GLog.d(TAG, 3) { "OnPictureEditItemClickListener.onItemSelected: position = $position, item = $item" }
            when (item.type) {
                Type.MENU -> changeStyleJsonLogo(item.viewId, "")
                Type.PICTURE -> item.bitmapName?.let { changeStyleJsonLogo(item.viewId, it) }
                else -> {}
            }
        }

        override fun onItemUnselected(view: View, position: Int, item: WatermarkPersonalizedEditPictureItem) {
            GLog.d(TAG, 3) { "OnPictureEditItemClickListener.onItemUnselected: position = $position, item = $item" }
        }
    }

    private inner class OnCompositionEditItemClickListener : BaseRecyclerAdapter.OnItemClickListener<WatermarkPersonalizedEditCompositionItem> {
        override fun onItemClick(view: View, position: Int, item: WatermarkPersonalizedEditCompositionItem) {
            GLog.d(TAG, 3) { "OnCompositionEditItemClickListener.onItemClick: position = $position" }
        }

        override fun onItemSelected(view: View, position: Int, item: WatermarkPersonalizedEditCompositionItem) {
            GLog.d(TAG, 3) { "OnCompositionEditItemClickListener.onItemSelected: position = $position, item = $item" }
            // Only selection sends a change; because the adapter can't unselect, each tap on a new
            // cell sends one position.
            changeStyleJsonPosition(item.viewId)
        }

        override fun onItemUnselected(view: View, position: Int, item: WatermarkPersonalizedEditCompositionItem) {
            GLog.d(TAG, 3) { "OnCompositionEditItemClickListener.onItemUnselected: position = $position" }
        }
    }

    private inner class OnTextEditItemClickListener : BaseRecyclerAdapter.OnItemClickListener<WatermarkPersonalizedEditTextItem> {
        override fun onItemClick(view: View, position: Int, item: WatermarkPersonalizedEditTextItem) {
            // Ignores taps once the page has started to leave.
            if (!interactionEnabled) return
            // 竖屏下仅在文字或默认分类时响应
            val host = sectionBus.hostInstance
            val layoutId = getContentLayoutId(host.currentAppUiConfig)
            // In portrait the text list belongs to the TEXT tab or NONE, so a tap arriving while
            // another tab is current is ignored.
            if (selectedType != SelectedType.TEXT && selectedType != SelectedType.NONE &&
                layoutId == PORTRAIT_LAYOUT_ID
            ) {
                return
            }
            val anchor = view.findViewById<ImageView>(R.id.iv_trailing)
            // 视频水印样式不提供图片参数来源
            if (WatermarkMasterStyle.isVideoStyle(watermarkStyleId)) {
                // Video styles drop the image-parameters option from the shared list; later
                // removals find nothing and change nothing.
                textSourceIds.remove(R.string.picture_editor_text_watermark_image_parameters)
            }
            // The menu items are rebuilt for this row before the window opens, so checked and
            // disabled states match its current source.
            initTextSource(position)
            val watermarkTextContentWindow = WatermarkTextContentWindow(context)

            // The click action holds the section, row position and item, so the chosen source can
            // be sent back for this row.
            val onMenuItemClick = TextEditItemClickAction(this@WatermarkPersonalizedEditSection, position, item)

            watermarkTextContentWindow.show(anchor, textMenuItems, onMenuItemClick)
        }

        override fun onItemSelected(view: View, position: Int, item: WatermarkPersonalizedEditTextItem) {
            GLog.d(TAG, 3) { "OnTextEditItemClickListener.onItemSelected: position = $position, item = $item" }
        }

        override fun onItemUnselected(view: View, position: Int, item: WatermarkPersonalizedEditTextItem) {
            GLog.d(TAG, 3) { "OnTextEditItemClickListener.onItemUnselected: position = $position, item = $item" }
        }
    }

    /**
     * Handles three groups of views by id: frame tabs, edit tabs and color swatches.
     */
    override fun onClick(v: View) {
        val buttonId = v.id
        if (buttonId == R.id.btn_picture || buttonId == R.id.btn_text || buttonId == R.id.btn_background_color) {
            val newType = selectedTypeOf(v.id)
            // Tapping the current tab does nothing, so no cross fade runs for the same group.
            if (selectedType != newType) {
                updateButtonState(pictureButton, false)
                updateButtonState(textButton, false)
                updateButtonState(backgroundColorButton, false)
                // Called before selectedType changes, because crossFadeViews reads the old type to
                // find the group to hide.
                crossFadeViews(newType, watermarkStyleId)
                if (v.id == R.id.btn_picture) {
                    updateButtonState(pictureButton, true)
                    selectedType = SelectedType.PICTURE
                } else if (v.id == R.id.btn_text) {
                    updateButtonState(textButton, true)
                    selectedType = SelectedType.TEXT
                } else if (v.id == R.id.btn_background_color) {
                    updateButtonState(backgroundColorButton, true)
                    selectedType = SelectedType.BACKGROUND_COLOR
                }
            }
        } else if (buttonId == R.id.btn_picture_edit || buttonId == R.id.btn_text_edit || buttonId == R.id.btn_composition_edit) {
            val newType = selectedTypeOf(v.id)
            if (selectedType != newType) {
                // Same flow for the edit row, where the third tab selects the position group.
                updateButtonState(pictureEditButton, false)
                updateButtonState(textEditButton, false)
                updateButtonState(compositionEditButton, false)
                crossFadeViews(newType, watermarkStyleId)
                if (v.id == R.id.btn_picture_edit) {
                    updateButtonState(pictureEditButton, true)
                    selectedType = SelectedType.PICTURE
                } else if (v.id == R.id.btn_text_edit) {
                    updateButtonState(textEditButton, true)
                    selectedType = SelectedType.TEXT
                } else if (v.id == R.id.btn_composition_edit) {
                    updateButtonState(compositionEditButton, true)
                    selectedType = SelectedType.COMPOSITION
                }
            }
        } else if (buttonId == R.id.fl_white_color || buttonId == R.id.fl_black_color || buttonId == R.id.fl_colorful_color) {
            // The else branch can't be reached from the outer check; it only makes the when
            // complete.
            val selectedColor = when (v.id) {
                R.id.fl_white_color -> FrameBackgroundColor.WHITE
                R.id.fl_black_color -> FrameBackgroundColor.BLACK
                R.id.fl_colorful_color -> FrameBackgroundColor.BLUR
                else -> FrameBackgroundColor.WHITE
            }
            // Rings are hidden first so only the tapped swatch ends up ringed.
            hideColorRings()
            when (selectedColor) {
                FrameBackgroundColor.WHITE -> {
                    // Picture thumbnails get a light backing on white and a dark backing on black
                    // or blur.
                    pictureAdapter?.setItemBackground(BackgroundType.LIGHT)
                    whiteColorRing?.visibility = View.VISIBLE
                }

                FrameBackgroundColor.BLACK -> {
                    pictureAdapter?.setItemBackground(BackgroundType.DARK)
                    blackColorRing?.visibility = View.VISIBLE
                }

                FrameBackgroundColor.BLUR -> {
                    pictureAdapter?.setItemBackground(BackgroundType.DARK)
                    colorfulColorRing?.visibility = View.VISIBLE
                }

                else -> {}
            }
            val bean = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.CHANGE_STYLE_JSON)
            // Background changes are not tied to a text or logo item, so the item id is -1 and the
            // logo path empty.
            bean.changeJson = WatermarkJson(
                itemId = -1,
                editAction = EditAction.CHANGE_BACKGROUND,
                logoBitmap = "",
                backgroundColor = selectedColor,
            )
            // The color is sent both in the style json and on the bean itself.
            bean.frameBackgroundColor = selectedColor
            uiBeanChannel?.notify(bean)
        }
    }

    /**
     * Startup order matters: channels first, then views, then margins, and the INIT_DATA request
     * last, so the reply finds both channels and views ready.
     */
    override fun onCreate() {
        // Stored before super.onCreate so a config change arriving during creation has a value to
        // compare with.
        lastUiConfig = (sectionBus.hostInstance as EditingFragment).currentAppUiConfig
        super.onCreate()

        created = true

        // The observer is registered with the duplex channel, so replies to requests sent on it
        // reach personalizedEditObserver.
        uiBeanChannel = vBus.subscribeDuplexT("WatermarkPersonalizedEditVM/UiBean", personalizedEditObserver)
        displayRectChannel = vBus.subscribeR("PreviewVM/DisplayRectChangedWithAnimator")
        previewAnimateChannel = vBus.subscribeR("PreviewVM/PreviewAnimate")
        previewExeTypeChannel = vBus.subscribeR("PreviewVM/PreviewExeType")
        styleDataChannel = vBus.subscribeR("WatermarkPersonalizedEditVM/styleData")
        textSourceChannel = vBus.subscribeR("WatermarkMasterVM/TextSourceMap")
        actionTopicsChannel = vBus.subscribeR("WatermarkPersonalizedEditVM/ActionTopics")

        // bindViews comes after subscribing because the layout listener it adds may send on
        // displayRectChannel.
        bindViews()

        // On camera entry the preview constraints are reset after the first layout pass, once the
        // views have sizes.
        if (fromCamera) {
            // 从水印相机进入时，布局完成后重置预览区约束
            previewImageView?.let { it.post { resetPreviewConstraintState() } }
        }

        val host = sectionBus.hostInstance
        val layoutId = getContentLayoutId(host.currentAppUiConfig)
        // Margins are set before the INIT_DATA request, which follows.
        updateLayoutMargins(layoutId)

        // 初始化style json
        uiBeanChannel?.notify(WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.INIT_DATA))
    }

    /**
     * Restores the preview's constraint-driven height: 0 lets the constraints size it, and its
     * bottom is tied to the top of the tool container. This undoes setPreviewHeightConstraint.
     */
    internal fun resetPreviewConstraintState() {
        ConstraintSet().apply {
            clone(sectionContentView as ConstraintLayout)
            // 预览区高度按约束计算，底部约束到工具容器顶部
            constrainHeight(R.id.rl_preview_container_layout, 0)
            connect(R.id.rl_preview_container_layout, ConstraintSet.BOTTOM, R.id.cl_tool_container, ConstraintSet.TOP)
            // 应用约束修改
            applyTo(sectionContentView as ConstraintLayout)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each channel is unsubscribed with the same key used in onCreate; the duplex channel also
        // needs the observer it was registered with.
        vBus.unsubscribeDuplexT("WatermarkPersonalizedEditVM/UiBean", uiBeanChannel, personalizedEditObserver)
        vBus.unsubscribeR("PreviewVM/DisplayRectChangedWithAnimator", displayRectChannel)
        vBus.unsubscribeR("PreviewVM/PreviewAnimate", previewAnimateChannel)
        vBus.unsubscribeR("PreviewVM/PreviewExeType", previewExeTypeChannel)
        vBus.unsubscribeR("WatermarkPersonalizedEditVM/styleData", styleDataChannel)
        vBus.unsubscribeR("WatermarkMasterVM/TextSourceMap", textSourceChannel)
        vBus.unsubscribeR("WatermarkPersonalizedEditVM/ActionTopics", actionTopicsChannel)

        // 移除内容布局
        sectionContentView?.also { contentView ->
            removeExtraViewFromBaseUIView(contentView)
            // The view reference is cleared after removal, so later calls that use it with ?. skip
            // their work.
            sectionContentView = null
        }
    }

    /**
     * Starts the enter animation. Camera entry slides the whole panel in from the right while
     * fading it; otherwise tools, bottom bar and divider fade in, with a slide and a left clip on
     * wider layouts.
     */
    override fun onPageAssembled() {
        if (fromCamera) {
            // Cancels a camera slide still running from a previous enter or exit.
            if (fromCameraAnimatorSet?.isRunning == true) {
                fromCameraAnimatorSet!!.cancel()
            }

            // Returns with no animation when either container is missing.
            val root = sectionContainerView ?: return
            val content = sectionContentView ?: return

            content.visibility = View.VISIBLE
            // Starts one full root width to the right, off screen, and slides to 0 over 350 ms
            // while fading in.
            content.translationX = root.width.toFloat()

            contentAlphaAnimator = EditorAnimationUtils.createAlphaAnimator(content, true, 350, COUIInEaseInterpolator())
            contentTranslationAnimator = EditorAnimationUtils.createTranslationAnimator(
                content,
                false,
                root.width,
                0,
                350,
                COUIInEaseInterpolator(),
            )

            fromCameraAnimatorSet = AnimatorSet().apply {
                playTogether(contentAlphaAnimator, contentTranslationAnimator)
                addListener(FromCameraAssembledListener(content))
                start()
            }
        } else {
            val fadeInBottomTool: ObjectAnimator
            val fadeInPreview: ObjectAnimator
            val fadeInToolContainer: ObjectAnimator
            val fadeInDividerToolPreview: ObjectAnimator
            val translationAnimatorBottomToolLayout: ObjectAnimator?
            val translationAnimatorDividerLine: ObjectAnimator?
            val widthAnimatorToolContainer: ValueAnimator?
            if (enterAnimatorSet != null && enterAnimatorSet!!.isRunning) {
                // Running enter or exit sets are cancelled so only this enter drives the views.
                enterAnimatorSet!!.cancel()
            }
            if (exitAnimatorSet != null && exitAnimatorSet!!.isRunning) {
                exitAnimatorSet!!.cancel()
            }
            val host = sectionBus.hostInstance
            val layoutId = getContentLayoutId(host.currentAppUiConfig)
            // 整体内容跟随其他子项做渐显动画
            fadeInPreview = createFadeInAnimator(null)
            // 工具区域、底部工具栏与分割线动画
            fadeInToolContainer = createFadeInAnimator(toolContainer)
            fadeInBottomTool = createFadeInAnimator(bottomToolLayout)
            fadeInDividerToolPreview = createFadeInAnimator(dividerLine)
            // Both slides return null in portrait and are skipped below, so portrait only fades.
            translationAnimatorBottomToolLayout = createEnterTranslationAnimator(toolContainer, layoutId)
            translationAnimatorDividerLine = createEnterTranslationAnimator(dividerLine, layoutId)
            val target = toolContainer
            widthAnimatorToolContainer =
                if (layoutId == LANDSCAPE_LAYOUT_ID || layoutId == MEDIUM_LAYOUT_ID) {
                    // The clip's left edge moves from the offset back to 0, revealing the tool
                    // container from the left while it slides in. The end listener clears the clip
                    // so no clip is left after the animation.
                    ValueAnimator.ofInt(
                        activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset),
                        0,
                    ).apply {
                        duration = 450
                        interpolator = COUIMoveEaseInterpolator()
                        // 从左侧裁剪工具区域
                        addUpdateListener { animation ->
                            target?.let { view ->
                                view.clipBounds = Rect(animation.animatedValue as Int, 0, view.width, view.height)
                            }
                        }
                        addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                target?.clipBounds = null
                            }
                        })
                    }
                } else null
            enterAnimatorSet = AnimatorSet()
            // Fades of the tool container and bottom bar start at 180 ms and end at 430 ms.
            val builder = enterAnimatorSet!!.play(fadeInPreview)
                .with(fadeInToolContainer)
                .with(fadeInBottomTool)
            builder.after(180)
            // The divider fades on the same 180 ms delay, separate from the builder above.
            enterAnimatorSet!!.play(fadeInDividerToolPreview).after(180)
            if (translationAnimatorBottomToolLayout != null) {
                // Slides and the clip start at 0 and run 450 ms, so they finish after the fades.
                enterAnimatorSet!!.play(translationAnimatorBottomToolLayout)
            }
            if (translationAnimatorDividerLine != null) {
                enterAnimatorSet!!.play(translationAnimatorDividerLine)
            }
            if (widthAnimatorToolContainer != null) {
                enterAnimatorSet!!.play(widthAnimatorToolContainer)
            }
            enterAnimatorSet!!.start()
        }
    }

    /**
     * Starts the leave animation. It mirrors onPageAssembled: a full-panel slide on the camera
     * path, otherwise fades, slides and clipping, with the operating bar told to enter.
     */
    override fun onPageDisassembled() {
        // Blocks text source menus as soon as leaving starts, even if a container is missing and
        // no animation runs below.
        interactionEnabled = false

        if (fromCamera) {
            if (fromCameraAnimatorSet?.isRunning == true) {
                fromCameraAnimatorSet!!.cancel()
            }

            val root = sectionContainerView ?: return
            val content = sectionContentView ?: return

            // Camera exit fades and slides the panel off to the right by the root width over 250
            // ms.
            contentAlphaAnimator = EditorAnimationUtils.createAlphaAnimator(content, false, 250, COUIOutEaseInterpolator())
            contentTranslationAnimator = EditorAnimationUtils.createTranslationAnimator(
                content,
                false,
                0,
                root.width,
                250,
                COUIOutEaseInterpolator(),
            )

            fromCameraAnimatorSet = AnimatorSet().apply {
                playTogether(contentAlphaAnimator, contentTranslationAnimator)
                // The listener hides the panel at the end and restores alpha, so the next enter
                // starts from a known state.
                addListener(FromCameraDisassembledListener(content))
                start()
            }
        } else {
            // 页面退出时，通知操作栏执行进入动画
            val finishActionToNotify = WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.OPERATING_ANIMATOR_UPDATE)
            // Describes the operating bar's enter animation. It is sent by
            // PageDisassembledListener when this exit starts.
            finishActionToNotify.operatingAnimatorUpdater = OperatingAnimatorUpdater(
                AnimatorUpdateType.ENTERING,
                250,
                COUIInEaseInterpolator(),
                180,
            )
            val exitPreviewAnimator: ObjectAnimator
            val exitToolContainerAnimator: ObjectAnimator
            val exitBottomToolAnimator: ObjectAnimator
            val exitDividerToolPreviewAnimator: ObjectAnimator
            val translationAnimatorBottomToolLayout: ObjectAnimator?
            val translationAnimatorDividerLine: ObjectAnimator?
            val widthAnimatorToolContainer: ValueAnimator?
            if (enterAnimatorSet != null && enterAnimatorSet!!.isRunning) {
                enterAnimatorSet!!.cancel()
            }
            if (exitAnimatorSet != null && exitAnimatorSet!!.isRunning) {
                exitAnimatorSet!!.cancel()
            }
            val host = sectionBus.hostInstance
            val layoutId = getContentLayoutId(host.currentAppUiConfig)
            // 整体内容跟随其他子项做渐隐动画
            exitPreviewAnimator = createFadeOutAnimator(null)
            // 工具区域、底部工具栏与分割线渐隐动画
            exitToolContainerAnimator = createFadeOutAnimator(toolContainer)
            exitBottomToolAnimator = createFadeOutAnimator(bottomToolLayout)
            exitDividerToolPreviewAnimator = createFadeOutAnimator(dividerLine)
            // Slides move right over 450 ms on wider layouts; in portrait they are null.
            translationAnimatorBottomToolLayout = createExitTranslationAnimator(toolContainer, layoutId)
            translationAnimatorDividerLine = createExitTranslationAnimator(dividerLine, layoutId)
            val target = toolContainer
            widthAnimatorToolContainer =
                if (layoutId == LANDSCAPE_LAYOUT_ID || layoutId == MEDIUM_LAYOUT_ID) {
                    // Clip left edge grows from 0 to the offset, hiding the tool container from
                    // the left. Here it is cleared by PageDisassembledListener when the set ends.
                    ValueAnimator.ofInt(
                        0,
                        activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset),
                    ).apply {
                        duration = 450
                        interpolator = COUIMoveEaseInterpolator()
                        // 从左侧裁剪工具区域
                        addUpdateListener { animation ->
                            target?.let { view ->
                                view.clipBounds = Rect(animation.animatedValue as Int, 0, view.width, view.height)
                            }
                        }
                    }
                } else null

            // 退出动画组
            exitAnimatorSet = AnimatorSet().apply {
                // All fade-outs run together for 180 ms, so the views are transparent well before
                // the 450 ms slides finish.
                playTogether(
                    exitPreviewAnimator,
                    exitToolContainerAnimator,
                    exitBottomToolAnimator,
                    exitDividerToolPreviewAnimator,
                )
                if (translationAnimatorBottomToolLayout != null) {
                    play(translationAnimatorBottomToolLayout)
                }
                if (translationAnimatorDividerLine != null) {
                    play(translationAnimatorDividerLine)
                }
                if (widthAnimatorToolContainer != null) {
                    play(widthAnimatorToolContainer)
                }
                // No preview height animator is passed, so that slot is null for this exit.
                addListener(
                    PageDisassembledListener(
                        this@WatermarkPersonalizedEditSection,
                        translationAnimatorBottomToolLayout,
                        translationAnimatorDividerLine,
                        widthAnimatorToolContainer,
                        null,
                        finishActionToNotify,
                    ),
                )
            }
            exitAnimatorSet!!.start()
        }
    }

    override fun onPause() {
        super.onPause()
        // Tells the view model to stop action topics while paused; onResume turns them back on.
        actionTopicsChannel?.notify(false)
    }

    override fun onResume() {
        super.onResume()
        actionTopicsChannel?.notify(true)
    }

    /**
     * Rebuilds the panel only when the UI config really changed. The old content view is removed,
     * a cached or freshly inflated layout is added, views are bound again, and INIT_DATA is
     * requested again.
     */
    override fun onUiConfigChanged(baseActivity: BaseActivity, containerViewId: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, containerViewId, config)
        val newUiConfig = config.appUiConfig
        var isSystemConfigChanged = false // UI配置是否发生变化
        // With no earlier config nothing counts as changed, so the first call only records the
        // config.
        if (lastUiConfig != null) isSystemConfigChanged = newUiConfig.isChanged(lastUiConfig!!)
        // UI配置变化时重新加载布局
        if (isSystemConfigChanged) {
            sectionContentView?.also { contentView ->
                removeExtraViewFromBaseUIView(contentView) // 移除旧的内容布局
                sectionContentView = null
            }
            // A cached layout is used when one exists; otherwise a new one is inflated without
            // attaching, and addExtraViewToBaseUIView adds it.
            sectionContentView =
                editorUIExecutor.getLayoutFromLayoutCache(containerViewId)
                    ?: layoutInflater.inflate(containerViewId, sectionContainerView, false)
            sectionContentView?.let { addExtraViewToBaseUIView(it) }
            layoutRebuilt = true
            bindViews()
            // The new lists are built from the reply using the preserved selectedType, so the user
            // stays on the same group.
            uiBeanChannel?.notify(WatermarkPersonalizedEditUiBean(WatermarkPersonalizedEditUiBeanId.INIT_DATA))
        }
        // 更新ui config
        this.lastUiConfig = newUiConfig
        updateLayoutMargins(containerViewId)
    }

    /**
     * Adds an end callback to each set that exists; func runs when such a set ends.
     */
    override fun waitUntilAnimStop(func: () -> Unit) {
        exitAnimatorSet?.addListener(onEnd = { func() })
        fromCameraAnimatorSet?.addListener(onEnd = { func() })
    }

    companion object {
        private const val TAG = "WatermarkPersonalizedEditSection"

        /**
         * getContentLayoutId returns one of these three layouts, and every layout check in this
         * section compares against them.
         */
        val PORTRAIT_LAYOUT_ID = R.layout.photo_editor_personalise_layout
        val LANDSCAPE_LAYOUT_ID = R.layout.photo_editor_personalise_layout_land
        val MEDIUM_LAYOUT_ID = R.layout.photo_editor_personalise_layout_medium

        /**
         * Spec that registers this section class with the section framework.
         */
        val SPEC =
            SectionSpec(
                WatermarkPersonalizedEditSection::class.java,
            )
    }
}
