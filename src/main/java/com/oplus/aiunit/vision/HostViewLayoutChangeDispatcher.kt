/*
 * Routes one layout-change callback to one of five kinds of host, chosen by the type code given at
 * construction. The kinds are a cShot indicator section, a template fragment's bottom navigation,
 * an album fragment's list, and two watermark sections. host and extra are cast per type, so the
 * caller must pair each type with matching objects or the cast throws ClassCastException. The
 * watermark branches turn the new bounds into a preview RectF, delaying the update by 50 ms in
 * portrait layouts when a one-shot flag is set.
 */
package com.oplus.aiunit.vision

import android.graphics.Rect
import android.graphics.RectF
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.oplus.gallery.basebiz.uikit.fragment.TemplateFragment
import com.oplus.gallery.business_lib.ui.fragment.BaseAlbumFragment
import com.oplus.gallery.cshot_page.ui.section.cshotindicatorsection.CShotIndicatorSection
import com.oplus.gallery.foundation.archv2.ISectionBus
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.display.ScreenUtils
import com.oplus.gallery.photoeditor.EditingFragment
import com.oplus.gallery.photoeditor.editingvvm.watermarkmaster.WatermarkMasterSection
import com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized.WatermarkPersonalizedEditSection
import com.oplus.gallery.photopagerindicator.PhotoPagerIndicator
import com.oplus.gallery.standard_lib.ui.bottomnavigation.BottomNavigationView

