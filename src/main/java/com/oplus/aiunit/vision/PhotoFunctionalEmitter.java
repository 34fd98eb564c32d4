/*
 * Reacts to each value emitted by a Kotlin flow by handing a new LoadingViewInflater, built from
 * the captured section and view, to GTrace.trace under FocusSlotLayoutTag. The emitted value
 * itself is ignored. emit returns Unit.INSTANCE directly, so collection never suspends here.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.photofunctional.PhotoFunctionalSection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class PhotoFunctionalEmitter<T> implements FlowCollector {
    public final /* synthetic */ PhotoFunctionalSection $section;
    public final /* synthetic */ View $view;

    public PhotoFunctionalEmitter(PhotoFunctionalSection photoFunctionalSection, View view) {
        this.$section = photoFunctionalSection;
        this.$view = view;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object value, Continuation continuation) {
        GTrace.trace(FocusSlotLayoutTag.INSTANCE, new LoadingViewInflater(this.$section, this.$view));
        return Unit.INSTANCE;
    }
}
