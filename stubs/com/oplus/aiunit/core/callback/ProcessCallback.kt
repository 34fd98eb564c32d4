// Stand-in for the on-device AI service SDK's plain process callback.
package com.oplus.aiunit.core.callback

import com.oplus.aiunit.core.ParamPackage

fun interface ProcessCallback {
    fun onCallback(paramPackage: ParamPackage): Int
}
