/*
 * Receives media share intents and passes the shared Uris to the shared-album chooser page, then
 * finishes. When the shared-album offline tip applies, it shows that tip instead and finishes only
 * from the tip's callback. A single ACTION_SEND stream Uri is wrapped in a one-item list.
 * ACTION_SEND_MULTIPLE passes its list as it is. Any other action, or a missing stream, opens
 * nothing.
 */
package com.oplus.gallery.framework.abilities.ocloudsync.ui

import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.api.ApiDmManager
import com.oplus.gallery.foundation.ui.systembar.ActivitySystemBarStyle
import com.oplus.gallery.foundation.ui.systembar.ImmersiveActivitySystemBarStyle
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.ocloudsync.utils.ShareAlbumHelper

class ShareToCloudAlbumActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ShareAlbumHelper.isTipShareAlbumOfflineShow(this)) {
            GLog.d(TAG, "onCreate show off shelf tip !")
            ShareAlbumHelper.showTipShareAlbumOffline(this) { finish() }
            // Returning here keeps the finish below from closing the activity before the tip's
            // callback runs.
            return
        }
        if (intent?.action == Intent.ACTION_SEND) {
            (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let { uri ->
                arrayListOf<Parcelable>(uri)
            }
        } else if (intent?.action == Intent.ACTION_SEND_MULTIPLE) {
            intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
        } else {
            null
        }?.let { arrayList ->
            ApiDmManager.getSharedAlbumPageDM().jumpToChooseSharedAlbumPage(
                this@ShareToCloudAlbumActivity, Bundle().apply {
                    putParcelableArrayList("media-uri-list", arrayList)
                }
            )
        }
        finish()
    }

    /**
     * Applies the immersive bar style, with the navigation bar made transparent once the style
     * initialises.
     */
    override fun getSystemBarStyle(): ActivitySystemBarStyle {
        return object : ImmersiveActivitySystemBarStyle(this@ShareToCloudAlbumActivity) {
            override fun onInit() {
                super.onInit()
                this@ShareToCloudAlbumActivity.setNaviBarColor(Color.TRANSPARENT)
            }
        }
    }

    companion object {
        private const val TAG = "ShareToCloudAlbumActivity"
    }
}
