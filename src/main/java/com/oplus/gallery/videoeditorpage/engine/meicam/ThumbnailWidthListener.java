/*
 * Keeps the subtitle thumbnail view's start and end padding at half its width whenever that width
 * changes.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import com.oplus.gallery.foundation.util.debug.GLog;

public class ThumbnailWidthListener implements MeicamThumbnailView.OnWidthChangeListener {

    public final MeicamVideoThumbnail thumbnail;

    public ThumbnailWidthListener(MeicamVideoThumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }


    @Override
    public void onWidthChange(int width) {
        // Integer halving: width 1081 gives 540 on each side.
        int padding = width / 2;
        thumbnail.subtitleThumbnailView.setStartPadding(padding);
        thumbnail.subtitleThumbnailView.setEndPadding(padding);
        GLog.w("MeicamVideoThumbnail", "onWidthChange width = " + width);
    }
}
