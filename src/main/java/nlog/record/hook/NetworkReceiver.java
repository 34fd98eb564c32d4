/*
 * Listens for connectivity-change broadcasts and, for each one, writes a Network_Info record of
 * type 4 holding the current network state to the listener on a new background thread. init
 * registers the receiver and unregister removes it, and errors from either are swallowed.
 */
package nlog.record.hook;

import nlog.record.LogRecord;
import nlog.util.LogUtils2;
import nlog.writer.LogListener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;

import com.oplus.log.Logger;

public class NetworkReceiver extends BroadcastReceiver implements ContextHook {

    private static final String NETWORK_TAG = "Network_Info";
    private LogListener listener;

    public NetworkReceiver(LogListener listener) {
        this.listener = listener;
    }

    @Override
    public void init(Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // From Android 13, a receiver registered at runtime must declare whether it is
            // exported, so the overload that takes this flag is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Each broadcast starts its own thread, which keeps the state lookup and the write off the
        // main thread where onReceive runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    LogRecord record = new LogRecord(NETWORK_TAG, LogUtils2.getNetworkState(), (byte) 4,
                            null, null, null);
                    listener.writeRecord(record);
                }
            }
        }).start();
    }

    @Override
    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            if (Logger.isDebug()) {
                e.printStackTrace();
            }
        }
    }
}
