// Stand-in for the system-service IPC library's entry point. No system components are registered
// here, so calls end in an error response (see Call).
package com.heytap.epona;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Epona {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    private Epona() {
    }

    public static void addInterceptor(Interceptor interceptor) {
        INTERCEPTORS.add(interceptor);
    }

    public static Call newCall(Request request) {
        return new Call(request, INTERCEPTORS);
    }
}
