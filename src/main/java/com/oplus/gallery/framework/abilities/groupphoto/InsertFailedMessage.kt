/*
 * Returns a fixed message reporting a failed local media insert when invoked.
 */
package com.oplus.gallery.framework.abilities.groupphoto

object InsertFailedMessage : () -> String? {
    override fun invoke(): String? =
        "<insertLocalMediaIfNeed> insert failed! "
}
