/*
 * Registers a value callback on an animation drawable only once the drawable's composition has
 * loaded. The drawable, key path, property value and callback are captured at construction. When
 * the composition-loaded notification arrives, they are passed unchanged to addValueCallback. The
 * loaded composition handed to the listener is not itself inspected.
 */
package com.oplus.aiunit.vision;

import com.oplus.anim.EffectiveAnimationComposition;
import com.oplus.anim.EffectiveAnimationDrawable;
import com.oplus.anim.model.KeyPath;
import com.oplus.anim.value.EffectiveValueCallback;

public final class AnimationCompositionListener implements EffectiveAnimationDrawable.CompositionLoadedListener {
    public final EffectiveValueCallback callback;
    public final EffectiveAnimationDrawable drawable;
    public final KeyPath keyPath;
    public final Object value;

    public AnimationCompositionListener(EffectiveAnimationDrawable effectiveAnimationDrawable, KeyPath keyPath, Object obj, EffectiveValueCallback effectiveValueCallback) {
        this.drawable = effectiveAnimationDrawable;
        this.keyPath = keyPath;
        this.value = obj;
        this.callback = effectiveValueCallback;
    }

    @Override // com.oplus.anim.EffectiveAnimationDrawable.CompositionLoadedListener
    public final void onCompositionLoaded(EffectiveAnimationComposition effectiveAnimationComposition) {
        EffectiveAnimationDrawable effectiveAnimationDrawable = this.drawable;
        KeyPath keyPath = this.keyPath;
        Object obj = this.value;
        EffectiveValueCallback effectiveValueCallback = this.callback;
        int restartMode = EffectiveAnimationDrawable.RESTART;
        // Each captured field is forwarded as is, so the same key path, value and callback are
        // registered again every time this listener is notified.
        effectiveAnimationDrawable.addValueCallback(keyPath, obj, effectiveValueCallback);
    }
}
