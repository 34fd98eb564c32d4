/*
 * Bundles a file Uri, a type string named mineType and a weak fragment reference for a share
 * action into a three-key map.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.net.Uri
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

class LnsShareActionBuilder : ActionBuilder() {

    /**
     * fragment to do share action
     */
    @Suppress("PropertyPermissionCheck")
    private var fragmentRef: WeakReference<BaseFragment>? = null

    private var fileUri: Uri? = null

    private var mineType: String? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("action_lns_share_file_uri", fileUri)
            put("action_lns_share_fragment_ref", fragmentRef)
            put("action_lns_share_mine_type", mineType)
        }
    }

    fun setFileUri(uri: Uri) = apply {
        this.fileUri = uri
    }

    /**
     * Takes a ready WeakReference and stores that same object, rather than wrapping a fragment
     * itself, so the caller decides which reference the map carries.
     */
    fun setFragmentRef(fragmentRef: WeakReference<BaseFragment>) = apply {
        this.fragmentRef = fragmentRef
    }

    /**
     * Accepts null, so a reader of "action_lns_share_mine_type" must handle a missing type.
     */
    fun setMineType(mineType: String?) = apply {
        this.mineType = mineType
    }

}
