/*
 * Runs the watermark editor's bottom panel, which holds a type list, a style list (with series
 * titles for personalize-frame styles) and a privacy-style list, and keeps them in sync with a
 * view model over the section bus. Incoming WatermarkMasterUIBean messages on the duplex
 * "WatermarkMasterVM/UiBean" channel are handled in uiBeanObserver, and user picks go back out as
 * beans on the same channel. onCreate subscribes every channel, then initToolbar binds the views
 * and sends INIT_DATA so the adapters can be built; REFRESH_WATERMARK_TYPE_STATE beans then pick a
 * type from the current WatermarkInfo. Selection state in currentTypeId, pendingTypeId,
 * currentStyleId and privacyStyleIndex survives the content-view rebuild done in
 * onUiConfigChanged. onPageAssembled and onPageDisassembled fade and slide the panel, and each
 * first cancels whichever enter or exit animation is still running.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkmaster

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.animation.COUIInEaseInterpolator
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.animation.COUIOutEaseInterpolator
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus
import com.oplus.gallery.business_lib.template.editor.data.TextViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.archv2.bus.NotifierChannel
import com.oplus.gallery.foundation.archv2.section.SectionSpec
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.framework.abilities.watermark.file.PrivacyWatermarkStyle
import com.oplus.gallery.framework.abilities.watermark.file.ShootingInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkInfo
import com.oplus.gallery.framework.abilities.watermark.file.WatermarkPattern
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.editingvvm.BaseWatermarkSection
import com.oplus.gallery.photoeditor.editingvvm.EditingVM
import com.oplus.gallery.photoeditor.editingvvm.get
import com.oplus.gallery.photoeditor.editingvvm.subscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.subscribeR
import com.oplus.gallery.photoeditor.editingvvm.subscribeT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeDuplexT
import com.oplus.gallery.photoeditor.editingvvm.unsubscribeR
import com.oplus.gallery.photoeditor.editingvvm.operating.EditingImagePack
import com.oplus.gallery.photoeditor.editingvvm.watermark.PrivacyDataStatus
import com.oplus.gallery.photoeditor.editingvvm.watermark.dialog.CustomInfoEditDialogHelper
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.ItemMaskClickListener
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.PrivacyMenuAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkMasterStyleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkMasterTypeAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkMasterTypeHeaderOrFooterAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.adapter.WatermarkSeriesTitleAdapter
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.data.WatermarkStyleItemViewData
import com.oplus.gallery.photoeditor.widget.PrimaryAndSubTitleView
import com.oplus.gallery.photoeditor.widget.layout.ControlledRelativeLayout
import com.oplus.gallery.standard_lib.ui.util.ToastUtil

/**
 * The section is built from a section bus typed to the editing fragment and EditingVM; SPEC in the
 * companion object is the SectionSpec that names this class.
 */
class WatermarkMasterSection(sectionBus: ISectionBus<EditingFragment, EditingVM>) : BaseWatermarkSection(sectionBus) {

    /**
     * True only when the "InputArgumentsVM/EditType" argument equals the PRIVACY_WATERMARK tag. It
     * is read once, lazily, and never re-read. In this mode the type list is hidden, the style
     * list gets zero height and the privacy list is always shown.
     */
    private val privacyEditType by lazy {
        PhotoEditorType.PRIVACY_WATERMARK.tag == vBus.get<String>("InputArgumentsVM/EditType")
    }

    private var toolbarLayout: View? = null
    private var titleBarContainer: View? = null

    // 分类adapter
    private var typeAdapter: WatermarkMasterTypeAdapter? = null

    // 样式adapter
    internal var styleAdapter: WatermarkMasterStyleAdapter? = null

    // 隐私附属菜单项adapter
    internal var privacyAdapter: PrivacyMenuAdapter? = null

    // 分组样式平铺文案标题
    internal var seriesTitleAdapter: WatermarkSeriesTitleAdapter? = null
    /**
     * Duplex channel returned by subscribeDuplexT: beans sent through notify go to the view model,
     * and incoming beans arrive in uiBeanObserver. It is null before onCreate, so every send uses
     * a safe call and does nothing until then.
     */
    internal var uiBeanChannel: NotifierChannel<Unit>? = null
    /**
     * Request channels to the preview. onPreviewRectChanged uses all three together: the animate
     * flag, then the execution type, then the new visible rect.
     */
    private var previewRectChannel: NotifierChannel<Unit>? = null
    private var previewAnimateChannel: NotifierChannel<Unit>? = null
    private var previewExeTypeChannel: NotifierChannel<Unit>? = null

    // 获取样式item视图数据
    private var styleDataChannel: NotifierChannel<List<WatermarkStyleItemViewData>>? = null

    companion object {
        private const val TAG = "WatermarkMasterSection"
        /**
         * The preview rect is computed this many milliseconds after a layout change, from the view
         * and title-bar heights at that moment rather than from the layout callback's bounds.
         */
        const val PREVIEW_RECT_ANIMATION_DELAY_TIME: Long = 50L
        /**
         * Used as the fade-in start delay in onPageAssembled, as the first-assembly fade duration,
         * and as the fade-out and top-clip duration in onPageDisassembled.
         */
        const val TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION: Long = 180L
        /**
         * Fade-in and top-clip duration used when the page is assembled again after the first
         * time.
         */
        const val TOOL_CONTAINER_FADE_IN_FROM_PERSONALIZED_ANIMATOR_DURATION = 250L
        const val TOOL_CONTAINER_FADE_TRANSLATION_X_DURATION: Long = 450L
        /**
         * Also returned by getContentLayoutId for multi-window and floating-window configs,
         * whatever the orientation; several branches compare against it to decide on horizontal
         * layout managers and the series scroll listener.
         */
        internal val PORTRAIT_TOOLBAR_LAYOUT = R.layout.picture3d_editor_watermark_master_toolbar
        private val LANDSCAPE_TOOLBAR_LAYOUT = R.layout.picture3d_editor_watermark_master_toolbar_landscape
        val SPEC = SectionSpec(WatermarkMasterSection::class.java)
    }

    /**
     * True from onPageDisassembled until the next onPageAssembled. The toolbar touch listener
     * returns this value, so toolbar touches are consumed while the page is disassembled.
     */
    internal var disassembled = false
    // A layout pass refreshes the preview rect even when the bounds are unchanged, once.
    internal var forceUpdatePreviewRect = false
    // The next preview rect update follows a watermark alignment, once.
    internal var isWatermarkAlignmentTriggered = false

    private var actionTopicsChannel: NotifierChannel<Unit>? = null

    private var needsReshow = false
    /**
     * Set in onCreate. The first onPageAssembled clears it and plays only the short fade; every
     * later assembly re-applies the UI config and uses the longer fade plus the landscape slide
     * and clip.
     */
    private var isFirstAssembly = false
    private var animateOnAssemble = false
    private var enterAnimatorSet: AnimatorSet? = null
    private var exitAnimatorSet: AnimatorSet? = null

    /**
     * Compared in onUiConfigChanged to decide whether the content view must be rebuilt; it is
     * replaced on every call, changed or not.
     */
    private var lastAppUiConfig: AppUiResponder.AppUiConfig? = null

    // 马卡龙隐私水印选中的风格
    private var privacyStyleIndex = 0
    /**
     * Captured when the custom-info dialog opens: true when the privacy selection at that time is
     * the CUSTOM style's ordinal. onCancelled uses it to choose which state to restore.
     */
    internal var isPrivacyCustom = false

    /**
     * Snapshot of privacyWatermarkCustomInfo taken when the dialog opens. It is re-sent to the
     * preview when the dialog opens and again on cancel, so a cancelled edit reverts to it.
     */
    private var privacyCustomInfo: String? = null

    /**
     * 暂存个性化区域待选中的水印风格id：风格下载中被点击时记录，下载完成后再选中该风格；分类id选中后重置为null
     */
    private var pendingStyleId: String? = null
    /**
     * Set by onUiConfigChanged when the content view is rebuilt. While it is set, INIT_DATA keeps
     * privacyStyleIndex, and the next REFRESH_WATERMARK_TYPE_STATE restores the saved type and
     * privacy selection instead of deriving them from WatermarkInfo; that refresh then clears it.
     */
    private var layoutChanged = false

    /**
     * 是否从水印风格进入了个性化区域
     */
    private var personalizedEntered = false

    /**
     * 当前分类id
     */
    var currentTypeId = 0

    /**
     * The last real type chosen. A type click sets it together with currentTypeId, but a NONE
     * click changes only currentTypeId. A later style or privacy pick re-selects pendingTypeId, so
     * the type list returns to the type the styles came from.
     */
    private var pendingTypeId = 0

