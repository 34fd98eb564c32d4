/*
 * Render job that applies one FilterEntry to a texture by feeding its states, and the states
 * derived from its slider value, into the render engine.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.processor;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderJob;

import java.util.Map;

/**
 *
 *  滤镜job
 *
 **/
public class FilterJob extends RenderJob {
    public FilterJob(Texture texture, RenderEngine render, FilterEntry filterEntry) {
        super(texture, render);
        this.filterEntry = filterEntry;
    }

    public FilterJob(Texture texture, RenderEngine render, FilterEntry filterEntry, boolean hasPreExecuted) {
        super(texture, render, hasPreExecuted);
        this.filterEntry = filterEntry;
    }

    @Override
    public boolean checkParam() {
        // Requires a non-null entry with non-empty states; updateStates dereferences both without
        // checking them again.
        return (filterEntry != null && filterEntry.getStates() != null && !filterEntry.getStates().isEmpty());
    }

    @Override
    public void updateStates() {
        mLocalStateMap.putAll(filterEntry.getStates());
        mRender.updateStates(mLocalStateMap);

        float progress = filterEntry.getValue();
        Map<String, Object> states = RenderEngine.getFilterRefStates(filterEntry.getStates(), progress);
        if (states != null && !states.isEmpty()) {
            // Merged after the base states, so any key present in both takes the
            // strength-dependent value. The engine receives the merged map in the second update
            // below, and receives the base states alone when nothing is derived.
            mLocalStateMap.putAll(states);
        } else {
            GLog.w(TAG, "setStates, progress states is empty!");
        }
        mRender.updateStates(mLocalStateMap);
    }
    private static final String TAG = "FilterJob";
    public FilterEntry filterEntry;
}
