package com.oplus.gallery.business_lib.menuoperation.helper;

import androidx.annotation.NonNull;

/**
 * 编辑框是重命名相册或记忆的监听
 */
public interface EditDialogListener {
    /**
     * 编辑完成，点击完成时调用
     *
     * @param name 新命名
     */
    void editSuccess(@NonNull String name);

    /**
     * 编辑取消
     */
    void editCancel();
}
