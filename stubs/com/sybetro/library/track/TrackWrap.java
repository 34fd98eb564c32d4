// Stand-in for the AI engine SDK's tracking wrapper: holds a tracked value and logs its events
// locally.
package com.sybetro.library.track;

import android.util.Log;
import java.util.Map;

public class TrackWrap<T> {
    private T value;

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }

    public void track(String event, Map<String, String> data) {
        Log.d("TrackWrap", event + " " + data);
    }
}
