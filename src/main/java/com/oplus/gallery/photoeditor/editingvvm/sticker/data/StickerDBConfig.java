/*
 * Constants shared by the sticker database code: schema and migration version numbers, the values
 * that describe the custom category and its entry item, the database file names, and the
 * sticker_category table and column names. STICKER_ROOM_VERSION and NEXT_VERSION_4 both equal 4,
 * the same version StickerDatabase_Impl passes to its open-helper delegate. The column names match
 * that class's sticker_category DDL.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.data;

import org.jetbrains.annotations.NotNull;

/**
 * 贴纸db工具类定义类
 */
public final class StickerDBConfig {
    /**
     * 最小支持的版本号3
     */
    public static final int BASE_VERSION_3 = 3;

    /**
     * Room数据库版本号
     */
    public static final int STICKER_ROOM_VERSION = 4;

    /**
     * 开始支持db迁移版本号2
     */
    public static final int DESTRUCT_MIGRATION_START_VERSION = 2;

    /**
     * 下一个支持的版本号
     */
    public static final int NEXT_VERSION_4 = 4;



    /**
     * 自定义贴纸ID
     */
    public static final String STICKER_CATEGORY_ID = "custom";

    /**
     * 贴纸类别名称
     */
    public static final String CATEGORY_NAME = "自定义";

    /**
     * 贴纸项名称
     */
    public static final String ITEM_NAME = "sticker-enter-custom";

    /**
     * 贴纸类别图标文件名
     */
    public static final String FILE_PATH = "ic_tab_custom";

    /**
     * 贴纸缩略图文件名
     */
    public static final String THUMBNAIL_PATH = "ic_sticker_enter_custom";

    /**
     * Sticker.db库名
     */
    @NotNull
    public static final String STICKER_DB = "sticker.db";

    /**
     * Sticker类别表名
     */
    public static final String CATEGORY_TABLE_NAME = "sticker_category";

    /**
     * Sticker类别表-贴纸类别id
     */
    public static final String CATEGORY_COLUMN_CATEGORY_ID = "category_id";

    /**
     * Sticker类别表-位置
     */
    public static final String CATEGORY_COLUMN_POSITION = "position";

    /**
     * Sticker类别表-文件路径
     */
    public static final String CATEGORY_COLUMN_FILE_PATH = "file_path";

    /**
     * Sticker类别表-类别名称
     */
    public static final String CATEGORY_COLUMN_NAME = "name";

    /**
     * Sticker自定义类别类型
     */
    public static final int STICKER_PATH_TYPE_CUSTOM = 2;

    /**
     * Sticker db预置db名称
     */
    @NotNull
    public static final String PRE_PACKAGED_DB = "sticker/local_sticker.db";

    /**
     * 贴纸BR支持的最小版本
     */
    public static final int STICKER_BR_MIN_SUPPORT_VERSION = 4;

    /**
     * Holds no state of its own, since every other member is a static constant.
     */
    @NotNull
    public static final StickerDBConfig INSTANCE = new StickerDBConfig();

    /**
     * Private, so INSTANCE is the only object of this class that can exist.
     */
    private StickerDBConfig() {
        //不需要实现
    }
}
