// Stand-in for the DNS kit's init callback: whether the kit was built, the kit, and a message.
package com.heytap.httpdns.webkit.extension.api;

public interface CallbackNearX {
    void callback(boolean success, HttpDnsNearX httpDns, String message);
}
