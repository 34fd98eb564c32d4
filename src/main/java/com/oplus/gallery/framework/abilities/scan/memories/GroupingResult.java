/*
 * Collects the outcome of grouping processed media items: ordered groups of kept items, bad items,
 * dropped items and one best item. All of these are public fields that callers fill directly.
 * getItems flattens them into a map from file path to FeatureResultEntity carrying the rating, an
 * in-video flag and a group tag id, while debug logs every item's metrics. Each accessor wraps a
 * ResultItem in a new FeatureResult rather than caching one.
 */
package com.oplus.gallery.framework.abilities.scan.memories;

import co.miveza.processing.entities.ResultItem;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.gallery.business_lib.model.data.memories.bean.FeatureResultEntity;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupingResult {
    private static final String TAG = "GroupingResult";

    public List<List<ResultItem>> mOptFiles = new ArrayList<>();
    public List<ResultItem> mBadFiles = new ArrayList<>();
    public List<ResultItem> mDroppedFiles = new ArrayList<>();
    public ResultItem mBestItem;

    /**
     * True when at least one group exists, even if every group is empty.
     */
    public boolean available() {
        return mOptFiles != null && mOptFiles.size() > 0;
    }

    /**
     * Any exception during logging is caught, so debug output cannot break the caller. The logged
     * index counts only non-null groups, so it can differ from the tag id getItems assigns when
     * null groups are present.
     */
    public void debug(String tag, String prefix) {
        try {
            if (mOptFiles != null) {
                int index = 0;
                for (List<ResultItem> items : mOptFiles) {
                    if (items == null) {
                        continue;
                    }
                    GLog.d(tag, prefix + "_opt, index=" + index + ", count=" + items.size());
                    index++;
                    for (ResultItem item : items) {
                        GLog.d(tag, prefix + "_opt, feature: " + new FeatureResult(item).toString());
                    }
                }
            }

            if (mBadFiles != null) {
                for (ResultItem item : mBadFiles) {
                    GLog.d(tag, prefix + "bad, feature: " + new FeatureResult(item).toString());
                }
            }

            if (mDroppedFiles != null) {
                for (ResultItem item : mDroppedFiles) {
                    GLog.d(tag, prefix + "dropped, feature: " + new FeatureResult(item).toString());
                }
            }
        } catch (Exception e) {
            LogStringHelper.logDebugException("debug, e=", e, TAG);
        }
    }

    /**
     * Returns null when no best item is set; each call builds a fresh FeatureResult.
     */
    public FeatureResult getBestItem() {
        if (mBestItem != null) {
            return new FeatureResult(mBestItem);
        }
        return null;
    }

    public String getBestItemPath() {
        if (mBestItem != null) {
            return new FeatureResult(mBestItem).getFilePath();
        }
        return null;
    }

    /**
     * Fills the caller's map keyed by file path. Groups get 1-based tag ids by position, null or
     * empty groups still consume an id, and only the first item of each group is flagged in-video.
     * Bad and dropped items get tag 0 and no flag; they are written after the groups, so a path
     * present in both overwrites its group entry. Example: groups [[a,b],[],[c]] give a=(1,true),
     * b=(1,false), c=(3,true).
     */
    public void getItems(Map<String, FeatureResultEntity> results) {
        int index = 1;
        // Unlike the bad and dropped lists, mOptFiles must be non-null when this is called.
        for (List<ResultItem> items : mOptFiles) {
            if (items == null || items.size() <= 0) {
                index++;
                continue;
            }
            int inVideoIndex = 0;
            for (ResultItem item : items) {
                FeatureResult tag = new FeatureResult(item);
                if (0 == inVideoIndex) {
                    tag.setInVideo(true);
                } else {
                    tag.setInVideo(false);
                }
                inVideoIndex++;

                tag.setTagId(index);
                FeatureResultEntity entity = new FeatureResultEntity(tag.getRatingAll(),
                        tag.isInVideo(), tag.getTagId());
                // When a path occurs more than once, within a group or across groups, only the
                // last entry written is kept.
                results.put(tag.getFilePath(), entity);
            }
            index++;
        }

        if (mBadFiles != null) {
            for (ResultItem item : mBadFiles) {
                FeatureResult tag = new FeatureResult(item);
                tag.setInVideo(false);
                tag.setTagId(0);
                FeatureResultEntity entity = new FeatureResultEntity(tag.getRatingAll(),
                        tag.isInVideo(), tag.getTagId());
                results.put(tag.getFilePath(), entity);
            }
        }

        if (mDroppedFiles != null) {
            for (ResultItem item : mDroppedFiles) {
                FeatureResult tag = new FeatureResult(item);
                tag.setInVideo(false);
                tag.setTagId(0);
                FeatureResultEntity entity = new FeatureResultEntity(tag.getRatingAll(),
                        tag.isInVideo(), tag.getTagId());
                results.put(tag.getFilePath(), entity);
            }
        }
    }
}
