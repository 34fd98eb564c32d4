/*
 * Supplies a fixed log message through the () -> String function type.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

object TblConfigFailedLog : () -> String {
    override fun invoke(): String = "[initTBLPlayer] config failed!"
}
