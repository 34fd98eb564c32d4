/*
 * Forwards each animation frame's animator to one of two static search bar methods, chosen by
 * kind. Kind 0 calls e, and any other value calls c. The bar reference is fixed at construction,
 * and the listener holds no state that changes between frames.
 */
package com.oplus.aiunit.vision;

import android.animation.ValueAnimator;

import com.garberex.appcompat.searchview.COUISearchBar;

public final class SearchBarAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final COUISearchBar searchBar;

    public SearchBarAnimatorListener(COUISearchBar searchBar, int kind) {
        this.kind = kind;
        this.searchBar = searchBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0:
                COUISearchBar.e(this.searchBar, valueAnimator);
                return;
            default:
                COUISearchBar.c(this.searchBar, valueAnimator);
                return;
        }
    }
}
