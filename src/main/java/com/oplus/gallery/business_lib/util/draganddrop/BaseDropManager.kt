/*
 * Runs a drag-and-drop import into the gallery. A panel dialog lets the user pick a target album,
 * and the chosen album is turned into a directory string. DropPresenter then copies the dropped
 * URIs on the IO dispatcher, while a progress dialog is updated on the UI dispatcher. The progress
 * controller exists only between onCreate and onDestroy; outside that window, the progress calls
 * in dropBatchFile do nothing because the controller is null. Each hop back to the UI first checks
 * fragmentIsInActive, and copied files can be added to favorites before the caller's callback
 * runs.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.content.Context
import android.net.Uri
import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.StorageTipsHelper
import com.oplus.gallery.business_lib.fileoperation.BackupEntry
import com.oplus.gallery.business_lib.helper.SelfAlbumHelper
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.model.data.base.source.SourceConstants
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesDataManager
import com.oplus.gallery.business_lib.model.data.favorite.FavoritesProviderHelper
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy
import com.oplus.gallery.foundation.ui.dialog.ConfirmDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils
import com.oplus.gallery.foundation.util.storage.OplusEnvironment
import com.oplus.gallery.foundation.util.storage.StorageLimitHelper
import com.oplus.gallery.standard_lib.app.UI
import com.oplus.gallery.standard_lib.file.Dir
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Subclasses that override onCreate or onDestroy must call super, because the progress dialog
 * controller is created and released there.
 */
abstract class BaseDropManager(val fragment: Fragment) : DefaultLifecycleObserver {

    companion object {
        private const val TAG = "BaseDropManager"
    }

    // Presenter层，负责具体的文件拷贝逻辑
    val presenter: DropPresenter = DropPresenter()

    /**
     * The camera-any path always maps to the camera directory, whatever albumName is. A named
     * album is resolved to its own directory under internal storage and falls back to the album
     * path from BackupEntry. The result is null when the internal storage path is unavailable.
     */
    private fun pathToString(path: Path, albumName: String?): String? {
        return when {
            SourceConstants.Local.PATH_ALBUM_CAMERA_ANY == path -> Dir.CAMERA.internalPath
            albumName != null -> {
                // 处理自定义相册场景，取不到自定义相册目录时回退到相册路径
                val internalPath = OplusEnvironment.getInternalPath() ?: return null
                SelfAlbumHelper.getSelfAlbumDir(null, internalPath, albumName) ?: BackupEntry.getAlbumPath(path)
            }
            else -> BackupEntry.getAlbumPath(path)
        }
    }

    private var progressController: DropProgressDialogController? = null
    private var panelController: DropPanelDialogController? = null
    /**
     * The same lambda is passed to the progress controller, so cancelling the dialog stops the
     * presenter's copy.
     */
    private val cancelCallback: () -> Unit = { presenter.cancel() }

    /**
     * The panel controller is created on first use and then reused for later drops on the same
     * fragment.
     */
    fun startDropPannel(
        supportType: DropEventProxy.DropSupportType,
        clipDataList: ArrayList<Pair<String, Uri>>,
        isFavorite: Boolean = false,
        onCompleted: ((Context, presenterCode: DropPresenter.DropCode, supportType: DropEventProxy.DropSupportType, resultList: ArrayList<String>) -> Unit)?
    ) {
        val uriList = clipDataList.map { it.second }
        val mediaType = getMediaType(clipDataList)
        if (panelController == null) {
            panelController = DropPanelDialogController(fragment)
        }
        panelController?.startPanelDialog(
            uriList,
            mediaType,
            onCompleted = { targetAlbumPath: Path?, targetAlbumNotMediaSetPath: String?, albumName: String? ->
                GLog.d(TAG, "DropAlbumSelectionManager targetAlbumName=$albumName,targetAlbumPath=$targetAlbumPath")
                if (fragmentIsInActive(fragment = fragment)) return@startPanelDialog
                val realTargetPath = targetAlbumPath?.let { pathToString(it, albumName) }
                dropBatchFile(
                    supportType,
                    clipDataList,
                    realTargetPath ?: targetAlbumNotMediaSetPath,
                    isFavorite,
                    onCompleted,
                )
            }
        )
    }

