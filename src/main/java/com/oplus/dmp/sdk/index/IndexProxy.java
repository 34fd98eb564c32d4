/*
 * Forwards index operations for one resource name to a service through a connector that all
 * instances share, wrapping each call in a request Bundle that holds the resource, the method name
 * and the payload. State and config are cached after the first successful query and dropped by
 * clear(). Document writes and deletes first check that the state is accessible. Document and id
 * lists are sent in batches sized by DataHelper, and a batch the service rejects as too large is
 * halved and sent again. Synchronous calls gather failures into an IndexError, while async calls
 * run the same path on a Handler whose Looper must be set first.
 */
package com.oplus.dmp.sdk.index;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.dmp.sdk.common.log.Logger;
import com.oplus.dmp.sdk.connector.IndexConnector;
import com.oplus.dmp.sdk.index.config.ConfigException;
import com.oplus.dmp.sdk.index.config.FieldConfig;
import com.oplus.dmp.sdk.index.config.IndexConfig;
import com.oplus.dmp.sdk.index.utils.DataHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * 用于索引操作
 *
 */
public class IndexProxy implements IIndexProxy {
    /**
     * 日志tag
     */
    private static final String TAG = "IndexProxy";

    /**
     * Paired with error code 1 whenever a write or delete is refused because isAccessible() is
     * false.
     */
    private static final String INDEX_STATE_ERROR_MSG = "The index state is not accessible";

    /**
     * Static, so every IndexProxy, whatever its resource, sends through this one connector;
     * requests are told apart only by the "resource" key that getRequest adds.
     */
    private static IndexConnector sIndexConnector = new IndexConnector();

    private final String mResource;

    /**
     * Cached config, filled by setConfig once the service accepts it or by getConfig after parsing
     * the service's copy, and reset to null by clear().
     */
    private IndexConfig mIndexConfig;

    /**
     * Cached state; a null or INDEX_STATE_UNKNOWN value makes getState() ask the service again.
     */
    private IndexState mIndexState;

    /**
     * Runs async calls; it is null until setLooper gets a non-null Looper, and while it is null
     * callServiceAsync fails at once.
     */
    private Handler mHandler;

    public IndexProxy(String resource) {
        mResource = resource;
        // Starting at null means the first getState() queries the service; afterwards only clear()
        // or an UNKNOWN state causes a query.
        mIndexState = null;
    }

    /**
     * 向service请求方法
     *
     * @param method      方法名
     * @param documentCollection doc对象
     * @return 返回IndexError对象，包含文档处理错误信息
     */
    private <T> IndexError<Document<T>> callService(String method, List<Document<T>> documentCollection) {
        Logger.i(TAG, CommonMathUtils.concat("callService start, method: ", method));
        IndexError<Document<T>> serviceError = new IndexError<>();
        // Runs execCall on the caller's thread and keeps only failures, because the onSuccess and
        // onFinish bodies are empty; an IndexError with nothing added means every batch succeeded.
        execCall(method, documentCollection, new IIndexCallback<T>() {
            @Override
            public void onSuccess(List<Document<T>> documents) {
            }

            @Override
            public void onFailure(IndexError.Error<Document<T>> error) {
                // Each failed batch becomes one entry here, or the whole list does when the config
                // or field checks fail.
                serviceError.addError(error);
            }

            @Override
            public void onFinish() {
            }
        });
        Logger.i(TAG, CommonMathUtils.concat("callService end, method: ", method));
        return serviceError;
    }

