/*
 * Drives the ID-photo size toolbar by building an ordered list of size entries and binding it to a
 * horizontal list through AiIDPhotoSizeMenuDataAdapter. Each pick is forwarded to
 * onSizeChangeListener. Preset taps arrive through changeSize, while the custom item opens a
 * DiySizePanelFragment whose confirmed entry overwrites the last list slot. selectionIndex,
 * previousSelectionIndex and previousDiyEntry are shared by these paths, so the error dialog's OK
 * button can roll the list back to the earlier pick. Every custom-size path assumes that slot is
 * the final element of sizeEntries.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.size

import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.EditorAiIDPhotoBaseState
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.common.CropConfig
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.processor.PhotoSizeEntry
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.size.panel.DiySizePanelFragment
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment

/**
 * 证件照尺寸编辑的 UI 控制类
 *
 */
class EditorAiIDPhotoSizeUIController(context: PictureContext?, group: ViewGroup?,
                                      state: EditorBaseState?) : EditorBaseUIController(context, group, state) {
    /**
     * Cleared in destroyView; while false, showErrorDialog builds no dialog.
     */
    private var isViewActive = true
    internal lateinit var adapter: AiIDPhotoSizeMenuDataAdapter
    private var panelDialog: PanelDialog? = null
    var onSizeChangeListener: OnSizeChangeListener? = null
    /**
     * Index into sizeEntries of the focused item; getCurrentSizeEntry reads the entry at this
     * index.
     */
    private var selectionIndex = 0
    // 用于处理自定义尺寸被点中之前点击了哪些模式，用于恢复
    private var previousSelectionIndex = 0
    /**
     * Custom entry that held the last slot before the latest panel confirmation, kept so
     * revertDiySelection can put it back.
     */
    private var previousDiyEntry: PhotoSizeEntry? = null
    /**
     * Last dialog shown, used only to skip showing another while it is still up.
     */
    private var errorDialog: ConfirmDialog? = null

    // 证照规格，如果有新增或者减少需要修改这里,注意调用顺序
    private var sizeEntries: ArrayList<PhotoSizeEntry> =
            arrayListOf<PhotoSizeEntry>(
                    PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_default)
                            , 0, CropConfig.CFG_DEFAULT.width, CropConfig.CFG_DEFAULT.height, 0, false, CropConfig.CFG_DEFAULT.idType),
                    PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_one_inch)
                            , 0, CropConfig.CFG_ONE_INCH.width, CropConfig.CFG_ONE_INCH.height, 0, false, CropConfig.CFG_ONE_INCH.idType),
                    PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_two_inch)
                            , 0, CropConfig.CFG_TWO_INCH.width, CropConfig.CFG_TWO_INCH.height, 0, false, CropConfig.CFG_TWO_INCH.idType),
                    PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_resume_photo)
                            , 0, CropConfig.CFG_RESUME_ID.width, CropConfig.CFG_RESUME_ID.height, 0, false, CropConfig.CFG_RESUME_ID.idType),

                    ).apply {
                // Optional presets are added only when their feature switch is on, so the list
                // holds 9 to 11 entries, and every index after the resume photo shifts with the
                // switches.
                if (FunctionSwitchManager.isSwitchEnable("pref_drivelicense_enable")) {
                    add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_drive_license)
                            , 0, CropConfig.CFG_DRIVER_ID_CN.width, CropConfig.CFG_DRIVER_ID_CN.height, 0, false, CropConfig.CFG_DRIVER_ID_CN.idType))
                }

                if (FunctionSwitchManager.isSwitchEnable("pref_socialsecurecard_enable")) {
                    add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_social_secure_card)
                            , 0, CropConfig.CFG_SOCIAL_SECURITY.width, CropConfig.CFG_SOCIAL_SECURITY.height,
                            28, false, CropConfig.CFG_SOCIAL_SECURITY.idType))
                }
                add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_one_inch_smaller)
                        , 0, CropConfig.CFG_ONE_INCH_SMALL.width, CropConfig.CFG_ONE_INCH_SMALL.height, 0, false, CropConfig.CFG_ONE_INCH_SMALL.idType))
                add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_two_inch_smaller)
                        , 0, CropConfig.CFG_TWO_INCH_SMALL.width, CropConfig.CFG_TWO_INCH_SMALL.height, 0, false, CropConfig.CFG_TWO_INCH_SMALL.idType))
                add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_one_inch_larger)
                        , 0, CropConfig.CFG_ONE_INCH_BIG.width, CropConfig.CFG_ONE_INCH_BIG.height, 0, false, CropConfig.CFG_ONE_INCH_BIG.idType))
                add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_two_inch_larger)
                        , 0, CropConfig.CFG_TWO_INCH_BIG.width, CropConfig.CFG_TWO_INCH_BIG.height, 0, false, CropConfig.CFG_TWO_INCH_BIG.idType))
                // The custom-size placeholder must stay last, because onConfirmed and
                // revertDiySelection address it as sizeEntries.size - 1. For example, it sits at
                // index 8 when both switches are off.
                add(PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_diy), 0, 0, 0, 500, true, -1))
            }

    init {
        mReconfigureViewIds = listOf(R.id.editor_size_horizontal_list)
    }

    override fun getTitle(): Int {
        return R.string.picture3d_aiidphoto_size
    }

    /**
     * Keeps the stored index and the list view's kept focus in step; adapter.currentSelection is
     * left alone, so callers set it themselves.
     */
    private fun setFocusPosition(focus: Int) {
        selectionIndex = focus
        mListView?.setKeepFocusItemPosition(focus)
    }

    fun getCurrentSizeEntry(): PhotoSizeEntry? {
        return sizeEntries[selectionIndex]
    }

    override fun getToolBarContainerWidthDimenId(): Int {
        return R.dimen.picture3d_editor_ai_id_photo_size_toolbar_width_landscape
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            R.layout.picture3d_editor_size_toolbar_landscape
        } else {
            R.layout.picture3d_editor_size_toolbar
        }
    }

    override fun onViewCreated() {
        mListView = mToolBarContainer.findViewById<EditorLinearListView>(R.id.editor_size_horizontal_list).apply {
            setItemChangeAnimationEnable(false)
            // The adapter is stored in this controller's own field as well as set on the list, so
            // enableSelection and the revert methods can reach it. The qualified names are needed
            // because the apply receiver has its own adapter property.
            this@EditorAiIDPhotoSizeUIController.adapter = AiIDPhotoSizeMenuDataAdapter(mContext, sizeEntries)
            adapter = this@EditorAiIDPhotoSizeUIController.adapter
        }
        // Highlights the first entry, matching the initial selectionIndex of 0.
        adapter.currentSelection = CURRENT_DEFAULT_SELECTION
        adapter.sizeItemClickListener = object : AiIDPhotoSizeMenuDataAdapter.OnSizeItemClickListener {
            override fun changeSize(item: PhotoSizeEntry, position: Int) {
                // 更新位置并滚动
                previousSelectionIndex = selectionIndex
                // The old index was recorded just above before focus moves, so a later revert
                // returns to the item picked before this tap.
                setFocusPosition(position)
                onSizeChangeListener?.onSizeChange(item)
            }

            override fun showPanel(item: PhotoSizeEntry) {
                showPhotoPanel(item)
            }
        }
    }

    fun showErrorDialog(reset: Boolean) {
        // 对话框未弹出才需要处理

        if (errorDialog?.isShowing == true) {
            return
        }
        // After destroyView no dialog is built. The dialog cannot be cancelled, so OK is its only
        // exit. With reset true, OK rolls back the custom slot and the selection; otherwise it
        // restores only the selection.
        if (isViewActive) {
            ConfirmDialog.Builder(mContext)
                .setNegativeButton(R.string.picture3d_aiidphoto_dialog_btn_ok) { _, _ ->
                    if (reset) revertDiySelection() else revertSelection()
                }
                .setTitle(R.string.picture3d_aiidphoto_dialog_detect_face_near_border_title)
                .setCancelable(false)
                .build()
                .show().also {
                    errorDialog = it
                }

        }
    }

    /**
     * Undoes a custom-size confirmation. If the earlier pick was the custom slot and an older
     * custom entry was saved, that entry returns; otherwise the slot gets a fresh placeholder.
     * Focus and highlight then go back to previousSelectionIndex. Example with 9 entries:
     * confirming a custom size while index 2 was focused sets previousSelectionIndex to 2, so this
     * blanks index 8 and selects 2.
     */
    fun revertDiySelection() {
        if (sizeEntries.isEmpty()) {
            return
        }
        val index = sizeEntries.size - 1
        var item = previousDiyEntry
        if (previousSelectionIndex != sizeEntries.size - 1 || previousDiyEntry == null) {
            item = PhotoSizeEntry(mContext.resources.getString(R.string.picture3d_aiidphoto_diy), 0, 0, 0, 500, true, -1)
        }
        item?.let {
            sizeEntries[index] = it
            setFocusPosition(previousSelectionIndex)
            adapter.currentSelection = selectionIndex
        }
    }

    /**
     * Restores focus and highlight to the earlier pick without changing any entry.
     */
    fun revertSelection() {
        setFocusPosition(previousSelectionIndex)
        adapter.currentSelection = selectionIndex
    }

    /**
     * Matches by title. The found entry replaces that list item and becomes both the current and
     * the previous selection, so a later revert stays on it. A null entry, or a title not in the
     * list, changes nothing.
     */
    fun setSelected(entry: PhotoSizeEntry?) {
        entry ?: return
        for (index in sizeEntries.indices) {
            if (sizeEntries[index].title == entry.title) {
                sizeEntries[index] = entry
                previousSelectionIndex = index
                setFocusPosition(index)
                adapter.currentSelection = index
                mListView.scrollToPosition(index)
                break
            }
        }
    }


    @Suppress("LongMethod")
    fun showPhotoPanel(item: PhotoSizeEntry) {
        // Only one panel is open at a time; panelDialog is cleared on dismiss below, so the next
        // tap can open a new one.
        if (panelDialog?.isVisible == true) {
            return
        }
        if (sizeEntries.isEmpty()) {
            return
        }
        val title = mContext.getString(R.string.picture3d_aiidphoto_diy)
        panelDialog = DiySizePanelFragment
                .Builder()
                .setListener(
                        object : DiySizePanelFragment.Listener {
                            override fun onConfirmed(entry: PhotoSizeEntry) {
                                if (sizeEntries.isEmpty()) {
                                    return
                                }

                                // The old last entry is saved before it is overwritten, and the
                                // previous index is taken before focus moves; revertDiySelection
                                // reads this state.
                                previousDiyEntry = sizeEntries[sizeEntries.size - 1]
                                sizeEntries[sizeEntries.size - 1] = entry
                                adapter.currentSelection = sizeEntries.size - 1

                                previousSelectionIndex = selectionIndex
                                setFocusPosition(sizeEntries.size - 1)

                                onSizeChangeListener?.onSizeChange(entry)
                            }

                            override fun onCancelled() {
                            }
                        }
                )
                .setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(mContext as FragmentActivity, false))
                .setTitle(title)
                .setEntry(item)
                .setBackgroundColor(COUIContextUtil.getAttrColor(mContext, com.support.appcompat.R.attr.couiColorSurfaceWithCard))
                .create()
        panelDialog?.setOnDismissListener { panelDialog = null }
        // mContext is cast to FragmentActivity here and for the nav color, so this controller
        // needs an activity context.
        panelDialog?.show((mContext as FragmentActivity).supportFragmentManager)
    }

    interface OnSizeChangeListener {
        fun onSizeChange(size: PhotoSizeEntry)
    }

    override fun destroyView() {
        // Set before the base teardown, so a later showErrorDialog call builds nothing.
        isViewActive = false
        super.destroyView()
    }

    /**
     * Switches item selection and the done button together; re-enabling also clears the adapter's
     * last clicked entry.
     */
    fun enableSelection(enable: Boolean) {
        adapter.enableSelection = enable
        if (enable) {
            adapter.resetLastClickedEntry()
        }
        updateDoneIconButtonClickable(enable)
    }

    override fun onUiConfigChanged(baseActivity: BaseActivity, changes: Int, config: EditorAppUiConfig) {
        // After the base handling, the tip icon is re-laid out, but only when the owning state is
        // an EditorAiIDPhotoBaseState.
        super.onUiConfigChanged(baseActivity, changes, config)
        (mEditorState as? EditorAiIDPhotoBaseState)?.updateTipIconLayoutParams()
    }

    companion object {
        private const val CURRENT_DEFAULT_SELECTION = 0
    }
}
