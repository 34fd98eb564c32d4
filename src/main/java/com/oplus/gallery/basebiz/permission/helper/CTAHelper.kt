/*
 * CTAHelper decides whether the gallery may query media and use the network before the user has
 * accepted the consent dialogs, and it drives those dialogs. showCta picks a region path
 * (IntegratePermissionManager in China, ExportPermissionManager elsewhere). Each path's callbacks
 * set a showing flag, notify the registered listeners, cover the activity with a full-screen mask
 * view while a dialog is up, and persist the choice in shared preferences. init loads the stored
 * consent flag into privacyPolicyAlert; isFirstShowCTA and isPrivacyPolicyAlert run it lazily on
 * first use. requestManageExternalStorage reads the same showing flags so it stays silent while a
 * consent dialog is on screen.
 */
package com.oplus.gallery.basebiz.permission.helper

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.theme.COUIThemeUtils
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper
import com.oplus.gallery.basebiz.permission.ExportPermissionManager
import com.oplus.gallery.basebiz.permission.IntegratePermissionManager
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.permission.PrivacyPolicyCallback
import com.oplus.gallery.basebiz.permission.RuntimePermissionAlert
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.BusinessLibHelper
import com.oplus.gallery.foundation.ui.dialog.SecurityDialog
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GTrace
import com.oplus.gallery.foundation.util.ext.isOnDefaultDisplay
import com.oplus.gallery.foundation.util.permission.RuntimePermissionUtils
import com.oplus.gallery.foundation.util.storage.SPUtils
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils
import com.oplus.gallery.foundation.util.version.ApiLevelUtil
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import java.util.WeakHashMap
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

/**
 * Process-wide singleton. Most state lives in plain vars read and written from callbacks, while
 * the listener map is concurrent and the location flag is volatile.
 */
object CTAHelper {
    const val TAG = "CTAHelper"

    const val DISMISS_DELAY_DURATION: Long = 100L

    /**
     * Preferences file and region-specific keys for the consent alert. A missing key reads as
     * true, meaning the alert is still pending.
     */
    const val SP_NAME = "privacy_policy_alert"
    const val SP_KEY_PRIVACY_POLICY_ALERT = "privacy_policy_alert_should_show"
    const val SP_KEY_EXPORT_PRIVACY_POLICY_ALERT = "export_privacy_policy_alert_should_show"

    /**
     * Kept in memory only, so it resets with each new process, unlike the has_show_cta_history
     * preference.
     */
    private var hasShowCtaCurProcess = false
    /**
     * True between the export dialog's onDialogShow and its onCanceled or onPermitted. Read by
     * isPermissionDialogShowing and requestManageExternalStorage.
     */
    private var isExportDialogShowing = false
    /**
     * Last dialog returned by RuntimePermissionAlert; it is handed back on the next request so
     * that call can reuse or replace it.
     */
    private var manageExternalStorageDialog: SecurityDialog? = null

    /**
     * Set at the end of init, so the lazy callers run init at most once unless init is called
     * directly.
     */
    private var initialized = false
    /**
     * Bound to the main looper; resetHandler clears every pending callback and message posted to
     * it.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * 防止多次触发请求ManageExternalStorage
     * value true 表示弹窗在展示，false表示已回调
     */
    private val manageExternalStorageStates = WeakHashMap<Activity, Boolean>()

    @JvmStatic
    fun getNetWorkPermissionNotifyUri(): Uri {
        return BusinessLibHelper.getNetWorkPermissionNotifyUri()
    }

