/*
 * Does the same type-directed JSON decoding for TrackTemplate objects, but builds its lookup table
 * per instance. The constructor's map is merged over built-in entries for SingleTrackTemplate and
 * StatisticTrackTemplate. deserialize resolves the JSON "className" string through that merged
 * table before asking the Gson context to build the object. Serialization is passed straight back
 * to the context.
 */
package com.oplus.gallery.foundation.tracing.serialization

import android.util.ArrayMap
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.tracing.template.SingleTrackTemplate
import com.oplus.gallery.foundation.tracing.template.StatisticTrackTemplate
import com.oplus.gallery.foundation.tracing.template.TrackTemplate
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.reflect.Type

/**
 * Gson对[TrackTemplate]序列化和反序列化的适配器. 不同的TrackTemplate之间序列化和反序列化不兼容，
 * 需要借助本类来统一进行解析成对应的实现类
 */
internal class JsonTrackTemplateAdapter(classTypeMap: Map<String, TypeToken<out TrackTemplate<*>>>) :
    JsonSerializer<TrackTemplate<*>?>, JsonDeserializer<TrackTemplate<*>?> {

    /**
     * Defaults go in first, so a caller entry with the same class name replaces them. A caller can
     * also add subclasses, for example mapping DcsSingleTrackTemplate's class name to its
     * TypeToken so it can be resolved.
     */
    private val typeMap: ArrayMap<String, TypeToken<out TrackTemplate<*>>> = ArrayMap<String, TypeToken<out TrackTemplate<*>>>().apply {
        putAll(defaultTypeMap)
        putAll(classTypeMap)
    }

    override fun serialize(template: TrackTemplate<*>?, type: Type?, context: JsonSerializationContext): JsonElement {
        return context.serialize(template)
    }

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext): TrackTemplate<*>? {
        return runCatching {
            val clsName = json.asJsonObject?.get("className")?.asString
            // Non-object JSON, a missing or unknown name, or any other exception is logged and
            // returns null. A result that is not a TrackTemplate also becomes null.
            context.deserialize<Any?>(json, typeMap[clsName]?.type) as? TrackTemplate<*>
        }.onFailure { throwable ->
            GLog.e(TAG, "deserialize: ", throwable)
        }.getOrNull()
    }

    private companion object {
        private const val TAG = "JsonTemplateAdapter"

        private val defaultTypeMap: Map<String, TypeToken<out TrackTemplate<*>>> = mapOf(
            SingleTrackTemplate::class.java.name to object : TypeToken<SingleTrackTemplate>() {},
            StatisticTrackTemplate::class.java.name to object : TypeToken<StatisticTrackTemplate>() {}
        )
    }
}
