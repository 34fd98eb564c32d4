/*
 * Keeps lexemes in a doubly linked list sorted by Lexeme.compareTo, and rejects a lexeme that
 * compares as 0 to one already present. Inserts check the tail first, then the head, then walk
 * back from the tail, so lexemes that arrive mostly in order are appended cheaply. Both ends can
 * be peeked and polled, and getHead and getTail let callers walk the cells.
 */
package com.oplus.gallery.business_lib.model.search.segment;

/**
 * 词元的有序链表：按 Lexeme 的顺序插入，相同的词元只保留一个(IK Analyzer 的 QuickSortSet)。
 */
public class QuickSortSet {
    private Cell mHead;
    private Cell mTail;
    private int mSize;

    public QuickSortSet() {
        mSize = 0;
    }

    /**
     * Adds the lexeme in order; returns false when an equal lexeme is already in the set.
     */
    public boolean addLexeme(Lexeme lexeme) {
        // Duplicates are judged by compareTo, which means same begin and same length, not by
        // Lexeme.equals.
        Cell newCell = new Cell(lexeme);
        if (mSize == 0) {
            mHead = newCell;
            mTail = newCell;
            mSize++;
            return true;
        }
        if (mTail.compareTo(newCell) == 0) {
            return false;
        } else if (mTail.compareTo(newCell) < 0) {
            // append at the tail
            mTail.mNext = newCell;
            newCell.mPrev = mTail;
            mTail = newCell;
            mSize++;
            return true;
        } else if (mHead.compareTo(newCell) > 0) {
            // insert before the head
            mHead.mPrev = newCell;
            newCell.mNext = mHead;
            mHead = newCell;
            mSize++;
            return true;
        }
        // search backwards from the tail
        Cell index = mTail;
        while ((index != null) && (index.compareTo(newCell) > 0)) {
            index = index.mPrev;
        }
        // A stop cell that compares equal to the new one means a duplicate.
        if ((index == null) || (index.compareTo(newCell) == 0)) {
            return false;
        }
        newCell.mPrev = index;
        newCell.mNext = index.mNext;
        index.mNext.mPrev = newCell;
        index.mNext = newCell;
        mSize++;
        return true;
    }

    public Lexeme peekFirst() {
        return (mHead == null) ? null : mHead.mLexeme;
    }

    public Lexeme pollFirst() {
        // With one cell both ends are cleared; otherwise only the head moves and the new head's
        // back link is cut. An empty set returns null.
        if (mSize == 1) {
            Lexeme first = mHead.mLexeme;
            mHead = null;
            mTail = null;
            mSize--;
            return first;
        } else if (mSize > 1) {
            Lexeme first = mHead.mLexeme;
            mHead = mHead.mNext;
            mHead.mPrev = null;
            mSize--;
            return first;
        }
        return null;
    }

    public Lexeme peekLast() {
        return (mTail == null) ? null : mTail.mLexeme;
    }

    public Lexeme pollLast() {
        // Mirrors pollFirst from the tail; with one cell, the head and the tail are the same cell.
        if (mSize == 1) {
            Lexeme last = mHead.mLexeme;
            mHead = null;
            mTail = null;
            mSize--;
            return last;
        } else if (mSize > 1) {
            Lexeme last = mTail.mLexeme;
            mTail = mTail.mPrev;
            mTail.mNext = null;
            mSize--;
            return last;
        }
        return null;
    }

    public int size() {
        return mSize;
    }

    public boolean isEmpty() {
        return mSize == 0;
    }

    public Cell getHead() {
        return mHead;
    }

    public Cell getTail() {
        return mTail;
    }

    /**
     * 链表节点
     */
    public static class Cell implements Comparable<Cell> {
        /**
         * The links are set only inside QuickSortSet, so callers can walk the cells but not relink
         * them.
         */
        private Cell mPrev;
        private Cell mNext;
        private final Lexeme mLexeme;

        Cell(Lexeme lexeme) {
            if (lexeme == null) {
                throw new IllegalArgumentException("lexeme must not be null");
            }
            mLexeme = lexeme;
        }

        @Override
        public int compareTo(Cell other) {
            return mLexeme.compareTo(other.mLexeme);
        }

        public Cell getPrev() {
            return mPrev;
        }

        public Cell getNext() {
            return mNext;
        }

        public Lexeme getLexeme() {
            return mLexeme;
        }

        public int getBeginPosition() {
            return mLexeme.getBeginPosition();
        }

        public int getEndPosition() {
            return mLexeme.getEndPosition();
        }

        public String getText() {
            return mLexeme.getLexemeText();
        }
    }
}
