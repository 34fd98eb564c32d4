/*
 * Declares an undo and redo history over items of type T, whose operations return nullable values
 * of type R. push adds at the top, undo and redo move through the history guarded by canUndo and
 * canRedo, and getCurrentIndex gives the current position.
 */
package com.oplus.gallery.pictureeditorpage.frame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 例如撤销重做等操作使用的缓存栈
 */
public interface IPhotoEditCacheStack<T, R> {

    /**
     * 将参数中 item 放入栈顶
     */
    @Nullable
    R push(@Nullable T item);

    /**
     * 删除指定 item 并将其修改为参数中指定 item
     */
    @Nullable
    R fix(@Nullable T oldItem, int newItemIndex);

    /**
     * 撤销操作
     */
    @Nullable
    R undo();

    /**
     * 恢复操作
     */
    @Nullable
    R redo();

    /**
     * 返回当前栈顶元素
     */
    @Nullable
    R peek();

    /**
     * 返回栈中指定位置的 item
     */
    @Nullable
    R peek(int index);

    /**
     * 移除栈顶的 item 并返回
     */
    @Nullable
    R pop();

    /**
     * 判断当前栈内对象是否可撤销至上一步
     */
    boolean canUndo();

    /**
     * 判断当前栈内对象是否可恢复至上一步
     */
    boolean canRedo();

    /**
     * 清除当前栈内资源
     */
    void clear();

    /**
     * 返回当前操作对象在历史栈中的index
     */
    int getCurrentIndex();

    /**
     * Its static fix ignores the stack and both arguments and always returns null.
     */
    final class DefaultImpls {
        @Nullable
        public static <T, R> R fix(@NotNull IPhotoEditCacheStack<? super T, ? extends R> stack,
                                   @Nullable T oldItem, int newItemIndex) {
            return null;
        }
    }

}
