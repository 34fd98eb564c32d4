/*
 * Answers a Boolean support check on each invocation. It builds a FeatureGetter from the storage's
 * context, its config ability and a condition that reads the storage's AI-assistant flag. It then
 * logs the result at info level before returning it.
 */
package com.oplus.gallery.framework.abilities.config.storage

import com.oplus.gallery.foundation.util.debug.GLog

internal class DeReflectionSupportGetter(
    private val storage: OtherSystemStorage,
) : () -> Boolean {
    private companion object {
        fun isAiAssistantSupported(storage: OtherSystemStorage): Boolean {
            return storage.isAiAssistantSupport
        }
    }

    /**
     * A new FeatureGetter is built on every call, so the AI-assistant flag is read fresh each
     * time.
     */
    override fun invoke(): Boolean {
        val isFeatureSupported = FeatureGetter(
            storage.context,
            storage.configAbility,
            { isAiAssistantSupported(storage) },
        ).get()
        // The message is passed as a lambda, so deReflectionSupportMessage is built only when GLog
        // invokes it.
        GLog.i("OtherSystemStorage") {
            deReflectionSupportMessage(isFeatureSupported)
        }
        return isFeatureSupported
    }
}
