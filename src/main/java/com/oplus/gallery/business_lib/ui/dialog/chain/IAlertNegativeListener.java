package com.oplus.gallery.business_lib.ui.dialog.chain;

/**
 * 责任链dialog的按钮响应
 */
public interface IAlertNegativeListener<T> {

    /**
     * dialog的按钮响应事件
     *
     * @param data 回调携带数据
     */
    public void onNegative(T data);
}
