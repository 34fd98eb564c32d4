// Stand-in for the network SDK's plain HTTP request description: url, headers, query params,
// per-request configs (timeouts etc.), built with IRequest.Builder.
package com.heytap.nearx.net;

import java.util.LinkedHashMap;
import java.util.Map;

public class IRequest {
    public static final String CONNECT_TIMEOUT = "connect_timeout";
    public static final String READ_TIMEOUT = "read_timeout";
    public static final String WRITE_TIMEOUT = "write_timeout";

    private final String url;
    private final Map<String, String> header;
    private final Map<String, String> params;
    private final Map<String, Object> configs;

    private IRequest(Builder b) {
        url = b.url;
        header = new LinkedHashMap<>(b.header);
        params = new LinkedHashMap<>(b.params);
        configs = new LinkedHashMap<>(b.configs);
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Map<String, Object> getConfigs() {
        return configs;
    }

    public static class Builder {
        private String url = "";
        private final Map<String, String> header = new LinkedHashMap<>();
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, Object> configs = new LinkedHashMap<>();

        public Builder url(String url) {
            this.url = url == null ? "" : url;
            return this;
        }

        public Builder addHeader(String key, String value) {
            if (key != null && value != null) header.put(key, value);
            return this;
        }

        public Builder addParam(String key, String value) {
            if (key != null && value != null) params.put(key, value);
            return this;
        }

        public Builder addParams(Map<String, String> map) {
            if (map != null) params.putAll(map);
            return this;
        }

        public Builder addConfig(String key, Object value) {
            if (key != null && value != null) configs.put(key, value);
            return this;
        }

        /** Timeouts in milliseconds. */
        public Builder setTimeOut(int connectTimeout, int readTimeout, int writeTimeout) {
            configs.put(CONNECT_TIMEOUT, connectTimeout);
            configs.put(READ_TIMEOUT, readTimeout);
            configs.put(WRITE_TIMEOUT, writeTimeout);
            return this;
        }

        public String getUrl() {
            return url;
        }

        public Map<String, String> getHeader() {
            return header;
        }

        public IRequest build() {
            return new IRequest(this);
        }
    }
}
