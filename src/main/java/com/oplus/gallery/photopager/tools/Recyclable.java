package com.oplus.gallery.photopager.tools;

/**
 * 资源回收标记系统
 */
public interface Recyclable {

    /**
     * 获取该资源是否已经被回收
     *
     * @return true：已回收 false：未回收
     */
    boolean isRecycled();

    /**
     * 设置该资源是否回收
     * <p>
     * 注：实现该方法的资源类，不能进行执行 {@link #recycle()} 方法，该方法仅用于纯粹的修改状态值
     *
     * @param recycled 是否已回收
     */
    void setRecycled(boolean recycled);

    /**
     * 对资源对象进行回收逻辑 可能存在异步
     */
    void recycle();

}
