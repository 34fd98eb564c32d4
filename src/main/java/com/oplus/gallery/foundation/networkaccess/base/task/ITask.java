package com.oplus.gallery.foundation.networkaccess.base.task;

import java.util.concurrent.Callable;

/**
 * 任务基类，添加TAG功能.
 *
 * @param <T> 任务返回的数据类型
 */
public interface ITask<T> extends Callable<T> {
    /** 获取TAG.
     *
     * @return 返回TAG
     */
    String getTag();
}
