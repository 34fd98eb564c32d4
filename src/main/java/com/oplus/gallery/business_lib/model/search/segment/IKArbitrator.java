/*
 * Turns the lexemes collected in a LexemeBuffer into candidate word sequences for the whole input.
 * process walks the lexeme set once, gathering lexemes that start at 0 and setting endOfInput when
 * coverage has a gap or misses either end. On a flagged gap it returns one list of all lexeme
 * texts. Otherwise, for each lexeme starting at 0, combineWords recursively chains lexemes that
 * begin exactly where the previous one ended, adding a sequence to results for each chain that
 * reaches the tail's end. Both methods append to the shared results field.
 */
package com.oplus.gallery.business_lib.model.search.segment;

import com.oplus.aiunit.vision.LexemeBuffer;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IK 分词歧义消除
 */
public class IKArbitrator {

    public QuickSortSet cellSet;
    public List<List<String>> results = new ArrayList<>();

    /**
     * 分词歧义处理：结合上下文，处理分词歧义
     */
    public List<List<String>> process(LexemeBuffer context) {
        cellSet = context.lexemeSet;
        // An empty set, or one with more than four lexemes, returns null without touching
        // endOfInput.
        if (cellSet.isEmpty() || cellSet.size() > 4) {
            GLog.w("IKSegmenter", "IKArbitrator stop process size is " + cellSet.size());
            return null;
        }

        QuickSortSet.Cell headCell = cellSet.getHead();
        QuickSortSet.Cell tailCell = cellSet.getTail();
        ArrayList<QuickSortSet.Cell> distinctCellList = new ArrayList<>();
        ArrayList<String> oneResult = new ArrayList<>();
        QuickSortSet.Cell anotherCell = null;
        int tempEnd = 0;
        QuickSortSet.Cell iterator = headCell;
        while (iterator != null) {
            // anotherCell keeps the first lexeme that does not start at 0; combineWords starts
            // chaining from it.
            if (iterator.getBeginPosition() == 0) {
                distinctCellList.add(iterator);
            } else {
                if (anotherCell == null) {
                    anotherCell = iterator;
                }
            }

            // A lexeme beginning after the furthest end seen so far means some characters belong
            // to no lexeme. For example, lexemes [0,2) and [3,5) leave position 2 uncovered, so
            // endOfInput is set.
            if (iterator.getBeginPosition() > tempEnd) {
                context.endOfInput = true;
            }

            oneResult.add(iterator.getText());
            tempEnd = Math.max(tempEnd, iterator.getEndPosition());
            iterator = iterator.getNext();
        }

        String inputStr = context.sourceText;
        // Coverage that does not start at 0 or does not end at the full text length is also
        // flagged.
        if (headCell.getBeginPosition() != 0 || tailCell.getEndPosition() != inputStr.length()) {
            context.endOfInput = true;
        }

        // When flagged, the single result is every lexeme text in set order, overlapping ones
        // included.
        if (context.endOfInput) {
            if (!oneResult.isEmpty()) {
                results.add(oneResult);
                return results;
            } else {
                return null;
            }
        }

        // 将无交叉的 dictSet 元素输出到结果容器中
        for (QuickSortSet.Cell distinctCell : distinctCellList) {
            // 如果 dictSet 是整句，直接填入
            if (distinctCell == headCell && distinctCell.getEndPosition() == inputStr.length()) {
                List<String> tempResults = Arrays.asList(distinctCell.getText());
                results.add(tempResults);
                continue;
            }
            // This is false only when the head and tail start at the same position; in that case
            // no chaining is tried for this lexeme.
            if (tailCell.getBeginPosition() != headCell.getBeginPosition()) {
                // Each starting lexeme gets a fresh list seeded with its own text. nextPosition -1
                // lets combineWords accept the first lexeme that overlaps or adjoins.
                oneResult = new ArrayList<String>();
                oneResult.add(distinctCell.getText());
                combineWords(
                        new NoCrossWord(distinctCell.getBeginPosition(), distinctCell.getEndPosition(), distinctCell.getText()),
                        anotherCell, -1, null,
                        oneResult);
            }
        }

        // Only the first sequence is checked. If its word lengths do not sum to the input length
        // (for example "ab" and "c" for a five-character input), endOfInput is set but the results
        // are still returned.
        if (results.size() > 0) {
            int lenCount = 0;
            for (String word : results.get(0)) {
                lenCount += word.length();
            }
            if (lenCount != inputStr.length()) {
                context.endOfInput = true;
            }
        } else {
            // At this point oneResult is either the walk's list of all texts or the list last
            // seeded in the loop, as combineWords left it.
            if (!oneResult.isEmpty()) {
                context.endOfInput = true;
                results.add(oneResult);
            }
        }
        return results;
    }

    /**
     * baseWord is the span joined so far, and cell is the next candidate. nextPosition, when not
     * -1, requires cell to start exactly there. headCell is the cell appended last, or null.
     */
    public final void combineWords(NoCrossWord baseWord, final QuickSortSet.Cell cell,
                                   final int nextPosition, QuickSortSet.Cell headCell,
                                   List<String> oneResult) {
        // A chain is complete when its last appended lexeme ends where the tail ends; its list is
        // then added to results.
        if (headCell != null && headCell.getEndPosition() == cellSet.getTail().getEndPosition()) {
            results.add(oneResult);
            return;
        }

        if (cell == null) {
            return;
        } else {
            if (nextPosition != -1 && cell.getBeginPosition() != nextPosition) {
                return;
            }
        }

        final int currentPosition = cell.getBeginPosition();
        // A lexeme overlapping baseWord is skipped, and the next cell is tried with no position
        // constraint. A cell starting after baseWord's end matches neither branch, so the chain
        // stops there.
        if (baseWord.getEnd() > cell.getBeginPosition()) {
            combineWords(baseWord, cell.getNext(), -1, null, oneResult);
        } else if (baseWord.getEnd() == cell.getBeginPosition()) {
            // On an exact join the chain forks. A copy without this cell moves on, accepting only
            // a next cell that starts at the same position. The original list takes this cell and
            // continues with baseWord extended to the cell's end. For example, with base [0,2) and
            // cells [2,3) and [2,4), the copy tries [2,4) while the original takes [2,3).
            ArrayList<String> tempResult = new ArrayList<String>();
            tempResult.addAll(oneResult);
            combineWords(baseWord, cell.getNext(), currentPosition, null, tempResult);
            oneResult.add(cell.getText());
            combineWords(
                    new NoCrossWord(baseWord.getStart(), cell.getEndPosition(), baseWord.getText() + cell.getText()),
                    cell.getNext(), -1, cell,
                    oneResult);
        }
    }

    /**
     * A span from start to end with its joined text. combineWords creates a new one for each join
     * instead of changing the old one.
     */
    public static class NoCrossWord {
        public int start;
        public int end;
        public String text;

        public NoCrossWord(int start, int end, String text) {
            this.start = start;
            this.end = end;
            this.text = text;
        }

        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }

        public String getText() {
            return text;
        }
    }
}
