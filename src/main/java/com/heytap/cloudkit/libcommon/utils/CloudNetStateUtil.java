/*
 * Tracks whether the device is on Wi-Fi, on mobile data or offline, and tells registered observers
 * when that changes. One shared instance is registered as a ConnectivityManager callback.
 * onCapabilitiesChanged and onLost keep a map of validated networks and pass the resulting state
 * to updateNetworkState, which compares it with the previous value and notifies observers.
 * getLazyNetworkState polls the active network once if no callback has set the state yet.
 * networkState starts at NETWORK_NOT_INIT, and both writers lock the same instance.
 */
package com.heytap.cloudkit.libcommon.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.oplus.aiunit.vision.VisionUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监听类
 */
public class CloudNetStateUtil extends ConnectivityManager.NetworkCallback {
    /**
     * Created lazily by getInstance; it is volatile so the double-checked locking there publishes
     * a fully built object.
     */
    public static volatile CloudNetStateUtil instance;

    // 网络状态类型
    public static final int NETWORK_NOT_INIT = -1;// 未初始化
    public static final int NETWORK_NONE = 0; // 未连接
    public static final int NETWORK_WIFI = 1; // wifi网络
    /**
     * updateNetworkState treats any value above NETWORK_NONE as connected, so any new connected
     * type must also be positive.
     */
    public static final int NETWORK_MOBILE = 5; // mobile网络


    /**
     * Copy-on-write lets an observer add or remove itself from inside a callback without
     * disturbing the loop in updateNetworkState.
     */
    public final List<NetChangeObserver> observers = new CopyOnWriteArrayList<NetChangeObserver>();

    public volatile int networkState = NETWORK_NOT_INIT;

    /**
     * Maps each validated Wi-Fi or cellular network to its state constant, so onLost can work out
     * what is still available.
     */
    private final Map<Network, Integer> validNetworks = new ConcurrentHashMap<>();

