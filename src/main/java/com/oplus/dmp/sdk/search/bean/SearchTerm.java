/*
 * Holds one search term: a word, the field to match it in, its weight, boost, synonym flag,
 * frequency and match pattern. Anything a constructor does not set keeps its default of 1, 1,
 * false, 1 and TOTAL_HIT. The static buildTermsFrom overloads turn an array of words into a list
 * with one term per word, in array order. Each word either takes its own field, weight and boost
 * by index, or all words share one field, weight and boost. toString renders the term as JSON
 * through GsonHelper.
 */
package com.oplus.dmp.sdk.search.bean;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.oplus.dmp.sdk.common.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

@Keep
public class SearchTerm {
    public String word; // 查询的某个词汇
    public String field; // 搜索的字段名
    public double wordWeight = 1d; // 搜索term的词汇的权重
    public double boost = 1d;//增益因子，默认是1
    public boolean isSynonym = false; // 是不是同义词，默认不是
    public int freq = 1; // 词频，默认是1
    public MatchPattern matchPattern = MatchPattern.TOTAL_HIT; // 搜索条件的匹配模式，默认完全匹配
    /**
     * Leaves weight, boost, isSynonym, freq and matchPattern at their field defaults.
     */
    public SearchTerm(String term, String field) {
        this.word = term;
        this.field = field;
    }

    public SearchTerm(String term, String field, double wordWeight, double boost) {
        this.word = term;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
    }

    /**
     * @param words 搜索的词汇，根据词汇个数创建，每个词汇创建一个SearchTerm。
     * @param fields 指定的搜索列名，个数必须与 words 一一对应。
     * @param weights 每个单词的权重
     * @param boosts  每个字段的权重
     */
    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String[] fields,
                                                  @NonNull double[] weights, @NonNull double[] boosts) {
        // Reads fields[i], weights[i] and boosts[i] for each index of words, so each of those
        // arrays must be at least as long as words or the loop throws
        // ArrayIndexOutOfBoundsException. Extra entries in longer arrays are ignored, and an empty
        // words array gives an empty list.
        List<SearchTerm> searchTerms = new ArrayList<>(words.length);
        for (int i = 0; i < words.length; i++) {
            searchTerms.add(new SearchTerm(words[i], fields[i], weights[i], boosts[i]));
        }

        return searchTerms;
    }


    public SearchTerm(String term, String field, double wordWeight, double boost, boolean isSynonym) {
        this.word = term;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;

    }

    public SearchTerm(String term, String field, double wordWeight, double boost, boolean isSynonym, int freq) {
        this.word = term;
        this.field = field;
        this.wordWeight = wordWeight;
        this.boost = boost;
        this.isSynonym = isSynonym;
        this.freq = freq;
    }

    /**
     * @param words 要搜索的词汇，根据词汇个数创建，每个词汇创建一个SearchTerm
     * @param field 指定的字段名
     * @param weights 每个词汇的权重
     * @param boost 所有term共用的增益因子
     */
    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field,
                                                  @NonNull double[] weights, double boost) {
        // Only weights is indexed per word, so it must be at least as long as words; every term
        // gets the same field and boost.
        List<SearchTerm> searchTerms = new ArrayList<>(words.length);
        for (int i = 0; i < words.length; i++) {
            searchTerms.add(new SearchTerm(words[i], field, weights[i], boost));
        }

        return searchTerms;
    }



    /**
     * 构建基于词汇数的term列表
     * @param words 搜索的词汇，每个词汇创建一个term
     * @param weight 每个词汇的权重
     * @param boost 每个term的增益因子
     */
    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field,
                                                  double weight, double boost) {
        List<SearchTerm> searchTerms = new ArrayList<>(words.length);
        for (String word : words) {
            searchTerms.add(new SearchTerm(word, field, weight, boost));
        }

        return searchTerms;
    }

    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field) {
        // Both short overloads delegate to the shared-weight builder and fill in 1 for what they
        // omit, e.g. buildTermsFrom({"a","b"}, "title") yields two terms on "title", each with
        // weight 1 and boost 1.
        return buildTermsFrom(words, field, 1d, 1d);
    }

    public static List<SearchTerm> buildTermsFrom(@NonNull String[] words, @NonNull String field, double weight) {
        return buildTermsFrom(words, field, weight, 1d);
    }

    @Override
    @NonNull
    public String toString() {
        return GsonHelper.toJson(this);
    }
    public enum MatchPattern {
        /**
         * field 的 前缀匹配模式
         */
        PREFIX,
        /**
         * field 的 后缀匹配模式
         */
        SUFFIX,
        /**
         * field 的 子串匹配模式
         */
        SUBSTRING,
        /**
         * field 的 totalHit 模式，即完全匹配模式
         */
        TOTAL_HIT
    }

}
