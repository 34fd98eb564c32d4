/*
 * Hosts a transit screen that either forwards straight to the wallpaper-setting page or shows the
 * crop-image fragment. onCreate reads the set-as-wallpaper flag from the launching intent. When
 * the flag is true, the activity starts the wallpaper route and finishes without adding any
 * fragment; otherwise it pushes the crop fragment into the base container. The system bar style
 * and the floating-window callback both tie status bar visibility to floating-window mode, hiding
 * the bar while floating and showing it otherwise.
 */
package com.oplus.gallery.pictureeditorpage

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import com.oplus.aiunit.vision.SetIntentDataAction
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.router_lib.meta.PostCard

@RouterNormal("router://picture3d/gallery_action_transit_activity")
class GalleryActionTransitActivity : BasePermissionsActivity() {

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return object : ImmersiveActivitySystemBarStyle(this) {
            override fun onInit() {
                super.onInit()
                setNaviBarColor(Color.TRANSPARENT)
                // Sets the status bar's starting state from floating-window mode; later switches
                // are handled by onFloatingWindowStateChanged.
                if (isFloatingWindowMode()) {
                    hideStatusBar()
                } else {
                    showStatusBar()
                }
            }
        }
    }

    override fun onAttachBaseContext(newBase: Context): Context {
        val context = super.onAttachBaseContext(newBase)
        // Runs after the superclass has produced the context, and that context is returned
        // unchanged.
        PluginCompatProxy.installActivity(this)
        return context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.picture3d_crop_image)
        // The flag defaults to false, so an intent without the extra goes on to the crop fragment.
        if (IntentUtils.getBooleanExtra(intent, KEY_SET_AS_WALLPAPER, false)) {
            // 打开设置壁纸页面
            Starter.ActivityStarter(
                this,
                postCard = PostCard("router://picture/set_as_wallpaper_activity"),
                intentConfigurator = SetIntentDataAction(this)
            ).start()
            // finish plus return keeps the crop fragment from being pushed while the wallpaper
            // route is already starting.
            finish()
            return
        }
        // Added to the back stack, with this activity passed as the fragment stack that tracks it.
        supportFragmentManager.start(
            resId = R.id.base_fragment_container,
            postCard = PostCard("router://picture3d/crop_image_fragment"),
            fragmentStack = this,
            addToBackStack = true
        )
    }

    override fun onFloatingWindowStateChanged(enabled: Boolean) {
        if (enabled) {
            hideStatusBar()
        } else {
            showStatusBar()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val TAG = "GalleryActionTransitActivity"

        /**
         * 直接进入设置壁纸页面
         */
        const val KEY_SET_AS_WALLPAPER = "set-as-wallpaper"
    }
}
