/*
 * Collects a flow of DiffedPhotoItemViewData. For each emitted item it records a GTrace entry made
 * from FocusSlotViewDataDiffLog.INSTANCE and a new PhotoBrightenFocusHandler that wraps the stored
 * section.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.brighten.PhotoBrightenSection;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BrightenSectionCollector<T> implements FlowCollector {
    public final PhotoBrightenSection section;

    public BrightenSectionCollector(PhotoBrightenSection photoBrightenSection) {
        this.section = photoBrightenSection;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(Object obj, Continuation continuation) {
        // emit returns Unit.INSTANCE directly, so it never suspends; a value of another type fails
        // this cast with ClassCastException.
        DiffedPhotoItemViewData diffedPhotoItemViewData = (DiffedPhotoItemViewData) obj;
        GTrace.trace(FocusSlotViewDataDiffLog.INSTANCE, new PhotoBrightenFocusHandler(this.section));
        return Unit.INSTANCE;
    }
}
