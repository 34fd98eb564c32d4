/*
 * Function object returning a fixed log message about checkAiEliminateEntrance updating.
 */
package com.oplus.aiunit.vision

object AiEliminateUpdatingMessage : () -> String {

    override fun invoke(): String {
        return "checkAiEliminateEntrance is updating"
    }
}
