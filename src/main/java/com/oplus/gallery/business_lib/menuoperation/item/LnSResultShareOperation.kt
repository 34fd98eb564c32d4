/*
 * Keeps a weak fragment reference, a file uri and a MIME type from the parameter map, then sends
 * the uri through an ACTION_SEND chooser. Failures in either stage report result_failed with
 * tracking skipped. Opening the chooser reports result_success.
 */
package com.oplus.gallery.business_lib.menuoperation.item

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.menuoperation.base.MenuOperation
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.ref.WeakReference

/** Shares the file uri taken from the param map through the system share chooser. */
class LnSResultShareOperation(
    isTracked: Boolean,
    paramMap: Map<String, Any?>,
    callback: ((String, Map<String, Any?>) -> Unit)?
) : MenuOperation(isTracked, paramMap, callback) {

    /**
     * Weak, so this operation does not keep the fragment alive. If the fragment is collected
     * before onRun, onRun finds no context and fails.
     */
    private var fragmentRef: WeakReference<BaseFragment>? = null
    private var fileUri: Uri? = null
    private var mimeType: String? = null

    override fun getMenuTypeForTrack() = "default_null"

    override fun getImageAndVideoCountForTrack() = getDefaultTrackCountPair()

    override fun getCustomParamForTrack(): Map<String, String?>? = null

    /**
     * runCatching is inline, so the early return false leaves onCheckAndPrepare directly, skipping
     * onFailure and isSuccess. A thrown exception instead reports failure through onFailure and
     * makes isSuccess false.
     */
    override fun onCheckAndPrepare(): Boolean = runCatching {
        val shareFragmentRef = paramMap["action_lns_share_fragment_ref"] as? WeakReference<BaseFragment>
        if (shareFragmentRef == null) {
            GLog.w(TAG, LOG_NEED_FRAGMENT)
            setResult("result_failed", skipTrack = true)
            return false
        }
        fragmentRef = shareFragmentRef
        // A missing or wrongly typed uri is not rejected here; onRun checks it later.
        fileUri = paramMap["action_lns_share_file_uri"] as? Uri
        // The key is read exactly as spelled, so callers must put the MIME type under this same
        // key. A null value leaves the intent type unset.
        mimeType = paramMap["action_lns_share_mine_type"] as? String
    }.onFailure { throwable ->
        setResult("result_failed", skipTrack = true)
        GLog.e(TAG, LOG_PREPARE_FAILED, throwable)
    }.isSuccess

    override fun onRun() {
        val context = fragmentRef?.get()?.context
        if (context == null) {
            GLog.e(TAG, LOG_NEED_CONTEXT)
            setResult("result_failed", skipTrack = true)
            return
        }

        val uri = fileUri
        if (uri == null) {
            GLog.e(TAG, LOG_NEED_URI)
            setResult("result_failed", skipTrack = true)
            return
        }

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = mimeType
            putExtra(Intent.EXTRA_STREAM, uri)
            // Putting the uri in ClipData lets FLAG_GRANT_READ_URI_PERMISSION cover it for the app
            // picked in the chooser, not only the EXTRA_STREAM extra.
            clipData = ClipData.newUri(context.contentResolver, VALUE_CLIPBOARD_LABEL, uri)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(shareIntent, context.getString(R.string.picture3d_share)))
        // Success means the chooser was started, not that the user finished sharing.
        setResult("result_success")
    }

    override fun cancel() {
        // no-op
    }

    companion object {
        private const val TAG = "LnSResultShareOperation"

        private const val VALUE_CLIPBOARD_LABEL = "GalleryShare"

        private const val LOG_NEED_FRAGMENT = "[onCheckAndPrepare], can't share because fragmentRef is null"
        private const val LOG_PREPARE_FAILED = "[onCheckAndPrepare] can't share because parse params error"
        private const val LOG_NEED_CONTEXT = "[onRun], can't share because context is null"
        private const val LOG_NEED_URI = "[onRun] can't share because fileUri is null"
    }
}
