// Stand-in for the AI engine SDK's tracking wrapper: holds a tracked value and the key/values and
// counters added during a run, and logs its events locally.
package com.sybetro.library.track;

import android.util.Log;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class TrackWrap<T> {
    private T value;
    private final Map<String, String> values = new LinkedHashMap<>();
    private final Map<String, Integer> counts = new LinkedHashMap<>();

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    /** Records a value under a key (arrays as their elements), sent with the next event. */
    public synchronized void add(String key, Object data) {
        String text;
        if (data instanceof long[]) {
            text = Arrays.toString((long[]) data);
        } else if (data instanceof int[]) {
            text = Arrays.toString((int[]) data);
        } else if (data instanceof float[]) {
            text = Arrays.toString((float[]) data);
        } else if (data instanceof Object[]) {
            text = Arrays.toString((Object[]) data);
        } else {
            text = String.valueOf(data);
        }
        values.put(key, text);
    }

    /** Counts one more occurrence of a key, sent with the next event. */
    public synchronized void addCount(String key) {
        Integer count = counts.get(key);
        counts.put(key, count == null ? 1 : count + 1);
    }

    public synchronized Map<String, String> getValues() {
        Map<String, String> all = new LinkedHashMap<>(values);
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            all.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return all;
    }

    public void track(String event, Map<String, String> data) {
        Log.d("TrackWrap", event + " " + data + " " + getValues());
        synchronized (this) {
            counts.clear();
        }
    }
}
