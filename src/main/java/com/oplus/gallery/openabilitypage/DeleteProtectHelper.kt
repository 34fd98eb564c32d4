/*
 * Supplies delete-protection settings and a recycle-bin insert entry point to the open ability
 * page. Protected directories and package names are each read once from cloud parameters on first
 * use, split on colons and cached, and the two bundle getters copy those cached lists out.
 * Recycle-bin inserts are forwarded through the module access ability, and every failure path
 * returns a bundle with result 0.
 */
package com.oplus.gallery.openabilitypage

import android.os.Bundle
import android.text.TextUtils
import com.oplus.gallery.business_lib.http.cloudparameter.CloudParamConfig
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.moduleaccess.IModuleAccessAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * help get DeleteProtect config, and insert into recycle bin for OpenAbilityPage
 */
object DeleteProtectHelper {
    private const val TAG: String = "DeleteProtectHelper"

    /**
     * Colon-separated fallback for TrustedPackagesLoader; splitting it gives three package names.
     */
    private const val DEFAULT_PROTECTED_PACKAGES: String =
        "com.coloros.phonemanager:com.coloros.gallery3d:com.oplus.encryption"

    /**
     * Colon-separated fallback for ProtectedDirsLoader; splitting it gives DCIM/, Pictures/,
     * Download/ and Movies/.
     */
    private const val DEFAULT_PROTECTED_DIRS: String =
        "DCIM/:Pictures/:Download/:Movies/"

    private const val DELETE_PROTECT_GROUP: String = "delete_protect"
    private const val PROTECTED_DIRS: String = "protected_dirs"
    private const val TRUSTED_PACKAGES: String = "trusted_package_names"
    private const val PUBLIC_GROUP: String = "group_public"

    /**
     * Each loader runs on first access only, so a cloud value that changes later in the same
     * process is not seen.
     */
    private val protectedDirs: List<String> by lazy(ProtectedDirsLoader)
    private val trustedPackageNames: List<String> by lazy(TrustedPackagesLoader)

    /**
     * Copies into a new ArrayList because Bundle.putStringArrayList takes an ArrayList; callers
     * read it under the key protectedDirs.
     */
    @JvmStatic
    fun getProtectedDirsBundle(): Bundle =
        Bundle().apply {
            putStringArrayList("protectedDirs", ArrayList(protectedDirs))
        }

    @JvmStatic
    fun getTrustedPackageNamesBundle(): Bundle =
        Bundle().apply {
            putStringArrayList("trustedPackageNames", ArrayList(trustedPackageNames))
        }

    /**
     * Passes extras unchanged to the INSERT_RECYCLE_BIN cross-module call, and returns result 0
     * when the application is not a GalleryApplication, the ability is missing, or the call
     * returns null.
     */
    @JvmStatic
    fun insertRecycleBin(extras: Bundle?): Bundle {
        GLog.d(TAG, 3) { "insertRecycleBin, extras = $extras" }
        val galleryApplication: GalleryApplication? =
            ContextGetter.getContext().applicationContext as? GalleryApplication
        val access: IModuleAccessAbility? = galleryApplication?.getAppAbility(IModuleAccessAbility::class.java)
        if (access == null) {
            GLog.d(TAG, 3) { "insertRecycleBin, get ability fail. return fail" }
            return Bundle().apply {
                putInt("result", 0)
            }
        }
        // use closes the ability after the call, even if the call throws.
        access.use {
            return it.processCallCrossModule("INSERT_RECYCLE_BIN", extras)
                ?: Bundle().apply {
                    putInt("result", 0)
                }
        }
    }

    private object ProtectedDirsLoader : () -> List<String> {
        /**
         * Takes the cloud value only when it is a non-empty String, otherwise
         * DEFAULT_PROTECTED_DIRS; a value such as a::b splits into a, an empty entry and b.
         */
        override fun invoke(): List<String> =
            CloudParamConfig.getDefaultGroupValue(
                DELETE_PROTECT_GROUP,
                PROTECTED_DIRS,
                "",
                PUBLIC_GROUP
            ).let {
                (if (it is String && !TextUtils.isEmpty(it)) it else DEFAULT_PROTECTED_DIRS).split(
                    ":"
                )
            }.also {
                GLog.d(TAG, 3, ProtectedDirsLog(it))
            }

        private class ProtectedDirsLog(private val dirs: List<String>) : () -> String {
            override fun invoke(): String = buildString {
                append("protectedDirs: ")
                append(dirs)
            }
        }
    }

    private object TrustedPackagesLoader : () -> List<String> {
        /**
         * Same fallback and splitting as ProtectedDirsLoader, read from the trusted_package_names
         * key with DEFAULT_PROTECTED_PACKAGES as fallback.
         */
        override fun invoke(): List<String> =
            CloudParamConfig.getDefaultGroupValue(
                DELETE_PROTECT_GROUP,
                TRUSTED_PACKAGES,
                "",
                PUBLIC_GROUP
            ).let {
                (
                    if (it is String && !TextUtils.isEmpty(it)) {
                        it
                    } else {
                        DEFAULT_PROTECTED_PACKAGES
                    }
                    ).split(":")
            }.also {
                GLog.d(TAG, 3, TrustedPackagesLog(it))
            }

        private class TrustedPackagesLog(private val dirs: List<String>) : () -> String {
            override fun invoke(): String = buildString {
                append("trustedPackageNames: ")
                append(dirs)
            }
        }
    }
}
