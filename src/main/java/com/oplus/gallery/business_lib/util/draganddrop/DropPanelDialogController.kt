/*
 * Opens an album-picker panel dialog for dropped URIs and turns its result into a target album for
 * the caller. startPanelDialog checks that the fragment and activity can host a dialog, builds an
 * input bundle (title, item count, a selectable-album model, up to three sample URIs and a request
 * key) and starts the dialog through the router. The dialog's fragment result, delivered under
 * REQUEST_KEY_VALUE, goes to handleSelectionResult. That method either resolves an existing album
 * path or works out a directory for a newly named album, then calls the callback. A dismissal also
 * reaches handleSelectionResult, but with a null bundle.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.set.MediaAlbum
import com.oplus.gallery.business_lib.selectionpage.SelectAlbumInputData
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.ui.panel.PanelDialog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Controller for managing the selection panel dialog during drag and drop operations.
 *
 * This controller handles showing the album selection panel and processing the result.
 *
 * @param fragment The parent fragment.
 */
class DropPanelDialogController(private val fragment: Fragment) {

    /**
     * Starts the panel dialog for album selection.
     *
     * @param dropDatas List of dropped URIs.
     * @param supportSelectSize Maximum number of items supported for selection.
     * @param onCompleted Callback providing listener for selection result.
     */
    fun startPanelDialog(
        dropDatas: List<Uri>,
        supportSelectSize: Int,
        onCompleted: (targetAlbumPath: Path?, targetAlbumDir: String?, targetAlbumName: String?) -> Unit,
    ) {
        // A detached fragment cannot host the dialog, so nothing is shown and onCompleted is never
        // called.
        if (fragment.isDetached) {
            return
        }
        val activity = fragment.activity
        // Stops here when the activity is gone or finishing, so no dialog is committed to a
        // fragment manager that is being torn down.
        if (null == activity || activity.isDestroyed || activity.isFinishing) {
            return
        }
        val fragmentManager: FragmentManager = activity.supportFragmentManager
        val mediaCount: Int = dropDatas.size
        // Model bundle for the album list: a display name and a mode value that is handed to the
        // selection model as is.
        val extra: Bundle = Bundle().apply {
            putString(
                "model_name",
                ContextGetter.context.getString(R.string.common_set_label_local_albums),
            )
            putInt(
                "mode",
                392,
            )
        }
        // moveCount carries the full number of dropped items, even though only a few samples are
        // passed below as URIs.
        val inputData: Bundle = SelectAlbumInputData(
            title = fragment.activity?.getString(R.string.base_move_to_album),
            fromPath = "",
            moveCount = mediaCount,
            modelType = "/Local/AllSelectableSet",
            modelBundle = extra,
        ).createBundle()
        // only the first few uris are passed as samples
        val sampleList = ArrayList<Uri>()
        // The loop walks the whole list but keeps only indices 0 to 2. For example, five URIs give
        // a sample list of the first three.
        dropDatas.forEachIndexed { index, uri ->
            if (index < 3) {
                sampleList.add(uri)
            }
        }
        inputData.putParcelableArrayList("uri_list", sampleList)
        // The dialog returns its result under this same key, and the listener registered below
        // filters on it.
        inputData.putString("request_key", REQUEST_KEY_VALUE)

        val postCard =
            PostCard("router://main/selection_album_panel_dialog")
        val dialog = Starter.DialogFragmentStarter<PanelDialog>(
            fragmentManager,
            inputData,
            postCard,
        ).start()
        // start() may return null, in which case no listener is attached and onCompleted never
        // fires.
        if (null != dialog) {
            // add fragment result listener
            dialog.setFragmentResultListenerSafety(
                REQUEST_KEY_VALUE,
            ) { _, result -> handleSelectionResult(result, onCompleted) }
            // dismiss listener
            dialog.setOnDismissListener {
                // A null bundle makes handleSelectionResult log and return, so a dismissal on its
                // own does not call onCompleted.
                handleSelectionResult(null, onCompleted)
            }
        }
    }

    /**
     * Handles the result from the selection UI.
     *
     * @param bundle The result bundle from the selection UI.
     * @param onResult Callback invoked with the selected album path or name.
     */
    fun handleSelectionResult(
        bundle: Bundle?,
        onResult: (targetAlbumPath: Path?, targetAlbumDir: String?, targetAlbumName: String?) -> Unit,
    ) {
        // Every early return in this method skips onResult, so the caller hears nothing back on
        // cancel or bad input.
        if (null == bundle) {
            GLog.w(TAG, "onSelectionFinished resultBundle null")
            return
        }
        if (fragment.isDetached) {
            GLog.w(
                TAG,
                "fragment isDetach",
            )
            return
        }

        // getInt yields 0 for a missing key, and Activity.RESULT_OK is -1, so a bundle without a
        // result code counts as a cancel.
        val resultCode: Int = bundle.getInt("result_code")
        if (resultCode != Activity.RESULT_OK) {
            GLog.w(TAG, "onSelectionFinished: cancel select items.")
            return
        }
        val resultType: Int = bundle.getInt("result_type")
        // Type 0 is read as an existing album whose path string is stored under result_data.
        if (resultType == 0) {
            val targetAlbumPath: Path? = Path.fromString(
                bundle.getString(
                    "result_data",
                ),
            )
            // A name is reported only for self albums. Any other album type still passes its path,
            // but with a null name.
            val mediaAlbum: MediaAlbum? =
                (targetAlbumPath?.`object` as? MediaAlbum?)?.takeIf { it.isSelfAlbum }
            val targetAlbumName: String? = mediaAlbum?.dirName
            GLog.d(
                TAG,
                "exist album - targetAlbumName=$targetAlbumName,targetAlbumPath=$targetAlbumPath",
            )
            onResult(targetAlbumPath, null, targetAlbumName)
        } else if (resultType == 2) {
            val targetAlbumName: String? = bundle.getString(
                "result_real_album_name",
            )
            // With no internal storage path, the method returns without calling onResult.
            val internalDir: String =
                OplusEnvironment.getInternalPath() ?: return
            // Type 2 is read as a new album name, and its directory is derived under internal
            // storage. A missing name skips the callback.
            if (null != targetAlbumName) {
                val targetAlbumDir: String? = SelfAlbumHelper.getSelfAlbumDir(
                    null,
                    internalDir,
                    targetAlbumName,
                )
                GLog.d(
                    TAG,
                    "create album - targetAlbumName=$targetAlbumName,dir=$targetAlbumDir",
                )
                onResult(null, targetAlbumDir, targetAlbumName)
            }
        } else {
            // Any other result type is only logged.
            GLog.w(
                TAG,
                "KEY_RESULT_TYPE invalid",
            )
        }
    }

    companion object {
        private const val TAG = "DropPanelDialogController"
        /**
         * This key must match the request_key written into the input bundle, or the result
         * listener never receives the result.
         */
        private const val REQUEST_KEY_VALUE = "DropPanelDialogController.requestKey"
    }
}
