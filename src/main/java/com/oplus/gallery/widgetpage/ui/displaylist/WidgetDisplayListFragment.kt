/*
 * Shows one widget's display list as a grid album and lets the user remove items or add new ones.
 * doViewCreated copies widgetCode and widgetMode from the arguments the activity built. The add
 * action checks the 50-item cap, collects every current path and opens the picker with
 * onSelectionFinished as its callback. That callback runs a file-processing task on the picked
 * paths, and its SelectionFinishListener reads widgetCode, widgetMode and the view model back from
 * this fragment to store the result.
 */
package com.oplus.gallery.widgetpage.ui.displaylist

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.oplus.gallery.business_lib.fileprocessor.BaseFileProcessTask
import com.oplus.gallery.business_lib.fileprocessor.FileProcessScene
import com.oplus.gallery.business_lib.fileprocessor.builder.FileProcessTaskBuilder
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.baselist.bean.LayoutDetail
import com.oplus.gallery.standard_lib.ui.util.ToastUtil
import com.oplus.gallery.widgetpage.R
import com.oplus.gallery.basebiz.R as BasebizR
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RouterNormal(path = "router://widget/display_list_fragment")
class WidgetDisplayListFragment : BaseAlbumFragment() {

    /**
     * Passed to the picker, the remove action and SelectionFinishListener to say which widget's
     * list they change.
     */
    var widgetCode: String = ""

    /**
     * Read by SelectionFinishListener, which applies it to the view model only when it is
     * non-zero.
     */
    var widgetMode: Int = 0

    private var displayListViewModel: WidgetDisplayListViewModel? = null

    private val supportPersonalFilter = true

    override fun isSupportedPersonalFilter(): Boolean = supportPersonalFilter

    /**
     * An empty list keeps the page open, so the user can still add items to it.
     */
    override val needExitWhenEmpty get() = false

    override fun showSearchMenu() = false

    override fun showToolbarSubtitle() = true

    override fun getBottomBarMenuId(): Int {
        return R.menu.widget_selection
    }

    override fun initLayoutDetail(context: Context): LayoutDetail {
        return super.initLayoutDetail(context).apply {
            headerCount = 1
        }
    }

    override fun onCreateViewModel(): ListViewModel<MediaItem, ItemViewData> {
        return ViewModelProvider(this).get(WidgetDisplayListViewModel::class.java).also {
            it.isSupportedPersonalFilter = isSupportedPersonalFilter()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //打开定制化编辑相册时不自动滑动列表到底部
        needScrollToBottom = false
    }

    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        displayListViewModel = baseListViewModel as? WidgetDisplayListViewModel
        // The elvis return skips all remaining setup, including the mode and the span lookup, when
        // the widget code argument is missing.
        widgetCode = arguments?.getString("widget_code") ?: return
        widgetMode = arguments?.getInt("widget_mode") ?: 0

        recyclerView?.let {
            val layoutManager = it.layoutManager
            if (layoutManager is GridLayoutManager) {
                //每一项只占一列
                layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(position: Int): Int = 1
                }
            }
        }
    }

    override fun onBottomMenuBarItemClicked(menuItem: MenuItem) {
        // The selection is copied to a list before removal, and the completion callback switches
        // to the UI dispatcher before leaving selection mode.
        selectedItems?.toList()?.let {
            bottomMenuHelper.removeFromWidgetDisplayList(
                it, widgetCode, trackCallerEntry
            ) {
                lifecycleScope.launch(Dispatchers.UI) {
                    exitSelectionMode()
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            BasebizR.id.action_add_to_album -> {
                val size = baseListViewModel?.totalSize ?: 0
                // With 50 or more items already shown, the picker is not opened and a toast
                // reports the limit; for example, a totalSize of 50 blocks it and 49 allows it.
                if (size >= 50) {
                    ToastUtil.showShortToast(
                        String.format(
                            getString(R.string.widget_custom_tip_num_limit),
                            50
                        )
                    )
                } else {
                    lifecycleScope.launch(Dispatchers.UI) {
                        // collectSelectedItems suspends, hence the coroutine; it hands the whole
                        // current list, not the user's selection, to the picker.
                        pickPhotoOrVideoForWidgetDisplayList(
                            widgetCode,
                            collectSelectedItems(),
                            ::onSelectionFinished
                        )
                    }
                }
                true
            }

            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }

    override fun updateBottomBar(selectedCount: Int) {
        super.updateBottomBar(selectedCount)
        bottomMenuBar?.let {
            // The move-out action is enabled only while at least one item is selected.
            bottomMenuHelper.setItemEnable(
                R.id.action_moved_out,
                selectedCount > 0,
                it
            )
        }
    }

    /**
     * 获取当前展示列表中的全部条目路径
     */
    internal suspend fun collectSelectedItems(): List<Path> {
        val viewModel = displayListViewModel ?: return emptyList()
        // Asks the view model for paths starting at 0 with its item count; a missing view model or
        // a null result yields an empty list.
        return viewModel.getItemPaths(0, viewModel.getCount()) ?: emptyList()
    }

    internal fun onSelectionFinished(bundle: Bundle?) {
        bundle ?: return
        // A null bundle or any result code other than RESULT_OK counts as a cancelled pick and is
        // ignored.
        if (bundle.getInt("result_code") != Activity.RESULT_OK) {
            GLog.w(TAG, "onSelectionFinished: cancel select items.")
            return
        }
        val pathStrArray = bundle.getStringArray("result_data_list")
        if (pathStrArray.isNullOrEmpty()) {
            GLog.w(TAG, "onSelectionFinished: no selected items.")
            return
        }
        // The original strings are also kept for SelectionFinishListener, which derives ids from
        // them after the task succeeds.
        val paths = pathStrArray.map { Path.fromString(it) }
        activity?.let { activity ->
            FileProcessTaskBuilder(
                activity,
                paths,
                SelectionFinishListener(this, pathStrArray),
                FileProcessScene.DOWNLOAD_ORIGIN_SCENE_MULTI_SELECT
            ).addTaskType(1).build()?.let { task ->
                task.execute()
                // Registered with the lifecycle so the running task is cancelled when this
                // fragment is destroyed.
                BaseFileProcessTask.autoCancelWhenOnDestroy(task, lifecycle)
            }
        }
    }

    companion object {
        private const val TAG = "WidgetDisplayListFragment"
    }

}
