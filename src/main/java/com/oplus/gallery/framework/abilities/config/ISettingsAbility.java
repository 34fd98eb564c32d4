/*
 * Declares setters and markers for gallery settings. Every method returns void and takes the value
 * to store, such as a flag, count, version, path, token or cached cloud-config string; the mark
 * methods with no parameter take nothing at all. Only four String parameters accept null: those of
 * setPrivacyWatermarkCustomInfo, markGAccountName and setWatermarkCustomInfo, and the modelId of
 * markIgnoreTimes; all other references are non-null. markAIFuncBanTime takes a
 * SensitiveFuncBanItem, which carries three config id strings. close is redeclared without a
 * throws clause, so callers can close an instance without handling the checked Exception that
 * AutoCloseable.close declares.
 */
package com.oplus.gallery.framework.abilities.config;

import android.content.Context;

import androidx.annotation.WorkerThread;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 配置读取接口
 *
 */
public interface ISettingsAbility extends AutoCloseable {
    /**
     * 设置是否允许访问媒体权限
     *
     * @param authorized 是否允许
     */
    void authorizeAccessMedia(boolean authorized);

    /**
     * 设置隐藏导出图片隐私弹窗的版本号
     *
     * @param version 隐私弹窗版本号
     */
    void authorizeExportPrivacy(@NotNull String version);

    /**
     * 设置用户是否同意用户协议
     *
     * @param isAgreed 是否同意
     */
    void agreeUserAgreement(final boolean isAgreed);

    /**
     * 更新全局的多语言配置。
     *
     * @param val 多语言。
     */
    void updateLanguageState(@NotNull String val);

    /**
     * 记录云配操作时间
     */
    void markCloudConfigOperationTime();

    /**
     * 设置云端配置返回的数据
     *
     * @param data 云端配置数据
     */
    void setCloudConfigDataCache(@NotNull String data);

    /**
     * 设置云端数据版本号
     *
     * @param versionCode 版本号
     */
    void setCloudDataVersion(int versionCode);

    /**
     * 销毁
     */
    @Override
    void close();

    /**
     * 保存配置文件是否曝光
     *
     * @param isExposed 配置文件是否曝光
     */
    void setCloudConfigDataExposed(boolean isExposed);

    /**
     * 标记已经连接过
     */
    void markHadConnected();

    /**
     * 设置时区
     */
    void setTimeZone(@NotNull String timeZone);

    /**
     * 设置配置文件的id曝光
     *
     * @param id id
     */
    void setCloudConfigIdExposed(int id);

    /**
     * 设置同步开始是否已埋点
     */
    void setTrackSyncStart(boolean isTrack);

    /**
     * 记录上次埋点相机目录开关状态的时间
     *
     * @param lastTime 时间戳
     */
    void setLastTimeTrackCameraDirSwitchState(long lastTime);

    /**
     * 声明使用AI消除的功能弹窗被提示过。
     */
    void markAIEliminateIntroductionUsed();

    /**
     * 更新自动打码提示的显示时间
     */
    void updateAutoMosaicTipsShowTime();

    /**
     * 更新自动打码提示的显示次数
     *
     * @param count 显示次数
     */
    void updateAutoMosaicTipsShowCount(int count);

    /**
     * 清除G账号云同步授权token
     */
    void clearGCloudSyncToken();

    /**
     * 声明用户点击TimeLine PagePhoto转成PDF
     */
    void markTimelinePagePhotoToPdfUsed();

    /**
     * 声明用户点击AlbumPage photo转成PDF
     */
    void markPhotoToPdfUsed();

    /**
     * 标记使用过AI涂鸦
     */
    void markAiGraffitiUsed();

    /**
     * 设置图片编辑保存状态。
     */
    void setImageEditorSaveStatus(int val);


    /**
     * 声明使用过AI高清的功能。
     */
    void markAihdUsed();

    /**
     * 标记使用过边框
     */
    void markBorderUsed();

    /**
     * 标记使用过彩色水印
     */
    void markColorWatermarkUsed();

    /**
     * 设置是否首次更新回收站时间
     */
    void setFirstUpdateRecycleTime(boolean val);

    /**
     * 设置回收站删除提示是否首次显示
     */
    void setRecycledDeleteTipsAsFirstShow(boolean val);

