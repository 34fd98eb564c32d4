/*
 * Runs a batch of index retrieval requests in parallel on the shared worker pool and waits for
 * each result in submission order, with a timeout on each wait. It stops waiting on label-type
 * requests once enough of them have returned hits. It then copies the label hits, deduplicated,
 * into the response whose completed query matches the raw query. The caller must set requests
 * before calling retrieve. Each task gets this instance, so the tasks share its component and
 * queryId.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.oplus.andes.photos.kit.monitor.RetrievalDmp;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.common.ExecutorManager;
import com.oplus.andes.photos.kit.search.common.KeywordCacheObserver;
import com.oplus.andes.photos.kit.search.component.DmpProxy;
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.request.DmpRetrievalRequest;
import com.oplus.andes.photos.kit.search.request.RequestItemList;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.response.IndexResponse;
import com.oplus.andes.photos.kit.utils.FieldInfoUtil;
import com.oplus.andes.photos.kit.utils.LogUtil;
import com.oplus.andes.photos.kit.utils.PhotoSearchUtils;
import com.oplus.andes.photos.kit.utils.ThreadTagUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

public class IndexRetrieval implements RetrievalAbility<DmpRetrievalRequest, IndexResponse> {
    /**
     * Cap on label responses with hits. Once five are counted, any later label future is skipped
     * without being awaited. For example, if six label requests all return hits, only the first
     * five in submission order are kept.
     */
    private static final int LABEL_SEARCH_MAX_NUMBER = 5;

    public final DmpProxy component;

    public final ExecutorManager threadPool = ExecutorManager.getInstance();

    public final String queryId;

    /**
     * Must be set before retrieve, which reads its items directly and throws if it is null.
     */
    public RequestItemList<DmpRetrievalRequest> requests;

    public KeywordCacheObserver resultHolder;

    public IndexRetrieval(DmpProxy component, String queryId) {
        this.component = component;
        this.queryId = queryId;
    }

    @Override
    public RequestItemList<DmpRetrievalRequest> getRequests() {
        return requests;
    }

    @Override
    public ResponseItemList<IndexResponse> retrieve() {
        ResponseItemList<IndexResponse> retrievalResponses = new ResponseItemList<>();
        List<IndexResponse> output = new ArrayList<>();

        List<Future<IndexResponse>> futures = new ArrayList<>();
        // Maps each future back to its request so the label check and the failure logs can find
        // the request behind it.
        Map<Future<IndexResponse>, DmpRetrievalRequest> requestMap = new HashMap<>();

        final long stopwatch = System.currentTimeMillis();
        // Counts only label responses that came back non-empty, and gates waiting at the check
        // below.
        AtomicInteger labelResultCnt = new AtomicInteger(0);
        for (DmpRetrievalRequest request : requests.items) {
            // Every request is submitted before any is awaited, so the tasks run concurrently.
            Future<IndexResponse> future = threadPool.workerPool.submit(new com.oplus.aiunit.vision.SearchRetrievalTask(this, request, 1));
            futures.add(future);
            requestMap.put(future, request);
        }
        // Waiting runs in submission order, so successful responses keep the order of the
        // requests. Each wait has its own timeout, so the total wait can reach the request count
        // times that timeout.
        for (Future<IndexResponse> future : futures) {
            try {
                DmpRetrievalRequest request = requestMap.get(future);
                boolean isLabel = false;
                if (null != request) {
                    int entityType = request.entityType;
                    // The type is taken from the request, not the response, so the cap can be
                    // applied before blocking on the future.
                    isLabel = entityType == 8192 || entityType == 4096;
                }
                // For example, with labelResultCnt at 5 a label request is skipped, while a
                // non-label request is still awaited.
                if (isLabel && labelResultCnt.get() >= LABEL_SEARCH_MAX_NUMBER) {
                    LogUtil.d("IndexRetrieval", "[retrieve] labelResultCnt.getAndIncrement() >= 5");
                    continue;
                }
                final long sw2 = System.currentTimeMillis();
                // A timeout or a task failure jumps to the catch below, and that request adds
                // nothing to the output.
                IndexResponse response = future.get(FieldInfoUtil.getSearchTimeout2(), TimeUnit.MILLISECONDS);

                int searchType = response.searchType;
                // Both label types count toward the cap here, but an empty label response does
                // not.
                boolean isLabelResult = (searchType == 8192 || searchType == 4096)
                        && response.dataList.size() > 0;
                if (isLabelResult) {
                    labelResultCnt.getAndIncrement();
                }
                output.add(response);
                String text = "[retrieve] "
                        + PhotoSearchUtils.describeEntityType(response.searchType)
                        + ", mName: " + response.name
                        + ", mDataList.size: " + response.dataList.size();
                LogUtil.d("IndexRetrieval",
                        text + ", "
                                + LogUtil.getTimeInfo(sw2));
                SearchReporter.Companion.getInstance().reportSearch(RetrievalDmp.INSTANCE, StepStatusSuccess.INSTANCE,
                        StatusInnerNone.INSTANCE, LogUtil.getTime(sw2), text);
            } catch (ExecutionException | TimeoutException e) {
                String text = "[retrieve] request: " + requestMap.get(future)
                        + ", thread: " + ThreadTagUtil.getThreadTag() + ", failed.";
                LogUtil.w("IndexRetrieval", text, e);
                SearchReporter.Companion.getInstance().reportSearch(RetrievalDmp.INSTANCE, StepStatusFailed.INSTANCE,
                        StatusInnerNone.INSTANCE, -1L, text);
            } catch (InterruptedException e) {
                String text = "[retrieve] request: " + requestMap.get(future)
                        + ", thread: " + ThreadTagUtil.getThreadTag() + ", InterruptedException failed.";
                LogUtil.w("IndexRetrieval", text, e);
                SearchReporter.Companion.getInstance().reportSearch(RetrievalDmp.INSTANCE, StepStatusFailed.INSTANCE,
                        StatusInnerNone.INSTANCE, -1L, text);
                // Restores the interrupt flag, which the blocking get cleared, so that callers can
                // still see the interruption.
                Thread.currentThread().interrupt();
            }
        }

        // Merging runs only after every future has been handled, so it sees all the responses
        // gathered.
        mergeLabelResults(output);
        retrievalResponses.items.addAll(output);
        PerfLogger.logElapsed(stopwatch, new StringBuilder("[retrieve] finished, All "
                + "IndexRetrieval "), "IndexRetrieval");
        SearchReporter.Companion.getInstance().reportSearch(RetrievalDmp.INSTANCE, StepStatusSuccess.INSTANCE,
                StatusInnerNone.INSTANCE, LogUtil.getTime(stopwatch), "[retrieve] finished");
        return retrievalResponses;
    }

    /**
     * Adds the distinct label results to the response whose completed query equals the raw query.
     *
     * @param dmpResultList Dmp retrieval results
     */
    public final void mergeLabelResults(List<IndexResponse> dmpResultList) {
        // Returning here keeps the get(0) below from failing on an empty list.
        if (dmpResultList.isEmpty()) {
            return;
        }
        // Collects entries only from responses with type 8192, a narrower test than the label
        // check in retrieve, which also accepts 4096.
        List<AndesMediaIdEntry> labelResultIds = dmpResultList.stream()
                .filter(IndexRetrieval::isLabelResult)
                .map(IndexRetrieval::getDataList)
                .flatMap(List::stream)
                .collect(Collectors.toList());
        // The first response's request supplies the raw query that the target response is matched
        // against.
        String rawQuery = dmpResultList.get(0).request.rawQuery;
        // Only the first response whose completed query equals the raw query receives the entries.
        // If none matches, the label entries are dropped.
        Optional<IndexResponse> labelResponse = dmpResultList.stream()
                .filter(response -> isSameQuery(rawQuery, response))
                .findFirst();
        labelResponse.ifPresent(indexResponse -> {
            // Duplicates are removed only among the label entries, using AndesMediaIdEntry
            // equality, and not against entries already in the target's list.
            List<AndesMediaIdEntry> distinctLabelResultIds = labelResultIds.stream().distinct()
                    .collect(Collectors.toList());
            indexResponse.dataList.addAll(distinctLabelResultIds);
        });
    }

    public static boolean isSameQuery(String rawQuery, IndexResponse response) {
        // Throws NullPointerException if completedQuery is null. A null rawQuery simply gives
        // false.
        return response.request.completedQuery.equals(rawQuery);
    }

    public static boolean isLabelResult(IndexResponse response) {
        return response.searchType == 8192;
    }

    public static List<AndesMediaIdEntry> getDataList(IndexResponse response) {
        return response.dataList;
    }

    /**
     * Returns -1 for input that cannot be parsed, including null, since Integer.parseInt throws
     * NumberFormatException then. For example, "12" gives 12 and "a1" gives -1, and a real "-1"
     * cannot be told apart from a failure.
     */
    public final int parseMemoryId(String memoryId) {
        int result = -1;
        try {
            result = Integer.parseInt(memoryId);
        } catch (NumberFormatException e) {
            LogUtil.w("IndexRetrieval", "[buildMemoryId] parse memoryId failed.", e);
        }
        return result;
    }
}
