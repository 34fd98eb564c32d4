package com.oplus.gallery.photo_page.viewmodel.track.phototrack.strategy;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 数据转换输出工具定义
 */
public interface IPhotoTrackReportConvertor<Record> {

    /**
     * 将record类型数据转换为可上报数据,使用事件做分类
     *
     * @param data record数据
     * @return 事件分类数据
     */
    @NotNull
    Map<String, Map<String, Object>> convertReport(Record data);

    /**
     * 可上报数据合并
     *
     * @param origin 原始数据
     * @param target 目标数据
     * @return 合并后的数据
     */
    @NotNull
    Map<String, Map<String, Object>> mergeReport(@NotNull Map<String, Map<String, Object>> origin,
                                                 @NotNull Map<String, Map<String, Object>> target);

}
