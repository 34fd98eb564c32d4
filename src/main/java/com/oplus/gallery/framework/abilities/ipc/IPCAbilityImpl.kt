/*
 * Serves itself as its own domain instance and builds the camera channel once, on first access;
 * close does nothing.
 */
package com.oplus.gallery.framework.abilities.ipc

import com.oplus.appability.AbsAppAbility

class IPCAbilityImpl : AbsAppAbility(), IIPCAbility {
    override val domainInstance: IIPCAbility = this

    override fun close() {
    }

    override val callCamera: IIPCAbility.ICallCamera by lazy { CallCameraImpl() }
}
