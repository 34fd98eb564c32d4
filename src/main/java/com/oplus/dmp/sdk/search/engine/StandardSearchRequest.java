/*
 * Builds the wire form of a SearchRequest that Gson serializes through the @SerializedName keys;
 * the nested enums carry their JSON spellings in those annotations. The constructor copies the
 * caller's settings and fixes the page number at 1. It turns the full-search flag into a single
 * recall strategy and a search plugin. It also writes into the source request and its statistic
 * objects.
 */
package com.oplus.dmp.sdk.search.engine;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.oplus.dmp.sdk.common.utils.GsonHelper;
import com.oplus.dmp.sdk.search.bean.DocCountStatistic;
import com.oplus.dmp.sdk.search.bean.Filter;
import com.oplus.dmp.sdk.search.bean.SearchExpr;
import com.oplus.dmp.sdk.search.bean.Sorter;
import com.oplus.dmp.sdk.search.bean.Statistician;

import java.util.ArrayList;
import java.util.List;

/**
 * 由 {@link SearchRequest} 转换而来、序列化后发送给搜索服务的标准请求。
 */
@Keep
class StandardSearchRequest {
    private static final int MAX_SEARCH_REQUEST_VERSION = 101; // api的最大版本
    // 接口版本标识。
    @SerializedName("version")
    public int mApiVersion; // Search engine version
    // 用户创建的索引名称
    @SerializedName("index")
    public String mIndex;
    // 按组的 key 进行分组
    @SerializedName("groupBy")
    private String mGroupBy;
    // 原始查询，固定为 "standard request"
    @SerializedName("originQuery")
    private String mOriginQuery;
    @SerializedName("rewriteQuery")
    private String mRewriteQuery;
    // 字段名称数组
    @SerializedName("columnNames")
    private List<String> mColumnNames; // field names
    // 过滤条件
    @SerializedName("filters")
    private List<Filter> mFilters; // filter
    // 排序方式
    @SerializedName("sorters")
    private List<Sorter> mSorters; // sorted way
    // 对应SDK 的 addTaskID
    @SerializedName("taskID")
    private String mTaskID;

    // 是否使用快照
    @SerializedName("useSnapShot")
    private boolean mUseSnapShot;
    /**
     * like in SQL, 将分组结果进行统计，如 DocCount: 计算分组内的条目个数<br/>
     */
    @SerializedName("statistics")
    private List<Statistician> mStatisticians;

    // 用于分页查询的页号
    @SerializedName("pageNum")
    private int mPageNum;
    // 用于分页查询的页面大小
    @SerializedName("pageSize")
    private int mPageSize;

    // 用于指定当前用户使用的搜索策略 (召回阶段策略)
    @SerializedName("recallStrategies")
    private List<RecallStrategyEntity> mRecallStrategies = new ArrayList<>();

    // 用于指定多个搜索策略最终的合并方式
    @SerializedName("recallStrategyCombiner")
    private RecallStrategyCombiner mRecallStrategyCombiner;
    // 插件标识，默认是 DefaultSearchPlugin
    @SerializedName("searchPlugin")
    private SearchPlugin mSearchPlugin = SearchPlugin.DEFAULT_SEARCH_PLUGIN;
    // 黑名单列表的计算策略
    @SerializedName("blackListStrategy")
    private BlackListStrategyEnum mBlackListStrategy;
    // 白名单列表的计算策略
    @SerializedName("whiteListStrategy")
    private WhiteListStrategyEnum mWhiteListStrategy;

