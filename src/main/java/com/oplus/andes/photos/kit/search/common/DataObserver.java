/*
 * Callback for data changes, either one item or a whole list; both methods do nothing by default,
 * so implementers override only what they need.
 */
package com.oplus.andes.photos.kit.search.common;

import java.util.List;

/**
 * 数据变化监听接口
 */
public interface DataObserver<T> {

    /**
     * 数据变化回调
     *
     * @param data      数据项
     * @param operation 操作类型
     */
    default void onDataChanged(T data, Operation operation) {
    }

    /**
     * The list variant also passes a progress listener.
     */
    default void onDataSetChanged(List<T> dataList, Operation operation, ProgressListener2 progress) {

    }

    enum Operation {
        /**
         * 插入数据
         */
        INSERT,

        /**
         * 更新数据
         */
        UPDATE,

        /**
         * 删除数据
         */
        DELETE,

        /**
         * 同步到当前后所有数据
         */
        SYNCHRONIZE_ALL;
    }
}
