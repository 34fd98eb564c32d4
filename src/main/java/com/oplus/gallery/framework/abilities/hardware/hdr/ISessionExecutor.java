package com.oplus.gallery.framework.abilities.hardware.hdr;

import android.graphics.Bitmap;
import android.util.Size;
import android.view.SurfaceControl;

import com.oplus.gallery.addon.view.EdrApplyMode;
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrFlags;
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.EdrParameters;
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSession;
import com.oplus.gallery.framework.abilities.hardware.screen.hdr.IBrightenSessionOpenCallback;
import com.oplus.gallery.standard_lib.codec.drawable.IHdrMetadataPack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 会话执行者
 */
public interface ISessionExecutor {
    /**
     * 获取通道状态
     *
     * @param session 会话实例
     */
    @NotNull
    IBrightenSession.ChannelState getChannelState(@NotNull BrightenSession session);

    /**
     * 处理会话事件，向指定的通道设置特定参数
     *
     * @param session 会话实例
     * @param event 事件
     */
    void onReceiveSessionEvent(@NotNull BrightenSession session, @NotNull IBrightenSession.SessionEvent event);

    /**
     * 会话关闭时的回调
     */
    void onSessionClosed(@NotNull BrightenSession session);

    /**
     * 会话打开时的回调，会通知到外部
     *
     * @param session 会话实例
     * @param callback 会话打开的回调
     */
    void onSessionOpen(@NotNull BrightenSession session, @Nullable IBrightenSessionOpenCallback callback);

    /**
     * 设置内容尺寸到 System
     */
    boolean setContentSizeToSystem(@NotNull BrightenSession session, @NotNull Size contentSize,
                                   @NotNull SurfaceControl.Transaction tran, @NotNull EdrApplyMode applyMode);

    /**
     * 设置 EdrFlags
     */
    boolean setEdrFlagsToSystem(@NotNull BrightenSession session, @NotNull EdrFlags edrFlags);

    /**
     * 设置 EdrParameters
     *
     * @param session 会话实例
     * @param edrParameters 新的 EdrParameters
     * @param tran 送去 SurfaceControl 的事务块
     * @param applyMode 设置 EdrParameters 的时机
     */
    boolean setEdrParametersToSystem(@NotNull BrightenSession session, @NotNull EdrParameters edrParameters,
                                     @NotNull SurfaceControl.Transaction tran, @NotNull EdrApplyMode applyMode);

    /**
     * 送去 mask 到 System
     *
     * @param session 会话实例
     * @param tran SurfaceControl 的事务块
     * @param mask 要设置的 mask
     * @param applyMode 设置 mask 的时机
     */
    boolean setMaskImageToSystem(@NotNull BrightenSession session, @NotNull SurfaceControl.Transaction tran,
                                 @NotNull Bitmap mask, @NotNull EdrApplyMode applyMode);

    /**
     * 送去 metaData 到 System
     *
     * @param session 会话实例
     * @param tran SurfaceControl 的事务块
     * @param metaData 要设置的 metaData
     * @param applyMode 设置 metaData 的时机
     */
    boolean setMetaDataToSystem(@NotNull BrightenSession session, @NotNull SurfaceControl.Transaction tran,
                                @NotNull IHdrMetadataPack metaData, @NotNull EdrApplyMode applyMode);

    /**
     * 当前 metaData 是否应该显示 HDR 效果部分
     *
     * @param session 会话实例
     * @param metaData 欲判断的 metaData
     */
    boolean shouldDisplayHdrImageEffect(@NotNull BrightenSession session, @NotNull IHdrMetadataPack metaData);
}
