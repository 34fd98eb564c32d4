/*
 * Sends GET and POST requests through one shared IHttp backed by OkHttp, either blocking or
 * queued. The blocking overloads check the send rule, then network validation, then build a
 * request tagged with a random UUID, run it and convert the result through the given
 * IResponseConvert. The callback overloads wrap the same blocking call in a NetTask appended to
 * NetTaskManager and hand the result to the callback. Overloads without a rule argument fill in
 * the matching default rule from CommonUtils.
 */
package com.oplus.gallery.foundation.networkaccess;

import android.content.Context;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.foundation.networkaccess.base.BaseRequest;
import com.oplus.gallery.foundation.networkaccess.base.BaseRequestParam;
import com.oplus.gallery.foundation.networkaccess.base.IHttp;
import com.oplus.gallery.foundation.networkaccess.base.IResponseConvert;
import com.oplus.gallery.foundation.networkaccess.base.task.NetTask;
import com.oplus.gallery.foundation.networkaccess.base.task.NetTaskManager;
import com.oplus.gallery.foundation.networkaccess.callback.ResultCallback;
import com.oplus.gallery.foundation.networkaccess.exception.NetException;
import com.oplus.gallery.foundation.networkaccess.http.OkhttpImpl;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

public class NetSend {

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    public static volatile NetSend instance;
    /**
     * One IHttp shared by every request the singleton sends.
     */
    public final IHttp http = new OkhttpImpl();

    public static NetSend getInstance() {
        if (instance == null) {
            synchronized (NetSend.class) {
                if (instance == null) {
                    instance = new NetSend();
                }
            }
        }
        return instance;
    }

    /**
     * Blocking GET with the default GET rule; the three short overloads below do the same for POST
     * and for the queued forms.
     */
    public <T> ResponseBean<T> get(String url, Map<String, String> headers, BaseRequestParam param, IResponseConvert convert) throws NetException, IOException {
        return get(url, headers, param, CommonUtils.GET_RULE, convert);
    }

    public <T> ResponseBean<T> post(String url, Map<String, String> headers, BaseRequestParam param, IResponseConvert convert) throws NetException, IOException {
        return post(url, headers, param, CommonUtils.POST_RULE, convert);
    }

    public <T> String get(String url, Map<String, String> headers, BaseRequestParam param, IResponseConvert convert, ResultCallback<T> callback) {
        return get(url, headers, param, CommonUtils.ASYNC_GET_RULE, convert, callback);
    }

    public <T> String post(String url, Map<String, String> headers, BaseRequestParam param, IResponseConvert convert, ResultCallback<T> callback) {
        return post(url, headers, param, CommonUtils.ASYNC_POST_RULE, convert, callback);
    }

    public <T> ResponseBean<T> get(String url, Map<String, String> headers, BaseRequestParam param, INetSendRule netSendRule, IResponseConvert convert) throws NetException, IOException {
        // The rule is checked before the network, so a denied request returns code 4 even when
        // offline; a null rule lets it through.
        if (netSendRule != null && !netSendRule.checkIfPermitted()) {
            return ResponseBean.newResponseBean(4, "");
        }
        long timeStart = System.currentTimeMillis();
        Context context = ContextGetter.context;
        // Without a validated network the result is code 2 with a localized message, and nothing
        // is sent.
        if (!NetworkMonitor.isNetworkValidated()) {
            return ResponseBean.newResponseBean(2, context.getString(R.string.common_text_net_disabled));
        }
        // Each request gets a fresh random UUID as its tag.
        BaseRequest request = this.http.newGetRequest(url, UUID.randomUUID().toString(), headers, param);
        // dealResult turns the raw response into a ResponseBean through convert; I/O and
        // NetException failures propagate to the caller.
        ResponseBean response = this.http.doRequest(request).dealResult(convert);
        // Logs the time elapsed since timeStart under the NetSend tag.
        LogFormatUtils.logTimedMessage(timeStart, LogTextBuilderUtils.newLogBuilder("get request time :"), "NetSend");
        return response;
    }

    /**
     * Same sequence as the blocking get, with a POST request.
     */
    public <T> ResponseBean<T> post(String url, Map<String, String> headers, BaseRequestParam param, INetSendRule netSendRule, IResponseConvert convert) throws NetException, IOException {
        if (netSendRule != null && !netSendRule.checkIfPermitted()) {
            return ResponseBean.newResponseBean(4, "");
        }
        long timeStart = System.currentTimeMillis();
        Context context = ContextGetter.context;
        if (!NetworkMonitor.isNetworkValidated()) {
            return ResponseBean.newResponseBean(2, context.getString(R.string.common_text_net_disabled));
        }
        BaseRequest request = this.http.newPostRequest(url, UUID.randomUUID().toString(), headers, param);
        ResponseBean response = this.http.doRequest(request).dealResult(convert);
        LogFormatUtils.logTimedMessage(timeStart, LogTextBuilderUtils.newLogBuilder("post request time :"), "NetSend");
        return response;
    }

    /**
     * Queued GET: returns the NetTask's tag at once and delivers the result from doTask later.
     */
    public <T> String get(String url, Map<String, String> headers, BaseRequestParam param, final INetSendRule netSendRule, final IResponseConvert convert, final ResultCallback<T> callback) {
        NetTask task = new NetTask() {
            @Override
            public Object doTask() throws Exception {
                ResponseBean responseBean;
                try {
                    responseBean = NetSend.this.get(url, headers, param, netSendRule, convert);
                } catch (Exception e) {
                    GLog.e("NetSend", "[get] Exception: ".concat(String.valueOf(EncryptUtils.maskIp(e.toString()))));
                    // Exceptions become code -1 with their message, so the callback still receives
                    // a result.
                    responseBean = ResponseBean.newResponseBean(-1, e.getMessage());
                }
                // If the thread was interrupted, doTask throws here instead and the callback is
                // not called.
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (callback != null) {
                    callback.onResult(responseBean);
                }
                return responseBean;
            }
        };
        NetTaskManager.getInstance().addTaskLast(task);
        return task.getTag();
    }

    /**
     * Queued POST, handled the same way as the queued get above.
     */
    public <T> String post(String url, Map<String, String> headers, BaseRequestParam param, final INetSendRule netSendRule, final IResponseConvert convert, final ResultCallback<T> callback) {
        NetTask task = new NetTask() {
            @Override
            public Object doTask() throws Exception {
                ResponseBean responseBean;
                try {
                    responseBean = NetSend.this.post(url, headers, param, netSendRule, convert);
                } catch (Exception e) {
                    GLog.e("NetSend", "post Exception: ".concat(String.valueOf(EncryptUtils.maskIp(e.toString()))));
                    responseBean = ResponseBean.newResponseBean(-1, e.getMessage());
                }
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedException();
                }
                if (callback != null) {
                    callback.onResult(responseBean);
                }
                return responseBean;
            }
        };
        NetTaskManager.getInstance().addTaskLast(task);
        return task.getTag();
    }
}
