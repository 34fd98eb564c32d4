/*
 * Makes a view on the album-set screen accept dropped content and always sends accepted drops to
 * the drop panel, with no favorite target. Each drop is checked against the fragment's state. A
 * drop with no supported items goes through dropResultListener, which shows a no-space dialog or
 * an album-set failure dialog for full or partial unsupported drops.
 */
package com.oplus.gallery.business_lib.util.draganddrop

import android.content.Context
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import com.oplus.gallery.basebiz.R
import com.oplus.gallery.basebiz.track.AlbumsActionTrackHelper
import com.oplus.gallery.business_lib.util.draganddrop.DropPresenter.DropCode.CODE_ALL_FAIL
import com.oplus.gallery.business_lib.util.draganddrop.DropPresenter.DropCode.CODE_NO_SAPCE
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy.DropSupportType.CODE_ALL_NOT_SUPPORT
import com.oplus.gallery.business_lib.util.draganddrop.listener.DropEventProxy.DropSupportType.CODE_PART_NOT_SUPPORT
import com.oplus.gallery.business_lib.util.draganddrop.listener.OnDropEventListener
import com.oplus.gallery.foundation.util.debug.GLog

class DropAlbumSetManager(fragment: Fragment) : BaseDropManager(fragment) {

    companion object {
        private const val TAG = "DropAlbumSetManager"
    }

    init {
        // Registering itself lets the base manager follow the fragment's lifecycle.
        fragment.lifecycle.addObserver(this)
    }

    /**
     * A no-space code is checked before the support type, and the string list passed in is not
     * used.
     */
    val dropResultListener: ((Context, DropPresenter.DropCode, DropEventProxy.DropSupportType, ArrayList<String>) -> Unit)? =
        { context, code, supportType, _ ->
            when {
                code == CODE_NO_SAPCE -> showDropNoSpaceDialog(context)
                supportType == CODE_ALL_NOT_SUPPORT ->
                    showDropFailDialog(
                        context,
                        R.string.drop_dialog_albumset_fail_all_desc
                    )
                supportType == CODE_PART_NOT_SUPPORT ->
                    showDropFailDialog(
                        context,
                        R.string.drop_dialog_albumset_fail_part_desc
                    )

                else -> GLog.e(TAG,"dropResultListener-code=$code,supportType=$supportType")
            }
        }

    fun bindDropView(
        view: View,
    ) {
        // Binding is skipped only for a detached fragment; the fuller fragmentIsInActive check
        // runs when the drop arrives.
        if (fragment.isDetached) {
            return
        }
        val listener = object : OnDropEventListener {
            override fun onDrop(supportType: DropEventProxy.DropSupportType, clipDataList: ArrayList<Pair<String, Uri>>) {
                if (fragmentIsInActive(fragment)) {
                    return
                }
                // An all-unsupported drop is reported as CODE_ALL_FAIL and stops here, so the
                // panel never opens for it.
                if (supportType == CODE_ALL_NOT_SUPPORT) {
                    fragment.getActivity()?.let { activity ->
                        dropResultListener?.invoke(activity, CODE_ALL_FAIL, supportType, arrayListOf())
                    }
                    return
                }
                AlbumsActionTrackHelper.trackDrop("1")
                // The false argument means album-set drops are never treated as a favorites
                // target.
                startDropPannel(supportType, clipDataList, false, dropResultListener)
            }
        }

        val dropEventProxy = DropEventProxy(listener)
        view.setOnDragListener(dropEventProxy)
    }
}