    /**
     * Returns false when either the context or the package is null. Otherwise it asks
     * PackageManager, inside a trace section, whether the package holds the permission.
     */
    @JvmStatic
    fun checkPermission(context: Context?, permission: String, callPackage: String?): Boolean {
        if (context == null) {
            return false
        }
        if (callPackage == null) {
            return false
        }

        val pm = context.packageManager
        return GTrace.trace("CTAHelper#checkPermission") {
            pm.checkPermission(permission, callPackage) == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     *  检查是否有无权限，  返回True 表示没有权限
     */
    @JvmStatic
    fun hasNoPermissionToQuery(context: Context?, tag: String?): Boolean {
        // China gates only on the pending consent alert, e.g. privacyPolicyAlert true gives true
        // even if runtime permissions are granted. Other regions gate only on the runtime
        // permissions checked by RuntimePermissionUtils.
        if (FeatureUtils.isRegionCN()) {
            if (isPrivacyPolicyAlert()) {
                GLog.d(tag, "query permission is not allow , should show PrivacyPolicyAlert: true")
                return true
            }
        } else {
            if (!RuntimePermissionUtils.isNecessaryPermissionGranted(context)) {
                GLog.d(tag, "query permission is not allow , PermissionEnable :false")
                return true
            }
        }
        return false
    }

    /**
     * Duplicates are ignored. A new listener is stored as a map key and immediately gets onShow or
     * onDismiss for the current state. notifyPermissionDialogStateListeners calls every listener,
     * so listeners already registered are called again too.
     */
    fun registerPermissionDialogStateListener(listener: PermissionDialogStateListener) {
        if (permissionDialogStateListeners.containsKey(listener)) {
            GLog.d(TAG, "registerPermissionDialogStateListener, already add this listener")
            return
        }
        permissionDialogStateListeners[listener] = STATE_INIT
        GLog.d(TAG, "registerPermissionDialogStateListener: ${listener::class.java.simpleName}")
        notifyPermissionDialogStateListeners()
    }

    /**
     * Unknown listeners are only logged; removal takes effect for the next notify loop.
     */
    fun unregisterPermissionDialogStateListener(listener: PermissionDialogStateListener) {
        if (permissionDialogStateListeners.containsKey(listener).not()) {
            GLog.d(TAG, "unregisterPermissionDialogStateListener, listener do not exist")
            return
        }
        permissionDialogStateListeners.remove(listener)
        GLog.d(TAG, "unregisterPermissionDialogStateListener: ${listener::class.java.simpleName}")
    }

    @JvmStatic
    fun init() {
        // Runtime permission state must be initialized before isFirstShowCTA or other callers
        // query it.
        RuntimePermissionUtils.initialize(ContextGetter.context)
        // Network use is restored from the last session only if it was on then, no CTA has ever
        // been shown, and the close-network history flag is false.
        if (SPUtils.getBoolean(ContextGetter.context, null, "use_network_remind", false)) { //last use network remind
            if (!isHasShowCTAHistory() && !isCTAHasNotShownHistoryCloseNetworkStatus()) {
                NetworkPermissionManager.useOpenNetwork = true
            }
        }
        // The region comes from ConfigAbilityWrapper here, while the other methods use
        // FeatureUtils.isRegionCN. The matching preference key is loaded with a default of true.
        privacyPolicyAlert = if (ConfigAbilityWrapper.getBoolean("is_region_cn")) {
            SPUtils.getBoolean(ContextGetter.context, SP_NAME, SP_KEY_PRIVACY_POLICY_ALERT, true)
        } else {
            SPUtils.getBoolean(ContextGetter.context, SP_NAME, SP_KEY_EXPORT_PRIVACY_POLICY_ALERT, true)
        }
        initialized = true
    }

    /**
     * 是否首次显示CTA
     */
    fun isFirstShowCTA(): Boolean {
        // Lazy init so the answer reflects stored preferences. China answers with the pending
        // consent alert, other regions with the runtime first-show flag.
        if (!initialized) {
            init()
        }
        return if (FeatureUtils.isRegionCN()) {
            privacyPolicyAlert
        } else {
            RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()
        }
    }

    /**
     * 展示CTA，包括全局权限以网络权限，在不同区域有区别
     *
     * @param activity page
     * @param callback CTA操作回调
     */
    @JvmStatic
    fun showCta(activity: BaseActivity, callback: CtaCallback?) {
        val firstEnterGallery: Boolean
        if (FeatureUtils.isRegionCN()) {
            // Removes the mask and then unregisters itself when the activity is destroyed, so a
            // dialog that never reports back cannot leave a mask entry for that activity.
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    removeMaskLayout(activity)
                    owner.lifecycle.removeObserver(this)
                }
            })
            // The manager reports dialog events through these callbacks. Each terminal callback
            // clears the showing flag before notifying, so listeners see onDismiss.
            val integratePermissionManager = IntegratePermissionManager(activity, object : PrivacyPolicyCallback {
                override fun onDialogShow() {
                    GLog.d(TAG) { "[checkIntegratePermission onDialogShow] isIntegratePermissionDialogShowing is true" }
                    isIntegrateDialogShowing = true
                    notifyPermissionDialogStateListeners()
                    // The mask is only added on the default display; on other displays the dialog
                    // shows without it.
                    if (activity.isOnDefaultDisplay()) {
                        val maskLayout = maskLayouts[activity]
                        // A mask that is still attached is reused. A missing or detached one is
                        // replaced by a new full-screen FrameLayout in the theme's card background
                        // colour, added on top of the decor view.
                        if (maskLayout == null || maskLayout.parent == null) {
                            // maskLayout 不存在或未添加到 decorView，先 remove 再重新添加
                            removeMaskLayout(activity)
                            maskLayouts[activity] = FrameLayout(activity).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                                )
                                background = ColorDrawable(
                                    COUIThemeUtils.getThemeAttrColor(
                                        activity,
                                        com.support.appcompat.R.attr.couiColorBackgroundWithCard
                                    )
                                )
                            }.also { maskLayout ->
                                activity.window.decorView.let {
                                    (it as ViewGroup).addView(maskLayout)
                                }
                            }
                        }
                    }
                }

                override fun onCanceled() {
                    isIntegrateDialogShowing = false
                    notifyPermissionDialogStateListeners()
                    removeMaskLayout(activity)
                    // Persisting false means the next init will not switch network use back on.
                    SPUtils.setBoolean(ContextGetter.context, null, "use_network_remind", false)
                    NetworkPermissionManager.useOpenNetwork = false
                    callback?.fromUserOp(CTAUserOp.OP_CANCELED, CTARegion.REGION_CHINA)
                }

                // Back only dismisses and finishes the activity. Flags, the mask (removed later by
                // the destroy observer) and the callback are left untouched.
                override fun onBack(dialogInterface: DialogInterface?) {
                    dialogInterface?.dismiss()
                    activity.finish()
                }

                // Mirrors onCanceled but stores true for network use and reports OP_PERMITTED.
                override fun onPermitted() {
                    isIntegrateDialogShowing = false
                    notifyPermissionDialogStateListeners()
                    removeMaskLayout(activity)
                    //设置使用网络打开状态为true
                    SPUtils.setBoolean(ContextGetter.context, null, "use_network_remind", true)
                    NetworkPermissionManager.useOpenNetwork = true
                    callback?.fromUserOp(CTAUserOp.OP_PERMITTED, CTARegion.REGION_CHINA)
                }

                override fun onPermittedAccessMedia() {
                    callback?.onPermittedAccessMedia()
                }
            })

            // 检查权限
            val status = integratePermissionManager.checkPermitPrivacyPolicy()
            // When no dialog came up and consent is no longer pending, the result is reported
            // through onOpCheck from the current permissions instead of waiting for a user action.
            if (!isIntegrateDialogShowing && !isPrivacyPolicyAlert()) {
                if (PermissionHelper.isNecessaryPermissionsGranted(activity)) {
                    callback?.onOpCheck(CTAUserOp.OP_PERMITTED, CTARegion.REGION_CHINA)
                } else {
                    callback?.onOpCheck(CTAUserOp.OP_CANCELED, CTARegion.REGION_CHINA)
                }
            }

            // In China firstEnterGallery follows the manager's status; the other branch always
            // sets true.
            firstEnterGallery = status
        } else {
            activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    removeMaskLayout(activity)
                    owner.lifecycle.removeObserver(this)
                }
            })
            val exportPermissionManager = ExportPermissionManager(activity, object : PrivacyPolicyCallback {
                override fun onDialogShow() {
                    isExportDialogShowing = true
                    notifyPermissionDialogStateListeners()
                    if (activity.isOnDefaultDisplay()) {
                        val maskLayout = maskLayouts[activity]
                        if (maskLayout == null || maskLayout.parent == null) {
                            // maskLayout 不存在或未添加到 decorView，先 remove 再重新添加
                            removeMaskLayout(activity)
                            maskLayouts[activity] = FrameLayout(activity).apply {
                                layoutParams = FrameLayout.LayoutParams(
                                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
                                )
                                background = ColorDrawable(
                                    COUIThemeUtils.getThemeAttrColor(
                                        activity,
                                        com.support.appcompat.R.attr.couiColorBackgroundWithCard
                                    )
                                )
                            }.also { maskLayout ->
                                activity.window.decorView.let {
                                    (it as ViewGroup).addView(maskLayout)
                                }
                            }
                        }
                    }
                }

                override fun onCanceled() {
                    isExportDialogShowing = false
                    notifyPermissionDialogStateListeners()
                    removeMaskLayout(activity)
                    // Besides the network flag, the export path clears the runtime first-show flag
                    // and mirrors its value into the pref_runtime_permission_alert_first_show
                    // preference.
                    RuntimePermissionUtils.setRuntimePermissionAlertFirstShowFlag(false)
                    SPUtils.setBoolean(
                        ContextGetter.context, null, "pref_runtime_permission_alert_first_show",
                        RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()
                    )
                    SPUtils.setBoolean(ContextGetter.context, null, "use_network_remind", false)
                    NetworkPermissionManager.useOpenNetwork = false
                    callback?.fromUserOp(CTAUserOp.OP_CANCELED, CTARegion.REGION_OTHER)
                }

                override fun onBack(dialogInterface: DialogInterface?) {
                    dialogInterface?.dismiss()
                    activity.finish()
                }

                override fun onPermitted() {
                    isExportDialogShowing = false
                    notifyPermissionDialogStateListeners()
                    removeMaskLayout(activity)
                    RuntimePermissionUtils.setRuntimePermissionAlertFirstShowFlag(false)
                    SPUtils.setBoolean(
                        ContextGetter.context, null, "pref_runtime_permission_alert_first_show",
                        RuntimePermissionUtils.isRuntimePermissionAlertFirstShow()
                    )
                    //设置使用网络打开状态为true
                    SPUtils.setBoolean(ContextGetter.context, null, "use_network_remind", true)
                    NetworkPermissionManager.useOpenNetwork = true
                    callback?.fromUserOp(CTAUserOp.OP_PERMITTED, CTARegion.REGION_OTHER)
                }

                override fun onPermittedAccessMedia() {
                    callback?.onPermittedAccessMedia()
                }
            })

            val status = exportPermissionManager.checkPermitPrivacyPolicy()
            // onOpCheck fires only when the runtime alert was already shown and the manager
            // returned false.
            if (!RuntimePermissionUtils.isRuntimePermissionAlertFirstShow() && !status) {
                if (PermissionHelper.isNecessaryPermissionsGranted(activity)) {
                    callback?.onOpCheck(CTAUserOp.OP_PERMITTED, CTARegion.REGION_OTHER)
                } else {
                    callback?.onOpCheck(CTAUserOp.OP_CANCELED, CTARegion.REGION_OTHER)
                }
            }
            firstEnterGallery = true
        }
        // Published both here and on BusinessLibHelper so both readers see the same value.
        CTAHelper.firstEnterGallery = firstEnterGallery
        BusinessLibHelper.isFirstEnterGallery = firstEnterGallery
    }

    /**
     * Drops the map entry and detaches the view from whatever parent holds it. Does nothing if the
     * activity has no mask.
     */
    private fun removeMaskLayout(activity: Activity) {
        maskLayouts.remove(activity)?.let { maskLayout ->
            (maskLayout.parent as? ViewGroup)?.removeView(maskLayout)
        }
    }

    /**
     * Applies the user's choice: network use follows isOk, the not-remind flag follows isCheck,
     * and both the process and history shown flags are set to true.
     */
    @JvmStatic
    fun setCTAStatus(isOk: Boolean, isCheck: Boolean) {
        GLog.d(TAG, "setCTAStatus, isOk = $isOk, isCheck = $isCheck")
        //点击授权开启网络，使用联网功能
        NetworkPermissionManager.useOpenNetwork = isOk
        //点击Check 不再通报
        setCTADialogNotRemindAgainFlag(isCheck)
        //当前进程记录已弹出
        setHasShowCTACurProcess(true)
        //历史记录弹出flag
        setHasShowCTAHistory(true)
    }

    @JvmStatic
    fun requestManageExternalStorage(activity: Activity, hasShowIntegratePermission: Boolean, isFirstEnterGallery: Boolean) {
        // Only on Android R and newer, and only for an activity that is neither finishing nor
        // destroyed.
        if (!ApiLevelUtil.isAtLeastAndroidR()) {
            return
        }
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val startTime = System.currentTimeMillis()
        // Null means never requested for this activity, true means its dialog is up, and false
        // means a callback arrived, which allows a new request.
        val hasRequested = manageExternalStorageStates[activity]
        //积极弹窗中，true ，或者已经点击，false
        //没有正在展示privacy，且还没点击请求请允许
        if (isIntegrateDialogShowing || isExportDialogShowing || hasRequested == true || RuntimePermissionAlert.isIsManagerExternalActivityShowing()) {
            return
        }

        //判断是否开启权限
        if (!RuntimePermissionUtils.isNecessaryPermissionGranted(activity)) {
            return
        }
        // The auto-show argument is true only when the integrate permission was shown and this is
        // the first entry, e.g. true and false gives false.
        manageExternalStorageDialog = RuntimePermissionAlert.showManageExternalStorageDialog(
            activity, hasShowIntegratePermission && isFirstEnterGallery,
            manageExternalStorageDialog,
            object : RuntimePermissionAlert.ManageExternalStorageListener {
                override fun hasManageExternalCallBack() {
                    manageExternalStorageStates[activity] = false
                }

                override fun onClick() {
                    manageExternalStorageStates[activity] = false
                }
            }
        )
        // The activity is marked as showing only when a dialog object came back; a null result
        // leaves its state unchanged.
        if (manageExternalStorageDialog != null) {
            //积极弹窗展示中
            manageExternalStorageStates[activity] = true
        }
        GLog.d(TAG, "onRequestManageExternalStorage cost time = ${System.currentTimeMillis() - startTime}")
    }

    /**
     * 判断是否为第一次进入Gallery
     * @return
     */
    @JvmStatic
    fun isFirstEnterGallery(): Boolean = firstEnterGallery

    /**
     * 当前进程是否已经显示CTA
     * @return
     */
    @JvmStatic
    fun isHasShowCTACurProcess():Boolean = hasShowCtaCurProcess

    /**
     * 设置是否显示CTA当前进程
     * @param hasShowCta true 已显示
     */
    @JvmStatic
    fun setHasShowCTACurProcess(hasShowCta: Boolean) {
        // In-memory only; setCTAStatus sets it to true.
        hasShowCtaCurProcess = hasShowCta
    }

    /**
     * 历史上是否已经显示过CTA
     * @return 是否已显示
     */
    @JvmStatic
    fun isHasShowCTAHistory(): Boolean {
        // Absent key reads as false, so a fresh install counts as never shown.
        return SPUtils.getBoolean(ContextGetter.context, null, "has_show_cta_history", false)
    }

    /**
     * 设置是否显示CTA历史
     * @param hasShowCTAHistory true 已经显示
     */
    @JvmStatic
    fun setHasShowCTAHistory(hasShowCTAHistory: Boolean) {
        SPUtils.setBoolean(
            ContextGetter.context,
            null,
            "has_show_cta_history",
            hasShowCTAHistory
        )
    }

    /**
     * 判断CTA是否设置都不再提示
     * @return
     */
    @JvmStatic
    fun isCTADialogNotRemindAgain(): Boolean {
        return SPUtils.getBoolean(ContextGetter.context, null, "cta_dialog_not_remind_again", false)
    }

    @JvmStatic
    fun setCTADialogNotRemindAgainFlag(isCheck: Boolean) {
        SPUtils.setBoolean(ContextGetter.context, null, "cta_dialog_not_remind_again", isCheck)
    }

    /**
     * 上次显示CTA时网络是否授权
     * @return
     */
    @JvmStatic
    fun isCTAHasNotShownHistoryCloseNetworkStatus(): Boolean {
        // Defaults to false; init uses it to block restoring network use.
        return SPUtils.getBoolean(ContextGetter.context, null, "cta_has_not_show_history_close_network_status", false)
    }

    /**
     * 是否有 CTA 公告展示
     * @return CTA 公益展示 boolean
     */
    @JvmStatic
    fun isPrivacyPolicyAlert(): Boolean {
        // Runs init on first use so the in-memory flag is loaded from preferences before it is
        // returned.
        if (!initialized) {
            init()
        }
        return privacyPolicyAlert
    }

    /**
     * 设置 CTA 公告展示
     * @param showPrivacyPolicyAlert  CTA 公告展示
     */
    @JvmStatic
    fun setIsPrivacyPolicyAlert(showPrivacyPolicyAlert: Boolean) {
        // Updates memory only; nothing is written to preferences here.
        privacyPolicyAlert = showPrivacyPolicyAlert
    }

    /** Opens the privacy policy page. */
    @JvmStatic
    fun showPrivacyPolicy(activity: Activity) {
        // Navigates through the router with an empty Bundle; the route string selects the settings
        // page.
        Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_policy")).start()
    }

    /** Opens the list of what is shared with third parties. */
    @JvmStatic
    fun showPrivacySharingList(activity: Activity) {
        Starter.ActivityStarter(activity, Bundle(), PostCard("router://setting/privacy_sharing_list")).start()
    }

    /** Whether location lookups may run, set once the user allowed the network. */
    @Volatile
    var isLocationListenerEnabled = false
        /**
         * Private setter, so enableLocationListener is the only writer; volatile so other threads
         * see the change.
         */
        private set

    /** Lets location lookups run (the user allowed the network); true once it is on. */
    @JvmStatic
    fun enableLocationListener(): Boolean {
        isLocationListenerEnabled = true
        // Always returns true.
        return true
    }

    /**
     * 判断键值对是否为空，true为空，第一次进入，false，不为空，非第一次进入
     * @param context
     * @param key 键
     * @return
     */
    @JvmStatic
    fun isFirstEnter(context: Context, key: String): Boolean {
        // An absent key reads as true, meaning first entry. The result also overwrites the
        // in-memory consent flag.
        val isFirstEnter = SPUtils.getBoolean(context, SP_NAME, key, true)
        //第一次进入时，直接赋值privacyPolicyAlert，用来判断cta弹窗
        setIsPrivacyPolicyAlert(isFirstEnter)
        return isFirstEnter
    }

    /**
     * True until init loads the stored value, so a read before init counts as the alert still
     * pending.
     */
    private var privacyPolicyAlert = true

    /**
     * Defaults to true until showCta sets it; returned by isFirstEnterGallery.
     */
    private var firstEnterGallery = true
    /**
     * Weak keys so this map does not keep finished activities alive. It holds at most one mask per
     * activity.
     */
    private val maskLayouts = WeakHashMap<Activity, View>()

    /**
     * Listeners are the keys, each stored with STATE_INIT as its value. The concurrent map lets
     * the notify loops iterate while others register or unregister.
     */
    private val permissionDialogStateListeners = ConcurrentHashMap<PermissionDialogStateListener, Int>()

    private const val STATE_INIT = -1

    /**
     *  Cta回调接口
     */
    interface CtaCallback {
        /**
         * cta 申请权限回调
         * @param from cta权限申请触发处
         * @param op cta申请权限操作结果
         */
        fun fromUserOp(op: CTAUserOp, from: CTARegion, value: Int = 0)

        /**
         * cta 已经托管给 runtime permission 处理，不显示 cta 的结果
         * @param op runtime permission 权限的最终处理结果
         * @param region cta权限申请触发处
         */
        fun onOpCheck(op: CTAUserOp, region: CTARegion) {}

        /**
         * 用于向用户首次进入 app 提示权限同意 应用可展示媒体文件的题型容
         */
        fun onPermittedAccessMedia()
    }

    /**
     * Result a CtaCallback receives from the consent dialogs.
     */
    enum class CTAUserOp {
        /**
         * 开启,开启CTA成功
         */
        OP_PERMITTED,

        /**
         * 点击取消操作
         */
        OP_CANCELED,

        /**
         * 返回操作
         */
        OP_BACK
    }
    /**
     * Tells the callback which dialog path produced the result.
     */
    enum class CTARegion {
        /**
         * 本地CTA content
         */
        REGION_CHINA,

        /**
         * 非中国区域CTA权限申请
         */
        REGION_OTHER
    }
    /**
     * Told whether a consent dialog, and with it the mask, is showing.
     */
    interface PermissionDialogStateListener {
        /**
         * alert 显示了， maskLayout 即将显示，可以吊起其他和交互/回调相关的page
         */
        fun onShow()

        /**
         * alert 已经被取消了，maskLayout 即将隐藏
         */
        fun onDismiss()
    }

    /**
     * The state is rechecked for each listener: onShow if either the integrate or export dialog
     * flag is set, onDismiss otherwise.
     */
    fun notifyPermissionDialogStateListeners() {
        permissionDialogStateListeners.keys.forEach {
            if (isPermissionDialogShowing()) {
                it.onShow()
            } else {
                it.onDismiss()
            }
        }
    }

    /**
     * Tells every permission dialog state listener that the statement dialog was dismissed
     * ([isDismissed]) or shown, before the showing flags are updated.
     */
    @JvmStatic
    fun triggerCTAListener(isDismissed: Boolean) {
        // Unlike notifyPermissionDialogStateListeners, this ignores the showing flags and uses
        // only the argument.
        permissionDialogStateListeners.keys.forEach {
            if (isDismissed) it.onDismiss() else it.onShow()
        }
    }

    @JvmStatic
    fun resetHandler() {
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * True between the integrate dialog's onDialogShow and its onCanceled or onPermitted.
     */
    private var isIntegrateDialogShowing = false

    @JvmStatic
    fun isPermissionDialogShowing(): Boolean {
        GLog.d(TAG) {
            "[isPermissionDialogShowing] isIntegrate=$isIntegrateDialogShowing " +
                    "isExport=$isExportDialogShowing"
        }
        // Covers both region paths; only one of the two flags is set per showCta path.
        return isIntegrateDialogShowing || isExportDialogShowing
    }
}
