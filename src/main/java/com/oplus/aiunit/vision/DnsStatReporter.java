/*
 * Wraps one HTTP DNS connect result so it can be reported later as a Runnable. The constructor
 * captures the logic object, an optional callback, the domain, the IP and the ConnectResult. When
 * run, it sends the same statistics to the captured callback and then to the static callback on
 * AllnetHttpDnsLogic. The app context is read from the logic object at run time.
 */
package com.oplus.aiunit.vision;

import com.heytap.common.util.DefValueUtilKt;
import com.heytap.httpdns.ConnectResult;
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsCallback;
import com.heytap.httpdns.allnetHttpDns.AllnetHttpDnsLogic;

public final class DnsStatReporter implements Runnable {
    public final AllnetHttpDnsLogic logic;
    public final AllnetHttpDnsCallback callback;
    public final String domain;
    public final String ip;
    public final ConnectResult result;

    public DnsStatReporter(AllnetHttpDnsLogic allnetHttpDnsLogic, AllnetHttpDnsCallback allnetHttpDnsCallback, String str, String str2, ConnectResult connectResult) {
        this.logic = allnetHttpDnsLogic;
        this.callback = allnetHttpDnsCallback;
        this.domain = str;
        this.ip = str2;
        this.result = connectResult;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Report to the given callback first, then to the global one.
        AllnetHttpDnsCallback callback = this.callback;
        if (callback != null) {
            callback.onAllnetHttpDnsStat(this.logic.getMAppContext(), this.domain, this.ip, this.result.getSocketSucc(),
                    this.result.getTlsSucc(), DefValueUtilKt.default__4(this.result.getMsg()));
        }
        // The static field is read when run executes, not at construction, so a callback set in
        // between still gets this report; if both fields hold the same object, it is called twice.
        AllnetHttpDnsCallback globalCallback = AllnetHttpDnsLogic.callback;
        if (globalCallback != null) {
            globalCallback.onAllnetHttpDnsStat(this.logic.getMAppContext(), this.domain, this.ip, this.result.getSocketSucc(),
                    this.result.getTlsSucc(), DefValueUtilKt.default__4(this.result.getMsg()));
        }
    }
}
