/*
 * Screen that shows the user agreement. onCreate inflates the layout, turns off clipping in the
 * root's parent, wires the toolbar's back arrow, links scroll offset to the app bar animation, and
 * finally fills the policy view. onSystemBarChanged then resets the view's bottom padding whenever
 * the system bar insets change.
 */
package com.oplus.gallery.settingpage

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.garberex.component.privacypolicy.COUIPrivacyPolicyView
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.PaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.helper.ToolbarAnimationHelper
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://setting/user_agreement")
class UserAgreementActivity : BaseActivity() {

    /**
     * onCreate calls a method with this same signature on a PrivacyViewContentImpl, passing this
     * activity and the policy view.
     */
    interface IPolicyViewContent {
        fun getPrivacyContent(context: Context, policyView: COUIPrivacyPolicyView)
    }

    /**
     * Looked up on first access and then cached; reading it before setContentView would make
     * findViewById return null.
     */
    private val privacyPolicyViewLazy = lazy {
        findViewById<COUIPrivacyPolicyView>(R.id.privacy_policy)
    }

    private val privacyScrollViewLazy = lazy {
        findViewById<ScrollView>(R.id.privacy_scrollview)
    }

    /**
     * Stays null until onCreate creates it, so the scroll listener uses a safe call.
     */
    internal var toolbarAnimationHelper: ToolbarAnimationHelper? = null

    private val policyView
        get() = privacyPolicyViewLazy.value

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return PaddingActivitySystemBarStyle(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_privacy_policy_activity_layout)
        // Turning off clipping in the root's parent lets child content draw outside the root's
        // bounds.
        findViewById<LinearLayout>(R.id.root_view)?.let {
            (it.parent as? ViewGroup)?.let { parentContainer ->
                parentContainer.setClipChildren(false)
            }
        }
        findViewById<COUIToolbar>(R.id.toolbar).apply {
            setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
            setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
            // Sends the arrow click through the back dispatcher, so registered back callbacks run
            // just as they do for a system back.
            setNavigationOnClickListener {
                onBackPressedDispatcher.onBackPressed()
            }
        }
        toolbarAnimationHelper = ToolbarAnimationHelper(findViewById<View>(com.oplus.gallery.basebiz.R.id.appbar_layout))

        // Each change in vertical scroll offset goes to the helper, which animates the app bar as
        // the text scrolls.
        privacyScrollViewLazy.value.setOnScrollChangeListener { _, _, scrollY, _, _ ->
            toolbarAnimationHelper?.onListScrolled(scrollY)
        }

        // Runs after the layout is inflated, so the lazy lookup finds the policy view.
        PrivacyViewContentImpl().getPrivacyContent(this, policyView)
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // padding bottom
        val bottom = if (hasVirtualKey()) {
            resources.getDimensionPixelSize(R.dimen.setting_privacy_policy_container_padding_bottom)
        } else {
            resources.getDimensionPixelSize(R.dimen.setting_privacy_policy_container_padding_bottom) +
                bottomNaviBarHeight(true)
        }
        // Keeps the current left, top and right padding and replaces only the bottom.
        policyView.apply {
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
