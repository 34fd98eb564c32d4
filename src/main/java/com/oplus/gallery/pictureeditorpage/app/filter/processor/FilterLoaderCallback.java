package com.oplus.gallery.pictureeditorpage.app.filter.processor;

import java.util.List;

/**
 *  滤镜加载回调
 *
 **/
public interface FilterLoaderCallback {
    /**
     * 滤镜列表回调的方法
     *
     * @param filterEntries 滤镜实体对象列表
     */
    void onUpdateFilterList(List<FilterEntry> filterEntries);

    /**
     * 滤镜预览图加载完成后通知刷新
     */
    void onInvalidate();
}
