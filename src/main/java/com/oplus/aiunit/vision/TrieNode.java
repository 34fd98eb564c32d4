/*
 * Character trie in which each node keeps up to three children in a sorted array searched by
 * binary search, then moves them into a HashMap when a fourth is added. Insert walks the word one
 * character per level, creates nodes only when dictionaryIndex is 1, and stores dictionaryIndex in
 * the last node's terminalFlag. Match walks the same path and reports through TrieMatchResult.
 */
package com.oplus.aiunit.vision;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 基于Trie Tree实现的多层结点结构，用于实现高性能查找。
 */
public class TrieNode implements Comparable {

    /**
     * Receives every character that insert visits at any depth, and it is shared by every node in
     * every trie.
     */
    public final static Set<Character> knownChars = new HashSet<>(16, 0.95f);

    public final static int MAX_ARR_CHILD_NUM = 3;

    /**
     * 词的结束标志
     */
    public int terminalFlag = 0;
    /**
     * 节点值
     */
    public Character nodeChar;
    /**
     * 下属结点容器。
     * <p>只有在子节点数超过给定阈值，才会开启该容器，否则使用排序数组
     */
    public volatile Map<Character, TrieNode> childMap;
    /**
     * Volatile字段用于在初始化sortedChildren的时候，确保多线程不同时访问初始化代码
     */
    public volatile TrieNode[] sortedChildren;
    /**
     * Counts children in either container and is the length of the filled prefix of
     * sortedChildren.
     */
    public int childCount = 0;

    public TrieNode(Character nodeChar) {
        if (null == nodeChar) {
            throw new IllegalArgumentException("nodeChar cannot be empty");
        }
        this.nodeChar = nodeChar;
    }

    /**
     * Example: root.insert("cat".toCharArray(), 0, 3, 1) creates c, a and t under root and sets
     * t's terminalFlag to 1. With dictionaryIndex 2, insertion stops silently at the first absent
     * character.
     */
    public final synchronized void insert(char[] str, int startIndex, int len, int dictionaryIndex) {
        Character chr = str[startIndex];
        if (!knownChars.contains(chr)) {
            knownChars.add(chr);
        }
        // 只有当 dictionaryIndex 为 1 时才会新建子节点
        TrieNode child = getOrCreateChild(chr, dictionaryIndex);
        if (child != null) {
            if (len > 1) {
                child.insert(str, startIndex + 1, len - 1, dictionaryIndex);
            } else if (len == 1) {
                child.terminalFlag = dictionaryIndex;
            }
        }
    }

    /**
     * Orders nodes by nodeChar only; the binary searches and the sort in getOrCreateChild and
     * match rely on this ordering.
     */
    @Override
    public int compareTo(Object o) {
        TrieNode tn = (TrieNode) o;
        return this.nodeChar.compareTo(tn.nodeChar);
    }

    @Override
    public boolean equals(Object obj) {
        // super.equals is identity, so two distinct nodes are never equal even when they hold the
        // same character.
        if (super.equals(obj) && obj instanceof TrieNode) {
            return (this.nodeChar.compareTo(((TrieNode) obj).nodeChar) == 0);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Every node hashes to -1; the child map is keyed by Character, not by nodes.
        return -1;
    }

    public final Map<Character, TrieNode> getChildMap() {
        if (this.childMap == null) {
            synchronized (this) {
                if (this.childMap == null) {
                    this.childMap = new HashMap<>(6, 0.8f);
                }
            }
        }
        return this.childMap;
    }

    /**
     * Example: adding a and then c gives [a, c, null] with count 2, and adding b gives [a, b, c].
     * Adding d finds the array full, so all four go into the map, count becomes 4, and later calls
     * use the map branch.
     */
    public final TrieNode getOrCreateChild(Character chr, int createNew) {
        TrieNode child = null;
        if (this.childCount <= MAX_ARR_CHILD_NUM) {
            // 子节点较少时采用排序数组进行管理
            if (this.sortedChildren == null) {
                synchronized (this) {
                    if (this.sortedChildren == null) {
                        this.sortedChildren = new TrieNode[MAX_ARR_CHILD_NUM];
                    }
                }
            }
            TrieNode[] sortedChildren = this.sortedChildren;
            TrieNode searchKey = new TrieNode(chr);
            int foundIndex = Arrays.binarySearch(sortedChildren, 0, childCount, searchKey);
            if (foundIndex >= 0) {
                child = sortedChildren[foundIndex];
            }
            if (child == null && createNew == 1) {
                if (this.childCount < MAX_ARR_CHILD_NUM) {
                    sortedChildren[this.childCount] = searchKey;
                    childCount++;
                    Arrays.sort(sortedChildren, 0, childCount);
                    child = searchKey;
                } else {
                    // 这时候，该结点的排序数组已经满员，需要转换到Map容器进行管理
                    Map<Character, TrieNode> arrConverted = getChildMap();
                    for (TrieNode tn : sortedChildren) {
                        if (tn != null) {
                            arrConverted.put(tn.nodeChar, tn);
                        }
                    }
                    arrConverted.put(chr, searchKey);
                    childCount++;
                    // Clearing the array is what makes match switch to the map.
                    this.sortedChildren = null;     // 清空排序数组的结点管理
                    child = searchKey;
                }
            }
        } else {
            Map<Character, TrieNode> mapChild = getChildMap();
            child = mapChild.get(chr);
            if (child == null && createNew == 1) {
                child = new TrieNode(chr);
                mapChild.put(chr, child);
                this.childCount++;
            }
        }
        return child;
    }

    /**
     * A passed-in target has its flags reset at every level, so only the last character's flags
     * survive, while start and any previously set node are left as they were. Example: with cat
     * and cats inserted at index 1, matching cat sets both flags on t and sets node to t.
     */
    public TrieMatchResult match(char[] str, int startIndex, int len, TrieMatchResult target) {
        if (target == null) {
            target = new TrieMatchResult();
            target.start = startIndex;
        } else {
            target.flags = 0;
        }
        Character chr = str[startIndex];
        TrieNode child = null;
        TrieNode[] sortedChildren = this.sortedChildren;
        if (sortedChildren != null) {
            TrieNode searchKey = new TrieNode(chr);
            int foundIndex = Arrays.binarySearch(sortedChildren, 0,
                    Math.min(this.childCount, sortedChildren.length), searchKey);
            if (foundIndex >= 0) {
                child = sortedChildren[foundIndex];
            }
        } else if (this.childMap != null) {
            child = this.childMap.get(chr);
        }
        if (child != null) {
            if (len > 1) {
                return child.match(str, startIndex + 1, len - 1, target);
            } else if (len == 1) {
                if (child.terminalFlag == 1) {
                    target.flags = target.flags | TrieMatchResult.FLAG_FULL_MATCHED;
                }
                if (child.childCount > 0) {
                    target.flags = target.flags | TrieMatchResult.FLAG_INNER_NODE;
                    target.node = child;
                }
            }
        }
        return target;
    }
}
