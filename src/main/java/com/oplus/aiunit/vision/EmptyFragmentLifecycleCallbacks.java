/*
 * Fragment lifecycle callbacks that override nothing, so every callback keeps the base class
 * behaviour.
 */
package com.oplus.aiunit.vision;

import androidx.fragment.app.FragmentManager;

public final class EmptyFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {
    public EmptyFragmentLifecycleCallbacks() {
        // empty implementation
    }
}
