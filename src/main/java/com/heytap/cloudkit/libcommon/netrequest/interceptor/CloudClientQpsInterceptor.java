/*
 * Limits how many requests the client sends within a sliding time window taken from the server
 * config, at most count requests per time milliseconds. A static list holds the send times of
 * admitted requests, oldest first, and every instance reads and changes it under one static lock.
 * When the list is full, intercept asks isExceedQps whether its oldest entry is still inside the
 * window. If it is, the request is answered locally with code 100000 and never reaches the
 * network; otherwise removeExpiredRequests trims stale entries. Admitted and force-allowed
 * requests append their own time, and rejected ones do not.
 */
package com.heytap.cloudkit.libcommon.netrequest.interceptor;

import com.heytap.cloudkit.libcommon.app.CloudAppContext;
import com.heytap.cloudkit.libcommon.log.CloudKitLogUtil;
import com.heytap.cloudkit.libcommon.netrequest.bean.CloudBaseResponse;
import com.heytap.cloudkit.libcommon.utils.CloudInterceptorUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器 Client Qps
 */
public class CloudClientQpsInterceptor extends CloudLimitInterceptor {

    /**
     * Send times in milliseconds of admitted requests, appended at the end so index 0 is the
     * oldest; static, so all instances share one window.
     */
    public static volatile CopyOnWriteArrayList<Long> requestTimeList = new CopyOnWriteArrayList<>();
    /**
     * Guards each check-then-add on requestTimeList so two threads cannot both see a free slot and
     * both be admitted.
     */
    public static Object lock = new Object();

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Excluded requests skip the limit entirely and are not recorded in the window.
        if (CloudInterceptorUtils.isExclude(this, chain)) {
            return chain.proceed(chain.request());
        }

        Request request = chain.request();

        // Either force flag exempts the request from the limit, yet the request is still recorded
        // below and so counts against later requests.
        boolean isForceAllow = isForceAllow(request);
        boolean isForceAllowMark = CloudHeaderInterceptor.isForceAllowMark();

