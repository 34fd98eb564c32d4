/*
 * Runs a chain of permission checks for an AI editing feature and runs it again when related
 * settings change. startObserver builds the interceptor chain on its first call, stores the refuse
 * callback, registers a network-switch observer, a privacy observer and a config listener, then
 * runs the chain at once. The two content observers call checkPermission, which runs the same
 * chain with a new empty Bundle. endObserve unregisters the observers and drops the refuse
 * callback, so it is meant to pair with a preceding startObserver.
 */
package com.oplus.gallery.photoeditor.editingvvm.airepair

import android.content.Context
import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.oplus.aiunit.vision.AIFuncPermissionSuccessAction
import com.oplus.aiunit.vision.ConfigChangeListener
import com.oplus.aiunit.vision.PermissionSuccessLogger
import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.basebiz.uiflowinterceptor.NetworkAuthorizationInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.PrivacyInterceptor
import com.oplus.gallery.basebiz.uiflowinterceptor.aiunit.AIUnitPrivacyInterceptor
import com.oplus.gallery.foundation.ui.notification.NotificationAction
import com.oplus.gallery.foundation.uiflowinterceptor.RealInterceptorChain
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.config.IConfigAbility
import com.oplus.gallery.framework.abilities.config.IConfigListener
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.editingvvm.component.aiunit.AIUnitLoginInterceptor

class AIFuncPermissionObserver(
    private val context: Context,
    private val resIds: AIFuncPermissionResId,
    private val pluginName: String
) : IAIFuncPermissionObserver {
    /**
     * Both content observers are built on this main-looper handler, so their onChange callbacks
     * arrive on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Set by startObserver and reset to null by endObserve; it is internal, so other code in the
     * module can read and invoke it.
     */
    internal var refuseAction: (() -> Unit)? = null

    private val networkPermissionChangeListener = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            super.onChange(selfChange)
            GLog.d(AIFuncPermissionObserver.TAG, "onChange: network permission is changed")
            // 不允许打开网络时检测是否允许使用网络
            if (!NetworkPermissionManager.isUseOpenNetwork) {
                // A network change triggers a re-check only when isUseOpenNetwork is false;
                // otherwise it is only logged.
                checkPermission()
            }
        }
    }

    private val privacyObserver = object : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean) {
            GLog.d(AIFuncPermissionObserver.TAG, "onChange: privacy permission is changed")
            // Unlike the network observer, every privacy change runs the chain again with no
            // condition.
            checkPermission()
        }
    }

    private val configListener: IConfigListener = ConfigChangeListener(this, 6)

    /**
     * Null until the first startObserver and not cleared by endObserve, so a later start reuses
     * these interceptors, including the postNotificationAction captured on the first call.
     */
    private var chain: RealInterceptorChain? = null

    override fun checkPermission() {
        // Does nothing before startObserver has built the chain.
        chain?.proceed(Bundle())
    }

    override fun endObserve() {
        NetworkPermissionManager.unregisterSPObserver(context, networkPermissionChangeListener)
        (context.applicationContext as? GalleryApplication)?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java
        )?.use {
            // The ability is fetched from the application context, and use closes it after this
            // call; if the application is not a GalleryApplication or has no such ability, the
            // unregister is skipped.
            it.unregisterPrivacyObserver(context, privacyObserver)
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.unregisterListener(
                "is_agree_ai_unit_privacy",
                configListener
            )
        }
        // Cleared so the observer no longer holds the caller's callback after observing ends.
        refuseAction = null
    }

    override fun startObserver(
        refuseAction: () -> Unit,
        postNotificationAction: (NotificationAction) -> Unit
    ) {
        this.refuseAction = refuseAction
        if (chain == null) {
            // The interceptors are listed as privacy, network authorization, AI unit privacy, then
            // login, followed by the success logger and success action.
            chain = RealInterceptorChain(
                listOf(
                    PrivacyInterceptor(
                        context,
                        "authorize_request_server_update_and_download",
                        resIds.privacyPermissionId,
                        postNotificationAction
                    ),
                    NetworkAuthorizationInterceptor(
                        resIds.networkPermissionId,
                        postNotificationAction
                    ),
                    AIUnitPrivacyInterceptor(context),
                    AIUnitLoginInterceptor(context, pluginName)
                ),
                PermissionSuccessLogger, AIFuncPermissionSuccessAction(this)
            )
        }
        NetworkPermissionManager.registerNetworkSwitchObserver(context, networkPermissionChangeListener)
        (context.applicationContext as? GalleryApplication)?.getAppAbility(
            IPrivacyAuthorizingAbility::class.java
        )?.use {
            // Watches the same key the PrivacyInterceptor above is built with.
            it.registerPrivacyObserver(
                context,
                "authorize_request_server_update_and_download",
                privacyObserver
            )
        }
        (context.applicationContext as? GalleryApplication)?.getAppAbility(IConfigAbility::class.java)?.use {
            it.registerListener(
                "is_agree_ai_unit_privacy",
                configListener
            )
        }
        // Runs the chain once right away, so the current permission state is checked without
        // waiting for a change.
        chain?.proceed(Bundle())
    }

    companion object {
        private const val TAG = "IAIFuncPermissionObserver"
    }
}
