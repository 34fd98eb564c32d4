/*
 * Handles the positive button of the map permission dialog by recording privacy authorization,
 * turning on network access, and then routing to the map activity.
 */
package com.oplus.gallery.business_lib.ui.fragment

import android.app.Activity
import android.os.Bundle

import com.oplus.gallery.basebiz.permission.NetworkPermissionManager
import com.oplus.gallery.business_lib.helper.PermissionDialogHelper
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.meta.PostCard

class GalleryMapAuthorizingListener(private val activity: Activity, private val bundle: Bundle?) :
    PermissionDialogHelper.PositiveClickListener {

    override fun onPositiveClick() {
        (activity.applicationContext as? GalleryApplication)
            ?.getAppAbility(IPrivacyAuthorizingAbility::class.java)
            ?.use {
                // The ability is closed by use after authorizing. If the application is not a
                // GalleryApplication or the ability is absent, this step is skipped and the
                // network and navigation steps still run.
                it.authorizePrivacy("authorize_gallery_map")
            }
        NetworkPermissionManager.openNetwork(activity)
        // A null bundle becomes an empty one, so the starter always receives extras.
        Starter.ActivityStarter(activity, bundle ?: Bundle(), PostCard("router://map/map_activity")).start()
    }
}