        long currRequestTime = System.currentTimeMillis();
        boolean isExceedCount = false;
        boolean isUserForceMark = CloudHeaderInterceptor.isForceAllowMark();
        // A count of zero or less, including a missing config, disables the limit: the guard below
        // then never runs and isExceedCount stays false.
        int clientQps = getClientQpsCount();
        synchronized (lock) {
            try {
                // Only a full window is checked; with fewer than clientQps entries the request is
                // admitted without looking at any times.
                if (getsRequestTimeList().size() >= clientQps &&
                        (clientQps > 0) && !isForceAllow && !isUserForceMark) {
                    CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", match qps " +
                            ", isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMark +
                            ", listSize: " + getsRequestTimeList().size() + ", clientQpsCount:" + clientQps);
                    synchronized (lock) {
                        if (getsRequestTimeList().size() >= clientQps &&
                                (clientQps > 0) && !isForceAllow && !isUserForceMark) {
                            CloudKitLogUtil.i(getTag(), Thread.currentThread() + ",got lock!!!, "
                                    + "match qps " + ", isForceAllow:" + isForceAllow + ", isUserForceMark:" + isUserForceMark +
                                    ", listSize: " + getsRequestTimeList().size() + ", clientQpsCount:" + clientQps);
                            // Example: count 3, time 1000, list [100, 500, 900], now 1050: the
                            // oldest gap is 950, which is below 1000, so the request is over the
                            // limit.
                            isExceedCount = isExceedQps(currRequestTime);
                        }
                        CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "isExceedCount" + "：" + isExceedCount);
                        if (!isExceedCount) {
                            // Trimming happens only on admission, so a rejected request leaves the
                            // window unchanged for the next caller.
                            removeExpiredRequests(currRequestTime);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure during the check is logged and swallowed, and isExceedCount keeps
                // whatever value it had at that point.
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "error:" + e.getMessage());
            }

            try {
                // Doing the add inside the same lock as the check makes check and record a single
                // step as seen by other threads.
                if (isForceAllow || isForceAllowMark || !isExceedCount) {
                    getsRequestTimeList().add(currRequestTime);
                }
            } catch (Exception e) {
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "addError:" + e.getMessage());
            }
        }

        CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "release lock or never unlock"
                + ", isForceAllow:" + isForceAllow + ", isUserForceMark:" + isForceAllowMark +
                ", isExceedCount:" + isExceedCount + ", listSize: " + getsRequestTimeList().size() +
                ", currRequestTime:" + currRequestTime + ", clientQpsTime:" + getClientQpsTime());

        /* 满足条件拦截请求 */
        if (!isForceAllow && !isForceAllowMark && isExceedCount) {
            CloudKitLogUtil.i(getTag(), Thread.currentThread() + "intercept!!!!!!!!!");

            // Building the reply through createLocalLimitResponse gives the caller a response
            // object instead of an exception.
            CloudBaseResponse baseResponse = new CloudBaseResponse();
            baseResponse.code = 100000;
            baseResponse.data = null;
            baseResponse.errmsg = "request too frequently, client qps limit";
            return createLocalLimitResponse(request, baseResponse);
        }

        Response response = chain.proceed(request);
        CloudKitLogUtil.i(getTag(), Thread.currentThread() + "not intercept");
        return response;
    }

    public String getTag() {
        return "Interceptor.ClientQps";
    }

    /** 1.判断当前请求是否在指定时间间隔内发出了指定个数的请求 */
    public final boolean isExceedQps(long currRequestTime) {
        boolean isExceedCount = false;
        long clientQpsTime = getClientQpsTime();
        int clientQpsCount = getClientQpsCount();
        // Repeats the full-window test so the method returns false when called on its own with a
        // short list or a non-positive count.
        if (getsRequestTimeList().size() >= clientQpsCount && (clientQpsCount > 0)) {
            long preRequestTime = getsRequestTimeList().get(0);
            // Only the oldest entry matters: if even it is inside the window, then every entry in
            // the list is.
            long timeGap = (currRequestTime - preRequestTime);
            if (timeGap < clientQpsTime) {
                isExceedCount = true;
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " +
                        "match qps " + ", " + "set ExceedCount" + " " + isExceedCount + ", " +
                        "currRequestTime:" + currRequestTime + ", " + "preRequestTim"
                        + preRequestTime + ", " + "timeGap:" + timeGap + ", " + "clientQpsTime:" + clientQpsTime);
            } else {
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "match qps " + ", not exceed!" + timeGap);
            }
        }
        return isExceedCount;
    }

    /** 2.将过期的请求列表剔除 */
    public final void removeExpiredRequests(long currRequestTime) {
        // Stays -1 when no entry has expired, and then nothing is removed.
        int finalToRemovedIndex = -1;
        // 删除时间差大于限制的元素
        final long clientQpsTime = getClientQpsTime();
        // 从最后一个元素开始遍历
        for (int i = getsRequestTimeList().size() - 1; i >= 0; i--) {
            boolean isExceedGap = true;
            long time = getsRequestTimeList().get(i);
            long timeGap = (currRequestTime - time);
            isExceedGap = timeGap >= clientQpsTime;
            if ((i == 0) || (getsRequestTimeList().size() - 1) == i) {
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " +
                        "isTimeExceedGap:" + isExceedGap + ", " + "index: " + i + ", timeGap:" + timeGap);
            }
            if (isExceedGap) {
                finalToRemovedIndex = i;
                CloudKitLogUtil.i(getTag(), Thread.currentThread() + "break" +
                        ", isExceedGap:" + isExceedGap + ", &index: " + i + ", timeGap:" + timeGap);
                break;
            }
        }
        CloudKitLogUtil.i(getTag(), Thread.currentThread() + ", " + "finalToRemovedIndex:" + finalToRemovedIndex);
        // 确保 finalToRemovedIndex 在范围内
        if (finalToRemovedIndex >= 0 && finalToRemovedIndex < getsRequestTimeList().size()) {
            // Example: time 1000, list [100, 500, 900], now 1200: indexes 2 and 1 are 300 and 700
            // old, index 0 is 1100 old, so the cut is 0 and the list becomes [500, 900].
            List<Long> subList = getsRequestTimeList().subList(0, finalToRemovedIndex + 1);
            // removeAll matches by value, so any later entry equal to a removed time is dropped as
            // well.
            getsRequestTimeList().removeAll(subList);
            CloudKitLogUtil.i(getTag(), Thread.currentThread() + "list has toRemoved [0~" +
                    (+(finalToRemovedIndex + 1)) + ") nowsize is: " + getsRequestTimeList().size());
        }

    }

    public int getClientQpsCount() {
        // A missing config or clientQps section yields 0, which turns the limit off.
        if ((CloudAppContext.getCloudServerConfig() == null) || (CloudAppContext.getCloudServerConfig().clientQps == null)) {
            return 0;
        }
        return CloudAppContext.getCloudServerConfig().clientQps.count;
    }

    public long getClientQpsTime() {
        // The window length is compared against differences of System.currentTimeMillis values, so
        // it is in milliseconds; 0 when not configured.
        if ((CloudAppContext.getCloudServerConfig() == null) || (CloudAppContext.getCloudServerConfig().clientQps == null)) {
            return 0;
        }
        return CloudAppContext.getCloudServerConfig().clientQps.time;
    }

    public CopyOnWriteArrayList<Long> getsRequestTimeList() {
        return requestTimeList;
    }
}
