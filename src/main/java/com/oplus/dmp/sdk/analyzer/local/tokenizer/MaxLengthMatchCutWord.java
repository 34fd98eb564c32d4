/*
 * Splits a sentence into dictionary terms by greedy longest-first matching: window lengths run
 * from the longest term length down to 1, and each window made only of not-yet-cut characters is
 * looked up in the term set. A hit is recorded with its start offset, and markCut flags its
 * characters, plus later non-overlapping uncut copies, in a boolean array local to one cut call.
 * Characters left unflagged are grouped into runs by unCutWord and returned with the terms in a
 * CutEntity.
 */
package com.oplus.dmp.sdk.analyzer.local.tokenizer;

import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.aiunit.vision.StringConcatUtils;
import com.oplus.aiunit.vision.TextFormatter;
import com.oplus.dmp.sdk.analyzer.bean.AnalyzedTerm;
import com.oplus.dmp.sdk.analyzer.local.tokenizer.entity.CutEntity;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class MaxLengthMatchCutWord implements ICutWord {
    public static final String TAG = MaxLengthMatchCutWord.class.getSimpleName();
    private HashSet<String> mTermDict;
    private int mMaxLength;

    public MaxLengthMatchCutWord(HashSet<String> termDict, int maxLength) {
        mTermDict = termDict;
        mMaxLength = maxLength;
    }

    @Override
    public CutEntity cut(String sentence) {
        Logger.d(TAG, "entry cut ,sentence : %s", sentence);
        int sentenceLength = sentence.length();
        HashSet<AnalyzedTerm> cutSet = new HashSet<>();
        // A term cannot be longer than the sentence; if mMaxLength is 0 or the sentence is empty
        // no window is tried and every character stays uncut.
        int finalMaxLength = Math.min(sentenceLength, mMaxLength);
        Logger.d(TAG, TextFormatter.appendIntString(LogMessageBuilder.newBuilderWithInt("sentence length : ", sentenceLength, " , term max length : "), mMaxLength, " , finalMaxLength : %d"), finalMaxLength);
        // 记录是否被切过
        boolean markIndex[] = new boolean[sentenceLength];
        for (int len = finalMaxLength; len > 0; len--) {
            int startOfCut = 0;
            out:
            while (startOfCut <= sentenceLength - len) {
                int endOfCut = startOfCut + len;
                int index = startOfCut;
                int count = 0;
                while (index < endOfCut) {
                    // A marked index rules out every window containing it, so the scan restarts
                    // just after it instead of one step on.
                    if (!markIndex[index]) {
                        count++;
                        if (count == len) {
                            break;
                        }
                        index++;
                    } else {
                        Logger.d(TAG, LogMessageBuilder.concatMixed("from start position : ", startOfCut, " , no continuous length : ", len, " subString"));
                        startOfCut = index + 1;
                        continue out;
                    }
                }
                String subStr = sentence.substring(startOfCut, endOfCut);
                if (mTermDict.contains(subStr)) {
                    AnalyzedTerm analyzedTerm = AnalyzedTerm.buildDefaultInstance(subStr, startOfCut);
                    cutSet.add(analyzedTerm);
                    markCut(sentence, markIndex, subStr, startOfCut);
                    // Later copies flagged by markCut are not added to cutSet; their characters
                    // are only withdrawn from further matching.
                    startOfCut = endOfCut;
                } else {
                    Logger.d(TAG, "in the term dict do not contains subStr : %s", subStr);
                    startOfCut ++;
                }
            }
        }
        List<String> unCutList = unCutWord(sentence, markIndex);
        return new CutEntity(new HashSet<>(cutSet), unCutList);
    }

    /**
     * Marks the first occurrence at or after startOfCut and each following non-overlapping
     * occurrence whose span is fully unmarked, returning how many spans it marked; cut ignores
     * that count. With "ab" in "ababab" from 0 it marks three spans and returns 3.
     */
    private int markCut(String sentence, boolean[] markIndex, String subStr, int startOfCut) {
        int count = 0;
        int len = subStr.length();
        if (len == 0 || startOfCut < 0) {
            Logger.i(TAG, "subStr ( " + subStr + " ) in sentence , len : " + len + " , in sentence startOfCut index : %d", startOfCut);
            return count;
        }
        do {
            int nextStart = sentence.indexOf(subStr, startOfCut);
            Logger.d(TAG, StringConcatUtils.concat3("subStr ( ", subStr, " ) in sentence , index : %d"), nextStart);
            if (nextStart != -1) {
                startOfCut = nextStart + len;
                int nextIndex = nextStart;
                boolean hasCut = false;
                // An occurrence touching any already-cut character is skipped whole, so cut terms
                // never overlap.
                while (nextIndex < startOfCut) {
                    if (markIndex[nextIndex]) {
                        hasCut = true;
                        break;
                    } else {
                        nextIndex++;
                    }
                }
                if (hasCut) {
                    Logger.d(TAG, "subStr ( " + subStr + " ) in sentence , nextStart : " + nextStart + " has cut");
                } else {
                    /* 无交叉 */
                    for (nextIndex = nextStart; nextIndex < startOfCut; nextIndex++) {
                        markIndex[nextIndex] = true;
                    }
                    count++;
                }
            } else {
                break;
            }
        } while (true);
        return count;
    }

    /**
     * Collects maximal runs of unmarked characters in order; pre holds the start of the open run
     * or -1. Marks F,T,T,F,F over "xabyz" give ["x","yz"].
     */
    private List<String> unCutWord(String sentence, boolean[] markIndex) {
        List<String> res = new ArrayList<>();
        String unCutWord;
        int pre = -1;
        int len = markIndex.length;
        for (int index = 0; index < len; index++) {
            if (!markIndex[index]) {
                if (pre == -1) {
                    pre = index;
                }
            } else if (pre != -1) {
                unCutWord = sentence.substring(pre, index);
                Logger.d(TAG, "unCutWord : %s", unCutWord);
                res.add(unCutWord);
                pre = -1;
            }
        }
        // Closes a run that reaches the end of the sentence.
        if (pre != -1) {
            unCutWord = sentence.substring(pre);
            Logger.d(TAG, "lastUnCutWord : %s", unCutWord);
            res.add(unCutWord);
        }
        return res;
    }
}
