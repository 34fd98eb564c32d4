/*
 * Hands an already loaded composition to code that expects a Callable, so running it does no
 * parsing or loading.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationResult;
import com.oplus.anim.EffectiveAnimationTask;
import com.oplus.anim.EffectiveCompositionFactory;

import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Callable returning a result that holds an already loaded composition.
 */
public final class CompositionResultCallable implements Callable {

    public final EffectiveAnimationComposition composition;

    public CompositionResultCallable(EffectiveAnimationComposition composition) {
        this.composition = composition;
    }

    @Override
    public final Object call() {
        EffectiveAnimationComposition composition = this.composition;
        Map<String, EffectiveAnimationTask<EffectiveAnimationComposition>> cache = EffectiveCompositionFactory.taskCache;
        // Each call builds a new result object, but every one of them wraps the same composition
        // instance given to the constructor.
        return new EffectiveAnimationResult<>(composition);
    }
}
