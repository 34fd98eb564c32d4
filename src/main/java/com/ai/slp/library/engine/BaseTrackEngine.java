/*
 * Engine base that adds session tracking, forwarding each state change to a tracking helper named
 * by the subclass event name.
 */
package com.ai.slp.library.engine;

import androidx.annotation.Nullable;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.component.TrackComponentExt;
import com.ai.slp.library.impl.component.BaseEngine;
import com.sybetro.library.track.TrackWrap;

public abstract class BaseTrackEngine extends BaseEngine {
    /**
     * Initialized right after the superclass constructor, before subclass fields, so
     * getEventName() cannot rely on them.
     */
    public final TrackComponentExt trackExt = new TrackComponentExt(getEventName());

    public abstract String getEventName();

    /**
     * Kept below trackExt because field initializers run in declaration order.
     */
    public final TrackWrap<?> track = trackExt.track;

    public BaseTrackEngine(@Nullable IContext context) {
        super(context);
    }

    @Override
    public void onChangeState(STATE oldState, STATE newState) {
        // The tracker is updated first, then the base engine handles the change.
        trackExt.onChangeState(oldState, newState);
        super.onChangeState(oldState, newState);
    }
}
