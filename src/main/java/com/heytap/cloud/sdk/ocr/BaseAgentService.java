/*
 * Base for a bound service that receives Messenger requests, checks the caller, hands each request
 * to one of two background HandlerThreads, and replies through returnMsg. onCreate starts both
 * threads and then calls the subclass init, which must build mHandler and mMessenger on those
 * loopers. onBind then hands out the Messenger's binder. When
 * SyncSdkDeviceUtil.isCloudServiceLegal fails, onCreate, onBind and onDestroy all return early, so
 * no threads start and binding yields null.
 */
package com.heytap.cloud.sdk.ocr;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

public abstract class BaseAgentService extends Service {
    public IBinder binder;

    public HandlerThread mSyncThread;

    public HandlerThread mAsyncThread;

    public Messenger mMessenger;

    public Handler mHandler;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null here refuses the binding when the legality check fails.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return null;
        }
        // The binder is created once and cached, so every bind gets the same Messenger. mMessenger
        // must already have been set by init.
        if (null == binder) {
            CloudLogUtils.i("BaseAgentService", "onBind ");
            binder = mMessenger.getBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }

        CloudLogUtils.d("BaseAgentService", "onCreate ");

        mSyncThread = new HandlerThread("cloud_ocr_sync_thread");
        mSyncThread.start();

        mAsyncThread = new HandlerThread("cloud_ocr_async_thread");
        mAsyncThread.start();

        // init runs only after both threads are started, because subclasses take the threads'
        // loopers here.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }

        CloudLogUtils.i("BaseAgentService", "onDestroy");
        if (null != mSyncThread) {
            // quitSafely lets messages already queued run before the looper stops.
            mSyncThread.quitSafely();
        }

        if (null != mAsyncThread) {
            mAsyncThread.quitSafely();
        }
    }

    public void returnMsg(Messenger messenger, int what, Bundle data, boolean isSync) {
        CloudLogUtils.i("BaseAgentService", "returnMsg what = " + what);
        if (messenger == null) {
            CloudLogUtils.e("BaseAgentService", "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        // arg1 is 0 for a sync reply and 1 otherwise, matching the routing in
        // MessengerHandler.handleMessage. arg2 is 0 and no target handler is set.
        Message msg = Message.obtain(null, what, isSync ? 0 : 1, 0);
        msg.setData(data);
        try {
            messenger.send(msg);
        } catch (RemoteException e) {
            CloudLogUtils.e("BaseAgentService", "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    /**
     * The default batch size is 500. Subclasses may override this method to change it.
     */
    public int getJsonParseBatchSize() {
        return 500;
    }

    public abstract void onAccountLogin(Account currentAccount);

    public abstract void onAccountLogout(boolean isDelete, Account latestAccount);

    public abstract void init();

    public abstract String getModuleName();

    public abstract void cancel(Account account);

    /**
     * Runs on the looper it is given, which is the main looper in ClusterAgentService. It only
     * validates and forwards messages; the actual work happens on the two worker handlers.
     */
    public static class MessengerHandler extends StaticHandler<BaseAgentService> {
        public Handler syncHandler;
        public Handler asyncHandler;

        public MessengerHandler(BaseAgentService baseAgentService, Looper looper, Handler asyncHandler, Handler syncHandler) {
            super(baseAgentService, looper);
            this.asyncHandler = asyncHandler;
            this.syncHandler = syncHandler;
        }

        @Override
        public void handleMessage(Message msg, BaseAgentService baseAgentService) {

            // sendingUid is -1 when no sender uid was recorded, and that case skips the caller
            // check. Any other uid must pass isCloudServiceCall, or the message is dropped.
            final int cloudServiceCall = msg.sendingUid;
            if (cloudServiceCall != -1 && !SyncSdkDeviceUtil.isCloudServiceCall(baseAgentService, cloudServiceCall)) {
                CloudLogUtils.e("BaseAgentService", "cloudServiceCall: false");
                return;
            }

            CloudLogUtils.d("BaseAgentService", "MessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);
            // arg1 selects the worker thread: 0 = async, 1 = sync
            switch (msg.arg1) {
                case 0:
                    // Message.obtain(msg) makes a copy because the looper recycles the original
                    // once handleMessage returns. arg1 values other than 0 and 1 are dropped
                    // without a log.
                    asyncHandler.sendMessage(Message.obtain(msg));
                    break;
                case 1:
                    syncHandler.sendMessage(Message.obtain(msg));
                    break;
            }
        }
    }
}
