/*
 * Lets the user rename an album through a dialog shown over the current fragment's activity.
 * onCheckAndPrepare takes the fragment reference, album name, folder path and bucket ids from
 * paramMap. onRun opens the rename dialog through RenameAlbumHelper and keeps the returned helper
 * so that event 1 can ask it to refresh the dialog. The dialog listener finishes the operation:
 * cancelling reports result_cancel, while confirming stores the new name and returns it under
 * album_name. Both paths clear the helper.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import androidx.fragment.app.Fragment
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.business_lib.menuoperation.helper.EditDialogListener
import com.oplus.gallery.business_lib.menuoperation.helper.RenameAlbumHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.mask.DisplayNameMask
import com.oplus.gallery.foundation.util.mask.RegularDataMask
import java.lang.ref.WeakReference

/**
 * 重命名相册
 */
class RenameAlbumOperation(
    needQuickMove: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>?) -> Unit)?
) : MenuOperation(needQuickMove, paramMap, callback) {
    /**
     * Held weakly so the operation does not keep the fragment alive; if it has been collected,
     * onRun fails with a no-context result.
     */
    private lateinit var currentFragmentRef: WeakReference<Fragment> // 底图界面的fragment引用
    /**
     * Non-null only while the dialog is open; both listener callbacks reset it, after which
     * onReceiveEvent does nothing.
     */
    private var renameAlbumHelper: RenameAlbumHelper? = null
    private lateinit var srcAlbumName: String // 原相册名
    /**
     * Set only in editSuccess; getCustomParamForTrack reads it, so calling that before a confirmed
     * rename throws.
     */
    private lateinit var targetAlbumName: String // 重命名后的相册名
    private lateinit var albumFolderPath: String // 相册文件夹路径

    private var bucketIds: List<Int> = listOf()

    companion object {
        const val TAG = "RenameAlbumOperation"
    }

    override fun getImageAndVideoCountForTrack(): Pair<String, String> {
        return getDefaultTrackCountPair()
    }

    override fun getMenuTypeForTrack(): String {
        return "rename_album"
    }

    override fun getCustomParamForTrack(): Map<String, String> {
        val map = HashMap<String, String>()
        val mask: RegularDataMask = DisplayNameMask
        // The new name passes through DisplayNameMask before it goes into tracking data.
        map["target_album_set_name"] = mask.mask(targetAlbumName).toString()
        return map
    }

    override fun onCheckAndPrepare(): Boolean {
        val fragmentRef = (paramMap["fragment_ref"] as? WeakReference<Fragment>)
        if (fragmentRef == null) {
            GLog.e(TAG, "onCheckAndPrepare, fragmentRef = null")
            setResult("result_error_no_data", null, TrackResult("failed_param_no_context"))
            return false
        }

        currentFragmentRef = fragmentRef
        // A missing album name becomes an empty string, while folder_path and bucket_id are cast
        // without checks and throw if absent or of another type.
        srcAlbumName = (paramMap["album_name"] as? String) ?: ""
        albumFolderPath = paramMap["folder_path"] as String
        bucketIds = paramMap["bucket_id"] as List<Int>
        return true
    }

    override fun onReceiveEvent(event: Int) {
        when (event) {
            // Event 1 refreshes the dialog only while one is open; all other events are ignored.
            1 -> renameAlbumHelper?.updateDialogIfNeed()
        }
    }

    override fun onRun(): Unit? {
        // Both values are needed: the fragment may have been collected, or it may be detached and
        // return a null activity.
        val fragment = currentFragmentRef.get()
        val activity = fragment?.getActivity()
        if (fragment == null || activity == null) {
            setResult("result_error_no_data", null, TrackResult("failed_param_no_context"))
            return null
        }

        // onRun returns right after showing the dialog; the result is set later from the listener
        // callbacks.
        renameAlbumHelper = RenameAlbumHelper.showRenameAlbumDialog(
            activity,
            object : EditDialogListener {
                override fun editCancel() {
                    GLog.d(TAG, "rename album canceled")
                    setResult("result_cancel")
                    renameAlbumHelper = null
                }

                override fun editSuccess(text: String) {
                    targetAlbumName = text
                    setResult(
                        "result_success",
                        hashMapOf(Pair("album_name", targetAlbumName))
                    )
                    // Clearing the helper stops later events from reaching a dialog that has
                    // already closed.
                    renameAlbumHelper = null
                }
            },
            RenameAlbumHelper.AlbumRenameParameters(srcAlbumName, albumFolderPath, bucketIds)
        )
        return null
    }
    public override fun cancel() {
        // no operation
    }
}
