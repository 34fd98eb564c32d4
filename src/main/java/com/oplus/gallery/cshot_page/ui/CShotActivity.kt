/*
 * Hosts the CShot page by placing CShotFragment in the base fragment container and passing it the
 * intent extras. In onCreate it applies the screen orientation requested by the caller. When
 * opened from the camera while the keyguard is locked, it allows itself to show over the lock
 * screen. It finishes itself in onStart when it is on a non-default display of a multi-display
 * device. It also finishes in onStop when it was shown over the keyguard and the screen is no
 * longer interactive. Closing plays a dedicated exit animation.
 */
package com.oplus.gallery.cshot_page.ui

import android.app.KeyguardManager
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.WindowInsetsController
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.helper.start
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.photo_page.R
import com.oplus.gallery.router_lib.annotations.RouterNormal
import kotlin.ExperimentalUnsignedTypes

@RouterNormal(path = "router://photopage/cshot_activity")
@ExperimentalUnsignedTypes
class CShotActivity : BaseActivity() {

    /**
     * Immersive style with a transparent navigation bar and a hidden status bar; the system bars
     * reappear only transiently when the user swipes.
     */
    override fun getSystemBarStyle(): ActivitySystemBarStyle
        = object : ImmersiveActivitySystemBarStyle(this) {
            override fun onInit() {
                super.onInit()
                this@CShotActivity.setNaviBarColor(Color.TRANSPARENT)
                this@CShotActivity.setSystemBarBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                this@CShotActivity.hideStatusBar()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the caller's orientation, defaulting to SCREEN_ORIENTATION_USER when the extra is
        // missing, then passes it through the validity check, which may replace it with a default.
        val initialOrientation = IntentUtils.getIntExtra(
            intent,
            "init_screen_orientation",
            ActivityInfo.SCREEN_ORIENTATION_USER
        ).getValidScreenOrientationOrDefault()
        GLog.d(TAG) {
            "onCreate: requestedOrientation=$requestedOrientation, initScreenOrientation=$initialOrientation"
        }
        // Assigning requestedOrientation only when it differs avoids a redundant orientation
        // request.
        if (requestedOrientation != initialOrientation) {
            requestedOrientation = initialOrientation
        }
        setContentView()
        // Kotlin's nullable equals returns false for a missing extra, and ignoreCase makes
        // "FROM_CAMERA" match too.
        isFromCamera = IntentUtils.getStringExtra(intent, "media-from")
            .equals("from_camera", true)
        // The safe cast plus the elvis treat a missing keyguard service as unlocked.
        val keyguardManager = this.getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
        isDisplayOnLock = keyguardManager?.isKeyguardLocked ?: false
        GLog.d(TAG, "isFromCamera $isFromCamera, isDisplayOnLock $isDisplayOnLock")
        // Both conditions must hold, so an ordinary gallery launch never shows over the lock
        // screen.
        if (isFromCamera && isDisplayOnLock) {
            setShowWhenLocked(true)
        }
        // The intent extras become the fragment's arguments, which CShotFragment hands to its view
        // model in onCreate.
        supportFragmentManager.start(
            resId = com.oplus.gallery.basebiz.R.id.base_fragment_container,
            fragmentClass = CShotFragment::class.java,
            data = intent.extras,
            localStack = this,
            anim = com.oplus.gallery.basebiz.uikit.fragment.BaseFragment.DEFAULT_ANIM_ARRAY
        )
    }

    override fun finish() {
        super.finish()
        // Called after super.finish() so this exit transition replaces the default one.
        overridePendingTransition(
            R.anim.picture3d_photopage_to_cshotpage_silent,
            R.anim.picture3d_photopage_to_cshotpage_bottom_out
        )
    }

    override fun onStart() {
        super.onStart()
        val isMultiDisplay = ConfigAbilityWrapper.getBoolean("is_multi_display")
        val onDefaultDisplay = isOnDefaultDisplay()
        // On a single-display device the display check is ignored and the activity stays open.
        if (isMultiDisplay && !onDefaultDisplay) {
            GLog.d(TAG) { "onStart: not on default display, finish" }
            finish()
        }
    }

    override fun onStop() {
        super.onStop()
        // This only applies to the lock-screen-from-camera case. It closes the page once the
        // screen turns off, so it is not left over the keyguard.
        if (isFromCamera && isDisplayOnLock && !PowerManagerUtils.isInteractive()) {
            GLog.d(TAG, "screen off in keyguard, finish.")
            finish()
        }
    }
}
