package com.oplus.gallery.foundation.exif.raw;

/**
 * 使用单独函数进行释放
 *
 */
public interface RecyclableObject {

    /**
     * recycle
     */
    void recycle();

}
