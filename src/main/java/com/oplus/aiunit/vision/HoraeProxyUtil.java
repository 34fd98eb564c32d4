package com.oplus.aiunit.vision;

import android.os.IBinder;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.lang.reflect.Method;

/**
 * Proxy to the device's Horae thermal service, which TemperatureUtil asks for the skin temperature
 * (transact code 17, a float reply). The binder is looked up by service name through the hidden
 * ServiceManager; where the device has no such service (as on this host) connect() gives null and
 * TemperatureUtil falls back to the battery temperature.
 */
public class HoraeProxyUtil {
    private static final String TAG = "HoraeProxyUtil";
    /** Name the thermal service is registered under. */
    public static final String SERVICE_NAME = "horae";
    /** Interface token written before each transaction. */
    public static final String DESCRIPTOR = "com.oplus.horae.IHoraeService";

    public static HoraeProxyUtil instance;
    /**
     * 0 means the service is closed and is not asked at all; any other value lets TemperatureUtil
     * connect.
     */
    public static int horaeState = 1;

    public IBinder remote;

    /**
     * Looks the service up and keeps its binder in remote; null when it is not registered.
     */
    public IBinder connect() {
        try {
            Class<?> serviceManager = Class.forName("android.os.ServiceManager");
            Method getService = serviceManager.getMethod("getService", String.class);
            remote = (IBinder) getService.invoke(null, SERVICE_NAME);
        } catch (Exception e) {
            GLog.w(TAG, "connect, ServiceManager not available", e);
            remote = null;
        }
        return remote;
    }
}
