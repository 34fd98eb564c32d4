package com.oplus.gallery.foundation.exif.raw;

/**
 * 检测是否在依赖的线程中运行
 *
 */
public interface ThreadDependentObject {

    /**
     * 是否在依赖线程中
     *
     * @return 是否在依赖线程中
     */
    boolean isDependencyThread();

}
