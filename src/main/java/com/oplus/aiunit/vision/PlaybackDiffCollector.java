/*
 * A flow collector that, for every diffed photo item emitted, re-fits the playback section's
 * layout to the navigation bar inside a named trace section. The emitted item itself is not read.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.playback.PhotoPlaybackSection;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PlaybackDiffCollector<T> implements FlowCollector<DiffedPhotoItemViewData> {
    public final PhotoPlaybackSection section;

    public PlaybackDiffCollector(PhotoPlaybackSection photoPlaybackSection) {
        this.section = photoPlaybackSection;
    }

    @Override
    public Object emit(DiffedPhotoItemViewData diffedPhotoItemViewData, Continuation continuation) {
        // traceBegin and traceEnd wrap the layout call so that the work appears as one named span
        // in the trace.
        GTrace.traceBegin("PhotoPlaybackSection.focusSlotViewDataDiff");
        this.section.adaptPlaybackLayoutToNaviBar();
        GTrace.traceEnd();
        // Returning Unit directly means each emission completes without suspending.
        return Unit.INSTANCE;
    }
}
