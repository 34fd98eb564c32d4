/*
 * Sets up a DNS service asynchronously and then acts as a thin front over it. init builds the
 * shared HeyCenter on a background pool and passes the result to the caller's callback. Each
 * instance creates four handlers around that one center, and the public methods forward to them.
 * handleCommandAsync reaches the center's DNS component directly.
 */
package com.heytap.httpdns.webkit.extension.api;

import android.content.Context;
import android.net.Uri;

import com.heytap.common.iinterface.HttpDns;
import com.heytap.httpdns.HttpDnsCore;
import com.heytap.httpdns.webkit.extension.internal.HeyHttpDnskitHelper;
import com.heytap.nearx.taphttp.core.HeyCenter;

import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

public class HttpDnsNearX {
    public final HeyCenter center;

    public final DnsNearX dnsResolver ;
    public final HeaderInterceptorNearX headerInterceptor ;
    public final RedirectFollowUpHandler redirectHandler ;
    public final ResponseHandlerNearX responseHandler ;

    /**
     * Private, so instances come only from a successful init; all four handlers share the same
     * center.
     */
    private HttpDnsNearX(HeyCenter center) {
        this.center = center;
        dnsResolver = new DnsImpl(center);
        headerInterceptor = new HeaderInterceptorImpl(center);
        redirectHandler = new RedirectFollowUpHandlerImpl(center);
        responseHandler = new ResponseHandlerImpl(center);
    }

    /**
     * Returns at once, and the callback later runs on a pool thread rather than the caller's
     * thread; callback must not be null, or the task throws when it tries to report.
     */
    public static void init(final Context context, final ConfigNearX config, final CallbackNearX callback) {
        HeyCenter.Companion.getIOExcPool().execute(new Runnable() {
            @Override
            public void run() {
                final HeyCenter center = HeyHttpDnskitHelper.INSTANCE.build(context, config);
                if (center != null) {
                    // Success is reported with an empty message and a ready instance.
                    callback.callback(true, new HttpDnsNearX(center), "");
                }else{
                    // A null center from the helper is reported as failure with no instance.
                    callback.callback(false, null, "init failed");
                }
            }
        });
    }

    public List<DnsInfo> lookup(String host, int uniqueCode) throws UnknownHostException {
        return dnsResolver.lookup(host, uniqueCode);
    }

    public List<DnsInfo> lookup(String host) throws UnknownHostException {
        return dnsResolver.lookup(host);
    }

    public Map<String,String> handlerRequestHeader(String url, Map<String, String> headers) {
        return headerInterceptor.handlerRequestHeader(url, headers);
    }

    public RedirectRequest redirect(String url, int resCode, Map<String, String> headers) {
        return redirectHandler.redirect(url, resCode, headers);
    }

    public void markResponse(String url, String ip, int resCode, Map<String, String> headers) {
        responseHandler.markResponse(url, ip, resCode, headers);
    }

    public void handleResponseHeader(String url, Map<String, String> headers) {
        headerInterceptor.handleResponseHeader(url, headers);
    }

    /**
     * Passes the command to the DNS component's handler, which runs it asynchronously; if the
     * component is missing or is not an HttpDnsCore, the call does nothing.
     */
    public void handleCommandAsync(String url, String value) {
        // A null component fails this instanceof test, so nothing is parsed or forwarded in that
        // case.
        if (center.getComponent(HttpDns.class) instanceof HttpDnsCore) {
            final HttpDnsCore component = (HttpDnsCore) center.getComponent(HttpDns.class);
            if(component != null){
                component.getGlsbHandler().handleCommandAsync(Uri.parse(url),value);
            }
        }
    }
}
