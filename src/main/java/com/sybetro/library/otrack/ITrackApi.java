/*
 * Generic tracking API over a record type T: createTrack starts a record, add and remove edit
 * labelled entries, and commit submits it.
 */
package com.sybetro.library.otrack;

/**
 * 埋点接口声明.
 */
public interface ITrackApi<T> {


    /**
     * 创建一次新的统计.
     */
    T createTrack(String key);

    /**
     * 最终提交必须手动处理.
     */
    void commit(T commit);

    /**
     * 添加作为记录.
     */
    void add(T value, String lab, Object data);

    /**
     * 移除指定项.
     */
    void remove(T value, String lab);

    void push(T value);
}