class HostViewLayoutChangeDispatcher<T>(
  private val host: T,
  private val extra: Any,
  private val type: Int
) : View.OnLayoutChangeListener {
  override fun onLayoutChange(
    v: View,
    left: Int,
    top: Int,
    right: Int,
    bottom: Int,
    oldLeft: Int,
    oldTop: Int,
    oldRight: Int,
    oldBottom: Int
  ) {
    // Any unlisted type falls to the else branch and is treated as a
    // WatermarkPersonalizedEditSection.
    when (type) {
      LAYOUT_CHANGE_LISTENER_TYPE_CSHOT_PAGE_INDICATOR -> {
        host as CShotIndicatorSection; extra as PhotoPagerIndicator
        // When the horizontal bounds change, items are rescaled if a ratio is known, and the
        // visible count is always recomputed.
        if (left != oldLeft || right != oldRight) {
          if (!host.viewModel.pageManagement.minMediaAspectRatio.isNaN()) {
            // The ratio is floored first, so a measured 0.4 is applied as 0.5625 together with the
            // indicator's layout height.
            host.applyScaledItemWidth(
              extra.layoutParams.height,
              host.viewModel.pageManagement.minMediaAspectRatio
                .coerceAtLeast(MIN_INDICATOR_ASPECT_RATIO)
            )
          }
          host.updateVisibleItemCount()
        }
        // This is independent of the bounds check. It runs only while hasPendingLayout is false
        // and a ratio is known, and setting the flag stops it from repeating while the flag stays
        // true.
        if (!host.hasPendingLayout &&
          !host.viewModel.pageManagement.minMediaAspectRatio.isNaN()
        ) {
          host.applyScaledItemWidth(
            extra.layoutParams.height,
            host.viewModel.pageManagement.minMediaAspectRatio
              .coerceAtLeast(MIN_INDICATOR_ASPECT_RATIO)
          )
          host.updateVisibleItemCount()
          host.hasPendingLayout = true
        }
      }
      LAYOUT_CHANGE_LISTENER_TYPE_BOTTOM_NV -> {

        host as TemplateFragment; extra as BottomNavigationView
        // A move of any of the four edges reruns the menu layout.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
          host.onBottomMenuLayoutChanged()
          // The item layout type is 0 when the bar's current width counts as middle or large, and
          // 1 otherwise.
          host.bottomMenuBar?.let { bottomMenuBar ->
            bottomMenuBar.setItemLayoutType(
              if (ScreenUtils.isMiddleAndLargeWidth(bottomMenuBar.context,
                  bottomMenuBar.width)
              ) {
                0
              } else {
                1
              }
            )
          }
        }
        // The bar's height is compared with the old bounds, for example old top 100 and bottom 250
        // give 150. Old bounds are all 0 on a first layout, so any nonzero height is reported
        // then.
        if (extra.height != oldBottom - oldTop) {
          GLog.d("TemplateFragment", "onBottomMenuHeightChanged. height=${extra.height}")
          host.onBottomMenuHeightChanged(extra.height)
        }
      }
      LAYOUT_CHANGE_LISTENER_TYPE_ALBUM -> {
        host as BaseAlbumFragment; extra as RecyclerView
        GLog.d("AlbumFragment", "onLayoutChange")
        // This runs on every callback, even without movement, and the tint follows the list's
        // current vertical scroll offset.
        host.checkToolbarTint(extra.computeVerticalScrollOffset())
      }
      LAYOUT_CHANGE_LISTENER_TYPE_WATERMARK_MASTER -> {
        host as WatermarkMasterSection; extra as ISectionBus<*, *>
        // A disassembled section is skipped. Otherwise any edge change or a forced update
        // proceeds.
        if (!host.disassembled &&
          (right != oldRight ||
              left != oldLeft ||
              bottom != oldBottom ||
              top != oldTop || host.forceUpdatePreviewRect)
        ) {
          // The force flag is consumed before the update, so one request yields one update.
          host.forceUpdatePreviewRect = false
          // The alignment flag is one-shot: only this layout may be delayed by 50 ms, and later
          // layouts update at once.
          if (host.isWatermarkAlignmentTriggered) {
            host.isWatermarkAlignmentTriggered = false
            val configuration =
              host.getContentLayoutId((extra.hostInstance as EditingFragment).currentAppUiConfig)

            if (configuration == WatermarkMasterSection.PORTRAIT_TOOLBAR_LAYOUT) {
              // The Runnable captures this call's bounds, so the delayed update uses them even if
              // later layouts occur first.
              host.postDelayed(
                Runnable { host.onPreviewRectChanged(RectF(Rect(left, top, right, bottom))) },
                UPDATE_PREVIEW_RECT_DELAY
              )
            } else {
              host.onPreviewRectChanged(RectF(Rect(left, top, right, bottom)))
            }
          } else {
            host.onPreviewRectChanged(RectF(Rect(left, top, right, bottom)))
          }
        }
      }
      else -> {
        host as WatermarkPersonalizedEditSection; extra as ISectionBus<*, *>
        // Unlike the master branch, this one has no disassembled check, and forceUpdatePreviewRect
        // is cleared after the update rather than before.
        if (right != oldRight ||
          left != oldLeft ||
          bottom != oldBottom ||
          top != oldTop || host.forceUpdatePreviewRect
        ) {
          GLog.d("WatermarkPersonalizedEditSection", 3, "[OnLayoutChangeListener] preview layout changed " +
            "forceUpdatePreviewRect: ${host.forceUpdatePreviewRect}, " +
            "previewRectNtf=${host.displayRectChannel} "
          )
          if (host.pendingDelayedPreviewUpdate) {
            host.pendingDelayedPreviewUpdate = false
            val contentLayoutId =
              host.getContentLayoutId((extra.hostInstance as EditingFragment).currentAppUiConfig)
            if (contentLayoutId == WatermarkPersonalizedEditSection.PORTRAIT_LAYOUT_ID) {
              // The delayed action receives the view itself with MSG_UPDATE_PORTRAIT_RECT, not
              // this call's fixed bounds.
              host.postDelayed(
                MultiActionRunnable(host, v, MSG_UPDATE_PORTRAIT_RECT),
                UPDATE_PREVIEW_RECT_DELAY
              )
            } else {
              // This reads bounds from v; in onLayoutChange they equal the new left, top, right
              // and bottom arguments.
              host.notifyDisplayRectChanged(RectF(Rect(v.left, v.top, v.right, v.bottom)))
            }
          } else {
            host.notifyDisplayRectChanged(RectF(Rect(v.left, v.top, v.right, v.bottom)))
          }
          host.forceUpdatePreviewRect = false
        }
      }
    }
  }

  companion object {
    const val LAYOUT_CHANGE_LISTENER_TYPE_BOTTOM_NV = 0
    const val LAYOUT_CHANGE_LISTENER_TYPE_ALBUM = 1
    const val LAYOUT_CHANGE_LISTENER_TYPE_CSHOT_PAGE_INDICATOR = 2
    const val LAYOUT_CHANGE_LISTENER_TYPE_WATERMARK_MASTER = 3
    private const val MSG_UPDATE_PREVIEW_RECT = 0
    private const val MSG_UPDATE_PORTRAIT_RECT = 12
    /**
     * The delay is in milliseconds and is used by both watermark branches in portrait layouts.
     */
    private const val UPDATE_PREVIEW_RECT_DELAY = 50L
    /**
     * This is the lowest ratio passed to applyScaledItemWidth; smaller measured ratios are raised
     * to it.
     */
    private const val MIN_INDICATOR_ASPECT_RATIO = 0.5625f
  }
}
