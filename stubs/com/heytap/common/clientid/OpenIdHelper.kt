// Stand-in for the network SDK's device open-id reader. The ids come from the system's id
// provider, which is absent here, so there is nothing to read.
package com.heytap.common.clientid

import android.content.Context
import com.heytap.common.Logger

object OpenIdHelper {
    @JvmStatic
    fun init(context: Context?, logger: Logger) {
        logger.d("OpenIdHelper", "no open id provider on this device")
    }
}
