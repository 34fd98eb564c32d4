/*
 * Result codes for shared album requests, gathered as int constants in one holder class. Server
 * codes share the 360 prefix and group by their fourth digit: 1 for album state, 2 for adding or
 * removing files, 3 for invitations and members, and 4 and 5 for permission, user info and
 * repeated requests. Negative values cover program, network and timeout failures, and the 1000xx
 * block covers the upload sync module. ISharedAlbumReqCallback.error documents its errorCode as
 * one of these values.
 */
package com.oplus.sharealbum.bean;

import org.jetbrains.annotations.NotNull;

/**
 * Every member is a static constant, so a returned int is compared directly against these fields;
 * SUCCESS is the only code here named as a success.
 */
public final class SharedAlbumResult {

    /**
     * 成功
     */
    public static final int SUCCESS = 100000;
    /**
     * 不当前支持的共享相簿
     */
    public static final int NOT_CURRENTLY_SUPPORTED = 360101;
    /**
     * 共享相簿名称审核失败
     */
    public static final int NAME_REVIEW_FAILED = 360102;
    /**
     * 共享相簿不存在或非正常状态
     */
    public static final int SHARED_ALBUM_DOES_NOT_EXIST_OR_ABNORMAL_STATE = 360103;
    /**
     * 共享相簿已被删除
     */
    public static final int SHARED_ALBUM_DOES_NOT_EXIST = 360104;
    /**
     * 用户创建共享相簿个数上限
     */
    public static final int TOO_MANY_USER_GALLERY = 360105;
    // 增删资源操作API错误码

    /**
     * 图库文件个数达到上限
     */
    public static final int TOO_MANY_FILES_IN_THE_GALLERY = 360201;
    /**
     * 一次上传文件超过上限
     */
    public static final int TOO_MANY_FILES_UPLOADED_AT_A_TIME = 360202;
    /**
     * 文件大小超过上限
     */
    public static final int FILE_TOO_LARGE = 360203;
    /**
     * 文件总大小超过上限
     */
    public static final int THE_TOTAL_SIZE_SINGLE_UPLOAD_FILE_LARGE = 360204;
    // 邀请成员错误码

    /**
     * 邀请成员个数过多
     */
    public static final int TOO_MANY_INVITEES = 360301;
    /**
     * 单日邀请人数达到上限
     */
    public static final int TOO_MANY_PEOPLE_INVITED_SINGLE_DAY = 360302;
    /**
     * 共享相簿成员个数达到上限
     */
    public static final int MEMBERS_ARE_FULL = 360303;
    /**
     * 共享相簿中已存在的成员
     */
    public static final int USER_HAS_JOINED = 360304;
    /**
     * 邀请已超时
     */
    public static final int INVITATION_TIMED_OUT = 360305;
    /**
     * 邀请已被处理
     */
    public static final int INVITATION_HAS_BEEN_PROCESSED = 360306;
    /**
     * 禁止删除共享相簿创建者
     */
    public static final int PROHIBIT_DELETING_CREATOR = 360307;
    /**
     * 成员请使用退相簿功能
     */
    public static final int FORBIDDEN_DELETE_ME = 360308;
    /**
     * 共享相簿创建者无法退出共享相簿
     */
    public static final int THE_CREATOR_CANNOT_QUIT = 360309;
    /**
     * 用户不是该共享相簿成员
     */
    public static final int NOT_MEMBER = 360310;
    // 操作错误码

    /**
     * 用户无执行操作的权限
     */
    public static final int NO_PERMISSION_PERFORM_OPERATION = 360401;
    /**
     * 未获取到用户信息
     */
    public static final int FAILED_OBTAIN_USER_INFORMATION = 360501;
    /**
     * 相簿创建请求正在处理中，请不要重复处理
     */
    public static final int REQUEST_BEEN_PROCESSED = 360502;
    /**
     * 默认错误，程序异常等
     */
    public static final int DEFAULT_ERROR = -1;
    /**
     * 没有网络
     */
    public static final int NO_NETWORK = -99998;
    /**
     * 网络请求失败
     */
    public static final int NETWORK_ERROR = -99999;
    /**
     * 超时错误
     */
    public static final int TIME_OUT_ERROR = -888;
    /**
     * Shared instance for callers that reach the constants through an object; it carries no state
     * of its own.
     */
    @NotNull
    public static final SharedAlbumResult INSTANCE = new SharedAlbumResult();

    /**
     * 共享相簿上传同步模块错误码
     */
    public static final int SHARED_SYNC_FAIL = 100001;
    /**
     * The sync codes follow straight after SUCCESS, so a test such as code >= SUCCESS would also
     * match them; compare with == instead.
     */
    public static final int SHARED_SYNC_METADATA_START = 100002;
    public static final int SHARED_SYNC_METADATA_END = 100003;
    public static final int SHARED_SYNC_IO_UPLOAD = 100004;
    public static final int SHARED_SYNC_SPACE_NOT_ENOUGH = 100005;
}
