package com.oplus.aiunit.vision

import com.oplus.gallery.basebiz.sidepane.PageLayoutDisabledAdjust
import com.oplus.gallery.business_lib.ui.fragment.BaseTimeNodeFragment
import com.oplus.gallery.business_lib.ui.fragment.SidePaneAnimationController

class SidePaneBinder(private val fragment: BaseTimeNodeFragment) : () -> Unit? {
  // Returns Unit only when the side pane layout was bound to the content view.
  override fun invoke(): Unit? {
    // Null when there is no accessor or the side pane is disabled. The animation controller is
    // still created when contentView is null, and the result is null then.
    return fragment.sidePaneAccessor?.takeIf { fragment.isSidePaneEnabled() }?.let { accessor ->
      SidePaneAnimationController(fragment, fragment.timelineView, accessor)
      fragment.getContentView()?.let { rootView ->
        PageLayoutDisabledAdjust(fragment, accessor).bindView(rootView)
        Unit
      }
    }
  }
}
