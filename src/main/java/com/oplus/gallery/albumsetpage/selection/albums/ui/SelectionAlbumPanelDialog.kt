/*
 * Shows a bottom panel dialog that hosts an album selection fragment and returns the chosen album,
 * or a newly created album, to the caller as a fragment result under the request key from its
 * arguments. onCreate reads the input data, registers the dialog on the activity's fragment stack,
 * binds a selection model, and embeds the album set fragment in a panel. Any selection saves the
 * first selected path at once. The dismiss override only closes the dialog once a result is set
 * and dismissIfNeed has been called, or when the launch is invalid. Closing without a result
 * reports RESULT_CANCELED.
 */
package com.oplus.gallery.albumsetpage.selection.albums.ui

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.oplus.gallery.basebiz.helper.createFragmentByPostCard
import com.oplus.gallery.basebiz.helper.setFragmentStateParent
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.basebiz.uikit.fragment.base.FragmentState
import com.oplus.gallery.basebiz.uikit.fragment.base.IFragmentStack
import com.oplus.gallery.basebiz.uikit.fragment.base.StackEntry
import com.oplus.gallery.business_lib.R
import com.oplus.gallery.business_lib.fileoperation.MoveFileHelper
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.selection.NotifyState
import com.oplus.gallery.business_lib.model.selection.OnSelectionListener
import com.oplus.gallery.business_lib.model.selection.PathQuickSelectionModel
import com.oplus.gallery.business_lib.selectionpage.ISelectionAlbumPage
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.ui.panel.PanelFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@RouterNormal(path = "router://main/selection_album_panel_dialog")
class SelectionAlbumPanelDialog : PanelDialog(), OnSelectionListener<Path>, ISelectionAlbumPage {

    companion object {
        private const val TAG = "SelectionPanelDialog"
    }

    /**
     * Built in onCreate from the activity's state map, and detached again in onDestroy.
     */
    private var fragmentState: FragmentState? = null

    /**
     * Set by saveSelectionAndDismiss and dealCreateAlbum. It stops onDismiss from also sending a
     * cancel result, and it is one of the two conditions the dismiss override needs.
     */
    private var isResultSet: Boolean = false

    /**
     * Only dismissIfNeed sets this, so a result alone never closes the dialog through dismiss.
     */
    private var shouldDismiss: Boolean = false

    /**
     * Set for a restored instance or missing arguments, so the dismiss gate lets these launches
     * close at once.
     */
    private var isInvalidLaunch: Boolean = false

    /**
     * Assigned only in onCreate. Reading it before then, or after a launch with missing arguments,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var albumInputData: SelectAlbumInputData

    // ISelectionAlbumPage is a Java interface: its accessors are overridden as functions.
    override fun getSelectAlbumInputData(): SelectAlbumInputData = albumInputData

    override fun setSelectAlbumInputData(selectAlbumInputData: SelectAlbumInputData) {
        albumInputData = selectAlbumInputData
    }

    /**
     * Stays empty when the arguments carry no "request_key", and results are then sent under the
     * empty key.
     */
    private var requestKey: String = ""

    private val selectionModel: PathQuickSelectionModel = PathQuickSelectionModel()

