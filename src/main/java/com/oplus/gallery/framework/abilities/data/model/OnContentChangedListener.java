/*
 * Callback that receives the non-null model whose content changed.
 */
package com.oplus.gallery.framework.abilities.data.model;

import org.jetbrains.annotations.NotNull;

/**
 * 内容改变监听接口。
 */
public interface OnContentChangedListener {
    void onContentChanged(@NotNull BaseModel<?> baseModel);
}
