/*
 * Hosts the photo editor and routes the launching intent to an editing view action. Page start
 * waits for permissions: dealStartPage runs from onNecessaryPermissionOK or fromUserOp, and its
 * isPhotoLoaded guard makes routing happen once even if both fire. The flags read there later pick
 * the finish transition and are saved into instance state, so a recreated activity that came from
 * the photo page or the camera watermark closes itself. onResume and onPause attach and reset
 * screen brightness uniformity, and onDestroy clears the watermark master cache.
 */
package com.oplus.gallery.pictureeditorpage

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.WindowInsetsControllerCompat
import com.oplus.aiunit.vision.BrightenSkipLog
import com.oplus.aiunit.vision.BrightenUniformityLog
import com.oplus.aiunit.vision.OrientationDebugMessage
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.uikit.activity.BasePermissionsActivity
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.business_lib.model.config.PhotoEditorType
import com.oplus.gallery.foundation.arch.plugin.compat.PluginCompatProxy
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.uikit.intentrouter.IntentRouter
import com.oplus.gallery.foundation.util.brandconfig.AppBrandConstants
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.ext.getValidScreenOrientationOrDefault
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.systemcore.IntentUtils
import com.oplus.gallery.framework.abilities.hardware.IHardwareAbility
import com.oplus.gallery.framework.abilities.hardware.IScreen
import com.oplus.gallery.framework.abilities.watermark.IWatermarkMasterAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.R
import com.oplus.gallery.photoeditor.viewaction.GalleryEditViewAction
import com.oplus.gallery.photoeditor.viewaction.SpecificEditViewAction
import com.oplus.gallery.router_lib.annotations.RouterNormal
import com.oplus.gallery.standard_lib.util.os.ContextGetter

@RouterNormal("router://picture3d/photoeditor_activity")
class PhotoEditorActivity : BasePermissionsActivity() {
    /**
     * Filled on the first onActivityResult by looking up the base container; stays null if that
     * fragment is not a BaseFragment.
     */
    private var contentFragment: BaseFragment? = null

    /**
     * Set on the first dealStartPage call so intent routing and flag reading run only once per
     * instance.
     */
    private var isPhotoLoaded: Boolean = false
    private var isFromCameraForEdit = false
    private var isFromPhotoPage = false
    private var isGifSynthesis = false
    /**
     * Read from the chain_from extra; the exact value camera turns on the camera argument when
     * brightness uniformity is attached in onResume.
     */
    internal var chainFrom: String? = null

    // 是否从AI水印结果按钮中进入
    private var isEnterCameraWatermark = false

    /**
     * Built lazily on the first dealStartPage call. GalleryEditViewAction is registered on the
     * filter from intentFilter().first(), and SpecificEditViewAction on a plain intentFilter();
     * how each matches lives inside those actions.
     */
    private val intentRouter by lazy {
        IntentRouter().apply {
            intentFilter().first().apply {
                GalleryEditViewAction(this@PhotoEditorActivity, this)
            }
            intentFilter().apply {
                SpecificEditViewAction(this@PhotoEditorActivity, this)
            }
        }
    }

    fun getIsFromCameraForEdit(): Boolean = isFromCameraForEdit

    private fun dealStartPage() {
        if (!isPhotoLoaded) {
            isPhotoLoaded = true
            intentRouter.filter(intent)
            // Example: a from extra equal to the camera package name sets this flag, which makes
            // finish use the camera fade-in and push-down animation pair.
            isFromCameraForEdit = IntentUtils.getStringExtra(intent, "from") == AppBrandConstants.Package.PACKAGE_NAME_CAMERA
            chainFrom = IntentUtils.getStringExtra(intent, "chain_from")
            isFromPhotoPage = IntentUtils.getBooleanExtra(intent, "editor_from_photo", false)
            // May have been written in onCreate from the feature extra, e.g. feature=ai_repair
            // arrives here as edit_skill=ai_repair.
            val editSkill = IntentUtils.getStringExtra(intent, "edit_skill")
            isGifSynthesis = editSkill == PhotoEditorType.GIF_SYNTHESIS.tag
            isEnterCameraWatermark = editSkill == PhotoEditorType.WATERMARK_CAMERA.tag
            GLog.d(TAG, "[dealStartPage],  editSkill=$editSkill isFromPhotoPage=$isFromPhotoPage")
        } else {
            GLog.w(TAG, "dealStartPage, isPhotoLoaded:$isPhotoLoaded")
        }
    }

