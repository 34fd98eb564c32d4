/*
 * Lets the user pick a new cover photo for a person album through a selection panel dialog, then
 * applies the choice. invoke() builds selection input with the tapped item preselected and opens
 * the panel through the router. It then registers a fragment result listener under the same
 * request key that it placed in the bundle. handleSelectionResult() reads the returned bundle. It
 * accepts only a success code that comes with a path string, and stores that path's numeric suffix
 * as the person's cover on the IO dispatcher.
 */
package com.oplus.aiunit.vision

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.selection.PathSelectionManager
import com.oplus.gallery.business_lib.selectionpage.SelectInputData
import com.oplus.gallery.explorepage.person.PersonDetailAlbumFragment
import com.oplus.gallery.explorepage.person.PersonDetailHeaderView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import kotlin.jvm.internal.Lambda
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PersonCoverPicker(
    private val fragment: PersonDetailAlbumFragment,
    private val view: PersonDetailHeaderView
) : Lambda<Unit>(1), Function1<AlbumViewData, Unit> {

    companion object {
        @JvmStatic
        fun handleSelectionResult(
            fragment: PersonDetailAlbumFragment,
            activity: FragmentActivity,
            requestKey: String,
            bundle: Bundle
        ) {
            // -1 is Activity.RESULT_OK, so a cancel or any other code leaves the cover unchanged.
            if (bundle.getInt("result_code") != -1) {
                return
            }
            val pathStr = bundle.getString("result_data")
            if (pathStr == null) {
                return
            }
            // The pending flag is set inside the IO coroutine before the cover is written. The
            // path suffix must parse as a Long, or toLong() throws inside the coroutine.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                fragment.mFaceCoverPending = true
                ApiDmManager.getScanDM().setPersonCover(
                    activity,
                    fragment.personId,
                    Path.fromString(pathStr).getSuffix().toLong()
                )
            }
        }
    }

    override fun invoke(newAlbumViewData: AlbumViewData) {
        // The tapped album item becomes the preselected entry of a fresh selection set, and that
        // set's id is passed to the panel below.
        val selectionData = PathSelectionManager.INSTANCE.createSelectionData()
        val path = Path.fromString(newAlbumViewData.id)
        selectionData.selectItem(path)
        val viewData = fragment.getViewData()
        if (viewData == null) {
            GLog.w(fragment.logTag, "initHeader: viewData is null.")
            return
        }
        val activity = fragment.getActivity()
        if (activity == null) {
            return
        }
        val fragmentManager = activity.getSupportFragmentManager()
        val title = view.getResources().getString(R.string.main_for_profile_title)
        val selectionDataId = selectionData.selectionDataId
        val selectionType = viewData.modelType
        // This path and the default selected bundle are built the same way, as the face-any person
        // album child of the current view data's id suffix, so the extra data and the default data
        // carry the same path string.
        val pathStr = SourceConstants.Person.PATH_ALBUM_PERSON_FACE_ANY.getChild(Path.fromString(viewData.id).getSuffix()).toString()
        val extraBundle = bundleOf("path_str" to pathStr)
        val defaultSelectionType = viewData.modelType
        val defaultSelectedDataBundle = bundleOf(
            "path_str" to SourceConstants.Person.PATH_ALBUM_PERSON_FACE_ANY.getChild(
                Path.fromString(viewData.id).getSuffix()
            ).toString()
        )
        val selectInputData = SelectInputData(
            1,
            false,
            true,
            0,
            0,
            0,
            0,
            0,
            0L,
            0L,
            0L,
            title,
            selectionDataId,
            8,
            selectionType,
            extraBundle,
            defaultSelectionType,
            defaultSelectedDataBundle,
            "from_gallery",
            null,
            false
        )
        val bundle = selectInputData.createBundle()
        // This key must match the one given to setFragmentResultListenerSafety below, or the
        // dialog's result would not reach the listener.
        bundle.putString("request_key", "personDetailSelectCover.requestKey")
        val routePostcard = PostCard("router://main/selection_panel_dialog")
        val starter = Starter.DialogFragmentStarter<PanelDialog>(
            fragmentManager,
            bundle,
            routePostcard
        )
        val panelDialog = starter.start() as PanelDialog?
        if (panelDialog != null) {
            panelDialog.setFragmentResultListenerSafety(
                "personDetailSelectCover.requestKey",
                FragmentResultRouter(
                    fragment,
                    activity,
                    2
                )
            )
        }
        // This runs even when start() returned null, so the fragment's dialog reference is cleared
        // in that case.
        fragment.mDialogFragment = panelDialog
    }
}
