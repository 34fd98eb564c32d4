/*
 * Loadable ability that hands out a data session manager and a share session manager, and forwards
 * local-media diff listeners to LocalMediaDiffChangeManager. The closed flag links the lifecycle:
 * onLoad clears it, onUnload sets it and closes both managers, and while it is set getData and
 * getShare return null. Both managers are created once per ability instance, so after a later
 * onLoad the getters return the same instances again.
 */
package com.oplus.gallery.framework.dataability.impl

import com.oplus.appability.AbsAppAbility
import com.oplus.appability.IAbilityBus
import com.oplus.appability.IAbilityConfig
import com.oplus.gallery.foundation.database.trigger.operator.LocalMediaDiffChangeManager
import com.oplus.gallery.foundation.database.trigger.operator.OnLocalMediaDiffChangeListener
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.data.DataSessionManager
import com.oplus.gallery.framework.abilities.data.IDataAbility
import com.oplus.gallery.framework.abilities.data.ShareSessionManager
import java.util.concurrent.atomic.AtomicBoolean

class DataAbilityImpl : AbsAppAbility(), IDataAbility {

    companion object {
        private const val TAG = "DataAbility.DataAbilityImpl"
    }

    private val dataSessionManager: DataSessionManagerImpl = DataSessionManagerImpl()

    private val shareSessionManager: ShareSessionManagerImpl = ShareSessionManagerImpl()

    /**
     * The domain instance is the ability itself, so closing it runs the empty close below.
     */
    override val domainInstance: AutoCloseable = this

    /**
     * Starts false, so the getters return the managers even before onLoad runs.
     */
    private val closed: AtomicBoolean = AtomicBoolean(false)

    override fun getData(): DataSessionManager? {
        return if (closed.get()) null else dataSessionManager
    }

    override fun getShare(): ShareSessionManager? {
        return if (closed.get()) null else shareSessionManager
    }

    /**
     * Callers borrow the ability with use {}, so closing a borrow keeps the managers; onUnload closes them.
     */
    override fun close() = Unit

    override fun onLoad(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onLoad(abilityBus, abilityConfig)
        closed.set(false)
    }

    override fun onUnload(abilityBus: IAbilityBus, abilityConfig: IAbilityConfig) {
        super.onUnload(abilityBus, abilityConfig)
        // compareAndSet lets only the first onUnload close the managers; repeated or concurrent
        // unloads skip this block.
        if (closed.compareAndSet(false, true)) {
            GLog.i(TAG) { "[onUnload] data and share session manager close" }
            dataSessionManager.close()
            shareSessionManager.close()
        }
    }

    /**
     * Registration goes straight to the global manager and does not depend on the closed flag.
     */
    override fun registerListener(listener: OnLocalMediaDiffChangeListener) {
        LocalMediaDiffChangeManager.registerListener(listener)
    }

    override fun unRegisterListener(listener: OnLocalMediaDiffChangeListener) {
        LocalMediaDiffChangeManager.unRegisterListener(listener)
    }
}
