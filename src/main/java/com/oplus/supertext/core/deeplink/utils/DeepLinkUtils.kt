/*
 * Copies a string to the system clipboard as plain text and shows a short toast confirming the
 * copy, with a different message when the string was empty.
 */
package com.oplus.supertext.core.deeplink.utils

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.ostatic.R
import kotlin.jvm.JvmStatic

object DeepLinkUtils {
    private const val TAG = "DeepLinkUtils"
    @SuppressLint("ClipboardManagerDetector")
    @JvmStatic
    fun copyLink(context: Context, str: String){
        val cm: ClipboardManager =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        kotlin.runCatching {
            // The clip is written before the emptiness check, so an empty string is still placed
            // on the clipboard and only the toast text differs.
            cm.setPrimaryClip(ClipData.newPlainText(null, str))
            if (TextUtils.isEmpty(str)) {
                Toast.makeText(context, R.string.super_text_copy_empty, Toast.LENGTH_SHORT)
                        .show()
            } else {
                Toast.makeText(context, R.string.oppo_copy_finish, Toast.LENGTH_SHORT)
                        .show()
            }
        }.onFailure {
                    // A failure from the clipboard or the toast is only logged, and the caller
                    // gets no signal.
                    LogUtils.e(TAG, "copyLink error=$it")
        }
    }
}
