/*
 * Maps a state number to a single OCarUtils query: 2 checks cast mode, 4 checks navigation
 * support, and any other value fails.
 */
package com.oplus.travelengine.control.checker

import android.content.Context
import com.oplus.travelengine.carlinkpresence.OCarUtils

class OCarStateChecker(val state: Int) : Checker {

    override fun check(context: Context): Boolean {
        return when (state) {
            2 -> {
                OCarUtils.isCastMode(context)
            }
            4 -> {
                OCarUtils.isSupportNavi(context)
            }
            else -> {
                false
            }
        }
    }

    override fun getCheckerName() = "OCarStateChecker"
}
