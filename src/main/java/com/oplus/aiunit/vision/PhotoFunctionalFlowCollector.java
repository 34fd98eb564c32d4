/*
 * Flow collector for diffed photo item view data. For each emitted value, it runs a traced block
 * keyed by FocusSlotPaddingKey that executes a ContainerPaddingLambda for the functional section,
 * then returns Unit so collection continues.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoFunctionalFlowCollector<T> implements FlowCollector {
    public final PhotoFunctionalSection section;

    public PhotoFunctionalFlowCollector(PhotoFunctionalSection photoFunctionalSection) {
        this.section = photoFunctionalSection;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object obj, Continuation continuation) {
        // The emitted value is only cast, and its content is not read; a value of another type
        // fails here with ClassCastException.
        DiffedPhotoItemViewData diffedPhotoItemViewData = (DiffedPhotoItemViewData) obj;
        GTrace.trace(FocusSlotPaddingKey.INSTANCE, new ContainerPaddingLambda(this.section));
        // Returning Unit.INSTANCE directly means emit never suspends.
        return Unit.INSTANCE;
    }
}
