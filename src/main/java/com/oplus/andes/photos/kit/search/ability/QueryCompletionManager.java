/*
 * Runs query completion abilities in parallel on the shared worker pool and concatenates their
 * deduplicated completion entries. If any query entry has queryType 1, abilities of completion
 * type 5, 6 or 7 run on the general query text, and every registered ability also runs on the
 * label text. Otherwise every ability runs once on the general text. Results are gathered in
 * submission order, with a timeout on each wait, and failed tasks are logged, reported and left
 * out.
 */
package com.oplus.andes.photos.kit.search.ability;

import androidx.annotation.NonNull;

import com.oplus.andes.photos.kit.monitor.MonitorUtil;
import com.oplus.andes.photos.kit.monitor.ParseCompletion;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.common.ExecutorManager;
import com.oplus.andes.photos.kit.search.data.QueryCompletionEntry;
import com.oplus.andes.photos.kit.search.data.QueryEntry;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.andes.photos.kit.utils.ThreadTagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

public class QueryCompletionManager {

    /**
     * A copy-on-write list, so iterating it in queryCompletions works over a snapshot even if
     * abilities are added at the same time.
     */
    public final List<ICompletionAbility> completionAbilities = new CopyOnWriteArrayList<>();

    public final ExecutorManager threadPool = ExecutorManager.getInstance();

    public QueryCompletionManager() {
        completionAbilities.add(new SingleQueryCompletionAbility());
    }

    public List<QueryCompletionEntry> queryCompletions(List<QueryEntry> queryEntries) {
        final long stopwatch = System.currentTimeMillis();
        List<QueryCompletionEntry> output = new ArrayList<>();

        List<Future<List<QueryCompletionEntry>>> futures = new ArrayList<>();
        Map<Future<List<QueryCompletionEntry>>, ICompletionAbility> abilityMap = new HashMap<>();
        List<ICompletionAbility> queryAbilities = new ArrayList<>();
        List<ICompletionAbility> labelCompletionAbilities = new ArrayList<>();

        // One entry of type 1 is enough to pick the label path, and the scan stops at the first
        // one.
        boolean isLabelQuery = false;
        for (QueryEntry queryEntry : queryEntries) {
            if (queryEntry.queryType == 1) {
                isLabelQuery = true;
                break;
            }
        }
        if (isLabelQuery) {
            for (ICompletionAbility ability : completionAbilities) {
                // For example, with a label query and abilities of types 5 and 2, three tasks run:
                // type 5 on general text, type 5 on label text, and type 2 on label text only.
                if (ability.getCompletionType() == 6
                        || ability.getCompletionType() == 5
                        || ability.getCompletionType() == 7) {
                    queryAbilities.add(ability);
                }
            }
            labelCompletionAbilities.addAll(completionAbilities);
        } else {
            queryAbilities.addAll(completionAbilities);
        }
        // All tasks are submitted before any is awaited, so they run concurrently.
        for (ICompletionAbility ability : queryAbilities) {
            Future<List<QueryCompletionEntry>> future = threadPool.workerPool.submit(
                    new QueryCompletionTask(ability, queryEntries, false));
            futures.add(future);
            abilityMap.put(future, ability);
        }
        for (ICompletionAbility ability : labelCompletionAbilities) {
            Future<List<QueryCompletionEntry>> future = threadPool.workerPool.submit(
                    new QueryCompletionTask(ability, queryEntries, true));
            futures.add(future);
            abilityMap.put(future, ability);
        }
        // Waiting runs in submission order, and each wait has its own timeout, so the total wait
        // can reach the task count times that timeout.
        for (Future<List<QueryCompletionEntry>> future : futures) {
            try {
                // Duplicates are removed only within one ability's result, so the same entry can
                // appear more than once across tasks.
                output.addAll(future.get(FieldInfoUtil.getSearchTimeout2(), TimeUnit.MILLISECONDS));
            } catch (ExecutionException | TimeoutException e) {
                String text = "[queryComplete] completionAbility: " + abilityMap.get(future)
                        + ", thread: " + ThreadTagUtil.getThreadTag() + ", failed.";
                LogUtil.w("QueryCompletion", text, e);
                SearchReporter.Companion.getInstance().reportSearch(ParseCompletion.INSTANCE, StepStatusFailed.INSTANCE,
                        StatusInnerNone.INSTANCE, -1L, text + e.getMessage());
            } catch (InterruptedException e) {
                String text = "[queryComplete] completionAbility: "
                        + abilityMap.get(future)
                        + ", thread: " + ThreadTagUtil.getThreadTag() + ", InterruptedException failed.";
                LogUtil.w("QueryCompletion", text, e);
                SearchReporter.Companion.getInstance().reportSearch(ParseCompletion.INSTANCE, StepStatusFailed.INSTANCE,
                        StatusInnerNone.INSTANCE, -1L, text + e.getMessage());
                // Restores the interrupt flag cleared by the blocking get, so callers can see the
                // interruption.
                Thread.currentThread().interrupt();
            }
        }
        PerfLogger.logElapsed(stopwatch, new StringBuilder("[queryComplete] result: " + output + ", "),
                "QueryCompletion");
        return output;
    }

