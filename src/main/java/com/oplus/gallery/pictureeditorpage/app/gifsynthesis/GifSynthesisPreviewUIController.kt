/*
 * Runs the GIF synthesis preview screen. On view creation it takes the preview view model from the
 * editable photo page held by GifSynthesisPreviewState, builds the bottom menu, and shows a
 * loading dialog until the first preview content arrives. LiveData observers size and fill the
 * preview view and follow the synthesis status to show, advance and dismiss a cancellable progress
 * dialog. Saving goes through a definition dialog that starts synthesis in the activity's
 * lifecycle scope. On completion the output is scanned into the media store on an IO coroutine,
 * synced, and the state exits to the photo page on the main thread.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis

import android.content.DialogInterface
import android.graphics.Color
import android.net.Uri
import android.util.Size
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter
import com.oplus.gallery.business_lib.template.editor.anim.AnimationUpdateListener
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.basebiz.widget.EditorMenuItemView
import com.oplus.gallery.foundation.ui.dialog.LoadingDialog
import com.oplus.gallery.foundation.ui.dialog.ProgressDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.onWidthChanged
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MediaStoreScannerHelper
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.EditablePhotoPage
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.common.GifSynthesisUtils
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.track.GifSynthesisTrackHelper
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui.ChooseDefinitionDialog
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.ui.GifSynthesisPreviewView
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel.GifSynthesisViewModel
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * GIF合成界面
 */
