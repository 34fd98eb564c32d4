/*
 * Keeps a stack of ActivityState objects for one picture page. Each entry holds a state and the
 * Bundle it was started with. Starting a state pauses the current top, then attaches, registers,
 * creates and, if the page is resumed, resumes the new one. Finishing the top state reverses those
 * steps and resumes the state below. When the last state goes, the page's activity gets that
 * state's result and is finished. mIsResumed mirrors the page's resume/pause and decides whether
 * the top state is resumed or paused at each change, so the page must forward its lifecycle calls
 * here.
 */
package com.oplus.gallery.pictureeditorpage.state;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;

import java.util.ArrayList;
import java.util.Stack;

/**
 * The stack of {@link ActivityState}s of a picture page: the top state is the one shown; it is
 * resumed while the page is resumed, hears the page's events, and its result goes to the state
 * below it when it finishes.
 */
public class StateManager {
    private static final String TAG = "StateManager";
    private static final String KEY_MAIN = "activity-state";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATE = "bundle";
    private static final String KEY_CLASS = "class";

    private final PictureContext mPictureContext;
    /**
     * Stack iterates from the bottom (index 0) to the top, so start, stop, saveState and the
     * broadcast events visit the oldest state first.
     */
    private final Stack<StateEntry> mStack = new Stack<>();
    /**
     * Only resume() and pause() change this, and both return early when it already has the
     * requested value, so the top state is never resumed or paused twice in a row by them.
     */
    private boolean mIsResumed = false;
    /**
     * Set only when a state is started for result on an empty stack, since there is no lower state
     * to receive that ResultEntry.
     */
    private ActivityState.ResultEntry mResult;

    private static class StateEntry {
        final Bundle data;
        final ActivityState activityState;

        StateEntry(Bundle data, ActivityState state) {
            this.data = data;
            this.activityState = state;
        }
    }

    public StateManager(PictureContext pictureContext) {
        mPictureContext = pictureContext;
    }

    /**
     * Pushes a new state of the class with the data and shows it.
     */
    public void startState(Class<? extends ActivityState> klass, Bundle data) {
        GLog.v(TAG, "startState " + klass);
        // A class that can't be instantiated (no public no-argument constructor, abstract, and so
        // on) is logged, and the call does nothing, so the current top keeps running.
        ActivityState state = newState(klass);
        if (state == null) {
            return;
        }
        if (!mStack.isEmpty()) {
            ActivityState top = getTopState();
            // When the page is paused the top is already paused, so it is not paused again.
            if (mIsResumed) {
                top.pauseState();
            }
        }
        pushState(state, data);
    }

    /**
     * Like startState; the new state's result comes back to the current top state with
     * requestCode.
     */
    public void startStateForResult(Class<? extends ActivityState> klass, int requestCode, Bundle data) {
        ActivityState state = newState(klass);
        if (state == null) {
            return;
        }
        // The new state and the caller share this one ResultEntry object: whatever result code and
        // data the new state writes into its mResult can be read through the caller's
        // mReceivedResults, tagged with requestCode.
        state.mResult = new ActivityState.ResultEntry();
        state.mResult.mRequestCode = requestCode;
        if (!mStack.isEmpty()) {
            ActivityState top = getTopState();
            top.mReceivedResults = state.mResult;
            if (mIsResumed) {
                top.pauseState();
            }
        } else {
            mResult = state.mResult;
        }
        pushState(state, data);
    }

    private ActivityState newState(Class<? extends ActivityState> klass) {
        try {
            // Class.newInstance calls the public no-argument constructor; any exception thrown
            // from it is also caught below.
            return klass.newInstance();
        } catch (Exception e) {
            GLog.e(TAG, "newState, cannot make " + klass, e);
            return null;
        }
    }

    private void pushState(ActivityState state, Bundle data) {
        // The order matters: the state is attached to the page and data before it is on the stack,
        // and it is created before it is resumed. createState gets null as its saved state on
        // every push made here.
        state.attach(mPictureContext, data);
        mStack.push(new StateEntry(data, state));
        ActivityStateKeeper.getInstance().registerActivityState(state);
        state.createState(data, null);
        if (mIsResumed) {
            state.resumeState();
        }
    }

    /**
     * Finishes the state: it is destroyed, and when it was on top the state below it is shown
     * again with its result.
     */
    public void finishState(ActivityState state) {
        if (mStack.isEmpty()) {
            return;
        }
        // A state that is not on top is removed quietly: nothing is paused or resumed, and the
        // page is not finished even if it was the only other entry. An already destroyed state is
        // ignored, so a repeated finish call does nothing.
        if (state != getTopState()) {
            if (state.mIsDestroyed) {
                return;
            }
            // not on top: it just goes away
            for (StateEntry entry : new ArrayList<>(mStack)) {
                if (entry.activityState == state) {
                    mStack.remove(entry);
                    break;
                }
            }
            state.mIsFinishing = true;
            ActivityStateKeeper.getInstance().unregisterActivityState(state);
            state.destroyState();
            return;
        }
        state.mIsFinishing = true;
        // The top state is paused before it is popped and destroyed, keeping the
        // pause-then-destroy order of the normal lifecycle.
        if (mIsResumed) {
            state.pauseState();
        }
        mStack.pop();
        ActivityStateKeeper.getInstance().unregisterActivityState(state);
        state.destroyState();
        if (mStack.isEmpty()) {
            // the last state is gone: the page ends with that state's result
            ActivityState.ResultEntry result = state.mResult;
            // A state started with startState has no ResultEntry, so the activity is finished
            // without setting a result.
            if ((result != null) && (mPictureContext.getActivity() != null)) {
                mPictureContext.getActivity().setResult(result.mResultCode, result.mResultData);
            }
            if (mPictureContext.getActivity() != null) {
                mPictureContext.getActivity().finish();
            }
            return;
        }
        if (mIsResumed) {
            getTopState().resumeState();
        }
    }

