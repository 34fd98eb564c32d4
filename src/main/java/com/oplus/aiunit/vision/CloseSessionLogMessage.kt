/*
 * Returns a fixed log text saying the data and share sessions could not be closed.
 */
package com.oplus.aiunit.vision

internal object CloseSessionLogMessage : () -> String? {
    override fun invoke(): String = "[closeSession] close dataSession/shareSession fail , cause dataAbility is null , beware of memory leaks！！"
}
