// Stand-in for the speech framework's run tracking of a component or engine: when a run ends (back to stopped) it
// tracks one event under the given name with the tracking globals, the run's duration and whether it ended in an
// error.
package com.ai.slp.library.component;

import android.os.SystemClock;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.track.SlpTrack;
import com.sybetro.library.track.TrackWrap;

import java.util.Map;

public class TrackComponentExt {
    public final TrackWrap<Map<String, String>> track = new TrackWrap<>();
    private final String mEventName;
    private long mStartTime = -1L;
    private boolean mError;

    public TrackComponentExt(String eventName) {
        mEventName = eventName;
    }

    public TrackWrap<?> obtain() {
        return track;
    }

    public void onChangeState(STATE oldState, STATE newState) {
        if (oldState == STATE.STATE_STOP && newState == STATE.STATE_START) {
            mStartTime = SystemClock.elapsedRealtime();
            mError = false;
        } else if (newState == STATE.STATE_ERROR) {
            mError = true;
        } else if (newState == STATE.STATE_STOP && oldState != STATE.STATE_STOP && mStartTime >= 0) {
            Map<String, String> data = SlpTrack.getGlobals();
            data.put("duration", String.valueOf(SystemClock.elapsedRealtime() - mStartTime));
            data.put("error", String.valueOf(mError));
            mStartTime = -1L;
            track.set(data);
            track.track(mEventName, data);
        }
    }
}
