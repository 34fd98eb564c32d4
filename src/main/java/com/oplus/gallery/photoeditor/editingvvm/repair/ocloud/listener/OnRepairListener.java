package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

/**
 * 智能修复监听器
 */
public interface OnRepairListener<T> {

    /**
     * 请求成功
     */
    void onFinish(T t);

    /**
     * 请求失败
     *
     * @param errCode   错误码
     * @param errReason 错误原因
     */
    void onFail(int errCode, String errReason);
}
