package com.oplus.gallery.business_lib.model.search.segment;

import android.text.TextUtils;

import com.oplus.aiunit.vision.TrieMatchResult;
import com.oplus.aiunit.vision.TrieNode;

/**
 * 离线分词词典
 */
public class Dictionary {
    /**
     * Volatile is what makes the double-checked locking in getInstance sound: other threads never
     * see a partly built instance.
     */
    public static volatile Dictionary instance;
    /**
     * 主词典对象
     */
    public TrieNode mainDict;

    public Dictionary() {
        // The root holds char 0, which is not part of any word.
        this.mainDict = new TrieNode((char) 0);
    }

    /**
     * 词典单例
     *
     * @return Dictionary
     */
    public static Dictionary getInstance() {
        // Checked again inside the lock, because another thread may have created the instance
        // after the first check.
        if (instance == null) {
            synchronized (Dictionary.class) {
                if (instance == null) {
                    instance = new Dictionary();
                }
            }
        }
        return instance;
    }

    /**
     * 动态添加新的词 到词典树中
     *
     * @param word 要添加的词
     */
    public void addWord(String word) {
        if (!TextUtils.isEmpty(word)) {
            // Words are stored lowercased; null or empty words are ignored.
            char[] charArray = word.toLowerCase().toCharArray();
            mainDict.insert(charArray, 0, charArray.length, 1);
        }
    }

    /**
     * 在主词典树中匹配词条
     *
     * @param charArray 待匹配的字符
     * @param begin     起始位置
     * @param strLength 匹配长度
     * @return 匹配结果
     */
    public TrieMatchResult matchInMainDict(final char[] charArray, int begin, int strLength) {
        // 匹配首字
        return mainDict.match(charArray, begin, strLength, null);
    }

    /**
     * 在已命中结果的后续节点中匹配词条
     *
     * @param charArray    待匹配的字符
     * @param currentIndex 当前位置
     * @param matchRst     已命中的结果
     * @return 匹配结果
     */
    public TrieMatchResult matchWithHit(char[] charArray, int currentIndex, TrieMatchResult matchRst) {
        // matchRst must be non-null and hold the node of the previous hit. Matching resumes from
        // that node for the single char at currentIndex.
        TrieNode root = matchRst.node;
        // 匹配后续字
        return root.match(charArray, currentIndex, 1, matchRst);
    }

    /**
     * Drops every word by replacing the root. Code still holding the old mainDict keeps seeing the
     * old words.
     */
    public void reset() {
        this.mainDict = new TrieNode((char) 0);
    }
}
