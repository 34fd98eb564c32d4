/*
 * Runs the AI filter toolbar of the picture editor. It builds a horizontal list backed by
 * AiFilterMenuAdapter, fills it from AiFilterEntry items, and passes taps to the chosen and remove
 * listeners held in public fields. The add button opens a selection panel dialog through the
 * router, unless the user-added filters have reached their cap; then a snackbar offers to enter
 * manage state instead. The adapter owns manage state, and its change callback toggles a full-size
 * touch-blocking overlay and the done and cancel buttons. onViewCreated must run before any method
 * that touches listView or menuAdapter, because both are lateinit.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.garberex.appcompat.snackbar.COUISnackBar
import com.oplus.aiunit.vision.AiFilterDeleteClickListener
import com.oplus.aiunit.vision.SelectionResultListener
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.pictureeditorpage.PictureContext
import com.oplus.gallery.pictureeditorpage.app.aifilter.processor.AiFilterEntry
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterListView
import com.oplus.gallery.pictureeditorpage.app.aifilter.ui.AiFilterMenuAdapter
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog

class EditorAiFilterUIController(
    context: PictureContext,
    group: ViewGroup?,
    state: EditorBaseState?
) : EditorBaseUIController(context, group, state) {

    /**
     * Assigned only in onViewCreated. Reading either one earlier throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var listView: AiFilterListView
    internal lateinit var menuAdapter: AiFilterMenuAdapter
    // Full-size overlay that swallows touches while the filter list is in manage state
    private var touchInterceptView: View? = null
    /**
     * Returns true, so it consumes every touch that reaches the overlay. It is attached only while
     * manage state is on.
     */
    private val blockTouchListener = View.OnTouchListener { _, _ -> true }

    var aiFilterChosenListener: IAiFilterChosenListener? = null
    var aiFilterRemoveListener: IAiFilterRemoveListener? = null

    private var snackBar: COUISnackBar? = null
    /**
     * Stops a second limit snackbar from stacking on the first. It becomes true after show() and
     * is reset only in onDismissed.
     */
    private var limitSnackBarShown = false

    /**
     * Kept so a second remove request is ignored while a dialog is showing, and so leaving manage
     * state can dismiss the open dialog.
     */
    private var removeDialog: ConfirmDialog? = null

    override fun getTitle(): Int {
        return R.string.picture3d_editor_text_ai_filter
    }

    override fun onViewCreated() {
        listView = mToolBarContainer.findViewById(R.id.filter_horizontal_list)
        // Also stores the list in the base controller's mListView field.
        mListView = listView

        val animator = listView.itemAnimator
        // With change animations off, rebinding an item, for example after a selection change,
        // redraws it in place instead of cross-fading.
        if (animator is SimpleItemAnimator) {
            animator.supportsChangeAnimations = false
        }

        // Fixed manage entry with id -1 and the add icon. It is given to the adapter separately
        // from the filter data list.
        val manageItem = EditorMenuItemViewData(
            -1,
            true,
            true,
            false,
            R.drawable.picture3d_editor_ic_ai_filter_menu_add
        )
        menuAdapter = AiFilterMenuAdapter(
            mContext,
            manageItem,
            ArrayList()
        ).apply {
            init {
                setItemClickListener(OnItemClickListener())
                setCanUnselectCurrentPosition(false)
                itemAddClickListener = OnItemAddClickListener()
                itemRemoveClickListener = OnItemRemoveClickListener()
                manageStateChangeListener = OnManageStateChangeListener()
            }
        }
        listView.setAdapter(menuAdapter)

        // A plain View with no listener is not clickable, so touches pass through it until manage
        // state attaches blockTouchListener.
        touchInterceptView = View(mContext).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        addExtraViewToRootView(touchInterceptView, false, false)
    }

    override fun destroyView() {
        super.destroyView()
        // Removes the overlay and clears the adapter's add, remove and manage callbacks so they no
        // longer reach this controller after teardown.
        removeViewFromContainer(touchInterceptView)
        mToolBarContainer.setOnTouchListener(null)
        menuAdapter.release {
            itemAddClickListener = null
            itemRemoveClickListener = null
            manageStateChangeListener = null
        }
        // The snackbar is dismissed only while the flag says it is still on screen.
        if (limitSnackBarShown) {
            snackBar?.dismiss()
        }
    }

    override fun getToolbarLayoutId(config: AppUiResponder.AppUiConfig): Int {
        return if (EditorUIConfig.isEditorLandscape(config)) {
            com.oplus.gallery.pictureeditorpage.R.layout.picture3d_editor_ai_filter_toolbar_landscape
        } else {
            com.oplus.gallery.pictureeditorpage.R.layout.picture3d_editor_ai_filter_toolbar
        }
    }

    override fun onUiConfigChanged(
        baseActivity: BaseActivity,
        oldOrientation: Int,
        uiConfig: EditorAppUiConfig
    ) {
        super.onUiConfigChanged(baseActivity, oldOrientation, uiConfig)
        // The landscape and portrait layouts differ, so the list is scrolled back to the selected
        // filter after a config change.
        listView.scrollToPosition(menuAdapter.getSelectedPosition())
    }

    /**
     * Appends the entry, then selects and scrolls to whatever index getLastFilterIndex reports.
     * The icon and extra fields are 0 and -1, and the thumbnail comes from entry.bitmap.
     */
    fun addFilter(entry: AiFilterEntry) {
        menuAdapter.addItem(
            EditorMenuItemViewData(
                entry.id,
                true,
                true,
                false,
                0,
                entry.name,
                0,
                -1,
                entry.bitmap
            )
        )
        menuAdapter.select(menuAdapter.getLastFilterIndex())
        listView.smoothScrollToPosition(menuAdapter.getLastFilterIndex())
    }

    /**
     * Replaces the whole list, then selects originFilterIndex. select is called even when
     * entryList is empty.
     */
    fun initFilters(entryList: List<AiFilterEntry>) {
        val filterItemList = ArrayList<EditorMenuItemViewData>().apply {
            for (entry in entryList) {
                this.add(
                    EditorMenuItemViewData(
                        entry.id,
                        true,
                        true,
                        false,
                        0,
                        entry.name,
                        0,
                        -1,
                        entry.bitmap
                    )
                )
            }
        }
        menuAdapter.setData(filterItemList)
        menuAdapter.select(menuAdapter.originFilterIndex)
    }

    fun isOriginFilterSelected(): Boolean {
        return menuAdapter.isOriginFilterSelected()
    }

    fun isManageState(): Boolean {
        return menuAdapter.isManageState()
    }

    fun setManageState(manageState: Boolean) {
        menuAdapter.setManageState(manageState)
    }

    /**
     * Duration is 2000 ms. The bottom offset is the navigation bar height plus the standard
     * snackbar margin; for example, 48 px + 16 px gives 64 px. With no activity the bar height
     * counts as 0.
     */
    private fun showLimitMaxSnackBar() {
        if (limitSnackBarShown) {
            return
        }
        snackBar = COUISnackBar.make(
            mTitleBarView,
            mContext.getString(R.string.picture3d_ai_filter_snack_bar_text),
            2000,
            (mPictureContext?.getActivity()?.naviBarHeight() ?: 0) + mContext.resources.getDimensionPixelSize(
                    com.support.control.R.dimen.coui_snack_bar_margin_bottom
                )
        )
        snackBar?.apply {
            // The action button switches the list into manage state, where the user can delete
            // filters to make room.
            setOnAction(R.string.picture3d_ai_filter_snack_bar_button) {
                this@EditorAiFilterUIController.setManageState(true)
            }
            show()
            limitSnackBarShown = true
            setOnStatusChangeListener(object : COUISnackBar.OnStatusChangeListener {
                override fun onShown(snackBar: COUISnackBar?) {
                }

                override fun onDismissed(snackBar: COUISnackBar?) {
                    limitSnackBarShown = false
                }
            })
        }
    }

    private fun showRemoveDialog(
        index: Int,
        id: Int,
        title: CharSequence?,
        isCurrentSelected: Boolean,
        view: View?
    ) {
        // An early return while a dialog is visible keeps repeated remove taps from opening
        // several dialogs.
        if (removeDialog != null && removeDialog!!.isShowing) {
            return
        }
        // Cancel and the cancel callback do nothing. The delete button hands the id, index,
        // selection flag and title to AiFilterDeleteClickListener, with an empty string when title
        // is null. The title is also put into the dialog heading.
        removeDialog = ConfirmDialog.Builder(
            mContext
        ).setNegativeButton(
            com.oplus.gallery.basebiz.R.string.common_cancel
        ) { _, _ ->
        }.setNeutralButton(
            R.string.picture3d_delete,
            AiFilterDeleteClickListener(this, id, index, isCurrentSelected, title ?: "")
        ).setOnCancelListener {
        }.setTitle(
            mContext.getString(com.oplus.gallery.basebiz.R.string.base_delete_selected_album_title, title)
        ).build().show()
    }

    private fun startSelectActivity() {
        // The cast throws ClassCastException if mContext is not a FragmentActivity.
        val fragmentActivity: FragmentActivity = mContext as FragmentActivity
        val fragmentManager: FragmentManager = fragmentActivity.getSupportFragmentManager()
        val inputData: SelectInputData = SelectInputData(
            selectMulti = false,
            selectType = 0,
            modelBundle = bundleOf("mode" to 1),
            fromWhere = "from_picture_editor"
        )
        val bundle: Bundle = inputData.createBundle()
        // This literal matches KEY_EDITOR_AI_FILTER. The same key is used when the result listener
        // is registered below.
        bundle.putString("request_key", "editorAiFilter.requestKey")
        val postCard: PostCard = PostCard("router://main/selection_panel_dialog")
        val panelDialog = Starter.DialogFragmentStarter<PanelDialog>(fragmentManager, bundle, postCard).start()
        // The result listener is attached only when the starter returned a dialog; otherwise no
        // selection result is delivered.
        if (panelDialog != null) {
            panelDialog.setFragmentResultListenerSafety("editorAiFilter.requestKey", SelectionResultListener(this, 5))
        }
    }

    inner class OnItemClickListener : BaseRecyclerAdapter.OnItemClickListener<EditorMenuItemViewData> {
        override fun onItemClick(v: View?, position: Int, data: EditorMenuItemViewData) {
            // Passes the item's viewId and list position. Selection callbacks are left empty.
            aiFilterChosenListener?.onFilterChosen(data.viewId, position)
        }

        override fun onItemSelected(v: View?, position: Int, data: EditorMenuItemViewData?) {
        }

        override fun onItemUnselected(v: View?, position: Int, data: EditorMenuItemViewData?) {
        }
    }

    inner class OnItemAddClickListener : AiFilterMenuAdapter.OnItemAddClickListener {
        /**
         * Example: 60 items with 12 built-in styles gives 48, under the cap, so selection opens.
         * At 62 items the count is 50, so the snackbar shows.
         */
        override fun onAddClick() {
            // Filters added by the user, built-in styles excluded, are capped at 50
            if (menuAdapter.getFilterItemCount() - menuAdapter.innerStyleCount < 50) {
                startSelectActivity()
            } else {
                showLimitMaxSnackBar()
            }
        }
    }

    inner class OnItemRemoveClickListener : AiFilterMenuAdapter.OnItemRemoveClickListener {
        override fun onRemoveClick(
            position: Int,
            id: Int,
            title: CharSequence?,
            current: Boolean,
            anchor: View?
        ) {
            // Parameters are passed through in the same order to showRemoveDialog.
            showRemoveDialog(position, id, title, current, anchor)
        }
    }

    inner class OnManageStateChangeListener : AiFilterMenuAdapter.OnManageStateChangeListener {
        override fun onManageStateChanged(state: Boolean) {
            // Entering manage state blocks touches. Leaving it closes any open delete dialog and
            // restores touch passthrough.
            if (state) {
                touchInterceptView?.setOnTouchListener(blockTouchListener)
            } else {
                if (removeDialog != null && removeDialog!!.isShowing) {
                    removeDialog!!.dismiss()
                }
                touchInterceptView?.setOnTouchListener(null)
            }
            // The done and cancel buttons are shown and clickable only outside manage state, so
            // the edit cannot be committed or abandoned mid-manage.
            updateDoneIconButton(!state)
            updateDoneIconButtonClickable(!state)
            updateCancelIconButton(!state)
            updateCancelIconButtonClickable(!state)
        }
    }

    companion object {
        /**
         * Request key shared by the selection panel bundle and its result listener.
         */
        const val KEY_EDITOR_AI_FILTER = "editorAiFilter.requestKey"
    }

    init {
        // Runs after the property initializers. It stores the filter list's id in the base class's
        // mReconfigureViewIds.
        mReconfigureViewIds = listOf(R.id.filter_horizontal_list)
    }
}
