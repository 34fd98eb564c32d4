/*
 * Gson adapter for BaseVideoClipEffect values. Serialization uses Gson's default handling, and
 * deserialization always builds a MeicamVideoClipEffect from the JSON object.
 */
package com.oplus.gallery.videoeditorpage.engine

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.oplus.gallery.videoeditorpage.engine.meicam.MeicamVideoClipEffect
import java.lang.reflect.Type

class VideoClipEffectAdapter : JsonSerializer<BaseVideoClipEffect?>, JsonDeserializer<BaseVideoClipEffect?> {
    override fun serialize(videoClipEffect: BaseVideoClipEffect?, type: Type?, context: JsonSerializationContext): JsonElement? {
        // The context serializes by the value's runtime class, so the subclass fields are written.
        return context.serialize(videoClipEffect)
    }

    override fun deserialize(jsonElement: JsonElement, type: Type?, context: JsonDeserializationContext): BaseVideoClipEffect? {
        // asJsonObject throws if the element is not a JSON object, for example an array or a
        // primitive.
        val asJsonObject = jsonElement.asJsonObject
        if (asJsonObject != null) {
            val classType: JsonElement? = asJsonObject.get("class_type")
            if (classType != null && "common" == classType.asString) {
                // Every class type is read as MeicamVideoClipEffect below
            }
        }
        // Whatever class_type holds, the JSON is read into a MeicamVideoClipEffect.
        return context.deserialize<BaseVideoClipEffect?>(jsonElement, MeicamVideoClipEffect::class.java)
    }
}
