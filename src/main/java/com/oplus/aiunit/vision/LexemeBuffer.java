/*
 * Holds the working state of one text segmentation pass. This is a 4096-char buffer with an
 * index-aligned char-type array, a cursor and an offset. Committed lexemes go into a QuickSortSet,
 * and there is a results list and a set of lockers. reset returns everything to its initial state
 * so the object can be reused.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.search.segment.Lexeme;
import com.oplus.gallery.business_lib.model.search.segment.QuickSortSet;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class LexemeBuffer {
    public int cursor;
    public int bufferOffset;
    public char[] segmentBuff;
    public boolean endOfInput = false;
    public int available;
    public QuickSortSet lexemeSet;
    public int[] charTypes;
    public LinkedList<Lexeme> results;
    public String sourceText;
    public Set<String> bufferLockers;

    public LexemeBuffer() {
        char[] cArr = new char[4096];
        this.segmentBuff = cArr;
        // charTypes is sized from segmentBuff so that each char index has a matching type slot.
        this.charTypes = new int[cArr.length];
        this.bufferLockers = new HashSet<>();
        this.lexemeSet = new QuickSortSet();
        this.results = new LinkedList<>();
    }

    public void commitLexeme(Lexeme lexeme) {
        // The text is cut from segmentBuff, so begin and length must fall inside it; e.g. begin 3,
        // length 2 copies chars 3 and 4.
        lexeme.setLexemeText(String.valueOf(this.segmentBuff, lexeme.getBegin(), lexeme.getLength()));
        this.lexemeSet.addLexeme(lexeme);
    }

    public void reset() {
        this.bufferLockers.clear();
        // lexemeSet gets a new instance rather than being cleared, so any outside reference to the
        // old set keeps its lexemes.
        this.lexemeSet = new QuickSortSet();
        this.available = 0;
        this.bufferOffset = 0;
        // The arrays are reallocated at 4096, so any earlier contents are dropped and both sizes
        // match again.
        this.charTypes = new int[4096];
        this.cursor = 0;
        this.results.clear();
        this.segmentBuff = new char[4096];
        this.endOfInput = false;
    }
}
