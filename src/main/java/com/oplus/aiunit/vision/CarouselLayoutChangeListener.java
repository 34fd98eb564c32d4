/*
 * Adapts a carousel layout manager to View.OnLayoutChangeListener. Each layout change of the
 * observed view is forwarded, with the view and all eight old and new bounds, to the static
 * CarouselLayoutManager.b together with the stored manager.
 */
package com.oplus.aiunit.vision;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;

public final class CarouselLayoutChangeListener implements View.OnLayoutChangeListener {
    public final int kind;
    public final CarouselLayoutManager manager;

    public CarouselLayoutChangeListener(CarouselLayoutManager carouselLayoutManager, int i) {
        this.kind = i;
        this.manager = carouselLayoutManager;
    }

    @Override // android.view.View.OnLayoutChangeListener
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Every kind value, including 0, reaches the same forwarding call.
        switch (this.kind) {
            case 0:
                CarouselLayoutManager.b(this.manager, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
            default:
                CarouselLayoutManager.b(this.manager, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
                break;
        }
    }
}
