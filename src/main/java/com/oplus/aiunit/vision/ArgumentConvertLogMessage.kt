/*
 * Formats, when invoked, a debug line about converting one editing parameter, giving its
 * identifier, the argument type and its extras.
 */
package com.oplus.aiunit.vision

import com.oplus.gallery.framework.abilities.editing.algo.IParameterInfo
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect

/**
 * Fields are read at invoke time, so the extras shown are those present when the message is
 * formatted.
 */
class ArgumentConvertLogMessage(
    private val parameter: IParameterInfo<*>,
    private val type: AvEffect.ArgumentType,
) : () -> String {
    override fun invoke(): String {
        return newLogBuilder("[metaConvertArgumentList] parameter name = ").append(parameter.identifier)
            .append(" handle = ").append(parameter.identifier)
            .append(", type = ").append(type)
            .append(", extras = ").append(parameter.extras)
            .toString()
    }
}
