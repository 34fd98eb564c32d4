package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.search.segment.Lexeme;
import com.oplus.gallery.business_lib.model.search.segment.QuickSortSet;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

public class LexemeBuffer {
    public int bufferLength;
    public int bufferPosition;
    public char[] charBuffer;
    public boolean endOfInput = false;
    public int lexemeCount;
    public QuickSortSet lexemeSet;
    public int[] offsetBuffer;
    public LinkedList<Lexeme> pendingLexemes;
    public String sourceText;
    public Set<String> stopWords;

    public LexemeBuffer() {
        char[] cArr = new char[4096];
        this.charBuffer = cArr;
        // One offset slot for each char slot, so both buffers always have the same length.
        this.offsetBuffer = new int[cArr.length];
        this.stopWords = new HashSet<>();
        this.lexemeSet = new QuickSortSet();
        this.pendingLexemes = new LinkedList<>();
    }

    public void commitLexeme(Lexeme lexeme) {
        // The text is cut from charBuffer, so begin and length must fall inside it; e.g. begin 3,
        // length 2 copies chars 3 and 4.
        lexeme.setLexemeText(String.valueOf(this.charBuffer, lexeme.getBegin(), lexeme.getLength()));
        this.lexemeSet.addLexeme(lexeme);
    }

    /**
     * The set and both buffers are replaced rather than cleared, so references taken before reset
     * keep their old contents.
     */
    public void reset() {
        this.stopWords.clear();
        this.lexemeSet = new QuickSortSet();
        this.lexemeCount = 0;
        this.bufferPosition = 0;
        // Same 4096 size as the constructor, keeping the offset buffer matched to the char buffer.
        this.offsetBuffer = new int[4096];
        this.bufferLength = 0;
        this.pendingLexemes.clear();
        this.charBuffer = new char[4096];
        this.endOfInput = false;
    }
}
