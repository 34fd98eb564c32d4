/*
 * Supplies a log line for skipped auto play, with the user-slide flag.
 */
package com.oplus.aiunit.vision


class AutoPlayLogMessage(
    private val slideFromUser: Boolean
) : Function0<String> {
    override fun invoke() = "[playOLiveIfNeed] unsupported auto play, slideFromUser = $slideFromUser"
}
