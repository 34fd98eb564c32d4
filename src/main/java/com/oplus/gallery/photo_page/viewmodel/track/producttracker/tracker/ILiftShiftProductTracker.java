/*
 * Records lift-and-shift tracking: operations with their result items, entry into the result view
 * for a media id, and whether everything was selected.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

import com.oplus.gallery.foundation.liftandshift.data.LnSResultItem;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ILiftShiftProductTracker {

    void trackLnSOperationEvent(@NotNull String eventName, @NotNull List<LnSResultItem> resultItemList);

    void trackEnterLnSResultViewEvent(@NotNull String eventName, long mediaId);

    void setSelectAllState(boolean isSelectedAll);
}
