package com.oplus.gallery.pictureeditorpage.widget;

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;

/**
 * Interface for PhotoView
 */
public interface IPhotoView {

    /**
     * These signatures match View's, so a View subclass already satisfies them.
     */
    int getWidth();

    int getHeight();

    void notifyDataChange(int[] focusIndex, int indexFrom, int indexTo);

    void refreshDownloadButton(MediaItem mediaItem);

    /**
     * Not repeat to draw UI after the call of this method.
     */
    void lockRendering();

    /**
     * Unlock the rendering lock. {@link #lockRendering()}.
     */
    void unlockRendering();

    void notifyForceLayout();

    void onLoadingFinished();

    void invalidate();

    void notifyImageChange(int movedDelta);

}
