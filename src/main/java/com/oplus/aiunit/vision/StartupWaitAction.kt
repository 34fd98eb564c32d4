/*
 * Blocks the calling thread on GStartup's lock until startup is finished; the loop checks the flag
 * again after every wakeup, and interrupts are logged and otherwise ignored.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.foundation.gstartup.GStartup
import com.oplus.gallery.foundation.util.debug.GLog

object StartupWaitAction : () -> Unit {
  override operator fun invoke() {
        synchronized(GStartup.waitLock) {
            while (!GStartup.isStartupFinished) {
                try {
                    GStartup.waitLock.wait()
                } catch (e: InterruptedException) {
                    GLog.w("GStartup", e)
                }
            }
        }
    }
}
