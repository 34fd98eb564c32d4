/*
 * Provides the IPictureEditorDM component that the router looks up by interface name. Setting a
 * wallpaper is handed straight to WallpaperSetUtil. A crop request is passed on to the transit
 * activity, and the calling activity then closes.
 */
package com.oplus.gallery.pictureeditorpage

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.oplus.gallery.business_lib.api.IPictureEditorDM
import com.oplus.gallery.pictureeditorpage.wallpaper.WallpaperSetUtil
import com.oplus.gallery.router_lib.Starter
import com.oplus.gallery.router_lib.annotations.Component
import com.oplus.gallery.router_lib.meta.PostCard

/**
 * class PictureEditorDM
 */
@Component(interfaceName = "com.oplus.gallery.business_lib.api.IPictureEditorDM")
class PictureEditorDM : IPictureEditorDM {

    override fun setWallPaper(activity: Activity, pickedItem: Uri) {
        WallpaperSetUtil.setWallPaper(activity, pickedItem)
    }

    /**
     * If the calling activity's intent has no extras, nothing happens and the activity stays open.
     * Otherwise those extras go to the transit activity.
     */
    override fun startCropForResult(activity: Activity, uri: Uri) {
        val bundle: Bundle? = activity.intent.extras
        if (bundle != null) {
            Starter.ActivityStarter(
                activity,
                bundle,
                PostCard("router://picture3d/gallery_action_transit_activity")
            ) { intent: Intent ->
                intent.data = uri
                // Asks for the result to be returned inline only when the caller gave no
                // EXTRA_OUTPUT Uri to write to.
                if (bundle.getParcelable<Uri>(MediaStore.EXTRA_OUTPUT) == null) {
                    intent.putExtra("return-data", true)
                }
                // FORWARD_RESULT lets the started activity's result reach this activity's own
                // caller, which is why this activity can finish right after starting it.
                intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT)
            }.start()
            activity.finish()
        }
    }
}