    /**
     * 设置回收站提示是否首次显示
     */
    void setRecycleTipsAsFirstShow(boolean val);

    /**
     * 设置回收站云端配置数据缓存
     */
    void setRecycleConfigDataCache(@NotNull String data);

    /**
     * 标记AI功能介绍已使用
     */
    void markAIFuncIntroductionUsed(@NotNull String configId);

    /**
     * 标记付费提示的忽略时间
     */
    void markIgnoreTimeForPay();

    /**
     * 设置智能功能更新提示的显示时间戳
     *
     * @param lastTime 时间戳
     */
    void setUpdateIntelliFuncShowTimestamp(long lastTime);

    /**
     * 设置分享删除提示是否首次显示
     */
    void setShareDeleteTipsAsFirstShow(boolean val);

    /**
     * 设置是否首次进入分享页
     */
    void setSharePageAsFirstEnter(boolean val);

    /**
     * 设置分享删除是否勾选
     */
    void setShareDeleteSelectedEnable(boolean val);

    /**
     * 设置是否自动播放视频
     *
     * @param val 是否开启
     */
    void setAutoPlayVideoEnable(boolean val);

    /**
     * 设置是否需要删除低于版本3的贴纸文件
     */
    void setNeedDeleteStickerFileLowerThanVersion3(boolean val);

    /**
     * 设置HDR图片开关
     */
    void setHdrImageSwitchEnable(boolean val);

    /**
     * 设置插件大小
     */
    void setPluginSize(@NotNull String key, long size);

    /**
     * 设置云端可用空间
     */
    void setCloudAvailableSpace(int array);

    /**
     * 设置编辑HDR图片时不再提醒
     */
    void setNoMoreRemindWhenEditHdrImageImage(boolean val);

    /**
     * 标记使用过 Spring 水印
     */
    void markSpringWatermarkUsed();

    /**
     * 设置消除忽略版本次数
     */
    void setEliminateIgnoreVersionCount(@NotNull String remark);

    /**
     * 保存消除本地版本号
     *
     * @param array 消除本地版本号
     */
    void setEliminateLocalVersion(int array);

    /**
     * 保存美颜本地版本号
     *
     * @param array 美颜本地版本号
     */
    void setBeautyLocalVersion(int array);

    /**
     * 设置AI消除组件存放的本地路径
     */
    void setEliminateComponentSavePath(@NotNull String path);

    /**
     * 设置删除保护中不再提示的应用名称
     */
    void setApplicationNameUnTipsForDeleteProtect(@NotNull String requestUrl);

    /**
     * 标记消除被拒绝次数
     *
     * @param count 次数
     */
    void markEliminateRefuseCount(int count);

    /**
     * 设置G账号云同步授权token
     */
    void setGCloudSyncToken(@NotNull String equal);

    /**
     * 记录上次显示云空间不足提示的时间
     *
     * @param seed 最后一次显示的时间
     */
    void setLastShowCloudSpaceNotEnoughTipsTime(long seed);

    /**
     * 标记同步相册目录开启引导已显示
     */
    void setSyncAlbumDirOpenGuideShow();

    /**
     * 标记使用过HDR图片对比
     */
    void markHdrImageCompareUsed();

    /**
     * 设置隐私水印自定义信息
     */
    void setPrivacyWatermarkCustomInfo(@Nullable String config);

    /**
     * 设置Olive封面ProXDR组件保存路径
     */
    void setOliveCoverProXDRComponentSavePath(@NotNull String equal);

    /**
     * 设置是否使用过AI消除。
     */
    void setIsAIEliminateUsed(boolean val);

    /**
     * 设置Olive封面ProXDR组件是否允许后台下载
     */
    void setOliveCoverProXDRComponentAllowBackgroundDownload(boolean isReTry);

    /**
     * 标记使用过导出视频
     */
    void markExportVideoUsed();

    /**
     * 标记AI高清已介绍
     */
    void markAihdIntroduced();

    /**
     * Takes the last chosen GIF save definition as a plain non-null String rather than an enum or
     * an int, so nothing in this interface limits which values callers may pass.
     */
    void setGifLastChosenSaveDefinitionType(@NotNull String seed);

