/*
 * Flow collector that, for each emitted item, records a GTrace entry carrying a
 * DetailsInfoHideAction for the stored section. It returns without suspending.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.detailsInfo.PhotoDetailsInfoSection;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoDetailsCollector<T> implements FlowCollector {
    public final PhotoDetailsInfoSection section;

    public PhotoDetailsCollector(PhotoDetailsInfoSection photoDetailsInfoSection) {
        this.section = photoDetailsInfoSection;
    }

    @Override
    public Object emit(Object value, Continuation continuation) {
        // Any value that is not a DiffedPhotoItemViewData throws ClassCastException here.
        DiffedPhotoItemViewData diffedPhotoItemViewData = (DiffedPhotoItemViewData) value;
        GTrace.trace(DiffedFocusViewLog.INSTANCE, new DetailsInfoHideAction(this.section));
        // Returning Unit, not a suspension marker, tells the flow the value was handled at once.
        return Unit.INSTANCE;
    }
}
