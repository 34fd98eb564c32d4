/*
 * Exposes whether the top window is fullscreen by reading the platform status bar manager, which
 * is created on first use.
 */
package com.oplus.gallery.addon.app

import android.os.RemoteException
import com.heytap.addon.app.OplusStatusBarManager
import kotlin.jvm.Throws

object OplusStatusBarManagerWrapper {
    private val statusBarManagerLazy = lazy { OplusStatusBarManager() }

    /**
     * The RemoteException is declared so that Java callers must handle it.
     */
    @JvmStatic
    @Throws(RemoteException::class)
    fun getTopIsFullscreen(): Boolean = statusBarManagerLazy.value.topIsFullscreen
}