    init {
        setIsShowInMaxHeight(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        GLog.d(TAG, "onCreate: $savedInstanceState")
        // A restored dialog is closed rather than rebuilt, and isInvalidLaunch is set first so the
        // dismiss override does not block it.
        if (savedInstanceState != null) {
            isInvalidLaunch = true
            dismiss()
            return
        }

        arguments?.getParcelable<SelectAlbumInputData>("selectionAlbumData.key")?.let {
            selectAlbumInputData = it
        } ?: run {
            GLog.w(TAG, "onCreate: arguments is null!")
            isInvalidLaunch = true
            dismiss()
            return
        }

        // The hosting activity must implement IFragmentStack, or this cast throws
        // ClassCastException.
        val fragmentStack = activity as IFragmentStack
        // fragment state builder
        fragmentState = FragmentState(
            parentFragmentManager, fragmentStack.stateMap,
        )
        parentFragmentManager.setFragmentStateParent(
            this, true, tag!!, fragmentStack.peek(), null, fragmentState!!,
        )

        // fragment stack builder
        fragmentStack.push(StackEntry(tag!!))

        // -1 means no selection data exists yet. The new id is written back into the arguments,
        // which the content fragment below also receives, so both use the same selection data.
        if (selectAlbumInputData.selectionDataId == -1) {
            val selectId = selectionModel.createSelectionData()
            selectAlbumInputData.selectionDataId = selectId
            arguments?.putParcelable("selectionAlbumData.key", selectAlbumInputData)
        } else {
            selectionModel.createSelectionData(selectAlbumInputData.selectionDataId)
        }
        // Registered here and unregistered in onDestroy, so selection changes reach
        // onSelectionChange for the dialog's lifetime.
        selectionModel.registerOnSelectionListener(this@SelectionAlbumPanelDialog)
        requestKey = arguments?.getString("request_key") ?: ""
        val fragment = createFragmentByPostCard(PostCard("router://base/selection_album_set_fragment"))
            ?.apply {
                // The content fragment gets the dialog's arguments, including the selection data
                // id set above.
                arguments = this@SelectionAlbumPanelDialog.arguments
            }
        val panelFragment = PanelFragment.Builder()
            .setContentFragment(fragment)
            .setDragViewVisible(View.INVISIBLE)
            .create()
        setPanelFragment(panelFragment)
        setFirstShowCollapsed(false)
        setSkipCollapsed(true)
        this.setFinalNavColorAfterDismiss(PanelFragment.getPanelFinalNavColor(activity, false))
        this.setHasOptionsMenu(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The fragment state parent is removed unless the activity is already being destroyed.
        if (activity == null || !requireActivity().isDestroyed) {
            fragmentState?.removeParent()
        }
        selectionModel.unregisterOnSelectionListener(this)
        // Selection data is destroyed after the listener is removed, so the teardown does not
        // trigger onSelectionChange.
        selectionModel.destroySelectionData()
    }

    override fun onDismiss(dialog: DialogInterface) {
        val fragmentStack = activity as IFragmentStack
        // Pops the stack entry pushed under the same tag in onCreate.
        fragmentStack.pop(tag!!, 0, true, false)
        if (!isResultSet) {
            setFragmentResult(requestKey, bundleOf("result_code" to Activity.RESULT_CANCELED))
        }
        super.onDismiss(dialog)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Menu clicks are ignored while the dialog is not resumed.
        if (!isResumed) {
            return false
        }
        when (item.itemId) {
            R.id.cancel -> {
                // Calling super.dismiss bypasses the result and dismiss gate, and onDismiss then
                // reports a cancel.
                super.dismiss()
            }

            com.oplus.gallery.basebiz.R.id.save -> {
                saveSelectionAndDismiss()
            }

            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    fun saveSelectionAndDismiss() {
        // If nothing is selected, a cancel result is sent. Otherwise only the first selected path
        // is returned as a string, with result_type 0. Because shouldDismiss is usually still
        // false, the trailing dismiss closes nothing until dismissIfNeed is called.
        val resultBundle = if (selectionModel.getSelectedItems().isEmpty()) {
            GLog.e(TAG, "onOptionsItemSelected: select none, but click save !")
            bundleOf(
                "result_code" to Activity.RESULT_CANCELED,
            )
        } else {
            val pathString = selectionModel.getSelectedItems().first().toString()
            bundleOf(
                "result_code" to Activity.RESULT_OK,
                "result_type" to 0,
                "result_data" to pathString,
            )
        }
        isResultSet = true
        setFragmentResult(requestKey, resultBundle)
        dismiss()
    }

    /**
     * Returns result_type 2 with both album names but does not dismiss, so the caller must follow
     * up with dismissIfNeed. The allow list update runs on the CPU dispatcher and is not awaited.
     */
    fun dealCreateAlbum(realAlbumName: String, customAlbumName: String) {
        AppScope.launch(Dispatchers.CPU) {
            AlbumAllowListConfig.getInstance().addUserSetToShow(MoveFileHelper.getBucketIdList(realAlbumName).toSet())
        }
        val resultBundle = bundleOf(
            "result_code" to Activity.RESULT_OK,
            "result_type" to 2,
            "result_real_album_name" to realAlbumName,
            "result_custom_album_name" to customAlbumName,
        )
        isResultSet = true
        setFragmentResult(requestKey, resultBundle)
    }

    override fun dismiss() {
        // Dismiss only after a result is set and dismissal is requested, or when the launch is invalid
        if ((!isResultSet || !shouldDismiss) && !isInvalidLaunch) {
            GLog.d(TAG, "dismiss: isAlreadySetFragmentResult=$isResultSet,shouldDismiss=$shouldDismiss")
            return
        }
        super.dismiss()
    }

    fun dismissIfNeed() {
        shouldDismiss = true
        dismiss()
    }

    fun replacePanel(fragment: BaseFragment) {
        val panelFragment = PanelFragment.Builder()
            .setContentFragment(fragment)
            .setDragViewVisible(View.INVISIBLE)
            .create()
        // Consumes the back key so the replaced panel cannot be closed with back. Other keys
        // return false and are handled normally.
        panelFragment.setDialogOnKeyListener { _, keyCode, _ -> disallowBackAction(keyCode) }
        replacePanelFragment(panelFragment)
    }

    private fun disallowBackAction(keyCode: Int): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false
        }
        return true
    }

    /**
     * Any selection change that leaves at least one item selected saves immediately. A change that
     * leaves zero items selected does nothing.
     */
    override fun onSelectionChange(item: Path?, state: NotifyState) {
        val count = selectionModel.getSelectedItemCount()
        val showSave = count > 0
        if (showSave) {
            saveSelectionAndDismiss()
        }
    }

    override fun onSelectItemChange(position: Int, selected: Boolean) {}
}
