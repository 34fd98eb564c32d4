/*
 * Runs each multimodal request through the engine held by the proxy, one after another on the
 * calling thread. For each request it turns the engine's parallel id and score arrays into media
 * entries on a new response. Before searching, it checks that the engine is present and enabled in
 * config, starts it, and validates its data. Any failed check yields an empty result and a failure
 * report. Each response also carries the proxy's sqlite ability, the query embedding and the
 * configured model version.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.ai.slp.clip.ClipEngine;
import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.andes.photos.kit.monitor.RetrievalMultiModal;
import com.oplus.andes.photos.kit.monitor.SearchReporter;
import com.oplus.andes.photos.kit.monitor.StatusInnerNone;
import com.oplus.andes.photos.kit.monitor.StepStatusFailed;
import com.oplus.andes.photos.kit.monitor.StepStatusSuccess;
import com.oplus.andes.photos.kit.search.common.ConfigManager;
import com.oplus.andes.photos.kit.search.component.MultiModalEngineProxy;
import com.oplus.andes.photos.kit.search.data.AndesMediaIdEntry;
import com.oplus.andes.photos.kit.search.request.MultiModalRequest;
import com.oplus.andes.photos.kit.search.request.RequestItemList;
import com.oplus.andes.photos.kit.search.request.ResponseItemList;
import com.oplus.andes.photos.kit.search.response.MultiModalResponse;
import com.oplus.andes.photos.kit.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class MultiModalRetrieval
        implements RetrievalAbility<MultiModalRequest, MultiModalResponse> {
    public final MultiModalEngineProxy component;

    /**
     * Must be set before retrieve. Its items are read before the engine checks, so a null value
     * throws even when the engine is disabled.
     */
    public RequestItemList<MultiModalRequest> requests;

    public MultiModalRetrieval(MultiModalEngineProxy component) {
        this.component = component;
    }

    @Override
    public RequestItemList<MultiModalRequest> getRequests() {
        return requests;
    }

    @Override
    public ResponseItemList<MultiModalResponse> retrieve() {
        final long stopwatch = System.currentTimeMillis();
        ResponseItemList<MultiModalResponse> retrievalResponses = new ResponseItemList<>();
        MultiModalEngineProxy engineProxy = this.component;
        List<MultiModalRequest> requestItems = requests.items;
        List<MultiModalResponse> output = new ArrayList<>();
        // A missing engine or a disabled config flag leaves output empty, and no request is
        // searched.
        if (engineProxy.multiModalAbility == null
                || !ConfigManager.INSTANCE.getConfigProvider().isMultiModalSearchEnabled()) {
            LogUtil.w("MultiModalEngineProxy", "[search] MultiModalEngine disabled.");
            SearchReporter.Companion.getInstance().reportSearch(RetrievalMultiModal.INSTANCE, StepStatusFailed.INSTANCE,
                    StatusInnerNone.INSTANCE, -1L, "[search] MultiModalEngine disabled.");
        } else {
            IMultiModalAbility multiModalAbility = engineProxy.multiModalAbility;
            if (multiModalAbility == null) {
                LogUtil.w("MultiModalEngineProxy", "[search] mMultiModalAbility == null.");
                SearchReporter.Companion.getInstance().reportSearch(RetrievalMultiModal.INSTANCE,
                        StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L,
                        "[search] mMultiModalAbility == null.");
                output = new ArrayList<>();
            } else {
                // start is called on every retrieve, before the data check.
                multiModalAbility.start();
                // If the data is invalid, no request is searched and the result is empty.
                if (!engineProxy.multiModalAbility.checkDataValid()) {
                    LogUtil.w("MultiModalEngineProxy", "[search] checkEngineValid() == false.");
                    SearchReporter.Companion.getInstance().reportSearch(RetrievalMultiModal.INSTANCE,
                            StepStatusFailed.INSTANCE, StatusInnerNone.INSTANCE, -1L,
                            "[search] checkEngineValid() == false.");
                    output = new ArrayList<>();
                } else {
                    // Searches run one at a time, and each one's elapsed time is logged
                    // separately.
                    for (MultiModalRequest request : requestItems) {
                        final long searchStart = System.currentTimeMillis();
                        // A response is added even when the engine returns null or unusable
                        // arrays. On this path, the output therefore has exactly one response per
                        // request, possibly with no entries.
                        MultiModalResponse response = new MultiModalResponse();
                        response.name = request.completedQuery;
                        response.searchType = 786432;
                        response.request = request;
                        response.sqliteAbility = engineProxy.sqliteAbility;
                        ClipEngine.SearchResult result = engineProxy.multiModalAbility.searchImage(request.request);
                        if (result != null) {
                            long[] imageIds = result.image_ids;
                            float[] imageScores = result.image_score;
                            response.queryVector = result.text_embedding;
                            // The embedding and model version are set whenever a result exists,
                            // even if no entries are added below.
                            response.modelVersion = ConfigManager.INSTANCE.getConfigProvider().getMMModelVersion();
                            // ids and scores are paired by index
                            if (imageIds != null && imageScores != null && imageIds.length == imageScores.length) {
                                // Missing arrays or arrays of unequal length add no entries at
                                // all, rather than a partial list.
                                for (int i = 0; i < imageIds.length; i++) {
                                    AndesMediaIdEntry entry = new AndesMediaIdEntry();
                                    // Narrowing from long to int keeps only the low 32 bits, so an
                                    // id of 4294967297 becomes 1.
                                    entry.mGalleryId = (int) imageIds[i];
                                    entry.mMediaType = 1;
                                    entry.mScore = imageScores[i];
                                    response.dataList.add(entry);
                                }
                            }
                        }
                        output.add(response);
                        StringBuilder builder = new StringBuilder();
                        builder.append("[search][searchImage] rawQuery: ");
                        builder.append(request.rawQuery);
                        builder.append(", query: ");
                        builder.append(request.query);
                        builder.append(", response.size: ");
                        LogStringHelper.appendListSize(response.dataList, builder, ", ");
                        PerfLogger.logElapsed(searchStart, builder, "MultiModalEngineProxy");
                    }
                }
            }
        }
        // The elapsed log and the success report below are sent on every path, including the
        // disabled and invalid-data ones.
        PerfLogger.logElapsed(stopwatch, new StringBuilder("[retrieve] "), "MultiModalRetrieval");
        SearchReporter.Companion.getInstance().reportSearch(RetrievalMultiModal.INSTANCE, StepStatusSuccess.INSTANCE,
                StatusInnerNone.INSTANCE, LogUtil.getTime(stopwatch), "[retrieve] finished");
        retrievalResponses.items.addAll(output);
        return retrievalResponses;
    }
}