    override fun finish() {
        // The transition is overridden after super.finish. The when takes the first match, so a
        // GIF-synthesis launch wins over the camera and photo-page cases, and if none match the
        // default animation stays.
        super.finish()
        when {
            isGifSynthesis -> {
                overridePendingTransition(
                    com.oplus.gallery.basebiz.R.anim.business_lib_close_slide_enter_no_alpha,
                    com.support.appcompat.R.anim.coui_close_slide_exit
                )
            }
            isFromCameraForEdit -> {
                overridePendingTransition(
                    com.oplus.gallery.basebiz.R.anim.common_camera_fade_in_for_push,
                    com.oplus.gallery.basebiz.R.anim.common_push_down_exit
                )
            }
            isFromPhotoPage -> {
                // 0 for both arguments turns off the enter and exit animations.
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return object : ImmersiveActivitySystemBarStyle(this) {
            override fun onInit() {
                super.onInit()
                setSystemBarBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE)
                setNaviBarColor(Color.TRANSPARENT)
            }
        }
    }

    override fun onNecessaryPermissionOK(finishFirstLaunchAuthorize: Boolean) {
        super.onNecessaryPermissionOK(finishFirstLaunchAuthorize)
        // Skipped while the permission statement dialog is showing; fromUserOp can then start the
        // page once the necessary permissions are granted.
        if (CTAHelper.isPermissionDialogShowing().not()) {
            dealStartPage()
        }
    }

    override fun fromUserOp(userOp: CTAHelper.CTAUserOp, region: CTAHelper.CTARegion, necessaryPermissionResult: Int) {
        super.fromUserOp(userOp, region, necessaryPermissionResult)
        // Starts the page only if the user's choice left the necessary permissions granted.
        if (RuntimePermissionUtils.isNecessaryPermissionGranted(this)) {
            dealStartPage()
        }
    }

    /**
     * 重建时若是从大图页或水印相机进入的，则直接结束
     * @param savedInstanceState savedInstanceState
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Values come from the bundle written by onSaveInstanceState, not from the fields of this
        // new instance.
        val isFromPhotoPage = savedInstanceState.getBoolean("isFromPhotoPage", false)
        val isEnterCameraWatermark = savedInstanceState.getBoolean("isEnterCameraWatermark", false)
        if (isFromPhotoPage || isEnterCameraWatermark) {
            finish()
        }
    }

    override fun onAttachBaseContext(newBase: Context): Context {
        val base = super.onAttachBaseContext(newBase)
        PluginCompatProxy.installActivity(this)
        return base
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra defaults to SCREEN_ORIENTATION_USER before
        // getValidScreenOrientationOrDefault checks the value.
        val requestOrientation =
            IntentUtils.getIntExtra(intent, "init_screen_orientation", ActivityInfo.SCREEN_ORIENTATION_USER).getValidScreenOrientationOrDefault()
        GLog.d(TAG, null, OrientationDebugMessage(this, requestOrientation))
        // 如果设置的请求的横竖屏和当前的请求横竖屏不同，则设置请求的横竖屏
        if (requestedOrientation != requestOrientation) {
            // Assigned only when it differs, so an unchanged orientation triggers no new request.
            requestedOrientation = requestOrientation
        }

        setContentView(R.layout.picture3d_activity_photo_editor)

        // Maps the feature extra onto edit_skill before dealStartPage reads it; any other value
        // leaves edit_skill as it was.
        when (IntentUtils.getStringExtra(intent, "feature")) {
            // 跳转到证件照
            "aiidphoto" -> {
                intent.putExtra("edit_skill", "aiidphoto")
            }
            // 跳转到 AI 修复
            "ai_repair" -> {
                intent.putExtra("edit_skill", "ai_repair")
            }
        }
        // Removed whether or not it matched one of the cases above.
        intent.removeExtra("feature")
        LaunchExitPopupTrackHelper.trackSendEnterGalleryPhotoEditor(activityRef)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // These two flags are what onRestoreInstanceState checks to decide whether a recreated
        // activity should finish.
        outState.putBoolean("isFromPhotoPage", isFromPhotoPage)
        outState.putBoolean("isEnterCameraWatermark", isEnterCameraWatermark)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        // Without a window there is nothing to attach uniformity to, so it is skipped with a log.
        if (window == null) {
            GLog.w(TAG, null, BrightenSkipLog)
            return
        }
        GLog.d(TAG, null, BrightenUniformityLog(this))
        // The second argument is true only when chainFrom is exactly camera; a null operator skips
        // the attach.
        getBrightenUniformityOperator()?.attachBrightenUniformity(window, chainFrom == "camera")
    }

    override fun onPause() {
        super.onPause()
        // Detached with RESET on every pause, pairing with the attach in each onResume.
        getBrightenUniformityOperator()?.detachBrightenUniformity(IScreen.IBrightenUniformityOperator.DetachOperate.RESET)
    }

    /**
     * The cache clear goes through the application-level watermark master ability and is skipped
     * when the application context is not a GalleryApplication or the ability is absent. The use
     * block limits the ability to this call.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (GProperty.DEBUG_AI_WATERMARK_MASTER_LOGGER) {
            GLog.d(TAG, 3, "MasterStyleDebug:[onDestroy]")
        }
        // 清理水印大师的缓存
        (ContextGetter.context.applicationContext as? GalleryApplication)?.getAppAbility(IWatermarkMasterAbility::class.java)
            ?.use { watermarkMasterAbility ->
                watermarkMasterAbility.clearCache()
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Looked up once and reused, so later results reach the same fragment in the base
        // container.
        if (contentFragment == null) {
            contentFragment = supportFragmentManager.findFragmentById(R.id.base_fragment_container) as? BaseFragment
        }
        contentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    private fun getBrightenUniformityOperator(): IScreen.IBrightenUniformityOperator? {
        // Returns null if the application is not a GalleryApplication, the hardware ability or its
        // screen is missing, or the screen gives no operator.
        return (applicationContext as? GalleryApplication)?.getAppAbility(IHardwareAbility::class.java)
            ?.use { hardwareFeatureAbility ->
                hardwareFeatureAbility.screen?.getBrightenUniformityOperator()
            }
    }

    private companion object {
        const val TAG = "PhotoEditorActivity"
    }
}
