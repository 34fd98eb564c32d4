/*
 * Reports an exception entity to the statistics SDK as a custom event. The event's attributes are
 * collected by reflection from the entity's TrackField-annotated fields, including inherited ones.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;

import com.heytap.statistics.NearMeStatistics;
import com.heytap.statistics.event.CustomEvent;
import com.oplus.nearx.track.ExceptionAdapter;
import com.oplus.nearx.track.internal.ContextHelper;
import com.oplus.nearx.track.internal.db.ExceptionEntity;
import com.oplus.nearx.visulization_assist.TrackField;
import com.oplus.nearx.visulization_assist.TrackSerializable;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * 将异常实体通过统计SDK上报
 */
public class TrackExceptionAdapter extends ExceptionAdapter {

    /**
     * INSTANCE is created when Holder is first initialized, which the JVM performs once.
     */
    public static class Holder {
        public static final TrackExceptionAdapter INSTANCE = new TrackExceptionAdapter();
    }

    /**
     * 收集带TrackField注解的字段（含父类），注解值为空时使用字段名
     */
    public final Map<String, String> toTrackMap(TrackSerializable trackSerializable) throws IllegalAccessException {
        if (trackSerializable == null) {
            return null;
        }
        Map<String, String> trackSerializableMap = new HashMap<>();
        Class<?> tmpClass = trackSerializable.getClass();
        // Walks from the runtime class up through its superclasses, stopping before Object.
        // Subclass fields are visited first, so a parent field with the same key overwrites the
        // child's value in the map.
        do {
            for (Field field : tmpClass.getDeclaredFields()) {
                TrackField trackField = field.getAnnotation(TrackField.class);
                if (trackField != null) {
                    String fieldName = trackField.value();
                    if (TextUtils.isEmpty(fieldName)) {
                        fieldName = field.getName();
                    }
                    field.setAccessible(true);
                    // String.valueOf turns a null field into the text "null" rather than skipping
                    // it.
                    trackSerializableMap.put(fieldName, String.valueOf(field.get(trackSerializable)));
                }
            }
            tmpClass = tmpClass.getSuperclass();
        } while (tmpClass != null && tmpClass != Object.class);

        return trackSerializableMap;
    }

    @Override
    public boolean recordException(ExceptionEntity exceptionEntity) {
        try {
            CustomEvent customEvent = new CustomEvent("01_0000", "01_0000_01", toTrackMap(exceptionEntity));
            NearMeStatistics.onBaseEvent(ContextHelper.getAppContext(), (int) exceptionEntity.moduleId, customEvent);
            return true;
        } catch (Throwable throwable) {
            // Any Throwable, including IllegalAccessException from toTrackMap, ends here, so
            // callers see false instead of an exception.
            return false;
        }
    }
}
