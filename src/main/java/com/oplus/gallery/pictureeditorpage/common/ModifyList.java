package com.oplus.gallery.pictureeditorpage.common;

import com.oplus.gallery.foundation.util.systemcore.GallerySystemProperties;

/**
 * 编辑页功能开关。
 */
public class ModifyList {

    public static final boolean VENDOR_EDIT = true;

    /**
     * Set true to always return to the previous thumbnail in photo page in editor.
     */
    public static final boolean ALWAYS_BACK = true;

    /**
     * Use the new translate animation.
     */
    public static final boolean TRANSLATE_ANIMATION = true;

    /**
     * 由系统属性 gallery.tile.screennail 控制的开关，默认关闭。
     */
    public static final boolean SWITHER_TILE_SCREENNAIL = GallerySystemProperties.getBoolean("gallery.tile.screennail", false);

    /**
     * 控制开关,是否挂起底部状态栏(状态栏覆盖式).
     */
    public static final boolean SHOW_STATE_BAR_OVERLAY = true;

    /**
     * 开启单图内容监听.
     */
    public static final boolean SINGLE_PHOTO_CONTENT_LISTENER = true;

    /**
     * Support operating hips of the corresponding dataset when enter photopage by portrait page or other single image way.
     */
    public static final boolean USE_NO_PHOTO_HIPS = true;

    /**
     * 缓存的图片是否要判断上次操作的时间来确定是否删除.
     */
    public static final boolean CACHE_SUPPORT_TIME = true;

    /**
     * 旋转信息侦测功能开关.
     */
    public static final boolean ROTATE_DETECTOR_ENABLE = true;

    /**
     * 所有图片支持旋转的功能开关.
     */
    public static final boolean ALL_IMAGE_SUPPORT_ROTATE = true;

    /**
     * 是否屏蔽掉所有视频支持.
     */
    public static final boolean DISABLE_VIDEO_SUPPORT = false;
}
