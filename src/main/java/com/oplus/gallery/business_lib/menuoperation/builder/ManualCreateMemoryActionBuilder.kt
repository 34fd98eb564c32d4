/*
 * Passes a single fragment to the memory creation action under the key "fragment", wrapped in a
 * WeakReference that stays null until setFragment runs.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import com.oplus.gallery.basebiz.uikit.fragment.BaseFragment
import java.lang.ref.WeakReference

class ManualCreateMemoryActionBuilder : ActionBuilder() {
    private var fragment: WeakReference<BaseFragment>? = null

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf<String, Any?>().apply {
            put("fragment", fragment)
        }
    }

    fun setFragment(fragment: BaseFragment) = apply { this.fragment = WeakReference(fragment) }
}
