/*
 * Hosts a gallery entry point that routes its launch intent to one of several view actions once
 * media permissions are in place. onCreate records whether the launch came from the camera over
 * the keyguard and, in that case, listens for screen-off so the activity can finish itself; it
 * then tries routing through initializeByIntent. Permission callbacks call initializeByIntent
 * again, and its flag lets the router run at most once while the flag stays true. Text and display
 * size support is worked out on the first request and cached for every later query.
 */
package com.oplus.gallery.basebiz.viewgallery

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Display
import com.oplus.gallery.addon.osense.CpuFrequencyManager
import com.oplus.gallery.addon.osense.GalleryOsenseResEventClient
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.activity.PermissionsGuideActivity
import com.oplus.gallery.basebiz.viewgallery.viewaction.BucketViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.CameraViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.InnerAlbumViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.MemoriesViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.RecycleBinViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.UncaughtViewAction
import com.oplus.gallery.basebiz.viewgallery.viewaction.UrisViewAction
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.uikit.broadcast.bus.BroadcastDispatcher
import com.oplus.gallery.foundation.uikit.intentrouter.IntentRouter
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.getDisplayOrNull
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.foundation.util.systemcore.PowerManagerUtils
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.app.AppScope
import com.oplus.gallery.standard_lib.app.SINGLE_UN_BUSY
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Opened from outside with a view intent; it adds no UI of its own beyond the content set up by
 * its base class.
 */
open class ViewGalleryActivity : BasePermissionsActivity() {
    // Each view action registers itself on its own filter; the uncaught one is marked last.
    private val intentRouter by lazy {
        // Built lazily, so the actions are created and registered only when initializeByIntent
        // first reaches the filter call, after every permission check has passed.
        IntentRouter().apply {
            InnerAlbumViewAction(this@ViewGalleryActivity, intentFilter())
            UrisViewAction(this@ViewGalleryActivity, intentFilter())
            CameraViewAction(this@ViewGalleryActivity, intentFilter())
            MemoriesViewAction(this@ViewGalleryActivity, intentFilter())
            BucketViewAction(this@ViewGalleryActivity, intentFilter())
            UncaughtViewAction(this@ViewGalleryActivity, intentFilter().last())
            RecycleBinViewAction(this@ViewGalleryActivity, intentFilter())
        }
    }

    /**
     * Set to true only right before the router runs; while true, initializeByIntent returns early,
     * so repeated permission callbacks cannot route the same launch twice.
     */
    var isIntentInitialized = false
    /**
     * True only for camera launches over the keyguard, where setUpLockMode registers the receiver;
     * onDestroy unregisters only in that case.
     */
    private var isReceiverRegistered = false

    /**
     * Null until the first resolve, then reused by onAttachBaseContext and both size-support
     * overrides, so the display lookup runs once per instance.
     */
    private var sizeChangeSupporting: SizeChangeSupporting? = null

