// Stand-in for the HTTP DNS server request: path, whether the reply is signed, extra headers and
// query params, plus how to parse (ServerHostResponse -> RESULT) and accept the result.
package com.heytap.httpdns.serverHost;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public class DnsServerRequest<RESULT> {
    private final String path;
    private final boolean checkSign;
    private final Map<String, String> header = new LinkedHashMap<>();
    private final Map<String, String> param = new LinkedHashMap<>();
    private Function1<? super ServerHostResponse, ? extends RESULT> parseAction;
    private Function1<? super RESULT, Boolean> checkAction = r -> r != null;

    public DnsServerRequest(String path, boolean checkSign) {
        this(path, checkSign, null);
    }

    public DnsServerRequest(String path, boolean checkSign, Map<String, String> header) {
        this.path = path == null ? "" : path;
        this.checkSign = checkSign;
        if (header != null) this.header.putAll(header);
    }

    public String getPath() {
        return path;
    }

    public boolean getCheckSign() {
        return checkSign;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public Map<String, String> getParam() {
        return param;
    }

    public DnsServerRequest<RESULT> param(String key, String value) {
        if (key != null && value != null) param.put(key, value);
        return this;
    }

    public DnsServerRequest<RESULT> parse(Function1<? super ServerHostResponse, ? extends RESULT> action) {
        parseAction = action;
        return this;
    }

    public DnsServerRequest<RESULT> check(Function1<? super RESULT, Boolean> action) {
        checkAction = action;
        return this;
    }

    public Function1<? super ServerHostResponse, ? extends RESULT> getParseAction() {
        return parseAction;
    }

    public Function1<? super RESULT, Boolean> getCheckAction() {
        return checkAction;
    }
}
