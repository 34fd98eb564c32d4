/*
 * Runs when an animation composition task finishes. It removes the finished task from the
 * factory's shared static task map under its cache key and sets the shared flag to true. Once the
 * map is empty it calls EffectiveCompositionFactory.d(true). The flag is shared with whoever built
 * the listener, so that code can see that a result arrived.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationListener;
import com.oplus.anim.EffectiveAnimationTask;
import com.oplus.anim.EffectiveCompositionFactory;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class CompositionCacheListener implements EffectiveAnimationListener {
    // 0 handles a loaded composition, any other value a failure
    public final int mode;
    public final String cacheKey;
    /**
     * Shared with the creator and set to true in onResult whatever the mode.
     */
    public final AtomicBoolean resultCalled;

    @Override // com.oplus.anim.EffectiveAnimationListener
    public final void onResult(Object obj) {
        switch (this.mode) {
            case 0: {
                HashMap<String, EffectiveAnimationTask<EffectiveAnimationComposition>> taskCache = (HashMap) EffectiveCompositionFactory.a;
                // Removal comes before the emptiness check, so the check sees the map without this
                // task and the last task to finish is the one that triggers d(true).
                taskCache.remove(this.cacheKey);
                this.resultCalled.set(true);
                if (taskCache.size() == 0) {
                    EffectiveCompositionFactory.d(true);
                }
                return;
            }
            // Same as the success branch: a failed task is removed and counted the same way, so
            // its key does not stay in the map.
            default: {
                HashMap<String, EffectiveAnimationTask<EffectiveAnimationComposition>> taskCache = (HashMap) EffectiveCompositionFactory.a;
                taskCache.remove(this.cacheKey);
                this.resultCalled.set(true);
                if (taskCache.size() == 0) {
                    EffectiveCompositionFactory.d(true);
                }
                return;
            }
        }
    }

    public CompositionCacheListener(String str, AtomicBoolean atomicBoolean, int i) {
        this.mode = i;
        this.cacheKey = str;
        this.resultCalled = atomicBoolean;
    }
}
