/*
 * Cancel handler for PhotoPageTransitionManager that reports "onCancel" to the finish callback,
 * deferring to the page view's message queue when the fragment has a view.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.photo_page.ui.PhotoFragment
import com.oplus.gallery.photo_page.ui.transition.PhotoPageTransitionManager

/** From class: PhotoPageTransitionManager */
internal class TransitionCancelAction(
  manager: PhotoPageTransitionManager,
  doTransitionFinished: (String) -> Unit,
) : Function0<Unit> {
  private val `$manager`: PhotoPageTransitionManager

  private val `$doTransitionFinished`: (String) -> Unit

  init {
    `$manager` = manager
    `$doTransitionFinished` = doTransitionFinished
  }

  override operator fun invoke() {
    // The page instance is cast to PhotoFragment; any other type throws ClassCastException.
    val view = (`$manager`.sectionPage.pageInstance as PhotoFragment).getView()
    if (view != null) view.post { `$doTransitionFinished`.invoke("onCancel") } else `$doTransitionFinished`.invoke("onCancel")
  }

  /**
   * The static variant reports onCancel immediately, without posting.
   */
  public companion object {
    @JvmStatic
    public fun invokeOnCancel(doTransitionFinished: (String) -> Unit) {
      doTransitionFinished.invoke("onCancel")
    }
  }
}
