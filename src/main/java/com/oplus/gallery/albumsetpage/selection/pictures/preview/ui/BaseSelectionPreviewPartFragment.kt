/*
 * Shows one preview list of selected pictures inside a parent SelectionPreviewFragment and keeps
 * its checkboxes in step with the parent's selection. onCreate reads two ids from the arguments.
 * doViewCreated then links this fragment's view model to the parent's selection model, enters
 * selection mode, installs the data model and lets subclasses build the list and style the view
 * model. Data changes arrive through activeInfoLiveData and reach the adapter either as a full
 * refresh or as diff events through diffUpdateListener. Item clicks toggle selection in the view
 * model, and onSelectItemChange redraws the checkbox of the affected row.
 */
package com.oplus.gallery.albumsetpage.selection.pictures.preview.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import com.oplus.gallery.albumsetpage.R
import com.oplus.gallery.albumsetpage.selection.pictures.preview.model.SelectionPreviewModel
import com.oplus.gallery.albumsetpage.selection.pictures.preview.view.SelectionPreviewRecyclerView
import com.oplus.gallery.albumsetpage.selection.pictures.preview.viewmodel.SelectionPreviewViewModel
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.ui.view.ItemViewData
import com.oplus.gallery.business_lib.viewmodel.base.ListViewModel
import com.oplus.gallery.business_lib.viewmodel.base.SectionDiffer
import com.oplus.gallery.business_lib.viewmodel.base.isNullOrEmpty
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.baselist.view.BaseListAdapter
import com.oplus.gallery.standard_lib.baselist.view.BaseListViewHolder

