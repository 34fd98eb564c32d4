/*
 * Passes the UserHandle to OplusMultiUserManager's singleton and returns its
 * isMultiSystemUserHandle answer unchanged.
 */
package com.oplus.gallery.addon.multiuser

import android.os.UserHandle
import com.heytap.addon.multiuser.OplusMultiUserManager

object OplusMultiUserManagerWrapper {
    @JvmStatic
    fun isMultiSystemUserHandle(userHandle: UserHandle): Boolean {
        return OplusMultiUserManager.getInstance().isMultiSystemUserHandle(userHandle)
    }
}