    /**
     * 向service请求方法(异步)
     *
     * @param method      方法名
     * @param documentCollection doc对象
     * @param callback    异步调用回调接口
     */
    private <T> void callServiceAsync(String method, List<Document<T>> documentCollection, @NonNull IIndexCallback<T> callback) {
        Logger.i(TAG, CommonMathUtils.concat("callServiceAsync start, method: ", method));
        // The work runs later on the Handler's thread; without a Handler, a code 1 failure for the
        // whole list and onFinish are delivered at once on the caller's thread.
        if (mHandler != null) {
            mHandler.post(() -> execCallAsync(method, documentCollection, callback));
        } else {
            Logger.e(TAG, "callServiceAsync failed, error: Must set looper before calling async task!");
            callback.onFailure(new IndexError.Error<>(1, "Must set looper before calling async task!", documentCollection));
            callback.onFinish();
            Logger.i(TAG, "callServiceAsync end, method: " + method);
        }
    }

    /**
     * 向service请求删除方法，返回IndexError
     *
     * @param method 删除方法
     * @param ids    id数组
     * @return 返回IndexError对象，包含文档处理错误信息
     */
    private <T> IndexError<T> callServiceByIds(String method, List<T> ids) {
        int total = ids.size();
        Logger.i(TAG, "callServiceByIds start, method: " + method + ", total: " + total);
        IndexError<T> error = new IndexError<>();
        int offset = 0;
        int count;
        int errorCode;
        try {
            do {
                // DataHelper picks how many ids, starting at offset, go into this batch.
                count = DataHelper.getIdCountInBatch(ids, offset);
                Bundle data = null;
                // 且大小超出限制的前提下，就分批次重试
                while (true) {
                    Bundle request = DataHelper.putIdentifications(ids, offset, count);
                    Logger.d(TAG, "callServiceByIds running, method: " + method + ", total: " + total + ", offset: " + offset + ", count: " + count);
                    // 向service发送执行请求
                    Bundle results = tryOnceExecution(request, method);

                    boolean overSizeError = isBundleOverSizeError(results);
                    // A batch the service calls too large is halved and rebuilt from the same
                    // offset, e.g. 8 → 4 → 2 → 1; once count is 1 the oversize result is kept, and
                    // its errorCode -2 is recorded as a failure for that single id.
                    if (overSizeError && count > 1) {
                        count /= 2;
                    } else {
                        data = results;
                        break;
                    }
                }

                // Covers exactly the ids sent in the last, possibly halved, attempt; offset moves
                // only by count, so the ids left over are taken up by the next pass.
                List<T> failedIds = ids.subList(offset, offset + count);
                // A null bundle or one without a code reads as -1, so it counts as a failure.
                errorCode = getErrorCode(data);
                if (errorCode != 0) {
                    // 如果执行失败了，保存错误信息
                    String errorMessage = getErrorMessage(data);
                    Logger.e(TAG, "callServiceByIds failed, method: " + method + ", offset: " + offset + ", count: " + count + ", total: " + total);
                    error.addError(errorCode, errorMessage, failedIds);
                }
                // 继续下一批次移动
                offset += count;

                // 执行完一次操作
            } while (offset < total);
        } catch (Exception e) {
            String errorString = e.getMessage();
            Logger.e(TAG, LogMessageBuilder.concat("callServiceByIds failed, method: ", method, ", error: ", errorString));
            // An exception fails every id from the current offset to the end with code -1; batches
            // already finished keep their own results.
            error.addError(-1, errorString, ids.subList(offset, total));
        }
        Logger.i(TAG, CommonMathUtils.concat("callServiceByIds end, method: ", method));
        return error;
    }

    /**
     * Maps a connector result onto the Bundle shape the batch loops read: success passes the
     * service data through, a size overrun becomes errorCode -2, and any other failure becomes
     * errorCode 2 with the connector's message.
     */
    @NonNull
    private Bundle tryOnceExecution(Bundle data, String method) {
        Logger.d(TAG, CommonMathUtils.concat("tryOnceExecution running, method: ", method));
        IndexConnector.IndexResult indexResult = sendWithState(method, data);
        if (indexResult.isSuccess()) {
            return indexResult.getData();
        }
        if (indexResult.isSizeExceeded()) {
            return getOverSizeResult(indexResult.getMessage());
        }
        return getErrorBundle(2, indexResult.getMessage());
    }

