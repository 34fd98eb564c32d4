package com.oplus.gallery.albumsetpage.selection.pictures.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult

import com.oplus.aiunit.vision.DialogKeyListener
import com.oplus.gallery.albumsetpage.selection.pictures.strategy.CommonSelectionSaveStrategyImpl
import com.oplus.gallery.albumsetpage.selection.pictures.strategy.CreateAlbumSelectionSaveStrategyImpl
import com.oplus.gallery.albumsetpage.selection.pictures.strategy.GifSynthesisSelectionSaveStrategyImpl
import com.oplus.gallery.albumsetpage.selection.pictures.strategy.SelectionPanelSaveStrategy
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.helper.setFragmentStateParent
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.StackEntry
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import com.oplus.gallery.standard_lib.ui.util.DoubleClickUtils

/**
 * Bottom-sheet picker opened through the router: it reads a SelectInputData from its arguments,
 * registers itself on the fragment stack, builds a panel around the tab or album-only content
 * fragment, and hands the final selection to a save strategy picked by fromWhere. Its result
 * always reaches the caller through setFragmentResult under the request key when the dialog is
 * dismissed.
 */
@RouterNormal(path = "router://main/selection_panel_dialog")
class SelectionPanelDialog : PanelDialog(), OnSelectionListener<Path> {

    /**
     * Set in the initializer so the value is in place before any lifecycle callback reads it.
     */
    init {
        isShowInMaxHeight = true
    }

    /**
     * Stays uninitialized when onCreate finds no input data, which is why onViewCreated checks
     * isInitialized before using it.
     */
    private lateinit var selectInputData: SelectInputData
    private var fragmentState: FragmentState? = null
    /**
     * Filled only by the save strategy's success callback; while it is null, onDismiss reports a
     * cancelled result.
     */
    private var resultBundle: Bundle? = null
    /**
     * Assigned in onViewCreated, so callers that use it depend on the view having been created.
     */
    private lateinit var saveStrategy: SelectionPanelSaveStrategy
    private var requestKey: String = ""

    /**
     * @see PathQuickSelectionModel
     */
    private val selectionModel: PathQuickSelectionModel = PathQuickSelectionModel()

    companion object {
        private const val TAG = "SelectionPanelDialog"
    }