    @NonNull
    public final List<QueryCompletionEntry> getCompletionEntries(ICompletionAbility ability, String query) {
        final long sw = System.currentTimeMillis();
        // distinct keeps the first occurrence and the original order, using QueryCompletionEntry
        // equality. If queryComplete returns null, the stream call throws, and queryCompletions
        // sees that as an ExecutionException.
        List<QueryCompletionEntry> completionEntries = ability.queryComplete(query)
                .stream().distinct().collect(Collectors.toList());
        String triggerModule;
        String triggerFunction;
        String triggerSubFunction = "\u8865\u5168\u5b50\u9879";
        triggerModule = "\u76f8\u518c";
        // The monitoring log combines fixed module and sub-function strings with the ability's
        // class name and its elapsed time.
        triggerFunction = ability.getClass().getSimpleName();
        MonitorUtil.formatLog("QueryCompletion", triggerFunction, triggerModule,
                triggerSubFunction, LogUtil.getTime(sw));
        LogUtil.d("QueryCompletion", "[getCompletionEntries] "
                + PhotoSearchUtils.describeCompletionType(ability.getCompletionType())
                + ", query: " + query + ", " + LogUtil.getTimeInfo(sw)
                + ", completionEntries: " + completionEntries + ", thread: " + ThreadTagUtil.getThreadTag());
        SearchReporter.Companion.getInstance().reportSearch(ParseCompletion.INSTANCE, StepStatusSuccess.INSTANCE,
                StatusInnerNone.INSTANCE, LogUtil.getTime(sw),
                "[getCompletionEntries] " + PhotoSearchUtils.describeCompletionType(ability.getCompletionType())
                        + ", query: " + query + ", completionEntries: " + completionEntries + ", thread: "
                        + ThreadTagUtil.getThreadTag());
        return completionEntries;
    }

    /**
     * An inner class rather than a static one, so call can use the outer manager's
     * getCompletionEntries and findQueryText.
     */
    private class QueryCompletionTask implements Callable<List<QueryCompletionEntry>> {

        private final ICompletionAbility completionAbility;

        private final List<QueryEntry> queryEntries;

        private final boolean shouldQueryLabel;

        public QueryCompletionTask(ICompletionAbility ability, List<QueryEntry> entries, boolean shouldQueryLabel) {
            this.completionAbility = ability;
            this.queryEntries = entries;
            this.shouldQueryLabel = shouldQueryLabel;
        }

        @Override
        public List<QueryCompletionEntry> call() {
            // A label task replaces the general text with the first type-1 entry's text. If
            // nothing matches, the ability receives an empty string.
            String query = findQueryText(queryEntries, QueryConstant.QUERY_TYPE_ALL);
            if (shouldQueryLabel) {
                query = findQueryText(queryEntries, 1);
            }
            return getCompletionEntries(completionAbility, query);
        }

    }

    /**
     * The first entry of the given type wins, and an empty string rather than null comes back when
     * none matches.
     */
    public final String findQueryText(List<QueryEntry> queryEntries, int queryType) {
        for (QueryEntry entry : queryEntries) {
            if (entry.queryType == queryType) {
                return entry.query;
            }
        }
        return "";
    }

}
