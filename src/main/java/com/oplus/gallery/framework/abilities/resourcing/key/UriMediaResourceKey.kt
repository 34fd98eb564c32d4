/*
 * Builds a ResourceKey from a BaseUriItem, reading its URI, MIME type, reload flag and
 * modification time once, at construction.
 */
package com.oplus.gallery.framework.abilities.resourcing.key

import android.net.Uri
import com.oplus.gallery.business_lib.model.data.base.item.BaseUriItem
import com.oplus.gallery.framework.annotation.GalleryFramework

@GalleryFramework
class UriMediaResourceKey(val uriItem: BaseUriItem) : ResourceKey() {

    /**
     * requireNotNull throws IllegalArgumentException with this message when the item has no
     * content URI, so construction fails rather than storing null; mimeType follows the same rule.
     */
    val contentUri: Uri = requireNotNull(uriItem.contentUri) {"Uri should not be null for UriItem."}

    val mimeType: String = requireNotNull(uriItem.mimeType) {"mime should not be null for UriItem."}

    val alwaysReload: Boolean = uriItem.mAlwaysReload

    val dateModifiedInSecond: Long = uriItem.dateModifiedInSec
}
