/*
 * Forwards gallery keyword-cache changes to a registered KeywordCacheObserver through the shared
 * INSTANCE; the observer field must be set before changes arrive, or they are dropped.
 */
package com.oplus.andes.photos.kit.search.common;

import com.oplus.andes.photos.kit.search.data.AndesKeywordCache;
import com.oplus.andes.photos.kit.search.data.AndesMediaDataEntry;
import com.oplus.andes.photos.kit.utils.LogUtil;

/**
 * class: GalleryDataChangeReceiver
 * description: 图库数据变化封装接口
 */
public class GalleryDataChangeReceiver {

    public static final GalleryDataChangeReceiver INSTANCE = Holder.INSTANCE;

    public KeywordCacheObserver keywordCacheObserver;

    public ModelTypes configListener;

    public DataObserver<AndesMediaDataEntry> mediaDataObserver;

    /**
     * 关键词缓存数据库数据改变回调
     *
     * @param keywordCache 最新的关键词缓存结果
     */
    public void onKeywordCacheChanged(AndesKeywordCache keywordCache) {
        // With no observer registered, the change is only logged as a warning; nothing is stored
        // or retried.
        if (keywordCacheObserver == null) {
            LogUtil.w("GalleryDataChangeReceiver", "[onKeywordCacheDataChanged] mKeywordCacheDataObserver == null.");
            return;
        }
        LogUtil.d("GalleryDataChangeReceiver", "[onKeywordCacheDataChanged] keywordCache: " + keywordCache);
        KeywordCacheObserver observer = keywordCacheObserver;
        DataObserver.Operation operation = DataObserver.Operation.INSERT;
        // The new cache is stored on the observer before saveKeywordCacheToDb is called on it, and
        // the same observer reference is used for both steps.
        observer.keywordCache = keywordCache;
        observer.saveKeywordCacheToDb();
    }

    public static class Holder {
        public static final GalleryDataChangeReceiver INSTANCE = new GalleryDataChangeReceiver();
    }

}
