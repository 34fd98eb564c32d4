/*
 * Exposes UserManagerUtils.isPrimaryUser as a Boolean function object, queried again on every
 * call.
 */
package com.oplus.gallery.foundation.util.systemcore

object PrimaryUserProvider: () -> Boolean {

    override fun invoke(): Boolean {
        return UserManagerUtils.isPrimaryUser()
    }
}
