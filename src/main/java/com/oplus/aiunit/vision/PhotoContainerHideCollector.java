/*
 * Flow collector that records a GTrace entry for each emitted value, holding a hide action tied to
 * the photo container section. The emitted value itself is ignored.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.pagecontainer.PhotoContainerSection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoContainerHideCollector<T> implements FlowCollector {
    public final PhotoContainerSection section;

    public PhotoContainerHideCollector(PhotoContainerSection photoContainerSection) {
        this.section = photoContainerSection;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object obj, Continuation continuation) {
        PhotoContainerSection photoContainerSection = this.section;
        GTrace.trace(FocusSlotHideLog.INSTANCE, new PhotoContainerHideAction(photoContainerSection));
        // Returns Unit right away, without suspending.
        return Unit.INSTANCE;
    }
}
