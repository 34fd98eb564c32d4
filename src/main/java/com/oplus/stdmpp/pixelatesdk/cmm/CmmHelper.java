/*
 * Gives callers synchronous access to a remote pixelation service over an Android bound-service
 * connection. request registers a token in runnings, cancels any pending unbind, gets the
 * interface from bindService and makes the remote call. bindService waits on lock until the
 * connection callback, run on the shared executor, stores the interface and notifies. When the
 * last running request finishes, an unbind is posted on the main handler for ten minutes later,
 * and unBindService refuses to act while any request is still registered. mRemoteService, mBound
 * and runnings are read and written under lock.
 */
package com.oplus.stdmpp.pixelatesdk.cmm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.oplus.stdmpp.pixelatesdk.ParseException;
import com.oplus.stdmpp.pixelatesdk.biz.Cache;
import com.oplus.stdmpp.pixelatesdk.util.LogUtil;
import com.oplus.stdmpp.pixelateservice.IPixelate;

import java.util.ArrayList;
import java.util.List;

public class CmmHelper {
    private static final String TAG = "CmmHelper";
    /**
     * Idle time after the last request before unbinding: 10 * 60 * 1000 = 600000 ms.
     */
    private static final int UNBIND_DELAY = 10 * 60 * 1000;// 10min

    /**
     * Upper bound for the wait in bindService; a notify from the connection callback can end the
     * wait sooner.
     */
    private static final int BINDING_TIMEOUT = 5 * 1000;// 5s

    /**
     * Set by the connection callbacks and cleared by onServiceDisconnected and unBindService; when
     * it is non-null, a request can skip binding again.
     */
    private IPixelate mRemoteService = null;

    /**
     * Becomes true once Context.bindService accepts the intent, even if no connection has arrived
     * yet, so unBindService still unbinds in that case.
     */
    private boolean mBound = false;

    /**
     * Guards the service fields and runnings, and is also the monitor that bindService waits on
     * and onServiceConnected notifies.
     */
    private final Object lock = new Object();
    private Context context;
    /**
     * Runs on the main looper and only carries the delayed unBindTask.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public CmmHelper(Context context) {
        // Keeps the application context so the helper does not hold on to a shorter-lived context
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     *
     * This function will block the current thread.
     *
     * @return The interface need to call.
     * @throws ParseException if the service can not be bound
     */
    private IPixelate bindService() throws ParseException {
        // Returns the cached interface when one exists. Otherwise it binds and calls lock.wait,
        // which releases lock so the executor task from onServiceConnected can take it, set
        // mRemoteService and notify. If bindService returns false, no wait happens, and if the
        // timeout passes with no connection, mRemoteService is still null; both cases end in
        // ParseException 10060.
        LogUtil.i(TAG, "bindService()  start");
        synchronized (lock) {
            if (mRemoteService != null) {
                LogUtil.i(TAG, "bindService(): already done");
                return mRemoteService;
            }

            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.oplus.stdsp", "com.oplus.stdmpp.pixelateservice.PixelateService"));
            intent.putExtra("service", "pix");

            boolean result;
            try {
                // Context.bindService can throw, for example SecurityException; that becomes 10060
                // carrying the exception class and message.
                result = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            } catch (Exception e) {
                LogUtil.e(TAG, "bindService() fail, no app or no permission");
                throw new ParseException(10060, e.getClass() + ":" + e.getMessage());
            }
            if (result) {
                mBound = true;
                try {
                    lock.wait(BINDING_TIMEOUT);
                } catch (InterruptedException e) {
                    LogUtil.e(TAG, "bindService() fail, interrupted exp");
                    throw new ParseException(10063);
                }
            }
            LogUtil.i(TAG, "bindService() done");
            if (mRemoteService == null) {
                throw new ParseException(10060);
            } else {
                return mRemoteService;
            }
        }
    }

    /**
     * Asks a connected service to cancel its work. Returns true when nothing is connected, and
     * false only if the remote call throws RemoteException.
     */
    public boolean killService() {
        LogUtil.i(TAG, "killService() start");
        synchronized (lock) {
            try {
                if (mRemoteService != null) {
                    mRemoteService.cancel();
                }
            } catch (RemoteException e) {
                return false;
            }
            return true;
        }
    }

