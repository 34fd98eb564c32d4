/*
 * Runs one posted action picked by the numeric type. Each branch casts target to the one class
 * that type expects and passes flag to that class's own update, cancel or report call. No state is
 * shared between branches, and flag is their only input, read as is or negated depending on the
 * branch. A target whose class does not match its type fails the cast with ClassCastException when
 * run, and every type outside 1 to 10 falls to the last branch.
 */
package com.oplus.aiunit.vision

import android.text.TextUtils
import android.widget.RelativeLayout
import com.heytap.cloudkit.libcommon.app.CloudAppContext
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil
import com.heytap.cloudkit.libcommon.track.CloudTrackHttpAgent
import com.oplus.gallery.foundation.fileaccess.FileAccessManager
import com.oplus.gallery.foundation.fileaccess.data.DeleteFileRequest
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.photoeditor.editingvvm.aigraffiti.AIGraffitiSection
import com.oplus.gallery.photoeditor.editingvvm.aihd.AihdSection
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.background.AiIDPhotoBackgroundSheet
import com.oplus.gallery.pictureeditorpage.app.aiidphoto.beauty.EditorAiIDPhotoBeautyUIController
import com.oplus.gallery.pictureeditorpage.app.beauty.EditorBeautyUIController
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState
import com.oplus.gallery.standard_lib.file.File
import com.oplus.gallery.timelinepage.header.TimeLineHeaderCloudSyncTipsContainer
import com.oplus.gallery.videoeditorpage.memories.MemoriesManager
import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener

// Runs one of several deferred actions on [target], selected by [type].
class DeferredFlagActionRunnable(
    val target: Any, val flag: Boolean,
    val type: Int
) : Runnable {
    override fun run() {
       when (type) {
           1 -> {
               val target = target as CloudTrackHttpAgent
               // The threshold falls back to 300 when the server config or its minUploadCount is
               // null.
               var sThresholdTrackCount = CloudAppContext.getCloudServerConfig()?.minUploadCount ?: 300
               // With flag true the call is made without checking the count. Otherwise the queried
               // count gates it, so with the default threshold a count of 299 does nothing and 300
               // triggers the call.
               if (flag) {
                   target.a(sThresholdTrackCount)
               } else {
                   CloudTrackHttpAgent.a_2.a.queryCount().let {
                       CloudKitLogUtil.d("CloudTrack", "commit queryCount = $it,minTrackUploadCount = $sThresholdTrackCount")
                       if (it >= sThresholdTrackCount) {
                           target.a(sThresholdTrackCount)
                       }
                   }
               }
           }
           2 -> {
               val aiGraffitiSection = target as AIGraffitiSection
               aiGraffitiSection.updateLayoutForOrientation(flag)
               aiGraffitiSection.updateHintLayout(flag)
               val isLandscape = aiGraffitiSection.isLandscape
               val compareButton = aiGraffitiSection.compareButton
               // Nothing changes when the button is missing or its params are not RelativeLayout
               // params. Only landscape gets new rules and margins; portrait keeps the current
               // params.
               if (compareButton != null) {
                   (compareButton.getLayoutParams() as? RelativeLayout.LayoutParams)?.let { r ->
                       if (isLandscape) {
                           r.removeRule(8)
                           r.removeRule(3)
                           // After two earlier rules are cleared, the button is anchored relative
                           // to the watermark root view and its top margin is set to zero.
                           r.addRule(2, com.oplus.gallery.photoeditor.R.id.editor_ai_watermark_root_view)
                           r.topMargin = 0
                           r.marginEnd =
                               aiGraffitiSection.sectionBus.rootView.resources.getDimensionPixelSize(com.oplus.gallery.photoeditor.R.dimen.picture3d_ai_repair_compare_button_margin_end_portrait)
                           r.bottomMargin =
                               aiGraffitiSection.sectionBus.rootView.resources.getDimensionPixelSize(com.oplus.gallery.photoeditor.R.dimen.picture3d_editor_toolbar_container_margin_end)
                           // Reassigning layoutParams applies the edited rules and margins to the
                           // button.
                           compareButton.layoutParams = r
                       }
                   }
               }
               // Runs in every orientation, after the compare button adjustment.
               aiGraffitiSection.updateStateViewLayout()
           }
           3 -> {
               val aihdSection = target as AihdSection
               aihdSection.updateInteractiveViewPosition(flag)
               aihdSection.updateWatermarkViewPosition()
               // Uses the section's own landscape field rather than flag.
               aihdSection.updateCompareButtonPosition(aihdSection.mIsLandscape)
           }
           4 -> {
               val audioRendererEventListener = target as AiIDPhotoBackgroundSheet
               // A canceled sheet gets neither the failure call nor the finish callback.
               if (!audioRendererEventListener.isCanceled) {
                   audioRendererEventListener.applyFail(flag)
                   audioRendererEventListener.onApplyFinish()
               }
           }
           5 -> {
               val audioRendererEventListener = target as EditorAiIDPhotoBeautyUIController
               // The no-face tip is shown when flag is false.
               audioRendererEventListener.showNoFaceTip(!flag)
           }
           6 -> {
               val audioRendererEventListener = target as EditorBeautyUIController
               // Tip visibility and list enablement are opposite: with flag false the tip shows
               // and the list is disabled.
               audioRendererEventListener.setNoFaceTipVisible(!flag)
               audioRendererEventListener.mListView.isEnabled = flag
           }
           7 -> {
               val audioRendererEventListener = target as EditorBaseState
               // Without a UI controller, neither button is touched.
               audioRendererEventListener.uiController?.let {
                   it.showCompareButton(flag)
                   it.updateDoneButton(flag)
               }
           }
           8 -> {
               val audioRendererEventListener = target as TimeLineHeaderCloudSyncTipsContainer
               audioRendererEventListener.updateSyncView(flag)
           }
           9 -> {
               val audioRendererEventListener = target as MemoriesManager
               try {
                   // Deletion and the flag-dependent post happen only when a video file name is
                   // set. The MemoriesTask post and the field reset below happen either way.
                   if (!TextUtils.isEmpty(audioRendererEventListener.mVideoFileName)) {
                       val file = File(audioRendererEventListener.mSaveDir, audioRendererEventListener.mVideoFileName)
                       GLog.d("MemoriesManager", "onCanceExportVideo, delete file.")
                       DeleteFileRequest.Builder()
                               .setFile(file)
                               .setUri(audioRendererEventListener.mMediaUri)
                               .setImage(false)
                               .builder().let {
                               // A failed delete is only logged, and the cancel flow still
                               // continues.
                               if (!FileAccessManager.getInstance().delete(audioRendererEventListener.mContext.applicationContext, it)) {
                                   GLog.w("MemoriesManager", "onCanceExportVideo, delete file failed. mediaFile = $file")
                               }
                           }

                       // The extra runnable is posted only when flag is true and the file name is
                       // non-empty.
                       if (flag) {
                           audioRendererEventListener.mUIHandler.post(FixedTaskRunnable(12))
                       }
                   }

                   audioRendererEventListener.mUIHandler.post(MemoriesTask(audioRendererEventListener, 3))
                   // Clearing the directory and name makes a repeat run skip deletion.
                   audioRendererEventListener.mSaveDir = null
                   audioRendererEventListener.mVideoFileName = null
               } catch (e: Exception) {
                   GLog.w("MemoriesManager", "onCanceExportVideo, Exception:", e)
               }
           }
           10 -> {
               val audioRendererEventListener = target as PicPrivacyParser
               PicPrivacyParser.reportFeedback(audioRendererEventListener, flag)
           }
           else -> {
               // Any unmatched type, including 0 or negatives, lands here, and its target must be
               // this class.
               val audioRendererEventListener = target as AudioRendererEventListener.EventDispatcher
               AudioRendererEventListener.EventDispatcher.h(audioRendererEventListener, flag)
           }
       }
    }
}