    /**
     * 向service请求方法
     *
     * @param method      方法名
     * @param documentCollection doc对象
     * @param callback    异步调用回调接口
     */
    private <T> void execCall(String method, List<Document<T>> documentCollection, @NonNull IIndexCallback<T> callback) {
        // getConfig() also checks accessibility, so an inaccessible index and a missing config
        // both arrive here as null.
        final IndexConfig indexConfig = getConfig();
        // A null config fails the whole list before anything is sent, then finishes the call.
        if (indexConfig == null) {
            Logger.e(TAG, "execCall, get null config");
            callback.onFailure(new IndexError.Error<>(1, "The index config is not available", documentCollection));
            callback.onFinish();
            return;
        }

        int total = documentCollection.size();
        Logger.i(TAG, "execCall start, method: " + method + ", total: " + total);
        // Runs before any batching, so a missing required field stops the whole call before
        // anything is sent.
        IndexError.Error<Document<T>> addValueError = addAndCheckValues(indexConfig, documentCollection);
        if (addValueError != null) {
            callback.onFailure(addValueError);
            callback.onFinish();
            return;
        }

        int offset = 0;
        int count;
        try {
            do {
                count = DataHelper.getDocCountInBatch(indexConfig, documentCollection, offset);
                Bundle data = null;
                // 且大小超出限制的前提下，就分批次重试
                while (true) {
                    Bundle request = DataHelper.putDocuments(indexConfig, documentCollection, offset, count);
                    Logger.d(TAG, "execCall running, method: " + method + ", total: " + total + ", offset: " + offset + ", count: " + count);
                    Bundle results = tryOnceExecution(request, method);

                    boolean overSizeError = isBundleOverSizeError(results);
                    // Same halving as in callServiceByIds, so the partition below matches what was
                    // last sent.
                    if (overSizeError && count > 1) {
                        count /= 2;
                    } else {
                        data = results;
                        break;
                    }
                }

                List<Document<T>> partition = documentCollection.subList(offset, offset + count);
                int errorCode = getErrorCode(data);
                if (errorCode == 0) {
                    // Fires once per batch in list order, so a caller may receive several
                    // onSuccess and onFailure calls before onFinish.
                    callback.onSuccess(partition);
                } else {
                    // 如果执行失败了，保存错误信息
                    String errorMessage = getErrorMessage(data);
                    Logger.e(TAG, "execCall failed, method: " + method + ", offset: " + offset + ", count: " + count + ", total: " + total + ", error: " + errorMessage);
                    callback.onFailure(new IndexError.Error<>(errorCode, errorMessage, partition));
                }
                // 继续下一批次移动
                offset += count;

                // 执行完一次操作
            } while (offset < total);
        } catch (Exception e) {
            String errorString = e.getMessage();
            Logger.e(TAG, LogMessageBuilder.concat("execCall failed, method: ", method, ", error: ", errorString));
            // Documents from the current offset onward, including the batch in flight, are failed
            // with code -1.
            List<Document<T>> partition = documentCollection.subList(offset, total);
            callback.onFailure(new IndexError.Error<>(-1, errorString, partition));
        }
        Logger.i(TAG, CommonMathUtils.concat("execCall end, method: ", method));
        // Reached after both the loop and the catch, so onFinish is delivered once on this path as
        // well.
        callback.onFinish();
    }

