package com.oplus.gallery.photoeditor.editingvvm.repair.ocloud.listener;

/**
 * 获取请求接口的ocloud执行的起始和结束时间
 */
public interface OnGetConsumeTimeListener {
    /**
     * 获取ocloud执行的起始和结束时间
     *
     * @param begin 开始时间
     * @param end   结束时间
     */
    void onGetBeginAndEndTime(long begin, long end);
}
