/*
 * Holds special result values of the selection page: -1 for invalid, 0 for the create-new-album
 * choice, and a matching string key.
 */
package com.oplus.gallery.business_lib.selectionpage;

import org.jetbrains.annotations.NotNull;

/**
 * 选择页面返回的特殊选项
 */
public final class ResultDataFlag {

    @NotNull
    public static final ResultDataFlag INSTANCE = new ResultDataFlag();

    private ResultDataFlag() {
    }

    public static final int INVALID = -1;

    /**
     * 新建相册
     */
    public static final int ALBUM_NAME_CREATE_NEW = 0;

    @NotNull
    public static final String ALBUM_CREATE_NEW = "create_new_album";
}
