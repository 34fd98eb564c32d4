/*
 * Keeps one shared set of dictionaries for a local analyzer, created lazily as a singleton: a term
 * set with the length of its longest entry, a map from entity word to the names of the
 * dictionaries that contain it, a stop-word set and a traditional-to-simplified table. init loads
 * each dictionary once through a DictReaderFactory, puts empty collections in place of null
 * results, and records success so that later calls return at once. The entity dictionary merges
 * configured dictionary configs with dynamically supplied ones, then merges the loaded map with a
 * dynamically supplied map. Dynamic inputs therefore have to be set before init or before a
 * rebuild through dealWithNonTimeNerDict. After loading, the term, entity and stop-word results go
 * back to the factory, which writes them to its caches.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.manager;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.LocalAnalyzerConfigure;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.TermDictEntity;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.log.Logger;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class DictManager {
    public static final String TAG = "DictManager";
    private static final String ZH_SIMPLIFIED_TABLE_FILE_PATH = "zh/zhSimplified.table";
    /**
     * Volatile, so the double-checked locking in getInstance never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile DictManager sInstance = null;
    private LocalAnalyzerConfigure mLocalAnalyzerConfigure;
    /**
     * Dynamic word-to-dictionary-names map that mergeNerDict merges over the loaded one. It is
     * assigned without locking and only takes effect at the next merge.
     */
    private HashMap<String, List<String>> mNerDynamicDict;
    /**
     * Dynamic dictionary configs. When a dictionary name appears both here and in the configured
     * list, this one wins.
     */
    private List<DictConfig> mNerDynamicDictConfigs;
    /**
     * Result of the last dealWithNonTimeNerDict call. It is never null after that call completes.
     */
    private HashMap<String, List<String>> mNonTimeNerDict;
    private SimpleTermDictEntity mSimpleTermDictEntity;
    private HashSet<String> mStopWordDict;
    private TermDictEntity mTermDictEntity;
    private HashMap<String, String> mTraditionalSimplifiedTable;
    /**
     * Set to true only at the end of a successful init. Once it is true, init returns without
     * reloading.
     */
    private boolean mIsInitSuccessfully = false;
    /**
     * The factory keeps the cache controls it opened while loading, so the same instance must also
     * perform the matching writeCache calls.
     */
    private DictReaderFactory mDictReaderFactory = new DictReaderFactory();

    private DictManager() {
    }

    public static DictManager getInstance() {
        if (sInstance == null) {
            synchronized (DictManager.class) {
                if (sInstance == null) {
                    sInstance = new DictManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * If there are no dynamic configs, returns the configured list unchanged. If the configured
     * list is null or empty, returns the dynamic list. Otherwise returns the dynamic configs
     * followed by configured ones whose names are not already present. Example: dynamic [A,B],
     * configured [B,C] gives [A,B,C], and the configured B is dropped.
     */
    @NonNull
    private List<DictConfig> mergeNerDictConfigs(LocalAnalyzerConfigure localAnalyzerConfigure) {
        List<DictConfig> nerDictConfigs = localAnalyzerConfigure.getNerDictConfigs();
        List<DictConfig> list = this.mNerDynamicDictConfigs;
        if (list == null || list.isEmpty()) {
            Logger.d(TAG, "when mergeNerDictConfigs,mNerDynamicDictConfigs is null");
            return nerDictConfigs;
        } else if (nerDictConfigs == null || nerDictConfigs.isEmpty()) {
            Logger.d(TAG, "when mergeNerDictConfigs,localNerDictConfigs is null");
            return this.mNerDynamicDictConfigs;
        } else {
            // Copies the list so that appending configured entries never mutates the stored
            // dynamic list.
            ArrayList arrayList = new ArrayList(this.mNerDynamicDictConfigs);
            Set set = this.mNerDynamicDictConfigs.stream().map(config -> config.getDictName()).collect(Collectors.toSet());
            for (DictConfig dictConfig : nerDictConfigs) {
                if (!set.contains(dictConfig.getDictName())) {
                    arrayList.add(dictConfig);
                } else {
                    Logger.d(TAG, "when mergeNerDictConfigs,localNerDictConfigs and mNerDynamicDictConfigs all exists,only retain mNerDynamicDictConfigs");
                }
            }
            return arrayList;
        }
    }

    /**
     * Logs the time elapsed since startTime and returns the current time, so the next stage can be
     * measured from this point.
     */
    private long printCostTime(String message, long startTime) {
        long currentTimeMillis = System.currentTimeMillis();
        Logger.i(TAG, AiUnitUtils.appendElapsedDiff(currentTimeMillis, startTime, LogTextBuilderUtils.newLogBuilder(message)));
        return currentTimeMillis;
    }

    public synchronized boolean checkInit() {
        return this.mIsInitSuccessfully;
    }

    public void dealWithNonTimeNerDict() {
        dealWithNonTimeNerDict(null);
    }

    public synchronized LocalAnalyzerConfigure getLocalAnalyzerConfigure() {
        return this.mLocalAnalyzerConfigure;
    }

    public synchronized HashMap<String, List<String>> getNonTimeNerDict() {
        return this.mNonTimeNerDict;
    }

    public synchronized SimpleTermDictEntity getSimpleTermDictEntity() {
        return this.mSimpleTermDictEntity;
    }

    public synchronized HashSet<String> getStopWordDict() {
        return this.mStopWordDict;
    }

    public synchronized TermDictEntity getTermDictEntity() {
        return this.mTermDictEntity;
    }

    public synchronized HashMap<String, String> getTraditionalSimplifiedTable() {
        return this.mTraditionalSimplifiedTable;
    }

    public synchronized boolean init(LocalAnalyzerConfigure localAnalyzerConfigure) {
        try {
            String tag = TAG;
            Logger.d(tag, "entry init");
            // A repeated call returns true even if a different configure is passed. The first
            // configure stays in effect.
            if (this.mIsInitSuccessfully) {
                Logger.d(tag, "had init");
                return true;
            }
            long currentTimeMillis = System.currentTimeMillis();
            Logger.i(tag, "startTime:" + currentTimeMillis);
            // Must be stored before dealWithNonTimeNerDict runs, because that method reads the
            // configure.
            this.mLocalAnalyzerConfigure = localAnalyzerConfigure;
            this.mSimpleTermDictEntity = this.mDictReaderFactory.getSimpleTermDict(localAnalyzerConfigure.getTermDictConfig());
            if (this.mSimpleTermDictEntity == null) {
                Logger.d(tag, "get SimpleTermDictEntity is null");
                // The empty fallback with max length 0 lets dealWithNonTimeNerDict still add
                // entity words to the term set.
                this.mSimpleTermDictEntity = new SimpleTermDictEntity(new HashSet(), 0);
            }
            if (this.mSimpleTermDictEntity.getTermDict() == null) {
                Logger.d(tag, "term dict is null");
                this.mSimpleTermDictEntity.setTermDict(new HashSet());
            }
            long termDictTime = printCostTime("cost time,get term dict cost time:", currentTimeMillis);
            // Runs only after the term entity and its set are non-null, because it may add entity
            // words to that set and then write the term cache.
            dealWithNonTimeNerDict();
            long nerDictTime = printCostTime("cost time,get non time ner dict cost time:", termDictTime);
            this.mStopWordDict = this.mDictReaderFactory.getStopDict(this.mLocalAnalyzerConfigure.getStopWordDictConfig());
            if (this.mStopWordDict == null) {
                Logger.d(tag, "non stop word dict is null");
                this.mStopWordDict = new HashSet<>();
            }
            long stopDictTime = printCostTime("cost time,get stop dict cost time:", nerDictTime);
            // Writes through the stop-word cache control that getStopDict just created.
            this.mDictReaderFactory.writeCache(this.mStopWordDict);
            printCostTime("cost time,get Simplified-Traditional table:", stopDictTime);
            // May store null if the asset cannot be read. init still reports success in that case.
            this.mTraditionalSimplifiedTable = getTraditionalSimplifiedTableFromAssets();
            printCostTime("cost time,init cost time:", currentTimeMillis);
            this.mIsInitSuccessfully = true;
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            this.mIsInitSuccessfully = false;
        }
        return this.mIsInitSuccessfully;
    }

    public void setNerDynamicDict(HashMap<String, List<String>> nerDynamicDict) {
        this.mNerDynamicDict = nerDynamicDict;
    }

    public synchronized void setUpdateNerDict(List<DictConfig> nerDynamicDictConfigs) {
        this.mNerDynamicDictConfigs = nerDynamicDictConfigs;
    }

    /**
     * When list is not null, the factory appends to it the names of dictionaries that failed to
     * load; a cache hit adds nothing. Requires a prior init, since it reads the stored configure
     * and term entity.
     */
    public synchronized void dealWithNonTimeNerDict(List<String> list) {
        List<DictConfig> mergeNerDictConfigs = mergeNerDictConfigs(this.mLocalAnalyzerConfigure);
        HashMap<String, List<String>> nonTimeNerDict = this.mDictReaderFactory.getNonTimeNerDict(mergeNerDictConfigs, list);
        this.mNonTimeNerDict = mergeNerDict(nonTimeNerDict);
        if (this.mNonTimeNerDict == null) {
            Logger.d(TAG, "non time ner dict is null");
            this.mNonTimeNerDict = new HashMap<>();
        }
        // Each entity word is added to the term set, and the term max length grows to fit it.
        // Example: max length 4 and a 6-character word give 6.
        if (this.mLocalAnalyzerConfigure.isAsTermDictUseNerDict()) {
            Logger.d(TAG, "use ner dict as term dict");
            for (String key : this.mNonTimeNerDict.keySet()) {
                this.mSimpleTermDictEntity.getTermDict().add(key);
                SimpleTermDictEntity simpleTermDictEntity = this.mSimpleTermDictEntity;
                simpleTermDictEntity.setMaxLength(Math.max(simpleTermDictEntity.getMaxLength(), key.length()));
            }
        }
        // The entity cache receives the map as loaded, before the dynamic entries were merged in.
        this.mDictReaderFactory.writeCache(this.mSimpleTermDictEntity, nonTimeNerDict);
    }

    private HashMap<String, String> getTraditionalSimplifiedTableFromAssets() {
        // Mode 3 is AssetManager.ACCESS_BUFFER. The asset holds a Java-serialized HashMap. Any
        // read or class-resolution failure is logged and yields null.
        try (InputStream open = SdkContext.getAppContext().getAssets().open(ZH_SIMPLIFIED_TABLE_FILE_PATH, 3);
             BufferedInputStream bufferedInputStream = new BufferedInputStream(open);
             ObjectInputStream objectInputStream = new ObjectInputStream(bufferedInputStream)) {
            HashMap<String, String> hashMap = (HashMap) objectInputStream.readObject();
            return hashMap;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "get Simplified-Traditional table failure because FileNotFoundException");
            return null;
        } catch (IOException e) {
            Logger.e(TAG, "get Simplified-Traditional table failure because IOException");
            return null;
        } catch (ClassNotFoundException e) {
            Logger.e(TAG, "get Simplified-Traditional table failure because ClassNotFoundException");
            return null;
        }
    }

    /**
     * When both maps are non-empty, each loaded word gets the union of its dictionary names from
     * both maps, with duplicates removed. Words found only in the dynamic map are carried over.
     * Example: dynamic {x:[d1]} and loaded {x:[d1,d2], y:[d3]} give x with d1 and d2, and y with
     * d3. The order of names is not preserved because they pass through a HashSet.
     */
    private HashMap<String, List<String>> mergeNerDict(HashMap<String, List<String>> nonTimeConfigNerDict) {
        HashMap<String, List<String>> dynamicDict = this.mNerDynamicDict;
        if (dynamicDict == null || dynamicDict.isEmpty()) {
            Logger.d(TAG, "when mergeNerDict,mNerDynamicDict is null");
            return nonTimeConfigNerDict;
        } else if (nonTimeConfigNerDict == null || nonTimeConfigNerDict.isEmpty()) {
            Logger.d(TAG, "when mergeNerDict,nonTimeConfigNerDict is null");
            return this.mNerDynamicDict;
        } else {
            // Shallow copy: words found only in the dynamic map keep their original list objects,
            // and merged words get new lists.
            HashMap mergedDict = new HashMap(this.mNerDynamicDict);
            for (Map.Entry<String, List<String>> entry : nonTimeConfigNerDict.entrySet()) {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                Set<String> hashSet = (value == null || value.isEmpty()) ? new HashSet<>() : new HashSet<>(value);
                if (mergedDict.containsKey(key)) {
                    List<String> list = (List) mergedDict.get(key);
                    if (list != null && !list.isEmpty()) {
                        hashSet.addAll(list);
                    }
                }
                mergedDict.put(key, new ArrayList(hashSet));
            }
            return mergedDict;
        }
    }
}