    fun dropBatchFile(
        supportType: DropEventProxy.DropSupportType,
        clipDataList: ArrayList<Pair<String, Uri>>,
        targetAlbumPath: String?,
        isFavorite: Boolean = false,
        onCompleted: ((Context, presenterCode: DropPresenter.DropCode, supportType: DropEventProxy.DropSupportType, resultList: ArrayList<String>) -> Unit)?
    ) {
        // The progress maximum is the item count; for example, dropping 5 files gives a maximum of
        // 5.
        progressController?.setProgressMax(clipDataList.size)
        progressController?.showProgressDialog()
        // The copy runs in the fragment's lifecycleScope on IO, so it is tied to that lifecycle
        // rather than outlasting it.
        fragment.lifecycleScope.launch(Dispatchers.IO) {
            presenter.dropBatchFile(
                clipDataList = clipDataList,
                targetAlbumPath = targetAlbumPath,
                updateProgress = { progress ->
                    fragment.lifecycleScope.launch(Dispatchers.UI) {
                        if (fragmentIsInActive(fragment = fragment)) return@launch
                        GLog.d(TAG, "dropBatchFile-progress=$progress")
                        progressController?.updateProgress(progress ?: 0)
                    }
                },
                onCompleted = { presenterCode, resultList ->
                    if (presenterCode == DropPresenter.DropCode.CODE_SUCCESS || presenterCode == DropPresenter.DropCode.CODE_PART_FAIL) {
                        addToFavorites(isFavorite, resultList)
                    }
                    fragment.lifecycleScope.launch(Dispatchers.UI) {
                        if (fragmentIsInActive(fragment = fragment)) return@launch
                        progressController?.hideProgressDialog()
                        // The callback gets the activity as its Context and is skipped when the
                        // fragment has no activity.
                        fragment.activity?.let { onCompleted?.invoke(it, presenterCode, supportType, resultList) }
                    }
                }
            )
        }
    }

    private fun addToFavorites(
        isFavorite: Boolean,
        resultList: ArrayList<String>
    ) {
        if (isFavorite) {
            // 将拷贝成功的文件加入收藏
            val entryList = ArrayList<FavoritesProviderHelper.FavoritesEntry>()
            // Each copied path becomes one FavoritesEntry with mData set; an empty result list
            // still calls addToFavorites with an empty list.
            resultList.forEach { path ->
                val entry = FavoritesProviderHelper.FavoritesEntry()
                entry.mData = path
                entryList.add(entry)
            }
            val favoriteCount = FavoritesDataManager.getInstance().addToFavorites(entryList)
            GLog.d(TAG, "dropBatchFile favoriteCount=$favoriteCount")
        }
    }

    /**
     * Returns true when the fragment is detached or its activity is missing, destroyed or
     * finishing; only then do UI callbacks bail out.
     */
    fun fragmentIsInActive(fragment: Fragment): Boolean {
        if (fragment.isDetached) return true
        val activity = fragment.activity
        if (activity == null || activity.isDestroyed || activity.isFinishing) return true
        return false
    }

    fun showDropFailDialog(context: Context, @StringRes msgId: Int) {
        ConfirmDialog.Builder(context)
            .setMessage(msgId)
            .setNegativeButton(R.string.common_ok)
            .setCanceledOnTouchOutside(true)
            .setTitle(R.string.drop_dialog_fail_tilte)
            .build()
            .show()
    }

    fun showDropNoSpaceDialog(context: Context) {
        // The no-space tip always reports phone storage, whichever target directory was chosen.
        val sdState = StorageLimitHelper.State.NO_SPACE
        StorageTipsHelper.show(
            context,
            OplusEnvironment.StorageType.PHONE_STORAGE,
            sdState,
            R.string.base_send_no_storage_space
        )
    }

    @CallSuper
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        GLog.d(TAG, "onCreate")
        // The dialog title is null if the fragment has no activity at this point.
        progressController = DropProgressDialogController(fragment, fragment.activity?.getString(R.string.drop_loading_dialog_tilte), cancelCallback)
    }

    @CallSuper
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        GLog.d(TAG, "onDestroy")
        // Releasing and then clearing the reference makes later progress calls no-ops instead of
        // touching a released dialog.
        progressController?.release()
        progressController = null
    }

    /**
     * 返回值：0 无图片视频，1 仅图片，2 仅视频，3 图片和视频
     */
    fun getMediaType(clipDataList: ArrayList<Pair<String, Uri>>): Int {
        // For example, one image/jpeg and one video/mp4 entry set both flags and return 3, and an
        // empty list returns 0.
        val mimeTypeList = clipDataList.map { it.first }
        val containImage = mimeTypeList.any { MimeTypeUtils.isImage(it) }
        val containVideo = mimeTypeList.any { MimeTypeUtils.isVideo(it) }
        return when {
            containImage && containVideo -> 3
            containImage -> 1
            containVideo -> 2
            else -> 0
        }
    }
}
