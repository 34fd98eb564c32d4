/*
 * Remembers one pending style-apply request: its id, its position and a flag that one is waiting.
 * cacheApplyStyleInfo overwrites any earlier request and sets the flag.
 */
package com.oplus.gallery.pictureeditorpage.app.aifilter.common;

/**
 * 缓存操作类
 **/
public final class ApplyStyleCache {

    /**
     * 是否还有缓存着的任务
     */
    public boolean hasCacheTask = false;

    /**
     * 缓存着的任务id
     */
    public int cacheId;

    /**
     * 缓存着任务的位置
     */
    public int cachePosition;

    public final void cacheApplyStyleInfo(int id, int position) {
        cacheId = id;
        cachePosition = position;
        hasCacheTask = true;
    }

    /**
     * Only the flag is reset, so getCacheId and getCachePosition still return the last cached
     * values after a clear.
     */
    public final void clearApplyStyleInfo() {
        hasCacheTask = false;
    }

    public final void setHasCacheTask(boolean value) {
        hasCacheTask = value;
    }

    public final boolean getHasCacheTask() {
        return hasCacheTask;
    }

    public final int getCacheId() {
        return cacheId;
    }

    public final int getCachePosition() {
        return cachePosition;
    }

    public final void setCacheId(int id) {
        cacheId = id;
    }

    public final void setCachePosition(int position) {
        cachePosition = position;
    }
}
