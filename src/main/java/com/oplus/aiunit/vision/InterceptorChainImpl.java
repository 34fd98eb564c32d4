/*
 * Passes a request through a list of interceptors one position at a time. proceed calls the
 * interceptor at index with a new chain whose index is one higher, so each interceptor moves the
 * request on by calling proceed on the chain it receives. Past the end of the list, the callback
 * gets the default error response.
 */
package com.oplus.aiunit.vision;

import com.heytap.epona.Call;
import com.heytap.epona.Interceptor;
import com.heytap.epona.Request;
import com.heytap.epona.Response;

import java.util.ArrayList;
import java.util.List;

public class InterceptorChainImpl implements Interceptor.Chain {

    /**
     * Each chain copies the list it is given, so later changes to the caller's list do not reach a
     * chain already built.
     */
    public final List<Interceptor> interceptors = new ArrayList();

    public final boolean async;

    public final Call.Callback callback;

    public final Request request;

    public final int index;

    public InterceptorChainImpl(List<Interceptor> list, int index, Request request, Call.Callback callback, boolean async) {
        this.interceptors.addAll(list);
        this.index = index;
        this.request = request;
        this.callback = callback;
        this.async = async;
    }

    @Override
    public Call.Callback callback() {
        return this.callback;
    }

    @Override
    public boolean isAsync() {
        return this.async;
    }

    @Override
    public void proceed() {
        if (this.index < this.interceptors.size()) {
            // With two interceptors, index 0 calls the first with index 1, which calls the second
            // with index 2, where proceed takes the error branch.
            this.interceptors.get(this.index).intercept(new InterceptorChainImpl(this.interceptors, this.index + 1, this.request, this.callback, this.async));
        } else {
            this.callback.onReceive(Response.defaultErrorResponse());
        }
    }

    @Override
    public Request request() {
        return this.request;
    }
}
