/*
 * Per-app handle into the shared exception machinery. Construction stores the app context globally
 * and keeps the appId. setExceptionProcess wraps a callback in an ExceptionInterceptor tagged with
 * that appId and registers this object with the ExceptionHandler singleton; removeExceptionProcess
 * undoes both.
 */
package com.oplus.nearx.track;

import android.content.Context;

import com.oplus.nearx.track.internal.ContextHelper;
import com.oplus.nearx.track.internal.ExceptionHandler;
import com.oplus.nearx.track.internal.ExceptionInterceptor;
import com.oplus.nearx.track.internal.db.ExceptionEntity;

public class TrackExceptionCollector {

    public long appId;
    public ExceptionInterceptor exceptionInterceptor;


    public TrackExceptionCollector(Context context, long appId) {
        ContextHelper.setAppContext(context);
        this.appId = appId;
    }

    /**
     * Builds a new instance on every call, so two calls give two separately registered collectors.
     */
    public static TrackExceptionCollector get(Context context, long appId) {
        return new TrackExceptionCollector(context, appId);
    }

    public ExceptionInterceptor getExceptionInterceptor() {
        // Null until setExceptionProcess runs, and again after removeExceptionProcess.
        return exceptionInterceptor;
    }

    public boolean recordException(ExceptionEntity exceptionEntity) {
        return ExceptionHandler.getInstance().recordException(exceptionEntity);
    }

    /**
     * 清除处理者
     */
    public void removeExceptionProcess() {
        exceptionInterceptor = null;
        ExceptionHandler.getInstance().unRegisterExceptionCollector(this);
    }

    /**
     * 设置处理者并注册到全局异常处理
     */
    public void setExceptionProcess(IExceptionProcess exceptionProcess) {
        this.exceptionInterceptor = new ExceptionInterceptor(appId, exceptionProcess);
        // If this is the first getInstance call, it also installs the global uncaught-exception
        // handler.
        ExceptionHandler.getInstance().registerExceptionCollector(this);
    }
}
