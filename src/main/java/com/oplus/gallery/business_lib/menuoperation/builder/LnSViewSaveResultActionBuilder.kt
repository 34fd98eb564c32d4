/*
 * Gathers a weakly held fragment, a request code, a package name and a saved result Uri, and
 * innerBuild exposes them under keys prefixed action_lns_.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import android.net.Uri
import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

class LnSViewSaveResultActionBuilder : ActionBuilder() {

    @Suppress("PropertyPermissionCheck")
    private var fragmentRef: WeakReference<BaseFragment>? = null

    /**
     * Defaults to 0, and packageName defaults to an empty string, so both keys always carry a
     * non-null value. Only the fragment and Uri entries can be null.
     */
    private var requestCode: Int = 0

    private var packageName: String = ""

    private var savedResultUri: Uri? = null

    fun setFragment(fragment: BaseFragment) = apply {
        this.fragmentRef = WeakReference(fragment)
    }

    fun setRequestCode(requestCode: Int) = apply {
        this.requestCode = requestCode
    }

    fun setPackageName(packageName: String) = apply {
        this.packageName = packageName
    }

    fun setSavedResultUri(savedResultUri: Uri) = apply {
        this.savedResultUri = savedResultUri
    }

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("action_lns_fragment_ref", fragmentRef)
            put("action_lns_request_code", requestCode)
            put("action_lns_package_name", packageName)
            put("action_lns_save_result_uri", savedResultUri)
        }
    }
}
