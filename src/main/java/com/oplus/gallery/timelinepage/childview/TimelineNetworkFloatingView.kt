/*
 * Shows a floating network tip at the bottom of the host fragment's timeline page. The tip view is
 * built asynchronously on the fragment's lifecycle scope, given bottom-centred layout params and
 * passed to the callback, which adds it to the view hierarchy. refreshNetworkFloatingView waits
 * for that view and checks privacy, permission and config conditions in a coroutine. Depending on
 * the result, it either shows the tip with fresh text and margins or hides it. Clicking the tip
 * runs this refresh again before the click is reported to the callback.
 */
package com.oplus.gallery.timelinepage.childview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper
import com.oplus.gallery.basebiz.helper.NetworkFloatingViewHelper.TipsType.TIME_LINE
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.widget.FloatingTipsView
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.ui.util.AsyncObj
import kotlinx.coroutines.launch

class TimelineNetworkFloatingView(
    private val hostFragment: Fragment,
    private val floatingConfig: NetworkFloatingViewConfig,
    private val viewCallback: NetworkFloatingViewCallback
) {

    /**
     * Yields null when the fragment has no context yet; in that case refreshNetworkFloatingView
     * does nothing.
     */
    private var floatingViewAsync = AsyncObj(
        hostFragment.lifecycleScope,
        "TimelineNetworkFloatingViewProxy.netAsync"
    ) {
        val context = hostFragment.context ?: return@AsyncObj null
        // The click handler re-runs the visibility check before passing the click on to
        // viewCallback.
        val tipFloatingView = NetworkFloatingViewHelper.initNetWorkViewByType(
            TIME_LINE,
            context
        ) { _ ->
            refreshNetworkFloatingView()
            viewCallback.onClickCallback()
        }
        val viewLayoutParams =
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Full width, content height, and anchored to the bottom centre of a FrameLayout parent.
        viewLayoutParams.gravity = Gravity.CENTER or Gravity.BOTTOM

        val horizontalMargin = tipFloatingView.resources.getDimensionPixelSize(
            R.dimen.main_floating_network_margin_horizontal
        )
        // The first bottom margin comes from initFloatingTipsViewMarginBottom. Each refresh that
        // shows the tip replaces it with floatingTipsViewMarginBottom.
        val viewMarginBottom = floatingConfig.initFloatingTipsViewMarginBottom

        viewLayoutParams.setMargins(horizontalMargin, viewLayoutParams.topMargin, horizontalMargin, viewMarginBottom)

        // Adding the view with these params is left to the callback; this class never attaches it
        // to a parent itself.
        viewCallback.onViewCreated(tipFloatingView, viewLayoutParams)
        tipFloatingView
    }

    private suspend fun shouldShowNetworkFloatingView(): Boolean {
        // If any one of these three conditions holds, the tip stays hidden and the privacy ability
        // is never queried.
        return if (CTAHelper.isPrivacyPolicyAlert()
            || !NetworkFloatingViewHelper.isFirstClosedTimelineNetworkTip()
            || NetworkPermissionManager.isUseOpenNetwork
        ) {
            false
        } else {
            (hostFragment.activity?.applicationContext as? GalleryApplication)
                ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
                ?.use {
                    // Both the location-resolve authorization and the config's isCanShow must be
                    // exactly true. A missing application, a missing ability or a null result
                    // fails the comparison with true, so the tip stays hidden.
                    it.isPrivacyAuthorized("authorize_location_resolve")
                } == true && floatingConfig.isCanShow() == true
        }
    }

    fun refreshNetworkFloatingView() {
        GLog.d(TAG, 5) { "refreshNetworkFloatingView: is called" }
        floatingViewAsync.getIt { floatingTipsView: FloatingTipsView? ->
            floatingTipsView ?: return@getIt
            // The check is a suspend call, so it runs in a coroutine tied to the fragment's
            // lifecycle. The visibility change is applied when that coroutine completes.
            hostFragment.lifecycleScope.launch {
                if (shouldShowNetworkFloatingView()) {
                    floatingTipsView.visibility = View.VISIBLE
                    NetworkFloatingViewHelper.setNetWorkTipsView(
                        floatingTipsView.context,
                        floatingTipsView,
                        NetworkFloatingViewHelper.getTipsTextByCase(TIME_LINE)
                    )

                    (floatingTipsView.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
                        // Margins are reset each time the tip is shown, so they use
                        // floatingTipsViewMarginBottom instead of the initial value. Layout params
                        // of any other type are left untouched.
                        val horizontalMargin = floatingTipsView.context.resources.getDimensionPixelSize(
                            R.dimen.main_floating_network_margin_horizontal
                        )
                        val viewMarginBottom = floatingConfig.floatingTipsViewMarginBottom
                        this.setMargins(
                            horizontalMargin,
                            this.topMargin,
                            horizontalMargin,
                            viewMarginBottom
                        )
                    }
                } else {
                    // GONE rather than INVISIBLE, so the hidden tip takes up no layout space.
                    floatingTipsView.visibility = View.GONE
                }
            }
        }
    }

    private companion object {
        private const val TAG = "TimelineNetworkFloatingViewProxy"
    }
}