    /**
     * Works per document in list order: it first fills in config default values, then checks the
     * non-nullable fields. Because defaults come first, a non-nullable field that has a default
     * never fails. Documents are changed in place, so documents before a failing one keep the
     * defaults added to them. The first missing required field returns error 3003 for the whole
     * collection; null means every document passed.
     */
    private <T> IndexError.Error<Document<T>> addAndCheckValues(IndexConfig config, List<Document<T>> documentCollection) {
        List<String> nonNullableKeys = new ArrayList<>();
        List<String> keyOfDefaultValues = new ArrayList<>();
        List<Object> valueOfDefaultValues = new ArrayList<>();
        List<FieldConfig> fieldConfigs = config.getFieldConfigs();
        for (FieldConfig field : fieldConfigs) {
            if (!field.isNullable()) {
                nonNullableKeys.add(field.getName());
            }
            if (field.getDefaultValue() != null) {
                keyOfDefaultValues.add(field.getName());
                valueOfDefaultValues.add(field.getDefaultValue());
            }
        }
        for (Document<T> doc : documentCollection) {
            for (int i = 0; i < keyOfDefaultValues.size(); i++) {
                String key = keyOfDefaultValues.get(i);
                // Only absent or null values are replaced, so a value the caller set is kept.
                if (doc.getObject(key) == null) {
                    doc.add(key, valueOfDefaultValues.get(i));
                }
            }
            for (int i = 0; i < nonNullableKeys.size(); i++) {
                String key = nonNullableKeys.get(i);
                if (doc.getObject(key) == null) {
                    String errorMsg = CommonMathUtils.concat3("Field[", key, "] should not be null");
                    Logger.e(TAG, errorMsg);
                    // The error lists the whole collection, not just this document, so no part of
                    // the call is sent.
                    return new IndexError.Error<>(
                            3003,
                            errorMsg,
                            documentCollection
                    );
                }
            }
        }
        return null;
    }

    @Override
    public void setLooper(Looper looper) {
        Logger.d(TAG, "setLooper: " + looper);
        if (looper != null) {
            // Keeps the current Handler when the same Looper is passed again; a different Looper
            // gets a new Handler, and runnables already posted to the old one stay queued there.
            if (mHandler == null
                    || looper != mHandler.getLooper()) {
                mHandler = new Handler(looper);
            }
        } else {
            // A null Looper drops the Handler, so later async calls fail until a Looper is set
            // again.
            mHandler = null;
        }
    }

    /**
     * 向service发送请求（异步）
     *
     * @param method      请求的方法名
     * @param documentList doc对象
     * @param callback    异步调用回调接口
     */
    private <T> void execCallAsync(String method, List<Document<T>> documentList, @NonNull IIndexCallback<T> callback) {
        // Runs on the Handler thread; execCall delivers onFinish itself.
        execCall(method, documentList, callback);
        Logger.i(TAG, CommonMathUtils.concat("callServiceAsync end, method: ", method));
    }

    @Override
    public String getResource() {
        return mResource;
    }

    @Override
    public IndexState getState() {
        // A failed query returns UNKNOWN without touching the cache, so the next call tries again.
        if (mIndexState == null
                || IndexState.INDEX_STATE_UNKNOWN == mIndexState) {
            Bundle respond = send("getIndexState");
            if (!isSuccess(respond)) {
                Logger.e(TAG, "getIndexInfo failed: return error");
                return IndexState.INDEX_STATE_UNKNOWN;
            }
            // getData returns an empty Bundle when "data" is missing, so getString gives null and
            // parse yields UNKNOWN, which is queried again next time.
            mIndexState = IndexState.parse(getData(respond).getString("data"));
            Logger.i(TAG, LogMessageBuilder.newLogBuilder("getState:").append(mIndexState).toString());
        }
        return mIndexState;
    }

    @Override
    public boolean isAccessible() {
        IndexState state = getState();
        // A corrupted index still counts as accessible, so writes go through even though
        // isRebuildRequired() also returns true for it.
        return IndexState.INDEX_STATE_OK == state
                || IndexState.INDEX_STATE_INDEX_CORRUPTED == state;
    }

