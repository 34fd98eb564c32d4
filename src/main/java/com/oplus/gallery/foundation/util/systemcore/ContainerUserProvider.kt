/*
 * Exposes ContainerManagerUtils.isCurrentContainerUser as a Boolean function object, queried again
 * on every call.
 */
package com.oplus.gallery.foundation.util.systemcore

object ContainerUserProvider: () -> Boolean {

    override fun invoke(): Boolean {
        return ContainerManagerUtils.isCurrentContainerUser()
    }
}
