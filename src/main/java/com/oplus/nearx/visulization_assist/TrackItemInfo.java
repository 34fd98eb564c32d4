/*
 * Collects extra key-value pairs and one serializable item for a tracking event; add and
 * setItemData return this, so calls can be chained.
 */
package com.oplus.nearx.visulization_assist;

import java.util.HashMap;
import java.util.Map;

public class TrackItemInfo {

    public final Map<String, Object> extData = new HashMap<>();

    public TrackSerializable itemData = null;

    public TrackItemInfo add(String key, Object value) {
        extData.put(key, value);
        return this;
    }

    /**
     * Returns the live map itself, so a caller's changes show up here.
     */
    public Map<String, Object> getExtData() {
        return extData;
    }

    public TrackSerializable getItemData() {
        return itemData;
    }

    public TrackItemInfo setItemData(TrackSerializable itemData) {
        this.itemData = itemData;
        return this;
    }
}
