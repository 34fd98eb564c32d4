/*
 * Holds one segmented word: its buffer offset, its start within the buffer, its length, its text
 * and its type. A position in the whole text is offset plus begin, and the end is exclusive.
 * Equality uses offset, begin and length, while ordering uses begin and length only, so text and
 * type never decide either.
 */
package com.oplus.gallery.business_lib.model.search.segment;

import androidx.annotation.NonNull;

/**
 * 词元：分词结果中的一个词，位置为 offset(缓冲区在文本中的位置) + begin(在缓冲区中的位置)。
 * Ordered by begin position, then by the longer lexeme first (as in IK Analyzer).
 */
public class Lexeme implements Comparable<Lexeme> {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ENGLISH = 1;
    public static final int TYPE_ARABIC = 2;
    public static final int TYPE_LETTER = 3;
    public static final int TYPE_CNWORD = 4;
    public static final int TYPE_CNCHAR = 64;

    /** 缓冲区在文本中的起始位置 */
    private int mOffset;
    /** 词元在缓冲区中的起始位置 */
    private int mBegin;
    private int mLength;
    private String mLexemeText;
    private int mLexemeType;

    public Lexeme(int offset, int begin, int length, int lexemeType) {
        mOffset = offset;
        mBegin = begin;
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        mLength = length;
        mLexemeType = lexemeType;
    }

    public int getOffset() {
        return mOffset;
    }

    public void setOffset(int offset) {
        mOffset = offset;
    }

    public int getBegin() {
        return mBegin;
    }

    public void setBegin(int begin) {
        mBegin = begin;
    }

    /** 词元在文本中的起始位置 */
    public int getBeginPosition() {
        return mOffset + mBegin;
    }

    /** 词元在文本中的结束位置(不含) */
    public int getEndPosition() {
        return mOffset + mBegin + mLength;
    }

    public int getLength() {
        return mLength;
    }

    public void setLength(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("length < 0");
        }
        mLength = length;
    }

    public String getLexemeText() {
        // Never returns null: an unset text reads as empty.
        return (mLexemeText == null) ? "" : mLexemeText;
    }

    /**
     * The length follows the text so getEndPosition matches it; null text is stored as empty with
     * length 0.
     */
    public void setLexemeText(String lexemeText) {
        if (lexemeText == null) {
            mLexemeText = "";
            mLength = 0;
        } else {
            mLexemeText = lexemeText;
            mLength = lexemeText.length();
        }
    }

    public int getLexemeType() {
        return mLexemeType;
    }

    public void setLexemeType(int lexemeType) {
        mLexemeType = lexemeType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Lexeme)) {
            return false;
        }
        Lexeme other = (Lexeme) o;
        // Text and type are ignored, so two lexemes over the same span are equal even when their
        // types differ.
        return (mOffset == other.mOffset) && (mBegin == other.mBegin) && (mLength == other.mLength);
    }

    @Override
    public int hashCode() {
        int absBegin = getBeginPosition();
        int absEnd = getEndPosition();
        // Built only from offset, begin and length, which matches equals. Example: offset 0, begin
        // 2 and length 3 give 2*37 + 5*31 + (10 % 3)*11 = 74 + 155 + 11 = 240. max(length, 1)
        // prevents a modulo by zero for an empty lexeme.
        return (absBegin * 37) + (absEnd * 31) + ((absBegin * absEnd) % Math.max(getLength(), 1)) * 11;
    }

    @Override
    public int compareTo(@NonNull Lexeme other) {
        // Offset is not compared, so lexemes from different buffers are ordered by begin alone.
        // Same begin and same length compare as 0; begin 2 length 3 comes before begin 2 length 1.
        if (mBegin < other.mBegin) {
            return -1;
        } else if (mBegin == other.mBegin) {
            // 起始位置相同时，长的词元在前
            return Integer.compare(other.mLength, mLength);
        }
        return 1;
    }

    @NonNull
    @Override
    public String toString() {
        return getBeginPosition() + "-" + getEndPosition() + " : " + mLexemeText + " : " + mLexemeType;
    }
}
