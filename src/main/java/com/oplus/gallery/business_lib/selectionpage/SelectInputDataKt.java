/*
 * Collects the shared constants for selection pages: count bounds from 1 to Integer.MAX_VALUE,
 * operation types move 0, copy 1 and cancel 2, bundle keys for passing selections and results, and
 * per-file size caps. Keys are plain strings, so the page writing a bundle and the page reading it
 * must use these same constants for a lookup to match. Each of the three size caps is
 * 1099511627776 bytes, which is 2 to the 40th power, one binary terabyte, and all three currently
 * share that value.
 */
package com.oplus.gallery.business_lib.selectionpage;

import org.jetbrains.annotations.NotNull;

/**
 * 选择页面数据类的基准数据
 */
public final class SelectInputDataKt {
    /**
     * 最少可选数量：1
     */
    public static final int COUNT_AT_LEAST = 1;

    /**
     * 最大可选数量：int最大值
     */
    public static final int COUNT_AT_MOST = Integer.MAX_VALUE;

    /**
     * Private constructor because the class only carries static constants and is never meant to be
     * instantiated.
     */
    private SelectInputDataKt() {
    }

    /**
     * 移动
     */
    public static final int TYPE_MOVE = 0;

    /**
     * 复制
     */
    public static final int TYPE_COPY = 1;

    /**
     * 取消移动或复制
     */
    public static final int TYPE_CANCEL = 2;

    /**
     * bundle中选中数据的key
     */
    @NotNull
    public static final String KEY_SELECTION_DATA = "selectionData.key";

    /**
     * bundle中选中相册数据的key
     */
    @NotNull
    public static final String KEY_SELECTION_ALBUM_DATA = "selectionAlbumData.key";

    /**
     * bundle中页面返回类型的key
     */
    @NotNull
    public static final String KEY_RESULT_TYPE = "result_type";

    /**
     * bundle中结果数据列表的key
     */
    @NotNull
    public static final String KEY_RESULT_DATA_LIST = "result_data_list";

    /**
     * bundle中结果数据的key
     */
    @NotNull
    public static final String KEY_RESULT_DATA = "result_data";

    /**
     * bundle中结果码的key
     */
    @NotNull
    public static final String KEY_RESULT_CODE = "result_code";

    /**
     * result handler与nav的requestKey
     */
    @NotNull
    public static final String KEY_REQUEST_KEY = "request_key";

    /**
     * bundle中操作类型的key
     */
    @NotNull
    public static final String KEY_RESULT_OP_TYPE = "result_op_type";

    /**
     * bundle中出错照片数量的key
     */
    @NotNull
    public static final String KEY_RESULT_ERROR_PHOTO_COUNT = "result_error_photo_count";

    /**
     * bundle中不支持图片提示文字StringRes的key
     */
    @NotNull
    public static final String KEY_NOT_SUPPORT_IMAGE_TIP_ID = "not_support_tip_id";

    /**
     * bundle中路径列表的key
     */
    @NotNull
    public static final String KEY_PATH_LIST = "path_list";

    /**
     * bundle中 Uri列表数据的key
     */
    @NotNull
    public static final String KEY_URI_LIST = "uri_list";

    /**
     * 下载原图失败的key
     */
    @NotNull
    public static final String KEY_DOWNLOAD_ORIG_FAIL = "download_orig_fail";

    /**
     * 图片选择页面是否需要dismissAnim动画的key
     */
    @NotNull
    public static final String KEY_IS_NEED_DISMISS_ANIM = "is_need_dismiss_anim";

    /**
     * 图片最大可选单文件大小：1TB
     */
    public static final long IMAGE_MAX_SIZE_LIMIT = 1099511627776L;
    /**
     * 视频最大可选单文件大小：1TB
     */
    public static final long VIDEO_MAX_SIZE_LIMIT = 1099511627776L;

    /**
     * 最大可选单文件大小：1TB
     */
    public static final long MAX_SIZE_LIMIT = 1099511627776L;
}
