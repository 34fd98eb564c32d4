/*
 * Shows a web page under a toolbar that hides while the user scrolls down the page; the URL and an
 * optional title resource arrive as intent extras. onCreate builds the toolbar, loads the page
 * into the WebView and only then creates the toolbar animation helper that the scroll listener
 * reads, so scroll events arriving before that helper exists are ignored. A UI state change
 * reloads the same URL, and onDestroy detaches and destroys the WebView.
 */
package com.oplus.gallery.business_lib.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.TypedValue
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

import com.garberex.appcompat.toolbar.COUIToolbar
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.basebiz.uikit.activity.PaddingActivitySystemBarStyle
import com.oplus.gallery.business_lib.helper.ToolbarAnimationHelper
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.router_lib.annotations.RouterNormal

@RouterNormal(path = "router://base/common_web_activity")
class CommonWebActivity : BaseActivity() {
    private var webView: WebView? = null
    internal var toolbarAnimationHelper: ToolbarAnimationHelper? = null

    @SuppressLint("SetJavaScriptEnabled")
    @Suppress("MagicNumber")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.base_activity_common_webview_layout)

        // A positive value is a string resource used as the title. TITLE_MODE_DEFAULT (0, also
        // used when the extra is absent) takes the page's own title, and TITLE_MODE_NONE (-1)
        // leaves the title unset.
        val titleResId = IntentUtils.getIntExtra(intent, "key_title", TITLE_MODE_DEFAULT)
        val toolbar = findViewById<COUIToolbar>(com.oplus.supertext.ostatic.R.id.toolbar)
        toolbar.setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
        toolbar.setNavigationIcon(R.drawable.common_back_arrow_white_selector)
        toolbar.setNavigationOnClickListener {
            finish()
        }
        if (titleResId > 0) {
            toolbar.setTitle(titleResId)
        }

        webView = findViewById<WebView>(R.id.webView).apply {
            setBackgroundColor(0)
            loadUrl(IntentUtils.getStringExtra(intent, "key_url"))
            settings.allowFileAccess = false
            settings.allowContentAccess = false
            settings.javaScriptEnabled = true
            setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                val helper = toolbarAnimationHelper ?: return@setOnScrollChangeListener
                if (helper.isAnimationRunning()) {
                    return@setOnScrollChangeListener
                }
                // The threshold is 100dp converted to pixels, for example 300px at a density of 3.
                val dragThreshold =
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, resources.displayMetrics)
                // The toolbar hides only when scrolling downward past the threshold; scrolling up,
                // or any scroll that stays near the top, shows it.
                val isDragState = scrollY > oldScrollY && scrollY > dragThreshold
                helper.updateToolbarVisibility(!isDragState)
            }

            // Only in the default title mode does the toolbar follow the title the page reports.
            if (titleResId == 0) {
                webChromeClient = object : WebChromeClient() {
                    override fun onReceivedTitle(view: WebView?, title: String?) {
                        super.onReceivedTitle(view, title)
                        toolbar.title = title
                    }
                }
            }
        }
        toolbarAnimationHelper = ToolbarAnimationHelper(findViewById(R.id.appbar_layout))
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return PaddingActivitySystemBarStyle(this)
    }

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        webView?.loadUrl(IntentUtils.getStringExtra(intent, "key_url"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is removed from its parent before destroy, so the layout holds no reference to
        // a destroyed WebView.
        webView?.let {
            it.clearHistory()
            (it.parent as ViewGroup).removeView(it)
            it.destroy()
        }
        webView = null
    }

    companion object {
        /**
         * The value is {@code -1}, which means no need to show title.
         */
        const val TITLE_MODE_NONE = -1

        /**
         * The value is {@code 0}, which means using default title of website.
         */
        const val TITLE_MODE_DEFAULT = 0
    }
}
