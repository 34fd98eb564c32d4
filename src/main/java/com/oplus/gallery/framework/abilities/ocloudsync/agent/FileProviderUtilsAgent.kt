package com.oplus.gallery.framework.abilities.ocloudsync.agent

import android.net.Uri
import com.heytap.cloud.sdk.utils.FileProviderUtils

/**
 * Thin wrapper that forwards URI building to the SDK's FileProviderUtils and holds two extra key
 * names.
 */
object FileProviderUtilsAgent {
    const val ADD_METADATA_URI = "add_metadata_uri"
    const val ADD_METADATA_MD5 = "add_metadata_md5"

    @JvmStatic
    fun makeUri(
        module: String,
        syncType: String,
        operation: String,
        create: Boolean
    ): Uri? {
        // Returns the SDK's URI, which may be null.
        return FileProviderUtils.makeUri(module, syncType, operation, create)
    }

}
