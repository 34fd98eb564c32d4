// Stand-in for the tracking SDK's base event record.
package com.oplus.statistics.data;

import android.content.Context;

public class TrackEvent {
    private final Context context;

    public TrackEvent(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
