/*
 * Forwards keyguard commands to one OplusWindowManager, created lazily on first use and shared by
 * all later calls.
 */
package com.oplus.gallery.addon.view

import com.heytap.addon.view.OplusWindowManager

object OplusWindowManagerWrapper {

    private val lazyOplusWindowManager by lazy {
        OplusWindowManager()
    }

    @JvmStatic
    fun requestKeyguard(command: String) {
        lazyOplusWindowManager.requestKeyguard(command)
    }
}
