/*
 * Opens cloud-related screens for the gallery. jumpCloudSettings starts the app's own cloud
 * settings screen through an intent action, and on Android Q and later asks for it to open as a
 * flexible window. The other methods pass straight to the SDK's CloudJumpHelper, with the older
 * settings entry fixed to the "album" module.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.agent

import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.heytap.cloud.sdk.base.CloudJumpHelper
import com.oplus.gallery.addon.utils.OSVersionUtils
import com.oplus.gallery.addon.view.FlexibleWindowManagerWrapper
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils
import com.oplus.gallery.standard_lib.util.os.ContextGetter

object CloudJumpHelperAgent {

    object Action {
        const val INSTRUCTION_PAGE = "com.heytap.cloud.action.CLOUD_INSTRUCTION_PAGE"
    }

    /**
     * jump to cloud sync setting entrance page
     */
    @JvmStatic
    fun jumpCloudSettings(context: Context, bundle: Bundle?, newTask: Boolean) {
        // The intent is limited to this app's package, taken from ContextGetter rather than the
        // passed context. A null bundle becomes an empty one, and newTask replaces any flags with
        // FLAG_ACTIVITY_NEW_TASK alone.
        val open = Intent("oplus.intent.action.GALLERY_CLOUD_SETTINGS").apply {
            setPackage(ContextGetter.context.packageName)
            putExtras(bundle ?: Bundle())
            if (newTask) {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
        }

        if (OSVersionUtils.isAtLeast(Build.VERSION_CODES.Q)) {
            val options = ActivityOptions.makeBasic()
            val optBundle = Bundle().apply {
                putBoolean(FlexibleWindowManagerWrapper.KEY_FLEXIBLE_START_ACTIVITY, true)
                putBoolean(FlexibleWindowManagerWrapper.KEY_FLEXIBLE_ACTIVITY_DESCENDANT, true)
                // The flexible window sits on the left for right-to-left layouts and on the right
                // otherwise; the layout direction is read from ContextGetter's context, not the
                // passed one.
                putInt(
                    FlexibleWindowManagerWrapper.KEY_FLEXIBLE_ACTIVITY_POSITION,
                    if (ResourceUtils.isRTL(ContextGetter.context)) {
                        FlexibleWindowManagerWrapper.FLEXIBLE_ACTIVITY_POSITION_LEFT
                    } else {
                        FlexibleWindowManagerWrapper.FLEXIBLE_ACTIVITY_POSITION_RIGHT
                    }
                )
            }
            context.startActivity(open, FlexibleWindowManagerWrapper.setExtraBundle(options, optBundle))
        } else {
            context.startActivity(open)
        }
    }

    @JvmStatic
    fun jumpCloudSettingsOld(activity: Activity) {
        CloudJumpHelper.jumpModuleSetting(
            activity, "album"
        )
    }

    /**
     * 批量分享页面跳转
     */
    @JvmStatic
    fun jumpAtlasSharePages(activity: Activity, bundle: Bundle?): Boolean {
        // Returns whatever the SDK reports for the jump and passes a null bundle through
        // unchanged.
        return CloudJumpHelper.jumpAtlasSharePages(activity, bundle)
    }

    @JvmStatic
    fun jumpAtlasCreatePages(activity: Activity, bundle: Bundle?): Boolean {
        return CloudJumpHelper.jumpAtlasCreatePages(activity, bundle)
    }

    @JvmStatic
    fun jumpAlbumShareGuidePage(activity: Activity) {
        CloudJumpHelper.jumpAlbumShareGuidePage(activity)
    }
}
