package com.oplus.gallery.pictureeditorpage.frame.task;

/**
 * 保存文件任务监听器
 */
public interface ISaveFileTaskListener {
    /**
     * 保存文件任务开始
     */
    void onSaveFileStart();

    /**
     * 保存文件任务结束
     */
    void onSaveFileEnd();
}
