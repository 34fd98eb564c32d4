/*
 * Keeps a last-in-first-out stack as a chain of immutable nodes whose bottom is a sentinel node
 * with no value and no successor. push links a new node above top, pop moves top to its successor,
 * and peek reads it; these three hold the instance lock. The stack counts as empty when top is
 * null or is that sentinel.
 */
package com.oplus.gallery.foundation.util.datastructure;

import java.util.EmptyStackException;

import org.jetbrains.annotations.Nullable;

/**
 * 支持线程安全的栈
 */
public final class LinkedStack<T> {

    @Nullable
    public Node<T> top = new Node<>();

    public final boolean isEmpty() {
        // A pushed null still counts as an element, because its node has the sentinel below it, so
        // its next is not null.
        return (top == null) || (top.value == null && top.next == null);
    }

    @Nullable
    public final synchronized T peek() {
        if (isEmpty()) {
            throw new EmptyStackException();
        }
        return (top != null) ? top.value : null;
    }

    @Nullable
    public final synchronized T pop() {
        if (isEmpty()) {
            throw new EmptyStackException();
        }
        if (top != null) {
            T item = top.value;
            if (!(item == null && top.next == null)) {
                top = top.next;
                return item;
            }
        }
        return null;
    }

    public final synchronized void push(T item) {
        top = new Node<>(item, top);
    }

    public static final class Node<U> {
        @Nullable
        public final U value;
        @Nullable
        public final Node<U> next;

        public Node() {
            value = null;
            next = null;
        }

        public Node(U value, @Nullable Node<U> next) {
            this.value = value;
            this.next = next;
        }
    }
}
