/*
 * Holds the settings used to start the DNS client, built step by step through the nested Builder
 * and then frozen into final fields. Each setter stores one value and returns the same builder, so
 * calls can be chained before build(). The builder does no checks, so any field left unset reaches
 * the config as null, or false for the sync flag.
 */
package com.heytap.httpdns.webkit.extension.api;

import com.heytap.httpdns.webkit.extension.util.DnsEnv;
import com.heytap.httpdns.webkit.extension.util.DnsLogLevel;
import com.heytap.httpdns.webkit.extension.util.IDnsLogHook;
import com.heytap.httpdns.webkit.extension.util.IHttpHandler;
import com.heytap.httpdns.webkit.extension.util.StatConfig;

public class ConfigNearX {
    public final StatConfig statConfig;
    public final String productId;
    public final String heyTapId;
    public final String region;
    public final IHttpHandler requestHandler;
    public final boolean isSyncUpdateDnsList;

    public final DnsEnv apiEnv;

    public final IDnsLogHook logHook;

    public final DnsLogLevel logLevel;

    /**
     * Copies every builder field once, so changing the builder after build() does not alter a
     * config that already exists.
     */
    private ConfigNearX(Builder builder) {
        this.productId = builder.productId;
        this.heyTapId = builder.heyTapId;
        this.region = builder.region;
        this.statConfig = builder.statConfig;
        this.requestHandler = builder.requestHandler;
        this.isSyncUpdateDnsList = builder.isSyncUpdateDnsList;
        this.apiEnv = builder.apiEnv;
        this.logHook = builder.logHook;
        this.logLevel = builder.logLevel;
    }

    /**
     * Fields are public and setters are optional, so callers may assign fields directly; build()
     * can be called many times, and each call yields a separate snapshot.
     */
    public static class Builder {
        public String productId;
        /**
         * The only field with a default: it starts as an empty string rather than null when
         * setHeyTapId is never called.
         */
        public String heyTapId = "";
        public String region;
        public StatConfig statConfig;
        public IHttpHandler requestHandler;
        public boolean isSyncUpdateDnsList;
        public DnsEnv apiEnv;
        public IDnsLogHook logHook;
        public DnsLogLevel logLevel;


        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public Builder setHeyTapId(String heyTapId) {
            this.heyTapId = heyTapId;
            return this;
        }

        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder setStatConfig(StatConfig statConfig) {
            this.statConfig = statConfig;
            return this;
        }

        public Builder setRequestHandler(IHttpHandler requestHandler) {
            this.requestHandler = requestHandler;
            return this;
        }

        /**
         * The flag is stored as isSyncUpdateDnsList and stays false unless set here.
         */
        public Builder setUpdateDnsListSync(boolean isSyncUpdateDnsList) {
            this.isSyncUpdateDnsList = isSyncUpdateDnsList;
            return this;
        }

        public Builder setApiEnv(DnsEnv apiEnv) {
            this.apiEnv = apiEnv;
            return this;
        }

        public Builder setLogHook(IDnsLogHook logHook) {
            this.logHook = logHook;
            return this;
        }

        public Builder setLogLevel(DnsLogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        /**
         * Returns a new config without checking for missing values such as productId or region.
         */
        public ConfigNearX build() {
            return new ConfigNearX(this);
        }
    }
}
