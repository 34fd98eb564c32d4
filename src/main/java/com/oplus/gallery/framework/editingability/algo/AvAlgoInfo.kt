package com.oplus.gallery.framework.editingability.algo

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.gallery.framework.abilities.editing.algo.IContinuousParameterInfo
import com.oplus.gallery.framework.abilities.editing.algo.IDiscreteParameterInfo
import com.oplus.gallery.framework.abilities.editing.algo.IParameterInfo
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate

/**
 * Read-through view of the plugin meta: every property reads meta on access and nothing is cached.
 */
internal class AvAlgoInfo(private val meta: IPluginMetaDelegate) : IAvAlgoInfo {

    override fun getAlgoName(): String =
        meta.name

    override fun getIdentifier(): String =
        meta.identifier

    /**
     * Optional text fields from meta become empty strings, never null.
     */
    override fun getCopyright(): String =
        meta.copyright.orEmpty()

    override fun getCreator(): String =
        meta.creator.orEmpty()

    override fun getDescription(): String =
        meta.description.orEmpty()

    override fun getSupportHDR(): Boolean =
        meta.supportHDR()

    override fun getHdrSchemes(): List<String> =
        meta.hdrSchemes

    override fun getHdrEditSchemes(): List<String> =
        meta.hdrEditSchemes

    /**
     * Builds new parameter objects on every read. A discrete parameter carries its allowed values,
     * a continuous one its min and max; description and extras default to empty.
     */
    override fun getParameters(): List<IParameterInfo<*>> =
        meta.parameters.map { param ->
            if (param.isDiscrete) AvDiscreteParameter<Any?>(
                param.identifier,
                param.description.orEmpty(),
                param.discreteValues,
                param.default,
                param.type,
                param.extras.orEmpty()
            ) else AvContinuousParameter<Any?>(
                param.identifier,
                param.description.orEmpty(),
                param.min,
                param.max,
                param.default,
                param.type,
                param.extras.orEmpty()
            )
        }

    override fun getVersion(): Long =
        meta.version

    /**
     * Private implementations, so callers see parameters only through the interfaces.
     */
    private class AvDiscreteParameter<T>(
        override val identifier: String,
        override val description: String,
        override val discreteValues: List<T>,
        override val defaultValue: T?,
        override val valueType: String,
        override val extras: String
    ) : IDiscreteParameterInfo<T>

    private class AvContinuousParameter<T>(
        override val identifier: String,
        override val description: String,
        override val min: T?,
        override val max: T?,
        override val defaultValue: T?,
        override val valueType: String,
        override val extras: String
    ) : IContinuousParameterInfo<T>

}
