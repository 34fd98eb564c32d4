/*
 * Fixed log message for a part-clip export with no video info.
 */
package com.oplus.gallery.business_lib.menuoperation.item

object PartClipNullInfoMessage : () -> String {
    override fun invoke(): String = "exportVideoPartClip, video info is null, return."
}
