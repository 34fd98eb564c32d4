/*
 * Runs the consent-dialog (CTA) and runtime-permission flow for a gallery activity. onCreate shows
 * the CTA dialog through CTAHelper with this activity as the callback, then checks the necessary
 * permissions. The user's dialog choice comes back through fromUserOp, which runs the matching
 * side effects, posts bus events and passes the choice down the whole BaseFragment tree. Missing
 * permissions are requested with request code 1; permissionRequested and isDeniedPermission
 * together keep that request from being issued again. Once every necessary permission is held,
 * subclasses get onNecessaryPermissionOK and manage-external-storage access is requested if it is
 * still missing.
 */
package com.oplus.gallery.basebiz.uikit.activity

import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.basebiz.event.EnterGalleryEvent
import com.oplus.gallery.basebiz.event.UserOpPermittedEvent
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert
import com.oplus.gallery.basebiz.permission.helper.CTAHelper
import com.oplus.gallery.basebiz.permission.helper.CTAHelper.CTARegion
import com.oplus.gallery.basebiz.permission.helper.CTAHelper.CTAUserOp
import com.oplus.gallery.basebiz.permission.helper.CTAHelper.CtaCallback
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import com.oplus.gallery.bus_lib.Bus
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.business_lib.model.data.location.utils.GeoCacheService
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesScannerHelper
import com.oplus.gallery.foundation.tracing.helper.LaunchExitPopupTrackHelper
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.sound.GlobalDeleteSoundUtil
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.framework.abilities.config.ISettingsAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

open class BasePermissionsActivity : BaseActivity(), CtaCallback {

    /**
     * Set when the system request is issued, so checkNecessaryPermission issues it at most once
     * for this activity instance.
     */
    private var permissionRequested = false

    /**
     * Set when the request-code-1 result is not fully granted; it also blocks any further request
     * in checkNecessaryPermission.
     */
    var isDeniedPermission = false