    /**
     * 设置图片编辑中不再提醒
     */
    void setNoMoreRemindInPhotoEdit(boolean equal);

    /**
     * 设置AI消除是否已下线。
     */
    void setIsAIEliminateOffline(boolean seed);

    /**
     * 设置是否支持路人消除
     */
    void setIsSupportPassersEliminate(boolean seed);

    /**
     * 设置是否显示保险箱相册
     */
    void setSafeBoxAlbumShowEnable(boolean array);

    /**
     * Unlike the plain setters, this takes a Context and no value to store, so whatever it writes
     * is worked out by the implementation from that Context rather than supplied by the caller. It
     * is one of only two methods here that need a Context, and that Context must be non-null.
     */
    void writeAIGroupPhotoSupportConfig(@NotNull Context context);

    /**
     * 设置Olive封面ProXDR本地版本号
     *
     * @param state 版本号
     */
    void setOliveCoverProXDRLocalVersion(int state);

    /**
     * 设置Olive封面ProXDR安装权限
     */
    void setOliveCoverProXDRInstallationPermissions(boolean reTry, boolean permissions);

    /**
     * 设置智能功能开关
     */
    void setIntelliFuncEnable(boolean equal);

    /**
     * 设置画质增强更新提示的显示时间戳
     *
     * @param lastTime 时间戳
     */
    void setUpdateImageQualityEnhanceShowTimestamp(long lastTime);

    /**
     * 标记丢失Olive和HDR的弹窗不再提醒
     */
    void markNoMoreRemindLoseOliveAndHdrDialog();

    /**
     * 设置保险箱不再提醒
     */
    void setSafeBoxNotRemindAgain(boolean val);

    /**
     * 标记进入子编辑时丢失Olive的弹窗不再提醒
     */
    void markNoMoreRemindLoseOliveDialogEnterSubEdit();

    @WorkerThread
    void updateBlockingConfig(@NotNull Context context, @NotNull String... comparisonCode);

    /**
     * 标记使用过消除全部路人
     */
    void markEliminateAllPasserbyUsed();

    /**
     * 设置AI单元模型更新时间戳
     */
    void setAIUnitModelUpdateTimestamp(@NotNull String modelIds, long code);

    /**
     * 记录上次埋点系统记录ID无效的时间
     */
    void setLastTimeTrackSysRecordIdInvalid(long modelIds);

    /**
     * 标记使用过自分割
     */
    void markSelfSplittingUsed();

    /**
     * 标记丢失Olive的弹窗不再提醒
     */
    void markNoMoreRemindLoseOliveDialog();

    /**
     * 设置是否支持自动打码
     */
    void setIsSupportAutoMosaic(boolean autoPlayVideoEnable);

    /**
     * 设置路人消除是否需要更新
     */
    void setIsNeedUpdatePassersEliminate(boolean val);

    /**
     * 标记使用过 Spring 水印标签
     */
    void markSpringWatermarkTagUsed();

    /**
     * 设置是否需要下载AI合影
     */
    void setIsNeedDownloadAIGroupPhoto(boolean seed);

    /**
     * 设置是否需要下载AI消除
     */
    void setIsNeedDownloadAIEliminate(boolean code);

    /**
     * 设置照片清理是否支持本地显示红点
     */
    void setPhotoCleanIsSupportShowRedDotLocal(boolean code);

    /**
     * 标记使用过Olive照片
     */
    void markOlivePhotoUsed();

    /**
     * 标记路人消除提示已使用
     */
    void markPasserbyEliminateTipsUsed();

    /**
     * 记录G账号名称
     */
    void markGAccountName(@Nullable String cloudVersion);

    /**
     * 设置自动打码模型是否需要更新
     */
    void setIsNeedUpdateAutoMosaicModel(boolean version);

    /**
     * 设置AI合影检测状态
     */
    void setAIGroupPhotoDetectState(int seed);

    /**
     * 标记用户已长按过Olive照片
     */
    void markHasLongClickedOLivePhoto();

    /**
     * 记录美颜升级时间
     */
    void markBeautyUpgradeTime(long timestamp);

    /**
     * 记录上次埋点系统版本无效的时间
     */
    void setLastTimeTrackSysVersionInvalid(long modelIds);

