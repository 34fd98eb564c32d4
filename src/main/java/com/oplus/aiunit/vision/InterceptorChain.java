/*
 * Runs a request through a list of interceptors one at a time. Each step hands the current
 * interceptor a new chain whose index is one higher, and that interceptor decides whether to call
 * proceed on it. The request, callback and async flag pass unchanged down the chain.
 */
package com.oplus.aiunit.vision;

import com.oplus.epona.Call;
import com.oplus.epona.Interceptor;
import com.oplus.epona.Request;
import com.oplus.epona.Response;

import java.util.List;

public class InterceptorChain implements Interceptor.Chain {
    public final Call.Callback callback;
    public final boolean isAsync;
    public final int mIndex;
    public final List<Interceptor> mInterceptors;
    public final Request request;

    @Override // com.oplus.epona.Interceptor.Chain
    public Call.Callback callback() {
        return this.callback;
    }

    @Override // com.oplus.epona.Interceptor.Chain
    public boolean isAsync() {
        return this.isAsync;
    }

    @Override // com.oplus.epona.Interceptor.Chain
    public void proceed() {
        // Once the index reaches the list size, no interceptor is left, so the callback gets an
        // error response naming the component and action. An empty list gives this error on the
        // first proceed.
        if (this.mIndex < this.mInterceptors.size()) {
            this.mInterceptors.get(this.mIndex).intercept(new InterceptorChain(this.mInterceptors, this.mIndex + 1, this.request, this.callback, this.isAsync));
            return;
        }
        this.callback.onReceive(Response.errorResponse(this.request.getComponentName() + "#" + this.request.getActionName() + " cannot be proceeded"));
    }

    public InterceptorChain(List<Interceptor> interceptors, int index, Request request, Call.Callback callback, boolean isAsync) {
        this.mInterceptors = interceptors;
        this.mIndex = index;
        this.request = request;
        this.callback = callback;
        this.isAsync = isAsync;
    }

    @Override // com.oplus.epona.Interceptor.Chain
    public Request request() {
        return this.request;
    }
}
