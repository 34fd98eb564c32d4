/*
 * Holds constants for the photo page: ARGB background colours (opaque black and fully
 * transparent), message and request codes, and string keys that pass state into the page. A
 * private constructor plus the INSTANCE field keep it to one object.
 */
package com.oplus.gallery.photoeditor.common;

import org.jetbrains.annotations.NotNull;

/**
 * 图片展示页常量
 */
public final class PhotoPageConstant {

    /**
     * 默认背景色
     */
    public static final int DEFAULT_BACKGROUND_COLOR = 0xFF000000;

    /**
     * 预览图背景透明色
     */
    public static final int TRANSPARENT_BACKGROUND_COLOR = 0x0;

    /**
     * 更新操作栏按钮状态
     */
    public static final int MSG_UPDATE_ACTION_BAR_MENU_ITEM = 9;

    /**
     * 从视频截取图片
     */
    public static final int REQUEST_CAPTURE_FRAME_FROM_VIDEO = 8;

    /**
     * 从虚拟照片进入图片页的key
     */
    @NotNull
    public static final String KEY_FROM_VIRTUAL_PHOTO = "from_virtual_photo";

    /**
     * 锁定状态key
     */
    @NotNull
    public static final String KEY_LOCKED_MODE = "locked-mode";

    /**
     * 图片页当前Index的key
     */
    @NotNull
    public static final String KEY_INDEX_HINT = "index-hint";

    @NotNull
    public static final PhotoPageConstant INSTANCE = new PhotoPageConstant();

    private PhotoPageConstant() {
    }
}