    public StandardSearchRequest(SearchRequest request, String indexName, int apiVersion) {
        mApiVersion = apiVersion;
        mIndex = indexName;
        mColumnNames = request.mColumnNames;
        mOriginQuery = "standard request";
        mFilters = request.mFilters;
        mSorters = request.mSorters;
        mTaskID  = request.mTaskID;
        mGroupBy = request.mGroupBy;
        mUseSnapShot = request.mUseSnapShot;

        mPageNum = 1;
        // Page size is the request limit capped at 200000: a limit of 500 gives 500, a limit of
        // 300000 gives 200000. A zero or negative limit passes through unchanged.
        mPageSize = Math.min(200000, request.mLimit);

        // 添加策略
        RecallStrategyEntity strategyEntity;
        // Resets the plugin to the default before the branch; only the full-search branch switches
        // it.
        mSearchPlugin = SearchPlugin.DEFAULT_SEARCH_PLUGIN;
        if (request.mIsFullSearch) {
            // A full search overwrites the caller's request.mExpr with the full-scan expression,
            // so the SearchRequest itself changes, not only this object. In both branches the
            // expression is serialized with the search-request Gson into the strategy params at
            // priority 1.
            request.mExpr = SearchExpr.INTERNAL_FULL_SEARCH_EXPR;
            strategyEntity = new RecallStrategyEntity(RecallStrategy.FULL_RECALL_STRATEGY, GsonHelper.getGsonOfSearchRequest().toJson(request.mExpr), 1);
            mSearchPlugin = SearchPlugin.FULL_SEARCH_PLUGIN;
        } else {
            // A normal search sends the caller's own expression as the JSON params of the default
            // recall strategy.
            strategyEntity = new RecallStrategyEntity(RecallStrategy.DEFAULT_RECALL_STRATEGY, GsonHelper.getGsonOfSearchRequest().toJson(request.mExpr), 1);
        }
        // Exactly one strategy is added per request, and it is merged under the keep-high-priority
        // combiner with the parameter "union".
        mRecallStrategies.add(strategyEntity);
        mRecallStrategyCombiner = new RecallStrategyCombiner(RecallStrategyCombinerEnum.KEEP_HIGH_PRIORITY_COMBINER, "union");

        // search document count, 设置index
        for (Statistician statistician : request.mStatisticians) {
            if (statistician instanceof DocCountStatistic) {
                DocCountStatistic docCountStatistic = (DocCountStatistic)statistician;
                docCountStatistic.setParam(indexName);
            }
        }
        mStatisticians = request.mStatisticians;
    }

    public enum RecallStrategyCombinerEnum {
        // 合并策略，取优先级高者
        @SerializedName("KeepHighPriorityCombiner")
        KEEP_HIGH_PRIORITY_COMBINER
    }

    public enum RecallStrategy {
        // 默认的匹配策略，params 的值为 SearchExpr 对应的 json串
        @SerializedName("DefaultRecallStrategy")
        DEFAULT_RECALL_STRATEGY,
        // 全量检索策略
        @SerializedName("FullRecallStrategy")
        FULL_RECALL_STRATEGY,
        // sqlite的匹配策略
        @SerializedName("RawSqlRecallStrategy")
        RAW_SQLITE_RECALL_STRATEGY
    }

    public enum SearchPlugin {
        @SerializedName("DefaultSearchPlugin") DEFAULT_SEARCH_PLUGIN, @SerializedName("FullSearchPlugin") FULL_SEARCH_PLUGIN
    }

    public enum BlackListStrategyEnum {
        @SerializedName("UseForFilter")
        USE_FOR_FILTER,
        @SerializedName("FullBlock")
        FULL_BLOCK,
        @SerializedName("UseForScore")
        USE_FOR_SCORE
    }

    public enum WhiteListStrategyEnum {
        @SerializedName("OnlyUseWhiteList")
        ONLY_USE_WHITELIST,
        @SerializedName("ForceWhiteListFirst")
        FORCE_WHITELIST_FIRST,
        @SerializedName("UseForScore")
        USE_FOR_SCORE
    }

    /**
     * Names how several recall strategies are merged; params is a free-form string sent as is.
     */
    public static class RecallStrategyCombiner {
        // 召回策略的合并名称标识
        @SerializedName("name")
        public RecallStrategyCombinerEnum name;
        // 召回策略合并的参数。
        @SerializedName("params")
        public String params;

        public RecallStrategyCombiner(RecallStrategyCombinerEnum name, String param) {
            this.name = name;
            this.params = param;
        }
    }

    /**
     * One recall strategy with its JSON-encoded parameters and an integer priority.
     */
    public static class RecallStrategyEntity {
        // 召回策略标识
        @SerializedName("name")
        public RecallStrategy name;
        // 对应召回策略的参数。
        @SerializedName("params")
        public String params;
        // 召回策略的整数优先级
        @SerializedName("priority")
        public int priority;

        public RecallStrategyEntity(RecallStrategy recallStrategy, String param, int priority) {
            this.name = recallStrategy;
            this.params = param;
            this.priority = priority;
        }
    }
}
