/*
 * Gson adapter that rebuilds the concrete record subclass from the effectName field of a JSON
 * object, using a fixed name-to-type map. Serialization hands the record straight back to the
 * context. Any failure during deserialize is logged and yields null instead of propagating, so the
 * caller receives a null entry for that element.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.reflect.TypeToken
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.abilities.editing.effect.AvEffect
import com.oplus.gallery.photoeditor.editingvvm.adjustment.AdjustRecord
import com.oplus.gallery.photoeditor.editingvvm.filter.FilterRecord
import com.oplus.gallery.photoeditor.editingvvm.transform.TransformRecord
import java.lang.reflect.Type

class JsonOperatingAdapter : JsonSerializer<OperatingRecord>, JsonDeserializer<OperatingRecord> {

    companion object {
        /**
         * Only the transform, adjust and filter effect names are mapped. Any other or missing
         * effectName gives a null type to context.deserialize.
         */
        val classTypeMap = mapOf<String, TypeToken<out OperatingRecord>>(
            AvEffect.TransformEffect.name to object : TypeToken<TransformRecord>() {},
            AvEffect.AdjustEffect.name to object : TypeToken<AdjustRecord>() {},
            AvEffect.FilterEffect.name to object : TypeToken<FilterRecord>() {}
        )
    }

    override fun deserialize(
        json: JsonElement,
        type: Type?,
        context: JsonDeserializationContext,
    ): OperatingRecord? {
        val deserializeResult = runCatching {
            // 反序列化为特定子类
            val jsonObject = json.asJsonObject
            val effectName = jsonObject?.get("effectName")?.asString
            // For example, an object whose effectName equals AdjustEffect.name is deserialized as
            // AdjustRecord. The cast throws if the result is not an OperatingRecord, which the
            // surrounding runCatching catches.
            context.deserialize<Any>(json, classTypeMap[effectName]?.type) as OperatingRecord
        }
        deserializeResult.exceptionOrNull()?.apply {
            GLog.e(null, "JsonOperatingAdapter", 3, "deserialize: ", this)
        }
        return deserializeResult.getOrNull()
    }

    override fun serialize(
        src: OperatingRecord?,
        type: Type?,
        context: JsonSerializationContext,
    ): JsonElement {
        // context.serialize without an explicit type uses the record's runtime class, so the
        // subclass's exposed fields are written.
        return context.serialize(src)
    }
}
