// Stand-in for the crypto SDK's entry point: keeps the init options and hands out sessions that
// encrypt with JDK crypto (see Session).
package com.allawn.cryptography;

import com.allawn.cryptography.core.CryptoCore;
import com.allawn.cryptography.entity.CryptoInitParameters;
import com.allawn.cryptography.entity.NegotiationParam;

import java.util.Map;

public final class Crypto {
    private static volatile CryptoCore core;

    private Crypto() {
    }

    public static void init(CryptoInitParameters parameters) {
        core = new CryptoCore(parameters);
    }

    public static CryptoCore getCore() {
        return core;
    }

    public static Session acquireSession(String bizName) {
        return acquireSession(bizName, null);
    }

    public static Session acquireSession(String bizName, Map<String, ? extends NegotiationParam> params) {
        @SuppressWarnings("unchecked")
        Map<String, NegotiationParam> negotiation = (Map<String, NegotiationParam>) params;
        return new Session(bizName, core, negotiation);
    }

    public static void releaseSession(Session session) {
        if (session != null) {
            session.a();
        }
    }
}
