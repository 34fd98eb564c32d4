/*
 * Builds a pair of OkHttp clients, one for plain and one for secure requests, from a fluent
 * Builder, and keeps a lazily created default instance. The Builder collects timeouts in seconds,
 * interceptors and TLS options. The constructor copies timeouts and interceptors to both clients
 * but applies the certificate pinner, hostname verifier and trust manager to the https client
 * only. getInstance builds the default with 20-second read and write timeouts, the 15-second
 * connect default and an AppHostnameVerifier, and callers then take a client through getHttp or
 * getHttps.
 */
package com.oplus.gallery.foundation.networkaccess;

import com.oplus.gallery.foundation.networkaccess.base.AppHostnameVerifier;
import com.oplus.gallery.foundation.networkaccess.exception.NetException;
import com.oplus.gallery.foundation.networkaccess.other.NonNull;
import com.oplus.gallery.foundation.util.debug.GTrace;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class HttpClient {
    /**
     * Twenty seconds, the same read and write values getInstance passes to the Builder.
     */
    public static final long TIME_OUT_READ = 20;
    public static final long TIME_OUT_WRITE = 20;
    /**
     * Created on the first getInstance call and reused after that.
     */
    public static HttpClient instance;
    public OkHttpClient http;
    public OkHttpClient https;

    public static class Builder {
        /**
         * Defaults in seconds; a value of zero or below leaves OkHttp's own default in place,
         * because the constructor skips it.
         */
        public long connectTimeout = 15L;
        public long readTimeout = 120L;
        public long writeTimeout = 120L;
        public X509TrustManager x509TrustManager;
        public CertificatePinner certificatePinner = null;
        public HostnameVerifier hostnameVerifier = null;
        /**
         * Added to both clients in insertion order.
         */
        public List<Interceptor> interceptors = new ArrayList();

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

        public Builder configCertificatePinner(CertificatePinner certificatePinner) {
            this.certificatePinner = certificatePinner;
            return this;
        }

        public Builder configConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Builder configHostnameVerifier(HostnameVerifier hostnameVerifier) {
            this.hostnameVerifier = hostnameVerifier;
            return this;
        }

        public Builder configReadTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        public Builder configWriteTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        public Builder configX509TrustManager(X509TrustManager x509TrustManager) {
            this.x509TrustManager = x509TrustManager;
            return this;
        }

        /**
         * Reads X.509 certificates from the first stream and loads a key store from the second
         * using psd. Each certificate is stored under the aliases "0", "1" and so on, and the same
         * store feeds both the key and trust managers of the returned TLS context. An empty
         * certificate set throws IllegalArgumentException, and security or I/O failures are
         * rethrown as RuntimeException. The context is only returned, not stored in the Builder.
         */
        public SSLContext sslContextForTrustedCertificates(InputStream inputSteam, InputStream inputSteam2, char[] psd) {
            try {
                Collection<? extends Certificate> certificates = CertificateFactory.getInstance("X.509").generateCertificates(inputSteam);
                if (certificates.isEmpty()) {
                    throw new IllegalArgumentException("expected non-empty set of trusted certificates");
                }
                try {
                    KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    keyStore.load(inputSteam2, psd);
                    int i = 0;
                    for (Certificate certificate : certificates) {
                        keyStore.setCertificateEntry(Integer.toString(i), certificate);
                        i++;
                    }
                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keyStore, psd);
                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    tmf.init(keyStore);
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), new SecureRandom());
                    return sslContext;
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            } catch (GeneralSecurityException e2) {
                throw new RuntimeException(e2);
            }
        }
    }

    HttpClient(Builder builder) {
        this.http = new OkHttpClient();
        this.https = new OkHttpClient();
        OkHttpClient.Builder http = new OkHttpClient.Builder();
        OkHttpClient.Builder https = new OkHttpClient.Builder();
        // Each timeout is set on both clients, so plain and secure requests behave alike.
        if (builder.connectTimeout > 0) {
            http.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS);
            https.connectTimeout(builder.connectTimeout, TimeUnit.SECONDS);
        }
        if (builder.readTimeout > 0) {
            http.readTimeout(builder.readTimeout, TimeUnit.SECONDS);
            https.readTimeout(builder.readTimeout, TimeUnit.SECONDS);
        }
        if (builder.writeTimeout > 0) {
            http.writeTimeout(builder.writeTimeout, TimeUnit.SECONDS);
            https.writeTimeout(builder.writeTimeout, TimeUnit.SECONDS);
        }
        // TLS-related options below touch the https builder only.
        if (builder.certificatePinner != null) {
            https.certificatePinner(builder.certificatePinner);
        }
        if (builder.hostnameVerifier != null) {
            https.hostnameVerifier(builder.hostnameVerifier);
        }
        // A custom trust manager gets its own TLS context, whose socket factory is passed to
        // OkHttp together with the same manager; a setup failure aborts construction with
        // RuntimeException.
        if (builder.x509TrustManager != null) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{builder.x509TrustManager}, new SecureRandom());
                https.sslSocketFactory(sslContext.getSocketFactory(), builder.x509TrustManager);
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
        }
        // Both clients share the same interceptor list contents, in the order they were added.
        http.interceptors().addAll(builder.interceptors);
        https.interceptors().addAll(builder.interceptors);
        this.http = http.build();
        this.https = https.build();
    }

    /**
     * Builds the default client lazily on the first call; GTrace marks the time spent in setup.
     */
    public static HttpClient getInstance() throws NetException {
        if (instance == null) {
            GTrace.traceBegin("initHttpClient");
            instance = new Builder().configReadTimeout(20L).configWriteTimeout(20L).configHostnameVerifier(new AppHostnameVerifier()).build();
            GTrace.traceEnd();
        }
        return instance;
    }

    @NonNull
    public OkHttpClient getHttp() throws NetException {
        OkHttpClient okHttpClient = this.http;
        if (okHttpClient == null) {
            throw new NetException("mOkHttpsClient is NULL,HTTP is not initialized", new NullPointerException().getCause());
        }
        return okHttpClient;
    }

    @NonNull
    public OkHttpClient getHttps() throws NetException {
        OkHttpClient okHttpClient = this.https;
        if (okHttpClient == null) {
            throw new NetException("mOkHttpsClient is NULL,HTTP is not initialized", new NullPointerException().getCause());
        }
        return okHttpClient;
    }
}
