/*
 * Lists the states an index can report and parses the service's state string into them. Null or
 * any unrecognized string becomes INDEX_STATE_UNKNOWN, which IndexProxy does not keep and queries
 * again.
 */
package com.oplus.dmp.sdk.index;

import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.dmp.sdk.common.log.Logger;

/**
 * 定义了索引的状态
 *
 */
public enum IndexState {
    /**
     * 索引状态正常
     */
    INDEX_STATE_OK,
    /**
     * 索引损坏
     */
    INDEX_STATE_INDEX_CORRUPTED,
    /**
     * 索引状态未定义
     */
    INDEX_STATE_UNKNOWN,
    /**
     * 工程和索引不匹配
     */
    INDEX_STATE_CLIENT_NOT_MATCH_INDEX,
    /**
     * 索引结构变化
     */
    INDEX_STATE_INDEX_STRUCTURE_CHANGED,
    /**
     * For these three states, isAccessible() and isRebuildRequired() in IndexProxy both return
     * false.
     */
    INDEX_STATE_BLOCKED,
    INDEX_STATE_OUT_OF_SERVICE,
    INDEX_STATE_NOT_SUPPORTED;

    private static final String TAG = "IndexState";

    /**
     * INDEX_STATE_UNKNOWN has no string of its own; matching is exact and case-sensitive, so "ok"
     * also maps to UNKNOWN.
     */
    public static IndexState parse(String indexState) {
        if (indexState == null) {
            return INDEX_STATE_UNKNOWN;
        }
        switch (indexState) {
            case "OK":
                return INDEX_STATE_OK;
            case "CORRUPTED":
                return INDEX_STATE_INDEX_CORRUPTED;
            case "CLIENT_NOT_MATCH":
                return INDEX_STATE_CLIENT_NOT_MATCH_INDEX;
            case "STRUCTURE_CHANGED":
                return INDEX_STATE_INDEX_STRUCTURE_CHANGED;
            case "BLOCKED":
                return INDEX_STATE_BLOCKED;
            case "OUT_OF_SERVICE":
                return INDEX_STATE_OUT_OF_SERVICE;
            case "NOT_SUPPORTED":
                return INDEX_STATE_NOT_SUPPORTED;
            default:
                Logger.e(TAG, CommonMathUtils.concat("parse unknown state:", indexState));
                return INDEX_STATE_UNKNOWN;
        }
    }
}
