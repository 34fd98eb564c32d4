package com.oplus.gallery.foundation.fileaccess

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oplus.gallery.foundation.util.debug.GLog

/**
 * A class to manage the permission to uris.
 * It can grant the permission to some packages at ease.
 *
 * On [recycle], we will revoke the permission of the uri to all package granted via this instance.
 *
 * @param context the context to be operated.
 * @param readOnly true if this is a readonly permission, or false for read and write.
 */
class GrantUriPermission(
    private val context: Context,
    private val readOnly: Boolean = true,
) {

    /**
     * Holds (package, uri) pairs so that recycle knows what to revoke. Repeat grants collapse into
     * one entry. Access is guarded by this set's own monitor.
     */
    private val grantedPermissions = HashSet<Pair<String, Uri>>()

    /**
     * Grant the permission of the [uri] to the specific packages.
     *
     * @param uri the uri to be granted.
     * @param toPackageList the packages we want to add the grant permission.
     */
    fun grant(uri: Uri, vararg toPackageList: String) {
        toPackageList.forEach {
            // Each package is granted on its own. A failure is logged, does not stop the other
            // packages, and is not recorded, so recycle never revokes it.
            runCatching {
                context.grantUriPermission(
                    it,
                    uri,
                    if (readOnly) {
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    } else {
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    }
                )
                synchronized(grantedPermissions) {
                    // An entry is recorded only after the grant call returned without throwing.
                    grantedPermissions.add(Pair(it, uri))
                }
            }.onFailure { tr ->
                GLog.e("GrantUriPermission", "grantReadUriPermission failed", tr)
            }
        }
    }

    /**
     * Recycle all the grant operation with this instance with the [context].
     */
    fun recycle() {
        synchronized(grantedPermissions) {
            grantedPermissions.forEach { permission ->
                context.revokeUriPermission(
                    permission.first,
                    permission.second,
                    if (readOnly) {
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    } else {
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    }
                )
            }
            // Clearing the set makes a second recycle a no-op and lets the instance grant again.
            grantedPermissions.clear()
        }
    }

    override fun toString(): String {
        return "GrantUriPermission(readOnly=$readOnly)"
    }

    companion object
}
