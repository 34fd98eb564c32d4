/*
 * Gson adapter that turns each strategy JSON object into a concrete class chosen by its
 * "class_name" value. It falls back to UnsupportedStrategy when the key is missing or unknown.
 * Deserialization hands the chosen concrete class back to the context, so this adapter, registered
 * for TemplateStrategy, is not entered again.
 */
package com.oplus.gallery.videoeditorpage.template.parse

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.oplus.gallery.framework.abilities.videoedit.strategy.TemplateStrategy
import com.oplus.gallery.videoeditorpage.template.strategy.ClipFxStrategy
import com.oplus.gallery.videoeditorpage.template.strategy.StickerStrategy
import com.oplus.gallery.videoeditorpage.template.strategy.UnsupportedStrategy
import java.lang.reflect.Type

class StrategyParseAdapter : JsonSerializer<TemplateStrategy>,
    JsonDeserializer<TemplateStrategy> {

    private var strategiesClassMap = hashMapOf<String, Class<*>>()

    init {
        strategiesClassMap["clip_fx"] = ClipFxStrategy::class.java
        strategiesClassMap["sticker"] = StickerStrategy::class.java
    }

    override fun deserialize(
        json: JsonElement, typeOfT: Type?,
        context: JsonDeserializationContext
    ): TemplateStrategy? {
        var clazz: Class<*>? = UnsupportedStrategy::class.java

        val jsonObject: JsonObject? = json.asJsonObject
        val jsonClassNameElement: JsonElement? = jsonObject?.get("class_name")
        if (jsonClassNameElement != null) {
            // Example: "sticker" maps to StickerStrategy, while "blur" finds no entry and leaves
            // UnsupportedStrategy in place.
            val type = strategiesClassMap[jsonClassNameElement.asString]
            if (type != null) {
                clazz = type
            }
        }

        return context.deserialize(json, clazz)
    }

    override fun serialize(
        src: TemplateStrategy?, typeOfSrc: Type?,
        context: JsonSerializationContext
    ): JsonElement? {
        // Without a type argument, the context serializes by the object's runtime class.
        return context.serialize(src)
    }

    companion object
}
