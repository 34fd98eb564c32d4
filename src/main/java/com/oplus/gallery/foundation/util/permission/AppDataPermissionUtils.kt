package com.oplus.gallery.foundation.util.permission

import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Utilities for changing the permission of app data directories.
 */
public object AppDataPermissionUtils {

    /**
     * Flag for the CE app data directory.
     */
    public const val FLAG_APP_DATA_CE: Int = 0x00000002

    /**
     * Flag for the DE app data directory.
     */
    public const val FLAG_APP_DATA_DE: Int = 0x00000001

    /**
     * Flag for the external data directory.
     */
    public const val FLAG_APP_DATA_EXTERNAL_DATA: Int = 0x00000010

    /**
     * Flag for the external media directory.
     */
    public const val FLAG_APP_DATA_EXTERNAL_MEDIA: Int = 0x00000020

    /**
     * Flag for the external obb directory.
     */
    public const val FLAG_APP_DATA_EXTERNAL_OBB: Int = 0x00000040

    private const val MSG_EXCEPTION = " exception : "

    private val classNameLazy = lazy { AppDataPermissionUtils::class.java.name }
    private val packageNameLazy = lazy { ContextGetter.context.packageName }

    /**
     * Modify the permission of a data directory of this package by calling
     * fixupAppData of the OplusPackageManager class via reflection.
     *
     * @param relativePath relative path from some path root
     * @param flag flags of the operating app data dir
     */
    @JvmStatic
    public fun modifyDataPermission(relativePath: String, flag: Int) {
        // Any reflection failure, or an exception thrown inside fixupAppData, is logged and never
        // propagated.
        runCatching {
            // These are the parameter types of fixupAppData(String, String, int); the primitive
            // int type is required for getMethod to match.
            val cs = arrayOf(String::class.java, String::class.java, Int::class.javaPrimitiveType)
            // When this is null, no call is made and only an error is logged.
            val c = AppDataPermissionUtilsKt.oplusPackageManagerClass
            if (c != null) {
                // A new instance is made through the no-arg constructor on each call, with the
                // package name, relativePath and flag as arguments.
                c.getMethod("fixupAppData", *cs)
                    .invoke(c.newInstance(), packageNameLazy.value, relativePath, flag)
            } else {
                GLog.e(classNameLazy.value, "modifyDataPermission, OplusPackageManagerClass is null")
            }
        }.onFailure {
            GLog.e(classNameLazy.value, "modifyDataPermission$MSG_EXCEPTION$it")
        }
    }
}
