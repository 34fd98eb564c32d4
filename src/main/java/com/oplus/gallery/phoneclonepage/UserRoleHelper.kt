package com.oplus.gallery.phoneclonepage

import android.os.UserManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * The role of the device user that the gallery runs as for phone clone: the owner (system) user or
 * another user. Looked up once, off the launch path, and then kept.
 */
object UserRoleHelper {
    const val ROLE_OWNER = 0
    const val ROLE_OTHER = 1

    @Volatile
    private var userRole: Int? = null

    fun getUserRole(): Int = userRole ?: run {
        val userManager = ContextGetter.context.getSystemService(UserManager::class.java)
        (if (userManager?.isSystemUser != false) ROLE_OWNER else ROLE_OTHER).also { userRole = it }
    }
}
