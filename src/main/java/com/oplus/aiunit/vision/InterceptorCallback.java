/*
 * Wraps a response callback so each response is logged with the request's component and action
 * names. The response is then passed to the wrapped callback unchanged.
 */
package com.oplus.aiunit.vision;

import com.heytap.epona.Call;
import com.heytap.epona.Request;
import com.heytap.epona.Response;
import com.heytap.epona.utils.Logger;

/**
 * 拦截器的回调：打印响应日志后转发给原回调
 */
public final class InterceptorCallback implements Call.Callback {
    public final Request request;

    public final Call.Callback callback;

    /**
     * Only selects the log tag: 0 for the component interceptor and any other value for the
     * provider interceptor. Forwarding is identical in both cases.
     */
    public final int mode;

    public InterceptorCallback(Request request, Call.Callback callback, int i) {
        this.mode = i;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final void onReceive(Response value) {
        Request request = this.request;
        Call.Callback callback = this.callback;

        switch (this.mode) {
            case 0: {
                Logger.d("CallComponentInterceptor",
                        "Component(%s).Action(%s) response : %s",
                        request.getComponentName(),
                        request.getActionName(),
                        value);

                // Forwarding happens after logging, on the same thread that delivered the
                // response.
                callback.onReceive(value);
                break;
            }
            default: {
                Logger.d("CallProviderInterceptor",
                        "Component(%s).Action(%s) response : %s",
                        request.getComponentName(),
                        request.getActionName(),
                        value);
                callback.onReceive(value);
            }
        }
    }
}
