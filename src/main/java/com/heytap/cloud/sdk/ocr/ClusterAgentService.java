/*
 * Builds on BaseAgentService to handle face cluster backup and recovery requests. init wires two
 * ClusterWorkHandler instances onto the async and sync threads, plus a MessengerHandler on the
 * main looper that routes messages to them. Each work message unpacks an optional Account and
 * calls the subclass hook chosen by msg.what. When arg1 is 1, it also replies to msg.replyTo with
 * a Bundle that holds the hook's boolean under "sync_result". Subclasses implement the backup,
 * recovery and gallery attribute hooks, plus the account and cancel callbacks from the base class.
 */
package com.heytap.cloud.sdk.ocr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.utils.StaticHandler;

public abstract class ClusterAgentService extends BaseAgentService {

    /**
     * Compared with 1 to give handleSuccess its starting value, which is false.
     */
    public static final int DEFAULT_VALUE = 0;

    @Override
    public void init() {
        // Depends on onCreate having started both worker threads before it calls init.
        Handler asyncHandler = new ClusterWorkHandler(ClusterAgentService.this, mAsyncThread.getLooper());
        Handler syncHandler = new ClusterWorkHandler(ClusterAgentService.this, mSyncThread.getLooper());
        // The MessengerHandler runs on the main looper and forwards copies of each message to one
        // of these two handlers according to arg1.
        mHandler = new MessengerHandler(ClusterAgentService.this, getMainLooper(), asyncHandler, syncHandler);
        mMessenger = new Messenger(mHandler);
    }

    /**
     * The same class serves both worker loopers, so every hook may run on either thread.
     */
    public static class ClusterWorkHandler extends StaticHandler<ClusterAgentService> {
        public ClusterWorkHandler(ClusterAgentService androidFaceService, Looper looper) {
            super(androidFaceService, looper);
        }

        @Override
        public void handleMessage(Message msg, ClusterAgentService androidFaceService) {
            // The reply target comes from the incoming message. returnMsg logs and skips the reply
            // when it is null.
            Messenger messenger = msg.replyTo;
            boolean handleSuccess = DEFAULT_VALUE == 1;
            CloudLogUtils.i("ClusterAgentService", " === msg.what = " + msg.what + ", msg.arg1 = " + msg.arg1);
            Bundle data = msg.getData();
            // Setting the class loader lets the Bundle unmarshal the Account Parcelable sent from
            // another process.
            data.setClassLoader(getClass().getClassLoader());
            // A missing ht_account key passes null as the account to every hook.
            Account account = data.containsKey("ht_account") ? (Account) data.getParcelable("ht_account") : null;
            Bundle returnData = new Bundle();

            // Codes 9, 10 and 25 go to the account and cancel callbacks and leave returnData
            // empty. Codes 31 through 38 each call one hook and store its result as sync_result.
            // Any other code calls nothing.
            switch (msg.what) {
                case 9:
                    androidFaceService.onAccountLogin(account);
                    break;
                case 10:
                    androidFaceService.onAccountLogout(data.getBoolean("need_delete_data", false), account);
                    break;
                case 25:
                    androidFaceService.cancel(account);
                    break;
                case 31:
                    returnData.clear();
                    handleSuccess = androidFaceService.onClusterRecoveryStart(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 32:
                    returnData.clear();
                    handleSuccess = androidFaceService.processClusterRecoveryDataFromServer(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 33:
                    returnData.clear();
                    handleSuccess = androidFaceService.onClusterRecoveryEnd(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 34:
                    returnData.clear();
                    handleSuccess = androidFaceService.onClusterBackupStart(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 35:
                    returnData.clear();
                    handleSuccess = androidFaceService.processLocalClusterBackupData(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 36:
                    returnData.clear();
                    handleSuccess = androidFaceService.onClusterBackupEnd(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 37:
                    returnData.clear();
                    handleSuccess = androidFaceService.getGalleryAttr(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
                case 38:
                    returnData.clear();
                    handleSuccess = androidFaceService.setGalleryAttr(data, account, returnData);
                    returnData.putBoolean("sync_result", handleSuccess);
                    break;
            }
            // Only arg1 1 gets a reply, and MessengerHandler routes those messages to the sync
            // thread. For example, what 34 with arg1 1 runs onClusterBackupStart on the sync
            // thread and sends back what 34 with sync_result. An unlisted code with arg1 1 still
            // gets a reply, with an empty Bundle.
            if (msg.arg1 == 1) {
                androidFaceService.returnMsg(messenger, msg.what, returnData, false);
            }
        }
    }

    /**
     * 开启聚类恢复
     */
    public abstract boolean onClusterRecoveryStart(Bundle data, Account account, Bundle returnBundle);

    /**
     * 处理从服务端获取的聚类恢复数据
     */
    public abstract boolean processClusterRecoveryDataFromServer(Bundle data, Account account, Bundle returnBundle);

    /**
     * 结束聚类恢复
     */
    public abstract boolean onClusterRecoveryEnd(Bundle data, Account account, Bundle returnBundle);

    /**
     * Called for what 34. Like the other hooks, it reads request fields from data, may add output
     * to returnBundle, and its return value becomes sync_result.
     */
    public abstract boolean onClusterBackupStart(Bundle data, Account account, Bundle returnBundle);

    /**
     * 处理本地聚类备份数据
     */
    public abstract boolean processLocalClusterBackupData(Bundle data, Account account, Bundle returnBundle);

    /**
     * 结束聚类备份
     */
    public abstract boolean onClusterBackupEnd(Bundle data, Account account, Bundle returnBundle);

    /**
     * 获取相册属性
     */
    public abstract boolean getGalleryAttr(Bundle data, Account account, Bundle returnBundle);

    /**
     * 设置相册属性
     */
    public abstract boolean setGalleryAttr(Bundle data, Account account, Bundle returnBundle);

}
