package com.oplus.gallery.photoeditor.editingvvm.operating.stack;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Layers sit on top of each other: clearTopStack empties only the newest layer, while removeStack
 * drops that layer.
 */
public interface IMultiStack<T> extends IStack<T> {

    /**
     * add a new stack.
     */
    void addStack();

    /**
     * remove the elements in the top stack.
     */
    @NotNull
    List<T> clearTopStack();

    /**
     * remove stack.
     */
    @NotNull
    List<T> removeStack();

    /**
     * 获取第{stackIndex}层可用的元素
     */
    @NotNull
    List<T> getActiveElementsAtStack(int stackIndex);

    int getStackCount();
}
