/*
 * Keeps an undo and redo history on a java.util.Stack with an int pointer marking the current
 * entry. Indices 0 through pointer are applied, entries above it can be redone, and -1 means
 * nothing is applied. Push drops everything above the pointer before adding. Undo and redo only
 * move the pointer, while pop and makeCurrent remove entries for good. Each change goes to the
 * optional listener through notifyStackChange, with true for push and redo and false for undo and
 * removals.
 */
package com.oplus.gallery.photoeditor.frame.data;

import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class OperationStack<T> {
    public OnOperationStackChangeListener listener;
    public final Stack<T> stack = new Stack<>();
    /**
     * Index of the current entry; -1 when the stack is empty or everything has been undone.
     */
    public int pointer = -1;

    public interface OnOperationStackChangeListener<T> {
        /**
         * random is true for push and redo, and false for undo, pop and makeCurrent removals.
         */
        void onOpStackChange(T data, boolean random);

        /**
         * Called on every push, before onOpStackChange; it does nothing by default.
         */
        default void onPush() {
        }
    }

    public OperationStack() {
    }

    public final void notifyStackChange(T data, boolean op) {
        OnOperationStackChangeListener onOperationStackChangeListener = this.listener;
        if (onOperationStackChangeListener != null) {
            onOperationStackChangeListener.onOpStackChange(data, op);
        }
    }

    public synchronized boolean canRedo() {
        // Example: size 3 with pointer 1 gives true, since entry 2 can be redone.
        return this.pointer < this.stack.size() - 1;
    }

    public synchronized boolean canUndo() {
        return this.pointer > -1;
    }

    public synchronized void clear() {
        this.stack.clear();
        this.pointer = -1;
    }

    public synchronized List<T> getCurrentAllUndoList() {
        // Copies entries 0 through pointer, the ones currently applied; the list is empty when
        // pointer is -1.
        int currentSize = this.pointer;
        List<T> list = new ArrayList<>();
        for (int index = 0; index <= currentSize; index++) {
            list.add(this.stack.get(index));
        }
        return list;
    }

    /**
     * Truncates the stack to toCurrent entries. Example: size 5 and toCurrent 2 pop three entries,
     * each notified with false, and then pointer becomes 1. If toCurrent is not below the size,
     * nothing changes and false is returned.
     */
    public synchronized boolean makeCurrent(int toCurrent) {
        int current = this.stack.size();
        if (current <= toCurrent) {
            return false;
        }
        while (current > toCurrent) {
            T element = this.stack.pop();
            current = this.stack.size();
            notifyStackChange(element, false);
        }
        // The pointer is reset to the new top even if it was lower, so undone entries below
        // toCurrent count as applied again.
        this.pointer = this.stack.size() - 1;
        return true;
    }

    public synchronized T peek() {
        if (this.stack.isEmpty() || this.pointer < 0) {
            return null;
        }
        int stackPointerIndex = this.pointer;
        // A pointer beyond the top is clamped to the top with a warning instead of throwing.
        if (stackPointerIndex >= this.stack.size()) {
            this.pointer = this.stack.size() - 1;
            GLog.w("OperationStack", "peek, Ptr is too high, it had happen somethings not expected!");
        }
        return this.stack.get(this.pointer);
    }

    public synchronized T pop() {
        T t;
        if (this.stack.isEmpty()) {
            t = null;
        } else {
            T element = this.stack.pop();
            // Removes the top entry regardless of the pointer, then moves the pointer to the new
            // top.
            this.pointer = this.stack.size() - 1;
            notifyStackChange(element, false);
            t = element;
        }
        return t;
    }

    public synchronized T push(T data) {
        T tPush;
        // Drop the redo entries above the current pointer before pushing.
        int current = this.stack.size() - 1;
        // With pointer -1, the guard on current lets the loop empty the whole stack and then stop.
        while (this.pointer < current && current >= 0) {
            this.stack.pop();
            current = this.stack.size() - 1;
        }
        T element = this.stack.push(data);
        // Example: size 4 with pointer 1 drops entries 3 and 2, so data lands at index 2 and
        // pointer becomes 2.
        this.pointer = this.stack.size() - 1;
        if (this.listener != null) {
            this.listener.onPush();
        }
        notifyStackChange(element, true);
        tPush = element;
        return tPush;
    }

    public synchronized T redo() {
        T t;
        if (this.stack.isEmpty()) {
            t = null;
        } else {
            // The pointer moves up first. If it passes the top, it is clamped back and null is
            // returned because there is nothing to redo.
            int i = this.pointer + 1;
            this.pointer = i;
            if (i >= this.stack.size()) {
                this.pointer = this.stack.size() - 1;
                t = null;
            } else {
                t = this.stack.get(this.pointer);
                notifyStackChange(t, true);
            }
        }
        return t;
    }

    public synchronized int search(T data) {
        // Stack.search gives a 1-based distance from the top, 1 for the top element, or -1 if the
        // element is absent.
        return this.stack.search(data);
    }

    public synchronized void setOnOperationStackChangeListener(OnOperationStackChangeListener listener) {
        this.listener = listener;
    }

    public synchronized int size() {
        return this.stack.size();
    }

    public synchronized T undo() {
        T t;
        if (this.stack.isEmpty()) {
            t = null;
        } else if (this.pointer < 0) {
            this.pointer = -1;
            t = null;
        } else {
            // Returns the entry at the old pointer, then lowers the pointer; the entry stays in
            // the stack so redo can reach it.
            t = this.stack.get(this.pointer);
            this.pointer--;
            notifyStackChange(t, false);
        }
        return t;
    }

    public synchronized T peek(int index) {
        // An out-of-range index gives null instead of an exception.
        return (index < this.stack.size() && index >= 0) ? this.stack.get(index) : null;
    }

    public synchronized T push(T data, boolean pushFirstElementDistinctly) {
        T tPush;
        // When false, data already present anywhere in the stack (search result 1 or more) is
        // returned as is, without pushing or notifying.
        if (!pushFirstElementDistinctly) {
            Stack<T> inStack = this.stack;
            if (inStack.size() > 0) {
                int inIndex = this.stack.search(data);
                if (inIndex > 0) {
                    return data;
                }
            }
        }
        // From here on the steps match push(T): drop redo entries, push, move the pointer, then
        // call onPush and notify.
        int current = this.stack.size() - 1;
        while (this.pointer < current && current >= 0) {
            this.stack.pop();
            current = this.stack.size() - 1;
        }
        T element = this.stack.push(data);
        this.pointer = this.stack.size() - 1;
        if (this.listener != null) {
            this.listener.onPush();
        }
        notifyStackChange(element, true);
        tPush = element;
        return tPush;
    }
}
