/*
 * Asks OplusMultiUserManagerWrapper whether this process's user handle is a multi-system user,
 * checking again on each call.
 */
package com.oplus.gallery.framework.abilities.config.storage

import android.os.Process
import com.oplus.gallery.addon.multiuser.OplusMultiUserManagerWrapper

internal val multiSystemUserChecker: () -> Boolean = { OplusMultiUserManagerWrapper.isMultiSystemUserHandle(Process.myUserHandle()) }
