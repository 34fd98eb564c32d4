/*
 * Runs one of many deferred UI or cleanup tasks against a single untyped target, with kind
 * choosing the task. Each branch casts target to the type it expects, so whoever builds the
 * runnable must pair kind and target correctly. A mismatched pair throws a cast exception when
 * run. A null target throws in every branch except kind 2. Several kinds only forward the target
 * to a static runPostedTask entry point on its own class. Any kind outside 0 to 19, negative ones
 * included, falls through to the token-handle bound branch.
 */
package com.oplus.aiunit.vision

import android.app.Activity
import android.view.View
import com.garberex.appcompat.progressbar.COUICircularProgressBar
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.videoeditorpage.video.app.EditorTrimState
import com.oplus.meowaigc.client.InpaintClient
import com.oplus.meowaigc.client.SegmentationClient
import com.oplus.resolver.OplusResolverGridAdapter
import com.oplus.supertext.core.ai.feature.PreClassifyFeature
import com.oplus.supertext.core.utils.LogUtils
import com.oplus.supertext.core.view.InvokeTextView
import com.oplus.supertext.core.view.SuperTextScaleImageView
import com.oplus.supertext.core.view.supertext.SuperTextController
import com.oplus.supertext.ostatic.SuperTextStatic
import com.oplus.tbl.exoplayer2.source.smoothstreaming.SsMediaSource
import com.oplus.tbl.exoplayer2.video.CompositingVideoSinkProvider
import com.oplus.tblplayer.managers.SlowMotionManager
import com.oplus.travelengine.listener.CallbackReference
import com.valberen.vfxsdk.doodleengine.PaintView
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.soldalix.classifier.core.Classifier
import com.soldalix.util.MemoryMonitor
import com.soldalix.util.SimpleMemoryMonitor
import com.platform.usercenter.basic.core.mvvm.NetworkBoundResource
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandleBound

class DeferredActionRunnable(
  private val target: Any?,
  private val kind: Int,
) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        val state = target as EditorTrimState
        // The trim window width becomes both the left and the right padding, while the vertical
        // padding is kept, and the thumbnail loader is shown only after the padding is set.
        val padding: Int = state.trimTouchView.getTrimWindowWidth()
        GLog.v("EditorTrimState", "updateThumbScrollViewPadding, ThumbScrollView.getWidth = ${state.thumbView.width} padding = $padding")
        state.thumbView.setPadding(padding, state.thumbView.paddingTop, padding, state.thumbView.paddingBottom)
        state.mEngineManager.showVideoThumbLoader(state.thumbView)
      }
      1 -> {
        val state = target as EditorTrimState
        // The initial handle positions come from the converted video duration plus the trim in and
        // out times. The play position callback runs only after the handles are placed.
        state.trimTouchView.setInitPos(
          state.convertTime(state.videoDuration, true),
          state.trimInPlayTime,
          state.trimOutPlayTime
        )
        state.onPlayPositionChange()
      }
      2 -> {
        // The nullable cast lets a null target end the run quietly. The view's context must be an
        // Activity, or the next cast throws.
        val progressBar = target as COUICircularProgressBar? ?: return
        val activity = progressBar.context as Activity
        // The bar is hidden only while the activity is alive; if it is finishing or destroyed,
        // nothing is changed.
        if (!activity.isFinishing && !activity.isDestroyed) {
          progressBar.visibility = View.GONE
        }
      }
      3 -> (target as InpaintClient).stop()
      4 -> (target as SegmentationClient).stop()
      5 -> {
        val adapter = target as OplusResolverGridAdapter
        // The last notified position is saved before it is reset to -1, and the insert range
        // starts just after it: a saved 4 starts the range at 5, and a saved -1 starts it at 0.
        val mLastTypeNoMoreData = adapter.lastNotifiedPosition
        adapter.lastNotifiedPosition = -1
        adapter.notifyItemRangeInserted(mLastTypeNoMoreData + 1, adapter.itemCount)
      }
      6 -> {
        val view = target as InvokeTextView
        view.setTextIsSelectable(true)
        try {
          // The fast path needs both the cached owner and the cached method; otherwise the
          // reflective lookup runs. Any Throwable from either path is logged and swallowed, and
          // selection stays enabled because it was set first.
          if (view.cachedHandlerOwner != null && view.cachedHideMethod != null) {
            LogUtils.d("InvokeTextView", "invokeHideSelectHandler, no need invoke field")
            view.cachedHideMethod?.invoke(view.cachedHandlerOwner)
            return
          }

          view.reflectHideSelectHandler()
        } catch (error: Throwable) {
          LogUtils.e("InvokeTextView", "invoke err = ${error.message}")
        }
      }
      7 -> {
        val view = target as SuperTextScaleImageView
        // The resize happens only once the scroller has finished; while it is still scrolling,
        // this run does nothing.
        if (view.scroller.isFinished) {
          view.resizeImageView(null, false)
        }
      }
      8 -> (target as SuperTextController).model.measureTextToolPosition()
      9 -> {
        val superText = target as SuperTextStatic
        superText.arFeature.release()
        // The lazy delegate creates the value on this read if it does not exist yet, and release
        // is then called on it.
        val preClassify: PreClassifyFeature by superText.preClassifyLazy
        preClassify.release()
      }
      10 -> SsMediaSource.a(target as SsMediaSource)
      11 -> CompositingVideoSinkProvider.d(target as CompositingVideoSinkProvider)
      12 -> SlowMotionManager.runPostedTask(target as SlowMotionManager)
      13 -> {
        val reference = target as CallbackReference<Any?>
        // Only the first run delivers the callback
        synchronized(reference) {
          if (reference.state != 0) {
            return
          }
          // The switch from 0 to 1 happens under the lock, while the callback runs outside it with
          // the stored value; a null callback does nothing.
          reference.state = 1
        }
        reference.callback?.invoke(reference.value)
      }
      14 -> PaintView.runPostedTask(target as PaintView)
      15 -> {
        val listener = target as Toolkit.FloatingOnTouchListener
        // The bitmap is recycled before its field is cleared, and the extractor view's reference
        // is dropped too; a null view or bitmap is skipped.
        listener.extractBitmap?.recycle()
        listener.extractBitmap = null
        listener.colorExtractorView?.simpleBitmap = null
      }
      16 -> (target as Classifier).close()
      17 -> MemoryMonitor.runPostedTask(target as MemoryMonitor)
      18 -> SimpleMemoryMonitor.runPostedTask(target as SimpleMemoryMonitor)
      19 -> NetworkBoundResource.runPostedTask(target as NetworkBoundResource<*, *>)
      else -> BaseProtocolTokenHandleBound.runPostedTask(target as BaseProtocolTokenHandleBound<*>)
    }
  }
}
