package com.oplus.gallery.framework.abilities.search.permission

import com.oplus.gallery.foundation.util.debug.GLog

/**
 * Manager for the packages that have access permission
 */
object AccessPackageManager {
    private const val TAG = "AccessPackageManager"
    /**
     * The list stays free of duplicates only while additions go through addAccessPackage.
     */
    @JvmField
    var accessPackages = ArrayList<String>()

    /**
     * adds the package if it is not in the list yet
     * @param packageName the package who has access permission
     */
    @JvmStatic
    fun addAccessPackage(packageName: String) {
        if (accessPackages.contains(packageName)) {
            return
        }
        GLog.d(TAG, "[addAccessPackage]  packageName = $packageName")
        accessPackages.add(packageName)
    }

    @JvmStatic
    fun getAccessPackagesSize(): Int = accessPackages.size

    @JvmStatic
    fun removeAccessPackage(index: Int): String = accessPackages.removeAt(index)

    @JvmStatic
    fun clearAccessPackages() {
        accessPackages.clear()
    }
}
