/*
 * Holds a result Uri and, when invoked, formats it into an insert-result message.
 */
package com.oplus.gallery.framework.abilities.groupphoto

import android.net.Uri

class InsertResultUriMessage(
    private val resultUri: Uri
) : () -> String? {
    override fun invoke(): String? =
        "<insertLocalMediaIfNeed>: result uri = $resultUri"
}
