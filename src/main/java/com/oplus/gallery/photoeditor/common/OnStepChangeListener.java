package com.oplus.gallery.photoeditor.common;

/**
 * Both flags arrive together so a listener can refresh undo and redo state in one call.
 */
public interface OnStepChangeListener {

    /**
     * 记录改变监听器
     *
     * @param canUndo 是否可以undo
     * @param canRedo 是否可以redo
     */
    void onStepChanged(boolean canUndo, boolean canRedo);

    /**
     * 当新的记录压入堆栈时
     */
    default void onPushStack() {
    }
}
