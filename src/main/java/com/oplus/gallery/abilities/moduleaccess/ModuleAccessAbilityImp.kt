package com.oplus.gallery.abilities.moduleaccess

import android.os.Bundle
import com.oplus.appability.AbsAppAbility
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.annotation.GalleryFramework
import java.util.concurrent.ConcurrentHashMap

/**
 * Feature and Domain class, denoted that this module has a potential runtime Ability.
 *
 * Virtually there is no need to close this kind of domain, BUT [getDomainInstance] must return
 * an [AutoCloseable] instance. So we can use [closeableSelf] to declare and impl its [AutoCloseable]
 * to finish fake requirement above.
 */
@GalleryFramework
class ModuleAccessAbilityImp : AbsAppAbility(), IModuleAccessAbility {

    /**
     * The map is created on first access. Its concurrent type lets register, unregister and
     * dispatch run from different threads.
     */
    val callbacks by lazy { ConcurrentHashMap<String, (Bundle?) -> Bundle?>() }

    val closeableSelf: AutoCloseable = this

    companion object {
        private const val TAG = "ModuleAccessAbilityImp"
    }

    /**
     * Null is returned, and the warning logged, both when the topic is unknown and when its
     * callback itself returns null.
     */
    override fun processCallCrossModule(topic: String, extras: Bundle?): Bundle? =
        callbacks[topic]?.invoke(extras) ?: run {
            GLog.w(TAG, 3) {
                "[processCallCrossModule] topic not found: [".plus(topic)
                    .plus("], null will be rtn.")
            }
            null
        }

    override val domainInstance: AutoCloseable get() = closeableSelf

    /**
     * Nothing is released here, so the callbacks stay registered and usable after close.
     */
    override fun close() {}

    override fun registerCallback(topic: String, callback: (Bundle?) -> Bundle?): Boolean {
        // Registering a topic twice is refused and keeps the first callback. Callers must
        // unregister before replacing it.
        if (callbacks.putIfAbsent(topic, callback) != null) {
            GLog.w(TAG, 5) {
                "[registerCallback] topic already registered: [".plus(topic).plus("].")
            }
            return false
        }

        GLog.d(TAG, 3) {
            "[registerCallback] callback registered. topic: ".plus(topic)
        }

        return true
    }

    override fun unregisterCallback(topic: String) {
        // Removing an unknown topic does nothing, but the message is still logged.
        callbacks.remove(topic)
        GLog.d(TAG, 3) {
            "[unregisterCallback] callback unregistered. topic: ".plus(topic)
        }
    }
}
