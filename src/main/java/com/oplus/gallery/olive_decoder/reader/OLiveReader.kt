package com.oplus.gallery.olive_decoder.reader

import com.oplus.gallery.olive_decoder.mpf.MpfInfo
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo

/**
 *  动态照片读取器接口
 *  负责管理包含动态照片数据的相关信息
 *
 */
interface OLiveReader {
    /**
     * 获取MPF信息
     *
     * @return MPF信息，如果解析失败则返回null
     */
    fun getMpfInfo(): MpfInfo?
    /**
     * 判断图片是否为动态照片
     *
     * @return 如果是动态照片返回true，否则返回false
     */
    fun isLivePhoto(): Boolean

    /**
     * 获取primary的XMP信息
     *
     * @return primary的XMP信息，如果解析失败则返回null
     */
    fun getPrimaryXmpInfo(): PrimaryXmpInfo?
}