    /**
     * 注册网络状态监听
     */
    public static void registerNetworkStateReceiver(Context mContext) {
        CloudKitLogUtil.i("CloudNetStateUtil", "registerNetworkStateReceiver");
        // 网络状态监听
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            try {
                // The singleton itself is the callback, so system network events go straight into
                // its shared state.
                connectivityManager.registerNetworkCallback(request, CloudNetStateUtil.getInstance());
            } catch (Exception e) {
                VisionUtils.logExceptionMessage(e, LogTextBuilderUtils.newLogBuilder("registerNetworkStateReceiver failed "), "CloudNetStateUtil");
            }
        }
    }


    /**
     * 注册网络状态变化监听
     */
    public static void registerObserver(NetChangeObserver pObserver) {
        getInstance().observers.add(pObserver);
    }

    /**
     * 移除网络状态变化监听
     */
    public static void removeRegisterObserver(NetChangeObserver pObserver) {
        getInstance().removeRegisterObserverImpl(pObserver);
    }


    /**
     * 只有在networkstate尚未初始化时，才适合调用此方法
     */
    public static int getLazyNetworkState(Context context) {
        final CloudNetStateUtil connectionStateMonitor = CloudNetStateUtil.getInstance();
        if (connectionStateMonitor.networkState == NETWORK_NOT_INIT) {
            // Locks the same monitor as updateNetworkState, so a polled value cannot overwrite one
            // a callback set in the meantime; the second check inside the lock catches that case.
            synchronized (connectionStateMonitor) {
                if (connectionStateMonitor.networkState == NETWORK_NOT_INIT) {
                    // A failed query returns NETWORK_NOT_INIT, so the next call queries again.
                    connectionStateMonitor.networkState = queryNetworkState(context);
                }
            }
        }
        return connectionStateMonitor.networkState;
    }

    public boolean isNetWorkDisConnected() {
        return networkState == NETWORK_NONE;
    }

    public void removeRegisterObserverImpl(NetChangeObserver pObserver) {
        observers.remove(pObserver);
    }


    public static int queryNetworkState(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectMgr == null) {
            CloudKitLogUtil.d("CloudNetStateUtil", "getNetworkStateImpl NETWORK_NONE0");
            // The literal 0 equals NETWORK_NONE.
            return 0;
        }
        try {
            // 获取活动网络的信息（WLAN，WWAN等）
            NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
            if (activeNetInfo != null) {
                CloudKitLogUtil.d("CloudNetStateUtil", "getNetworkStateImpl activeNetInfo isAvailable:" + activeNetInfo.isAvailable() + ", isConnected:"
                        + activeNetInfo.isConnected());
            }

            if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
                CloudKitLogUtil.d("CloudNetStateUtil", "getNetworkStateImpl NETWORK_NONE1 activeNetInfo:" + activeNetInfo);
                return NETWORK_NONE;
            }
            CloudKitLogUtil.d("CloudNetStateUtil", "getNetworkStateImpl isConnected:" + (NetworkInfo.State.CONNECTED == activeNetInfo.getState())
                    + ", activeNetInfo.getType:" + activeNetInfo.getType());

            // A connected or connecting Wi-Fi wins whichever network is active; any other
            // available network, Ethernet included, is reported as NETWORK_MOBILE.
            NetworkInfo wiFiNetworkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wiFiNetworkInfo != null) {
                NetworkInfo.State wifiState = wiFiNetworkInfo.getState();
                if (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING) {
                    return NETWORK_WIFI;
                }
            }
            return NETWORK_MOBILE;
        } catch (Exception e) {
            CloudKitLogUtil.e("CloudNetStateUtil", "getNetworkStateImpl");
        }

        // Reached only after an exception, which leaves the state uninitialised.
        return NETWORK_NOT_INIT;
    }

    public static CloudNetStateUtil getInstance() {
        if (instance == null) {
            synchronized (CloudNetStateUtil.class) {
                if (instance == null) {
                    instance = new CloudNetStateUtil();
                }
            }
        }
        return instance;
    }

    public interface NetChangeObserver {

        /**
         * 网络状态变化回调
         */
        @WorkerThread
        void onNetChange(int networkType);


        /**
         * 跟之前断网状态相比，切换到了网络连接状态
         */
        @WorkerThread
        void onNetConnected();
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks are recorded; a network that loses validation is only logged
        // here and keeps its entry until onLost.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                CloudKitLogUtil.d("CloudNetStateUtil", "onCapabilitiesChanged: wifi");
                validNetworks.put(network, NETWORK_WIFI);
                updateNetworkState(NETWORK_WIFI);
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                CloudKitLogUtil.d("CloudNetStateUtil", "onCapabilitiesChanged: mobile");
                validNetworks.put(network, NETWORK_MOBILE);
                // The most recently validated network sets the state, so cellular validating while
                // Wi-Fi is up switches the state to NETWORK_MOBILE until the next event.
                updateNetworkState(NETWORK_MOBILE);
            } else {
                CloudKitLogUtil.i("CloudNetStateUtil", "onCapabilitiesChanged: other");
            }
        } else {
            CloudKitLogUtil.i("CloudNetStateUtil", "onCapabilitiesChanged: none ");
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        CloudKitLogUtil.d("CloudNetStateUtil", "onLost network");
        // The state falls back to the remaining validated networks, or none if there are none.
        validNetworks.remove(network);
        // Example: with {A: WIFI, B: MOBILE}, losing A leaves {B: MOBILE} and the state becomes
        // NETWORK_MOBILE; losing B as well gives NETWORK_NONE.
        updateNetworkState(validNetworks.containsValue(NETWORK_WIFI) ? NETWORK_WIFI
                : (validNetworks.isEmpty() ? NETWORK_NONE : NETWORK_MOBILE));
    }

    /**
     * Synchronized so each transition is worked out from a consistent previous value; observers
     * run on the caller's thread while the lock is held.
     */
    public final synchronized void updateNetworkState(int currentNetworkState) {
        int preNetworkState = networkState;
        // Fires only when leaving NETWORK_NONE: 0 to 1 or 0 to 5 triggers it, but the first value
        // after NETWORK_NOT_INIT does not.
        boolean isNetConnected = networkState == NETWORK_NONE && currentNetworkState > NETWORK_NONE;
        // Used only in the log line below.
        boolean isNetDisConnected = networkState > NETWORK_NONE && currentNetworkState <= NETWORK_NONE;
        // Example: NETWORK_WIFI to NETWORK_MOBILE counts as a change, but NETWORK_NOT_INIT to
        // NETWORK_WIFI does not, so the first state is set without an onNetChange.
        boolean isNetChange = networkState != NETWORK_NOT_INIT && networkState != currentNetworkState;
        networkState = currentNetworkState;

        CloudKitLogUtil.i("CloudNetStateUtil", "threadId:" + Thread.currentThread().getId() + ", refreshNetStateInfoImpl preNetworkState:" + preNetworkState + " currentNetworkState:" + networkState + ", isNetConnected:" + isNetConnected + ", isNetDisConnected:" +
                isNetDisConnected + ", isNetChange:" + isNetChange);

        for (final NetChangeObserver pObserver : observers) {
            if (pObserver == null) {
                continue;
            }

            // For NETWORK_NONE to NETWORK_WIFI, each observer first gets onNetChange(1) and then
            // onNetConnected.
            if (isNetChange) {
                pObserver.onNetChange(networkState);
            }

            if (isNetConnected) {
                pObserver.onNetConnected();
            }
        }
    }

}
