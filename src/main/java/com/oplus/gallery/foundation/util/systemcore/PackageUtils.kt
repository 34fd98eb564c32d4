/*
 * Tells whether an app is installed by asking the package manager for its info; a missing package
 * throws NameNotFoundException, which becomes false.
 */
package com.oplus.gallery.foundation.util.systemcore

import android.content.pm.PackageManager
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Whether an app is installed.
 */
object PackageUtils {

    @JvmStatic
    fun isPackageExist(packageName: String?): Boolean {
        // Null or empty names answer false without asking the system.
        if (packageName.isNullOrEmpty()) return false
        return try {
            ContextGetter.context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
