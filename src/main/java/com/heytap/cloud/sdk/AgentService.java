/*
 * Exposes a bound service that a cloud sync client reaches through a Messenger, and turns each
 * incoming message into a call on abstract methods that a subclass implements for its own data.
 * onCreate starts three HandlerThreads and builds a MessengerHandler on the main looper. That
 * handler checks the sender's uid and forwards a copy of each message to one of three
 * WorkHandlers, chosen by arg1. A WorkHandler decodes the account and arguments and dispatches on
 * message.what; for arg1 of 1 or 2 it sends a reply Bundle back to replyTo through returnMsg. Bulk
 * data travels as JSON files named by Uri in the Bundle: the Bundle-based process methods check an
 * MD5 first, then stream each file in batches sized by getJsonParseBatchSize into the JsonArray
 * overloads.
 */
package com.heytap.cloud.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcelable;
import android.os.RemoteException;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.heytap.cloud.sdk.account.Account;
import com.heytap.cloud.sdk.base.CloudLogUtils;
import com.heytap.cloud.sdk.order.Operation;
import com.heytap.cloud.sdk.utils.FileProviderUtils;
import com.heytap.cloud.sdk.utils.JsonReaderHelper;
import com.heytap.cloud.sdk.utils.JsonWriterHelper;
import com.heytap.cloud.sdk.utils.MD5Utils;
import com.heytap.cloud.sdk.utils.StaticHandler;
import com.heytap.cloud.sdk.utils.SyncSdkDeviceUtil;

import java.util.ArrayList;

public abstract class AgentService extends Service {
    private static final String TAG = "AgentService";
    /**
     * Binder of messenger, fetched on the first bind that passes the legality check and reused for
     * every later bind, so all clients share one Messenger.
     */
    public IBinder binder;
    /**
     * Wraps mHandler; onCreate leaves it null when the legality check fails.
     */
    public Messenger messenger;
    /**
     * MessengerHandler running on the main looper; every incoming message lands here before it
     * reaches a worker thread.
     */
    public Handler mHandler;
    /**
     * Each of the three worker threads backs one WorkHandler: arg1 0 goes to this async thread, 1
     * to mSyncFileThread, 2 to mSyncNotFileThread. Messages routed to different threads can run at
     * the same time, so subclass callbacks may be entered from more than one thread at once.
     */
    public HandlerThread mAsyncThread;
    public HandlerThread mSyncFileThread;
    public HandlerThread mSyncNotFileThread;
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Front-line handler bound to the main looper; it only filters and routes, so the subclass
     * callbacks never run on the main thread.
     */
    public static class MessengerHandler extends StaticHandler<AgentService> {
        public Handler asyncHandler;
        public Handler syncFileHandler;
        public Handler syncNotFileHandler;
        /**
         * The three handlers map to arg1 values 0, 1 and 2 in that order: handler is for async
         * work, handler2 for file sync and handler3 for non-file sync.
         */
        public MessengerHandler(AgentService agentService, Looper looper, Handler handler, Handler handler2, Handler handler3) {
            super(agentService, looper);
            this.asyncHandler = handler;
            this.syncFileHandler = handler2;
            this.syncNotFileHandler = handler3;
        }

        @Override
        public void handleMessage(Message message, AgentService agentService) {
            CloudLogUtils.d(AgentService.TAG, "MessengerHandler handleMessage " + message.what + ", msg.arg1:" + message.arg1);
            // A sendingUid of -1 means the message carries no sender uid and skips the caller
            // check; any other uid must pass isCloudServiceCall, or the message is dropped with no
            // reply.
            if (message.sendingUid != -1 && !SyncSdkDeviceUtil.isCloudServiceCall(agentService, message.sendingUid)) {
                CloudLogUtils.e(AgentService.TAG, "cloudServiceCall: false");
                return;
            }
            CloudLogUtils.e(AgentService.TAG, "cloudServiceCall: true");
            // arg1 selects the worker thread that handles the message
            int i = message.arg1;
            // Message.obtain(message) copies what, the args, the data and replyTo, because the
            // looper recycles the original once handleMessage returns. An arg1 outside 0..2 is
            // dropped silently and the caller gets no reply; for example arg1 = 3 falls through
            // every branch to the bare return.
            if (i != 0) {
                if (i != 1) {
                    if (i == 2) {
                        this.syncNotFileHandler.sendMessage(Message.obtain(message));
                        return;
                    }
                    return;
                }
                this.syncFileHandler.sendMessage(Message.obtain(message));
                return;
            }
            this.asyncHandler.sendMessage(Message.obtain(message));
        }
    }

