/*
 * Process-wide singleton that keeps ActivityState objects in three collections: every registered
 * state, foreground states in order of last tagging, and background states with the
 * longest-backgrounded at the head. Tagging a state foreground or background registers it and
 * moves it to the tail of that queue, out of the other one. finishOldestActivityState finishes the
 * head of the background queue unless it is also foreground, and unregisterActivityState drops a
 * state from all three. Every instance method is synchronized on the keeper, so the collections
 * change under one lock.
 */
package com.oplus.gallery.pictureeditorpage.state;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ActivityStateKeeper {
    private static final String TAG = "ActivityStateKeeper";

    public static ActivityStateKeeper sInstance;

    /**
     * Each state appears once; registerActivityState checks before adding.
     */
    public List<ActivityState> mRegisteredStates = new LinkedList<>();

    /**
     * Head is the state tagged background longest ago, the one finishOldestActivityState
     * considers.
     */
    public Queue<ActivityState> mBackgroundStates = new LinkedList<>();

    public Queue<ActivityState> mForegroundStates = new LinkedList<>();

    /**
     * Lazily creates the instance under the class lock, so concurrent first calls share one
     * keeper.
     */
    public static synchronized ActivityStateKeeper getInstance() {
        if (null == sInstance) {
            sInstance = new ActivityStateKeeper();
        }

        return sInstance;
    }

    /**
     * Looks only at the head: with background [A, B], A is removed and finished, leaving [B]. If
     * the head is also foreground nothing happens and it stays at the head. A finished state stays
     * registered until unregisterActivityState, and finish runs while the keeper lock is held.
     */
    public final synchronized void finishOldestActivityState() {
        if (0 >= mBackgroundStates.size()) {
            return;
        }

        ActivityState oldestState = mBackgroundStates.peek();
        if (null == oldestState) {
            return;
        }

        if (mForegroundStates.contains(oldestState)) {
            return;
        }

        mBackgroundStates.remove(oldestState);
        oldestState.finish();
        GLog.i(TAG, "[finishOldestActivityState] state ("
                + oldestState.getClass().getSimpleName()
                + "#" + oldestState.hashCode() + ") is finished by state keeper");
        GLog.i(TAG, "[finishOldestActivityState] Registered state size: " + mRegisteredStates.size());
        GLog.i(TAG, "[finishOldestActivityState] Foreground state size: " + mForegroundStates.size());
        GLog.i(TAG, "[finishOldestActivityState] Background state size: " + mBackgroundStates.size());
    }

    public final synchronized void registerActivityState(ActivityState state) {
        if (null == state) {
            return;
        }

        GLog.i(TAG, "[registerActivityStateState] Register state ("
                + state.getClass().getSimpleName()
                + "#" + state.hashCode() + ") to state keeper");

        // only register once
        if (!mRegisteredStates.contains(state)) {
            mRegisteredStates.add(state);
        }
        GLog.i(TAG, "[registerActivityStateState] Registered state size: " + mRegisteredStates.size());
    }

    /**
     * Removing before offering moves a re-tagged state to the tail, so tagging A again in
     * background [A, B] gives [B, A] and A becomes newest.
     */
    public final synchronized void tagActivityStateBackground(ActivityState state) {
        if (null == state) {
            return;
        }

        GLog.i(TAG, "[tagActivityStateBackground] Tag state ("
                + state.getClass().getSimpleName()
                + "#" + state.hashCode() + ") to background");
        registerActivityState(state);

        // remove state from foreground list
        mForegroundStates.remove(state);
        // move current state to the end of background list
        mBackgroundStates.remove(state);
        mBackgroundStates.offer(state);
        GLog.i(TAG, "[tagActivityStateBackground] Background state size: " + mBackgroundStates.size());
    }

    /**
     * Mirrors background tagging: the state leaves the background queue, so
     * finishOldestActivityState can no longer pick it, and moves to the foreground tail.
     */
    public final synchronized void tagActivityStateForeground(ActivityState state) {
        if (null == state) {
            return;
        }

        GLog.i(TAG, "[tagActivityStateForeground] Tag state ("
                + state.getClass().getSimpleName()
                + "#" + state.hashCode() + ") to foreground");
        registerActivityState(state);

        // remove state from background list
        mBackgroundStates.remove(state);
        // move current state to the end of foreground list
        mForegroundStates.remove(state);
        mForegroundStates.offer(state);
        GLog.i(TAG, "[tagActivityStateForeground] Foreground state size: " + mForegroundStates.size());
    }

    /**
     * Removes the state from all three collections; a state that is not present changes nothing.
     */
    public final synchronized void unregisterActivityState(ActivityState state) {
        if (null == state) {
            return;
        }

        GLog.i(TAG, "[unregisterActivityState] Unregister state ("
                + state.getClass().getSimpleName()
                + "#" + state.hashCode() + ") from state keeper");

        mRegisteredStates.remove(state);
        mForegroundStates.remove(state);
        mBackgroundStates.remove(state);
        GLog.i(TAG, "[unregisterActivityState] Registered state size: " + mRegisteredStates.size());
    }
}
