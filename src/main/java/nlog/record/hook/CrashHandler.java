/*
 * Installs itself as the process-wide uncaught-exception handler, turns each crash's stack trace
 * into a record tagged crash_info with type 5 for the listener, and then passes the exception to
 * whichever handler was installed before init.
 */
package nlog.record.hook;

import nlog.record.LogRecord;
import nlog.writer.LogListener;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler, ContextHook {

    private Thread.UncaughtExceptionHandler defaultHandler;
    private LogListener listener;

    public CrashHandler(LogListener listener) {
        this.listener = listener;
    }

    public void setListener(LogListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context ctx) {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // With no listener, the crash goes straight to the earlier handler, if there is one.
        if (listener == null) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(t, e);
            }
            return;
        }
        StringWriter writer = new StringWriter();
        PrintWriter w = new PrintWriter(writer);
        e.printStackTrace(w);
        w.close();
        String stringTrace = writer.toString();
        LogRecord record = new LogRecord("crash_info", stringTrace, (byte) 5,
                t.getName(), null, null);
        // The record is handed over before the earlier handler runs, because that handler may end
        // the process.
        listener.writeCrashRecord(record);

        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    @Override
    public void unregister(Context context) {

    }

}
