/*
 * Captures a frame from the shown video, saves it to the screenshot album, loads its preview
 * thumbnail and shows a bubble toast for it. The work runs through callbacks on the action rule.
 * captureVideoFrame hands back the frame, and the rule saves it and returns a uri. A coroutine on
 * the UI dispatcher then finds the frame's default set and shows the toast. Every failure is
 * logged, and the caller's onDone runs on each path.
 */
package com.oplus.aiunit.vision

import android.graphics.drawable.BitmapDrawable
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.business_lib.model.data.base.source.DataManager
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.photo_page.viewmodel.dataloading.PhotoItemViewData
import com.oplus.gallery.photo_page.viewmodel.menucontrol.menuactionrules.PhotoMenuGetVideoFrameActionRule
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The tag reuses the rule's name so these logs group with it.
 */
private const val TAG = "PhotoMenuGetVideoFrameActionRule"

class CaptureVideoFrameCoroutine(
    private val rule: PhotoMenuGetVideoFrameActionRule,
    private val viewData: PhotoItemViewData,
    private val onDone: () -> Unit,
    private val parentMediaItem: MediaItem
) {

    /**
     * Wraps the capture call in a trace section, which closes when captureVideoFrame returns.
     */
    operator fun invoke() {
        GTrace.traceBegin("PhotoMenuGetVideoFrameActionRule.captureVideoFrame")
        rule.captureVideoFrame(viewData) {
            when {
                // A null frame means capture produced nothing, so no save is tried.
                it != null -> {
                    val capturedFrameUri = rule.saveCaptureIntoScreenShotAlbum(it, parentMediaItem)
                    when {
                        capturedFrameUri != null -> {
                            rule.loadPreviewThumbnail(capturedFrameUri)
                            val fromIUI = rule.viewModel.launch(Dispatchers.UI) {
                                // The set lookup runs inside the coroutine. Without a set path the
                                // bubble cannot be shown, and the failure is only logged.
                                val setPath = DataManager.getDefaultSetOf(capturedFrameUri)
                                when {
                                    null != setPath -> rule.toastCaptureIntoBubbleWindow(
                                        BitmapDrawable(
                                            rule.viewModel.context.resources, it
                                        ), setPath, capturedFrameUri
                                    )
                                    else -> GLog.e(
                                        TAG,
                                        "[execute] Capture image cannot toast bubble because set path cannot found"
                                    )
                                }
                            }
                            if (null == fromIUI) {
                                GLog.e(
                                    TAG,
                                    "[execute] Saved path is missing, captured frame might be saving failed"
                                )
                            }
                        }
                        else -> GLog.e(
                            TAG,
                            "[execute] Saved path is missing, captured frame might be saving failed"
                        )
                    }
                }
                else -> GLog.e(TAG, "[execute] Capture image from video failed, no frame output!")
            }
            // Runs after every branch, success or failure, once the capture callback fires.
            onDone()
        }
        GTrace.traceEnd()
    }
}
