// Stand-in for the older tracking SDK's crash interceptor (the same SDK under its former package):
// the current SDK's interceptor under the old name.
package com.heytap.nearx.track.internal;

import com.oplus.nearx.track.IExceptionProcess;

public class ExceptionInterceptor extends com.oplus.nearx.track.internal.ExceptionInterceptor {
    public ExceptionInterceptor(long appId, IExceptionProcess process) {
        super(appId, process);
    }
}
