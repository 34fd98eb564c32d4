/*
 * Lets Gson turn JSON back into the right Track subclass. Serializing simply hands the object back
 * to the Gson context. Deserializing reads the "className" string from the JSON object, looks it
 * up in a fixed map of class names, and asks the context to build that type. Any failure is logged
 * and yields null.
 */
package com.oplus.gallery.foundation.tracing.serialization

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.tracing.track.LinkTrack
import com.oplus.gallery.foundation.tracing.track.SingleTrack
import com.oplus.gallery.foundation.tracing.track.StatisticTrack
import com.oplus.gallery.foundation.tracing.track.Track
import com.oplus.gallery.foundation.util.debug.GLog
import java.lang.reflect.Type

/**
 * Gson对[Track]序列化和反序列化的适配器. 不同的Track之间序列化和反序列化不兼容，
 * 需要借助本类来统一进行解析成对应的实现类
 */
internal class JsonTrackAdapter : JsonSerializer<Track?>, JsonDeserializer<Track?> {

    override fun serialize(track: Track?, type: Type?, context: JsonSerializationContext): JsonElement {
        return context.serialize(track)
    }

    override fun deserialize(json: JsonElement, type: Type?, context: JsonDeserializationContext): Track? {
        return runCatching {
            val clsName = json.asJsonObject?.get("className")?.asString
            // Non-object JSON, a missing or unknown name, or any other exception is logged and
            // returns null. A decoded value that is not a Track also becomes null.
            context.deserialize<Any?>(json, classTypeMap[clsName]?.type) as? Track
        }.onFailure { throwable ->
            GLog.e(TAG, "deserialize: ", throwable)
        }.getOrNull()
    }

    private companion object {
        private const val TAG: String = "JsonTrackAdapter"

        /**
         * Keys are Class.name values, so only these three exact classes resolve; subclasses are
         * not matched.
         */
        val classTypeMap: Map<String, TypeToken<out Track>> = mapOf(
            SingleTrack::class.java.name to object : TypeToken<SingleTrack>() {},
            LinkTrack::class.java.name to object : TypeToken<LinkTrack>() {},
            StatisticTrack::class.java.name to object : TypeToken<StatisticTrack>() {}
        )
    }
}
