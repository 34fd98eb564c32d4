/*
 * Serves two listener roles for one target whose type must fit the role used. As an AnimatableView
 * listener it starts the target Animator when the animation ends. As a touch exploration listener
 * it passes the target SearchBar and the new state to SearchBar.a. Calling the method of the other
 * role fails its cast.
 */
package com.oplus.aiunit.vision;

import android.animation.Animator;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.search.SearchBar;

public final class SearchBarAnimationListener implements AnimatableView.Listener, AccessibilityManagerCompat.TouchExplorationStateChangeListener {
    public final Object target;

    public SearchBarAnimationListener(Object target) {
        this.target = target;
    }

    @Override // com.google.android.material.animation.AnimatableView.Listener
    public final void onAnimationEnd() {
        ((Animator) target).start();
    }

    @Override // androidx.core.view.accessibility.AccessibilityManagerCompat.TouchExplorationStateChangeListener
    public final void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar.a((SearchBar) this.target, enabled);
    }
}
