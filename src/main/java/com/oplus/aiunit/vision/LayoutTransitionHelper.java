package com.oplus.aiunit.vision;

import android.animation.LayoutTransition;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

public final class LayoutTransitionHelper {

    /**
     * Shared params of -1 by -1, which is MATCH_PARENT in both directions, with all four margins
     * set to zero once in the static block below.
     */
    public static final ViewGroup.MarginLayoutParams DEFAULT_MARGIN_PARAMS = new ViewGroup.MarginLayoutParams(-1, -1);

    static {
        DEFAULT_MARGIN_PARAMS.setMargins(0, 0, 0, 0);
    }

    public LinearLayoutManager layoutManager;

    public LayoutTransitionHelper(@NonNull LinearLayoutManager linearLayoutManager) {
        this.layoutManager = linearLayoutManager;
    }

    // True if the view or any of its descendants is running a layout transition.
    public static boolean isLayoutTransitioning(View view) {
        // A plain view cannot own a LayoutTransition, so it ends the recursion with false.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        LayoutTransition layoutTransition = viewGroup.getLayoutTransition();
        boolean transitioning = true;
        // Children are searched only when this group is not itself changing layout; an empty group
        // therefore yields false.
        if (layoutTransition == null || !layoutTransition.isChangingLayout()) {
            int childCount = viewGroup.getChildCount();
            int index = 0;
            while (true) {
                if (index >= childCount) {
                    transitioning = false;
                    break;
                }
                int next = index + 1;
                // A true from any child breaks out with transitioning still true, so later
                // siblings are not visited.
                if (isLayoutTransitioning(viewGroup.getChildAt(index))) {
                    break;
                }
                index = next;
            }
        }
        return transitioning;
    }
}
