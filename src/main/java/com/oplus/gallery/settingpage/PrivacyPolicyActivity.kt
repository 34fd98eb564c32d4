/*
 * Shows the privacy policy screen. onCreate inflates the layout, wires the toolbar's back arrow to
 * finish(), and feeds the scroll position of the ScrollView into a ToolbarAnimationHelper. It then
 * hands the policy view to PrivacyPolicyViewContentImpl to fill. When the system bars change, only
 * the bottom padding of the policy view is recomputed, so content clears the navigation area.
 */
package com.oplus.gallery.settingpage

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

@RouterNormal(path = "router://setting/privacy_policy")
class PrivacyPolicyActivity : BaseActivity() {
    companion object {
        const val DEFAULT_FLAG: Int = 0x00000000
    }

    /**
     * Resolved on first read, so it must only be touched after setContentView in onCreate has
     * inflated the layout that holds this id.
     */
    private val privacyPolicyView: COUIPrivacyPolicyView by lazy {
        findViewById(com.oplus.gallery.settingpage.R.id.privacy_policy)
    }
    private val scrollView: ScrollView by lazy { findViewById(com.oplus.gallery.settingpage.R.id.privacy_scrollview) }
    /**
     * Stays null until onCreate builds it, which is why the scroll callback reaches it with a safe
     * call.
     */
    internal var toolbarAnimationHelper: ToolbarAnimationHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.oplus.gallery.settingpage.R.layout.setting_privacy_policy_activity_layout)

        // Turning off clipChildren on the root view's parent lets children draw past the parent's
        // bounds instead of being cut off; nothing happens if the root or its parent is missing,
        // or if the parent is not a ViewGroup.
        findViewById<LinearLayout>(com.oplus.gallery.settingpage.R.id.root_view)?.parent?.let {
            if (it is ViewGroup) {
                it.clipChildren = false
            }
        }

        val toolbar = findViewById<COUIToolbar>(com.oplus.gallery.settingpage.R.id.toolbar)
        toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
        toolbar.setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
        toolbar.setNavigationOnClickListener { finish() }

        toolbarAnimationHelper = ToolbarAnimationHelper(findViewById<View>(com.oplus.gallery.basebiz.R.id.appbar_layout))
        // The listener ignores the coordinates it is passed and reads scrollView.scrollY directly,
        // so the helper always gets the absolute vertical offset.
        scrollView.setOnScrollChangeListener { _, _, _, _, _ ->
            toolbarAnimationHelper?.onListScrolled(scrollView.scrollY)
        }

        PrivacyPolicyViewContentImpl(this, privacyPolicyView.rootView).getPrivacyContent(privacyPolicyView)
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle = PaddingActivitySystemBarStyle(this)

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        // With a virtual key only the base dimension is used; otherwise the navigation bar height
        // is added, e.g. a base of 24px plus a 48px bar gives 72px.
        val bottom = if (hasVirtualKey()) {
            resources.getDimensionPixelSize(com.oplus.gallery.settingpage.R.dimen.setting_privacy_policy_container_padding_bottom)
        } else {
            resources.getDimensionPixelSize(com.oplus.gallery.settingpage.R.dimen.setting_privacy_policy_container_padding_bottom) + bottomNaviBarHeight(true)
        }
        with(privacyPolicyView) {
            // Left, top and right padding are read back from the view itself, so only the bottom
            // edge changes.
            setPadding(paddingLeft, paddingTop, paddingRight, bottom)
        }
    }

    /**
     * Contract for anything that fills a COUIPrivacyPolicyView with policy text.
     */
    internal interface IPrivacyPolicyViewContent {
        fun getPrivacyContent(privacyPolicyView: COUIPrivacyPolicyView)
    }
}