    /**
     * Forwards UI configuration changes only when the chosen strategy also implements
     * IAppUiObserver; other strategies ignore them.
     */
    override fun onAppUiStateChanged(appUiConfig: AppUiResponder.AppUiConfig) {
        saveStrategy.let {
            if (it is IAppUiObserver) {
                it.onAppUiStateChanged(appUiConfig)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(TAG, "onCreate: $savedInstanceState")
        val data = arguments?.getParcelable<SelectInputData?>("selectionData.key")
        // Without input data there is nothing to select from, so the dialog closes at once and
        // skips stack registration and panel setup.
        if (data == null) {
            GLog.w(TAG, "onCreate: arguments is null!")
            dismiss()
            return
        }

        selectInputData = data
        // 挂接到页面栈
        val fragmentStack = activity as IFragmentStack
        // A dialog without a tag is not linked to the fragment stack, and onDestroy pops only by
        // tag, so the two stay symmetric.
        tag?.let { tag ->
            val state = FragmentState(parentFragmentManager, fragmentStack.stateMap)
            parentFragmentManager.setFragmentStateParent(
                this@SelectionPanelDialog,
                true,
                tag,
                fragmentStack.peek(),
                null,
                state,
            )
            fragmentState = state
            // Pushing only when the top entry has a different tag keeps a recreated dialog from
            // adding a second entry for itself.
            if (fragmentStack.peek()?.tag != tag) {
                fragmentStack.push(StackEntry(tag))
            }
        }

        // 直接展开
        isFirstShowCollapsed = false
        // 跳过折叠状态
        isSkipCollapsed = true
        // Needed so the cancel and save menu items are routed to onOptionsItemSelected.
        setHasOptionsMenu(true)

        // 关闭后的导航栏颜色
        setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(activity, false))
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater)
        GLog.d(TAG, "onCreateOptionsMenu: <SelectionPanelDialog>")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching the parent is skipped once the activity is already destroyed.
        if (activity?.isDestroyed != true) {
            fragmentState?.removeParent()
        }
        tag?.let {
            (activity as IFragmentStack).pop(it)
        }

        // Stops selection callbacks and releases the selection data created or reopened in
        // onViewCreated.
        selectionModel.apply {
            unregisterOnSelectionListener(this@SelectionPanelDialog)
            destroySelectionData()
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, so the caller gets exactly the save result, or RESULT_CANCELED
        // for a plain close or cancel.
        setFragmentResult(requestKey, resultBundle ?: bundleOf("result_code" to Activity.RESULT_CANCELED))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Clicks are ignored while not resumed, for external callers, and when repeated too fast,
        // so save cannot run twice.
        if (!isResumed) {
            return false
        }
        if (selectInputData.fromWhere == "from_external") {
            return false
        }
        if (DoubleClickUtils.isFastDoubleClick()) {
            return false
        }
        return when (item.itemId) {
            com.oplus.gallery.business_lib.R.id.cancel -> {
                dismiss()
                true
            }

            com.oplus.gallery.basebiz.R.id.save -> {
                saveSelection(true)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        GLog.d(TAG, "onViewCreated: isRestart: ${savedInstanceState == null}")
        if (!::selectInputData.isInitialized) {
            return
        }

        // 设置查询条件
        selectInputData.modelBundle.apply {
            val selectType = selectInputData.selectType
            // 指定某一类的媒体类型（图片、视频等）
            putInt("mode", (getInt("mode",
                when (selectType) {
                    0 -> 1
                    1 -> 2
                    3 -> 4
                    4 -> 512
                    else -> 3
                }
            ) or 0x400).let {
                if (selectInputData.filterLocalFile) {
                    it or 0x800
                } else {
                    it
                }
            })
        }

        // 初始化数据
        if (selectInputData.selectionDataId == -1) {
            selectInputData.selectionDataId = selectionModel.createSelectionData()
            arguments?.putParcelable("selectionData.key", selectInputData)
        } else {
            selectionModel.createSelectionData(selectInputData.selectionDataId)
        }
        selectionModel.registerOnSelectionListener(this)

        // An empty key is used when the caller supplied none.
        requestKey = arguments?.getString("request_key") ?: ""

        // Any fromWhere other than the two listed values falls back to the common strategy.
        saveStrategy = when (selectInputData.fromWhere) {
            "from_gif_synthesis" -> GifSynthesisSelectionSaveStrategyImpl()
            "from_create_alum" -> CreateAlbumSelectionSaveStrategyImpl()
            else -> CommonSelectionSaveStrategyImpl()
        }
        // For selectMode 0 the preview-button fragment is committed synchronously into the extra
        // inflated layout before the tab fragment is built; otherwise only the album-only fragment
        // is used. Every child gets this dialog's arguments bundle, including the selectionDataId
        // written above.
        val contentFragment =
            if (selectInputData.selectMode == 0) {
                (view as? ViewGroup)?.let { group ->
                    group.addView(
                        LayoutInflater.from(view.context)
                            .inflate(com.oplus.gallery.basebiz.R.layout.view_panel_content_layout2, group, false)
                    )
                    // 插入预览按钮区域
                    createFragmentByPostCard(PostCard("router://base/selection_preview_btn_fragment"))?.let { fragment ->
                        fragment.arguments = this@SelectionPanelDialog.arguments
                        childFragmentManager.beginTransaction()
                            .replace(com.oplus.gallery.basebiz.R.id.panel_content_layout2, fragment)
                            .commitNow()
                    }
                }
                createFragmentByPostCard(PostCard("router://base/selection_tab_fragment"))?.apply {
                    arguments = this@SelectionPanelDialog.arguments
                }
            } else {
                createFragmentByPostCard(PostCard("router://base/selection_album_only_fragment"))?.apply {
                    arguments = this@SelectionPanelDialog.arguments
                }
            }
        val selectionPanelFragment = PanelFragment.Builder()
            .setContentFragment(contentFragment)
            .setDragViewVisible(View.INVISIBLE)
            .create()
        setPanelFragment(selectionPanelFragment)

        // Called last, after the panel fragment has been set, so the base dialog sees the finished
        // panel.
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onSelectionChange(data: Path?, state: NotifyState) {
        // External imports never save automatically from a selection change.
        if (selectInputData.fromWhere == "from_external") {
            // 外部导入的不进行操作
            return
        }
        // In single-select mode the first selected item triggers saving right away; the dismiss
        // animation runs unless the model bundle sets is_need_dismiss_anim to false.
        if (!selectInputData.selectMulti && selectionModel.getSelectedItemCount() > 0) {
            // 单选
            saveSelection(selectInputData.modelBundle.getBoolean("is_need_dismiss_anim", true))
        }
    }

    override fun onSelectItemChange(position: Int, isSelected: Boolean) {}

    /**
     * The first callback does nothing; the second stores the strategy's bundle before dismissing,
     * so onDismiss can send it as the result.
     */
    fun saveSelection(executeAnim: Boolean) {
        saveStrategy.dealSave(
            requireActivity(),
            lifecycle,
            arguments,
            resources,
            selectInputData,
            selectionModel,
            {},
            { bundle: Bundle ->
                resultBundle = bundle
                dismiss(executeAnim)
            }
        )
    }

    /**
     * Swaps the current panel content for the given fragment, keeping the hidden drag view and
     * adding a key listener bound to this dialog.
     */
    fun replacePanel(fragment: BaseFragment) {
        val panelFragment = PanelFragment.Builder()
            .setContentFragment(fragment)
            .setDragViewVisible(View.INVISIBLE)
            .create().apply {
                setDialogOnKeyListener(DialogKeyListener(this@SelectionPanelDialog, 1))
            }
        replacePanelFragment(panelFragment)
    }
}
