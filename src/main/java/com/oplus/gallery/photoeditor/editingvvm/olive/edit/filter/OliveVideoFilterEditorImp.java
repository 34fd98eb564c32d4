/*
 * Keeps at most one LUT filter effect on a video clip. The first time setFilter runs with a clip,
 * it appends a built-in "Lut" effect; each later call rewrites that effect's file path and
 * intensity, and an empty path removes the effect. The methods share filterFx and filterIndex:
 * removeFilter, removeAllFx and release reset them to null and -1, so a later setFilter appends a
 * new effect.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter;

import android.text.TextUtils;

import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.constant.OliveVideoEditEffectsProperty;
import com.oplus.gallery.photoeditor.editingvvm.olive.edit.data.OliveVideoEditFilterEffects;

import org.jetbrains.annotations.Nullable;

public final class OliveVideoFilterEditorImp implements IOliveVideoFilterEditor {
    private static final String TAG = "OliveVideoFilterEditorImp";
    /**
     * This is the last index read from the effect; -1 means no filter.
     */
    public int filterIndex;

    @Nullable
    public NvsVideoFx filterFx = null;

    @Nullable
    public NvsVideoClip clip = null;

    @Nullable
    public NvsTimeline timeline = null;

    public OliveVideoFilterEditorImp(@Nullable NvsTimeline nvsTimeline, @Nullable NvsVideoTrack nvsVideoTrack, @Nullable NvsVideoClip nvsVideoClip) {
        this.timeline = nvsTimeline;
        this.clip = nvsVideoClip;
        // The editor starts with no filter, so isHasFilter returns false until setFilter applies
        // one.
        this.filterIndex = -1;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.IOliveVideoFilterEditor
    public boolean isHasFilter() {
        NvsVideoFx nvsVideoFx = this.filterFx;
        // A null filterFx counts as empty because TextUtils.isEmpty(null) is true; the result
        // needs both a non-empty path and an index other than -1.
        boolean z = !TextUtils.isEmpty(nvsVideoFx != null ? nvsVideoFx.getStringVal("Data File Path") : null) && this.filterIndex != -1;
        GLog.d(TAG, 5, "isHasFilter = " + z);
        return z;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor
    public void release() {
        removeAllFx();
        this.filterFx = null;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.olive.edit.engine.IOliveVideoEditor
    public void removeAllFx() {
        NvsTimeline nvsTimeline = this.timeline;
        // Only track 0 is cleared; with no timeline or track the method returns early and leaves
        // filterIndex and filterFx as they were.
        NvsVideoTrack videoTrackByIndex = nvsTimeline != null ? nvsTimeline.getVideoTrackByIndex(0) : null;
        if (videoTrackByIndex == null) {
            return;
        }
        int clipCount = videoTrackByIndex.getClipCount();
        for (int i = 0; i < clipCount; i++) {
            NvsVideoClip clipByIndex = videoTrackByIndex.getClipByIndex(i);
            if (clipByIndex != null) {
                // This drops every video effect on each clip, not only the LUT.
                clipByIndex.removeAllVideoFx();
            }
        }
        this.filterIndex = -1;
        this.filterFx = null;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.IOliveVideoFilterEditor
    public void removeFilter(int i) {
        NvsVideoClip nvsVideoClip = this.clip;
        if (nvsVideoClip != null) {
            nvsVideoClip.removeFx(i);
        }
        // The state is reset even when clip is null, so isHasFilter then returns false.
        this.filterIndex = -1;
        this.filterFx = null;
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.olive.edit.filter.IOliveVideoFilterEditor
    public int setFilter(@Nullable OliveVideoEditFilterEffects oliveVideoEditFilterEffects) {
        // With the debug switch off, nothing is changed and the current index is returned as it
        // was.
        if (!GProperty.getDEBUG_IS_LIVE_PHOTO_SUPPORT_FILTER()) {
            return this.filterIndex;
        }
        String filterFilePath = oliveVideoEditFilterEffects != null ? oliveVideoEditFilterEffects.getFilterFilePath() : null;
        // Null effects give a Long 0, so doubleValue() later yields 0.0.
        Number intensity = oliveVideoEditFilterEffects != null ? (Number) Float.valueOf(oliveVideoEditFilterEffects.getIntensity()) : Long.valueOf(0L);
        if (this.filterFx == null) {
            NvsVideoClip nvsVideoClip = this.clip;
            // With a null clip, filterFx stays null, the block below is skipped, and the method
            // returns filterIndex as it was.
            this.filterFx = nvsVideoClip != null ? nvsVideoClip.appendBuiltinFx("Lut") : null;
        }
        NvsVideoFx nvsVideoFx = this.filterFx;
        if (nvsVideoFx != null) {
            this.filterIndex = nvsVideoFx.getIndex();
            // An empty LUT path means the filter is cleared
            if (filterFilePath == null || filterFilePath.length() == 0) {
                // Example: with a LUT at index 2, an empty path removes effect 2 and returns -1,
                // and the next call with a non-empty path appends a new effect.
                GLog.d(TAG, 3, new StringBuilder("setFilter start removeFx = ").append(this.filterIndex).toString());
                removeFilter(this.filterIndex);
                GLog.d(TAG, 3, "setFilter end removeFx = " + this.filterIndex);
                return -1;
            }
            // A non-empty path means the effects object is non-null, so the getName call below
            // never runs on null.
            nvsVideoFx.setStringVal(OliveVideoEditEffectsProperty.FilterLutPropertyKey.DATA_FILE_PATH, filterFilePath);
            nvsVideoFx.setFloatVal("Intensity", intensity.doubleValue());
            if (GProperty.getDEBUG_OPEN_OLIVE_VIDEO_EDIT_LOG()) {
                GLog.d(TAG, 5, new StringBuilder("setFilter LUT_KYE = Lut, ").append(nvsVideoFx.getStringVal(OliveVideoEditEffectsProperty.FilterLutPropertyKey.DATA_FILE_PATH)).append(", ").append(oliveVideoEditFilterEffects).toString());
            } else {
                GLog.d(TAG, 5, new StringBuilder("setFilter filter.name =  ").append(oliveVideoEditFilterEffects.getName()).toString());
            }
        }
        return this.filterIndex;
    }
}