    /**
     * Window type sent with every dialog-status event to LaunchExitPopupTrackHelper; subclasses
     * override it to report a different value.
     */
    open val CTAWindowType: String
        get() = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog is shown before the check, and the check skips the request while
        // CTAHelper.isFirstShowCTA() is true; handleUserOp calls the check again after the user
        // answers.
        CTAHelper.showCta(this, this)
        checkNecessaryPermission()
    }

    override fun onDestroy() {
        super.onDestroy()
        CTAHelper.resetHandler()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        GLog.d(TAG, "onActivityResult requestCode = $requestCode , resultCode = $resultCode")
        // A result of 133 reruns the granted path; handlePermissionGranted rechecks the
        // permissions itself, so a return without them still notifies nobody.
        if (resultCode == 133) {
            handlePermissionGranted()
        }
    }

    override fun onOpCheck(op: CTAUserOp, region: CTARegion) {
        Bus.post(EnterGalleryEvent(CTAHelper.isFirstEnterGallery()))
    }

    override fun onPermittedAccessMedia() {
        GLog.d(TAG, "onPermittedAccessMedia")
        // Only with media access: queues an incremental media DB sync, then refreshes one settings
        // key off the main thread; use closes the ability afterwards, and a missing ability is
        // skipped.
        if (PermissionHelper.isAllowAccessMedia()) {
            //开启校验机制
            ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
            lifecycleScope.launch(Dispatchers.IO) {
                (applicationContext as? GalleryApplication)?.getAppAbility(ISettingsAbility::class.java)?.use {
                    it.updateBlockingConfig(this@BasePermissionsActivity, "is_support_media_store_camera_quick_uri")
                }
            }
        }
    }

    /**
     * Permitted runs the full handleUserOp. Canceled runs it only in the China or other region and
     * otherwise just tracks the dismissal. Back tracks it and finishes. For every op, including
     * unhandled ones, the op is then sent to each top-level BaseFragment and its children.
     */
    override fun fromUserOp(op: CTAUserOp, region: CTARegion, type: Int) {
        when (op) {
            CTAUserOp.OP_PERMITTED -> {
                handleUserOp(CTAUserOp.OP_PERMITTED)
            }
            CTAUserOp.OP_CANCELED -> {
                if (region == CTARegion.REGION_CHINA || region == CTARegion.REGION_OTHER) {
                    handleUserOp(CTAUserOp.OP_CANCELED)
                } else {
                    LaunchExitPopupTrackHelper.trackSendCTADialogStatus(CTAWindowType, false, false)
                }
                // Posted for a cancel in every region, after the region-specific handling above.
                Bus.post(EnterGalleryEvent(CTAHelper.isFirstEnterGallery()))
            }
            CTAUserOp.OP_BACK -> {
                LaunchExitPopupTrackHelper.trackSendCTADialogStatus(CTAWindowType, false, false)
                finish()
            }
            else -> {
                //no-op
            }
        }
        supportFragmentManager.fragments.forEach {
            if (it is BaseFragment) {
                dispatchUserOpStatement(it, op)
            }
        }
    }

    /**
     * Side effects for permitted only: notify observers of the network-permission URI, track
     * acceptance, schedule geo caching, refresh travel memories and refresh the recycle bin. The
     * media sync, permission recheck and both events run for either op; UserOpPermittedEvent
     * carries true only for OP_PERMITTED.
     */
    private fun handleUserOp(op: CTAUserOp) {
        if (op == CTAUserOp.OP_PERMITTED) {
            contentResolver.notifyChange(CTAHelper.getNetWorkPermissionNotifyUri(), null)
            LaunchExitPopupTrackHelper.trackSendCTADialogStatus(CTAWindowType, true, false)
            GeoCacheService.scheduleJob(ContextGetter.context)
            MemoriesScannerHelper.refreshExistTravelAsyn(ContextGetter.context)
            ApiDmManager.getRecycleBinDM().refreshRecycler()
        }

        if (PermissionHelper.isAllowAccessMedia()) {
            ApiDmManager.getMediaDBSyncDM().enqueueIncrementSync()
            lifecycleScope.launch(Dispatchers.IO) {
                // The delete-sound setup runs on the IO dispatcher, inside the activity's
                // lifecycle scope.
                GlobalDeleteSoundUtil.init(OSVersionUtils.isAtLeast(34))
            }
        }
        // Gives the permission request that was skipped during onCreate another chance, now that
        // the dialog has been answered.
        checkNecessaryPermission()
        Bus.post(EnterGalleryEvent(CTAHelper.isFirstEnterGallery()))
        Bus.post(UserOpPermittedEvent(op == CTAUserOp.OP_PERMITTED))
    }

    private fun checkNecessaryPermission() {
        // If granted, the body runs once the lifecycle is at least CREATED: first
        // onNecessaryPermissionOK(false), then the storage check. If not granted, only the missing
        // permissions are requested, under code 1, and only while none of the three guards block
        // it.
        if (PermissionHelper.isNecessaryPermissionsGranted(this)) {
            lifecycleScope.launchWhenCreated {
                GLog.d(TAG, "checkNecessaryPermission: call onNecessaryPermissionOK")
                onNecessaryPermissionOK(false)
                checkManageExternalStoragePermission()
            }
        } else {
            if (!permissionRequested && !isDeniedPermission && !CTAHelper.isFirstShowCTA()) {
                permissionRequested = true
                requestPermissions(
                    PermissionHelper.getNecessaryPermissionsNotGranted(this),
                    1
                )
            }
        }
    }

    private fun checkManageExternalStoragePermission() {
        GTrace.traceBegin("${TAG}.checkManageExternalStoragePermission")
        // Requests access only when it is not already granted; the trace section covers the check
        // either way.
        if (!PermissionHelper.isManageExternalStorageGranted) {
            CTAHelper.requestManageExternalStorage(this, isFromCamera, isDisplayOnLock)
        }
        GTrace.traceEnd()
    }

    /**
     * 分发给UI层,切换CTA提示状态
     */
    private fun dispatchUserOpStatement(fragment: BaseFragment, op: CTAUserOp) {
        // Depth-first: the fragment is notified before its children. Children that are not
        // BaseFragment are skipped together with their subtrees.
        fragment.onUserOPStatementDialog(op)
        val fragments = fragment.childFragmentManager.fragments
        for (subFragment in fragments) {
            if (subFragment is BaseFragment) {
                dispatchUserOpStatement(subFragment, op)
            }
        }
    }

    /**
     * 分发给UI层必要存储权限已打开
     * @param fragment
     */
    private fun dispatchNecessaryPermissionOK(fragment: BaseFragment) {
        // The same depth-first walk as dispatchUserOpStatement, parent before children, limited to
        // BaseFragment.
        fragment.onNecessaryPermissionOK()
        val fragments = fragment.childFragmentManager.fragments
        for (subFragment in fragments) {
            if (subFragment is BaseFragment) {
                dispatchNecessaryPermissionOK(subFragment)
            }
        }
    }

    /**
     * 必要权限已打开，触发首次进入回调
     * @param isRuntimePermissionGranted true: 从请求权限activity 返回已打开必要权限，false: 非首次进入自动检查权限已打开
     */
    open fun onNecessaryPermissionOK(isRuntimePermissionGranted: Boolean) {}

    /**
     * 分发权限授予状况给UI层
     */
    private fun dispatchRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray, fragment: Fragment
    ) {
        // Unlike the other two walks, this one visits every Fragment, not only BaseFragment, so no
        // subtree is skipped.
        fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragments = fragment.childFragmentManager.fragments
        for (subFragment in fragments) {
            dispatchRequestPermissionsResult(
                requestCode, permissions, grantResults, subFragment
            )
        }
    }

    open fun intentToManagerExternalGuideActivity(): Boolean {
        // Needs Android R or later and RuntimePermissionAlert's approval. The guide gets true only
        // when the activity is both from the camera and shown on the lock screen. Returns true
        // after marking the guide as showing, and false when nothing was launched.
        if (ApiLevelUtil.isAtLeastAndroidR() && RuntimePermissionAlert.isShowManagerExternalGuideActivity(this)) {
            if (isFromCamera && isDisplayOnLock) {
                RuntimePermissionAlert.intentToPermissionGuideActivity(this, true)
            } else {
                RuntimePermissionAlert.intentToPermissionGuideActivity(this, false)
            }
            RuntimePermissionAlert.setIsManagerExternalActivityShowing(true)
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        GLog.v(
            TAG,
            "onRequestPermissionsResult, requestCode = $requestCode, " + "permissions = ${permissions.contentToString()}, grantResults = ${grantResults.contentToString()}"
        )
        // An interrupted request can deliver empty arrays; nothing is dispatched then.
        if (permissions.isEmpty()) {
            return
        }
        // Code 1 is the request made by checkNecessaryPermission. Results for any other code
        // belong to fragments and are forwarded through the whole fragment tree.
        if (requestCode == 1) {
            val isRequestPermissionALLGranted =
                PermissionHelper.isRequestPermissionsALLGranted(grantResults)
            GLog.d(TAG, "onRequestPermissionsResult, isRequestPermissionAllGranted = ${isRequestPermissionALLGranted}")
            if (isRequestPermissionALLGranted) {
                handlePermissionGranted()
            } else {
                // Blocks any new system request, then opens the guide screen with request code
                // 133; its result comes back through onActivityResult.
                isDeniedPermission = true
                val intent = Intent(this, PermissionsGuideActivity::class.java)
                startActivityForResult(intent, 133)
            }
        } else {
            supportFragmentManager.fragments.forEach {
                dispatchRequestPermissionsResult(requestCode, permissions, grantResults, it)
            }
        }
    }

    private fun handlePermissionGranted() {
        // Checks again because a partial grant can still leave some permissions missing. Only a
        // full set notifies the subclass with true and the BaseFragment tree. The storage check
        // and the local broadcast run in either case.
        if (PermissionHelper.isNecessaryPermissionsGranted(this)) {
            onNecessaryPermissionOK(true)
            supportFragmentManager.fragments.forEach {
                if (it is BaseFragment) {
                    dispatchNecessaryPermissionOK(it)
                }
            }
        }
        checkManageExternalStoragePermission()
        // Sent through LocalBroadcastManager, so only receivers in this process that registered
        // for this action get it.
        val permissionGrantedIntent = Intent("com.oplus.gallery.permission_granted")
        LocalBroadcastManager.getInstance(this@BasePermissionsActivity)
            .sendBroadcast(permissionGrantedIntent)
    }

    companion object {
        private const val TAG = "BasePermissionActivity"
    }
}
