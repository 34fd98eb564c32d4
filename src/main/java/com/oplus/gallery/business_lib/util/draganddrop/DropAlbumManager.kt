/*
 * Makes a view in an album screen accept dropped content and routes each drop either straight into
 * a folder or to a drop panel. bindDropView installs a DropEventProxy whose listener re-checks the
 * fragment, reports an all-unsupported drop through dropResultListener, and otherwise resolves the
 * target album. A real album gets a batch file drop into its resolved directory, with the Pictures
 * directory as fallback. A virtual or unresolved album opens the panel instead. dropResultListener
 * turns result codes into a no-space dialog or a full or partial failure dialog.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.basebiz.uikit.AlbumViewData
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.local.set.CardCaseAlbum
import com.oplus.gallery.business_lib.util.draganddrop.DropPresenter.DropCode.CODE_ALL_FAIL
import com.oplus.gallery.business_lib.util.draganddrop.DropPresenter.DropCode.CODE_NO_SAPCE
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy.DropSupportType.CODE_ALL_NOT_SUPPORT
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy.DropSupportType.CODE_PART_NOT_SUPPORT
import com.oplus.gallery.business_lib.util.draganddrop.listener.OnDropEventListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.standard_lib.file.Dir

class DropAlbumManager(fragment: Fragment) : BaseDropManager(fragment) {

    companion object {
        private const val TAG = "DropAlbumManager"
        private val defaultDropPath: String? = Dir.PICTURES.internalPath
    }

    init {
        // Registering itself lets the base manager follow the fragment's lifecycle.
        fragment.lifecycle.addObserver(this)
    }

    /**
     * A no-space code wins over the support type. Otherwise an all or partial unsupported type
     * picks the failure text, the string list is ignored, and any other case is only logged.
     */
    val dropResultListener: ((Context, DropPresenter.DropCode, DropEventProxy.DropSupportType, ArrayList<String>) -> Unit)? =
        { context, code, supportType, _ ->
            when {
                code == CODE_NO_SAPCE -> showDropNoSpaceDialog(context)
                supportType == CODE_ALL_NOT_SUPPORT ->
                    showDropFailDialog(
                        context,
                        R.string.drop_dialog_album_fail_all_desc
                    )

                supportType == CODE_PART_NOT_SUPPORT ->
                    showDropFailDialog(
                        context,
                        R.string.drop_dialog_album_fail_part_desc
                    )

                else -> GLog.e(TAG, "dropResultListener-code=$code,supportType=$supportType")
            }
        }

    fun bindDropView(
        view: View,
        targetAlbum: AlbumViewData? = null,
    ) {
        // An inactive fragment gets no drop listener at all.
        if (fragmentIsInActive(fragment)) {
            return
        }

        val listener = object : OnDropEventListener {
            override fun onDrop(supportType: DropEventProxy.DropSupportType, clipDataList: ArrayList<Pair<String, Uri>>) {
                // The fragment can become inactive between binding and the drop, so this is
                // checked again.
                if (fragmentIsInActive(fragment)) {
                    return
                }
                if (supportType == CODE_ALL_NOT_SUPPORT) {
                    fragment.getActivity()?.let { activity ->
                        dropResultListener?.invoke(activity, CODE_ALL_FAIL, supportType, arrayListOf())
                    }
                    return
                }
                // Only this modelType string marks a favorites target, and a null album is not
                // one.
                val isFavoriteTarget =
                    targetAlbum?.modelType == "/Local/FavoritesAlbum"
                // The value is null when there is no target album or no media set for its path,
                // and null is treated like a virtual album.
                val isTargetVirtualAlbum =
                    targetAlbum?.id?.let { Path.fromString(it) }?.let { DataManager.getMediaSet(it)?.isVirtualAlbum }

                if (isTargetVirtualAlbum == false) {
                    val dropTargetPath = getDropTargetPath(targetAlbum)
                    AlbumsActionTrackHelper.trackDrop("2")
                    // When no folder can be resolved for the album, files go to the default
                    // Pictures path.
                    dropBatchFile(
                        supportType,
                        clipDataList,
                        dropTargetPath ?: defaultDropPath,
                        isFavoriteTarget,
                        dropResultListener
                    )
                } else {
                    AlbumsActionTrackHelper.trackDrop("1")
                    // Virtual and unresolved targets go to the panel instead of being written to a
                    // folder.
                    startDropPannel(supportType, clipDataList, isFavoriteTarget, dropResultListener)
                }
            }
        }

        val dropEventProxy = DropEventProxy(listener)
        view.setOnDragListener(dropEventProxy)
    }

    /**
     * Camera and card-case albums map to fixed directories. Other albums use the bucketPath
     * ability joined to the internal storage root as plain text, so a bucketPath of
     * "/Pictures/Trips" becomes the root followed by "/Pictures/Trips".
     */
    private fun getDropTargetPath(targetAlbum: AlbumViewData?): String? =
        when (targetAlbum?.id?.let { Path.fromString(it) }) {
            SourceConstants.Local.PATH_ALBUM_CAMERA_ANY -> Dir.CAMERA.internalPath
            SourceConstants.Local.PATH_ALBUM_CARD_CASE_ANY -> CardCaseAlbum.CARD_CASE_DIR.internalPath
            else -> (targetAlbum?.supportedAbilities?.get("bucketPath") as? String).run {
                if (this == null) {
                    GLog.d(TAG, "getDropTargetPath-relativePath null")
                    // This returns null from getDropTargetPath itself, not only from the run
                    // block.
                    return null
                }
                OplusEnvironment.getInternalPath() + this
            }
        }
}
