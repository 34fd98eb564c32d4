// Stand-in for the capability service SDK's API descriptor: a name, a client builder and a key.
package com.oplus.ocs.base.common.api;

import android.content.Context;
import android.os.Looper;

import com.oplus.ocs.base.internal.ClientSettings;

public class Api<O extends Api.ApiOptions> {
    public interface ApiOptions {
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }

    public interface Client {
        String getClientName();
    }

    public abstract static class AbstractClientBuilder {
        public abstract Client buildClient(Context context, Looper looper, ClientSettings settings, Object options);
    }

    public static final class ClientKey<C> {
    }

    private final String name;
    private final AbstractClientBuilder builder;
    private final ClientKey<?> key;

    public Api(String name, AbstractClientBuilder builder, ClientKey<?> key) {
        this.name = name;
        this.builder = builder;
        this.key = key;
    }

    public String getName() { return name; }
    public AbstractClientBuilder getClientBuilder() { return builder; }
    public ClientKey<?> getClientKey() { return key; }
}
