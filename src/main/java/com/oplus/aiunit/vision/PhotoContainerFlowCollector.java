/*
 * On each flow emission, ignores the diffed photo data and passes FocusSlotAdaptMessage.INSTANCE
 * and a new RefreshFocusedPhotoSection for the section to GTrace.trace. emit returns Unit.INSTANCE
 * directly and never returns a suspension marker.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoContainerFlowCollector<T> implements FlowCollector<DiffedPhotoItemViewData> {

    public final PhotoContainerSection section;

    public PhotoContainerFlowCollector(PhotoContainerSection section) {
        this.section = section;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public final Object emit(DiffedPhotoItemViewData diffedPhotoItemViewData, Continuation<? super Unit> continuation) {
        GTrace.trace(FocusSlotAdaptMessage.INSTANCE, new RefreshFocusedPhotoSection(this.section));
        return Unit.INSTANCE;
    }
}
