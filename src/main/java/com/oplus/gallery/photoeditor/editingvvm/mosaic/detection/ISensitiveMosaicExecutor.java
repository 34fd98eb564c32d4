package com.oplus.gallery.photoeditor.editingvvm.mosaic.detection;

import android.content.Context;
import android.graphics.Bitmap;

import com.oplus.stdmpp.pixelatesdk.PicPrivacyParser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于处理图片敏感识别相关的逻辑，如OMMP addSkill、图片敏感识别、敏感区域解析等
 */
public interface ISensitiveMosaicExecutor {
    /**
     * 异步初始化OMMP服务和PrivacyParser模型文件，初始化完成后可进行图片敏感识别、敏感区域解析等操作
     *
     * @param context  上下文, 使用Application Context
     * @param initCallback 初始化结果的回调
     */
    void initAsync(@NotNull Context context, @Nullable InitCallback initCallback);

    /**
     * 异步判断照片是否敏感
     *
     * @param context  上下文, 使用Application Context
     * @param bitmap   待检测敏感区域的图片
     * @param listener 检测结果的异步回调
     */
    void isSensitive(@NotNull Context context, @Nullable Bitmap bitmap,
                     @Nullable ISensitiveDetectedListener listener);

    /**
     * 异步解析敏感区域
     *
     * @param listener 解析结果的异步回调
     */
    void parseSensitiveRegion(@Nullable IRegionDetectedListener listener);

    /**
     * 当不再使用敏感识别类时, 调用此方法释放相关资源
     */
    void release();

    /**
     * 获取设备是否支持敏感识别
     *
     * @param context 上下文, 使用Application Context
     */
    int getSupport(@NotNull Context context);

    /**
     * 获取敏感识别组件版本
     */
    int getPrivacyParserSkillVersion();

    /**
     * 通知是否取消自动马赛克
     *
     * @param hasCancel true 取消自动马赛克，false 不取消自动马赛克
     */
    void hasCancelAutoMosaic(boolean hasCancel);

    /**
     * 初始化回调
     */
    interface InitCallback {
        /**
         * 初始化成功，并返回一个InitResult对象，此对象包含初始状态、支持的敏感类别、解析出的人脸数量等信息
         *
         * @param result 初始化结果
         */
        void onSuccess(@Nullable PicPrivacyParser.InitResult result);
    }
}
