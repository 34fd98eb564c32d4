/*
 * Base screen for introduction pages. It inflates a shared layout with an app bar and toolbar,
 * lets each subclass set the toolbar text, and makes the toolbar's home button call finish().
 * Subclasses also supply content padding and image refresh, and both run again whenever the app UI
 * state changes.
 */
package com.oplus.gallery.settingpage

import android.os.Bundle
import android.view.MenuItem
import androidx.core.view.WindowInsetsCompat
import com.garberex.appcompat.panel.COUIPanelMultiWindowUtils
import com.garberex.appcompat.toolbar.COUIToolbar
import com.google.android.material.appbar.AppBarLayout
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.systembar.naviBarInsets
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder

/**
 * 介绍activity的基类。
 */
abstract class BaseIntroductionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_base_introduction)
        findViewById<AppBarLayout>(R.id.appbar).also {
            // Top padding equal to the status bar height keeps the app bar below the status bar.
            it.setPadding(0, COUIPanelMultiWindowUtils.getStatusBarHeight(this), 0, 0)
        }
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        setToolbarText(toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    abstract fun setToolbarText(toolbar: COUIToolbar)

    abstract fun setImageResource()

    /**
     * 刷新内容的padding
     */
    abstract fun refreshContentPadding()

    override fun onAppUiStateChanged(uiConfig: AppUiResponder.AppUiConfig) {
        super.onAppUiStateChanged(uiConfig)
        refreshContentPadding()
        setImageResource()
    }

    override fun onSystemBarChanged(windowInsets: WindowInsetsCompat) {
        super.onSystemBarChanged(windowInsets)
        val systemInset = windowInsets.naviBarInsets()
        // The bottom inset applies only when hasVirtualKey() is true; otherwise the content
        // reaches the bottom edge. The left, top and right insets always apply.
        val bottom = if (hasVirtualKey()) systemInset.bottom else 0
        setContentPadding(systemInset.left, systemInset.top, systemInset.right, bottom)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
