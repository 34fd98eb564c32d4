/*
 * Turns a latitude/longitude pair into an address and hands the result to a listener, either on a
 * private handler thread or as a coroutine on the IO dispatcher, depending on a system property.
 * Both paths truncate the coordinates to six decimals under the shared lock and look up the
 * address at city match level through LocationManager. On the handler path, each resolveAddress
 * call makes its task the current one, so older queued tasks finish silently. cancel drops the
 * listener and marks or removes pending work. destroy quits the handler thread, after which
 * handler-mode requests only log a warning.
 */
package com.oplus.gallery.business_lib.model.data.location.api;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.aiunit.vision.ListenerDispatchAdapter;
import com.oplus.gallery.business_lib.model.data.location.LocationManager;
import com.oplus.gallery.business_lib.model.data.location.LocationType;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.ThreadPool;

import java.util.Locale;
import java.util.Objects;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public class DetailsAddressResolver {
    /**
     * Read once at class load and applied to every instance; the default of true selects the
     * handler-thread path.
     */
    public static final boolean SINGLE_THREAD = GallerySystemProperties.getBoolean("detail.address.single.thread", true);
    public AddressResolvingListener listener;
    public ResolveTask workTask;
    /**
     * Serializes lookups from both task kinds and guards the check on which ResolveTask is
     * current.
     */
    public final Object lock = new Object();
    public Locale geocoderLocale;
    public Deferred<ConfigAddress> addressJob;
    public Handler workHandler;

    public interface AddressResolvingListener {
        void onAddressAvailable(final String address, final ConfigAddress reverseGeocoderBack);
    }

    /**
     * The handler thread exists only in single-thread mode, so on the coroutine path workHandler
     * stays null.
     */
    public DetailsAddressResolver(Context context) {
        context = context.getApplicationContext();
        this.geocoderLocale = Locale.getDefault();
        if (SINGLE_THREAD) {
            HandlerThread handlerThread = new HandlerThread("DetailsGeocoder");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            Objects.requireNonNull(looper, "looper is null");
            this.workHandler = new Handler(looper);
        }
    }

    /**
     * The label spans province to street; a null address still reaches the listener, with a null
     * label. The listener is copied to a local so that a concurrent cancel cannot null it between
     * the check and the call.
     */
    public final void notifyAddressResolved(final ConfigAddress address) {
        String addressLabel = address != null ? address.getFullAddress(LocationType.ENTITY_PROVINCE, LocationType.ENTITY_STREET) : null;
        AddressResolvingListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onAddressAvailable(addressLabel, address);
        }
    }

    /**
     * The listener is cleared first, so a lookup already past its cancelled check delivers to
     * nobody. removeCallbacksAndMessages(null) drops queued tasks that have not started, and a
     * running ResolveTask sees the cancelled flag after its lookup.
     */
    public void cancel() {
        listener = null;
        Job job = addressJob;
        if (job != null) {
            job.cancel(null);
        }
        ResolveTask task = workTask;
        if (task != null) {
            task.cancelled = true;
        }

        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    public void checkGeocoderLocale() {
        Locale currentLocale = Locale.getDefault();
        if ((!currentLocale.equals(geocoderLocale))) {
            geocoderLocale = currentLocale;
        }
    }

    /**
     * quitSafely lets messages that are already due run before the looper stops; with workHandler
     * nulled, later requests take the warning branch.
     */
    public void destroy() {
        listener = null;
        if (workHandler != null) {
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
    }

    /**
     * Always returns null, because the address arrives only through the listener; each call
     * replaces the previous listener.
     */
    public String resolveAddress(double[] location, AddressResolvingListener listener) {
        this.listener = listener;
        if (!SINGLE_THREAD) {
            addressJob = CoroutineScopeExtKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new PoolLookupJob(location), new ListenerDispatchAdapter(this, 28));
        } else if (workHandler != null) {
            // workTask is assigned before posting, so tasks posted earlier find themselves no
            // longer current when they run.
            workHandler.post(workTask = new ResolveTask(location));
        } else {
            GLog.w("DetailsAddressResolver", "mWorkHandler is null, so resolver job don`t start!");
        }
        return null;
    }

    public class PoolLookupJob implements ThreadPool.Job {
        public final double[] points;

        public PoolLookupJob(final double[] points) {
            this.points = points;
        }

        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            ConfigAddress addr = null;
            try {
                // The mode is set only for the lookup and restored to 0 in finally, even if the
                // lookup throws.
                jobContext.setMode(2);
                synchronized (lock) {
                    // Truncates toward zero at six decimals and writes the result back into the
                    // caller's array, e.g. 31.2345678 → 31234567 → 31.234567, and -121.4737019 →
                    // -121.473701.
                    points[0] = (int) (points[0] * 1000000) / 1000000.0;
                    points[1] = (int) (points[1] * 1000000) / 1000000.0;

                    addr = LocationManager.INSTANCE.lookupAddress(points[0], points[1], MatchLevel.MATCH_CITY);
                }
            } finally {
                jobContext.setMode(0);
            }
            return addr;
        }
    }

    public class ResolveTask implements Runnable {
        public final double[] points;
        public volatile boolean cancelled = false;

        public ResolveTask(double[] points) {
            this.points = points;
        }

        @Override
        public void run() {
            synchronized (lock) {
                points[0] = (int) (points[0] * 1000000) / 1000000.0;
                points[1] = (int) (points[1] * 1000000) / 1000000.0;
                final ConfigAddress addr = LocationManager.INSTANCE.lookupAddress(points[0], points[1], MatchLevel.MATCH_CITY);
                // Only the most recently posted task reports. If A then B are posted, A runs while
                // workTask is B, marks itself cancelled and stays silent; B clears workTask and
                // notifies.
                if (workTask == this) {
                    workTask = null;
                } else {
                    cancelled = true;
                }
                if (!cancelled) {
                    notifyAddressResolved(addr);
                }
            }
        }
    }
}
