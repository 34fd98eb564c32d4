/*
 * True when UserManagerUtils reports the current user as the primary user.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.systemcore.UserManagerUtils

internal object PrimaryUser : () -> Boolean {

    override fun invoke(): Boolean = UserManagerUtils.isPrimaryUser()
}
