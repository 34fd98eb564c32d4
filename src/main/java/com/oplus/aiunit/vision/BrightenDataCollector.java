/*
 * Flow collector that, for each emitted photo item view data, hands GTrace.trace a step that
 * adapts the screen of the stored brighten-compare component. The emitted value itself is never
 * read.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photo_page.ui.section.brighten.BrightenCompareComponent;
import com.oplus.gallery.photo_page.viewmodel.dataloading.DiffedPhotoItemViewData;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class BrightenDataCollector<T> implements FlowCollector<DiffedPhotoItemViewData> {
    public final BrightenCompareComponent component;

    @Override
    public Object emit(DiffedPhotoItemViewData diffed, Continuation<? super Unit> continuation) {
        GTrace.trace(DiffedFocusViewDataLambda.INSTANCE, new AdaptBrightenCompareScreen(component));
        // Returns Unit directly, so collection never suspends inside this collector.
        return kotlin.Unit.INSTANCE;
    }

    public BrightenDataCollector(BrightenCompareComponent brightenCompareComponent) {
        component = brightenCompareComponent;
    }
}
