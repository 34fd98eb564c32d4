/*
 * Callback wrapper that logs the caller, component, action and response, then forwards the
 * response to the wrapped callback. kind only chooses the log tag: 0 uses the component
 * interceptor tag and any other value uses the provider interceptor tag.
 */
package com.oplus.aiunit.vision;

import com.oplus.epona.Call;
import com.oplus.epona.Response;
import com.oplus.utils.Logger;

public final class LoggingCallback implements Call.Callback {
    public final Call.Callback callback;
    public final String caller;
    public final int kind;
    public final String action;
    public final String component;

    @Override
    public final void onReceive(Response response) {
        final int localKind = kind;
        if (localKind != 0) {
            Logger.d("Epona->CallProviderInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)", this.caller, this.component, this.action, response);
            // Both branches forward after logging, so the log entry always comes before whatever
            // the wrapped callback does.
            this.callback.onReceive(response);
        } else {
            Logger.d("Epona->CallComponentInterceptor", "Caller(%s) call component(%s) action(%s) response:(%s)", this.caller, this.component, this.action, response);
            this.callback.onReceive(response);
        }
    }

    public LoggingCallback(String str, String str2, String str3, Call.Callback callback, int i) {
        this.kind = i;
        this.caller = str;
        this.component = str2;
        this.action = str3;
        this.callback = callback;
    }
}
