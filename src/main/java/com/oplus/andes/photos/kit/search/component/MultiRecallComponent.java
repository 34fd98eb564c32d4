/*
 * Runs several retrieval abilities in parallel for one search and merges their answers.
 * recallAndCompose hands the person, date and term filters of a SearchCondition to the multimodal,
 * index and sqlite abilities, then calls retrieve, which submits each ability with request items
 * to the shared pool and waits under one timeout. The responses then pass through the filter chain
 * and into the composite strategy. Both strategies and the ability list are fixed in the
 * constructor.
 */
package com.oplus.andes.photos.kit.search.component;

import com.oplus.andes.photos.kit.monitor.MonitorUtil;
import com.oplus.andes.photos.kit.monitor.ResultComposition;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.ability.IndexRetrieval;
import com.oplus.andes.photos.kit.search.ability.MultiModalRetrieval;
import com.oplus.andes.photos.kit.search.ability.RetrievalAbility;
import com.oplus.andes.photos.kit.search.ability.SqliteRetrieval;
import com.oplus.andes.photos.kit.search.common.ConfigManager;
import com.oplus.andes.photos.kit.search.common.ExecutorManager;
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver;
import com.oplus.andes.photos.kit.search.data.AndesMultiQueryResult;
import com.oplus.andes.photos.kit.search.data.QueryParseData;
import com.oplus.andes.photos.kit.search.data.SearchCondition;
import com.oplus.andes.photos.kit.search.request.BaseRetrievalRequest;
import com.oplus.andes.photos.kit.search.response.SearchResultHolder;
import com.oplus.andes.photos.kit.search.strategy.AlwaysMatchStrategy;
import com.oplus.andes.photos.kit.search.strategy.CompositeSearchStrategy;
import com.oplus.andes.photos.kit.search.strategy.SearchStrategy;
import com.oplus.andes.photos.kit.search.strategy.MultiQueryCollector;
import com.oplus.andes.photos.kit.search.strategy.MultiModalFilterStrategy;
import com.oplus.andes.photos.kit.search.strategy.MultiQueryMultiModalCollector;
import com.oplus.andes.photos.kit.search.strategy.MultiQueryKeywordCollector;
import com.oplus.andes.photos.kit.search.strategy.NeverMatchStrategy;
import com.oplus.andes.photos.kit.search.strategy.SearchFilterStrategy;
import com.oplus.andes.photos.kit.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

/**
 * 多路召回组件
 */
public class MultiRecallComponent {
    /**
     * 多模召回
     */
    public MultiModalRetrieval mediaAbility;
    /**
     * Engine that registerAbilities wraps into mediaAbility; when it is null, no multimodal recall
     * is registered.
     */
    public MultiModalEngineProxy dataSource;

    /**
     * 索引召回
     */
    public IndexRetrieval indexAbility;
    public DmpProxy indexSource;

    /**
     * Sqlite召回
     */
    public SqliteRetrieval sqliteAbility;

    /**
     * Queried by retrieve in the order multimodal, index, sqlite, each present only if its source
     * was given.
     */
    public final List<RetrievalAbility<? extends BaseRetrievalRequest, ?>> abilities = new ArrayList<>();

    /**
     * Process-wide executor; its fixed pool of eight threads runs the recall tasks.
     */
    public final com.oplus.andes.photos.kit.search.common.ExecutorManager executor = ExecutorManager.getInstance();
    public KeywordCacheObserver cacheObserver;

    /**
     * Built in initStrategies; recallAndCompose casts its strategy to SearchFilterStrategy, so it
     * must hold one.
     */
    public StrategyHolder filterStrategy;

    public SearchStrategyHolder compositor;

    /**
     * A null argument leaves its field null and keeps that source out of abilities;
     * ConfigManager's provider must be set first.
     */
    public MultiRecallComponent(MultiModalEngineProxy dataSource, DmpProxy indexSource, SqliteRetrieval sqliteAbility, KeywordCacheObserver cacheObserver) {
        if (dataSource != null) {
            this.dataSource = dataSource;
        }
        if (indexSource != null) {
            this.indexSource = indexSource;
        }
        if (sqliteAbility != null) {
            this.sqliteAbility = sqliteAbility;
        }
        if (cacheObserver != null) {
            this.cacheObserver = cacheObserver;
        }
        // The composite type is read only here, so a provider swapped in after construction does
        // not change this instance's compositor.
        initStrategies();
        registerAbilities();
    }

