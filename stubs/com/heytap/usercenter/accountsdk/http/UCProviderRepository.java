// Stand-in for the account SDK's server API factory: a proxy whose calls fail, since sign-in is
// not rebuilt and there is no account server here.
package com.heytap.usercenter.accountsdk.http;

import java.lang.reflect.Proxy;

public final class UCProviderRepository {
    private UCProviderRepository() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T provideAccountService(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[] {service}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(service, args);
            }
            throw new UnsupportedOperationException("no account server: " + method.getName());
        });
    }
}
