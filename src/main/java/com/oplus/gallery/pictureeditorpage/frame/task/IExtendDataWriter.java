package com.oplus.gallery.pictureeditorpage.frame.task;

import android.net.Uri;

import org.jetbrains.annotations.NotNull;

/**
 * IExtendDataWriter
 */
public interface IExtendDataWriter {

    /**
     * 返回标识ExtendData的标签
     * @return ExtendData的标签
     */
    public int getExtendDataTagFlags();

    /**
     * 获取需要的存储空间
     * @return 需要的存储空间 单位：字节
     */
    public int getNeedStorageSpace();

    /**
     * 写之前的准备工作
     * @return 是否准备成功
     */
    public boolean prepare();

    /**
     * 将ExtendData数据写入指定的媒体文件
     * @param destUri 媒体文件的地址
     * @return 该接口是否写入成功
     */
    public boolean writeExtendData(@NotNull Uri destUri);
}
