/*
 * Describes a search query: expression, filters, sorters, column list, grouping, statistics, row
 * limit and snapshot task. It is assembled through the nested Builder and created by build(). The
 * private constructor reads each Builder value through static accessors. It rejects a request that
 * is neither a full search nor has an expression by throwing the SDK's IllegalArgumentException
 * with code 15. The Builder's lists are handed over as the same objects, not copies, so later
 * changes through the Builder show up in requests it already built. getSearchTermList walks the
 * expression to collect its terms.
 */
package com.oplus.dmp.sdk.search.engine;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.search.bean.CommonTermOperand;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.NearOperand;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.SearchTerm;
import com.oplus.dmp.sdk.search.bean.Sorter;
import com.oplus.dmp.sdk.search.bean.Statistician;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索请求，通过 {@link Builder} 构建。<br/>
 * 非全量搜索时必须设置 {@link SearchExpr}。
 * @see SearchExpr#INTERNAL_FULL_SEARCH_EXPR 全量扫描表达式
 * @see Filter 查询子句限制
 * @see CommonTermOperand 搜索操作数
 * @see NearOperand 搜索操作数
 * @see SearchTerm 搜索对象
 * @see SearchExpr 搜索表达式
 */
public class SearchRequest {
    /**
     * 搜索表达式
     */
    @SerializedName("searchExpr")
    public SearchExpr mExpr;
    /**
     * 全量搜索
     */
    @SerializedName("isFullSearch")
    public boolean mIsFullSearch;
    /**
     * 排序规则
     */
    @SerializedName("sorters")
    public List<Sorter> mSorters; // 排序
    /**
     * like in SQL, 最大返回条数
     */
    @SerializedName("limit")
    public int mLimit;// Max count of records return. <=200000
    /**
     * like in SQL, Only display this fields.
     */
    @SerializedName("columnNames")
    public List<String> mColumnNames;
    /**
     * 分组查询的字段，该字段可以为空
     */
    @SerializedName("groupBy")
    public String mGroupBy;
    /**
     * 过滤条件
     */
    @SerializedName("filters")
    public List<Filter> mFilters;
    /**
     * 任务 id，设置后会使用快照
     */
    public String mTaskID;
    /**
     * 是否使用快照
     */
    public boolean mUseSnapShot;
    /**
     * like in SQL, 将分组结果进行统计，如 DocCount: 计算分组内的条目个数<br/>
     */
    @SerializedName("statistics")
    public List<Statistician> mStatisticians;

    /**
     * SearchRequest construction
     * @param builder builder with initiated params
     */
    private SearchRequest(Builder builder) {
        boolean isFullSearch = Builder.getIsFullSearch(builder);
        // A full search may leave the expression null; StandardSearchRequest later replaces it
        // with the full-scan expression.
        if (!isFullSearch) {
            if(Builder.getSearchExpr(builder) == null){
                throw new com.oplus.dmp.sdk.common.exception.IllegalArgumentException(
                        "searchExpr is empty when not isFullSearch", 15);
            }
        }

        this.mFilters = Builder.getFilters(builder);
        this.mSorters = Builder.getSorters(builder);
        this.mLimit = Builder.getLimit(builder);
        this.mColumnNames = Builder.getColumnNames(builder);
        this.mExpr = Builder.getSearchExpr(builder);
        this.mTaskID = Builder.getTaskID(builder);
        this.mUseSnapShot = Builder.getUseSnapShot(builder);
        this.mIsFullSearch = isFullSearch;
        this.mGroupBy = Builder.getGroupBy(builder);
        this.mStatisticians = Builder.getStatisticians(builder);
    }

    /**
     * 获取所有的搜索词汇列表，即单个term的有序集合。<br/>
     *
     * 全量搜索时返回空列表
     * @return List<SearchTerm>
     */
    @NonNull
    public List<SearchTerm> getSearchTermList() {
        List<SearchTerm> terms = new ArrayList<>();
        // Returning early for a full search also avoids dereferencing mExpr, which may be null in
        // that case.
        if (mIsFullSearch) {
            return terms;
        }

        // getList term
        for (Object item : mExpr.getExpr()) {
            // Items are checked by type: each CommonTermOperand adds its one term, each
            // NearOperand adds all of its terms in order, and any other item is skipped. For
            // example, an expression of term A, some other item, then near(B, C) yields A, B, C.
            if (item instanceof CommonTermOperand) {
                SearchTerm term = ((CommonTermOperand)item).getSearchTerm();
                terms.add(term);
            } else if (item instanceof NearOperand) {
                List<SearchTerm> searchTerms = ((NearOperand)item).getSearchTerms();
                terms.addAll(searchTerms);
            }
        }

        return terms;
    }

