/*
 * Provides two shared InvocationHandlers for dynamic proxies, each forwarding every proxied call
 * to one method on EmbeddingCompat.Companion.
 */
package com.oplus.aiunit.vision;

import androidx.window.embedding.EmbeddingCompat;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public final class EmbeddingCompatProxy implements InvocationHandler {
    /**
     * Kind 0 forwards to a; secondaryHandler with kind 1, like any nonzero kind, forwards to b.
     */
    public static final EmbeddingCompatProxy primaryHandler = new EmbeddingCompatProxy(0);
    public static final EmbeddingCompatProxy secondaryHandler = new EmbeddingCompatProxy(1);
    public final int kind;

    public EmbeddingCompatProxy(int i) {
        this.kind = i;
    }

    @Override // java.lang.reflect.InvocationHandler
    public final Object invoke(Object obj, Method method, Object[] objArr) {
        switch (this.kind) {
            case 0:
                // The proxy object, the invoked Method and its argument array are handed over as
                // received, and the returned value becomes the call's result.
                return ((EmbeddingCompat.Companion) null).a(obj, method, objArr);
            default:
                return ((EmbeddingCompat.Companion) null).b(obj, method, objArr);
        }
    }
}
