/*
 * Contract for a multimodal engine built on ClipEngine that combines lifecycle control, error and
 * state-change listeners and a STATE query with retrieval. searchImage maps nullable query text to
 * a nullable ClipEngine.SearchResult, so callers must handle null. checkIdExist tests a single
 * gallery id, and checkDataValid tests the engine's data as a whole.
 */
package com.oplus.andes.photos.kit.search.ability;

import com.ai.slp.clip.ClipEngine;
import com.ai.slp.library.base.STATE;
import com.ai.slp.library.base.listener.IErrorListener;
import com.ai.slp.library.base.listener.IStateChangeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IMultiModalAbility {
    void start();

    void stop();

    void stopWait(long waitTimeInMs);

    void release();

    void cancel();

    void setErrorListener(@NotNull IErrorListener errorListener);

    void setStateChangeListener(@NotNull IStateChangeListener stateChangeListener);

    @NotNull
    STATE getStatus();

    // 以下是检索接口
    @Nullable
    ClipEngine.SearchResult searchImage(@Nullable String queryText);

    boolean checkIdExist(long galleryId);

    boolean checkDataValid();
}
