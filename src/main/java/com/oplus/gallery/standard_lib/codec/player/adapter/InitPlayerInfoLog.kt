/*
 * Lazily produces a log message holding the wrapper's playerInfo, which is read each time it is
 * invoked.
 */
package com.oplus.gallery.standard_lib.codec.player.adapter

internal class InitPlayerInfoLog(
    private val wrapper: SessionPlayerWrapper
) : () -> String {
    override fun invoke(): String = StringBuilder()
        .append("[initPlayerInfo] ")
        .append(wrapper.playerInfo)
        .toString()
}
