/*
 * Gives names to the integer codes and string keys used by cloud sync, so callers compare against
 * named constants instead of bare numbers and strings. It covers 0/1 flag pairs, upload and
 * download states, operation codes, album switch and config states, and the JSON field names for
 * album directory and file item records. Nothing is stored or computed here.
 */
package com.oplus.gallery.foundation.database.store;

public class CloudSyncStore {

    @Deprecated
    public static interface SyncType {
        public static final int SYNC_TYPE_UPLOAD = 0;
        public static final int SYNC_TYPE_DOWNLOAD = 1;
    }

    public static interface IsSupportCompressed {
        public static final int NO = 0;
        public static final int YES = 1;
    }

    /**
     * There are three states here: DEFAULT (0) is separate from an explicit NO (-1). So 0 cannot
     * be read as false, unlike the 0/1 flags around it.
     */
    public static interface IsExifThumb {
        public static final int DEFAULT = 0;
        public static final int NO = -1;
        public static final int YES = 1;
    }

    public static interface FileIdCopy {
        public static final int FILE_ID_COPY_NO = 0;
        public static final int FILE_ID_COPY_YES = 1;
    }

    public static interface CanUpload {
        public static final int CAN_UPLOAD_NO = 0;
        public static final int CAN_UPLOAD_YES = 1;
    }

    public static interface IsAutoDownload {
        public static final int FILE_AUTO_DOWNLOAD_NO = 0;
        public static final int FILE_AUTO_DOWNLOAD_YES = 1;
    }

    public static interface IsFileMD5Changed {
        public static final int FILE_MD5_CHANGED_NO = 0;
        public static final int FILE_MD5_CHANGED_YES = 1;
    }

    /**
     * Apart from DEFAULT, each value is a distinct single bit, so a status can be tested with a
     * bitwise AND. For example, 10 & LOCAL_FILE_STATUS_THUMB gives 2, which is nonzero.
     */
    public static interface LocalFileStatus {
        /**
         * 1: metadata 2: thumb 4: compressed 8: original;
         */
        public static final int LOCAL_FILE_STATUS_METADATA = 1;
        public static final int LOCAL_FILE_STATUS_THUMB = 2;
        public static final int LOCAL_FILE_STATUS_COMPRESSED = 4;
        public static final int LOCAL_FILE_STATUS_ORIGINAL = 8;
        /**
         * DEFAULT has the same value, 8, as LOCAL_FILE_STATUS_ORIGINAL, so a stored 8 cannot show
         * which of the two was meant.
         */
        public static final int LOCAL_FILE_STATUS_DEFAULT = 8;
    }

    @Deprecated
    public static interface IsOriginalFile {
        public static final int ORIGINAL_FILE_NO = 0;
        public static final int ORIGINAL_FILE_YES = 1;
    }

    /**
     * The codes fall into two ranges: 0 to 6 for local file operations and 20 to 22 for cloud
     * sync. Value 5 is unassigned, and any code of 20 or more belongs to the cloud sync group.
     */
    public static interface Operation {
        // file
        public static final int OPERATION_NONE = 0;
        public static final int OPERATION_ADD = 1;
        public static final int OPERATION_DELETE = 2;
        public static final int OPERATION_UPDATE = 3;
        public static final int OPERATION_PUT_IN_RECYCLE = 4;
        public static final int OPERATION_SAFE_BOX_FILE = 6;

        // cloud sync
        public static final int DOWNLOAD_ADD = 20;
        public static final int DOWNLOAD_DELETE = 21;
        public static final int DOWNLOAD_UPDATE = 22;
    }

    public static interface Recycle {
        // 是否在回收站
        public static final int RECYCLE_NO = 0;
        public static final int RECYCLE_YES = 1;
    }

    /**
     * The values run consecutively from 0 to 4; the last two split gallery media into images and
     * videos.
     */
    public static interface DbType {
        // db type
        public static final int DBType_Media = 0;
        public static final int DBType_Recycle = 1;
        public static final int DBType_GallerySync = 2;
        public static final int DBType_Image = 3;// 图库图片
        public static final int DBType_Video = 4;// 图库视频
    }

    /**
     * These bound a percentage, so valid progress lies from 0 to 100 inclusive.
     */
    public static interface ProgressConstant {
        // constant
        public static final int PROCESS_MIN = 0;
        public static final int PROCESS_MAX = 100;
    }

    /**
     * NONE (-1) sits below the three active states, which rise from 0 to 2 in order. So status >=
     * FILE_DOWNLOAD_WAITING separates NONE from the rest.
     */
    public static interface FileDownloadStatus {
        // download status
        public static final int FILE_DOWNLOAD_NONE = -1;
        public static final int FILE_DOWNLOAD_WAITING = 0;
        public static final int FILE_DOWNLOAD_DOWNLOADING = 1;
        public static final int FILE_DOWNLOAD_DOWNLOADED = 2;
    }

    public static interface FileUploadStatus {
        // upload status
        public static final int FILE_UPLOAD_WAITING = 0;
        public static final int FILE_UPLOADING = 1;
        public static final int FILE_UPLOADED = 2;
    }

