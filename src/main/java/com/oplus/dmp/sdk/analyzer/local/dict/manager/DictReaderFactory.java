/*
 * Loads dictionaries for DictManager, trying a cache first and falling back to reading the source
 * file. It keeps the cache control objects so results can be written back later. Each DictConfig
 * selects a reader by its file location (an app asset or a file path) and a parser by its dict
 * type. The stop-word and entity cache controls are rebuilt on every load call, while the term
 * cache control is created once and keeps its first config. writeCache only writes through
 * controls that an earlier load call created, so each load must come before its matching write.
 */
package com.oplus.dmp.sdk.analyzer.local.dict.manager;

import androidx.annotation.Nullable;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.dmp.sdk.SdkContext;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.MoreFileCacheControl;
import com.oplus.dmp.sdk.analyzer.local.dict.cache.control.OneFileCacheControl;
import com.oplus.dmp.sdk.analyzer.local.dict.entity.SimpleTermDictEntity;
import com.oplus.dmp.sdk.analyzer.local.dict.read.AbstractReadDict;
import com.oplus.dmp.sdk.analyzer.local.dict.read.ReadHashSetDict;
import com.oplus.dmp.sdk.analyzer.local.dict.read.ReadSimpleTermDict;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AbstractReader;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.AssetReader;
import com.oplus.dmp.sdk.analyzer.local.dict.reader.SystemFileReader;
import com.oplus.dmp.sdk.common.dict.DictConfig;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DictReaderFactory {
    private static final String TAG = "DictReaderFactory";
    private MoreFileCacheControl<HashMap<String, List<String>>> mNonTimeNerDictCacheControl;
    private OneFileCacheControl<HashSet<String>> mStopWordCacheControl;
    private OneFileCacheControl<SimpleTermDictEntity> mTermDictCacheControl;

    /**
     * Returns null in three cases: the reader is null, the type is not PLAINTEXT_HASH_SET, or
     * initDict fails. Otherwise it returns the parsed set.
     */
    @Nullable
    private HashSet<String> getDictFromDictFile(AbstractReader abstractReader, DictConfig dictConfig) {
        if (abstractReader == null) {
            Logger.e(TAG, "reader is null");
            return null;
        }
        DictConfig.DictType dictType = dictConfig.getDictType();
        AbstractReadDict<HashSet<String>> readHashSetDict = dictType == DictConfig.DictType.PLAINTEXT_HASH_SET ? new ReadHashSetDict(abstractReader) : null;
        if (readHashSetDict == null) {
            Logger.e(TAG, "not supported dictConfig dict type ：" + dictType);
            return null;
        } else if (!readHashSetDict.initDict()) {
            Logger.e(TAG, "get dict from dict file failure");
            return null;
        } else {
            return readHashSetDict.getDict();
        }
    }

    /**
     * Returns null for any location type other than ASSETS or SYSTEM_FILE. Callers treat that as a
     * failed dictionary.
     */
    @Nullable
    private AbstractReader getReader(DictConfig dictConfig) {
        Logger.d(TAG, "entry getReader");
        DictConfig.FileLocationType fileLocationType = dictConfig.getFileLocationType();
        String fullFilePath = dictConfig.getFullFilePath();
        AbstractReader abstractReader = null;
        if (fileLocationType == DictConfig.FileLocationType.ASSETS) {
            Logger.d(TAG, CommonMathUtils.concat("dict in assets , assets file path : ", fullFilePath));
            abstractReader = new AssetReader(SdkContext.getAppContext(), fullFilePath);
        } else if (fileLocationType == DictConfig.FileLocationType.SYSTEM_FILE) {
            Logger.d(TAG, CommonMathUtils.concat("dict in system file ,file path : ", fullFilePath));
            abstractReader = new SystemFileReader(fullFilePath);
        } else {
            Logger.e(TAG, "do not exist reader ,locationType : " + fileLocationType);
        }
        return abstractReader;
    }

    /**
     * Inverts the dictionary files into a map from each word to the names of the dictionaries that
     * contain it. Example: A={x,y} and B={y} give x:[A] and y:[A,B]. A cache hit returns early and
     * leaves failedDictNames untouched.
     */
    public HashMap<String, List<String>> getNonTimeNerDict(List<DictConfig> list, List<String> failedDictNames) {
        String tag = TAG;
        Logger.d(tag, "entry getNonTimeNerDict");
        // A new control is built for each call from the current config list, replacing the one a
        // later writeCache would use.
        this.mNonTimeNerDictCacheControl = new MoreFileCacheControl<>(SdkContext.getAppContext(), list);
        HashMap<String, List<String>> cache = this.mNonTimeNerDictCacheControl.getCache();
        if (cache != null) {
            Logger.d(tag, "get nonTimeNerDict from cache");
            return cache;
        }
        Logger.d(tag, "get nonTimeNerDict from dict file");
        HashMap<String, List<String>> nerDict = new HashMap<>();
        for (DictConfig dictConfig : list) {
            HashSet<String> dictFromDictFile = getDictFromDictFile(getReader(dictConfig), dictConfig);
            if (dictFromDictFile != null) {
                for (String word : dictFromDictFile) {
                    // The first sighting of a word creates its list. Later dictionaries append
                    // their names to that same list.
                    if (!nerDict.containsKey(word)) {
                        nerDict.put(word, new ArrayList());
                    }
                    nerDict.get(word).add(dictConfig.getDictName());
                }
            } else if (failedDictNames != null) {
                failedDictNames.add(dictConfig.getDictName());
            }
        }
        return nerDict;
    }

    /**
     * Accepts both PLAINTEXT_HASH_SET and PLAINTEXT_KV and parses either through
     * ReadSimpleTermDict. Returns null for other types or when parsing fails.
     */
    public SimpleTermDictEntity getSimpleTermDict(DictConfig dictConfig) {
        String tag = TAG;
        Logger.d(tag, "entry getSimpleTermDict");
        // Created only on the first call, so later calls keep reading and writing the cache tied
        // to the first config.
        if (this.mTermDictCacheControl == null) {
            this.mTermDictCacheControl = new OneFileCacheControl<>(SdkContext.getAppContext(), dictConfig);
        }
        SimpleTermDictEntity cache = this.mTermDictCacheControl.getCache();
        if (cache != null) {
            Logger.d(tag, "get SimpleTermDictEntity from cache");
            return cache;
        }
        Logger.d(tag, "get SimpleTermDictEntity from dict file");
        AbstractReader reader = getReader(dictConfig);
        DictConfig.DictType dictType = dictConfig.getDictType();
        ReadSimpleTermDict readSimpleTermDict = null;
        if (dictType == DictConfig.DictType.PLAINTEXT_HASH_SET || dictType == DictConfig.DictType.PLAINTEXT_KV) {
            Logger.d(tag, "dictConfig dict type ：" + dictType);
            readSimpleTermDict = new ReadSimpleTermDict(reader);
        }
        if (readSimpleTermDict == null) {
            Logger.e(tag, "not supported dictConfig dict type ：" + dictType);
            return null;
        } else if (!readSimpleTermDict.initDict()) {
            Logger.e(tag, "get dict from dict file failure");
            return null;
        } else {
            return readSimpleTermDict.getTermDictEntity();
        }
    }

    /**
     * Always builds a fresh cache control for the given config, then returns the cached set if
     * present or otherwise the parsed file, which may be null.
     */
    public HashSet<String> getStopDict(DictConfig dictConfig) {
        String tag = TAG;
        Logger.d(tag, "entry getStopDict");
        this.mStopWordCacheControl = new OneFileCacheControl<>(SdkContext.getAppContext(), dictConfig);
        HashSet<String> cache = this.mStopWordCacheControl.getCache();
        if (cache != null) {
            Logger.d(tag, "get stopWordDict from cache");
            return cache;
        }
        Logger.d(tag, "get stopWordDict from dict file");
        return getDictFromDictFile(getReader(dictConfig), dictConfig);
    }

    /**
     * Does nothing if getStopDict has never been called, because no control exists yet.
     */
    public void writeCache(HashSet<String> hashSet) {
        Logger.d(TAG, "entry writeCache");
        OneFileCacheControl<HashSet<String>> oneFileCacheControl = this.mStopWordCacheControl;
        if (oneFileCacheControl != null) {
            oneFileCacheControl.writeCache(hashSet);
        }
    }

    /**
     * Writes the term entity and the entity map independently. Each is written only if its loading
     * method created a control.
     */
    public void writeCache(SimpleTermDictEntity simpleTermDictEntity, HashMap<String, List<String>> hashMap) {
        Logger.d(TAG, "entry writeCache");
        OneFileCacheControl<SimpleTermDictEntity> oneFileCacheControl = this.mTermDictCacheControl;
        if (oneFileCacheControl != null) {
            oneFileCacheControl.writeCache(simpleTermDictEntity);
        }
        MoreFileCacheControl<HashMap<String, List<String>>> moreFileCacheControl = this.mNonTimeNerDictCacheControl;
        if (moreFileCacheControl != null) {
            moreFileCacheControl.writeCache(hashMap);
        }
    }
}
