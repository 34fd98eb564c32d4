/*
 * Wakes a thread waiting on a refresh run through CloudCheckSchrArgsInterceptor. When notified, it
 * logs the result, removes itself from the shared refreshListeners collection so it is not called
 * again, and counts down its latch so any thread awaiting that latch can continue.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;

import java.util.concurrent.CountDownLatch;

public class CountDownRefreshListener implements CloudCheckSchrArgsInterceptor.OnRefreshListener {
    public final CountDownLatch latch;

    public CountDownRefreshListener(CloudCheckSchrArgsInterceptor cloudCheckSchrArgsInterceptor, CountDownLatch latch) {
        this.latch = latch;
    }

    @Override
    public void onRefresh(boolean isSuccess) {
        CloudKitLogUtil.i("Interceptor.CheckSchrArgs",
                Thread.currentThread() + "other request, in callback to countdown: " + isSuccess);
        CloudCheckSchrArgsInterceptor.refreshListeners.remove(this);
        latch.countDown();
    }
}
