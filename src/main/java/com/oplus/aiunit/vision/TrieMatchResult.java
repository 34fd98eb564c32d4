/*
 * Holds one TrieNode.match outcome as bit flags, the start index and the node reached.
 */
package com.oplus.aiunit.vision;

/**
 * 封装Trie Tree的前缀匹配结果。
 */
public class TrieMatchResult {

    /**
     * 表示完全匹配成功
     */
    public static final int FLAG_FULL_MATCHED = 1;
    /**
     * 表示内部节点匹配成功
     */
    public static final int FLAG_INNER_NODE = 1 << 1;

    // 当前匹配的起始位置
    public int start;
    // 当前匹配到的内部节点对象
    public TrieNode node;
    // 匹配标志位
    public int flags = 0;

    /**
     * True whenever the inner-node bit is set, whether or not the full-match bit is.
     */
    public boolean isMatched() {
        return (flags & FLAG_INNER_NODE) > 0;
    }
}
