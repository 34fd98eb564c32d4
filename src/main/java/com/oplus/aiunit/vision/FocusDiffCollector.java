/*
 * For each emitted item, reads the section's current focus view data from its view model and
 * updates the playback visibility with it, inside a named trace section. The emitted item is only
 * cast and is never used. The update reads the view model's current value, and a null value skips
 * the visibility update. Returning Unit lets the flow go on emitting.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.concisephotopage.ui.section.playback.PhotoConcisePlaybackSection;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class FocusDiffCollector<T> implements FlowCollector {
    public final PhotoConcisePlaybackSection section;

    public FocusDiffCollector(PhotoConcisePlaybackSection photoConcisePlaybackSection) {
        this.section = photoConcisePlaybackSection;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object item, Continuation continuation) {
        DiffedPhotoItemViewData diffedPhotoItemViewData = (DiffedPhotoItemViewData) item;
        GTrace.traceBegin("PhotoConcisePlaybackSection.focusSlotViewDataDiff");
        DiffedPhotoItemViewData value = (DiffedPhotoItemViewData) this.section.getViewModel().getDataLoading$gallery().getDiffedFocusViewData$gallery().getValue();
        if (value != null) {
            this.section.updatePlaybackVisibilityOnFocusChanged(value);
        }
        GTrace.traceEnd();
        return Unit.INSTANCE;
    }
}
