/*
 * Bridges gallery media records to the DMP search SDK through one shared instance. While
 * searchManager is null, the proxy getters only return what their per-name caches already hold.
 * Once it is set, they fetch a client by name and cache each non-null proxy. newIndexProvider
 * builds the media index schema and pushes it to the client when the held config differs. syncData
 * refuses to write until the index proxy holds a config, then turns each OperateMediaDataGroup
 * into Documents for media_index. Sync progress, analyzer choice and text dictionary configs are
 * also kept here.
 */
package com.oplus.andes.photos.kit.search.component;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.andes.photos.kit.common.AppContextHolder;
import com.oplus.andes.photos.kit.search.ability.IDmpAbility;
import com.oplus.andes.photos.kit.search.ability.ISqliteAbility;
import com.oplus.andes.photos.kit.search.ability.SearchManagerAbility;
import com.oplus.andes.photos.kit.search.common.DataObserver.Operation;
import com.oplus.andes.photos.kit.search.db.model.MediaDataEntry;
import com.oplus.andes.photos.kit.search.db.model.OperateMediaDataGroup;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.Md5Util;
import com.oplus.andes.photos.kit.utils.PreferenceUtil;
import com.oplus.dmp.sdk.SearchManager;
import com.oplus.dmp.sdk.analyzer.IAnalyzer;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.analyzer.tokenizer.IRemoteTokenizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Normalizer;
import com.oplus.dmp.sdk.analyzer.tokenizer.Segmenter;
import com.oplus.dmp.sdk.client.SearchClient;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.index.Document;
import com.oplus.dmp.sdk.index.IndexError;
import com.oplus.dmp.sdk.index.IndexProxy;
import com.oplus.dmp.sdk.index.config.ConfigException;
import com.oplus.dmp.sdk.index.config.DataType;
import com.oplus.dmp.sdk.index.config.FieldConfig;
import com.oplus.dmp.sdk.index.config.IndexConfig;
import com.oplus.dmp.sdk.search.engine.SearchProxy;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DmpProxy {
    private static final String TAG = "DmpProxy";
    /**
     * The client name syncData always writes to. Its index proxy needs a config, which
     * newIndexProvider sets for this name when it is missing or different.
     */
    public static final String GALLERY_INDEX_NAME = "media_index";

    /**
     * Per-name caches filled lazily by getSearchProxy, getIndexProxy and newIndexProvider. Only
     * non-null results are stored, and nothing in this class removes an entry.
     */
    public final Map<String, IndexProxy> indexProxies = new HashMap<>();
    public final Map<String, SearchProxy> searchProxies = new HashMap<>();
    public final Map<String, IndexProvider> indexProviders = new HashMap<>();
    /**
     * Supplies the threshold that isSyncDataReachesThreshold compares the sync ratio against.
     */
    public IDmpAbility dmpAbility = new SearchManagerAbility();
    public ISqliteAbility sqliteAbility;

    /**
     * Must be assigned from outside. Every lookup that creates a client-backed object checks it
     * for null first and otherwise returns only cached results.
     */
    public SearchManager searchManager;
    /**
     * Every dictionary config that initCustomDict hands to a builder is appended here.
     * initCustomDict does not deduplicate, so calling it twice for one folder lists each file
     * twice.
     */
    public final List<DictConfig> dictConfigs = new ArrayList<>();

    // 数据同步比例
    public float mCurrentSyncRatio = 0.0f;
    /**
     * Starts true and is set true again on each setSyncRatio call; nothing in this class clears
     * it.
     */
    public boolean ratioDirty = true;
    // Index (DMP) search may run; the kit turns it off around a SQLite-only search.
    public boolean dmpEnable = true;

    /**
     * Holder of the lazily created singleton instance.
     */
    public static final class SingletonHolder {
        /**
         * Class initialization of the holder runs once, so the first getInstance call creates the
         * instance and concurrent first calls still receive the same object.
         */
        public static final DmpProxy INSTANCE = new DmpProxy();
    }

    public static DmpProxy getInstance () {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Set by the first getAnalyzer call that finds a searchManager, then reused even if remote
     * availability later changes.
     */
    public IAnalyzer analyzer = null;

    /**
     * Returns false for an empty batch or for an index proxy without a config. Otherwise it
     * returns whether the single SDK call chosen by the operation succeeded. Entries become
     * Documents keyed by galleryId before any index call is made.
     */
    public boolean syncData(OperateMediaDataGroup operateMediaDataGroup) {
        if (operateMediaDataGroup.mediaDataEntries.isEmpty()) {
            return false;
        }
        // The config check means the schema must already be on the index, normally put there by
        // newIndexProvider for this name; without it nothing is written.
        IndexProxy indexProxy = getIndexProxy(GALLERY_INDEX_NAME);
        if (indexProxy == null || indexProxy.getConfig() == null) {
            LogUtil.w(TAG, "[syncDataToRemoteDmp] Please init IndexProxy or IndexConfig first!");
            return false;
        }
        Operation op = operateMediaDataGroup.operation;
        List<MediaDataEntry> entries = operateMediaDataGroup.mediaDataEntries;
        List<Document<Integer>> documentList = new ArrayList<>();
        List<Integer> deleteIds = new ArrayList<>();
        // 构建 document 对象
        long startTime = System.currentTimeMillis();
        // Every galleryId is collected whatever the operation, so deleteIds.size() also serves as
        // the batch count passed to handleErrorInfo. DELETE skips building Documents because it
        // needs ids only.
        for (MediaDataEntry media : entries) {
            deleteIds.add(media.galleryId);
            if (op == Operation.DELETE) {
                continue;
            }
            // Version counts whole minutes since the epoch: 185,000 ms gives 185 s, then 3
            // minutes. Documents built within the same minute therefore share a version.
            long version = System.currentTimeMillis() / 1000 / 60;
            // Field names match those declared in newIndexProvider's schema. Nulls become "" or
            // 0L, and lists or objects are written as Gson JSON strings. month keeps the text from
            // index 4 and day from index 6, so "202403" gives "03" and "20240315" gives "15". A
            // non-empty month shorter than 4 characters, or a day shorter than 6, throws
            // StringIndexOutOfBoundsException. Every document carries the group's lastSynTime as
            // checksum.
            Document<Integer> document =
                    new Document<>(media.galleryId, version)
                            .add("gallery_id", media.galleryId)
                            .add("media_id", media.mediaId)
                            .add("media_type", media.mediaType)
                            .add("_data", media.data)
                            .add("year", TextUtils.isEmpty(media.year) ? "" : media.year)
                            .add("month", TextUtils.isEmpty(media.month) ? "" : media.month.substring(4))
                            .add("day", TextUtils.isEmpty(media.day) ? "" : media.day.substring(6))
                            .add("date_taken", media.dateTaken == null ? 0L : media.dateTaken)
                            .add("_display_name", media.displayName == null ? "" : media.displayName)
                            .add("mime_type", media.mimeType == null ? "" : media.mimeType)
                            .add("festival", media.festival == null ? "" : new Gson().toJson(media.festival))
                            .add("bucket_id", media.bucketId == null ? "" : media.bucketId)
                            .add("bucket_display_name", TextUtils.isEmpty(media.bucketDisplayName) ? "" : media.bucketDisplayName)
                            .add("person_id", media.personId == null ? "" : new Gson().toJson(media.personId))
                            .add("person", media.person == null ? "" : new Gson().toJson(media.person))
                            .add("gps_key", media.gpsKey == null ? 0L : media.gpsKey)
                            .add("country", TextUtils.isEmpty(media.country) ? "" : media.country)
                            .add("province", TextUtils.isEmpty(media.province) ? "" : media.province)
                            .add("city", TextUtils.isEmpty(media.city) ? "" : media.city)
                            .add("district", TextUtils.isEmpty(media.district) ? "" : media.district)
                            .add("street", TextUtils.isEmpty(media.street) ? "" : media.street)
                            .add("address", TextUtils.isEmpty(media.address) ? "" : media.address)
                            .add("ocr", media.ocr == null ? "" : new Gson().toJson(media.ocr))
                            .add("memory_id", media.memoryId == null ? "" : new Gson().toJson(media.memoryId))
                            .add("memories_name", media.memoriesName == null ? "" : new Gson().toJson(media.memoriesName))
                            .add("label_id", media.labelId == null ? "" : new Gson().toJson(media.labelId))
                            .add("label", media.label == null ? "" : new Gson().toJson(media.label))
                            .add("cshot_id", media.cShotId)
                            .add("is_trashed", media.isTrashed)
                            .add("invalid", media.invalid)
                            .add("is_favorite", media.isFavorite)
                            .add("card_case_type", media.cardCaseType)
                            .add("_md5", media.md5 == null ? "" : media.md5)
                            .add("_original_data", media.originalData == null ? "" : media.originalData)
                            .add("checksum", operateMediaDataGroup.lastSynTime);
            documentList.add(document);
        }
        LogUtil.d(TAG, "[syncDataToRemoteDmp] buildDocument, " + LogUtil.getTime(startTime));
        // Stays false for any operation the switch does not handle.
        boolean result = false;
        IndexError<?> indexError;
        // 执行文件相应的插入, 删除, 更新操作
        switch (op) {
            case DELETE:
                indexError = indexProxy.deleteDocuments(deleteIds);
                handleErrorInfo(indexError, op, deleteIds.size());
                result = indexError.isSuccess();
                break;
            case INSERT:
                indexError = indexProxy.addDocuments(documentList);
                handleErrorInfo(indexError, op, deleteIds.size());
                result = indexError.isSuccess();
                break;
            case UPDATE:
                indexError = indexProxy.updateDocuments(documentList);
                handleErrorInfo(indexError, op, deleteIds.size());
                result = indexError.isSuccess();
                break;
            case SYNCHRONIZE_ALL:
                // The config is read before clear and set again afterwards, so the schema is in
                // place before the documents are added.
                IndexConfig config = indexProxy.getConfig();
                indexProxy.clear();
                indexProxy.setConfig(config);
                indexError = indexProxy.addDocuments(documentList);
                handleErrorInfo(indexError, op, deleteIds.size());
                result = indexError.isSuccess();
                break;
            default:
        }
        return result;
    }

    /**
     * Float.compare returns 0 on equality, so a ratio of 0.8 against a threshold of 0.8 counts as
     * reached. It also ranks NaN above every number, so a NaN ratio counts as reached.
     */
    public boolean isSyncDataReachesThreshold() {
        float ratio = mCurrentSyncRatio;
        float threshold = dmpAbility.dataSyncThreshold();
        boolean isReach = Float.compare(ratio, threshold) >= 0;
        LogUtil.d(TAG, "[isSyncDataReachesThreshold] "+ isReach + ", mCurrentSyncRatio: " + mCurrentSyncRatio + ", dataSyncThreshold: " + dmpAbility.dataSyncThreshold());
        return isReach;
    }

    /**
     * 获取指定名称的搜索代理(SearchProxy)。
     * 这是执行查询操作的入口。
     *
     * @param searchProxyName 搜索代理名称。
     * @return SearchProxy实例。
     */
    public SearchProxy getSearchProxy(String searchProxyName) {
        // A cached proxy is returned at once. With no searchManager, the cache result, possibly
        // null, is returned. Only a non-null proxy is cached, so a failed lookup is retried on the
        // next call.
        SearchProxy searchProxy = searchProxies.get(searchProxyName);
        if (searchProxies.get(searchProxyName) != null || searchManager == null) {
            return searchProxy;
        }
        SearchClient searchClient = searchManager.getClient(searchProxyName);
        if (searchClient == null) {
            return null;
        }
        searchProxy = searchClient.getSearchProxy();
        if (searchProxy != null) {
            searchProxies.put(searchProxyName, searchProxy);
        }
        return searchProxy;
    }

    /**
     * 获取指定名称的索引代理(IndexProxy)。
     * 这是执行建立/更新索引操作的入口。
     *
     * @param searchProxyName 搜索代理名称。
     * @return IndexProxy实例。
     */
    public IndexProxy getIndexProxy(String searchProxyName) {
        // Same lookup-then-cache pattern as getSearchProxy, but returns null outright when
        // searchManager is missing and nothing is cached.
        IndexProxy indexProxy = indexProxies.get(searchProxyName);
        if (indexProxy != null) {
            return indexProxy;
        }
        if (searchManager == null) {
            return null;
        }
        SearchClient searchClient = searchManager.getClient(searchProxyName);
        if (searchClient == null) {
            return null;
        }
        indexProxy = searchClient.getIndexProxy();
        if (indexProxy != null) {
            indexProxies.put(searchProxyName, indexProxy);
        }
        return searchClient.getIndexProxy();
    }

    /**
     * True only when searchManager is set and the SDK reports the remote service reachable.
     * getAnalyzer uses the same SDK check to pick remote or local analysis.
     */
    public boolean isRemoteServiceAvailable() {
        if (searchManager == null) {
            LogUtil.w(TAG, "[isRemoteServiceAvailable] mSearchManager == null.");
            return false;
        }
        if (!searchManager.isRemoteServiceAvailable()) {
            LogUtil.w(TAG, "[isRemoteServiceAvailable] mSearchManager.isRemoteServiceAvailable() == false.");
            return false;
        }
        LogUtil.d(TAG, "[isRemoteServiceAvailable] isRemoteServiceAvailable == true.");
        return true;
    }

    /**
     * Returns the cached provider when present. Otherwise, given a searchManager and a client of
     * that name, it builds the media index schema and compares it with the config the client's
     * index proxy already holds, replacing that config when they differ. The provider is cached
     * and returned only when the configs end up equal or the new one is set. Every failure returns
     * null and leaves the cache untouched, so the next call retries.
     */
    public IndexProvider newIndexProvider(String proxyName) {
        IndexProvider indexProvider = indexProviders.get(proxyName);
        if (indexProvider != null) {
            return indexProvider;
        } else if (searchManager == null) {
            return null;
        } else if (searchManager.getClient(proxyName) == null) {
            return null;
        }
        DmpProxy dmpProxy = DmpProxy.getInstance();
        indexProvider = new IndexProvider(dmpProxy, proxyName);
        IndexProxy indexProxy = dmpProxy.getIndexProxy(proxyName);
        boolean res = false;
        // Without an index proxy, res stays false and null is returned.
        if (indexProxy == null) {
            LogUtil.e("IndexProvider", "[initConfig] indexProxy == null ");
        } else {
            IndexConfig dmpConfig = indexProxy.getConfig();
            // 分词器组合：归一化后分别按索引切词、按空白切分、按单字切分
            ArrayList<IRemoteTokenizer> indexTokenizers = new ArrayList<>();
            indexTokenizers.add(Normalizer.TO_LOWER);
            indexTokenizers.add(Normalizer.TO_SIMPLIFIED_CHINESE);
            indexTokenizers.add(Segmenter.CUT_FOR_INDEX);
            ArrayList<IRemoteTokenizer> whitespaceTokenizers = new ArrayList<>();
            whitespaceTokenizers.add(Normalizer.TO_LOWER);
            whitespaceTokenizers.add(Normalizer.TO_SIMPLIFIED_CHINESE);
            whitespaceTokenizers.add(Segmenter.CUT_WHITESPACE);
            ArrayList<IRemoteTokenizer> singleCharTokenizers = new ArrayList<>();
            singleCharTokenizers.add(Normalizer.TO_LOWER);
            singleCharTokenizers.add(Normalizer.TO_SIMPLIFIED_CHINESE);
            singleCharTokenizers.add(Segmenter.SINGLE_CHARACTER);
            boolean configBuilt = true;
            try {
                // Schema for the media index, version 1: one INT identifier plus a field per media
                // attribute, named as in syncData's documents. Numeric fields are stored but not
                // tokenized. String fields are searched with one of the chains above and capped at
                // 100 positions, except _md5 and _original_data, which set no cap.
                IndexConfig.Builder configBuilder = new IndexConfig.Builder()
                        .setVersion(1)
                        .setMaxStorageSize(524288000L)
                        .setMaxDocumentCount(200000)
                        .addField(new FieldConfig.IdentificationBuilder()
                                .setType(DataType.DATA_TYPE_INT).setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("gallery_id")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("media_id")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("media_type")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("_data")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("year")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("month")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("day")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("date_taken")
                                .setType(DataType.DATA_TYPE_LONG).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("_display_name")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("mime_type")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("festival")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(indexTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("bucket_id")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("bucket_display_name")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("person_id")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("person")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("gps_key")
                                .setType(DataType.DATA_TYPE_LONG).setStored().build())
                        .addField(new FieldConfig.Builder().setName("country")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("province")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("city")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("district")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("street")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(whitespaceTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("address")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(indexTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("ocr")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("memory_id")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("memories_name")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("label_id")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("label")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setMaxPositionCount(100).setStored().build())
                        .addField(new FieldConfig.Builder().setName("cshot_id")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("is_trashed")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("invalid")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("is_favorite")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("card_case_type")
                                .setType(DataType.DATA_TYPE_INT).setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("_md5")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setStored().setStoreDocValue().build())
                        .addField(new FieldConfig.Builder().setName("_original_data")
                                .setType(DataType.DATA_TYPE_STRING).setSearched(singleCharTokenizers)
                                .setStored().setStoreDocValue().build());
                // The provider was created just above, so its config is always null here and the
                // built config is always stored.
                if (indexProvider.indexConfig == null) {
                    indexProvider.indexConfig = configBuilder.build();
                }
            } catch (ConfigException e) {
                // A ConfigException leaves configBuilt false, so res stays false and null is
                // returned.
                LogUtil.w("IndexProvider", "[initConfig] build config failed: " + e);
                configBuilt = false;
            }
            if (configBuilt) {
                LogUtil.d("IndexProvider", "[initConfig] build localConfig: " + indexProvider.indexConfig);
                // Equal configs need no change. Otherwise a missing server config is set directly,
                // while an existing one is cleared first and the new one is set only if clear
                // succeeds. Clearing empties the index, so after a schema change the media must be
                // synced again.
                if (indexProvider.indexConfig.equals(dmpConfig)) {
                    res = true;
                } else {
                    // 本地配置与服务端不一致时，清空后重新设置
                    LogUtil.d("IndexProvider", "[initConfig] update dmpConfig");
                    if (dmpConfig == null || indexProxy.clear()) {
                        res = indexProxy.setConfig(indexProvider.indexConfig);
                    }
                }
            }
        }
        if (!res) {
            LogUtil.w(TAG, "[newIndexProvider] failed");
            return null;
        }
        // Cached only after success, so a failed setup is attempted again on the next call.
        indexProviders.put(proxyName, indexProvider);
        return indexProvider;
    }

    /**
     * Logs only. size is the number of entries in the batch, passed the same way for every
     * operation.
     */
    public final void handleErrorInfo(IndexError<?> indexError, Operation op, int size) {
        if (indexError.isSuccess()) {
            LogUtil.d(TAG, "[handleErrorInfo] " + op + " success! count: " + size);
        } else {
            LogUtil.w(TAG, "[handleErrorInfo] " + op + " failed: " + indexError.errorToString());
        }
    }

    /**
     * The analyzer is chosen once: remote when the service is reachable at that moment, local
     * otherwise, and then reused on every later call. A missing searchManager returns null without
     * caching, so a later call can still choose.
     */
    public IAnalyzer getAnalyzer() {
        if (analyzer != null) {
            return analyzer;
        } else if (searchManager == null) {
            LogUtil.w(TAG, "[getAnalyzer] mSearchManager == null.");
            return null;
        }
        if (searchManager.isRemoteServiceAvailable()) {
            LogUtil.d(TAG, "[getAnalyzer] return remote Analyzer.");
            analyzer = searchManager.getAnalyzer();
        } else {
            LogUtil.d(TAG, "[getAnalyzer] return Local Analyzer.");
            analyzer = searchManager.getLocalAnalyzer();
        }
        return analyzer;
    }

    /**
     * 设置数据同步进度
     *
     * @param ratio 数据同步进度值
     */
    public void setSyncRatio(float ratio) {
        // 设置同步比例
        ratioDirty = true;
        // The new ratio takes effect in memory at once. apply() writes it to the ANDES_SEARCH_KIT
        // preferences under sp_current_sync_ratio asynchronously, without blocking the caller.
        mCurrentSyncRatio = ratio;
        PreferenceUtil.getPreferences(AppContextHolder.getContext(), "ANDES_SEARCH_KIT")
                .edit()
                .putFloat("sp_current_sync_ratio", mCurrentSyncRatio)
                .apply();
    }

    /**
     * Adds one DictConfig per text file in the folder to the builder and to dictConfigs. A null
     * path or an empty folder returns without changes, as does a path listFiles cannot list, since
     * it returns null when the path is not a directory or cannot be read.
     */
    public final void initCustomDict(LocalAnalyzerConfigure.Builder builder,
                                String fileFolderPath,
                                String dictTypeEnum) {
        DictConfig newDictConfig;
        if (fileFolderPath == null) {
            LogUtil.d(TAG, "[initCustomDict] dictType: " + dictTypeEnum + ", failed: dictPath == null.");
            return;
        }
        // 通过路径获取词典文件列表
        File[] dictFiles = new File(fileFolderPath).listFiles();
        if (dictFiles == null || dictFiles.length == 0) {
            LogUtil.d(TAG, "[initCustomDict] dictType: " + dictTypeEnum + ", dictFiles is empty.");
            return;
        }
        for (File file : dictFiles) {
            // 获取文件名
            String dictName = file.getName();
            // The extension is the text after the last dot; "a.b.txt" yields "txt". A name
            // without a dot has an empty extension and is skipped.
            int dotIndex = dictName.lastIndexOf('.');
            String extension = dotIndex < 0 ? "" : dictName.substring(dotIndex + 1);
            // MimeTypeMap maps the extension to a MIME type. "txt" gives "text/plain", which
            // contains "text" and is kept, while an unknown extension gives null and is skipped.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            // 仅处理文本类型的文件
            if (type != null && type.contains("text")) {
                // 获取文件路径，用于获取输入流
                String dictFilePath = CommonMathUtils.appendAndToString(new StringBuilder(fileFolderPath), File.separator ,dictName);
                String md5;
                // 读取输入流计算MD5
                InputStream dictFileInputStream = null;
                // Any read failure leaves md5 as "" and the dictionary is still registered. The
                // stream is closed in finally, and a close failure is only logged.
                try {
                    dictFileInputStream = Files.newInputStream(Paths.get(dictFilePath));
                    md5 = Md5Util.computeMd5(dictFileInputStream);
                } catch (Exception e) {
                    md5 = "";
                } finally {
                    if (dictFileInputStream != null) {
                        try {
                            dictFileInputStream.close();
                        } catch (IOException e) {
                            LogUtil.d("Md5Utils", "getMD5: " + e);
                        }
                    }
                }
                // 构造词典配置信息
                newDictConfig = new DictConfig.Builder()
                        .setDictName(dictTypeEnum)
                        .setDictFileFolderPath(fileFolderPath)
                        .setDictFileName(dictName)
                        .setDictType(DictConfig.DictType.PLAINTEXT_HASH_SET)
                        .setElemType(DictConfig.ElemType.STRING)
                        .setCache(true)
                        .setMd5(md5)
                        .setFileLocationType(DictConfig.FileLocationType.SYSTEM_FILE)
                        .build();
                // 设置词典配置信息
                if ("sensitive".equals(dictTypeEnum)
                        || "label".equals(dictTypeEnum)) {
                    // Folders of type sensitive or label add one NER dictionary per file, so every
                    // text file in them takes part.
                    builder.addNerDictConfig(newDictConfig);
                    dictConfigs.add(newDictConfig);
                } else if ("stop_words".equals(dictTypeEnum)) {
                    // Each stop-word file replaces the previous one in the builder, so only the
                    // last file processed stays there while dictConfigs keeps them all. listFiles
                    // gives no guaranteed order, so which file wins is not fixed.
                    builder.setStopWordDictConfig(newDictConfig);
                    dictConfigs.add(newDictConfig);
                }
            }
        }
    }

}
