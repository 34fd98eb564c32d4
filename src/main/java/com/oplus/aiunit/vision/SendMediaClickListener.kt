/*
 * Routes share-gallery item clicks and cancel events to SendMediaFragment: a click refreshes the
 * selected-count title, sends the selection with defaults and updates one-touch share paths, while
 * a cancel only logs lifecycle state.
 */
package com.oplus.aiunit.vision

import android.view.View
import com.oplus.gallery.sharepage.logLifecycleState

import com.oplus.gallery.business_lib.fileprocessor.CancelListener
import com.oplus.gallery.sharepage.SendMediaFragment
import com.oplus.gallery.sharepage.ShareGalleryAdapter

class SendMediaClickListener(
    private val fragment: SendMediaFragment
) : ShareGalleryAdapter.OnItemClickListener, CancelListener {
    override fun onItemClick(view: View, position: Int) = fragment.let {
        it.updateSelectedCountTitle()
        it.sendSelectedItemsWithDefaults()
        it.updateOneTouchSharePaths()
    }

    override fun onCancelled() = fragment.logLifecycleState()
}
