package com.oplus.aiunit.vision

/**
 * Supplies the constant label string through the Function0 interface.
 */
object PreTileDiskLabel : Function0<String?> {
    override fun invoke(): String {
        return "PreTile-Disk"
    }
}
