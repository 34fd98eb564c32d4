/*
 * Lazily fetches the "container" system service once and caches it in a shared volatile field,
 * then reports whether the current user is a container user, answering false when the service is
 * null or any call throws.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.annotation.SuppressLint
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter
import com.thundersoft.security.ContainerManager

object ContainerManagerUtils {

    private const val TAG = "ContainerManagerUtils"

    /**
     * Volatile so a value stored under the lock is visible to threads doing the unlocked first
     * check.
     */
    @Volatile
    @JvmField
    var containerManager: ContainerManager? = null

    /**
     * 双重检查锁懒加载 ContainerManager 系统服务
     */
    @JvmStatic
    @SuppressLint("WrongConstant") // 忽略lint检查，系统侧不支持context.getSystemService加注解
    fun getContainerManager(): ContainerManager? {
        if (containerManager == null) {
            synchronized(ContainerManager::class.java) {
                if (containerManager == null) {
                    // A null or wrongly typed service makes this cast throw instead of storing
                    // null.
                    containerManager = ContextGetter.context.getSystemService("container") as ContainerManager
                }
            }
        }
        return containerManager
    }

    @JvmStatic
    fun isCurrentContainerUser(): Boolean {
        return try {
            getContainerManager()?.isCurrentContainerUser
                ?: run {
                    GLog.w(TAG, "isCurrentContainerUser, init ContainerManager failed,containerManager is null.")
                    false
                }
        } catch (e: Throwable) {
            GLog.e(TAG, "isCurrentContainerUser, can not find class ContainerManager:$e")
            false
        }
    }
}
