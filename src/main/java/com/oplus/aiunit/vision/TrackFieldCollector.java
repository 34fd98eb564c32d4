/*
 * Reports exception records as custom statistics events. The fields of each record marked with
 * TrackField are read by reflection into a string map, wrapped in a custom event with fixed ids,
 * and sent with the record's module id. The single shared instance is created on first access to
 * the holder class.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.heytap.nearx.track.ExceptionAdapter;
import com.heytap.nearx.track.internal.ContextHelper;
import com.heytap.nearx.track.internal.db.ExceptionEntity;
import com.heytap.nearx.visulization_assist.TrackField;
import com.heytap.nearx.visulization_assist.TrackSerializable;
import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class TrackFieldCollector extends ExceptionAdapter {

    public static class InstanceHolder {
        public static final TrackFieldCollector instance = new TrackFieldCollector();
    }

    /**
     * Collects the values of all {@link TrackField} annotated fields, walking up the class hierarchy.
     * The annotation value is used as key, or the field name when it is empty.
     */
    public final Map<String, String> collectTrackFields(TrackSerializable trackSerializable)
            throws IllegalAccessException {
        if (trackSerializable == null) {
            return null;
        }

        // Starts at the runtime class, so subclass fields are read first; a key repeated in a
        // superclass then overwrites the subclass value in the map.
        Class clazz = trackSerializable.getClass();
        Map<String, String> map = new HashMap<>();
        while (true) {
            Field[] fields = clazz.getDeclaredFields();
            for (Field field : fields) {
                TrackField trackField = field.getAnnotation(TrackField.class);
                if (trackField != null) {
                    String key = trackField.value();
                    if (TextUtils.isEmpty(key)) {
                        key = field.getName();
                    }

                    // Needed to read non-public fields. Values go through String.valueOf, so a
                    // null field is stored as the text "null".
                    field.setAccessible(true);
                    map.put(key, String.valueOf(field.get(trackSerializable)));
                }
            }

            clazz = clazz.getSuperclass();
            // The loop stops at Object or at a missing superclass, so Object's own fields are
            // never scanned.
            if (clazz == null || clazz == Object.class) {
                break;
            }
        }

        return map;
    }

    @Override
    public boolean recordException(ExceptionEntity exceptionEntity) {
        String instance = "01_0000";
        String tagId = "01_0000_01";
        boolean r = false;
        // Any Throwable from collecting or sending is caught and gives false; true is returned
        // only after onBaseEvent returns.
        try {
            String eventId = tagId;

            CustomEvent customEvent = new CustomEvent(instance,
                    eventId, collectTrackFields(exceptionEntity));
            NearMeStatistics.onBaseEvent(ContextHelper.getAppContext(),
                    (int) exceptionEntity.moduleId, customEvent);
            r = true;
        } catch (Throwable e) {
        }

        return r;
    }
}
