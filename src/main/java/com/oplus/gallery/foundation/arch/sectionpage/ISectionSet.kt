package com.oplus.gallery.foundation.arch.sectionpage

/**
 * 页面分段集合接口
 *
 * @see [ISection]
 */
interface ISectionSet : Iterable<ISection> {

    /**
     * 使用指定的 Class 获取页面分段实现
     *
     * @param sectionClass 页面分段的 Class
     * @param T 页面分段的实现类
     * @return 如果在集合中存在，返回指定类型 T 的页面分段实现对象
     */
    operator fun <T : ISection> get(sectionClass: Class<out T>): T?
}
