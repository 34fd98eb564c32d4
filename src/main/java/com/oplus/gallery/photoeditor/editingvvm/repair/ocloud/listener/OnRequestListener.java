package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

/**
 * 网络请求的监听接口
 */
public interface OnRequestListener {

    /**
     * 网络请求成功回调
     */
    void onSuccess();

    /**
     * 网络请求失败回调
     *
     * @param errCode    错误码
     * @param error_desc 错误原因
     */
    void onError(int errCode, String error_desc);
}
