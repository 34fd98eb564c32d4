/*
 * Turns a latitude/longitude pair into a camera-style address and a display string, and hands both
 * to a listener. Each request runs off the caller's thread, in one of two ways chosen once per
 * process by a system property: as a Runnable posted to a dedicated HandlerThread (the default),
 * or as a coroutine on the IO dispatcher. Both paths round the coordinates and run the lookup
 * under one shared lock. cancel clears the listener and stops pending work, and destroy ends the
 * worker thread. On the HandlerThread path, results reach the listener through dispatchAddress,
 * which wraps the Address and builds the watermark text.
 */
package com.oplus.gallery.business_lib.model.data.location.camera;

import android.content.Context;
import android.location.Address;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.oplus.aiunit.vision.ListenerDispatchAdapter;
import com.oplus.gallery.business_lib.model.data.location.LocationManager;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.ocs.camera.ipuapi.process.watermark.WatermarkLocationParser;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.LocationUtils;

import java.util.Locale;
import java.util.Objects;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;

public class CameraAddressResolver {
    /**
     * Read once when the class loads. It defaults to true, which selects the HandlerThread path
     * over the coroutine path.
     */
    public static final boolean singleThreadMode = GallerySystemProperties.getBoolean("detail.address.single.thread", true);
    public final Context context;
    public Locale geocoderLocale;
    /**
     * Created only in single-thread mode. It is null otherwise and after destroy, and then
     * single-thread requests are dropped with a warning.
     */
    public Handler workHandler;
    public Deferred<Address> addressDeferred;
    /**
     * The most recently posted runnable, kept so cancel can flag it. The runnable clears this
     * field itself once its lookup finishes.
     */
    public LookupRunnable pendingLookup;
    /**
     * Serializes rounding and lookups across both paths. On the HandlerThread path it also covers
     * delivery to the listener.
     */
    public final Object lock = new Object();
    public CameraAddressResolvingListener listener;

    public CameraAddressResolver(Context context) {
        // The application context is what gets used later, on the worker thread, to build the
        // address text.
        this.context = context.getApplicationContext();
        geocoderLocale = Locale.getDefault();
        if (singleThreadMode) {
            HandlerThread handlerThread = new HandlerThread("OriginDetailsGeocoder");
            handlerThread.start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            Looper looper = handlerThread.getLooper();
            Objects.requireNonNull(looper, "looper is null");
            workHandler = new Handler(looper);
        }
    }

    /**
     * A callback interface that will be notified when an address became available.
     */
    public interface CameraAddressResolvingListener {
        void onAddressAvailable(CameraAddress address, String userFriendlyInfo);
    }

    /**
     * Resolves the given latitude/longitude coordinates by camera.
     *
     * @param coords The latitude/longitude coordinates to resolve.
     * @param listener The callback that will be notified when an address became available.
     *
     * @return always {@code null}; the result is delivered to the listener.
     */
    public String resolveAddressWithCamera(double[] coords, CameraAddressResolvingListener listener) {
        // Each request overwrites the listener, so a late result is delivered to whichever
        // listener was set last.
        this.listener = listener;
        if (!singleThreadMode) {
            // The Deferred is kept so that cancel can stop this lookup.
            addressDeferred = CoroutineScopeExtKt.async(AppScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT, new LookupJob(coords),
                    new ListenerDispatchAdapter(this, 29));
        } else if(workHandler != null) {
            pendingLookup = new LookupRunnable(coords);
            workHandler.post(pendingLookup);
        } else {
            GLog.w("CameraAddressResolver","mWorkHandler is null, so resolver job don`t start!");
        }
        return null;
    }

    public class LookupRunnable implements Runnable {
        public final double[] coords;
        public volatile boolean cancelled = false;

        public LookupRunnable(double[] coords) {
            this.coords = coords;
        }

        @Override
        public void run() {
            Address address;
            synchronized (lock) {
                // precision: 6 digits after the decimal point
                coords[0] = (int) (coords[0] * 1e6) / 1e6;
                coords[1] = (int) (coords[1] * 1e6) / 1e6;
                address = LocationManager.INSTANCE.lookupOriginAddress(coords[0], coords[1], 3);
                pendingLookup = null;
                // cancel sets this flag without taking the lock. A lookup already running still
                // completes, but its result is thrown away.
                if (!cancelled) {
                    dispatchAddress(address);
                }
            }
        }
    }

    public class LookupJob implements ThreadPool.Job {
        public final double[] coords;

        public LookupJob(double[] coords) {
            this.coords = coords;
        }

        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            Address address;
            try {
                jobContext.setMode(2);
                synchronized (lock) {
                    // precision: 6 digits after the decimal point
                    coords[0] = (int) (coords[0] * 1e6) / 1e6;
                    coords[1] = (int) (coords[1] * 1e6) / 1e6;
                    address = LocationManager.INSTANCE.lookupOriginAddress(coords[0], coords[1], 3);
                }
            } finally {
                // Runs in finally, so the mode is restored even when the lookup throws.
                jobContext.setMode(0);
            }
            return address;
        }
    }

    public void cancel() {
        // The listener is cleared first, so any result still in flight is delivered nowhere. Then
        // the coroutine is cancelled, the running runnable is flagged, and every queued runnable
        // is removed from the handler.
        listener = null;
        Job deferred = addressDeferred;
        if (deferred != null) {
            deferred.cancel(null);
        }
        LookupRunnable lookup = pendingLookup;
        if (lookup != null) {
            lookup.cancelled = true;
        }
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    public void checkGeocoderLocale() {
        Locale currentLocale = Locale.getDefault();
        if (!currentLocale.equals(geocoderLocale)) {
            geocoderLocale = currentLocale;
        }
    }

    public final void dispatchAddress(Address address) {
        CameraAddress urlBean = null;
        String userFriendlyInfo = "";
        // A null address still notifies the listener, with a null CameraAddress and an empty
        // string.
        if(address != null) {
            CameraAddress newBean = new CameraAddress(address);
            urlBean = newBean;
            userFriendlyInfo = getAddressInfoByAddress(context, newBean);
        }
        // The listener is read once into a local, so a concurrent cancel cannot null it between
        // the check and the call.
        CameraAddressResolvingListener currentListener = listener;
        if (currentListener != null) {
            currentListener.onAddressAvailable(urlBean, userFriendlyInfo);
        }
    }

    public String getAddressInfoByAddress(Context context, CameraAddress currentAddress){
        // Returns an empty string when the address is null, when the sensor-area flag is not yet
        // set, or when the parser yields null. Callers never receive null.
        if(currentAddress == null){
            GLog.v("CameraAddressResolver", "getAddressInfoByAddress address is null");
            return "";
        }
        if(!LocationUtils.INIT_SENSOR_AREA.get()){
            GLog.d("CameraAddressResolver", "getAddressInfoByAddress sInitSensorArea is false");
            return "";
        }
        String address = WatermarkLocationParser.parseAddressToString(context,
                WatermarkLocationParser.convertToWatermarkAddressBean(currentAddress));
        return address != null ? address : "";
    }

    public void destroy() {
        listener = null;
        if(workHandler != null) {
            // quitSafely lets messages that are already due run, then stops the thread. Dropping
            // the handler means later single-thread requests only log a warning.
            workHandler.getLooper().quitSafely();
            workHandler = null;
        }
    }
}
