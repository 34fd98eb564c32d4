// Stand-in for the on-device AI service SDK's protocol helpers.
package com.oplus.aiunit.core.protocol

import android.content.Context
import android.os.Bundle

object AIProtocol {
    /** The protocol version of this client. */
    @JvmStatic
    fun getClientProtocol(): Int = 1

    /** The extras a query carries: the caller's package name. */
    @JvmStatic
    fun getExtras(context: Context): Bundle = Bundle().apply { putString("package::package_name", context.packageName) }
}
