/*
 * Keeps the crop ratio, rotation and selected position for cutting and rotating a video, and
 * applies them to the timeline's video size, the clips' pan and scan, and the editor view.
 * setTimeline must supply the timeline and source size, and setGalleryVideoView the view, before
 * cutting, recovering, rotating or changing the rectangle. An odd rotation value means source
 * width and height are swapped. Each path that resizes or rotates ends with resetFontSize, which
 * puts captions back to their stored sizes.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import com.meicam.sdk.NvsTimelineCaption;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.videoeditorpage.engine.GalleryEditorVideoView;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoCutRotate;

public class MeicamVideoCutRotate implements IGalleryVideoCutRotate {

    private static final String TAG = "MeicamVideoCutRotate";

    public MeicamTimeline timeline;

    public int videoWidth;
    public int videoHeight;
    /**
     * Odd values mean the frame is treated as rotated, with width and height swapped.
     */
    public int rotation = 0;

    public VideoRatio ratio = new VideoRatio();
    public int selectPosition = 0;

    public GalleryEditorVideoView editorView;

    /**
     * Applies the given pan and scan values to every clip of the first video track.
     *
     * @param hPanAndScan pan value
     * @param vPanAndScan scan value
     */
    public final void applyPanAndScan(final float hPanAndScan, final float vPanAndScan) {
        // Only track 0 is changed; this throws if setTimeline was never called.
        final NvsVideoTrack videoTrack = timeline.getNvsTimeline().getVideoTrackByIndex(0);
        if (videoTrack == null) {
            GLog.e(TAG, "setPanAndScan videoTrack is null");
            return;
        }
        int trackVideoClipCount = videoTrack.getClipCount();
        for (int i = 0; i < trackVideoClipCount; i++) {
            NvsVideoClip videoClip = videoTrack.getClipByIndex(i);
            if (videoClip != null) {
                videoClip.setPanAndScan(hPanAndScan, vPanAndScan);
            }
        }
    }

    @Override
    public void cutVideo(final boolean doAnime) {
        if (editorView == null) {
            return;
        }
        VideoRatio viewRatio = editorView.getCutViewRatio();
        // For an odd rotation the fit is computed on the swapped size; for example, a 1920x1080
        // source with rotation 1 is fitted as 1080x1920.
        float[] videoSize = (rotation % 2 == 1)
                ? VideoRatio.calculateFitSize(viewRatio, videoHeight, videoWidth)
                : VideoRatio.calculateFitSize(viewRatio, videoWidth, videoHeight);
        // Uses the same pan and scan pair as recover's fixed-cut branch.
        applyPanAndScan(0f, 1f);
        timeline.changeVideoSize(videoSize[0], videoSize[1]);
        editorView.updateVideoViewRatio(viewRatio, doAnime);
        resetFontSize();
    }

    @Override
    public void exitCutRotateMode() {
        // Unlike cutVideo, this does not check for a null view.
        editorView.exitEditCutMode();
    }

    @Override
    public VideoRatio getRatio() {
        return ratio;
    }

    @Override
    public int getRatioType() {
        return this.ratio.getAspectRatioType();
    }

    @Override
    public int getRotation() {
        return rotation;
    }

    @Override
    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public void intoCutRotateMode() {
        editorView.intoEditCutMode();
    }

    @Override
    public boolean isCutRotateChanged() {
        // Only rotation and selected position count; a changed ratio alone does not.
        return rotation != 0 || selectPosition != 0;
    }

    @Override
    public void recover(VideoRatio ratio, int selectPosition, boolean lastCutFixed, boolean doAnime) {
        // Rotation is taken from the selectPosition argument, and the selectPosition field is left
        // unchanged.
        this.rotation = selectPosition;
        updateRatio(ratio);
        // A non-positive ratio falls back to the source aspect, inverted for odd rotations; for
        // example, 1920x1080 with rotation 1 gives the inverse of 1920:1080.
        if (this.ratio.getRatio() <= 0) {
            this.ratio = new VideoRatio(videoWidth, videoHeight);
            if (rotation % 2 == 1) {
                this.ratio = this.ratio.invert();
            }
        }
        int width = videoWidth;
        int height = videoHeight;
        // An odd rotation swaps width and height.
        if (selectPosition % 2 == 1) {
            width = videoHeight;
            height = videoWidth;
        }
        // Without a fixed cut, the whole rotated frame is shown with pan and scan 0, 0 and the
        // view takes the frame's own ratio; with one, the frame is fitted to the stored ratio.
        if (!lastCutFixed) {
            applyPanAndScan(0f, 0f);
            timeline.changeVideoSize(width, height);
            editorView.updateVideoViewRatio(new VideoRatio(width, height), doAnime);
        } else {
            applyPanAndScan(0f, 1f);
            float[] videoSize = VideoRatio.calculateFitSize(this.ratio, width, height);
            timeline.changeVideoSize(videoSize[0], videoSize[1]);
            editorView.updateVideoViewRatio(this.ratio, doAnime);
        }
        editorView.updateCutRect(this.ratio, doAnime);
        GLog.d(TAG, "mRatio = " + this.ratio + " withAnim = " + doAnime);
        resetFontSize();
    }

    /**
     * Restores each caption's font size from the sizes stored in {@link MeicamVideoSubTitle#sCaptionSizeMap}.
     */
    public void resetFontSize() {
        // Walks the captions from first to last through getNextCaption until null; only positive
        // stored sizes are applied, and captions missing from the map keep their current size.
        NvsTimelineCaption caption = timeline.getNvsTimeline().getFirstCaption();
        GLog.d(TAG, "resetFontSize");
        Integer captionSize;
        while (caption != null) {
            captionSize = MeicamVideoSubTitle.sCaptionSizeMap.get(caption);
            if (captionSize != null && captionSize > 0) {
                caption.setFontSize(captionSize);
            }
            caption = timeline.getNvsTimeline().getNextCaption(caption);
        }
    }

    /**
     * Rotate the video.
     */
    @Override
    public void rotateVideo(final int selectPosition) {
        boolean changeSize = false;
        // The view only needs resizing when the rotation parity changes, for example 0 to 1 or 1
        // to 2, but not 0 to 2.
        if (this.rotation % 2 != selectPosition % 2) {
            changeSize = true;
        }
        this.rotation = selectPosition;
        if (changeSize) {
            // Only the view is rotated here; the timeline's video size is not changed.
            editorView.rotateVideoViewRatio(true);
        }
        resetFontSize();
    }

    public void setGalleryVideoView(final GalleryEditorVideoView galleryEditorView) {
        this.editorView = galleryEditorView;
    }

    @Override
    public void setSelectPosition(final int selectPosition) {
        this.selectPosition = selectPosition;
    }

    @Override
    public void setSelectRect(final VideoRatio rectRatio) {
        updateRatio(rectRatio);
        // Aspect type 6 is replaced by the source frame's ratio, inverted for odd rotations, just
        // as recover handles a non-positive ratio.
        if (this.ratio.getAspectRatioType() == 6) {
            this.ratio = new VideoRatio(videoWidth, videoHeight);
            if (rotation % 2 == 1) {
                this.ratio = this.ratio.invert();
            }
        }
        editorView.updateCutRect(this.ratio, true);
    }

    public void setTimeline(final MeicamTimeline timeline, final int videoWidth, final int videoHeight) {
        this.timeline = timeline;
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
    }

    @Override
    public void updateRatio(final VideoRatio ratio) {
        // Stores the given object itself, so later changes made by the caller show through.
        this.ratio = ratio;
    }
}
