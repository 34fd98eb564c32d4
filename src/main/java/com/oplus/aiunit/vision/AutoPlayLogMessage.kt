package com.oplus.aiunit.vision

import kotlin.jvm.functions.Function0

/**
 * Lazy log message; the text is built only when invoked.
 */
class AutoPlayLogMessage(
    private val slideFromUser: Boolean
) : Function0<String> {
    override fun invoke() = "[playOLiveIfNeed] unsupported auto play, slideFromUser = $slideFromUser"
}