    public ActivityState getTopState() {
        return mStack.isEmpty() ? null : mStack.peek().activityState;
    }

    /**
     * The state index places below the top (0 is the top), or null.
     */
    public ActivityState getCurrentState(int index) {
        // Counts down from the top. With 3 states, index 0 gives position 2 (the top), 2 gives
        // position 0 (the bottom), and 3 gives -1, so null. A negative index such as -1 gives 3,
        // which is past the end, so also null.
        int position = mStack.size() - 1 - index;
        return ((position < 0) || (position >= mStack.size())) ? null : mStack.get(position).activityState;
    }

    public int getStateCount() {
        return mStack.size();
    }

    public boolean isTopState(ActivityState state) {
        return (state != null) && (state == getTopState());
    }

    public boolean hasStateClass(Class<? extends ActivityState> klass) {
        for (StateEntry entry : mStack) {
            // isInstance also matches subclasses of klass, not only the exact class.
            if (klass.isInstance(entry.activityState)) {
                return true;
            }
        }
        return false;
    }

    // ---- page lifecycle ----

    public void start() {
        // start and stop reach every state on the stack, while resume and pause reach only the
        // top.
        for (StateEntry entry : mStack) {
            entry.activityState.onStart();
        }
    }

    public void stop() {
        for (StateEntry entry : mStack) {
            entry.activityState.onStop();
        }
    }

    public void resume() {
        if (mIsResumed) {
            return;
        }
        mIsResumed = true;
        ActivityState top = getTopState();
        if (top != null) {
            top.resumeState();
        }
    }

    public void pause() {
        if (!mIsResumed) {
            return;
        }
        mIsResumed = false;
        ActivityState top = getTopState();
        if (top != null) {
            top.pauseState();
        }
    }

    public void destroy() {
        // States are popped and destroyed from the top down. None of them is paused first, and the
        // activity is neither given a result nor finished.
        while (!mStack.isEmpty()) {
            ActivityState state = mStack.pop().activityState;
            ActivityStateKeeper.getInstance().unregisterActivityState(state);
            state.destroyState();
        }
        mStack.clear();
    }

    public void saveState(Bundle outState) {
        Bundle[] list = new Bundle[mStack.size()];
        int i = 0;
        for (StateEntry entry : mStack) {
            Bundle bundle = new Bundle();
            // The array is ordered bottom to top. Each element records the state's class, the data
            // it was started with and whatever the state wrote in onSaveState, under KEY_CLASS,
            // KEY_DATA and KEY_STATE.
            bundle.putSerializable(KEY_CLASS, entry.activityState.getClass());
            bundle.putBundle(KEY_DATA, entry.data);
            Bundle state = new Bundle();
            entry.activityState.onSaveState(state);
            bundle.putBundle(KEY_STATE, state);
            list[i++] = bundle;
        }
        outState.putParcelableArray(KEY_MAIN, list);
    }

    // ---- events for the top state ----

    public void focusChange(boolean focus) {
        ActivityState top = getTopState();
        if (top != null) {
            top.focusChange(focus);
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityState top = getTopState();
        if (top != null) {
            top.onWindowFocusChanged(hasFocus);
        }
    }

    public void onConfigurationChange(Configuration config) {
        // Configuration and UI-state changes go to every state on the stack, not only the top, so
        // states below the top are also kept up to date.
        for (StateEntry entry : mStack) {
            entry.activityState.onConfigurationChanged(config);
        }
    }

    public void onAppUiStateChanged(AppUiResponder.AppUiConfig config) {
        for (StateEntry entry : mStack) {
            entry.activityState.onAppUiStateChanged(config);
        }
    }

    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityState top = getTopState();
        if (top != null) {
            top.onStateResult(requestCode, resultCode, data);
        }
    }

    public boolean itemSelected(GLView item) {
        ActivityState top = getTopState();
        // With an empty stack there is no top, and these calls report that nothing was handled.
        return (top != null) && top.onItemSelected(item);
    }

    public boolean onItemLongPress(GLView item) {
        ActivityState top = getTopState();
        return (top != null) && top.onItemLongPress(item);
    }

    public boolean createGLOptionsMenu(GLActionBar bar, GLSplitMenu menu) {
        ActivityState top = getTopState();
        return (top != null) && top.onCreateGLOptionsMenu(bar, menu);
    }
}
