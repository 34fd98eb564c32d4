/*
 * Stores a fragment and a dialog title for a close-card-case action and returns them under
 * fragment_ref and dialog_title.
 */
package com.oplus.gallery.business_lib.menuoperation.builder

import androidx.fragment.app.Fragment
import java.lang.ref.WeakReference

class CloseCardCaseActionBuilder : ActionBuilder() {
    private var fragmentRef: WeakReference<Fragment>? = null
    /**
     * Starts as an empty string, so dialog_title never maps to null, even if setTitle is never
     * called.
     */
    private var title: String = ""

    override fun innerBuild(): HashMap<String, Any?> {
        return hashMapOf(
            "fragment_ref" to fragmentRef,
            "dialog_title" to title
        )
    }

    /**
     * 设置fragment
     */
    fun setFragment(fragment: Fragment): CloseCardCaseActionBuilder {
        this.fragmentRef = WeakReference(fragment)
        return this
    }

    /**
     * 设置title
     */
    fun setTitle(title: String): CloseCardCaseActionBuilder {
        this.title = title
        return this
    }
}
