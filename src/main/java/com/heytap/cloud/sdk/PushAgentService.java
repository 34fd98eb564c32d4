/*
 * Base class for a bound service that receives string data pushed from another process and passes
 * it to the subclass through onPushDataTransparent. onCreate checks
 * SyncSdkDeviceUtil.isCloudServiceLegal, starts a background HandlerThread, builds the handler
 * through initHandler and wraps it in a Messenger. onBind hands out that Messenger's binder, so
 * callers post Message objects into PushMessengerHandler. The handler rejects messages whose
 * sending uid fails isCloudServiceCall and dispatches only what 64. The same legality check guards
 * onCreate, onBind and onDestroy.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

/**
 * @Description 透传数据接口服务
 */
public abstract class PushAgentService extends Service {
    private static final String TAG = "PushAgentService";
    public Handler mHandler;
    public Messenger messenger;
    public IBinder binder;
    public HandlerThread mAsyncThread;

    /**
     * 初始化消息处理Handler
     */
    public void initHandler() {
        // The handler is bound to the main looper, not to mAsyncThread, so onPushDataTransparent
        // runs on the main thread; a subclass may override this, and onCreate only creates the
        // Messenger if mHandler is non-null afterwards.
        mHandler = new PushMessengerHandler(this, getMainLooper());
    }

    /**
     * 返回给客户端跨进程通讯使用的IBinder对象
     *
     * @param intent intent内容
     * @return 返回IBinder对象
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null from onBind refuses the binding, so clients of an illegal service never
        // get a Messenger.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return null;
        }
        // The binder is fetched once and cached, so every later bind returns the same IBinder.
        if (binder == null) {
            CloudLogUtils.i(TAG, "onBind");
            binder = messenger.getBinder();
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return;
        }

        CloudLogUtils.d(TAG, "onCreate");

        // The thread is started here, before initHandler runs, so it is already running by the
        // time a subclass's initHandler executes.
        mAsyncThread = new HandlerThread("cloud_async_thread");
        mAsyncThread.start();

        initHandler();
        if (mHandler != null) {
            messenger = new Messenger(mHandler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            CloudLogUtils.e(TAG, "CloudService Not Legal");
            return;
        }

        CloudLogUtils.i(TAG, "onDestroy");
        if (mAsyncThread != null) {
            // quitSafely lets messages already due in the thread's queue run before its looper
            // stops.
            mAsyncThread.quitSafely();
        }
    }

    /**
     * 获取从服务端返回的透传数据
     *
     * @param pushData 透传数据
     */
    public abstract void onPushDataTransparent(String pushData);

    /**
     * 透传数据接收Handler
     */
    public static class PushMessengerHandler extends StaticHandler<PushAgentService> {

        public PushMessengerHandler(PushAgentService owner, Looper looper) {
            super(owner, looper);
        }

        /**
         * 处理接收到的透传数据并回调给指定功能
         *
         * @param msg           消息内容
         * @param pushAgentService 弱引用
         */
        @Override
        public void handleMessage(Message msg, PushAgentService pushAgentService) {
            CloudLogUtils.d(TAG, "PushMessengerHandler handleMessage " + msg.what + ", msg.arg1:" + msg.arg1);

            // A sendingUid of -1 means no sender uid was recorded on the message, and such
            // messages skip the caller check; any other uid must pass isCloudServiceCall or the
            // message is dropped.
            if (msg.sendingUid != -1 && !SyncSdkDeviceUtil.isCloudServiceCall(pushAgentService, msg.sendingUid)) {
                CloudLogUtils.e(TAG, "cloudServiceCall: false");
                return;
            }

            Bundle data = msg.getData();
            // The bundle's class loader is set before any value is read, so unparcelling uses this
            // SDK's loader.
            data.setClassLoader(getClass().getClassLoader());

            CloudLogUtils.d(TAG, "handleMessage() msg id = " + msg.what + ", msgType = " + msg.arg1);
            switch (msg.what) {
                // transparent push data message
                case 64:
                    // getString yields null when the key is absent, and that null is passed on to
                    // the subclass unchanged.
                    pushAgentService.onPushDataTransparent(data.getString("key_push_transparent_data"));
                    CloudLogUtils.d(TAG, "handleMessage  onPushDataTransparent end");
                    break;
                default:
                    break;
            }
        }
    }
}