    /**
     * Starts with empty filter, sorter and statistic lists, an empty column list, no expression,
     * no snapshot, no full search and a limit of 200000. Each setter returns this for chaining.
     */
    public static class Builder {
        private final List<Filter> mFilters = new ArrayList<>();
        private final List<Sorter> mSorters = new ArrayList<>();
        private final List<Statistician> mStatisticians = new ArrayList<>();
        private List<String> mColumnNames = new ArrayList<>();
        private SearchExpr mSearchExpr;
        private boolean mUseSnapShot = false;
        private String mTaskID;
        private boolean mIsFullSearch = false;
        private String mGroupBy;
        private int mLimit = 200000;

        public Builder() {
        }

        public Builder(SearchExpr searchExpr) {
            this.mSearchExpr = searchExpr;
        }

        /**
         * A Builder started from a filter is a full search at once, so build() succeeds without an
         * expression unless setFullSearch(false) is called later.
         */
        public Builder(Filter filter) {
            this.mFilters.add(filter);
            setFullSearch(true);
        }

        /**
         * Static accessors through which the SearchRequest constructor reads the builder's private
         * state.
         */
        private static String getGroupBy(Builder builder) {
            return builder.mGroupBy;
        }

        private static boolean getIsFullSearch(Builder builder) {
            return builder.mIsFullSearch;
        }

        private static List<Filter> getFilters(Builder builder) {
            return builder.mFilters;
        }

        private static List<Sorter> getSorters(Builder builder) {
            return builder.mSorters;
        }

        private static List<Statistician> getStatisticians(Builder builder) {
            return builder.mStatisticians;
        }

        private static int getLimit(Builder builder) {
            return builder.mLimit;
        }

        private static List<String> getColumnNames(Builder builder) {
            return builder.mColumnNames;
        }

        private static SearchExpr getSearchExpr(Builder builder) {
            return builder.mSearchExpr;
        }

        private static boolean getUseSnapShot(Builder builder) {
            return builder.mUseSnapShot;
        }

        private static String getTaskID(Builder builder) {
            return builder.mTaskID;
        }

        public Builder addFilter(Filter filter) {
            this.mFilters.add(filter);
            return this;
        }

        /**
         * Replaces any earlier group-by field; only one is kept.
         */
        public Builder addGroupBy(String groupBy) {
            this.mGroupBy = groupBy;
            return this;
        }

        public Builder addSorter(Sorter sorter) {
            this.mSorters.add(sorter);
            return this;
        }

        public Builder addSorters(List<Sorter> sorters) {
            this.mSorters.addAll(sorters);
            return this;
        }

        public Builder addStatistic(Statistician statistician) {
            this.mStatisticians.add(statistician);
            return this;
        }

        public Builder setFullSearch(boolean fullSearch) {
            this.mIsFullSearch = fullSearch;
            return this;
        }

        /**
         * Replaces the default of 200000; StandardSearchRequest caps the page size it sends at
         * 200000, so a larger value has no further effect there.
         */
        public Builder addLimit(int limit) {
            this.mLimit = limit;
            return this;
        }

        public Builder addColumnNames(List<String> columnNames) {
            // Replaces the current list with the caller's own list instead of appending to it, so
            // the request keeps a reference to that list; passing null leaves the column list
            // null.
            this.mColumnNames = columnNames;
            return this;
        }

        public Builder setSearchExpr(SearchExpr searchExpr) {
            this.mSearchExpr = searchExpr;
            return this;
        }

        public Builder addTaskID(@NonNull String taskID) {
            // Null or empty ids are rejected with code 16. Setting a task id also turns on the
            // snapshot flag, and no builder method turns it off again.
            if (TextUtils.isEmpty(taskID)) {
                throw new com.oplus.dmp.sdk.common.exception.IllegalArgumentException(
                        "task id should not be empty or null!", 16);
            }

            this.mTaskID = taskID;

            // Attention: when taskId record work, useSnapShot must be true
            mUseSnapShot = true;
            return this;
        }

        public SearchRequest build() {
            return new SearchRequest(this);
        }



    }
}
