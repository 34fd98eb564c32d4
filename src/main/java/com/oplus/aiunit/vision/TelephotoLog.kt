/*
 * Supplies fixed log text for a telephoto lookup whose extension data is empty.
 */
package com.oplus.aiunit.vision

internal object TelephotoLog :
    () -> String {
    override fun invoke(): String = "[getTelephoto], extensionData has no data, return 1 "
}
