/*
 * Pairs an app id with an IExceptionProcess callback and turns annotated objects into JSON.
 * serialize walks the object's class and each superclass below Object. For every field marked
 * TrackField, it writes the field's String.valueOf value under the annotation's value, or under
 * the field name when that is empty.
 */
package com.oplus.nearx.track.internal;

import android.text.TextUtils;

import com.oplus.nearx.track.IExceptionProcess;
import com.oplus.nearx.visulization_assist.TrackField;
import com.oplus.nearx.visulization_assist.TrackSerializable;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionInterceptor {
    public long appId;
    public IExceptionProcess process;
    public String label;

    public ExceptionInterceptor(long appId, IExceptionProcess process) {
        this.appId = appId;
        this.process = process;
    }

    public final JSONObject serialize(TrackSerializable processor) throws JSONException, IllegalAccessException {
        // A null input yields null, not an empty object.
        if (processor == null) return null;
        Class clazz = processor.getClass();
        JSONObject json = new JSONObject();
        do {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                TrackField trackField = field.getAnnotation(TrackField.class);
                if (trackField != null) {
                    String key = trackField.value();
                    if (TextUtils.isEmpty(key)) {
                        key = field.getName();
                    }
                    // Lets private fields be read; without it field.get throws
                    // IllegalAccessException.
                    field.setAccessible(true);
                    // A null field value becomes the string "null".
                    String value = String.valueOf(field.get(processor));
                    // Subclass fields are visited first, so a superclass field with the same key
                    // overwrites the subclass value.
                    json.put(key, value);
                }

            }
            clazz = clazz.getSuperclass();
        } while (clazz != null && clazz != Object.class);
        return json;
    }

    public IExceptionProcess getExceptionProcess() {
        return process;
    }

}