    @Override
    public boolean isRebuildRequired() {
        IndexState state = getState();
        // getState never returns null, because parse maps every input to a constant; OK, UNKNOWN,
        // BLOCKED, OUT_OF_SERVICE and NOT_SUPPORTED fall to false.
        switch (state) {
            case INDEX_STATE_CLIENT_NOT_MATCH_INDEX:
            case INDEX_STATE_INDEX_CORRUPTED:
            case INDEX_STATE_INDEX_STRUCTURE_CHANGED:
                return true;
            default:
                return false;
        }
    }

    public boolean setConfig(IndexConfig config) {
        String configStr = null;
        Bundle data = new Bundle();
        Logger.i(TAG, "setConfig:" + config);
        if (config == null) {
            Logger.w(TAG, "null config");
            return false;
        }
        try {
            // A JSONException leaves configStr null, and the empty check below turns that into
            // false.
            configStr = config.toJsonString();
        } catch (JSONException e) {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("parse config failed:")
                    .append(Log.getStackTraceString(e)).toString());
        }

        if (TextUtils.isEmpty(configStr)) {
            Logger.e(TAG, "empty config string");
            return false;
        }

        Logger.i(TAG, CommonMathUtils.concat("configStr:", configStr));
        data.putString("data", configStr);

        if (!isSuccess(send("setConfig", data))) {
            Logger.e(TAG, "setConfig failed");
            return false;
        }

