/*
 * Handles drops onto a view. Content dragged in from outside the gallery is filtered down to image
 * and video URIs with a usable suffix, and the listener receives the kept URIs along with a
 * support code.
 */
package com.oplus.gallery.business_lib.util.draganddrop.listener

import android.app.Activity
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.DragEvent
import android.view.View

import androidx.annotation.RequiresApi

import com.oplus.gallery.business_lib.util.draganddrop.DragOptions
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.media.MimeTypeUtils

/*
 * Drop 事件的代理类
 */
@RequiresApi(Build.VERSION_CODES.HONEYCOMB)
class DropEventProxy(val dropEventListener: OnDropEventListener?) : View.OnDragListener {

    /**
     * Outcome of filtering a drop, computed by comparing the number of kept URIs with the clip's
     * item count.
     */
    enum class DropSupportType {
        CODE_ALL_SUPPORT,     // 全部支持
        CODE_ALL_NOT_SUPPORT, // 全部不支持
        CODE_PART_NOT_SUPPORT // 部分支持
    }

    /**
     * Only ACTION_DRAG_STARTED and ACTION_DROP are handled, and every other action returns false.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        return when (event.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // Returning false at drag start tells Android this view wants no further events
                // for the drag, so drops are refused when the option is off.
                DragOptions.isSupportDropToGallery
            }

            DragEvent.ACTION_DROP -> {
                // The view must sit in a live Activity, both to request permissions and to reach
                // the listener safely.
                val activity = v.context as? Activity
                if (activity == null || activity.isDestroyed || activity.isFinishing) {
                    GLog.w(TAG, "filterData continue, activity is destroyed")
                    return false
                }
                // 从其他应用拖入时需要申请权限，label为"galleryDrag"时为相册内部拖拽，无需申请权限
                if ("galleryDrag" != event.clipDescription.label) {
                    (v.context as? Activity)?.requestDragAndDropPermissions(event)
                }
                val filterUriData = arrayListOf<Pair<String, Uri>>()
                val itemCount = event.clipData.itemCount
                for (index in 0 until itemCount) {
                    val item = event.clipData.getItemAt(index)
                    // The MIME type is resolved from the URI through the view's context. Items
                    // that are neither image nor video are logged and skipped.
                    val mimeType = MimeTypeUtils.getMimeType(v.context, item.uri)
                    if (!MimeTypeUtils.isImage(mimeType) && !MimeTypeUtils.isVideo(mimeType)) {
                        GLog.d(TAG, "filterData not support, uri=${item.uri}")
                        continue
                    }
                    // A null type is skipped here so the pair below always holds a non-null type.
                    if (mimeType == null) {
                        continue
                    }
                    // An item is kept if its URI already has a file suffix, or if its MIME type
                    // maps to a non-empty suffix.
                    if (MimeTypeUtils.uriHasSuffix(
                            item.uri
                        ) || !TextUtils.isEmpty(MimeTypeUtils.getSuffixByMimeType(mimeType))
                    ) {
                        filterUriData.add(Pair(mimeType, item.uri))
                        continue
                    }
                    GLog.d(TAG, "filterData not support, mimeType:$mimeType,uri=${item.uri}")
                }
                // For example, a clip of 3 items with 2 kept gives CODE_PART_NOT_SUPPORT. A clip
                // where 0 are kept, including an empty clip, gives CODE_ALL_NOT_SUPPORT.
                val code = when {
                    (event.clipData.itemCount == filterUriData.size) && filterUriData.size != 0 -> DropSupportType.CODE_ALL_SUPPORT
                    filterUriData.size == 0 -> DropSupportType.CODE_ALL_NOT_SUPPORT
                    else -> DropSupportType.CODE_PART_NOT_SUPPORT
                }
                val data = Pair(code, filterUriData)

                // Drags from inside the gallery return false and never reach the listener.
                // External drops notify the listener and return true.
                if ("galleryDrag" != event.clipDescription.label) {
                    dropEventListener?.onDrop(data.first, data.second)
                    true
                } else {
                    false
                }
            }

            else -> false
        }
    }

    companion object {
        private const val TAG = "DropEventProxy"
    }
}