    /**
     * Runs subclass callbacks on a worker thread and builds the reply. Each WorkHandler handles
     * its queue one message at a time, so calls routed to the same thread never overlap.
     */
    public static class WorkHandler extends StaticHandler<AgentService> {
        public WorkHandler(AgentService agentService, Looper looper) {
            super(agentService, looper);
        }

        @Override
        public void handleMessage(Message message, AgentService agentService) {
            try {
                Messenger messenger = message.replyTo;
                Bundle data = message.getData();
                // The class loader is set before any parcelable is read, so that the Account
                // inside the Bundle can be unmarshalled with this app's classes.
                data.setClassLoader(getClass().getClassLoader());
                Parcelable parcelable = data.getParcelable("ht_account");
                // method_key comes from the caller and is put back unchanged into the reply
                // Bundle.
                String string = data.getString("method_key");
                CloudLogUtils.d(AgentService.TAG, "KEY_METHOD_TIME_STAMP1 = " + string);
                Account account = null;
                // Callbacks receive a null Account when the request Bundle holds no ht_account.
                if (parcelable != null) {
                    account = (Account) parcelable;
                }
                // Reply Bundle: void callbacks leave it empty, while query callbacks replace it or
                // add one key to it.
                Bundle bundle = new Bundle();
                CloudLogUtils.d(AgentService.TAG, "handleMessage() msg id = " + message.what + ", msgType = " + message.arg1);
                // Message codes are grouped into three switch levels: 0 to 18, 25 to 30 and 39 to
                // 43. Any other code runs no callback, but when a reply is due it still gets one
                // that holds only method_key.
                switch (message.what) {
                    case 0:
                        agentService.onMetaDataBackupStart(data, account);
                        break;
                    case 1:
                        bundle.clear();
                        bundle = agentService.getAllData(account);
                        break;
                    case 2:
                        boolean hasDirtyData = agentService.hasDirtyData(account);
                        CloudLogUtils.d(AgentService.TAG, "hasDirtyData = " + hasDirtyData);
                        bundle.clear();
                        bundle.putBoolean("has_dirty_data", hasDirtyData);
                        break;
                    case 3:
                        bundle.clear();
                        bundle = agentService.getDirtyData(account);
                        break;
                    case 4:
                        // The Bundle overload checks the MD5, then streams each op-type file into
                        // the JsonArray callback.
                        agentService.processBackupResultFromServer(data, account);
                        break;
                    case 5:
                        agentService.onMetaDataBackupEnd(data, account);
                        break;
                    case 6:
                        agentService.onMetaDataRecoveryStart(data, account);
                        break;
                    case 7:
                        bundle.clear();
                        // Null is returned when nothing was produced; that null is replaced by an
                        // empty Bundle before the reply is sent.
                        bundle = agentService.processRecoveryDataFromServer(data, account);
                        break;
                    case 8:
                        boolean onMetaDataRecoveryEnd = agentService.onMetaDataRecoveryEnd(data, account);
                        bundle.clear();
                        bundle.putBoolean("handle_msg_result", onMetaDataRecoveryEnd);
                        break;
                    case 9:
                        agentService.onAccountLogin(account);
                        break;
                    case 10:
                        agentService.onAccountLogout(data.getBoolean("need_delete_data", false), account);
                        break;
                    case 11:
                        agentService.onSmallBinaryFilesSyncStart(account);
                        break;
                    case 12:
                        bundle.clear();
                        bundle = agentService.getSmallBinaryFilesUploadData(account);
                        break;
                    case 13:
                        agentService.processSmallBinaryFilesUploadResult(data, account);
                        break;
                    case 14:
                        bundle.clear();
                        bundle = agentService.getSmallBinaryFilesDownloadRequestData(account);
                        break;
                    case 15:
                        agentService.processSmallBinaryFilesDownloadResult(data, account);
                        break;
                    case 16:
                        agentService.onSmallBinaryFilesSyncEnd(account);
                        break;
                    case 17:
                        bundle.clear();
                        bundle = new Bundle();
                        bundle.putString("meta_data_count", agentService.getMetaDataCount(account));
                        break;
                    case 18:
                        bundle.clear();
                        bundle = new Bundle();
                        bundle.putString("module_meta_data_version", agentService.getMetaDataVersion(account));
                        break;
                    default:
                        switch (message.what) {
                            case 25:
                                agentService.cancel(account);
                                break;
                            case 26:
                                bundle = new Bundle();
                                bundle.putInt("not_sync_meta_data_count", agentService.getNotSyncMetaDataCount(account));
                                break;
                            case 27:
                                bundle.clear();
                                bundle.putBoolean("is_local_data_clear", agentService.isLocalDataClear());
                                break;
                            case 28:
                                bundle.clear();
                                AgentService.notifySyncSwitchStatus(agentService, data, account);
                                break;
                            case 29:
                                bundle.clear();
                                bundle.putBoolean("key_boolean", AgentService.queryAppAuthorizationStatus(agentService, data, account));
                                break;
                            case 30:
                                bundle.clear();
                                bundle.putInt("key_int", agentService.isCanCloseSyncSwitch(account));
                                break;
                            default:
                                switch (message.what) {
                                    case 39:
                                        bundle.clear();
                                        bundle = agentService.getUrlAndVersion(account, data);
                                        break;
                                    case 40:
                                        bundle.clear();
                                        bundle.putBoolean("handle_msg_result", agentService.onConfigInfo(account, data.getString("key_config", "")));
                                        break;
                                    case 41:
                                        bundle.clear();
                                        // The sequence is reported as successful in every case,
                                        // and whatever list onGetSqence returns is stored as-is
                                        // under sync_sequence.
                                        ArrayList<Operation> onGetSqence = agentService.onGetSqence(account, data.getString("sync_module_name", ""), data.getInt("key_sync_type", 0));
                                        bundle.putBoolean("handle_msg_result", true);
                                        bundle.putParcelableArrayList("sync_sequence", onGetSqence);
                                        break;
                                    case 42:
                                        bundle.clear();
                                        bundle = agentService.getSupportModule();
                                        break;
                                    case 43:
                                        bundle.clear();
                                        bundle = agentService.getManifestConfig(data.getString("sync_module_name", ""));
                                        break;
                                    default:
                                        break;
                                }
                        }
                }
                // Only codes below 50 that arrived on the sync threads (arg1 1 or 2) are answered;
                // arg1 0 gets no reply. For example, what = 2 with arg1 = 1 replies with
                // has_dirty_data and method_key, while the same call with arg1 = 0 sends nothing
                // back.
                if (message.what < 50 && message.arg1 >= 1) {
                    CloudLogUtils.d(AgentService.TAG, "KEY_METHOD_TIME_STAMP2 = " + string);
                    if (bundle == null) {
                        CloudLogUtils.e(AgentService.TAG, "returnAgr = null");
                        bundle = new Bundle();
                    }
                    bundle.putString("method_key", string);
                    agentService.returnMsg(messenger, message.what, bundle, message.arg1);
                }
            } catch (Exception unused) {
                CloudLogUtils.d(AgentService.TAG, "handleMessage", new Exception("handleMessage Exception"));
            }
        }
    }