    /**
     * Called from the constructor; each call creates fresh ability objects and appends them to
     * abilities without clearing the list.
     */
    public final void registerAbilities() {
        if (dataSource != null) {
            mediaAbility = new MultiModalRetrieval(dataSource);
            abilities.add(mediaAbility);
        }
        if (indexSource != null) {
            indexAbility = new IndexRetrieval(indexSource, "media_index");
            // Index results are held by cacheObserver, which is null when none was passed.
            indexAbility.resultHolder = cacheObserver;
            abilities.add(indexAbility);
        }
        if (sqliteAbility != null) {
            abilities.add(sqliteAbility);
        }
    }

    /**
     * Runs one task per ability that has requests and returns the responses that finished in time;
     * a task that fails, times out or is interrupted is logged and left out.
     */
    public final SearchResultHolder retrieve() {
        // Maps each future back to its ability, so that warnings can name the ability that failed.
        final Map<Future<?>, RetrievalAbility<? extends BaseRetrievalRequest, ?>> requestsMap = new HashMap<>();
        long startTime = System.currentTimeMillis();
        List<Future<?>> tasks = new ArrayList<>();
        for (RetrievalAbility<? extends BaseRetrievalRequest, ?> ability : abilities) {
            // Abilities with no request items get no task; if none has items, the returned holder
            // is empty.
            if (ability.getRequests().items.size() > 0) {
                Future<?> future = executor.workerPool.submit(new com.oplus.aiunit.vision.SearchRetrievalTask(this, ability, 2));
                tasks.add(future);
                requestsMap.put(future, ability);
            }
        }
        // The clock starts after all tasks are submitted; with the default provider the timeout is
        // 2000 ms.
        final long deadline = System.currentTimeMillis() + ConfigManager.INSTANCE.getConfigProvider().getSearchTimeout();
        // Futures are awaited in order: if the first takes 1500 of 2000 ms, the second may wait
        // 500 ms, and once the deadline has passed, get with 0 only returns results that are
        // already done.
        List multiResponses = tasks.stream().
                map(task -> {
                    try {
                        // All waits share one deadline, so the total stays within one timeout
                        // however many tasks are slow.
                        return task.get(Math.max(0L, deadline - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    } catch (InterruptedException | TimeoutException e) {
                        // Restores the interrupt flag, which is cleared when get throws, so the
                        // caller can still see the interruption.
                        if (e instanceof InterruptedException) {
                            Thread.currentThread().interrupt();
                        }
                        LogUtil.w("MultiRecall", String.format(Locale.ENGLISH, "[retrieve] %s task cancel due to exception %s", requestsMap.get(task), e.getMessage()));
                        // cancel(true) interrupts the task's worker if the task is still running,
                        // and its late result is never used.
                        task.cancel(true);
                        return null;
                    } catch (ExecutionException e) {
                        LogUtil.w("MultiRecall", String.format(Locale.ENGLISH, "[retrieve] %s task cancel due to exception %s", requestsMap.get(task), e.getMessage()));
                        return null;
                    }
                })
                .filter(Objects::nonNull).collect(Collectors.toList());
        SearchResultHolder holder = new SearchResultHolder();
        holder.requestGroups.addAll(multiResponses);
        LogUtil.d("MultiRecall", "[retrieve] All retrieve " + LogUtil.getTimeInfo(startTime));
        return holder;
    }

    /**
     * Picks the composite strategy from the configured type and builds the filter chain.
     */
    public final void initStrategies() {
        SearchStrategy compositeStrategy;
        // Type 0 and unknown values such as 7 give CompositeSearchStrategy; 1, 2 and 3 select the
        // three multi-query collectors.
        switch (ConfigManager.INSTANCE.getConfigProvider().getCompositeStrategyType()) {
            case 0:
                compositeStrategy = new CompositeSearchStrategy();
                break;
            case 1:
                compositeStrategy = new MultiQueryCollector();
                break;
            case 2:
                compositeStrategy = new MultiQueryKeywordCollector();
                break;
            case 3:
                compositeStrategy = new MultiQueryMultiModalCollector();
                break;
            default:
                compositeStrategy = new CompositeSearchStrategy();
                break;
        }
        this.compositor = new SearchStrategyHolder(compositeStrategy);
        // Filters are added in the order multimodal, always-match, never-match.
        SearchFilterStrategy strategy = new SearchFilterStrategy();
        MultiModalFilterStrategy mediaStrategy = new MultiModalFilterStrategy();
        strategy.filters.add(mediaStrategy);
        AlwaysMatchStrategy alwaysMatchStrategy = new AlwaysMatchStrategy();
        strategy.filters.add(alwaysMatchStrategy);
        NeverMatchStrategy neverMatchStrategy = new NeverMatchStrategy();
        strategy.filters.add(neverMatchStrategy);
        filterStrategy = new StrategyHolder(strategy);
    }

    /**
     * Main entry point: recalls, filters and composes, and returns the composed result, or null
     * when no composite strategy is set.
     */
    public AndesMultiQueryResult recallAndCompose(SearchCondition condition, QueryParseData queryParseData) {
        // Requests must be assigned before retrieve, which reads them to choose tasks; condition
        // must not be null, because its keyword is always read.
        if (mediaAbility != null) {
            mediaAbility.requests = condition.personFilters;
        }
        if (indexAbility != null) {
            indexAbility.requests = condition.dateFilters;
        }
        if (sqliteAbility != null) {
            sqliteAbility.requestInput = condition.termFilters;
        }
        long trackTimeStamp = System.currentTimeMillis();
        SearchResultHolder holder = this.retrieve();
        LogUtil.i("MultiRecall", "[recall][retrieve] " + LogUtil.getTimeInfo(trackTimeStamp) + ", multiResponses.size: " + holder.requestGroups.size());
        {
            long startTime = System.currentTimeMillis();
            // The filtered holder replaces the recalled one, so composition sees only what the
            // filter chain kept.
            holder = ((SearchFilterStrategy) filterStrategy.strategy).filter2(holder, queryParseData);
            LogUtil.i("MultiRecall", "[recall][filter] " + LogUtil.getTimeInfo(startTime) + ", multiResponses.size: " + holder.requestGroups.size());
            MonitorUtil.formatLog("MultiRecall", "recall", "框架", "过滤", LogUtil.getTime(startTime));
        }
        long startTime = System.currentTimeMillis();
        String keyword = condition.keyword;
        long compositeStartTime = System.currentTimeMillis();
        SearchStrategy compositeStrategy = this.compositor.strategy;
        AndesMultiQueryResult multiQueryResult;
        // A missing strategy is reported as a failed composition step and yields a null result
        // instead of an exception, so callers must handle null.
        if (compositeStrategy == null) {
            LogUtil.w("ResultCompositor", "[composite] mCompositeStrategy haven't init.");
            SearchReporter.Companion.getInstance()
                    .reportSearch(ResultComposition.INSTANCE, StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE,
                            LogUtil.getTime(compositeStartTime), "[composite] mCompositeStrategy haven't init.");
            multiQueryResult = null;
        } else {
            multiQueryResult = compositeStrategy.search(keyword, holder);
            LogUtil.d("ResultCompositor", "[composite] " + LogUtil.getTimeInfo(compositeStartTime));
            SearchReporter.Companion.getInstance()
                    .reportSearch(ResultComposition.INSTANCE, StepStatusSuccess.INSTANCE, StatusInnerNone.INSTANCE,
                            LogUtil.getTime(compositeStartTime), "[composite] finish.");
        }
        LogUtil.d("MultiRecall", "[recall][composite] " + LogUtil.getTimeInfo(trackTimeStamp) + ", multiQueryResult: " + multiQueryResult);
        MonitorUtil.formatLog("MultiRecall", "recall", "框架", "融合排序", LogUtil.getTime(startTime));
        return multiQueryResult;
    }
}
