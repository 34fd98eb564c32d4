package com.oplus.gallery.photoeditor.editingvvm.operating.stack;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An undo/redo stack. peek, pop, undo and redo may return null when there is no element to hand
 * back, so callers check canUndo or canRedo first.
 */
public interface IStack<T> {

    /** check if we can do redo operation. */
    boolean canRedo();

    /** check if we can do undo operation. */
    boolean canUndo();

    /** clear all element in stack. */
    @NotNull
    List<T> clear();

    /** get active element from end of the stack list. */
    @NotNull
    List<T> getActiveElements();

    /** peek element of the stack. */
    @Nullable
    T peek();

    /** pop element from the stack. */
    @Nullable
    T pop();

    /** push element to the stack. */
    void push(T element);

    /** redo and return last required command element. */
    @Nullable
    T redo();

    /** undo and return last required command element. */
    @Nullable
    T undo();

    /** push all element to the stack. */
    void pushAll(@NotNull List<? extends T> elements);
}
