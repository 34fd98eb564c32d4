/*
 * Serves two uses over one list of items: toMatcher combines items that are Hamcrest matchers, and
 * collectEntities turns an uncaught exception into at most one ExceptionEntity per module id,
 * using interceptors from one of two tracking packages chosen by mode. For each interceptor it
 * stores the stack trace and asks the interceptor's process to filter the exception. For each
 * accepted one it fills an entity with module data, the trace, the trace's hex MD5 and the current
 * time.
 */
package com.oplus.aiunit.vision;

import android.text.TextUtils;
import android.util.Log;

import com.heytap.nearx.track.internal.ExceptionInterceptor;
import com.heytap.nearx.track.internal.db.ExceptionEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import org.hamcrest.CoreMatchers;
import org.hamcrest.Matcher;

/**
 * Builds a matcher from its items, or collects exception entities from its interceptors, by mode.
 */
public class ExceptionCollector {
    /**
     * Holds matchers or interceptors depending on which method is used; the cast in
     * collectEntities needs the interceptor type that matches mode.
     */
    public List items;
    /**
     * 0 selects the heytap types; any other value, including the 3 set by the no-argument
     * constructor, selects the oplus types.
     */
    public final int mode;

    public ExceptionCollector(List list, int mode) {
        this.mode = mode;
        this.items = list;
    }

    /**
     * A single item goes through wrapMatcher; any other count, including zero, is combined with
     * allOf over a copy of the list.
     */
    public Matcher toMatcher() {
        if (this.items.size() == 1) {
            return wrapMatcher((Matcher) this.items.get(0));
        }
        return CoreMatchers.allOf(copyItems());
    }

    public List copyItems() {
        return new ArrayList(this.items);
    }

    public List collectEntities(Thread thread, Throwable exception) {
        switch (this.mode) {
            case 0:
                HashMap heytapEntities = new HashMap();
                for (ExceptionInterceptor interceptor : (List<ExceptionInterceptor>) this.items) {
                    Objects.requireNonNull(interceptor);
                    // The label is set on every interceptor before filtering, so interceptors that
                    // reject the exception still keep this trace.
                    interceptor.label = Log.getStackTraceString(exception);
                    if (interceptor.process.filter(thread, exception)) {
                        ExceptionEntity entity = new ExceptionEntity();
                        entity.moduleId = interceptor.appId;
                        try {
                            // A failure while serializing the properties is swallowed, which
                            // leaves kvProperties at its default value.
                            entity.kvProperties = interceptor.serialize(interceptor.process.getKvProperties()).toString();
                        } catch (Exception ignored) {
                        }
                        entity.moduleVersion = interceptor.process.getModuleVersion();
                        String text = interceptor.label;
                        entity.exception = text;
                        char[] hexDigits = CrashStackMd5Utils.HEX_DIGITS;
                        // isEmpty is true for a null trace as well as an empty one, and both give
                        // an empty md5.
                        if (TextUtils.isEmpty(text)) {
                            text = "";
                        } else {
                            // Hex encoded MD5 of the stack trace
                            byte[] bytes = text.getBytes();
                            CrashStackMd5Utils.MD5_DIGEST.update(bytes);
                            byte[] digest = CrashStackMd5Utils.MD5_DIGEST.digest();
                            int length = digest.length;
                            StringBuffer buffer = new StringBuffer((length * 2) + 0);
                            int end = length + 0;
                            for (int index = 0; index < end; index++) {
                                int value = digest[index];
                                char[] digits = CrashStackMd5Utils.HEX_DIGITS;
                                // Each byte is sign-extended to int, so masking is needed: byte
                                // 0xAB is -85, -85 & 240 is 160, and shifting right by 4 gives 10;
                                // -85 & 15 gives 11, so HEX_DIGITS[10] and then HEX_DIGITS[11] are
                                // appended.
                                buffer.append(digits[(value & 240) >> 4]);
                                buffer.append(digits[value & 15]);
                            }
                            text = buffer.toString();
                        }
                        entity.md5 = text;
                        entity.eventTime = System.currentTimeMillis();
                        long moduleId = entity.moduleId;
                        // Only the first accepted interceptor for a module id keeps its entity;
                        // later ones with the same appId are dropped.
                        if (!heytapEntities.containsKey(Long.valueOf(moduleId))) {
                            heytapEntities.put(Long.valueOf(moduleId), entity);
                        }
                    }
                }
                // The list follows HashMap order, which need not match the order of the
                // interceptors.
                return new ArrayList(heytapEntities.values());
            default:
                // Same steps as mode 0, using the oplus interceptor and entity classes and
                // Md5UtilsLegacy's digest and digit table.
                HashMap oplusEntities = new HashMap();
                for (com.oplus.nearx.track.internal.ExceptionInterceptor interceptor : (List<com.oplus.nearx.track.internal.ExceptionInterceptor>) this.items) {
                    Objects.requireNonNull(interceptor);
                    interceptor.label = Log.getStackTraceString(exception);
                    if (interceptor.process.filter(thread, exception)) {
                        com.oplus.nearx.track.internal.db.ExceptionEntity entity = new com.oplus.nearx.track.internal.db.ExceptionEntity();
                        entity.moduleId = interceptor.appId;
                        try {
                            entity.kvProperties = interceptor.serialize(interceptor.process.getKvProperties()).toString();
                        } catch (Exception ignored) {
                        }
                        entity.moduleVersion = interceptor.process.getModuleVersion();
                        String text = interceptor.label;
                        entity.exception = text;
                        char[] hexDigits = Md5UtilsLegacy.HEX_DIGITS;
                        if (TextUtils.isEmpty(text)) {
                            text = "";
                        } else {
                            // Hex encoded MD5 of the stack trace
                            byte[] bytes = text.getBytes();
                            Md5UtilsLegacy.MD5_DIGEST.update(bytes);
                            byte[] digest = Md5UtilsLegacy.MD5_DIGEST.digest();
                            int length = digest.length;
                            StringBuffer buffer = new StringBuffer((length * 2) + 0);
                            int end = length + 0;
                            for (int index = 0; index < end; index++) {
                                int value = digest[index];
                                char[] digits = Md5UtilsLegacy.HEX_DIGITS;
                                buffer.append(digits[(value & 240) >> 4]);
                                buffer.append(digits[value & 15]);
                            }
                            text = buffer.toString();
                        }
                        entity.md5 = text;
                        entity.eventTime = System.currentTimeMillis();
                        long moduleId = entity.moduleId;
                        if (!oplusEntities.containsKey(Long.valueOf(moduleId))) {
                            oplusEntities.put(Long.valueOf(moduleId), entity);
                        }
                    }
                }
                return new ArrayList(oplusEntities.values());
        }
    }

    /**
     * With the empty list, collectEntities returns an empty list.
     */
    public ExceptionCollector() {
        this(new ArrayList(), 3);
    }

    /**
     * Returns the matcher unchanged; toMatcher calls it only for a one-item list.
     */
    public Matcher wrapMatcher(Matcher matcher) {
        return matcher;
    }
}
