/*
 * Segments CJK text against a dictionary, one character per onEvent call, keeping a list of
 * partial trie matches that may still grow into longer words. At each cursor position it first
 * extends every pending match by the current character and commits any that now form a full word.
 * It then starts a new match at the cursor itself. Matches are dropped at a character of type 0,
 * when they can no longer grow, and at the end of the available text.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.search.segment.Dictionary;
import com.oplus.gallery.business_lib.model.search.segment.Lexeme;

import java.util.LinkedList;
import java.util.List;

/**
 * @Description 中文、日韩文子分词器
 */
public class CjkSegmenter implements ItemEventListener {

    /**
     * Each entry records a match start and trie state that later calls extend by one character; it
     * is emptied by reset.
     */
    public List<TrieMatchResult> pendingWords = new LinkedList<>();

    public CjkSegmenter() {
    }

    @Override
    public void onEvent(LexemeBuffer lexemeBuffer) {
        boolean isNeedClear = false;
        if (lexemeBuffer.charTypes[lexemeBuffer.cursor] == 0) {
            if (!pendingWords.isEmpty()) {
                pendingWords.clear();
            }
        } else {
            if (!pendingWords.isEmpty()) {
                // The loop walks a copy in an array because it removes from pendingWords, and
                // removing from a LinkedList while iterating it directly would throw
                // ConcurrentModificationException.
                TrieMatchResult[] pendingWords2 = new TrieMatchResult[this.pendingWords.size()];

                //match for all the pending words.
                for (TrieMatchResult trieMatchResult : this.pendingWords.toArray(pendingWords2)) {
                    trieMatchResult = Dictionary.getInstance().matchWithHit(lexemeBuffer.segmentBuff,
                            lexemeBuffer.cursor, trieMatchResult);
                    //output the matched word and remove it from the pendingWords unless it can still grow.
                    if ((trieMatchResult.flags & 1) > 0) {
                        // The lexeme spans from the match start to the cursor inclusive; for
                        // example, start 3 and cursor 5 give length 5 - 3 + 1 = 3.
                        lexemeBuffer.commitLexeme(new Lexeme(lexemeBuffer.bufferOffset, trieMatchResult.start,
                                lexemeBuffer.cursor - trieMatchResult.start + 1, 4));
                        if (!trieMatchResult.isMatched()) {
                            this.pendingWords.remove(trieMatchResult);
                        }
                    } else if (trieMatchResult.flags == 0) {
                        this.pendingWords.remove(trieMatchResult);
                    }
                }
            }

            //match for current word point. add the word to pendingWords if need
            TrieMatchResult singleCharHit = Dictionary.getInstance().matchInMainDict(lexemeBuffer.segmentBuff,
                    lexemeBuffer.cursor, 1);
            // A single character that is itself a word is committed at once, and it is also kept
            // pending if longer words may start with it.
            if ((singleCharHit.flags & 1) > 0) {
                lexemeBuffer.commitLexeme(new Lexeme(lexemeBuffer.bufferOffset,
                        lexemeBuffer.cursor, 1, 4));

                if (singleCharHit.isMatched()) {
                    pendingWords.add(singleCharHit);
                }
            } else if (singleCharHit.isMatched()) {
                pendingWords.add(singleCharHit);
            }
        }
        //end of the text, we can't do processing anymore.
        if (lexemeBuffer.cursor == lexemeBuffer.available - 1) {
            isNeedClear = true;
        }
        if (isNeedClear) {
            pendingWords.clear();
        }
        // The segmenter registers itself in bufferLockers while any partial match is pending and
        // withdraws once none remain.
        if (pendingWords.size() == 0) {
            lexemeBuffer.bufferLockers.remove("CJK_SEGMENTER");
        } else {
            lexemeBuffer.bufferLockers.add("CJK_SEGMENTER");
        }
    }

    @Override
    public void reset() {
        pendingWords.clear();
    }
}
