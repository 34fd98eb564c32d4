// Stand-in for the system-service IPC library's call. No system service answers here: the request
// runs through the (empty) interceptor chain and ends in an error response.
package com.heytap.epona;

import java.util.ArrayList;
import java.util.List;

public final class Call {
    public interface Callback {
        void onReceive(Response response);
    }

    private final Request request;
    private final List<Interceptor> interceptors;

    Call(Request request, List<Interceptor> interceptors) {
        this.request = request;
        this.interceptors = new ArrayList<>(interceptors);
    }

    public Response execute() {
        final Response[] result = new Response[1];
        new Chain(0, response -> result[0] = response, false).proceed();
        return result[0] != null ? result[0] : Response.defaultErrorResponse();
    }

    public void asyncExecute(Callback callback) {
        new Chain(0, callback, true).proceed();
    }

    private final class Chain implements Interceptor.Chain {
        private final int index;
        private final Callback callback;
        private final boolean async;

        Chain(int index, Callback callback, boolean async) {
            this.index = index;
            this.callback = callback;
            this.async = async;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public boolean isAsync() {
            return async;
        }

        @Override
        public void proceed() {
            if (index < interceptors.size()) {
                interceptors.get(index).intercept(new Chain(index + 1, callback, async));
            } else {
                callback.onReceive(Response.errorResponse(request.getComponentName() + "#" + request.getActionName()
                        + " cannot be proceeded"));
            }
        }
    }
}
