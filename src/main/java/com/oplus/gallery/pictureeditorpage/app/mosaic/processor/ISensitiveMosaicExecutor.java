package com.oplus.gallery.pictureeditorpage.app.mosaic.processor;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Front to the sensitive-region SDK. The listener and callback parameters are nullable, so
 * implementations must accept their absence.
 */
public interface ISensitiveMosaicExecutor {

    /**
     * onSuccess may receive a null result, so handlers must check it before use.
     */
    interface InitCallback {

        /**
         * 当引擎初始化成功时回调本方法
         *
         * @param result 初始化结果
         */
        void onSuccess(@Nullable PicPrivacyParser.InitResult result);
    }


    /**
     * 判断当前能力是否被支持
     *
     * @param context android.content.Context
     * @return 当前的能力支持情况
     */
    int getSupport(@NotNull Context context);

    /**
     * 执行异步初始化操作
     *
     * @param context {@link Context}
     * @param initCallback {@link InitCallback} 初始化回调
     */
    void initAsync(@NotNull Context context, @Nullable InitCallback initCallback);

    /**
     * 判断图片是否敏感
     *
     * @param context {@link Context}
     * @param bitmap {@link Bitmap} 需要处理的bitmap
     * @param listener {@link ISensitiveDetectedListener}
     */
    void isSensitive(@NotNull Context context, @Nullable Bitmap bitmap, @Nullable ISensitiveDetectedListener listener);

    /**
     * 开始检测图片上的敏感信息
     *
     * @param regionDetectedListener 解析完成以后，返回敏感区域和分块结果
     */
    void parseSensitiveRegion(@Nullable IRegionDetectedListener regionDetectedListener);

    /**
     * 通知底层SDK 已被取消自动马赛克
     *
     * @param isCancelled 是否取消自动马赛克
     */
    void hasCancelAutoMosaic(boolean isCancelled);

    /**
     * 释放资源
     */
    void release();

    /**
     * 获取人像马赛克SDK当前Skill版本
     *
     * @return 当前Skill版本
     */
    int getPrivacyParserSkillVersion();
}
