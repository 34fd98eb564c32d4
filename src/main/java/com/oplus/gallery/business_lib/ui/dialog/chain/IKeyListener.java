package com.oplus.gallery.business_lib.ui.dialog.chain;

import android.view.KeyEvent;

import org.jetbrains.annotations.Nullable;

/**
 * 判断dialog的按键事件
 */
public interface IKeyListener<T> {

    /**
     * dialog的按键响应事件
     * @param alertDialog alertDialog
     * @param keyCode keyCode
     * @param keyEvent keyEvent
     * @return boolean
     */
    public boolean onKey(T alertDialog, int keyCode, @Nullable KeyEvent keyEvent);
}
