/*
 * Adapts ResourceCallback to a suspended coroutine: onLoaded resumes the held continuation with
 * the loaded key, which may be null.
 */
package com.oplus.gallery.pictureeditorpage.app.gifsynthesis.viewmodel;

import com.oplus.gallery.framework.abilities.resourcing.key.ResourceKey;
import com.oplus.gallery.pictureeditorpage.app.gifsynthesis.dataloader.ResourceCallback;

import kotlinx.coroutines.CancellableContinuation;

import org.jetbrains.annotations.Nullable;

public final class ResourceContinuationCallback implements ResourceCallback {
    public final CancellableContinuation<ResourceKey> continuation;

    public ResourceContinuationCallback(CancellableContinuation<? super ResourceKey> continuation){
        // Unchecked cast from the wildcard type, so that resumeWith can take a ResourceKey.
        this.continuation = (CancellableContinuation<ResourceKey>) continuation;
    }

    /**
     * A continuation resumes only once. Calling onLoaded again after it has already resumed, and
     * was not cancelled, throws IllegalStateException.
     */
    @Override
    public final void onLoaded(@Nullable ResourceKey key) {
        // kotlin.Result is an inline class: a successful result is passed as the plain value
        continuation.resumeWith(key);
    }
}
