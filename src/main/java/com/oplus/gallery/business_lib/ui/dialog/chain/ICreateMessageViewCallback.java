package com.oplus.gallery.business_lib.ui.dialog.chain;

import android.content.Context;
import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 提供AlertDialog中的MessageView自定义View
 */
public interface ICreateMessageViewCallback {

    /**
     * 创建自定View
     * @return msgView
     */
    @NotNull
    public View createMessageView(@NotNull Context context);
}