    private val isNoneTypeEnabled: Boolean by lazy { false }

    /**
     * 分类列表自动切换滚动到选中位置
     */
    private var shouldScrollOnSelect = true

    /**
     * These views are looked up again in initToolbar each time the content view is rebuilt, so
     * after a layout change they refer to the new layout's views.
     */
    private var typeListLayout: View? = null
    private var typeListView: EditorLinearListView? = null
    internal var styleListView: EditorLinearListView? = null
    private var seriesTitleListView: EditorLinearListView? = null
    private var seriesTitleView: PrimaryAndSubTitleView? = null

    /**
     * 是否正在进行分组点击或选中风格引起的列表滚动，用于避免分组标题在滚动过程中被更新
     */
    internal var isSeriesScrolling = false
    /**
     * Reused for every series jump; targetPosition is set before each scroll. The target item is
     * aligned to the leading edge: the start in left-to-right layouts and the end in right-to-left
     * ones.
     */
    private val smoothScroller: LinearSmoothScroller = object : LinearSmoothScroller(context) {
        override fun getHorizontalSnapPreference(): Int {
            val layoutDirection = context?.resources?.configuration?.layoutDirection
            return if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                SNAP_TO_END
            } else {
                SNAP_TO_START
            }
        }
    }

    internal var privacyListView: EditorLinearListView? = null
    private var previewArea: View? = null

    /**
     * The privacy adapter's selected position when the custom item was tapped, or -1 when there
     * was none. onCancelled re-selects it when the earlier pick was not CUSTOM.
     */
    internal var selectedPrivacyPosition = -1

    /**
     * 记录当前表单已选的styleId，用于标识当前的水印
     */
    private var currentStyleId = ""

    /**
     * Callbacks of the custom privacy text dialog. On cancel, one of three states is restored: if
     * the earlier pick was CUSTOM, the old custom text is re-sent; if another privacy style was
     * picked, it is re-selected and re-announced; otherwise the privacy selection is cleared and
     * the regular style in currentStyleId is announced again.
     */
    @Suppress("LongMethod")
    private val confirmListener = object : CustomInfoEditDialogHelper.ConfirmListener {
        override fun onCancelled() {
            GLog.d(TAG, 3) { "onCancelled isPrivacyCustom=$isPrivacyCustom, selectedPrivacyPosition=$selectedPrivacyPosition" }
            privacyWatermarkCustomDialogHelper?.dismiss()
            if (isPrivacyCustom) {
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO, false, false, privacyCustomInfo))
            } else if (selectedPrivacyPosition != -1) {
                privacyAdapter?.select(selectedPrivacyPosition)
                privacyStyleIndex = selectedPrivacyPosition
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED, false, false, null, selectedPrivacyPosition))
            } else {
                privacyAdapter?.clearSingleSelectedPosition()
                privacyStyleIndex = -1
                // Re-announces the regular style that was active before the dialog opened, because
                // no privacy style is left selected.
                selectStyle(currentStyleId)
            }
        }

        override fun onConfirmed(diyText: String?) {
            // Confirming commits the privacy pick. No regular style stays current, the type list
            // goes back to pendingTypeId, and the dialog closes before the new text is stored.
            resetCurrentSelectedStyleId()
            selectAndResetTypeId(pendingTypeId)
            privacyWatermarkCustomDialogHelper?.dismiss()
            setPrivacyWatermarkCustomInfo(diyText)
        }

        // Sends each edit to the preview as it is typed; the text is stored only in onConfirmed,
        // and a cancel resends privacyCustomInfo.
        override fun onTextChanged(diyText: String?) {
            uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO, false, false, diyText))
        }
    }

    /**
     * The error text is shown only when validCount is exactly 1; any other count leaves the dialog
     * unchanged.
     */
    private val inputListener = object : CustomInfoEditDialogHelper.InputListener {
        override fun onInputVerified(validCount: Int) {
            if (validCount == 1 && context != null) {
                privacyWatermarkCustomDialogHelper?.showError(context!!.getString(R.string.picture_editor_privacy_watermark_diy_input_invalid))
            }
        }
    }

    /**
     * Every mask tap is forwarded through notifyEnteringPersonalizedSection. A tapped item still
     * in READY_LOAD is also remembered, so that updateStyleItemStatus selects it once its status
     * becomes DEFAULT.
     */
    private val maskClickListener = object : ItemMaskClickListener {
        override fun onItemMaskClick(position: Int, item: WatermarkStyleItemViewData) {
            if (item.status == ItemStatus.READY_LOAD) {
                // 风格待下载，记录下来，下载完成后再选中
                pendingStyleId = item.styleId
            }
            notifyEnteringPersonalizedSection(item)
        }
    }

    /**
     * personalizedEntered is set only for an item with a non-empty styleId in DEFAULT status. That
     * flag makes the next onPageDisassembled add the top clip animation, and that call clears it.
     * The bean carries the item's status and is sent in every case.
     */
    private fun notifyEnteringPersonalizedSection(data: WatermarkStyleItemViewData) {
        if (!TextUtils.isEmpty(data.styleId) && data.status == ItemStatus.DEFAULT) {
            personalizedEntered = true
        }
        uiBeanChannel?.notify(
            WatermarkMasterUIBean(
                WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_MASK_CLICK,
                watermarkStyleId = data.styleId,
                watermarkStyleStatus = data.status
            )
        )
    }

    /**
     * While the data is LOADING, the privacy list is disabled and a loading dialog is shown. READY
     * hides the dialog with no delay and re-enables the list. Any other status leaves both
     * unchanged.
     */
    private val privacyStatusObserver: (t: PrivacyDataStatus) -> Unit = {
        when (it) {
            PrivacyDataStatus.READY -> {
                hideLoadingDialog(0L)
                privacyListView?.isClickable = true
                privacyListView?.isEnabled = true
            }

            PrivacyDataStatus.LOADING -> {
                privacyListView?.isClickable = false
                privacyListView?.isEnabled = false
                showLoadingDialog()
            }

            else -> {}
        }
    }

    /**
     * Dispatches each incoming bean by its id; ids without a branch are ignored.
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private val uiBeanObserver: (uiBean: WatermarkMasterUIBean) -> Unit = {
        when (it.id) {
            WatermarkMasterUiBeanId.INIT_DATA -> {
                // Outside privacy edit mode a fresh INIT_DATA clears the privacy pick. After a
                // layout rebuild the index is kept so refreshWatermarkTypeState can select it
                // again.
                if (!privacyEditType && !layoutChanged) {
                    privacyStyleIndex = -1
                }
                it.watermarkStyleId?.let { id ->
                    currentStyleId = id
                }
                // Each list is rebuilt only when the bean carries data for it; a missing list
                // leaves the existing adapter in place.
                it.watermarkTypeListViewData?.let { list ->
                    initWatermarkTypeListView(list)
                }
                it.privacyWatermarkListViewData?.let { list ->
                    initPrivacyWatermarkListView(list)
                }
                updateSeriesTitleByStyleId(it.watermarkStyleId)
            }
            WatermarkMasterUiBeanId.REFRESH_WATERMARK_TYPE_STATE -> {
                refreshWatermarkTypeState(it.currentWatermarkInfo, it.isSupportFormatForHassel)
            }
            WatermarkMasterUiBeanId.REFRESH_WATERMARK_STYLE_STATE -> {
                refreshWatermarkStyleState(it.watermarkStyleListViewData)
            }
            WatermarkMasterUiBeanId.RESTRICT_TYPE_VISIBILITY_CHANGED -> {
                onRestrictTypeVisibilityChanged(it.needShowRestrictType)
            }
            WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_STATUS -> {
                it.watermarkStyleId?.let { id -> updateStyleItemStatus(id, it.watermarkStyleStatus) }
            }
            WatermarkMasterUiBeanId.UPDATE_STYLE_ITEM_LOADING_PROGRESS -> {
                it.watermarkStyleId?.let { id -> updateStyleItemLoadingProgress(id, it.watermarkStyleProgress) }
            }
            WatermarkMasterUiBeanId.RESET_CURRENT_SELECTED_STYLE_ID -> {
                resetCurrentSelectedStyleId()
            }
            WatermarkMasterUiBeanId.CHECK_PRIVACY_AUTHORIZE -> {
                if (it.needShowPrivacyDialog) {
                    showPrivacyDialog(activity)
                }
            }
            WatermarkMasterUiBeanId.REFRESH_RESTRICT_WATERMARK_STYLE -> {
                refreshRestrictWatermarkStyle(it.watermarkStyleListViewData)
            }
            WatermarkMasterUiBeanId.START_SCALE_ANIMATION -> startFrameAnimation()
            WatermarkMasterUiBeanId.ON_SCALE_ANIMATION_STOPPED -> onScaleAnimationEnd()
            WatermarkMasterUiBeanId.CHANGE_SERIES_TITLE_VISIBILITY -> updateSeriesTitleByStyleId(it.watermarkStyleId)
            else -> {}
        }
    }

    /**
     * A null or empty list removes the RESTRICT type item. A non-empty list is applied only while
     * RESTRICT is the current type: the item matching currentStyleId is marked selected before the
     * adapter is rebuilt. Otherwise the list is ignored.
     */
    private fun refreshRestrictWatermarkStyle(list: List<WatermarkStyleItemViewData>?) {
        if (list.isNullOrEmpty()) {
            typeAdapter?.removeItem(EditorMenuItemViewData(WatermarkMasterVM.RESTRICT, false, false, false, 0, null, R.string.picture_editor_text_watermark_master_restrict))
        } else if (currentTypeId == WatermarkMasterVM.RESTRICT) {
            val styleItem = list.find { it.styleId == currentStyleId }
            styleItem?.let {
                it.isSelected = true
            }
            updateStyleList(list)
        }
    }

    /**
     * Both dialog button listeners get this section, so they can act on it when the user answers.
     */
    private fun showPrivacyDialog(context: Context) {
        PermissionDialogHelper.showLocationPrivacyDialog(
            context,
            PrivacyPositiveClickListener(this),
            PrivacyNegativeClickListener(this)
        )
    }

    private fun startFrameAnimation() {
        GLog.d(TAG, 5) { "startFrameAnimation" }
    }

    private fun onScaleAnimationEnd() {
        GLog.d(TAG, 5) { "onScaleAnimationEnd" }
    }

    /**
     * 显示或移除镇纸水印分类
     */
    private fun onRestrictTypeVisibilityChanged(needShowRestrictType: Boolean) {
        // Showing the restrict type adds its item and, when the current style is a restrict style,
        // selects that type and style. The bean sent afterwards carries currentTypeId, which this
        // method leaves unchanged. Hiding only removes the item.
        if (needShowRestrictType) {
            typeAdapter?.addItem(EditorMenuItemViewData(WatermarkMasterVM.RESTRICT, false, false, false, 0, null, R.string.picture_editor_text_watermark_master_restrict))
            if (WatermarkMasterStyle.isRestrictStyle(currentStyleId)) {
                typeAdapter?.selectById(WatermarkMasterVM.RESTRICT)
                updateStyleSelection(currentStyleId)
            }
            notifyTypeSelected(currentTypeId)
        } else {
            typeAdapter?.removeItem(EditorMenuItemViewData(WatermarkMasterVM.RESTRICT, false, false, false, 0, null, R.string.picture_editor_text_watermark_master_restrict))
        }
    }

    /**
     * A new adapter is built on every INIT_DATA, and its current item can't be unselected by
     * tapping it again.
     */
    private fun initPrivacyWatermarkListView(list: List<EditorMenuItemViewData>) {
        GLog.d(TAG, 5) { "initPrivacyWatermarkListView size=${list.size}" }
        // 初始化隐私水印菜单
        privacyAdapter = PrivacyMenuAdapter(activity, list)
        privacyAdapter?.setCanUnselectCurrentPosition(false)
        privacyAdapter?.setItemClickListener(privacyItemClickListener)
        privacyListView?.adapter = privacyAdapter

        // In privacy edit mode the list is shown with privacyStyleIndex selected. Otherwise it is
        // INVISIBLE, which keeps its layout space, unlike GONE.
        if (privacyEditType) {
            privacyListView?.visibility = View.VISIBLE
            privacyAdapter?.select(privacyStyleIndex)
        } else {
            privacyListView?.visibility = View.INVISIBLE
        }
    }

    /**
     * A tap on the item whose view id is PRIVACY_CUSTOM records the current privacy state and
     * opens the text dialog, passing the limit of 20 as given. A tap on any other item commits a
     * privacy pick: no regular style stays current, and the type list returns to pendingTypeId.
     */
    private val privacyItemClickListener = object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData?) {
            if (view.id == WatermarkMasterVM.PRIVACY_CUSTOM) {
                selectedPrivacyPosition = privacyAdapter?.selectedPosition ?: -1
                isPrivacyCustom = selectedPrivacyPosition == PrivacyWatermarkStyle.CUSTOM.ordinal
                privacyCustomInfo = privacyWatermarkCustomInfo
                showPrivacyWatermarkCustomDialogBuilder(activity, 20, confirmListener, inputListener)
                // 在打开水印自定义弹框时直接显示已设置的自定义水印内容
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.CHANGE_PRIVACY_WATERMARK_CUSTOM_INFO, false, false, privacyCustomInfo))
            } else {
                resetCurrentSelectedStyleId()
                selectAndResetTypeId(pendingTypeId)
            }
        }

        // The custom item is not announced here; its style is applied through the dialog.
        // privacyStyleIndex follows every selection, the custom item's included.
        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            if (view.id != WatermarkMasterVM.PRIVACY_CUSTOM) {
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_PRIVACY_WATERMARK_STYLE_SELECTED, false, false, null, position))
            }
            privacyStyleIndex = position
        }

        override fun onItemUnselected(view: View, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    /**
     * Called when a privacy pick is committed, so no regular style is treated as the current one
     * afterwards.
     */
    private fun resetCurrentSelectedStyleId() {
        currentStyleId = ""
    }

    /**
     * The list position is offset by 1 to account for the header adapter placed before typeAdapter
     * in the ConcatAdapter. For example, type index 2 scrolls to list position 3, and no selection
     * (-1) scrolls to position 0.
     */
    private fun selectAndResetTypeId(typeId: Int) {
        typeAdapter?.selectById(typeId)
        typeListView?.scrollToPosition((typeAdapter?.selectedPosition ?: -1) + 1)
        currentTypeId = typeId
    }

    /**
     * The type adapter sits between a header and a footer adapter, which is why every scroll into
     * the type list adds 1 to the adapter position.
     */
    private fun initWatermarkTypeListView(list: List<EditorMenuItemViewData>) {
        typeAdapter = WatermarkMasterTypeAdapter(activity, list)
        typeAdapter?.setItemClickListener(OnTypeItemClickListener())
        typeListView?.adapter = ConcatAdapter(WatermarkMasterTypeHeaderOrFooterAdapter(), typeAdapter, WatermarkMasterTypeHeaderOrFooterAdapter())
        if (privacyEditType) {
            typeAdapter?.selectById(WatermarkMasterVM.PRIVACY)
        }
    }

    /**
     * Chooses the series title shown above the styles. Styles for which isHasselFrame or
     * isHasselText is true share one title, text styles get another, and personalize frames are
     * matched by their series name. An unknown series, and every other style, hides the title.
     */
    private fun updateSeriesTitleByStyleId(styleId: String?) {
        if (WatermarkMasterStyle.isHasselFrame(styleId) || WatermarkMasterStyle.isHasselText(styleId)) {
            seriesTitleView?.showTitle(
                R.string.pitcure_edtior_text_watermark_hasselblad_image,
                R.string.pitcure_edtior_text_watermark_hasselblad_image_description
            )
        } else if (WatermarkMasterStyle.isTextStyle(styleId)) {
            seriesTitleView?.showTitle(
                R.string.pitcure_edtior_text_watermark_text,
                R.string.pitcure_edtior_text_watermark_text_description
            )
        } else if (WatermarkMasterStyle.isPersonalizeFrame(styleId)) {
            when (WatermarkMasterStyle.getSeries(styleId)) {
                "brand_series" -> seriesTitleView?.showTitle(
                    R.string.pitcure_edtior_text_watermark_brand_power,
                    R.string.pitcure_edtior_text_watermark_brand_power_description
                )
                "retro_camera_series" -> seriesTitleView?.showTitle(
                    R.string.pitcure_edtior_text_watermark_classic_camera,
                    R.string.pitcure_edtior_text_watermark_classic_camera_description
                )
                "film_series" -> seriesTitleView?.showTitle(
                    R.string.pitcure_edtior_text_watermark_retro_film,
                    R.string.pitcure_edtior_text_watermark_retro_film_description
                )
                "master_sign_series" -> seriesTitleView?.showTitle(
                    R.string.pitcure_edtior_text_watermark_master_seal,
                    R.string.pitcure_edtior_text_watermark_master_seal_description
                )
                else -> seriesTitleView?.hidTitle()
            }
        } else {
            seriesTitleView?.hidTitle()
        }
    }

    /**
     * A null list is ignored. After the adapter is swapped, a layout pass is requested on the
     * style list.
     */
    private fun refreshWatermarkStyleState(list: List<WatermarkStyleItemViewData>?) {
        if (list != null) {
            updateStyleList(list)
            styleListView?.requestLayout()
        }
    }

    /**
     * 更新分类状态，设置哈苏和相框分类是否可选
     */
    private fun updateTypeAvailability(currentWatermarkInfo: WatermarkInfo?, supportFormatForHassel: Boolean?) {
        // Only ever turns types off; nothing here turns one back on, so a type stays unselectable
        // until INIT_DATA rebuilds the type adapter. HASSELBLAD is off when the info is null, not
        // editable, or supportFormatForHassel is false (null counts as supported). FRAME is off
        // without a non-blank device name, without valid shooting info, or when the format flag is
        // false.
        val hasDeviceInfo = currentWatermarkInfo?.device?.deviceName?.isNotBlank() == true

        val shootingInfo = currentWatermarkInfo?.content?.shootingInfo
        val isShootingInfoValid = ShootingInfo.isValid(shootingInfo)

        if (currentWatermarkInfo == null || !currentWatermarkInfo.hasselWatermarkEditable() || supportFormatForHassel == false) {
            setTypeSelectable(WatermarkMasterVM.HASSELBLAD, false)
        }
        if (!hasDeviceInfo || !isShootingInfoValid || supportFormatForHassel == false) {
            setTypeSelectable(WatermarkMasterVM.FRAME, false)
        }
        // Because && binds tighter than ||, this means: the info is present and can't take either
        // type, or there is no device name. A device name of only spaces counts as missing and
        // turns both types off.
        if (currentWatermarkInfo != null && !currentWatermarkInfo.isSupportAddHasselOrFrame(context) || !hasDeviceInfo) {
            setTypeSelectable(WatermarkMasterVM.HASSELBLAD, false)
            setTypeSelectable(WatermarkMasterVM.FRAME, false)
        }
    }

    /**
     * 根据水印信息更新水印分类的选中状态
     */
    @Suppress("LongMethod", "CyclomaticComplexMethod")
    private fun refreshWatermarkTypeState(currentWatermarkInfo: WatermarkInfo?, supportFormatForHassel: Boolean?) {
        // After a layout rebuild the saved selection is restored instead of being derived again.
        // With NONE current, the bean still carries pendingTypeId while the list highlights NONE.
        if (layoutChanged) {
            updateTypeAvailability(currentWatermarkInfo, supportFormatForHassel)
            // 布局变化后，直接恢复之前选中的分类
            if (currentTypeId != WatermarkMasterVM.NONE) {
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED, false, false, null, 0, null, null, null, currentTypeId))
                typeAdapter?.selectById(currentTypeId)
                typeAdapter?.let { typeListView?.scrollToPosition(it.selectedPosition + 1) }
                // 隐私水印还需同步选中隐私水印风格列表
                if (currentTypeId == WatermarkMasterVM.PRIVACY) {
                    privacyAdapter?.select(privacyStyleIndex)
                    privacyAdapter?.let { selectedPrivacyAdapter ->
                        privacyListView?.scrollToPosition(selectedPrivacyAdapter.selectedPosition)
                    }
                }
            } else {
                uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED, false, false, null, 0, null, null, null, pendingTypeId))
                typeAdapter?.selectById(WatermarkMasterVM.NONE)
                typeAdapter?.let { typeListView?.scrollToPosition(it.selectedPosition + 1) }
            }
            // The privacy list wins over the style list in privacy edit mode, or when the last
            // real type was PRIVACY.
            if (privacyEditType) {
                privacyListView?.visibility = View.VISIBLE
                styleListView?.visibility = View.GONE
            } else if (pendingTypeId == WatermarkMasterVM.PRIVACY) {
                privacyListView?.visibility = View.VISIBLE
                styleListView?.visibility = View.GONE
            } else {
                privacyListView?.visibility = View.GONE
                styleListView?.visibility = View.VISIBLE
            }
            // Cleared here, so only the first type refresh after a rebuild takes the restore path.
            layoutChanged = false
        } else {
            // Without a watermark, the first selectable type among HASSELBLAD, FRAME and TEXT is
            // chosen, in that order, with no style preselected. The early return skips the
            // requestLayout at the end of the else branch.
            updateTypeAvailability(currentWatermarkInfo, supportFormatForHassel)
            if (currentWatermarkInfo == null || !currentWatermarkInfo.hasWatermark()) {
                // 当前不存在水印,选中的分类id
                if (isNoneTypeEnabled) {
                    typeAdapter?.selectById(WatermarkMasterVM.NONE)
                } else if (findItemById(typeAdapter?.getData(), WatermarkMasterVM.HASSELBLAD).second?.isSelectable == true) {
                    selectHasselbladType(null)
                } else if (findItemById(typeAdapter?.getData(), WatermarkMasterVM.FRAME).second?.isSelectable == true) {
                    selectFrameType(null)
                } else {
                    selectTextType(null)
                    if (!privacyEditType) {
                        privacyListView?.visibility = View.GONE
                    }
                }
                return
            } else if (currentWatermarkInfo.params?.pattern == WatermarkPattern.PATTERN_PRIVACY) {
                // 当前是隐私水印
                typeAdapter?.selectById(WatermarkMasterVM.PRIVACY)
                currentTypeId = WatermarkMasterVM.PRIVACY
                pendingTypeId = currentTypeId
                notifyTypeSelected(currentTypeId)

                privacyListView?.visibility = View.VISIBLE
                styleListView?.visibility = View.GONE
                seriesTitleListView?.visibility = View.GONE
                // 选中上次选中的水印风格
                currentWatermarkInfo.privacyWatermarkParams?.style?.let {
                    privacyAdapter?.select(it.ordinal)
                    privacyStyleIndex = it.ordinal
                }
            } else {
                if (!privacyEditType) {
                    privacyListView?.visibility = View.GONE
                }
                // 根据不同风格，选中不同的分类id
                val styleId = currentWatermarkInfo.aiWatermarkMasterParams?.styleId
                    ?: (currentWatermarkInfo.aiWatermarkFileExtendInfo ?: return).styleId
                if (WatermarkMasterStyle.isHasselFrame(styleId) || WatermarkMasterStyle.isHasselText(styleId)) {
                    // A hassel style is selected only while the info is still editable and the
                    // format is not reported as unsupported; otherwise no type is chosen here.
                    if (currentWatermarkInfo.hasselWatermarkEditable() && supportFormatForHassel != false) {
                        selectHasselbladType(styleId)
                    }
                } else if (WatermarkMasterStyle.isPersonalizeFrame(styleId)) {
                    selectFrameType(styleId)
                } else if (WatermarkMasterStyle.isTextStyle(styleId)) {
                    selectTextType(styleId)
                } else if (WatermarkMasterStyle.isRestrictStyle(styleId)) {
                    // Same steps as the select*Type helpers, using the restrict label as the key
                    // for the style data request.
                    typeAdapter?.selectById(WatermarkMasterVM.RESTRICT)
                    pendingTypeId = WatermarkMasterVM.RESTRICT
                    currentTypeId = pendingTypeId
                    scrollTypeListToSelected()
                    val styleDataList = styleDataChannel?.notify(R.string.picture_editor_text_watermark_master_restrict)
                    if (styleDataList != null) {
                        val styleItem = styleDataList.find { it.styleId == styleId }
                        styleItem?.run {
                            isSelected = true
                        }
                        updateStyleList(styleDataList)
                    }
                }
                sectionContentView?.requestLayout()
            }
        }
    }

    /**
     * 选中个性化水印
     */
    private fun selectFrameType(styleId: String?) {
        // Shared by the three select*Type helpers. The type is made both pending and current, the
        // list scrolls to it, and the styles are fetched with the type's label resource as the
        // key. The matching style is marked selected before updateStyleList, so the new adapter
        // starts with it; a null styleId leaves nothing marked.
        typeAdapter?.selectById(WatermarkMasterVM.FRAME)
        pendingTypeId = WatermarkMasterVM.FRAME
        currentTypeId = pendingTypeId
        scrollTypeListToSelected()
        val styleDataList = styleDataChannel?.notify(R.string.picture_editor_text_watermark_master_frame)
        if (styleDataList != null) {
            val styleItem = styleDataList.find { it.styleId == styleId }
            styleItem?.run {
                isSelected = true
            }
            updateStyleList(styleDataList)
        }
    }

    /**
     * 选中哈苏水印
     */
    private fun selectHasselbladType(styleId: String?) {
        typeAdapter?.selectById(WatermarkMasterVM.HASSELBLAD)
        pendingTypeId = WatermarkMasterVM.HASSELBLAD
        currentTypeId = pendingTypeId
        scrollTypeListToSelected()
        val styleDateList = styleDataChannel?.notify(R.string.picture_editor_text_watermark_master_hasselblad)
        if (styleDateList != null) {
            val styleItem = styleDateList.find { it.styleId == styleId }
            styleItem?.run {
                isSelected = true
            }
            updateStyleList(styleDateList)
        }
    }

    /**
     * 选中文本水印
     */
    private fun selectTextType(styleId: String?) {
        typeAdapter?.selectById(WatermarkMasterVM.TEXT)
        pendingTypeId = WatermarkMasterVM.TEXT
        currentTypeId = pendingTypeId
        scrollTypeListToSelected()
        val styleDataList = styleDataChannel?.notify(R.string.picture_editor_text_watermark_master_text)
        if (styleDataList != null) {
            val styleItem = styleDataList.find { it.styleId == styleId }
            styleItem?.run {
                isSelected = true
            }
            updateStyleList(styleDataList)
        }
    }

    /**
     * Does nothing when the id is not in the adapter; otherwise only that one item view is
     * redrawn.
     */
    private fun setTypeSelectable(typeId: Int, selectable: Boolean) {
        val pair = findItemById(typeAdapter?.getData(), typeId)
        if (pair.second != null) {
            pair.second?.isSelectable = selectable
            typeAdapter?.updateItemView(pair.first)
        }
    }

    /**
     * Returns the index and item of the first entry whose viewId matches, or (-1, null) for a null
     * list or no match.
     */
    private fun findItemById(list: List<EditorMenuItemViewData>?, typeId: Int): Pair<Int, EditorMenuItemViewData?> {
        if (list == null) {
            return Pair(-1, null)
        }

        list.forEachIndexed { index, item ->
            if (item.viewId == typeId) {
                return Pair(index, item)
            }
        }

        return Pair(-1, null)
    }

    /**
     * Scrolls the type list to the selection (offset by the header) and then announces typeId; it
     * does not change any selection itself.
     */
    private fun notifyTypeSelected(typeId: Int) {
        typeListView?.scrollToPosition((typeAdapter?.selectedPosition ?: -1) + 1)
        uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED, false, false, null, 0, null, null, null, typeId))
    }

    /**
     * 更新动态部分水印风格列表样式
     *
     * @param list 水印风格列表
     */
    @Suppress("LongMethod")
    private fun updateStyleList(list: List<WatermarkStyleItemViewData>) {
        // The first style decides the layout: personalize frames get series titles and a scroll
        // listener, and everything else gets a plain list. An empty list returns before the
        // adapter is touched.
        val styleId = list.getOrNull(0)?.styleId ?: return
        if (WatermarkMasterStyle.isPersonalizeFrame(styleId)) {
            // 初始化分组标题
            seriesTitleListView?.let { titleListView ->
                val titleList = arrayListOf<TextViewData>()
                var index = 0
                // Title positions follow the array resource's order. selectSeries and
                // OnSeriesTitleItemClickListener both map those positions to
                // WatermarkMasterStyle.SERIES_ARRAY indices, so the two orders must match.
                val res = ResourceUtils.getResourceIdArrays(
                    titleListView.context,
                    R.array.picture3d_editor_array_series_text_array
                )
                res.forEach {
                    titleList.add(TextViewData(index, true, true, false, 0, null, it))
                    index++
                }
                val adapter = WatermarkSeriesTitleAdapter(titleListView.context, titleList)
                adapter.setCanUnselectCurrentPosition(false)
                adapter.setFastClickEnabled(true)
                adapter.setItemClickListener(OnSeriesTitleItemClickListener())
                seriesTitleAdapter = adapter
                titleListView.adapter = adapter
                titleListView.visibility = View.GONE
            }

            // Cleared first so that repeated rebuilds never leave more than one scroll listener on
            // the style list.
            styleListView?.clearOnScrollListeners()
            // 竖屏工具栏时，滚动风格列表同步高亮对应的分组标题
            if (getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig) == PORTRAIT_TOOLBAR_LAYOUT) {
                isSeriesScrolling = false
                styleListView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            isSeriesScrolling = false
                        }
                    }

                    // Scrolls driven by code, from a title tap or a style pick, are ignored until
                    // the list goes idle. Otherwise the title would follow intermediate positions
                    // instead of the target.
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        if (isSeriesScrolling) {
                            return
                        }
                        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
                        val position = layoutManager.findFirstVisibleItemPosition()
                        val item = styleAdapter?.getData()?.getOrNull(position) ?: return
                        selectSeries(item.styleId)
                    }
                })
            }

            // 记录每个分组第一个风格的位置
            val firstCategoryIndex = mutableSetOf<Int>()
            // Marks each index where the series changes from the item before it. For series a, a,
            // b, b, c the set is {2, 4}. When getSeries gives null for the previous item, the
            // current series is used in its place, so no boundary is recorded there.
            list.forEachIndexed { index, style ->
                val curSeries = WatermarkMasterStyle.getSeries(style.styleId)
                var preSeries = WatermarkMasterStyle.getSeries(list.getOrNull(index - 1)?.styleId)
                if (preSeries == null) {
                    preSeries = curSeries
                }
                if (preSeries != curSeries) {
                    firstCategoryIndex.add(index)
                }
            }
            // Landscape toolbars use the land item layout; portrait, multi-window and floating
            // configs use the standard one.
            val layoutId = if (getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig) == LANDSCAPE_TOOLBAR_LAYOUT) {
                R.layout.picture3d_editor_watermark_master_style_item_land_layout
            } else {
                R.layout.picture3d_editor_watermark_master_style_item_layout
            }

            styleAdapter = WatermarkMasterStyleAdapter(
                activity,
                layoutId,
                R.drawable.watermark_master_style_list_item_background,
                list,
                firstCategoryIndex
            )
            styleAdapter?.setItemClickListener(OnStyleItemClickListener())
            styleAdapter?.setItemMaskClickListener(maskClickListener)
            styleAdapter?.setCanUnselectCurrentPosition(false)
            // The selection and series highlight are applied before the adapter is attached, so
            // the first layout already shows them.
            updateStyleSelection(currentStyleId)
            selectSeries(currentStyleId)
            styleListView?.adapter = styleAdapter
        } else {
            val layoutId = if (getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig) == LANDSCAPE_TOOLBAR_LAYOUT) {
                R.layout.picture3d_editor_watermark_master_style_item_land_layout
            } else {
                R.layout.picture3d_editor_watermark_master_style_item_layout
            }
            styleAdapter = WatermarkMasterStyleAdapter(
                activity,
                layoutId,
                R.drawable.watermark_master_style_list_item_background,
                list
            )
            styleAdapter?.setItemClickListener(OnStyleItemClickListener())
            styleAdapter?.setItemMaskClickListener(maskClickListener)

            styleAdapter?.setCanUnselectCurrentPosition(false)
            updateStyleSelection(currentStyleId)
            styleListView?.adapter = styleAdapter
            // 非个性化水印不需要滚动监听
            styleListView?.clearOnScrollListeners()
            seriesTitleListView?.visibility = View.GONE
        }
    }

    /**
     * Makes styleId current, selects it in the adapter, sets it as the last-clicked position and
     * scrolls to it. With no adapter, the position falls back to -1.
     */
    private fun updateStyleSelection(styleId: String) {
        currentStyleId = styleId
        styleAdapter?.selectedByStyleId(styleId)
        val position = styleAdapter?.getPositionByStyleId(styleId) ?: -1
        styleAdapter?.initLastClickPosition(position)
        styleListView?.scrollToPosition(position)
    }

    /**
     * A null id is stored as "" in currentStyleId, but the bean carries the id as given. Any
     * deferred download pick is dropped, because a newer style now wins.
     */
    private fun selectStyle(styleId: String?) {
        currentStyleId = styleId ?: ""
        selectSeries(currentStyleId)
        // 选中水印风格时重置pendingStyleId
        pendingStyleId = null
        uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_STYLE_SELECTED, watermarkStyleId = styleId))
    }

    /**
     * Highlights the title whose position equals the series' index in SERIES_ARRAY. Nothing
     * happens when the style has no series.
     */
    private fun selectSeries(styleId: String?) {
        val series = WatermarkMasterStyle.getSeries(styleId)
        if (series != null) {
            val position = WatermarkMasterStyle.SERIES_ARRAY.indexOf(series)
            seriesTitleAdapter?.select(position)
        }
    }

    /**
     * Sends the animate flag and the execution type 2 before the rect itself.
     */
    internal fun onPreviewRectChanged(visibleRectF: RectF) {
        previewAnimateChannel?.notify(true)
        previewExeTypeChannel?.notify(2)
        previewRectChannel?.notify(visibleRectF)
    }

    // 监听 preview 的layout变化，发送给预览模块来更新预览的位置和大小
    private val previewLayoutListener =
        View.OnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            view.postDelayed({
                // The rect starts below the title bar. For a 1080x1600 preview under a 120-pixel
                // title bar it is (0, 120, 1080, 1600); with no title bar the top is 0.
                val borderTop = titleBarContainer?.height ?: 0
                onPreviewRectChanged(RectF(0f, borderTop.toFloat(), view.width.toFloat(), view.height.toFloat()))
            }, PREVIEW_RECT_ANIMATION_DELAY_TIME)
        }

    /**
     * The right margin equals the host's right navigation bar height and is reapplied after every
     * config change.
     */
    private fun applyRightNaviBarMargin() {
        val rightNaviBarHeight = sectionBus.hostInstance.rightNaviBarHeight(false)
        (sectionContentView?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
            it.rightMargin = rightNaviBarHeight
            sectionContentView?.layoutParams = it
        }
    }

    /**
     * Runs in onCreate and after every content-view rebuild, binding every view reference to the
     * current layout. INIT_DATA is sent only after the lists exist, so the adapters built in
     * response attach to these views.
     */
    @Suppress("LongMethod")
    private fun initToolbar() {
        // toolbar 随 layout 的改变而改变
        titleBarContainer = sectionBus.rootView.findViewById<View>(R.id.title_bar_container)?.apply {
            setBackgroundResource(R.color.picture3d_editor_watermark_title_bar_bg_color)
        }
        sectionBus.rootView.findViewById<View>(R.id.right_masking)?.visibility = View.VISIBLE
        sectionContainerView?.findViewById<ConstraintLayout>(R.id.watermark_master_layout)?.also {
            (it.layoutParams as? RelativeLayout.LayoutParams)?.addRule(RelativeLayout.ABOVE, R.id.title_bar_container)
            val preview = it.findViewById<View>(R.id.watermark_master_preview_area)
            preview.addOnLayoutChangeListener(previewLayoutListener)
            previewArea = preview

            typeListLayout = it.findViewById(R.id.watermark_master_type_list_layout)
            typeListView = it.findViewById<EditorLinearListView>(R.id.watermark_master_type_list).apply {
                visibility = View.VISIBLE
            }
            // Removes the listeners from the previous style list before its reference is replaced.
            styleListView?.clearOnScrollListeners()

            styleListView = it.findViewById(R.id.watermark_master_style_list)
            val layoutId = getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig)
            styleListView?.let { view ->
                if (layoutId == PORTRAIT_TOOLBAR_LAYOUT) {
                    // Only portrait toolbars are given a horizontal LinearLayoutManager here; in
                    // landscape the lists keep whatever manager they already have.
                    view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                }
            }

            seriesTitleListView = it.findViewById(R.id.watermark_master_series_title_list)
            seriesTitleView = it.findViewById<PrimaryAndSubTitleView>(R.id.watermark_master_series_title_layout).apply {
                // Consumes every touch on the series title, so touches do not pass through to the
                // views beneath it.
                setOnTouchListener(View.OnTouchListener { _, _ -> true })
            }
            // 初始化隐私水印界面ui
            privacyListView = it.findViewById(R.id.watermark_master_privacy_list)
            privacyListView?.let { view ->
                if (layoutId == PORTRAIT_TOOLBAR_LAYOUT) {
                    view.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
                }
            }
            if (!privacyEditType) {
                styleListView?.visibility = View.VISIBLE
                privacyListView?.visibility = View.INVISIBLE
            } else {
                styleListView?.visibility = View.GONE
            }

            toolbarLayout = it.findViewById(R.id.watermark_master_toolbar_layout)
            toolbarLayout?.setOnTouchListener(View.OnTouchListener { _, _ -> disassembled })
        }
        // Hides the editor's shared toolbar container while this section is active; onDestroy
        // shows it again.
        sectionBus.rootView.findViewById<ControlledRelativeLayout>(R.id.toolbar_container)?.also {
            if (it.visibility == View.VISIBLE) {
                it.visibility = View.GONE
            }
        }

        uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.INIT_DATA))
        if (privacyEditType) {
            typeListView?.visibility = View.INVISIBLE
            // In privacy edit mode the style list is collapsed to zero height, leaving room only
            // for the privacy list.
            styleListView?.layoutParams?.height = 0
        }
    }

    /**
     * The config is saved before super.onCreate so that onUiConfigChanged has a baseline to
     * compare against. shouldScrollOnSelect is set to false so the first automatic type selection
     * does not scroll. The channels must be subscribed before initToolbar, because its INIT_DATA
     * goes out through uiBeanChannel and would be dropped while the channel is null.
     */
    override fun onCreate() {
        lastAppUiConfig = sectionBus.hostInstance.currentAppUiConfig
        shouldScrollOnSelect = false
        super.onCreate()
        isFirstAssembly = true
        val vBus = vBus
        uiBeanChannel = vBus.subscribeDuplexT("WatermarkMasterVM/UiBean", uiBeanObserver)
        vBus.subscribeT("WatermarkMasterVM/PrivacyWatermarkDataStatus", privacyStatusObserver)
        previewRectChannel = vBus.subscribeR("PreviewVM/DisplayRectChangedWithAnimator")
        previewAnimateChannel = vBus.subscribeR("PreviewVM/PreviewAnimate")
        previewExeTypeChannel = vBus.subscribeR("PreviewVM/PreviewExeType")
        styleDataChannel = vBus.subscribeR("WatermarkMasterVM/StyleViewData")
        actionTopicsChannel = vBus.subscribeR("WatermarkMasterVM/ActionTopics")
        initToolbar()
        applyRightNaviBarMargin()
    }

    /**
     * Reverses onCreate: it releases the adapters, detaches the preview listener, shows the shared
     * toolbar again, hides the right masking and unsubscribes every channel.
     */
    override fun onDestroy() {
        super.onDestroy()
        styleAdapter?.clear()
        seriesTitleView?.clear()
        previewArea?.removeOnLayoutChangeListener(previewLayoutListener)
        sectionContentView?.let { removeExtraViewFromBaseUIView(it) }
        sectionBus.rootView.findViewById<ControlledRelativeLayout>(R.id.toolbar_container)?.also {
            if (it.visibility == View.GONE) {
                it.visibility = View.VISIBLE
            }
        }
        sectionBus.rootView.findViewById<View>(R.id.right_masking)?.visibility = View.GONE
        val vBus = vBus
        vBus.unsubscribeDuplexT("WatermarkMasterVM/UiBean", uiBeanChannel, uiBeanObserver)
        vBus.unsubscribe("WatermarkMasterVM/PrivacyWatermarkDataStatus", privacyStatusObserver)

        vBus.unsubscribeR("PreviewVM/DisplayRectChangedWithAnimator", previewRectChannel)
        vBus.unsubscribeR("PreviewVM/PreviewAnimate", previewAnimateChannel)
        vBus.unsubscribeR("PreviewVM/PreviewExeType", previewExeTypeChannel)
        vBus.unsubscribeR("WatermarkMasterVM/StyleViewData", styleDataChannel)
        vBus.unsubscribeR("WatermarkMasterVM/ActionTopics", actionTopicsChannel)
    }

    @Suppress("LongMethod")
    override fun onPageAssembled() {
        disassembled = false
        // Running animations are cancelled before the lists are made visible again. Cancelling the
        // exit set runs its end listener, which hides the lists, so doing it in the other order
        // would leave them hidden.
        if (enterAnimatorSet?.isRunning == true) {
            enterAnimatorSet?.cancel()
        }
        if (exitAnimatorSet?.isRunning == true) {
            exitAnimatorSet?.cancel()
        }
        val hasUiConfigChanged: Boolean
        // Only assemblies after the first count as returning: the config is re-applied and the
        // longer fade and landscape effects are used.
        if (isFirstAssembly) {
            isFirstAssembly = false
            hasUiConfigChanged = false
        } else {
            needsReshow = true
            animateOnAssemble = true
            onAppUiStateChanged(sectionBus.hostInstance.currentAppUiConfig)
            hasUiConfigChanged = true
        }
        if (!privacyEditType) {
            styleListView?.visibility = View.VISIBLE
            typeListView?.visibility = View.VISIBLE
            seriesTitleView?.visibility = View.VISIBLE
        }

        val layoutId = getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig)

        val container = sectionContentView
        container?.visibility = View.VISIBLE
        container?.alpha = 0.0f
        // Timeline for a returning landscape page: the slide runs from 0 to 450 ms, while the fade
        // and the top clip both run from 180 to 430 ms. On first assembly only the fade plays,
        // from 180 to 360 ms.
        val fadeInAnimator = ObjectAnimator.ofFloat(container, "alpha", 0.0f, 1.0f).apply {
            duration = if (hasUiConfigChanged) {
                TOOL_CONTAINER_FADE_IN_FROM_PERSONALIZED_ANIMATOR_DURATION
            } else {
                TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION
            }
            interpolator = COUIInEaseInterpolator()
        }
        val styleList = styleListView
        // The style list starts shifted left by the dimension offset and slides back to 0.
        val moveEpredAnimator = if (hasUiConfigChanged && layoutId == LANDSCAPE_TOOLBAR_LAYOUT) {
            val dimen = activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset)
            val value = -dimen.toFloat()
            styleList?.translationX = value
            ObjectAnimator.ofFloat(styleList, "translationX", value, 0f).also {
                it.duration = TOOL_CONTAINER_FADE_TRANSLATION_X_DURATION
                it.interpolator = COUIMoveEaseInterpolator()
            }
        } else {
            null
        }
        val topClipHeight = getTopClipHeight()
        val typeListLayout = typeListLayout
        // The clip top moves from the title bar plus type list height down to 0, revealing the
        // type list from the top; the clip is removed when the animation ends.
        val contentTopClipAnimator = if (hasUiConfigChanged && layoutId == LANDSCAPE_TOOLBAR_LAYOUT && typeListLayout != null) {
            ValueAnimator.ofInt(topClipHeight, 0).also {
                it.duration = TOOL_CONTAINER_FADE_IN_FROM_PERSONALIZED_ANIMATOR_DURATION
                it.interpolator = COUIInEaseInterpolator()
                it.addUpdateListener { animator ->
                    val clipTop = animator.animatedValue as Int
                    typeListLayout.clipBounds = Rect(0, clipTop, typeListLayout.width, typeListLayout.height)
                }
                it.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        typeListLayout.clipBounds = null
                    }
                })
            }
        } else {
            null
        }
        enterAnimatorSet = AnimatorSet().apply {
            play(fadeInAnimator).after(TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION)
            contentTopClipAnimator?.let {
                play(it).after(TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION)
            }
            moveEpredAnimator?.let(this::play)
        }
        enterAnimatorSet?.start()
    }

    /**
     * The fade-out lasts 180 ms. In landscape the style list also slides left over 450 ms. The top
     * clip is added only when a personalized entry was flagged, and the flag is cleared here.
     */
    @Suppress("LongMethod")
    override fun onPageDisassembled() {
        disassembled = true
        if (enterAnimatorSet?.isRunning == true) {
            enterAnimatorSet?.cancel()
        }
        if (exitAnimatorSet?.isRunning == true) {
            exitAnimatorSet?.cancel()
        }
        val layoutId = getContentLayoutId(sectionBus.hostInstance.currentAppUiConfig)

        // 透明度
        val fadeOutAnimator = ObjectAnimator.ofFloat(sectionContentView, "alpha", 1.0f, 0.0f).apply {
            duration = TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION
            interpolator = COUIOutEaseInterpolator()
        }
        val styleList = styleListView
        val typeLayoutAnimator = if (layoutId == LANDSCAPE_TOOLBAR_LAYOUT) {
            val dimen = activity.resources.getDimensionPixelSize(R.dimen.picture3d_editor_personalise_page_transform_translation_x_offset)
            val value = -dimen.toFloat()
            styleList?.translationX = 0.0f
            ObjectAnimator.ofFloat(styleList, "translationX", 0f, value).also {
                it.duration = TOOL_CONTAINER_FADE_TRANSLATION_X_DURATION
                it.interpolator = COUIMoveEaseInterpolator()
            }
        } else {
            null
        }

        // 顶部收缩动画
        val topClipHeight = getTopClipHeight()
        val typeListLayout = typeListLayout
        val typeListTopClipAnimator = if (layoutId == LANDSCAPE_TOOLBAR_LAYOUT && typeListLayout != null) {
            ValueAnimator.ofInt(0, topClipHeight).also {
                it.duration = TOOL_CONTAINER_FADE_COMMON_ANIMATOR_DURATION
                it.interpolator = COUIOutEaseInterpolator()
                it.addUpdateListener { animator ->
                    val clipTop = animator.animatedValue as Int
                    typeListLayout.clipBounds = Rect(0, clipTop, typeListLayout.width, typeListLayout.height)
                }
            }
        } else {
            null
        }
        exitAnimatorSet = AnimatorSet().apply {
            play(fadeOutAnimator)
            if (personalizedEntered) {
                typeListTopClipAnimator?.let(this::play)
                personalizedEntered = false
            }
            typeLayoutAnimator?.let(this::play)
            addListener(object : AnimatorListenerAdapter() {
                // Also runs when the set is cancelled by the next onPageAssembled, which is why
                // that method cancels before making the lists visible.
                override fun onAnimationEnd(animation: Animator) {
                    styleListView?.visibility = View.GONE
                    typeListView?.visibility = View.GONE
                    seriesTitleView?.visibility = View.GONE
                    // Resets the offset only when the slide was part of this set, so the list is
                    // back in place for the next entry.
                    if (typeLayoutAnimator != null) {
                        styleListView?.translationX = 0.0f
                    }
                }
            })
        }
        exitAnimatorSet?.start()
    }

    /**
     * Tells the view model to turn action topics off while paused; onResume turns them back on.
     */
    override fun onPause() {
        super.onPause()
        actionTopicsChannel?.notify(false)
    }

    override fun onResume() {
        super.onResume()
        actionTopicsChannel?.notify(true)
        GLog.d(TAG, 3) { "onResume currentSelectedTypeId=${currentTypeId}" }
        // On resume the current type is announced again, so the view model matches what the list
        // shows.
        uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED, false, false, null, 0, null, null, null, currentTypeId))
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, layoutId: Int, config: EditorAppUiConfig) {
        super.onUiConfigChanged(baseActivity, layoutId, config)
        val changedConfig = config.appUiConfig
        val lastConfig = lastAppUiConfig
        // Only a real change from the saved config rebuilds the content view. A cached layout is
        // reused when available, otherwise one is inflated; a view that is not a ConstraintLayout
        // leaves sectionContentView null.
        if (lastConfig != null && changedConfig.isChanged(lastConfig)) {
            layoutChanged = true
            sectionContentView?.let { removeExtraViewFromBaseUIView(it) }
            val contentView = editorUIExecutor.getLayoutFromLayoutCache(layoutId) ?: layoutInflater.inflate(
                layoutId,
                sectionContainerView,
                false
            )
            sectionContentView = contentView as? ConstraintLayout
            sectionContentView?.let {
                addExtraViewToBaseUIView(it)
                needsReshow = true
                it.alpha = 1.0f
            }
            // Rebinds the views and re-sends INIT_DATA. Because layoutChanged is now set, the
            // saved selections are restored.
            initToolbar()
        }
        lastAppUiConfig = changedConfig
        applyRightNaviBarMargin()
    }

    /**
     * A style tap moves the type list back to pendingTypeId and makes it current. Leaving PRIVACY
     * clears the privacy pick. Tapping a style that is already selected and in DEFAULT status
     * enters the personalized section.
     */
    inner class OnStyleItemClickListener : BaseRecyclerAdapter.OnItemClickListener<WatermarkStyleItemViewData> {
        override fun onItemClick(view: View?, position: Int, data: WatermarkStyleItemViewData) {
            GLog.d(TAG, 5) { "onStyleItemClick position=$position, styleId=${data.styleId}" }
            styleAdapter?.clickPosition = position
            typeAdapter?.selectById(pendingTypeId)
            typeListView?.scrollToPosition((typeAdapter?.selectedPosition ?: -1) + 1)
            currentTypeId = pendingTypeId
            if (currentTypeId != WatermarkMasterVM.PRIVACY) {
                // 如果不是隐私水印分类,清除选中效果
                privacyStyleIndex = -1
                privacyAdapter?.clearSingleSelectedPosition()
                privacyAdapter?.notifyDataSetChanged()
            }
            // 再次点击已选中的风格时进入个性化
            if (data.status == ItemStatus.DEFAULT && data.isSelected) {
                notifyEnteringPersonalizedSection(data)
            }
        }

        override fun onItemSelected(view: View, position: Int, data: WatermarkStyleItemViewData?) {
            // Set before selectStyle, so the series highlight done here is not overwritten by the
            // scroll listener while the list moves to the pick.
            isSeriesScrolling = true
            selectStyle(data?.styleId)
        }

        override fun onItemUnselected(view: View?, position: Int, data: WatermarkStyleItemViewData) {
            GLog.d(TAG, 5) { "onStyleItemUnselected styleId=${data.styleId}" }
        }
    }

    inner class OnTypeItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        @Suppress("LongMethod", "CyclomaticComplexMethod")
        override fun onItemClick(view: View, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, 5) { "onTypeItemClick data=$data" }
            if (view.id == WatermarkMasterVM.HASSELBLAD && data != null && !data.isSelectable) {
                val uiBean = vBus.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean")
                // Uses the WatermarkInfo from the last bean when present, and otherwise the one in
                // the operating image pack.
                val watermarkInfo = uiBean?.currentWatermarkInfo ?: vBus.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo
                if (watermarkInfo != null && watermarkInfo.isHasselDevice()) {
                    validateHasselOrFrameAdd(uiBean, watermarkInfo)
                } else {
                    ToastUtil.showShortToast(R.string.picture_editor_text_watermark_hasselblad_limit_toast)
                }
                return
            } else if (view.id == WatermarkMasterVM.FRAME && (data == null || !data.isSelectable)) {
                val uiBean = vBus.get<WatermarkMasterUIBean>("WatermarkMasterVM/UiBean")
                val watermarkInfo = uiBean?.currentWatermarkInfo ?: vBus.get<EditingImagePack>("OperatingVM/ImagePack")?.watermarkInfo
                validateHasselOrFrameAdd(uiBean, watermarkInfo)
                return
            }

            // A real type becomes both current and pending and shows the style list. NONE changes
            // only currentTypeId and clears the style and privacy picks, so pendingTypeId keeps
            // the last real type.
            if (view.id != WatermarkMasterVM.NONE) {
                currentTypeId = view.id
                pendingTypeId = currentTypeId
                styleListView?.visibility = View.VISIBLE
                privacyListView?.visibility = View.GONE
            } else {
                currentTypeId = WatermarkMasterVM.NONE
                styleAdapter?.clickPosition = -1
                privacyStyleIndex = -1
                privacyAdapter?.clearSingleSelectedPosition()
                privacyAdapter?.notifyDataSetChanged()
            }
        }

        /**
         * 哈苏或相框分类不可选时，提示不可添加的原因
         */
        private fun validateHasselOrFrameAdd(uiBean: WatermarkMasterUIBean?, watermarkInfo: WatermarkInfo?) {
            if (uiBean?.isSupportFormatForHassel == false) {
                ToastUtil.showShortToast(R.string.picture_editor_text_watermark_panorama_limit_toast)
            } else {
                val isNotSupportHasselOrFrame = watermarkInfo != null && !watermarkInfo.isSupportAddHasselOrFrame(context)
                val hasDeviceInfo = watermarkInfo?.device?.deviceName?.isNotBlank() == true
                GLog.d(TAG, 3) { "validateHasselOrFrameAdd isNotSupportHasselOrFrame=$isNotSupportHasselOrFrame, hasDeviceInfo=$hasDeviceInfo" }
                val toastContent = if (!hasDeviceInfo) {
                    R.string.picture3d_editor_toast_photo_detail_info_not_acquired
                } else if (ConfigAbilityWrapper.getBoolean("is_oneplus_brand", false) && isNotSupportHasselOrFrame) {
                    R.string.picture3d_editor_only_support_oneplus_device_shoot
                } else if (ConfigAbilityWrapper.getBoolean("is_oppo_brand", false) && isNotSupportHasselOrFrame) {
                    R.string.picture3d_editor_only_support_oppo_device_shoot
                } else {
                    R.string.picture3d_editor_toast_photo_detail_info_not_acquired
                }
                ToastUtil.showShortToast(toastContent)
            }
        }

        /**
         * Any type selection drops a deferred download pick, because its style belongs to the
         * earlier type.
         */
        override fun onItemSelected(view: View, position: Int, data: EditorMenuItemViewData?) {
            // 当选择分类id后，置空将要生效的水印风格id
            pendingStyleId = null
            if (view.id == WatermarkMasterVM.PRIVACY) {
                styleListView?.visibility = View.GONE
                privacyListView?.visibility = View.VISIBLE
                privacyListView?.requestLayout()
                // 选中之前保存的风格
                privacyAdapter?.select(privacyStyleIndex)
            } else if (view.id == WatermarkMasterVM.NONE) {
                styleAdapter?.clearSingleSelectedPosition()
                currentStyleId = ""
                // The style list is shown unless the privacy list is visible at this moment.
                if (privacyListView?.visibility != View.VISIBLE) {
                    styleListView?.visibility = View.VISIBLE
                } else {
                    styleListView?.visibility = View.GONE
                }
            } else {
                if (privacyListView?.visibility != View.VISIBLE) {
                    styleListView?.visibility = View.VISIBLE
                } else {
                    styleListView?.visibility = View.GONE
                }
            }
            seriesTitleListView?.visibility = View.GONE
            if (view.id == WatermarkMasterVM.NONE) {
                seriesTitleView?.hidTitle(false)
            }
            // The type is announced with the tapped view's id, NONE included.
            uiBeanChannel?.notify(WatermarkMasterUIBean(WatermarkMasterUiBeanId.ON_WATERMARK_TYPE_SELECTED, false, false, null, 0, null, null, null, view.id))
        }

        override fun onItemUnselected(view: View?, position: Int, data: EditorMenuItemViewData?) {
            GLog.d(TAG, 5) { "onTypeItemUnselected data=$data" }
        }
    }

    private fun updateStyleItemStatus(styleId: String, styleStatus: ItemStatus) {
        // A deferred pick is selected when its download reaches DEFAULT; in every case the item's
        // status is updated afterwards.
        if (styleStatus == ItemStatus.DEFAULT && pendingStyleId != null && styleId == pendingStyleId) {
            // 待选中的风格下载完成，选中该风格
            selectStyle(styleId)
            styleAdapter?.selectedByStyleId(styleId)
        }
        styleAdapter?.updateItemStatus(styleId, styleStatus)
    }

    private fun updateStyleItemLoadingProgress(styleId: String, styleProgress: Float) {
        styleAdapter?.updateItemLoadingProgress(styleId, styleProgress)
    }

    inner class OnSeriesTitleItemClickListener : BaseRecyclerAdapter.OnItemClickListener<TextViewData> {
        override fun onItemClick(view: View, position: Int, data: TextViewData) {
            GLog.d(TAG, 5) { "onSeriesTitleItemClick data=$data" }
        }

        /**
         * Maps the title position to a series through SERIES_ARRAY and asks the adapter where that
         * series starts. Nothing scrolls when the adapter is missing; otherwise the list
         * smooth-scrolls there, and the scroll listener is muted until the list goes idle.
         */
        override fun onItemSelected(view: View, position: Int, data: TextViewData) {
            val seriesPosition = styleAdapter?.getSeriesPosition(WatermarkMasterStyle.SERIES_ARRAY[position])
            if (seriesPosition != null) {
                val targetPosition: Int = seriesPosition
                isSeriesScrolling = true
                smoothScroller.targetPosition = targetPosition
                styleListView?.layoutManager?.startSmoothScroll(smoothScroller)
            }
        }

        override fun onItemUnselected(view: View, position: Int, data: TextViewData) {
        }
    }

    /**
     * The first call after onCreate only re-arms the flag. Later calls scroll to the selected
     * position plus 1 for the header.
     */
    private fun scrollTypeListToSelected() {
        // 创建后第一次选中时不滚动
        if (shouldScrollOnSelect) {
            val selectedPosition = typeAdapter?.selectedPosition ?: return
            val attachedPosition = selectedPosition + 1
            typeListView?.scrollToPosition(attachedPosition)
        } else {
            shouldScrollOnSelect = true
        }
    }

    override fun getContainerViewID(): Int {
        return R.id.photo_editor_ui_framework
    }

    /**
     * Multi-window and floating configs always use the portrait layout; otherwise landscape editor
     * configs use the landscape layout and all others the portrait layout.
     */
    override fun getContentLayoutId(config: AppUiResponder.AppUiConfig): Int {
        val landscape = EditorUIConfig.isEditorLandscape(config)
        val standardLayout = ((config.isInMultiWindow.current as Boolean) || (config.isInFloatingWindow.current as Boolean))
        return if (standardLayout) {
            PORTRAIT_TOOLBAR_LAYOUT
        } else if (landscape) {
            LANDSCAPE_TOOLBAR_LAYOUT
        } else {
            PORTRAIT_TOOLBAR_LAYOUT
        }
    }

    /**
     * The clip distance equals the title bar height plus the type list height, for example 120 +
     * 200 = 320. When either view is missing it is 0, and the clip animators then run from 0 to 0.
     */
    private fun getTopClipHeight(): Int {
        val typeListLayout = typeListLayout
        val titleBarContainer = titleBarContainer
        return if (typeListLayout != null && titleBarContainer != null) {
            titleBarContainer.height + typeListLayout.height
        } else {
            0
        }
    }
}
