/*
 * Presents plugin metadata as IAvAlgoInfo, with every getter reading the meta on each access
 * instead of storing values. Nullable text fields come back as empty strings. Each plugin
 * parameter becomes either a discrete or a continuous parameter object, chosen by its isDiscrete
 * flag.
 */
package com.oplus.gallery.framework.editingability.algo

import com.oplus.gallery.framework.abilities.editing.algo.IAvAlgoInfo
import com.oplus.gallery.framework.abilities.editing.algo.IContinuousParameterInfo
import com.oplus.gallery.framework.abilities.editing.algo.IDiscreteParameterInfo
import com.oplus.gallery.framework.abilities.editing.algo.IParameterInfo
import com.oplus.tbluniformeditor.plugins.pool.export.meta.IPluginMetaDelegate

internal class AvAlgoInfo(private val meta: IPluginMetaDelegate) : IAvAlgoInfo {

    override val algoName: String
        get() = meta.name

    override val identifier: String
        get() = meta.identifier

    override val copyright: String
        get() = meta.copyright.orEmpty()

    override val creator: String
        get() = meta.creator.orEmpty()

    override val description: String
        get() = meta.description.orEmpty()

    override val supportHDR: Boolean
        get() = meta.supportHDR()

    override val hdrSchemes: List<String>
        get() = meta.hdrSchemes

    override val hdrEditSchemes: List<String>
        get() = meta.hdrEditSchemes

    /**
     * A new list and new parameter objects are built on every read. Discrete parameters keep the
     * value list and drop min and max, while continuous parameters keep min and max and drop the
     * value list. A null description or null extras become empty strings.
     */
    override val parameters: List<IParameterInfo<*>>
        get() = meta.parameters.map { param ->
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

    override val version: Long
        get() = meta.version

    /**
     * Both holders are typed as Any?, so values carry no static type, and the plugin's type string
     * is passed through as valueType.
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
