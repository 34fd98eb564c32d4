/*
 * Acts as a two-argument callback. The int argument is ignored, and the optional path-to-URI map
 * is merged into the fragment's share intent before sharing resumes.
 */
package com.oplus.aiunit.vision

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity
import com.oplus.gallery.business_lib.model.data.base.Path
import com.oplus.gallery.business_lib.util.ShareUtils
import com.oplus.gallery.sharepage.sendbyapp.SendByAppsFragment
import com.oplus.gallery.standard_lib.app.UI
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Updates the share intent off the main thread, then continues the share on the UI dispatcher,
 * unless the activity is already going away.
 */
class ShareResultCallback(private val activity: FragmentActivity, private val fragment: SendByAppsFragment) : Function2<Int, Map<Path, Uri>?, Unit> {

    override fun invoke(p1: Int, p2: Map<Path, Uri>?) {
        // When the activity is finishing or destroyed, the callback returns without launching
        // anything, so no share continues.
        if (!(activity as BaseActivity).isFinishing && !activity.isDestroyed) {
            // Launching in the fragment's lifecycleScope cancels this work if the fragment is
            // destroyed.
            fragment.lifecycleScope.launch(Dispatchers.IO) {
                ShareUtils.updateShareIntent(
                    fragment.shareIntent,
                    fragment.selectionData?.getSelectedItems(), p2
                )
                withContext(Dispatchers.UI) { fragment.onHandleShare() }
            }
        }
    }
}