    /**
     * 记录消除被拒绝的时间
     */
    void markEliminateRefuseTime(long myVersionCode);

    /**
     * 设置是否需要下载自动打码模型
     */
    void setIsNeedDownloadAutoMosaicModel(boolean code);

    /**
     * 更新关闭引导的时间
     */
    void updateCloseGuideTime(long time);

    /**
     * 更新智能功能次数
     */
    void updateIntelliFuncCount(int timestamp);

    /**
     * 标记使用过合影
     */
    void markGroupPhotoUsed();

    /**
     * 标记合影已介绍
     */
    void markGroupPhotoIntroduced();

    /**
     * 记录消除被禁用的时间
     */
    void markEliminateBannedTime(long emptyState);

    /**
     * 标记画质增强是否首次使用
     */
    void markImageQualityEnhanceFirstUse(boolean variableId);

    /**
     * 记录查询回收站配置的时间
     */
    void markQueryRecycleConfigTime();

    /**
     * 标记使用过人像虚化
     */
    void markPortraitBlurUsed();

    /**
     * 标记进入子编辑时丢失Olive和HDR的弹窗不再提醒
     */
    void markNoMoreRemindLoseOliveAndHdrDialogEnterSubEdit();

    /**
     * 标记忽略次数
     */
    void markIgnoreTimes(@NotNull String state, @Nullable String modelId);

    /**
     * 设置G账号是否变更
     */
    void setGAccountChange(boolean cloudConfigVersion);

    /**
     * 标记AI高清授权访问
     */
    void useAihdAuthorizeAccess(boolean state);

    /**
     * 设置是否显示精选
     */
    void setShowSeniorPickedEnable(boolean lastTime);

    /**
     * 标记已显示G引导面板
     */
    void markShowGGuidePanel();

    /**
     * 设置是否允许访问AI合影
     */
    void authorizeAccessAIGroupPhoto(boolean authorized);

    /**
     * 设置是否允许访问AI消除
     */
    void authorizeAccessAiEliminate(boolean authorized);

    /**
     * 设置是否允许访问AI高清
     */
    void authorizeAccessAihd(boolean authorized);

    /**
     * 设置是否允许下载自动打码
     */
    void authorizeAccessAutoMosaicDownload(boolean authorized);

    /**
     * 增加请求通知权限的次数
     */
    void increaseRequestNotificationPermissionCount();

    /**
     * 标记AI功能被禁用的时间
     */
    void markAIFuncBanTime(@NotNull SensitiveFuncBanItem item);

    /**
     * 标记是否已显示Olive引导面板
     */
    void markHasShownOliveGuidePanel(boolean hasShown);

    /**
     * 标记SW提示的忽略时间
     */
    void markIgnoreTimeForSW();

    /**
     * 标记保存Olive合影时不再提醒
     */
    void markNoMoreRemindWhenSaveOliveGroupPhoto();

    /**
     * 标记路人消除介绍已使用
     */
    void markPasserbyEliminateIntroductionUsed();

    /**
     * 设置AI消除检测状态
     */
    void setAIEliminateDetectState(int state);

    /**
     * 设置AI涂鸦使用时间
     */
    void setAIGraffitiUsedTime(@NotNull String time);

    /**
     * 设置是否允许显示原图下载中
     */
    void setAllowShowOriginalDownloading(boolean allow);

    /**
     * 设置提亮对比开关
     */
    void setBrightenCompareSwitchEnable(boolean val);

    /**
     * 设置自动打码模型更新提示的显示时间戳
     */
    void setUpdateAutoMosaicModelShowTimestamp(long lastTime);

    /**
     * 设置路人消除更新提示的显示时间戳
     */
    void setUpdatePassersEliminateShowTimestamp(long lastTime);

    /**
     * 设置水印自定义信息
     */
    void setWatermarkCustomInfo(@Nullable String info);

    /**
     * Static helper holding a default body for close. An implementation can forward its own close
     * to DefaultImpls.close(this) instead of writing one.
     */
    final class DefaultImpls {
        /**
         * The body is empty, so forwarding here releases nothing and ignores the ability passed
         * in. An implementation that holds resources must free them in its own close.
         */
        public static void close(@NotNull ISettingsAbility ability) {
        }
    }
}
