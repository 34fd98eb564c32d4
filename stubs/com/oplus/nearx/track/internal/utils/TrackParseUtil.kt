// Stand-in for the tracking SDK's field reader: puts an object's @TrackField fields (its classes
// up to Object; a blank name means the field's own) into a JSON object as text.
package com.oplus.nearx.track.internal.utils

import com.oplus.nearx.visulization_assist.TrackField
import org.json.JSONObject

object TrackParseUtil {
    @JvmStatic
    fun convertToJsonByTrackField(obj: Any?, json: JSONObject) {
        var clazz: Class<*>? = obj?.javaClass ?: return
        while (clazz != null && clazz != Any::class.java) {
            for (field in clazz.declaredFields) {
                val trackField = field.getAnnotation(TrackField::class.java) ?: continue
                val name = trackField.value.ifEmpty { field.name }
                field.isAccessible = true
                json.put(name, field.get(obj)?.toString() ?: "null")
            }
            clazz = clazz.superclass
        }
    }
}
