package com.oplus.gallery.videoeditorpage.engine;

import android.view.ViewGroup;

/**
 * The thumbnail rails of a video, shown in the containers of the editor's panels.
 */
public interface IGalleryVideoThumbnail {
    void configOnlyDecodeKeyFrame(boolean onlyDecodeKeyFrame);

    void showVideoThumbnail(ViewGroup container);

    void showTrimThumbnail(ViewGroup container);

    void showTrimDetailThumbnail(ViewGroup container, long time);

    void showFxThumbnail(ViewGroup container);

    void showSubtitleThumbnail(ViewGroup container);
}