    public String request(Bitmap bitmap, String param) throws ParseException {
        LogUtil.i(TAG, "request() start");
        Object o = new Object();
        // The pending unbind is removed before the token is added, so an idle unbind already
        // queued cannot tear down the connection this request is about to use.
        try {
            // Delay task should be removed if have new request come.
            handler.removeCallbacks(unBindTask);
            long before = System.currentTimeMillis();
            synchronized (lock) {
                // Each call adds its own new Object, so concurrent requests are counted separately
                // and finally removes exactly this one.
                runnings.add(o);
            }
            // bindService
            IPixelate remoteService = bindService();
            // Bind time is logged apart from the remote call time, which is measured from this
            // point.
            long afterBind = System.currentTimeMillis();
            LogUtil.i(TAG, "request() bind timeCost: " + (afterBind - before));
            // api request
            String result = remoteService.request(bitmap, param);
            LogUtil.i(TAG, "request() request timeCost: " + (System.currentTimeMillis() - afterBind));
            LogUtil.i(TAG, "request() done");
            return result;
        } catch (ParseException e) {
            LogUtil.e(TAG, "request() fail, " + e.getClass().getName() + ":" + e.getMessage());
            throw e;
        } catch (RemoteException e) {
            LogUtil.e(TAG, "request() fail, " + e.getClass().getName() + ":" + e.getMessage());
            throw new ParseException(10062, e.getClass().getName() + ":" + e.getMessage());
        } catch (IllegalStateException e) {
            LogUtil.e(TAG, "request() fail, illegal state:" + e.getMessage());
            throw new ParseException(10064, e.getClass().getName() + ":" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "request() fail, " + e.getClass().getName() + ":" + e.getMessage());
            throw new ParseException(10065, e.getClass().getName() + ":" + e.getMessage());
        } finally {
            // Runs on success and failure alike. Example: with two requests in flight, the first
            // to finish leaves one token and schedules nothing; the second leaves runnings empty
            // and posts unBindTask for 600000 ms later.
            synchronized (lock) {
                runnings.remove(o);
                if (runnings.isEmpty()) {
                    handler.postDelayed(unBindTask, UNBIND_DELAY);
                }
            }
        }
    }

    /**
     * Just unbind service.
     * This function should be call in worker thread.
     *
     * @return true means unbindService done.
     * @throws ParseException
     */
    public boolean unBindService() throws ParseException {
        // Returns false without unbinding while any request holds a token. Otherwise it unbinds
        // when connected or bound, and also returns true when there is nothing to unbind.
        LogUtil.i(TAG, "unBindService() start");
        synchronized (lock) {
            if (!runnings.isEmpty()) {
                LogUtil.i(TAG, "unBindService() fail, other task is running");
                return false;
            }
            if (mRemoteService != null || mBound) {
                try {
                    context.unbindService(mConnection);
                    LogUtil.i(TAG, "unBindService() success");
                } catch (Exception e) {
                    throw new ParseException(10061);
                } finally {
                    // State is reset even when unbindService throws, so the next request binds
                    // afresh.
                    mRemoteService = null;
                    mBound = false;
                }
                return true;
            } else {
                LogUtil.i(TAG, "unBindService() already done");
                return true;
            }
        }
    }

    /**
     * Fires on the main thread and hands the work to the shared executor, since unBindService
     * blocks on lock and is meant for a worker thread; a ParseException there is only logged.
     */
    private Runnable unBindTask = new Runnable() {
        @Override
        public void run() {
            Cache.getInstance().executorService().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        unBindService();
                    } catch (ParseException e) {
                        LogUtil.e(TAG, "unbind() exp");
                    }
                }
            });
        }
    };

    private List<Object> runnings = new ArrayList<>();

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, final IBinder service) {
            LogUtil.i(TAG, "onServiceConnected() start");
            // The interface is stored on the executor rather than the main thread, so this
            // callback never blocks the main thread waiting for lock.
            Cache.getInstance().executorService().execute(() -> {
                LogUtil.i(TAG, "onServiceConnected() exetute start");
                synchronized (lock) {
                    mRemoteService = IPixelate.Stub.asInterface(service);
                    // wake up the thread waiting in bindService()
                    lock.notify();
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.i(TAG, "onServiceDisconnected() start");
            Cache.getInstance().executorService().execute(() -> {
                LogUtil.i(TAG, "onServiceDisconnected() exetute start");
                synchronized (lock) {
                    // After this, the next bindService call finds no interface and binds again.
                    mRemoteService = null;
                }
            });
        }

        @Override
        public void onNullBinding(ComponentName name) {
            LogUtil.i(TAG, "onNullBinding() start");
            Cache.getInstance().executorService().execute(() -> {
                LogUtil.i(TAG, "onNullBinding() execute start");
                // Reuses the connected path with a null binder, so a thread waiting in bindService
                // wakes at once instead of after the full timeout. The generated asInterface
                // yields null for a null binder, so mRemoteService stays null and that call fails
                // with 10060.
                onServiceConnected(null, null);
            });
        }
    };

}
