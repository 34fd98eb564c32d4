package com.oplus.gallery.pictureeditorpage.frame.task;

/**
 * IProcessOriginalFile
 */
public interface IProcessOriginalFile {

    /**
     * 本地化处理，保证当前对象对应的原文件可以在本地进行操作
     */
    void processOriginalFile();
}
