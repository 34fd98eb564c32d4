/*
 * Fixed log text for an item that is not a group photo, where the check returns false.
 */
package com.oplus.aiunit.vision

object GroupPhotoCheckLog : Function0<String> {
    override fun invoke() = "<isItemSupportGroupPhoto> not GroupPhoto image, return false!"
}
