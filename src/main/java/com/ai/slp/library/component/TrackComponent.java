/*
 * Base for linked components that record session tracking: a tracking helper is created per
 * instance and is told about every state change before the normal state handling runs.
 */
package com.ai.slp.library.component;

import androidx.annotation.Nullable;

import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.action.IContext;
import com.ai.slp.library.impl.component.DefaultStateLinkeComponent;
import com.sybetro.library.track.TrackWrap;

/**
 * 支持记录一次会话的track组件
 */
public abstract class TrackComponent<IN, OUT> extends DefaultStateLinkeComponent<IN, OUT> {
    /**
     * Runs after the superclass constructor but before subclass fields are set, so getEventName()
     * must not depend on subclass fields.
     */
    public final TrackComponentExt trackExt = new TrackComponentExt(getEventName());
    /**
     * Must stay below trackExt; initializers run in order, and moving it up would dereference a
     * null trackExt.
     */
    public final TrackWrap<?> track = trackExt.track;

    public abstract String getEventName();

    public TrackComponent(@Nullable IContext context) {
        super(context);
    }

    public TrackWrap<?> obtainTrack() {
        return trackExt.obtain();
    }

    @Override
    public void onChangeState(STATE oldState, STATE newState) {
        // Tracking sees the transition before the base component reacts to it.
        trackExt.onChangeState(oldState, newState);
        super.onChangeState(oldState, newState);
    }
}
