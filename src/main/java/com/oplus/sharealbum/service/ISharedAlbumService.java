package com.oplus.sharealbum.service;

import com.oplus.gallery.business_lib.sharedalbum.SharedAlbumResponse;
import com.oplus.sharealbum.bean.AcceptInviteRequest;
import com.oplus.sharealbum.bean.AcceptInviteResponse;
import com.oplus.sharealbum.bean.AddInviteeRequest;
import com.oplus.sharealbum.bean.AddInviteeResponse;
import com.oplus.sharealbum.bean.CancelInviteeRequest;
import com.oplus.sharealbum.bean.CancelInviteeResponse;
import com.oplus.sharealbum.bean.ChangeSharedAlbumAttributeRequest;
import com.oplus.sharealbum.bean.ChangeSharedAlbumAttributeResponse;
import com.oplus.sharealbum.bean.CreateSharedAlbumRequest;
import com.oplus.sharealbum.bean.CreateSharedAlbumResponse;
import com.oplus.sharealbum.bean.DeleteInviteeRequest;
import com.oplus.sharealbum.bean.DeleteInviteeResponse;
import com.oplus.sharealbum.bean.DeleteSharedAlbumRequest;
import com.oplus.sharealbum.bean.NewMsgResponse;
import com.oplus.sharealbum.bean.QueryActivityResponse;
import com.oplus.sharealbum.bean.QueryInviteMsgRequest;
import com.oplus.sharealbum.bean.QueryInviteMsgResponse;
import com.oplus.sharealbum.bean.QueryItemRequest;
import com.oplus.sharealbum.bean.QueryItemResponse;
import com.oplus.sharealbum.bean.QueryMemberRequest;
import com.oplus.sharealbum.bean.QueryMemberResponse;
import com.oplus.sharealbum.bean.QuerySharedAlbumListRequest;
import com.oplus.sharealbum.bean.QuerySharedAlbumListResponse;
import com.oplus.sharealbum.bean.QuitSharedAlbumRequest;
import com.oplus.sharealbum.bean.RefuseInviteRequest;
import com.oplus.sharealbum.bean.RefuseInviteResponse;
import com.oplus.sharealbum.bean.ReportActivityReadLastRequest;
import com.oplus.sharealbum.bean.ReportActivityReadLastResponse;
import com.oplus.sharealbum.bean.ShareToWxResponse;
import com.oplus.sharealbum.bean.SharedAlbumAddItemRequest;
import com.oplus.sharealbum.bean.SharedAlbumAddItemResponse;
import com.oplus.sharealbum.bean.SharedAlbumConfigResponse;
import com.oplus.sharealbum.bean.SharedAlbumDeleteItemRequest;
import com.oplus.sharealbum.bean.SharedAlbumDeleteItemResponse;
import com.oplus.sharealbum.bean.SharedAlbumOnlineResponse;
import com.oplus.sharealbum.bean.SharedAlbumRequest;
import com.oplus.sharealbum.bean.SharedToWxRequest;
import com.oplus.sharealbum.net.ApiResponse;

import io.reactivex.Observable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 服务端网络接口
 */
public interface ISharedAlbumService {

    /**
     * 获取配置信息
     */
    @NotNull
    @POST("shared-atlas/v1/getConfig")
    Call<ApiResponse<SharedAlbumConfigResponse>> getConfig(@Body @NotNull final SharedAlbumRequest bean);

    // 共享相簿列表查询
    /**
     * 查询共享相簿列表
     */
    @NotNull
    @POST("shared-atlas/v1/queryAtlas")
    Call<ApiResponse<QuerySharedAlbumListResponse>> querySharedAlbumList(@Body @Nullable final QuerySharedAlbumListRequest bean);

    /**
     * 查询共享相簿详情-成员列表
     */
    @NotNull
    @POST("shared-atlas/v1/queryMember")
    Call<ApiResponse<QueryMemberResponse>> queryMember(@Body @NotNull final QueryMemberRequest bean);

    /**
     * 查询共享相簿详情-文件列表
     */
    @NotNull
    @POST("shared-atlas/v1/queryItem")
    Call<ApiResponse<QueryItemResponse>> queryItem(@Body @NotNull final QueryItemRequest bean);

    /**
     * 判断共享相簿功能是否上线
     */
    @NotNull
    @POST("shared-atlas/v1/isOnLine")
    Call<ApiResponse<SharedAlbumOnlineResponse>> isOnline(@Body @NotNull final SharedAlbumRequest bean);

