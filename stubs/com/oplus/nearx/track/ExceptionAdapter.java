// Stand-in for the tracking SDK's crash recorder hook: the host may set one adapter that turns a
// stored crash into a tracked event.
package com.oplus.nearx.track;

import com.oplus.nearx.track.internal.db.ExceptionEntity;

public abstract class ExceptionAdapter {
    public static volatile ExceptionAdapter sExceptionAdapter;

    public static void setExceptionAdapter(ExceptionAdapter adapter) {
        sExceptionAdapter = adapter;
    }

    public abstract boolean recordException(ExceptionEntity exceptionEntity);
}
