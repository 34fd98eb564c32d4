/*
 * Converts the mirage window manager singleton's cast-screen state list into a new list of wrapper
 * objects.
 */
package com.oplus.gallery.miragewindow

import com.oplus.miragewindow.OplusMirageWindowManager

object OplusMirageWindowManagerWrapper {

    @JvmStatic
    fun getCastScreenStateList(): List<OplusCastScreenStateWrapper>? {
        // A new, possibly empty list is built on every call.
        val castScreenStateList = arrayListOf<OplusCastScreenStateWrapper>()
        val list = OplusMirageWindowManager.getInstance().castScreenStateList
        list.forEach { state ->
            castScreenStateList.add(OplusCastScreenStateWrapper(state))
        }
        return castScreenStateList
    }
}