class GifSynthesisPreviewUIController(context: PictureContext, container: ViewGroup?, state: EditorBaseState?)
    : EditorNavigateUIController(context, container, state) {

    companion object {
        /** id, GIF裁剪 */
        val clipItemId = R.id.picture_gif_synthesis_id_clip

        private const val GIF_SYNTHESIS_PREVIEW_UI_TAG = "GifSynthesisPreviewUIController"
        /**
         * Synthesis progress arrives as a fraction and is scaled by this value, so 0.42 becomes
         * 420 on the bar.
         */
        private const val PROGRESS_BAR_MAX_PROGRESS = 1000
        /**
         * Reason codes sent to the track helper. A timeout is reported with the canceled code, not
         * the failed one.
         */
        private const val GIF_SYNTHESIS_FAILED = "0"
        private const val GIF_SYNTHESIS_SUCCESS = "1"
        private const val GIF_SYNTHESIS_CANCELED = "2"
    }

    /** 数据定义 */
    private lateinit var menuAdapter: EditorMenuAdapter<EditorMenuItemViewData>
    /**
     * Filled in onViewCreated. The clip entry is removed from this same list after the adapter has
     * been constructed over it.
     */
    private lateinit var itemData: ArrayList<EditorMenuItemViewData>
    private var mEditablePhotoPage: EditablePhotoPage? = null

    /** 预览View */
    private var mPreviewView: GifSynthesisPreviewView? = null

    /** 是否已提示无效图片数量的Toast */
    private var mShowInvalidToast: Boolean = false

    /** 数据ViewModel */
    private var mViewModel: GifSynthesisViewModel? = null

    /** 选择清晰度的对话框 */
    private var chooseDefinitionDialog: ChooseDefinitionDialog? = null

    /** 进入合成时的loading */
    private val loadingDialogTitle: String by lazy { context.getActivity().getString(com.oplus.gallery.basebiz.R.string.common_msg_loading) }
    /**
     * The first access builds the dialog and already shows it, so the isShowing check in
     * onViewCreated never shows it a second time. It is not cancelable, so the back key is handled
     * by hand in onLoadingDialogKey.
     */
    private val loadingDialog: LoadingDialog by lazy {
        val builder = LoadingDialog.Builder(mContext, false)
        builder.setTips(loadingDialogTitle)
        builder.setCancelable(false)
        builder.setOnKeyListener { dialog, keyCode, event -> onLoadingDialogKey(dialog, keyCode, event) }
        builder.build().also {
            it.show()
            it.window?.navigationBarColor = Color.TRANSPARENT
        }
    }

    /** 保存GIF过程中显示带取消的Dialog */
    private val progressDialog: ProgressDialog by lazy {
        // Built lazily on first use, including by setProgress in resetSavingState. Because it is
        // not cancelable, the positive button (onProgressCancel) is the only way the user can
        // close it.
        ProgressDialog.Builder(mContext, true)
            .setPositiveButton(com.oplus.gallery.basebiz.R.string.common_cancel) { dialog, which -> onProgressCancel(dialog, which) }
            .setMaxProgress(PROGRESS_BAR_MAX_PROGRESS)
            .setTitle(R.string.picture_gif_synthesis_saving_as_gif)
            .setCancelable(false)
            .build() as ProgressDialog
    }

    init {
        // config变化时需要重新加载的View id
        mReconfigureViewIds = listOf(R.id.toolbar_layout, R.id.gif_synthesis_preview_horizontal_list)
    }

    /** 根据横竖屏返回工具栏布局 */
    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        // The landscape and portrait layouts must both contain the horizontal list id that
        // onViewCreated looks up.
        return if(EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_gif_synthesis_preview_toolbar_landscape
        } else {
            R.layout.picture3d_gif_synthesis_preview_toolbar
        }
    }

    override fun onViewCreated() {
        // If the state is not a GifSynthesisPreviewState, the page and view model stay null and no
        // LiveData observer is registered.
        val editorBaseState = mEditorState as? GifSynthesisPreviewState
        mEditablePhotoPage = editorBaseState?.editorPhotoPage
        mViewModel = mEditablePhotoPage?.gifSynthesisManager?.previewViewModel

        GLog.w(GIF_SYNTHESIS_PREVIEW_UI_TAG, 3, "initData, current is GifSynthesisPreviewUIController")
        // GIF合成预览时不需要渲染纹理
        mEditorState.editorView.setIsNoNeedRenderTexture(true)

        // GIF预览View初始化
        val previewView = GifSynthesisPreviewView(mContext)
        mPreviewView = previewView
        // -1 is MATCH_PARENT, so the preview fills the whole preview area.
        mPreviewArea.addView(previewView, RelativeLayout.LayoutParams(-1, -1))
        // 设置功能栏
        mListView = mToolBarContainer.findViewById(R.id.gif_synthesis_preview_horizontal_list)
        mListView?.setOverScrollEnable(false)
        // 调整列表滑动手感
        mListView?.setHorizontalFlingFriction(4f)
        // 初始化数据
        itemData = EditorUIConfig.initEditorMenuAdapterData(mContext,
            R.array.picture_gif_synthesis_preview_state_id_array,
            R.array.picture_gif_synthesis_preview_state_icon_array,
            R.array.picture_gif_synthesis_preview_state_text_array,
            R.array.picture_gif_synthesis_preview_state_item_id_array)

        // This anonymous subclass adds a press animation that tints each item's icon background by
        // the animation progress.
        menuAdapter = object : EditorMenuAdapter<EditorMenuItemViewData>(mContext, itemData) {
            // Resolved once per adapter. A value of 0 disables the tint in onUpdateProgress.
            private val maskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask)
            override fun createViewHolder(itemView: View, viewType: Int): BaseRecycleViewHolder {
                val editorViewHolder = super.createViewHolder(itemView, viewType)
                (editorViewHolder as? IPressAnimation)?.setPressAnimListener(object : AnimationUpdateListener {
                    override fun onUpdateProgress(animProgress: Float) {
                        // The icon is looked up on every animation frame, and nothing happens if
                        // the holder has no such view.
                        val itemIcon: EditorMenuItemView? = editorViewHolder.findViewById(com.oplus.gallery.basebiz.R.id.base_editorMenuItem_item_icon)
                        itemIcon?.let { if (maskColor != 0) it.itemBackgroundColor = EditorUIConfig.getAnimAlphaColor(animProgress, maskColor) }
                    }
                })
                return editorViewHolder
            }
        }

        // 跳转类型为0、1、2时不允许裁剪
        mEditablePhotoPage?.gifSynthesisManager?.let { dataManager ->
            val removeList: ArrayList<EditorMenuItemViewData> = ArrayList()
            // Items are collected first and removed afterwards so the list is not changed while it
            // is iterated. For example, jumpType 1 drops the clip item, while jumpType 3 leaves
            // the list unchanged.
            itemData.forEach {
                val jumpType = dataManager.gifSynthesisData.jumpType
                if((jumpType == 0 || jumpType == 1 || jumpType == 2) && it.viewId == clipItemId) {
                    removeList.add(it)
                }
            }
            itemData.removeAll(removeList)
        }

        // Forwards every adapter callback to the controller's own handlers, which come from the
        // base class.
        menuAdapter.setItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
            override fun onItemClick(view: View?, position: Int, item: EditorMenuItemViewData?) {
                this@GifSynthesisPreviewUIController.onItemClick(view, position, item)
            }

            override fun onItemSelected(view: View?, position: Int, item: EditorMenuItemViewData?) {
                this@GifSynthesisPreviewUIController.onItemSelected(view, position, item)
            }

            override fun onItemUnselected(view: View?, position: Int, item: EditorMenuItemViewData?) {
                this@GifSynthesisPreviewUIController.onItemUnselected(view, position, item)
            }
        })

        mListView?.adapter = menuAdapter
        mListView?.setOnForbiddenTouchListener(this@GifSynthesisPreviewUIController)

        // Reading loadingDialog here triggers its lazy build, which already shows it.
        if(!loadingDialog.isShowing) {
            loadingDialog.show()
        }

        // Observers are bound to the activity's lifecycle, so they stop when it is destroyed.
        mViewModel?.apply {
            previewResData.observe(mPictureContext.getActivity()) {
                // Empty lists are ignored. The size comes from the view model's firstResSize,
                // truncated to Int.
                if(it.isEmpty()) return@observe
                mPreviewView?.resetPreviewContentSize(firstResSize.width.toInt(), firstResSize.height.toInt())
            }
            previewForOliveResData.observe(mPictureContext.getActivity()) {
                if(it.isEmpty()) return@observe
                mPreviewView?.resetPreviewContentSize(firstResSize.width.toInt(), firstResSize.height.toInt())
            }
            // The first content delivery closes the loading dialog. The invalid-image toast is
            // shown at most once.
            previewContentResource.observe(mPictureContext.getActivity()) {
                hideLoadingDialog()
                showInvalidToast()
                // A null content value throws here.
                mPreviewView?.setPreviewContent(it!!)
            }
            previewDisplayRatioMode.observe(mPictureContext.getActivity()) {
                mPreviewView?.updatePreviewDisplayRatio(it!!, previewDisplayRatio)
            }
            gifSynthesisStatus.observe(mPictureContext.getActivity()) {
                when(it) {
                    is GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisProgress -> {
                        // Progress updates that arrive after the dialog is dismissed, for example
                        // after a cancel, are dropped.
                        if (progressDialog.isShowing) {
                            progressDialog.setProgress((it.progress * PROGRESS_BAR_MAX_PROGRESS).toInt())
                        }
                    }
                    is GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisCompleted -> {
                        // 扫描生成的文件
                        mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.IO) {
                            MediaStoreScannerHelper.scanFileByMediaStore(mContext, arrayOf(it.filePath)) { uriResult ->
                                onScanFinished(this, this@apply, this@GifSynthesisPreviewUIController, uriResult)
                            }
                        }
                        trackSynthesisResult(GIF_SYNTHESIS_SUCCESS)
                    }
                    // Progress is shown on start, so later progress updates pass the isShowing
                    // check.
                    GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisStart -> {
                        updateProgressVisibility(true)
                    }
                    is GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisFailed -> {
                        // The bar is reset to 0 so the next save starts from an empty bar.
                        resetSavingState()
                        ToastUtil.showShortToast(R.string.picture_gif_synthesis_save_failed)
                        trackSynthesisResult(GIF_SYNTHESIS_FAILED, it.errorCode, it.fileName)
                    }
                    // Handled like a failure, but tracked as canceled.
                    GifSynthesisViewModel.GifSynthesisStatus.GifSynthesisTimeOut -> {
                        resetSavingState()
                        ToastUtil.showShortToast(R.string.picture_gif_synthesis_save_failed)
                        trackSynthesisResult(GIF_SYNTHESIS_CANCELED)
                    }
                    else -> {}
                }
            }
        }
    }

    override fun getFunctionMenu(): EditorLinearListView {
        return mListView
    }

    /** 媒体库扫描完成后同步数据，并跳转到大图页 */
    internal fun onScanFinished(scope: CoroutineScope, model: GifSynthesisViewModel, controller: GifSynthesisPreviewUIController, uriMap: Map<String, Uri>?) {
        uriMap ?: return
        ApiDmManager.getMediaDBSyncDM().executeUrisSync(uriMap.values.toTypedArray())
        val uri: Uri? = uriMap.values.firstOrNull()
        uri ?: kotlin.run {
            GLog.e(GIF_SYNTHESIS_PREVIEW_UI_TAG, 3) { "[scanFileByMediaStore] failed. uri is null" }
            return
        }
        val preDecodeThumb = model.preDecodeThumbnailForViewGallery(uri)
        controller.mPictureContext.getActivity().lifecycleScope.launch(Dispatchers.Main) {
            controller.updateProgressVisibility(false)
            ToastUtil.showShortToast(R.string.picture_gif_synthesis_save_succeed)
            (controller.mEditorState as? GifSynthesisPreviewState)?.exitAndStartPhotoPage(uri, preDecodeThumb)
        }
    }

    /** 显示无效图片数量的提示Toast */
    private fun showInvalidToast() {
        // The flag is set before the count check, so the toast is considered only once, even when
        // the count is 0.
        if(mShowInvalidToast) return
        mShowInvalidToast = true
        mEditablePhotoPage?.gifSynthesisManager?.let { manager ->
            if (manager.invalidImageCount > 0) {
                // The count serves both to pick the plural form and as the format argument.
                ToastUtil.showShortBidirectionalToast(mPictureContext.getActivity().resources.getQuantityString(
                    com.oplus.gallery.basebiz.R.plurals.gif_synthesis_enter_success_hint_image_error_count_tip,
                    manager.invalidImageCount, manager.invalidImageCount))
            }
        }
    }

    private fun hideLoadingDialog() {
        if(loadingDialog.isShowing) {
            loadingDialog.dismiss()
        }
    }

    /**
     * Only reports the cancel. Leaving the screen is handled elsewhere.
     */
    fun onCancelClicked() {
        trackSynthesisResult(GIF_SYNTHESIS_CANCELED)
    }

    /** 保存按钮的点击处理，会拉起清晰度选择框 */
    fun onSaveClicked(procedureView: View?) {
        // Without a view model the click does nothing.
        mViewModel?.let { viewModel ->
            val saveGifSpaceAvailable = GifSynthesisUtils.isSaveGifSpaceAvailable()
            // When space is short, updatePreviewPlayState is called with true and no dialog
            // appears. It is called with false before a dialog is shown.
            if(!saveGifSpaceAvailable) {
                ToastUtil.showShortBidirectionalToast(R.string.picture_gif_synthesis_save_space_not_enough)
                viewModel.updatePreviewPlayState(true, true)
                return
            }

            viewModel.updatePreviewPlayState(false, true)
            // 如果此时已存在指向的Dialog，则先销毁，以保障数据刷新
            chooseDefinitionDialog?.apply {
                if(isShowing()) dismiss()
            }
            chooseDefinitionDialog = null
            ChooseDefinitionDialog(mContext, viewModel).also { chooseDefinitionDialog = it }.apply {
                // The first callback restores the play state. The second stores the chosen
                // definition and starts synthesis with the chosen size.
                show(procedureView, { viewModel.updatePreviewPlayState(true, true) },
                    { definition: String, resSize: Size ->
                        viewModel.updateSavingDefinitionType(definition)
                        // gifSynthesis runs inside a coroutine in the activity's lifecycle scope,
                        // and its results come back through gifSynthesisStatus.
                        mPictureContext.getActivity().lifecycleScope.launch {
                            viewModel.gifSynthesis(resSize)
                        }
                    }
                )
            }
        }
    }

    /**
     * GIF合成结果的埋点上报
     * @param reason  reason 1-成功合成GIF, 2-取消保存GIF或超时, 0-保存GIF失败,
     * @param resultCode GIF合成失败的错误码, 其他情况为默认值
     * @param failedPath GIF合成失败的文件路径, 其他情况为空
     */
    private fun trackSynthesisResult(reason: String, resultCode: Int? = 1, failedPath: String? = "") {
        // Nothing is reported when there is no view model. The ratio, play interval and order are
        // read from the view model at call time.
        mViewModel?.apply {
            GifSynthesisTrackHelper.trackGifSynthesisData(saveDefinition, previewDisplayRatio, previewPlayIntervalInSecond, previewPlayOrder,
                reason, resultCode, failedPath)
        }
    }

    override fun isComparable(): Boolean = false

    override fun onUiConfigChanged(
        activity: BaseActivity,
        lastAppUiSize: Int,
        editorAppUiConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(activity, lastAppUiSize, editorAppUiConfig)
        // After the base handling, the definition dialog is refreshed only if it is showing and
        // the width has changed.
        chooseDefinitionDialog?.apply {
            if(isShowing()) {
                editorAppUiConfig.appUiConfig.onWidthChanged {
                    chooseDefinitionDialog?.updateDialogIfNeed()
                }
            }
        }
    }

    internal fun onLoadingDialogKey(unused: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
        // Only the key-up of BACK acts, so one press does not cancel twice. It returns false, so
        // the event is not consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            hideLoadingDialog()
            (mEditorState as GifSynthesisPreviewState).clickCancel(null)
        }
        return false
    }

    private fun updateProgressVisibility(show: Boolean) {
        // Both branches check isShowing, so repeated calls are harmless.
        if(show) {
            if (!progressDialog.isShowing) {
                progressDialog.show()
            }
        } else if(progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

    private fun resetSavingState() {
        // Used on failure and timeout. Success hides the dialog through onScanFinished instead,
        // without resetting the bar.
        updateProgressVisibility(false)
        progressDialog.setProgress(0)
    }

    internal fun onProgressCancel(dialog: DialogInterface, which: Int) {
        // Cancels through the view model reached from the photo page rather than through
        // mViewModel, zeroes the bar, then closes the dialog the button belongs to. No tracking
        // happens here.
        mEditablePhotoPage?.gifSynthesisManager?.previewViewModel?.cancelGifSynthesis()
        progressDialog.setProgress(0)
        dialog.dismiss()
    }
}
