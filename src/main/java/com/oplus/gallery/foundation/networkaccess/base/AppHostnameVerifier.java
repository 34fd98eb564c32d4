/*
 * Checks a server's hostname against its TLS session by delegating to the default verifier of
 * HttpsURLConnection, adding no rule of its own.
 */
package com.oplus.gallery.foundation.networkaccess.base;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class AppHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession sslSession) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession);
    }
}