    /**
     * 判断共享相簿是否有未读活动
     */
    @NotNull
    @POST("shared-atlas/v1/hasNewMsg")
    Call<ApiResponse<NewMsgResponse>> hasNewMsg(@Body @NotNull final SharedAlbumRequest bean);

    /**
     * 创建共享相簿
     */
    @NotNull
    @POST("shared-atlas/v1/createAtlas")
    Call<ApiResponse<CreateSharedAlbumResponse>> createSharedAlbum(@Body @NotNull final CreateSharedAlbumRequest bean);

    /**
     * 邀请共享相簿成员
     */
    @NotNull
    @POST("shared-atlas/v1/addInvitee")
    Call<ApiResponse<AddInviteeResponse>> addInvitee(@Body @NotNull final AddInviteeRequest bean);

    /**
     * 查询邀请信息
     */
    @NotNull
    @POST("shared-atlas/v1/queryInviteMsg")
    Call<ApiResponse<QueryInviteMsgResponse>> queryInviteMsg(@Body @NotNull final QueryInviteMsgRequest bean);

    /**
     * 删除共享相簿
     */
    @NotNull
    @POST("shared-atlas/v1/deleteAtlas")
    Call<ApiResponse<SharedAlbumResponse>> deleteSharedAlbum(@Body @NotNull final DeleteSharedAlbumRequest bean);

    /**
     * 修改共享相簿属性
     */
    @NotNull
    @POST("shared-atlas/v1/changeAttribute")
    Call<ApiResponse<ChangeSharedAlbumAttributeResponse>> changeSharedAlbumAttribute(@Body @NotNull final ChangeSharedAlbumAttributeRequest bean);

    /**
     * 添加文件
     */
    @NotNull
    @POST("shared-atlas/v1/addItem")
    Observable<ApiResponse<SharedAlbumAddItemResponse>> addItem(@Nullable @Body SharedAlbumAddItemRequest body);

    /**
     * 删除文件
     */
    @NotNull
    @POST("shared-atlas/v1/deleteItem")
    Observable<ApiResponse<SharedAlbumDeleteItemResponse>> deleteItem(@Nullable @Body SharedAlbumDeleteItemRequest body);

    /**
     * 退出共享相簿
     */
    @NotNull
    @POST("shared-atlas/v1/quit")
    Call<ApiResponse<ChangeSharedAlbumAttributeResponse>> exitSharedAlbum(@Body @NotNull final QuitSharedAlbumRequest bean);

    /**
     * 删除邀请的成员
     */
    @NotNull
    @POST("shared-atlas/v1/deleteInvitee")
    Call<ApiResponse<DeleteInviteeResponse>> deleteInvitee(@Body @NotNull final DeleteInviteeRequest bean);

    /**
     * 取消邀请的成员
     */
    @NotNull
    @POST("shared-atlas/v1/cancelInvitee")
    Call<ApiResponse<CancelInviteeResponse>> cancelInvitee(@Body @NotNull final CancelInviteeRequest bean);

    /**
     * 接受邀请
     */
    @NotNull
    @POST("shared-atlas/v1/acceptInvite")
    Call<ApiResponse<AcceptInviteResponse>> acceptInvite(@Body @NotNull final AcceptInviteRequest bean);

    /**
     * 查询未处理的邀请信息
     */
    @NotNull
    @POST("shared-atlas/v1/queryUnprocessInviteMsg")
    Call<ApiResponse<QueryActivityResponse>> queryUnprocessedInviteMsg(@Body @NotNull final SharedAlbumRequest bean);

    /**
     * 拒绝邀请
     */
    @NotNull
    @POST("shared-atlas/v1/refuseInvite")
    Call<ApiResponse<RefuseInviteResponse>> refuseInvite(@Body @NotNull final RefuseInviteRequest bean);

    /**
     * 分享到微信
     */
    @NotNull
    @POST("shared-atlas/v1/shareToWx")
    Call<ApiResponse<ShareToWxResponse>> shareToWx(@Body @NotNull final SharedToWxRequest bean);

    /**
     * 查询活动
     */
    @NotNull
    @POST("shared-atlas/v1/activity/queryActivity")
    Call<ApiResponse<QueryActivityResponse>> queryAllActivity(@Body @NotNull final SharedAlbumRequest bean);

    /**
     * 上报最后已读的活动
     */
    @NotNull
    @POST("shared-atlas/v1/activity/reportActivityReadLast")
    Call<ApiResponse<ReportActivityReadLastResponse>> reportActivityReadLast(@Body @NotNull final ReportActivityReadLastRequest bean);
}
