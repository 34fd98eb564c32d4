/*
 * Describes the settings block for an editing session: foreground or background rendering, the
 * photo size cap, long-photo thresholds, and nested preview and output settings. preview and
 * output each take a block that runs against a PreviewScope or an OutputScope, in the style of a
 * Kotlin receiver lambda. Inside that block, callers set fps, resolution and sink. The scope only
 * declares getter and setter pairs and leaves it to implementations to decide when values are read
 * and applied.
 */
package com.oplus.gallery.framework.abilities.editing.session;

import com.oplus.gallery.framework.abilities.editing.misc.AvResolution;
import com.oplus.gallery.framework.abilities.editing.sink.IAvSink;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public interface SessionConfigScope {

    /**
     * 是否在前台渲染
     *
     * <p>true: 前台渲染；false: 后台渲染。
     */
    boolean isForeground();

    /**
     * 是否在前台渲染
     *
     * <p>true: 前台渲染；false: 后台渲染。
     */
    void setForeground(boolean foreground);

    /**
     * 获取单张照片投影分辨的长边、宽边最大的一边长度
     */
    int getPhotoMaxLength();

    /**
     * 设置单张照片投影分辨的长边、宽边最大的一边长度
     *
     * @param maxLength 最大长度
     */
    void setPhotoMaxLength(int maxLength);

    /**
     * 获取进入长图处理流程前的最小比例（宽/高）
     */
    float getLongPhotoMinRatio();

    /**
     * 设置进入长图处理流程前的最小比例（宽/高）
     *
     * @param ratio 宽高比
     */
    void setLongPhotoMinRatio(float ratio);

    /**
     * 获取长图拼接过程中允许的内存上限
     */
    int getLongPhotoMemoryLimit();

    /**
     * 设置长图拼接过程中允许的内存上限
     *
     * @param memoryLimit 内存限制
     */
    void setLongPhotoMemoryLimit(int memoryLimit);

    /**
     * 预览参数设置
     *
     * @param preview 预览参数定义体
     */
    void preview(@NotNull Function1<? super PreviewScope, Unit> preview);

    /**
     * 输出参数设置
     *
     * @param output 输出参数定义体
     */
    void output(@NotNull Function1<? super OutputScope, Unit> output);

    /**
     * PreviewScope and OutputScope declare the same fps, resolution and sink members but stay
     * separate types, so a preview block cannot be passed where an output block is expected.
     */
    interface PreviewScope {
        /**
         * 预览帧率
         */
        float getFps();

        /**
         * 预览帧率
         */
        void setFps(float fps);

        /**
         * 预览分辨率
         */
        @NotNull
        AvResolution getResolution();

        /**
         * 预览分辨率
         */
        void setResolution(@NotNull AvResolution resolution);

        /**
         * 预览帧输出点
         */
        @NotNull
        IAvSink getSink();

        /**
         * 预览帧输出点
         */
        void setSink(@NotNull IAvSink sink);
    }

    /**
     * Reached only through the output block of the enclosing scope. Its sink is typed as plain
     * IAvSink, so an IOutputSink fits here as well as any other sink.
     */
    interface OutputScope {
        /**
         * 输出帧率
         */
        float getFps();

        /**
         * 输出帧率
         */
        void setFps(float fps);

        /**
         * 输出分辨率
         */
        @NotNull
        AvResolution getResolution();

        /**
         * 输出分辨率
         */
        void setResolution(@NotNull AvResolution resolution);

        /**
         * 输出帧输出点
         */
        @NotNull
        IAvSink getSink();

        /**
         * 输出帧输出点
         */
        void setSink(@NotNull IAvSink sink);
    }
}
