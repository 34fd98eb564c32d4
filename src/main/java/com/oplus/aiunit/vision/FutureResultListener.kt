/*
 * Future listener whose three captured values mean different things per kind. Kind 0 casts them to
 * a TransformManager, a Path list and a callback, and submits an HDR video MIME type detect task
 * on the manager's session with a FutureDoneDispatcher holding the callback and the finished
 * future. Other kinds cast them to a HorizontalScrollItemAdapter and two item holders, cache the
 * future's ActionSendItemInfo and post a HolderActionRunnable to the adapter's handler.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.sharetransform.TransformManager
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getOrNull
import com.oplus.gallery.framework.abilities.transform.hdr.HDRVideoFileMimeTypeDetectTask
import com.oplus.gallery.sharepage.sendbyapp.ActionSendItemInfo
import com.oplus.gallery.sharepage.widget.HorizontalScrollItemAdapter
import com.oplus.gallery.standard_lib.scheduler.FutureListener
import com.oplus.gallery.standard_lib.scheduler.Job
import java.util.concurrent.Future

/** Future listener shared by TransformManager (kind 0) and HorizontalScrollItemAdapter (any other kind). */
@Suppress(*["UNCHECKED_CAST"])
public class FutureResultListener<T>(
  action: Any?,
  invokeOnComplete: Any?,
  action1: Any?,
  kind: Int,
) : FutureListener<T> {
  /**
   * These values are cast on use in onFutureDone, so values that don't match the kind throw
   * ClassCastException.
   */
  private val `$action`: Any?

  private val `$invokeOnComplete`: Any?

  private val `$action1`: Any?

  private val `$kind`: Int

  init {
    `$action` = action
    `$invokeOnComplete` = invokeOnComplete
    `$action1` = action1
    `$kind` = kind
  }

  public override fun onFutureDone(future: Future<T>) {
    when (`$kind`) {
      0 -> (`$action` as TransformManager).session.submit(HDRVideoFileMimeTypeDetectTask(`$invokeOnComplete` as List<Path>?) as Job<Any?>, FutureDoneDispatcher(`$action1` as Function1<Any?, Unit>?, future, 2))
      else -> {
        val holder = `$invokeOnComplete` as HorizontalScrollItemAdapter.HorizontalScrollItemHolder
        val inner = `$action1` as HorizontalScrollItemAdapter.HorizontalScrollItemHolder
        val info = future.getOrNull() as ActionSendItemInfo?
        if (info != null && !info.isEmpty()) {
          (`$action` as HorizontalScrollItemAdapter).itemCache.put(info.itemTag, info)
          // The info is cached even if the holder's tag no longer matches; only a matching holder
          // gets the runnable.
          if (holder.tag == info.itemTag) {
            GLog.d("HorizontalScrollItemAdapter", 3, "onBindViewHolder,actionSendItemInfo = $info")
            // Entries from the OSHARE package or Google Play services lose their label before the
            // runnable is posted.
            if (AppBrandConstants.Package.PACKAGE_NAME_OSHARE.equals(info.resolveInfo.activityInfo.packageName) || "com.google.android.gms".equals(info.resolveInfo.activityInfo.packageName)) {info.label = null
            }
            `$action`.handler.post(HolderActionRunnable(inner, info, holder, 1))
          }
        } else {
          GLog.d("HorizontalScrollItemAdapter", 3, "onBindViewHolder,resolverInfo is null or empty")
        }
        return
      }
    }
  }


}
