package com.oplus.gallery.business_lib.menuoperation.base;

/**
 * 一个可以被取消的操作对象
 */
public interface Cancellable {
    /**
     * 取消
     */
    void cancel();
}
