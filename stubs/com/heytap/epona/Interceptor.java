// Stand-in for the system-service IPC library's interceptor and chain.
package com.heytap.epona;

public interface Interceptor {
    void intercept(Chain chain);

    interface Chain {
        Request request();

        Call.Callback callback();

        boolean isAsync();

        void proceed();
    }
}