    // type 相册同步框架开关状态
    public static interface FilterDirsType {
        /**
         * The TYPE_* values are spaced 0, 5, 10, 20 and 50, so they are not bit flags: TYPE_ALL
         * (50) is not TYPE_IMAGE | TYPE_VIDEO (30). Compare them by equality.
         */
        public static final String KEY_TYPE = "type";
        public static final String KEY_NAME = "name";
        // 该相册不同步
        public static final int TYPE_EXCLUDE = 0;
        public static final int TYPE_SWITCH = 5;
        // 同步所有图片的相册
        public static final int TYPE_IMAGE = 10;
        // 同步所有视频的相册
        public static final int TYPE_VIDEO = 20;
        // 同步所有图片和视频的相册
        public static final int TYPE_ALL = 50;
    }

    /**
     * SUM_CLOUD_SIZE is an SQL aggregate expression, not a plain column. Used as a projection, it
     * returns the summed value, and SQLite names the result column with this same text.
     */
    public static interface ImagesColumns {
        // Total cloud file size.
        String SUM_CLOUD_SIZE = "sum(cloud_size)";
    }

    /**
     * Interface fields need no modifiers, since they are implicitly public static final, the same
     * as the explicitly declared ones above.
     */
    public static interface DirType {
        int DIRTYPE_SYSTEM = 1;// 系统相册
        int DIRTYPE_OTHER = 2;// 第三方相册
        int DIRTYPE_CUSTOM = 3;// 自定义相册
    }

    public static interface SwitchStatusType {
        int DIR_STATUS_CLOSE = 0; // 关闭开关
        int DIR_STATUS_OPEN = 1; // 打开开关
        int DIR_DEFAULT_STATE = 2; // 状态未定
    }

    public static interface ConfigStatusType {
        int DIR_CONFIG_OPEN = 0; // 打开配置
        int DIR_CONFIG_NEVER = 1; // 不配置，代表同步所有相册
        int DIR_CONFIG_CLOSE = 2; // 所有相册都不同步
    }

    public static interface UploadType {
        int NONE_UPLOAD = 0;// 无相册变更，无需上传
        int NEED_UPLOAD = 1;// 存在相册变更，需要上传
    }

    public static interface VersionType {
        int VERSION_INVALID = -1;// 非法版本，用于异常或边界值
        int VERSION_0 = 0; // 0版本
        int VERSION_1 = 1; // 1版本
    }

    /**
     * Unlike its siblings, this is a class, so SYNC_ALL_ALBUM needs its explicit static final
     * modifiers to be a constant.
     */
    public static class SyncAllAlbumType {
        public static final String SYNC_ALL_ALBUM = "sync_all_album_0100";
    }

    public static interface SyncAlbumDirInfoData {
        // json数据结构字段
        String DIR_INFO = "info";
        String DIR_ITEM_ID = "itemId";
        String DIR_OPERATION = "operation"; // 操作码(1新增 2删除 3重命名 4修改file(新增file和删除file))
        // 下面为info中字段
        String DIR_ID = "dirId"; // 相册id
        /**
         * SyncItemInfoData.GLOBAL_ID uses the same key string, globalId. Which record is being
         * read decides whether the id belongs to an album or a file.
         */
        String DIR_GLOBAL_ID = "globalId"; // 相册全局唯一id
        String DIR_NAME = "dirName"; // 相册名称, 比如 test
        String DIR_PATHS = "dirPaths"; // 相册所有路径, 比如 [/storage/emulated/410/test,
                                           // /storage/emulated/0/test]
        String DIR_MODIFY_TIME = "modifyTime"; // 相册修改时间，最后一个文件的修改时间
        String DIR_UPDATE_TIME = "updateTime"; // 目录更新时间，mediadb中该目录最后一次更新时间
        String DIR_FILE_COUNT = "dirFileCount"; // 目录下的文件总数量
        String DIR_TYPE = "dirType"; // 相册类型：1-系统相册，2-第三方相册，3-自定义相册
        String DIR_SWITCH_STATUS = "switchStatus"; // 开关状态：0-关闭开关，1-打开开关
        String DIR_CONFIG_STATUS = "configStatus"; // 同步配置：0-打开配置，1-不配置，代表同步所有相册

        String DIR_CREATE_TIME = "createTime"; // 创建时间
        String DIR_CONTENT_TYPE = "dirContentType"; // 正常相册/隐私相册/(image+video)混合相册

        /**
         * SyncItemInfoData.META_DATA is the same string, so album and item records share the
         * metaData key.
         */
        String DIR_META_DATA = "metaData";

        String DIR_STATUS = "dirStatus"; // 相册状态：0-正常，1-删除
        String DIR_VERSION = "version"; // 相册版本号
    }

    /**
     * These keys apply to a JSON file item. FILE_MD5 is fileMD5 with an upper-case MD5, and JSON
     * keys are case-sensitive, so lookups must use this constant.
     */
    public static interface SyncItemInfoData {
        // json数据结构字段
        String META_DATA = "metaData";
        String STATUS = "status"; // 操作码(1新增 2删除 3重命名 4修改file(新增file和删除file))

        String ROUTE_SN = "routeSN"; // 路由SN
        String GLOBAL_ID = "globalId"; // 文件全局id
        String FILE_ID = "fileId"; // 文件id
        String ITEM_ID = "itemId"; // itemId
        String FILE_SIZE = "fileSize"; // 文件大小
        String FILE_PATH = "filePath"; // 文件路径
        String FILE_MD5 = "fileMD5"; // 文件MD5
        String FILE_MEDIA_TYPE = "fileMediaType"; // 文件类型
    }
}
