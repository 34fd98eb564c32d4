/*
 * Provides the scanner's integer settings and label filters through a lazily created singleton.
 * The constructor seeds a default map with every key from OptimalConfigInterface; update, fed one
 * XML element at a time, stores overrides in a separate runtime map and collects label filters,
 * and getIntConfig prefers an override over the default.
 */
package com.oplus.gallery.business_lib.model.data.memories.utils;

import android.text.TextUtils;

import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OptimalScannerConfig implements OptimalConfigInterface {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile OptimalScannerConfig sInstance;

    public Map<String, Integer> defaultIntConfigs;
    public Map<String, Integer> runtimeIntConfigs;

    public List<String> labelFilters;

    public static OptimalScannerConfig getInstance() {
        if (sInstance == null) {
            synchronized (OptimalScannerConfig.class) {
                if (sInstance == null) {
                    sInstance = new OptimalScannerConfig();
                }
            }
        }
        return sInstance;
    }

    public OptimalScannerConfig() {
        defaultIntConfigs = new HashMap<>();
        runtimeIntConfigs = new HashMap<>();
        labelFilters = new ArrayList<>();

        defaultIntConfigs.put(MEMORIES_PIC_COUNT_MIN, DEFAULT_VALUE_MEMORIES_PIC_COUNT_MIN);
        defaultIntConfigs.put(MEMORIES_PIC_COUNT_MAX, DEFAULT_VALUE_MEMORIES_PIC_COUNT_MAX);
        defaultIntConfigs.put(MEMORIES_COUNT_MAX, DEFAULT_VALUE_MEMORIES_COUNT_MAX);
        defaultIntConfigs.put(FACE_MEMORIES_INTERVAL, DEFAULT_VALUE_FACE_MEMORIES_INTERVAL);
        defaultIntConfigs.put(SAME_FACE_MEMORIES_INTERVAL, DEFAULT_VALUE_SAME_FACE_MEMORIES_INTERVAL);
        defaultIntConfigs.put(SINGLE_PERSON_MEMORIES_TOP_COUNT,
                DEFAULT_VALUE_SINGLE_PERSON_MEMORIES_TOP_COUNT);
        defaultIntConfigs.put(MEMORIES_WITH_SINGLE_FACE_PIC_COUNT_MIN,
                DEFAULT_VALUE_MEMORIES_WITH_SINGLE_FACE_PIC_COUNT_MIN);
        defaultIntConfigs.put(PET_MEMORIES_INTERVAL, DEFAULT_VALUE_PET_MEMORIES_INTERVAL);
        defaultIntConfigs.put(WHITE_SCREEN_LOADING_DELAY_TIME,
                DEFAULT_VALUE_WHITE_SCREEN_LOADING_DELAY_TIME);
    }

    /**
     * Example: after update reads 40 for memories_pic_count_min, this returns 40 instead of the
     * default 30. A key missing from both maps makes the null default fail when unboxed to int.
     */
    public static int getIntConfig(String key) {
        Integer config = getInstance().runtimeIntConfigs.get(key);
        if (config != null) {
            return config;
        } else {
            return getInstance().defaultIntConfigs.get(key);
        }
    }

    /**
     * Writes to the singleton, not to whichever instance calls update, so overrides read by
     * getIntConfig land in one place.
     */
    public static void putIntConfig(String key, int value) {
        GLog.d("OptimalScannerConfig", "putIntConfig, key=" + key + ", value=" + value);
        getInstance().runtimeIntConfigs.put(key, value);
    }

    /**
     * Logs only runtime overrides; defaults are not shown.
     */
    public static void debug() {
        if (getInstance().runtimeIntConfigs != null
                && getInstance().runtimeIntConfigs.size() != 0) {
            for (Map.Entry<String, Integer> entry : getInstance().runtimeIntConfigs.entrySet()) {
                GLog.v("OptimalScannerConfig", LogTextBuilderUtils.newLogBuilder("debug, [")
                        .append(entry.getKey()).append(" : ")
                        .append(entry.getValue()).append("]").toString());
            }
        } else {
            GLog.v("OptimalScannerConfig", "debug, config is empty.");
        }
    }

    /**
     * Expects the parser on an element's start tag, as nextText requires, and reads that element's
     * text. Returns true when the element was consumed, and false for unknown or empty names and
     * after a parse or IO error, which is logged. Non-numeric text for an integer key throws
     * NumberFormatException, which this catch does not cover.
     */
    public boolean update(XmlPullParser parser) {
        try {
            String name = parser.getName();
            if (!TextUtils.isEmpty(name)) {
                if (defaultIntConfigs.keySet().contains(name)) {
                    putIntConfig(name, Integer.parseInt(parser.nextText()));
                    return true;
                } else if ("memories_label_filter".equals(name)) {
                    // Filters are appended in document order with duplicates kept.
                    labelFilters.add(parser.nextText());
                    return true;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            GLog.e("OptimalScannerConfig", "update", e);
        }
        return false;
    }

    /**
     * Returns the live list, so later update calls show through to holders of it.
     */
    public List<String> getLabelFilterList() {
        return labelFilters;
    }
}