@SuppressLint("SyntheticAccessor")
abstract class BaseSelectionPreviewPartFragment : TemplateFragment(),
    OnSelectionListener<Path>, SelectionPreviewFragment.IScrollToCallback,
    BaseListAdapter.ItemClickListener<ItemViewData> {
    abstract val logTag: String

    companion object {}

    /**
     * Scoped to this fragment, so each preview part gets its own view model instance.
     */
    val viewModel: SelectionPreviewViewModel by viewModels()

    abstract fun initRecyclerView(rvList: SelectionPreviewRecyclerView)

    var onScrollChange: SelectionPreviewFragment.OnScrollChange? = null

    var rvList: SelectionPreviewRecyclerView? = null
    var listAdapter: BaseListAdapter<ItemViewData>? = null

    /**
     * getInt returns 0 for a missing key, so -1 remains only when the fragment has no arguments
     * bundle at all.
     */
    var selectionId: Int = -1
    var outerSelectionId: Int = -1

    // Re-posts itself while the list is still animating, then refreshes the whole list
    val notifyDataRunnable: Runnable = Runnable {
        rvList?.apply {
            if (isAnimating) {
                // Posting again defers the refresh to a later frame until running item animations
                // finish, and repeats for as long as isAnimating stays true.
                post(notifyDataRunnable)
            } else {
                adapter?.notifyDataSetChanged()
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun doViewCreated(view: View, savedInstanceState: Bundle?) {
        super.doViewCreated(view, savedInstanceState)
        viewModel.registerOnSelectionListener(this)
        // The parent must be a SelectionPreviewFragment; any other parent makes this cast throw.
        val outerSelectionModel = (parentFragment as SelectionPreviewFragment).viewModel.selectionModel
        viewModel.getSelectionModel().setRealSelectionModel(outerSelectionModel)
        viewModel.enterSelectionMode(selectionId)

        viewModel.setDataModel(SelectionPreviewModel(outerSelectionId))
        lifecycle.addObserver(viewModel)
        viewModel.setVisibleRange(-1, -1)
        onSetUpViewModelStyle(viewModel)

        rvList = view.findViewById(R.id.rv_list)
        // listAdapter stays null unless a subclass assigns it, and every adapter call below is
        // skipped while it is null.
        rvList?.let { initRecyclerView(it) }

        viewModel.activeInfoLiveData.observe(viewLifecycleOwner) {
            val oldTotalCount = listAdapter?.totalCount
            val newTotalCount = viewModel.totalSize
            var needNotifyDataSetChanged = false
            // Full refresh only when the count changed or is zero and no diff came along, for
            // example old 10, new 12 with an empty differ; with the same nonzero count, the
            // differ's events are used instead.
            if (newTotalCount == 0 || oldTotalCount == null || oldTotalCount != newTotalCount) {
                GLog.d(
                    logTag,
                    "afterViewCreated. totalCount Changed." +
                            "new=$newTotalCount,old=$oldTotalCount,${it.differ}"
                )
                listAdapter?.totalCount = newTotalCount
                needNotifyDataSetChanged = it.differ.isNullOrEmpty()
            }

            @Suppress("UNCHECKED_CAST")
            listAdapter?.setDataSet(it.activeViewDataArray.asList() as List<ItemViewData>, it.differ.isNullOrEmpty())
            if (needNotifyDataSetChanged) {
                listAdapter?.notifyDataSetChanged()
            } else {
                it.differ?.dispatchUpdateEventsTo(diffUpdateListener)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectionId = arguments?.getInt("selectionId.key") ?: -1
        outerSelectionId = arguments?.getInt("outSelectionId.key") ?: -1
    }

    override fun onDestroy() {
        viewModel.exitSelectionMode()
        super.onDestroy()
    }

    override fun onSelectionChange(selectionKey: Path?, state: NotifyState) {
    }

    override fun onSelectItemChange(position: Int, selected: Boolean) {
        val rv = rvList ?: return
        val adapter = listAdapter ?: return

        // Selection positions exclude headers, so with headerCount 1, position 3 maps to adapter
        // position 4.
        val itemPosition = position + adapter.headerCount
        val viewHolder = rv.findViewHolderForAdapterPosition(itemPosition)
        val viewData = (viewHolder as? BaseListViewHolder<*>)?.viewDataBinding
        viewData?.let {
            // The checkbox change is not animated while the adapter is auto-scrolling.
            it.setChecked(selected, !adapter.isAutoScrolling)
        }

        // When the row has no bound holder or binding, the item is rebound through
        // notifyItemChanged so it picks up the new state on its next bind.
        if (viewHolder == null || (viewData == null && !rv.isComputingLayout)) {
            GLog.e(
                logTag,
                "onSelectionChange. position=$position, selected=$selected, " +
                        "viewHolder=$viewHolder, viewData=$viewData"
            )
            adapter.notifyItemChanged(itemPosition)
        }
    }

    override fun scrollOffset(position: Int, positionOffset: Float) {
    }

    override fun onItemClick(position: Int, type: Int, viewData: ItemViewData?) {
        GLog.d(logTag, "onItemClick: viewData: $viewData, position:$position")
        if (viewData == null) {
            return
        }

        // The current selected flag is read from the item's abilities bundle, and the click flips
        // it.
        val isSelected = viewData.supportedAbilities.getBoolean("isSelected")
        if (isSelected) {
            viewModel.unselectItem(position)
        } else {
            viewModel.selectItem(position)
        }
    }

    abstract fun onSetUpViewModelStyle(viewModel: ListViewModel<MediaItem, ItemViewData>)

    override fun getLayoutId(): Int = R.layout.album_fragment_selection_preview_top

    /**
     * Relays the SectionDiffer's update events to the RecyclerView's adapter with their positions
     * unchanged, as fine-grained change notices.
     */
    private val diffUpdateListener = object : SectionDiffer.UpdateEventsCallback {
        override fun onChanged(position: Int, count: Int) {
            rvList?.adapter?.notifyItemRangeChanged(position, count, null)
        }

        override fun onInserted(position: Int, count: Int) {
            rvList?.adapter?.notifyItemRangeInserted(position, count)
        }

        override fun onMoved(fromIndex: Int, toIndex: Int) {
            rvList?.adapter?.notifyItemMoved(fromIndex, toIndex)
        }

        override fun onRemoved(position: Int, count: Int) {
            rvList?.adapter?.notifyItemRangeRemoved(position, count)
        }
    }
}