        // Cached only after the service accepts it, so a rejected config leaves the earlier cache
        // in place.
        mIndexConfig = config;
        return true;
    }

    @Nullable
    public IndexConfig getConfig() {
        Logger.i(TAG, "getConfig");
        // Checked before the cache, so a cached config is not returned while the index is
        // inaccessible.
        if (!isAccessible()) {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("getConfig failed, cannot access, indexState:")
                    .append(getState()).toString());
            return null;
        }
        if (mIndexConfig != null) {
            return mIndexConfig;
        }
        Bundle respond = send("getConfig");
        if (!isSuccess(respond)) {
            Logger.e(TAG, "getConfig failed: return error");
            return null;
        }

        String configStr = getData(respond).getString("data");
        if (TextUtils.isEmpty(configStr)) {
            Logger.w(TAG, "getConfig: no config");
            return null;
        }

        try {
            // If parsing fails, mIndexConfig stays null because the cache check above passed, so
            // null is returned and the next call fetches again.
            mIndexConfig = new IndexConfig.Builder()
                    .setJsonConfig(configStr)
                    .build();

        } catch (ConfigException e) {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("getConfig parse failed:")
                    .append(Log.getStackTraceString(e)).toString());
        }
        return mIndexConfig;
    }

    @Override
    @Nullable
    public IndexInfo getIndexInfo() {
        Logger.i(TAG, "getIndexInfo");
        if (!isAccessible()) {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("getIndexInfo failed, cannot access, indexState:")
                    .append(getState()).toString());
            return null;
        }

        // Not cached; every call asks the service.
        Bundle respond = send("getInfo");
        if (!isSuccess(respond)) {
            Logger.e(TAG, "getIndexInfo failed: return error");
            return null;
        }

        IndexInfo indexInfo = IndexInfo.parse(getData(respond).getString("data"));
        Logger.i(TAG, "getIndexInfo success:" + indexInfo);
        return indexInfo;
    }

    @Override
    public <T> IndexError<Document<T>> addDocument(Document<T> doc) {
        Logger.i(TAG, "addDocument start");
        // Wraps the single document so it goes through the same validation, batching and error
        // collection as a list.
        IndexError<Document<T>> err = addDocuments(Collections.singletonList(doc));
        Logger.i(TAG, "addDocument end");
        return err;
    }

    @Override
    public <T> IndexError<Document<T>> addDocuments(List<Document<T>> docs) {
        Logger.i(TAG, "addDocuments start");
        IndexError<Document<T>> error;
        // When the state is neither OK nor CORRUPTED, the whole list is refused with code 1 and
        // the service is not contacted.
        if (isAccessible()) {
            error = callService("add", docs);
            if (!error.isSuccess()) {
                Logger.e(TAG, LogMessageBuilder.newLogBuilder("addDocuments failed, error: ")
                        .append(error.errorToString())
                        .toString());
            }
        } else {
            error = new IndexError<>(
                    1,
                    INDEX_STATE_ERROR_MSG,
                    docs
            );
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("addDocuments failed, indexState: ")
                    .append(getState())
                    .toString());
        }
        Logger.i(TAG, "addDocuments end");
        return error;
    }

    @Override
    public <T> void addDocumentsAsync(List<Document<T>> docs, IIndexCallback<T> callback) {
        Logger.i(TAG, "addDocumentsAsync start");
        // If the index is inaccessible, onFailure and onFinish run synchronously on the caller's
        // thread rather than on the Handler.
        if (isAccessible()) {
            callServiceAsync("add", docs, callback);
        } else {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("addDocumentsAsync failed, indexState: ")
                    .append(getState())
                    .toString());
            callback.onFailure(new IndexError.Error<>(
                    1,
                    INDEX_STATE_ERROR_MSG,
                    docs
            ));
            callback.onFinish();
            Logger.i(TAG, "addDocumentsAsync end");
        }
    }

    @Override
    public <T> IndexError<Document<T>> updateDocument(Document<T> doc) {
        Logger.i(TAG, "updateDocument start");
        IndexError<Document<T>> err = updateDocuments(Collections.singletonList(doc));
        Logger.i(TAG, "updateDocument end");
        return err;
    }

    @Override
    public <T> IndexError<Document<T>> updateDocuments(List<Document<T>> docs) {
        Logger.i(TAG, "updateDocuments start");
        IndexError<Document<T>> error;
        if (isAccessible()) {
            // Same path as addDocuments; only the method name sent differs.
            error = callService("update", docs);
            if (!error.isSuccess()) {
                Logger.e(TAG, LogMessageBuilder.newLogBuilder("updateDocuments failed, error: ")
                        .append(error.errorToString())
                        .toString());
            }
        } else {
            error = new IndexError<>(
                    1,
                    INDEX_STATE_ERROR_MSG,
                    docs
            );
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("updateDocuments failed, indexState: ")
                    .append(getState())
                    .toString());
        }
        Logger.i(TAG, "updateDocuments end");
        return error;
    }

    @Override
    public <T> void updateDocumentsAsync(List<Document<T>> docs, IIndexCallback<T> callback) {
        Logger.i(TAG, "updateDocumentsAsync start");
        if (isAccessible()) {
            callServiceAsync("update", docs, callback);
        } else {
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("updateDocumentsAsync failed, indexState: ")
                    .append(getState())
                    .toString());
            callback.onFailure(new IndexError.Error<>(
                    1,
                    INDEX_STATE_ERROR_MSG,
                    docs
            ));
            callback.onFinish();
            Logger.i(TAG, "updateDocumentsAsync end");
        }
    }

    @Override
    public boolean tryRearrange() {
        Logger.i(TAG, "tryRearrange start");

        // Success means the service returned errorCode 0; no local state changes.
        if (!isSuccess(send("rearrange"))) {
            Logger.e(TAG, "tryRearrange failed");
            return false;
        }
        Logger.i(TAG, "tryRearrange end");
        return true;
    }

    @Override
    public boolean tryDailyTask() {
        Logger.i(TAG, "tryDailyTask start");
        if (!isSuccess(send("dailyTask"))) {
            Logger.e(TAG, "tryDailyTask failed");
            return false;
        }
        Logger.i(TAG, "tryDailyTask end");
        return true;
    }

    @Override
    public boolean clear() {
        Logger.i(TAG, "clear start");
        if (!isSuccess(send("clear"))) {
            Logger.e(TAG, "clear failed");
            return false;
        }
        // Dropping both caches makes the next getState and getConfig query the service again.
        mIndexConfig = null;
        mIndexState = null;
        Logger.i(TAG, "clear end");
        return true;
    }

    @Override
    public <T> IndexError<T> deleteDocument(T id) {
        Logger.i(TAG, "deleteDocument start");
        IndexError<T> err = deleteDocuments(Collections.singletonList(id));
        Logger.i(TAG, "deleteDocument end");
        return err;
    }

    @Override
    public <T> IndexError<T> deleteDocuments(List<T> ids) {
        Logger.i(TAG, "deleteDocuments start");
        IndexError<T> error;
        if (isAccessible()) {
            // Ids are batched by callServiceByIds, and failures carry the id type T rather than
            // documents.
            error = callServiceByIds("delete", ids);
            if (!error.isSuccess()) {
                Logger.e(TAG, LogMessageBuilder.newLogBuilder("deleteDocuments failed, error: ")
                        .append(error.errorToString())
                        .toString());
            }
        } else {
            error = new IndexError<>(
                    1,
                    INDEX_STATE_ERROR_MSG,
                    ids
            );
            Logger.e(TAG, LogMessageBuilder.newLogBuilder("deleteDocuments failed, indexState: ")
                    .append(getState())
                    .toString());
        }
        Logger.i(TAG, "deleteDocuments end");
        return error;
    }

    public Bundle send(@NonNull String method) {
        // Methods that take no arguments send an empty payload Bundle.
        return send(method, new Bundle());
    }

    public Bundle send(@NonNull String method, @NonNull Bundle data) {
        // Returns the raw response Bundle; isSuccess treats a null response as a communication
        // failure.
        return sIndexConnector.queryIndex(getRequest(method, data));
    }

    public IndexConnector.IndexResult sendWithState(@NonNull String method, @NonNull Bundle data) {
        // Unlike send, yields a result that marks size overruns separately, which tryOnceExecution
        // needs for batch halving.
        return sIndexConnector.indexResult(getRequest(method, data));
    }

    private Bundle getOverSizeResult(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString("errorMessage", errorMessage);
        // -2 is the marker that isBundleOverSizeError looks for.
        bundle.putInt("errorCode", -2);
        return bundle;
    }

    @NonNull
    private Bundle getData(Bundle result) {
        Bundle data = result.getBundle("data");
        if (data == null) {
            data = Bundle.EMPTY;
        }
        return data;
    }

    private int getErrorCode(Bundle result) {
        // A missing key or a null bundle gives -1, never 0, so it cannot read as success.
        return result != null ? result.getInt("errorCode", -1) : -1;
    }

    private String getErrorMessage(Bundle result) {
        return result != null ? result.getString("errorMessage") : null;
    }

    private boolean isSuccess(Bundle result) {
        if (result == null) {
            Logger.e(TAG, "communication failed");
            return false;
        }
        int retCode = getErrorCode(result);
        boolean success = retCode == 0;
        if (!success) {
            Logger.e(TAG, LogMessageBuilder.newLogBuilderWithInt("errorCode:", retCode, ", fail message:")
                    .append(result.getString("errorMessage")).toString());
        }
        return success;
    }

    @NonNull
    private Bundle getRequest(@NonNull String method, @NonNull Bundle data) {
        // Every request uses the keys "resource", "method" and "data", with the payload nested
        // rather than merged.
        Bundle request = new Bundle();
        request.putString("resource", mResource);
        request.putString("method", method);
        request.putBundle("data", data);
        return request;
    }

    private boolean isBundleOverSizeError(@NonNull Bundle data) {
        // getInt defaults to 0 when the key is missing, so a success bundle without errorCode is
        // not taken as an oversize error.
        return -2 == data.getInt("errorCode");
    }

    /**
     * Used with code 2 for connector failures other than size overruns.
     */
    private Bundle getErrorBundle(int errorCode, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("errorCode", errorCode);
        bundle.putString("errorMessage", message);
        return bundle;
    }
}
