/*
 * Reads the share-page OShare show type from ShareUtils afresh on each call, with no caching.
 */
package com.oplus.gallery.sharepage

import com.oplus.gallery.business_lib.util.ShareUtils

object OShareShowTypeProvider : () -> ShareUtils.OShareShowType {
    override fun invoke(): ShareUtils.OShareShowType = ShareUtils.getOShareTypeInSharePage()
}
