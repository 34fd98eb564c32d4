/*
 * Runs the held Action when onDisposed is called, so disposal triggers that action.
 */
package com.oplus.aiunit.vision;

import io.reactivex.functions.Action;
import io.reactivex.internal.util.ExceptionHelper;

public final class ActionDisposable extends ValueDisposable<Action> {

    private static final long serialVersionUID = -8219729196779211169L;

    public ActionDisposable(Action value) {
        super(value);
    }

    @Override
    public void onDisposed(Action value) {
        try {
            value.run();
        } catch (Throwable ex) {
            // wrapOrThrow rethrows an Error directly, passes a RuntimeException through and wraps
            // a checked exception in a RuntimeException, so failures always leave unchecked.
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

}