    /**
     * Only ACTION_SCREEN_OFF leads to onScreenOff; any other action is just logged.
     */
    private val screenOffReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            GLog.d(TAG, "onReceive, action = $action")
            if (Intent.ACTION_SCREEN_OFF == action) {
                onScreenOff()
            }
        }
    }

    private val isSupportAloneBrightnessEnhance: Boolean by lazy {
        ConfigAbilityWrapper.getBoolean("feature_is_open_image_brightness_enhance")
    }

    /**
     * Read only inside the coroutines launched in onCreate and onDestroy, so the first read
     * happens on the SINGLE_UN_BUSY dispatcher.
     */
    private val isRegionCN: Boolean by lazy { ConfigAbilityWrapper.getBoolean("is_region_cn") }

    /**
     * One client per activity; its callback is registered in onCreate and removed in onDestroy,
     * both only when isRegionCN is true.
     */
    private val osenseEventClient: GalleryOsenseResEventClient = GalleryOsenseResEventClient()

    /**
     * The base class adjusts the context unless both text and display size changes are supported,
     * in which case newBase is used unchanged. This runs before onCreate, so the cache is filled
     * from newBase.
     */
    override fun onAttachBaseContext(newBase: Context): Context {
        val supporting = resolveSizeChangeSupporting(newBase)
        return if (!supporting.isChangingTextSizeSupported || !supporting.isChangingDisplaySizeSupported) {
            super.onAttachBaseContext(newBase)
        } else {
            newBase
        }
    }

    /**
     * Answers from the cached pair, so a different context passed later does not change the
     * result.
     */
    override fun isSupportDisplaySizeChange(context: Context): Boolean {
        val supporting = resolveSizeChangeSupporting(context)
        return supporting.isChangingDisplaySizeSupported
    }

    override fun isSupportTextSizeChange(context: Context): Boolean {
        val supporting = resolveSizeChangeSupporting(context)
        return supporting.isChangingTextSizeSupported
    }

    /**
     * Zero animation ids replace the exit transition only when the launch intent asked for it.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (intent.extras?.getBoolean("is_remove_animation") == true) {
            overridePendingTransition(0, 0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        GTrace.traceBegin("ViewGalleryActivity.onCreate")
        CpuFrequencyManager.setAction(CpuFrequencyManager.Action.ACTIVITY_START, MIN_FREQUENCY)

        // A case-insensitive match; a missing extra compares as false.
        isFromCamera = "from_camera".equals(IntentUtils.getStringExtra(intent, "media-from"), true)
        // If the keyguard service is unavailable, the screen is treated as unlocked.
        isDisplayOnLock = (getSystemService(Context.KEYGUARD_SERVICE) as? KeyguardManager)?.isKeyguardLocked ?: false
        // Needs both flags above to be set first, since it reads them.
        setUpLockMode()
        "com.android.bluetooth".equals(IntentUtils.getStringExtra(intent, "navigate_parent_package"), true)

        // The background is set before super.onCreate, so the transparent window is in place
        // before anything is shown.
        if (IntentUtils.getBooleanExtra(intent, "isActivityTransparent", false)) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        super.onCreate(savedInstanceState)

        setContentView()
        addContentView()
        // First routing attempt; without permissions it returns early and onNecessaryPermissionOK
        // or onPermittedAccessMedia retries it.
        initializeByIntent()

        // Runs on the app-wide scope rather than the activity's, so registration does not block
        // onCreate; each reported event is passed to the exit-tracking helper.
        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isRegionCN) {
                osenseEventClient.registerEventCallback {
                    LaunchExitPopupTrackHelper.trackTerminate(it, null)
                }
            }
        }
        GTrace.traceEnd()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isReceiverRegistered) {
            BroadcastDispatcher.unregisterReceiver(this, screenOffReceiver)
        }

        AppScope.launch(Dispatchers.SINGLE_UN_BUSY) {
            if (isRegionCN) {
                osenseEventClient.unregisterEventCallback()
            }
        }
    }

    /**
     * Retries routing after the necessary permissions are granted; isFirstGrant does not change
     * the outcome.
     */
    override fun onNecessaryPermissionOK(isFirstGrant: Boolean) {
        initializeByIntent()
    }

    /**
     * Only replaces the stored intent; a new intent is not routed, because initializeByIntent is
     * not called here and its flag would stop it anyway.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.apply {
            setIntent(this)
        }
    }

    override fun onPermittedAccessMedia() {
        super.onPermittedAccessMedia()
        initializeByIntent()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        GLog.v(TAG, "onRequestPermissionsResult, requestCode = $requestCode, permissions = ${permissions.contentToString()}, grantResults = ${grantResults.contentToString()}")
        // An empty permissions array returns without reaching the base class.
        if (permissions.isEmpty()) {
            return
        }
        // Denied while shown over the lock screen from the camera: open the permission guide instead.
        if (requestCode == 1 && !PermissionHelper.isRequestPermissionsALLGranted(grantResults) && isFromCamera && isDisplayOnLock) {
            // For example, request 1 with one denied grant from the camera over the keyguard opens
            // the guide, while the same result on an unlocked screen goes to the base class.
            isDeniedPermission = true
            val guideIntent = Intent(this, PermissionsGuideActivity::class.java)
            guideIntent.putExtra("from_camera_keyguard", true)
            guideIntent.putExtra("key_permission_guide_type", 0)
            startActivityForResult(guideIntent, 133)
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStop() {
        super.onStop()
        GLog.d(TAG) {
            "[onStop] isSupportAloneBrightnessEnhance: $isSupportAloneBrightnessEnhance"
        }
        // 在用户真正退到后台的时候消除亮度增强效果
        // 与相机互跳时，不重置亮度
        if (!isFromCamera && isSupportAloneBrightnessEnhance) {
            // The foreground check runs when the coroutine starts, so brightness stays enhanced if
            // another activity of the app has come to the front; use closes the ability
            // afterwards.
            AppScope.launch {
                if (!ActivityLifecycle.isRunningForeground()) {
                    (applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)?.use {
                        it.screen?.disableBrightnessEnhanceMode(window, IScreen.BrightnessMode.ENHANCE)
                    }
                }
            }
        }
        // Also called here so that a stop while the screen is already non-interactive finishes a
        // lock-mode activity.
        onScreenOff()
    }

    /**
     * Check order is: already routed, then permissions, then the external-storage guide redirect.
     * The flag is set only after all of them pass, so a blocked call can be retried later.
     */
    fun initializeByIntent() {
        if (isIntentInitialized) {
            GLog.d(TAG, "initializeByIntent, has call initializeByIntent, return")
            return
        }

        val intent = intent
        val applicationContext = applicationContext

        if (!PermissionHelper.isNecessaryPermissionsGranted(applicationContext) || !PermissionHelper.isAllowAccessMedia()) {
            GLog.d(TAG, "initializeByIntent, no Permission, return")
            return
        }

        if (intentToManagerExternalGuideActivity()) {
            return
        }

        isIntentInitialized = true
        intentRouter.filter(intent)
    }

    protected fun onScreenOff() {
        // Finishes only for a camera launch over the keyguard that is not already finishing, and
        // only when the device reports itself non-interactive.
        if (isFromCamera && isDisplayOnLock && !isFinishing) {
            if (!PowerManagerUtils.isInteractive()) {
                GLog.d(TAG, "tryFinish")
                finish()
            }
        }
    }

    private fun resolveSizeChangeSupporting(context: Context): SizeChangeSupporting {
        if (sizeChangeSupporting != null) {
            return sizeChangeSupporting as SizeChangeSupporting
        } else {
            var isDisplaySizeChangeSupported = false
            // On a single-display setup the base class decides.
            if (!ConfigAbilityWrapper.getBoolean("is_multi_display")) {
                isDisplaySizeChangeSupported = super.isSupportDisplaySizeChange(context)
            } else {
                val currentDisplay = context.getDisplayOrNull()
                val secondaryDisplay: Display? = (context.applicationContext as? GalleryApplication)
                    ?.getAppAbility(IHardwareAbility::class.java)?.use { it.display?.getSecondaryDisplay() }
                // If either display cannot be found, the base class decides.
                if (currentDisplay == null || secondaryDisplay == null) {
                    isDisplaySizeChangeSupported = super.isSupportDisplaySizeChange(context)
                } else {
                    // Both name and id must match; for example, current display id 0 against
                    // secondary id 2 gives false.
                    isDisplaySizeChangeSupported = currentDisplay.name == secondaryDisplay.name && currentDisplay.displayId == secondaryDisplay.displayId
                }
            }
            // Text size support always comes from the base class; only display support depends on
            // the multi-display check.
            val res = SizeChangeSupporting(super.isSupportTextSizeChange(context), isDisplaySizeChangeSupported)
            sizeChangeSupporting = res
            return res
        }
    }

    private fun setUpLockMode() {
        if (isFromCamera && isDisplayOnLock) {
            GLog.d(TAG, "setUpLockMode, setShowWhenLocked")
            // Set before registering so that onDestroy unregisters the receiver even if this
            // activity ends early.
            isReceiverRegistered = true
            val filter = android.content.IntentFilter()
            filter.addAction(Intent.ACTION_SCREEN_OFF)
            BroadcastDispatcher.registerReceiver(this, screenOffReceiver, filter)
        } else {
            // Any launch that is not from the camera over the keyguard is kept from showing over
            // the lock screen.
            setShowWhenLocked(false)
        }
    }

    companion object {
        private const val TAG = "ViewGalleryActivity"
        private const val MIN_FREQUENCY = 1000
    }

    /**
     * Holds the two cached answers that resolveSizeChangeSupporting computes.
     */
    private data class SizeChangeSupporting(val isChangingTextSizeSupported: Boolean, val isChangingDisplaySizeSupported: Boolean)
}