    /**
     * Must run after the three HandlerThreads have been started: HandlerThread.getLooper returns
     * null for a thread that is not alive, which would give a WorkHandler no looper.
     */
    public void initHandler() {
        this.mHandler = new MessengerHandler(this, getMainLooper(), new WorkHandler(this, this.mAsyncThread.getLooper()), new WorkHandler(this, this.mSyncFileThread.getLooper()), new WorkHandler(this, this.mSyncNotFileThread.getLooper()));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused with a null binder when the legality check fails, the same check that
        // makes onCreate skip creating messenger.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return null;
        }
        if (this.binder == null) {
            CloudLogUtils.i(TAG, "onBind");
            this.binder = this.messenger.getBinder();
        }
        return this.binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When the legality check fails, no threads or handlers are created and incoming binds are
        // refused in onBind.
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.d(TAG, "onCreate");
        this.mSyncFileThread = new HandlerThread("cloud_sync_file_thread");
        this.mSyncFileThread.start();
        this.mAsyncThread = new HandlerThread("cloud_async_thread");
        this.mAsyncThread.start();
        this.mSyncNotFileThread = new HandlerThread("cloud_sync_not_file_thread");
        this.mSyncNotFileThread.start();
        initHandler();
        // messenger is created only once mHandler exists; onBind later reads it to hand out the
        // binder.
        Handler handler = this.mHandler;
        if (handler != null) {
            this.messenger = new Messenger(handler);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!SyncSdkDeviceUtil.isCloudServiceLegal(this)) {
            return;
        }
        CloudLogUtils.i(TAG, "onDestroy");
        HandlerThread handlerThread = this.mSyncFileThread;
        if (handlerThread != null) {
            // quitSafely lets messages that are already due in each queue run before the thread
            // stops; messages sent after the quit are not delivered.
            handlerThread.quitSafely();
        }
        HandlerThread handlerThread2 = this.mAsyncThread;
        if (handlerThread2 != null) {
            handlerThread2.quitSafely();
        }
        HandlerThread handlerThread3 = this.mSyncNotFileThread;
        if (handlerThread3 != null) {
            handlerThread3.quitSafely();
        }
    }

    /**
     * Number of JSON objects that triggers a batch callback. The check is size > batch size, so
     * with the default of 500 a batch is handed over when it reaches 501 objects, and whatever
     * remains after the stream ends goes out in one final smaller batch: 1200 objects arrive as
     * 501, 501 and 198. Subclasses may override it.
     */
    public int getJsonParseBatchSize() {
        return 500;
    }

    /**
     * Called for message code 0 with the raw request Bundle.
     */
    public abstract void onMetaDataBackupStart(Bundle bundle, Account account);

    /**
     * Message code 2; the answer is returned under has_dirty_data.
     */
    public abstract boolean hasDirtyData(Account account);

    /**
     * Message code 1; the returned Bundle becomes the reply as-is.
     */
    public abstract Bundle getAllData(Account account);

    public abstract Bundle getDirtyData(Account account);

    /**
     * Receives one batch of objects from a result file. str is one of add, update, delete or
     * syncdelete, and a file larger than one batch produces several calls with the same str.
     */
    public abstract void processBackupResultFromServer(String str, JsonArray jsonArray, Account account);

    public abstract void onMetaDataBackupEnd(Bundle bundle, Account account);

    public abstract void onMetaDataRecoveryStart(Bundle bundle, Account account);

    /**
     * Transforms one batch during recovery: a non-empty result is appended to the recovery output
     * file, while a null or empty result writes nothing for that batch.
     */
    public abstract JsonArray processRecoveryDataFromServer(String str, JsonArray jsonArray, Account account);

    /**
     * Message code 8; the boolean goes back under handle_msg_result.
     */
    public abstract boolean onMetaDataRecoveryEnd(Bundle bundle, Account account);

    public abstract void onAccountLogin(Account account);

    /**
     * Message code 10; z is need_delete_data from the request, or false when that key is absent.
     */
    public abstract void onAccountLogout(boolean z, Account account);

    /**
     * The small-binary-file hooks below have default bodies that log, do nothing or return empty
     * data, so a subclass only overrides the ones it needs.
     */
    public void onSmallBinaryFilesSyncStart(Account account) {
        CloudLogUtils.i(TAG, "onSmallBinaryFilesSyncStart call.");
    }

    public Bundle getSmallBinaryFilesUploadData(Account account) {
        return new Bundle();
    }

    /**
     * The Bundle overload that calls this discards the JsonArray it returns.
     */
    public JsonArray processSmallBinaryFilesUploadResult(JsonArray jsonArray, Account account) {
        return null;
    }

    public Bundle getSmallBinaryFilesDownloadRequestData(Account account) {
        return new Bundle();
    }

    public void processSmallBinaryFilesDownloadResult(JsonArray jsonArray, Account account) {
    }

    public void onSmallBinaryFilesSyncEnd(Account account) {
    }

    /**
     * Message codes 17 and 18 put this string and the one from getMetaDataVersion under
     * meta_data_count and module_meta_data_version.
     */
    public abstract String getMetaDataCount(Account account);

    public abstract String getMetaDataVersion(Account account);

    /**
     * Message code 26, reply key not_sync_meta_data_count.
     */
    public abstract int getNotSyncMetaDataCount(Account account);

    public abstract boolean isLocalDataClear();

    /**
     * Reached through notifySyncSwitchStatus for message code 28; the reply carries no result.
     */
    public abstract void onSyncSwitchStatusChange(boolean z);

    public abstract boolean getAppAuthorizationStatus(boolean z);

    /**
     * Message code 30, reply key key_int.
     */
    public abstract int isCanCloseSyncSwitch(Account account);

    public abstract void cancel(Account account);

    public abstract boolean onConfigInfo(Account account, String str);

    /**
     * Used as the first argument to FileProviderUtils.makeUri when naming recovery output files.
     */
    public abstract String getModuleName();

    /**
     * Message code 41: str is sync_module_name and i is key_sync_type, which default to empty and
     * 0.
     */
    public abstract ArrayList<Operation> onGetSqence(Account account, String str, int i);

    public abstract Bundle getManifestConfig(String str);

    public abstract Bundle getSupportModule();

    public abstract Bundle getUrlAndVersion(Account account, Bundle bundle);

    /**
     * Handles message code 4. Nothing is processed unless checkDataMD5 accepts the Bundle. Then
     * each present Uri is handled in the fixed order add, update, delete, syncdelete, each with
     * its own op-type string. Keys that are missing or empty are skipped, so a Bundle with only
     * update_metadata_uri triggers exactly one pass.
     */
    public void processBackupResultFromServer(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processBackupResultFromServer bundle = " + bundle.toString());
        if (FileProviderUtils.checkDataMD5(this, bundle)) {
            String addUri = bundle.getString("add_metadata_uri");
            if (!TextUtils.isEmpty(addUri)) {
                processBackupResultFromServer("add", Uri.parse(addUri), account);
            }
            String updateUri = bundle.getString("update_metadata_uri");
            if (!TextUtils.isEmpty(updateUri)) {
                processBackupResultFromServer("update", Uri.parse(updateUri), account);
            }
            String deleteUri = bundle.getString("delete_metadata_uri");
            if (!TextUtils.isEmpty(deleteUri)) {
                processBackupResultFromServer("delete", Uri.parse(deleteUri), account);
            }
            String syncDeleteUri = bundle.getString("syncdelete_metadata_uri");
            if (!TextUtils.isEmpty(syncDeleteUri)) {
                processBackupResultFromServer("syncdelete", Uri.parse(syncDeleteUri), account);
            }
        } else {
            CloudLogUtils.w(TAG, "processBackupResultFromServer checkDataMD5 failed");
        }
    }

    /**
     * Handles message code 7 and builds the reply. For each op type whose input Uri is present,
     * the output file Uri and its MD5 are stored under the same key and a matching _md5 key; an op
     * whose output is null, or whose MD5 is empty, is left out. Returns null for a null Bundle,
     * for a failed MD5 check, or when no op produced output.
     */
    public Bundle processRecoveryDataFromServer(Bundle bundle, Account account) {
        if (bundle != null) {
            CloudLogUtils.d(TAG, "processRecoveryDataFromServer(Bundle bundle, Account account) bundle = " + bundle.toString());
            if (FileProviderUtils.checkDataMD5(this, bundle)) {
                Bundle result = new Bundle();
                String addUri = bundle.getString("add_metadata_uri");
                if (!TextUtils.isEmpty(addUri)) {
                    Uri uri = processRecoveryDataFromServer("add", Uri.parse(addUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            result.putString("add_metadata_uri", uri.toString());
                            result.putString("add_metadata_md5", md5);
                        }
                    }
                }
                String updateUri = bundle.getString("update_metadata_uri");
                if (!TextUtils.isEmpty(updateUri)) {
                    Uri uri = processRecoveryDataFromServer("update", Uri.parse(updateUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            result.putString("update_metadata_uri", uri.toString());
                            result.putString("update_metadata_md5", md5);
                        }
                    }
                }
                String deleteUri = bundle.getString("delete_metadata_uri");
                if (!TextUtils.isEmpty(deleteUri)) {
                    Uri uri = processRecoveryDataFromServer("delete", Uri.parse(deleteUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            result.putString("delete_metadata_uri", uri.toString());
                            result.putString("delete_metadata_md5", md5);
                        }
                    }
                }
                String syncDeleteUri = bundle.getString("syncdelete_metadata_uri");
                if (!TextUtils.isEmpty(syncDeleteUri)) {
                    Uri uri = processRecoveryDataFromServer("syncdelete", Uri.parse(syncDeleteUri), account);
                    if (uri != null) {
                        String md5 = MD5Utils.getMD5(this, uri);
                        if (!TextUtils.isEmpty(md5)) {
                            result.putString("syncdelete_metadata_uri", uri.toString());
                            result.putString("syncdelete_metadata_md5", md5);
                        }
                    }
                }
                // An empty result is reported as null, which WorkHandler turns into a reply
                // holding only method_key.
                if (result.isEmpty()) {
                    return null;
                }
                return result;
            }
            CloudLogUtils.w(TAG, "processRecoveryDataFromServer checkDataMD5 failed");
        }
        return null;
    }

    /**
     * Streams the file named by uri and hands its objects to the abstract per-batch callback. A
     * null object from the reader ends the read, but objects already gathered are still delivered
     * in the final batch. The reader is closed whether or not open succeeded.
     */
    public void processBackupResultFromServer(String str, Uri uri, Account account) {
        if (uri == null) {
            return;
        }
        JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
        if (jsonReaderHelper.open(uri)) {
            JsonArray jsonArray = new JsonArray();
            while (jsonReaderHelper.hasNext()) {
                JsonObject readNextJsonObject = jsonReaderHelper.readNextJsonObject();
                if (readNextJsonObject == null) {
                    CloudLogUtils.e(TAG, "processBackupResultFromServer error");
                    break;
                }
                jsonArray.add(readNextJsonObject);
                // A fresh array is started after each hand-over, so the callback's batch is never
                // refilled afterwards.
                if (jsonArray.size() > getJsonParseBatchSize()) {
                    processBackupResultFromServer(str, jsonArray, account);
                    jsonArray = new JsonArray();
                }
            }
            if (jsonArray.size() > 0) {
                processBackupResultFromServer(str, jsonArray, account);
            }
        }
        jsonReaderHelper.close();
    }

    /**
     * Reads the recovery input in batches, passes each batch to the abstract transform and appends
     * non-empty results to a new file built by makeUri from this module's name, the recovery
     * folder and op type str. Returns that file's Uri once writing has run, even if no batch
     * produced output. Returns null for a null uri or empty str, or when the reader, output Uri or
     * writer cannot be obtained.
     */
    public Uri processRecoveryDataFromServer(String str, Uri uri, Account account) {
        if (uri == null) {
            return null;
        }
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
        if (jsonReaderHelper.open(uri)) {
            JsonWriterHelper jsonWriterHelper = new JsonWriterHelper(this);
            Uri resultUri = FileProviderUtils.makeUri(getModuleName(), "recovery", str, true);
            CloudLogUtils.e(TAG, "processRecoveryDataFromServer resultUri = " + resultUri);
            if (resultUri != null) {
                if (jsonWriterHelper.open(resultUri)) {
                    try {
                        JsonArray jsonArray = new JsonArray();
                        while (jsonReaderHelper.hasNext()) {
                            JsonObject readNextJsonObject = jsonReaderHelper.readNextJsonObject();
                            if (readNextJsonObject == null) {
                                CloudLogUtils.e(TAG, "processRecoveryDataFromServer error");
                                break;
                            }
                            jsonArray.add(readNextJsonObject);
                            CloudLogUtils.e(TAG, "processRecoveryDataFromServer size = " + jsonArray.size() + "  opType=" + str);
                            if (jsonArray.size() > getJsonParseBatchSize()) {
                                JsonArray processed = processRecoveryDataFromServer(str, jsonArray, account);
                                jsonArray = new JsonArray();
                                if (processed != null && processed.size() > 0) {
                                    jsonWriterHelper.appendJsonArrayToFile(processed);
                                }
                            }
                        }
                        CloudLogUtils.e(TAG, "processRecoveryDataFromServer jsonArray.size() === " + jsonArray.size());
                        if (jsonArray.size() > 0) {
                            JsonArray processed = processRecoveryDataFromServer(str, jsonArray, account);
                            if (processed != null && processed.size() > 0) {
                                jsonWriterHelper.appendJsonArrayToFile(processed);
                            }
                        }
                    } finally {
                        jsonWriterHelper.close();
                        jsonReaderHelper.close();
                    }
                    return resultUri;
                }
                CloudLogUtils.e(TAG, "processRecoveryDataFromServer open uri failed, resultUri = " + resultUri);
            } else {
                CloudLogUtils.e(TAG, "processRecoveryDataFromServer makeRecoveryResultDataUri failed, dataUri = " + uri);
            }
        }
        // Reached only on the failure paths; the success path already closed the reader in the
        // finally block.
        jsonReaderHelper.close();
        return null;
    }

    /**
     * Message code 15. An empty Bundle is ignored without an MD5 check. Unlike the metadata
     * readers, a null object here is skipped instead of ending the read, so later objects still
     * reach the callback.
     */
    public void processSmallBinaryFilesDownloadResult(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesDownloadResult bundle = " + bundle.toString());
        if (!bundle.isEmpty()) {
            if (!FileProviderUtils.checkDataMD5(this, bundle)) {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesDownloadResult checkDataMD5 failed");
                return;
            }
            String string = bundle.getString("download_small_binary_file_uri");
            if (TextUtils.isEmpty(string)) {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesDownloadResult uriStr is empty");
                return;
            }
            Uri parse = Uri.parse(string);
            if (parse != null) {
                JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
                if (jsonReaderHelper.open(parse)) {
                    JsonArray jsonArray = new JsonArray();
                    while (jsonReaderHelper.hasNext()) {
                        JsonObject readNextJsonObject = jsonReaderHelper.readNextJsonObject();
                        if (readNextJsonObject != null) {
                            jsonArray.add(readNextJsonObject);
                        }
                        if (jsonArray.size() > getJsonParseBatchSize()) {
                            processSmallBinaryFilesDownloadResult(jsonArray, account);
                            jsonArray = new JsonArray();
                        }
                    }
                    if (jsonArray.size() > 0) {
                        processSmallBinaryFilesDownloadResult(jsonArray, account);
                    }
                }
                jsonReaderHelper.close();
            }
        }
    }

    /**
     * Message code 13; same flow as the download variant, but it reads
     * upload_small_binary_file_uri.
     */
    public void processSmallBinaryFilesUploadResult(Bundle bundle, Account account) {
        CloudLogUtils.d(TAG, "processSmallBinaryFilesUploadResult bundle = " + bundle.toString());
        if (!bundle.isEmpty()) {
            if (!FileProviderUtils.checkDataMD5(this, bundle)) {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesUploadResult checkDataMD5 failed");
                return;
            }
            String string = bundle.getString("upload_small_binary_file_uri");
            if (TextUtils.isEmpty(string)) {
                CloudLogUtils.e(TAG, "processSmallBinaryFilesUploadResult uriStr is empty");
                return;
            }
            Uri parse = Uri.parse(string);
            if (parse != null) {
                JsonReaderHelper jsonReaderHelper = new JsonReaderHelper(this);
                if (jsonReaderHelper.open(parse)) {
                    JsonArray jsonArray = new JsonArray();
                    while (jsonReaderHelper.hasNext()) {
                        JsonObject readNextJsonObject = jsonReaderHelper.readNextJsonObject();
                        if (readNextJsonObject != null) {
                            jsonArray.add(readNextJsonObject);
                        }
                        if (jsonArray.size() > getJsonParseBatchSize()) {
                            processSmallBinaryFilesUploadResult(jsonArray, account);
                            jsonArray = new JsonArray();
                        }
                    }
                    if (jsonArray.size() > 0) {
                        processSmallBinaryFilesUploadResult(jsonArray, account);
                    }
                }
                jsonReaderHelper.close();
            }
        }
    }

    /**
     * Sends the reply to the request's replyTo messenger; what and arg1 repeat the request's code
     * and routing type, and arg2 is 0. A missing replyTo or a failed send is only logged, and the
     * caller then receives nothing.
     */
    public void returnMsg(Messenger messenger, int i, Bundle bundle, int i2) {
        if (messenger == null) {
            CloudLogUtils.e(TAG, "returnMsg messenger is null, cloud app send message must has some problem!");
            return;
        }
        Message obtain = Message.obtain(null, i, i2, 0);
        bundle.setClassLoader(getClassLoader());
        bundle.putInt("aaaaa", 1);
        obtain.setData(bundle);
        try {
            messenger.send(obtain);
        } catch (RemoteException e) {
            CloudLogUtils.e(TAG, "returnMsg messenger.send get exception: " + e.getMessage());
        }
    }

    /**
     * Message code 28: the switch state comes from key_boolean and is taken as false when the key
     * is absent.
     */
    public static void notifySyncSwitchStatus(AgentService agentService, Bundle bundle, Account account) {
        CloudLogUtils.i(TAG, "onSyncSwitchStatusChange#");
        boolean z = bundle.getBoolean("key_boolean", false);
        CloudLogUtils.i(TAG, "onSyncSwitchStatusChange# isOpen = " + z);
        agentService.onSyncSwitchStatusChange(z);
    }

    /**
     * Message code 29: key_boolean in the request is the needShowGrantDialog flag, false when
     * absent, and WorkHandler puts the subclass's answer under key_boolean in the reply.
     */
    public static boolean queryAppAuthorizationStatus(AgentService agentService, Bundle bundle, Account account) {
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus#");
        boolean z = bundle.getBoolean("key_boolean", false);
        CloudLogUtils.i(TAG, "getAppAuthorizationStatus# needShowGrantDialog = " + z);
        return agentService.getAppAuthorizationStatus(z);
    }
}
