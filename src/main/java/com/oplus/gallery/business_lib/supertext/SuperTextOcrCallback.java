package com.oplus.gallery.business_lib.supertext;

import com.oplus.gallery.business_lib.supertext.data.AiUnitOcrResultWrap;

import org.jetbrains.annotations.NotNull;

/**
 * SuperTextOcr Callback
 */
public interface SuperTextOcrCallback {
    /**
     * onSuccess
     *
     * @param result RESULT
     */
    void onSuccess(@NotNull AiUnitOcrResultWrap result);

    /**
     * onError
     *
     * @param error ERROR
     */
    void onError(int error);
}
