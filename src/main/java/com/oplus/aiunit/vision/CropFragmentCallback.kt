/*
 * Handles completed background jobs for a CropImageFragment and clicks on the crop editor's bottom
 * action bar. Each instance is bound to one job type. For that type, onFutureDone clears the
 * fragment's matching future field and posts the result to the fragment's mainHandler, or releases
 * the result if the job was cancelled. A save click checks who launched the page, starts an
 * asynchronous SaveOutput job whose result comes back through a new instance typed TYPE_SAVE_FILE,
 * and then pauses the crop view.
 */
package com.oplus.aiunit.vision

import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.taskscheduling.ext.async
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.widget.EditorBottomActionBar
import com.oplus.gallery.pictureeditorpage.CropImageFragment
import com.oplus.gallery.pictureeditorpage.state.ActivityState
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.CPU
import com.oplus.gallery.standard_lib.codec.IRegionDecoder
import com.oplus.gallery.standard_lib.thread.Future
import com.oplus.gallery.standard_lib.thread.FutureListener
import kotlinx.coroutines.Dispatchers

/**
 * type selects the onFutureDone branch; action bar clicks never consult it.
 */
class CropFragmentCallback<T>(
  private val fragment: CropImageFragment,
  private val type: Int
) : FutureListener<T>, EditorBottomActionBar.OnActionItemClickListener {
  override fun onFutureDone(future: Future<T>) {
    when (type) {
      TYPE_FULL -> {
        // The fragment's reference to this job is dropped before the result is read, whether or
        // not the job was cancelled.
        fragment.mFuture = null
        val bitmap = future.get() as Bitmap?
        if (future.isCancelled) {
          // A cancelled job's bitmap is never posted, so it is recycled here.
          bitmap?.recycle()
        } else {
          fragment.mainHandler.sendMessage(
            fragment.mainHandler
              .obtainMessage(MSG_FULL_IMAGE_SUCCESS, bitmap)
          )
        }
      }
      TYPE_THUMB -> {
        fragment.mThumbnailFuture = null
        val bitmap = future.get() as Bitmap?
        if (future.isCancelled) {
          bitmap?.recycle()
        } else {
          fragment.mainHandler.sendMessage(
            fragment.mainHandler
              .obtainMessage(MSG_QUICK_SAVE_SUCCESS, bitmap)
          )
        }
      }
      TYPE_REGION_DECODER -> {
        fragment.mBitmapFuture = null
        val regionDecoder = future.get() as IRegionDecoder?
        if (future.isCancelled) {
          // A cancelled decoder is destroyed rather than delivered.
          regionDecoder?.destroyDecoder()
        } else {
          fragment.mainHandler.sendMessage(
            fragment.mainHandler
              .obtainMessage(MSG_REGION_SUCCESS, regionDecoder)
          )
        }
      }
      else -> {
        // Every type other than the three above, TYPE_SAVE_FILE included, ends here. A cancelled
        // save posts nothing, and a null Intent is reported as MSG_SAVE_FAIL.
        if (!future.isCancelled) {
          val intent = future.get() as Intent?
          if (intent != null) {
            fragment.mainHandler.sendMessage(
              fragment.mainHandler
                .obtainMessage(MSG_SAVE_SUCCESS, intent)
            )
          } else {
            fragment.mainHandler.sendEmptyMessage(MSG_SAVE_FAIL)
          }
        }
      }
    }
  }

  override fun onActionItemClick(itemView: View) {
    val id = itemView.id
    // Cancel goes through the fragment's back handling, while save and done share one save path.
    if (id == R.id.editor_id_text_action_cancel) {
      fragment.onBackPressed()
    } else if (id == R.id.editor_id_text_action_save ||
      id == R.id.editor_id_text_action_done
    ) {
      GLog.v(
        TAG,
        "onSaveClicked"
      )
      // This is set before the caller check, so it stays set even when the save is refused.
      ActivityState.setIsFinishPickAlbum(true)
      //When not open from internal photos users
      if (fragment.activity!!.callingPackage != fragment.activity!!.packageName) {
        // This runs when callingPackage differs from packageName, which includes a null
        // callingPackage. Internal callers skip the URI check entirely.
        val outputUri = fragment.outputUri
        val authority = outputUri?.authority
        // The authority comparison ignores case. A missing output URI or a URI without an
        // authority passes the check.
        val isFileProvider =
          (authority != null && authority.equals(FILE_PROVIDER_AUTHORITY, ignoreCase = true))
        // External callers may not save into this app's own FileProvider
        if (isFileProvider) {
          GLog.d(
            TAG,
            "onSaveClicked permission deny!"
          )
          fragment.mainHandler.sendEmptyMessage(MSG_SAVE_FAIL)
          return
        }
      }
      val cropRect = fragment.cropView.finalRect
      // With no final crop rectangle, the click changes no state, shows no dialog and starts no
      // save.
      if (cropRect != null) {
        fragment.state = STATE_SAVING
        fragment.showLoadingDialog()
        // The SaveOutput result returns through the default branch of onFutureDone on the new
        // TYPE_SAVE_FILE callback.
        fragment.mSaveFuture = AppScope.async(Dispatchers.CPU,
          block = fragment.SaveOutput(cropRect),
          listener = CropFragmentCallback(fragment, TYPE_SAVE_FILE)
        )
        fragment.cropView.pause()
        val mediaItem = fragment.mediaItem
        if (mediaItem != null) {
          // Only the item's path, wrapped in a one-element list, is passed to record its usage
          // time.
          ApiDmManager.getCloudSyncDM().updateUsageTime(arrayListOf(mediaItem.path))
        }
      }
    } else {
      GLog.d(TAG, "onActionItemClick: do nothing")
    }
  }

  companion object {
    private const val TYPE_FULL = 0
    private const val TYPE_THUMB = 1
    private const val TYPE_REGION_DECODER = 3
    private const val TYPE_SAVE_FILE = 4
    /**
     * This is the message posted for TYPE_THUMB results. Unlike the other message codes, it is
     * private.
     */
    private const val MSG_QUICK_SAVE_SUCCESS = 11
    private const val STATE_SAVING = 2
    private const val TAG = "CropImageFragment"
    private const val FILE_PROVIDER_AUTHORITY = "com.oplus.gallery.FileProvider"

    const val MSG_SAVE_SUCCESS: Int = 3

    const val MSG_SAVE_FAIL: Int = 4

    const val MSG_REGION_SUCCESS: Int = 1

    const val MSG_FULL_IMAGE_SUCCESS: Int = 2
  }
}
