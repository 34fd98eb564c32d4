package com.oplus.aiunit.vision

import android.content.Context
import android.view.View

import com.oplus.gallery.business_lib.fileoperation.CopyFileHelper
import com.oplus.gallery.business_lib.template.editor.EditorAnimationUtils
import com.oplus.gallery.foundation.fileaccess.data.CopyFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.pictureeditorpage.app.mosaic.EditorMosaicUIController
import com.oplus.statistics.util.Supplier

/**
 * A single callback host, which delegates all invocation of those interface which takes only one method.
 * It demands the [target] take the reference of the object which receives the real invocation, such as [View].
 * Carrying additional parameters used by invocation, such as [flag] and [kind] can config the real behavior.
 */
class MultiTargetCallback(
    private val target: Any,
    private val flag: Boolean,
    private val kind: Int
) : EditorAnimationUtils.OnEditorAnimationListener,
    CopyFileRequest.CopyFileCallback,
    Supplier<String>, com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils.OnEditorAnimationListener {

    /**
     * Valid only when target is a Context; any other target throws ClassCastException.
     */
    override fun get() = "packageName:${(target as Context).packageName},isDebug:$flag"

    override fun onAnimationEnd() {
        when (kind) {
            // kind 1 shows or hides the target view by flag; any other kind treats target as the
            // mosaic controller.
            1 -> (target as View).setVisibility(if (flag) View.VISIBLE else View.GONE)
            else -> {
                val controller = target as EditorMosaicUIController
                // With flag true the actions view is left untouched; only false hides it.
                if (!flag) {
                    controller.mPrivacyMosaicLayout.setVisibility(View.GONE)
                }
            }
        }
    }

    override fun onCopyFileLengthChange(currentLength: Long?) {
        val helper = target as CopyFileHelper
        // A null length throws here instead of counting as zero.
        val length = currentLength!!
        helper.unreportedLength += length
        // With [flag] set, progress is only reported after more than 1MB has been copied since the last report
        val shouldReport = if (helper.unreportedLength <= 1048576L && flag) {
            false
        } else {
            helper.unreportedLength = 0L
            true
        }
        helper.mPendingSize += length
        val totalFileSize = helper.mTotalFileSize
        // The final chunk always reports, so progress reaches 100; a zero total is skipped to
        // avoid dividing by zero.
        if (totalFileSize > 0L && (helper.mPendingSize == totalFileSize || shouldReport)) {
            // Rounds up, e.g. 1 of 3 bytes gives ceil(33.3) = 34.
            val progress = Math.ceil(helper.mPendingSize.toDouble() / totalFileSize * 100).toInt()
            GLog.d("CopyFileHelper", "updateProgress totalFileSize=${helper.mTotalFileSize} showProgress=$progress")
            helper.callback?.onCopyFileProgressChange(progress)
        }
    }
}
