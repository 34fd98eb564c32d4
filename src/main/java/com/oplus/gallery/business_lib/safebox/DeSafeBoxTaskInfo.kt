/*
 * Mutable holder of paths, names, an original type, a password and a replaced flag; data-class
 * equality compares all eight fields.
 */
package com.oplus.gallery.business_lib.safebox

data class DeSafeBoxTaskInfo(
        var rootPath: String?,
        var targetRootPath: String?,
        var targetPath: String?,
        var encryptName: String?,
        var originalPath: String?,
        var originalType: Int,
        var password: String?,
        var replaced: Boolean
)
