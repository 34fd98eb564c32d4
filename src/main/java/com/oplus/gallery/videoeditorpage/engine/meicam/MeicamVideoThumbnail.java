/*
 * Builds and configures the filmstrip thumbnail views for the Meicam video editor. The trim strip
 * fits a chosen time range into the container width without scrolling. The subtitle strip scrolls
 * and is scaled by a fixed pixel height per second. Both views come from engine.getThumbnailView,
 * are created once and then moved between containers, and each is paired with a ThumbController
 * that GalleryVideoThumbnailView containers receive. setTimeline must run before any show method,
 * because videoTrack and timeline come from it, and each show method rebuilds the
 * ThumbnailSequenceDesc list and then sets scale, padding and scrolling on the view.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoTrack;
import com.oplus.gallery.foundation.ui.widget.GalleryHorizontalScrollView;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.util.VideoEditorHelper;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView;
import com.oplus.gallery.videoeditorpage.engine.IGalleryThumbController;
import com.oplus.gallery.videoeditorpage.engine.IGalleryVideoThumbnail;

import java.util.ArrayList;

public class MeicamVideoThumbnail implements IGalleryVideoThumbnail {
    private static final String TAG = "MeicamVideoThumbnail";

    /**
     * Set by setTimeline; showTrimDetailThumbnail reads its duration and the logs print it.
     */
    public NvsTimeline timeline;

    /**
     * Track 0 of the current timeline; null until setTimeline has run.
     */
    public NvsVideoTrack videoTrack;

    public MeicamVideoEngine engine;

    /**
     * Created on first use by attachTrimThumbnailView and then reused by the full, trim, detail
     * and fx strips.
     */
    public MeicamThumbnailView trimThumbnailView;

    public IGalleryThumbController trimThumbController;

    /**
     * A separate view from the trim one, so both strips can exist at once; ThumbnailWidthListener
     * reads this field directly to set padding.
     */
    public MeicamThumbnailView subtitleThumbnailView;

    public IGalleryThumbController subtitleThumbController;

    /**
     * Copied into every descriptor built afterwards; a view that is already configured keeps the
     * old value until the next show call.
     */
    public boolean onlyDecodeKeyFrame = false;

    /**
     * Pixel height of the subtitle strip, read once in the constructor; it also sets how many
     * pixels one second of video takes in that strip.
     */
    public int subtitleThumbHeight;

    public MeicamVideoThumbnail(Context context, MeicamVideoEngine engine) {
        Resources resources = context.getResources();
        this.subtitleThumbHeight = resources.getDimensionPixelSize(R.dimen.video_editor_subtitle_thumbnail_view_height);
        this.engine = engine;
    }

    @Override
    public void configOnlyDecodeKeyFrame(boolean onlyDecodeKeyFrame) {
        this.onlyDecodeKeyFrame = onlyDecodeKeyFrame;
    }

    /**
     * Must precede the show methods; a null timeline throws NullPointerException here because the
     * track is read at once.
     */
    public void setTimeline(NvsTimeline timeline) {
        this.timeline = timeline;
        this.videoTrack = timeline.getVideoTrackByIndex(0);
    }

    /**
     * Creates the trim view on first use; otherwise it detaches the view from its previous parent
     * so addView does not throw for a view that already has a parent, which clears every child of
     * that parent. The controller is set on the container even when view creation failed, in which
     * case it is null.
     */
    public final void attachTrimThumbnailView(ViewGroup container) {
        if (trimThumbnailView == null) {
            View thumbView = engine.getThumbnailView(container);
            if (thumbView != null) {
                trimThumbnailView = (MeicamThumbnailView) thumbView;
                trimThumbController = new ThumbController(trimThumbnailView);
            } else {
                GLog.w(TAG, "checkTrimThumbnailView() thumbView is null");
            }
        } else {
            ViewParent viewParent = trimThumbnailView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
        }
        if (trimThumbnailView != null) {
            container.addView(trimThumbnailView);
        }
        // Only GalleryVideoThumbnailView containers get the controller; other containers receive
        // the view but no scroll bridge.
        if (container instanceof GalleryVideoThumbnailView) {
            ((GalleryVideoThumbnailView) container).setThumbController(trimThumbController);
        }
    }

    @Override
    public void showVideoThumbnail(final ViewGroup container) {
        // Uses the gallery clip's full duration as both the source trim range and the timeline
        // range, so the whole clip fills the width.
        showTrimThumbnailRange(container, 0, engine.getGalleryVideoClip().getDuration(), 0, engine.getGalleryVideoClip().getDuration());
    }

    public final void showTrimThumbnailRange(final ViewGroup container, long trimIn, long trimOut, long inPoint, long outPoint) {
        // Attaching comes before the checks, so on the error path the view is still placed in the
        // container but keeps its previous configuration.
        attachTrimThumbnailView(container);
        // Width is read as currently laid out; a container that has not been measured gives 0, and
        // thus a scale of 0.
        int thumbnailWidth = container.getWidth();
        if (trimThumbnailView == null || videoTrack == null || videoTrack.getClipCount() <= 0) {
            GLog.w(TAG, "showTrimThumbnail() error");
            return;
        }
        ArrayList<MeicamThumbnailView.ThumbnailSequenceDesc> thumbnailSequenceDesc = new ArrayList<>();
        // Only the first clip is used; its file path is paired with the caller's trim and timeline
        // range.
        NvsClip clip = videoTrack.getClipByIndex(0);

        MeicamThumbnailView.ThumbnailSequenceDesc infoDesc = new MeicamThumbnailView.ThumbnailSequenceDesc();
        infoDesc.onlyDecodeKeyFrame = this.onlyDecodeKeyFrame;
        infoDesc.mediaFilePath = clip.getFilePath();
        infoDesc.trimIn = trimIn;
        infoDesc.trimOut = trimOut;
        infoDesc.inPoint = inPoint;
        infoDesc.outPoint = outPoint;
        infoDesc.stillImageHint = false;
        // HDR support follows the engine's gallery clip type, not this NvsClip.
        if (VideoEditorHelper.isHdrVideoClipType(engine.getGalleryVideoClip().getVideoType())) {
            infoDesc.supportHdr = true;
        }
        thumbnailSequenceDesc.add(infoDesc);
        trimThumbnailView.setThumbnailSequenceDescArray(thumbnailSequenceDesc);
        trimThumbnailView.setThumbnailImageFillMode(1);

        // Scale fits the timeline range exactly into the width: 1000 px over inPoint 0 to outPoint
        // 5,000,000 gives 0.0002. A zero or negative range leaves the scale at 0 instead of
        // dividing by it.
        double pixelPerMicrosecond = 0.0;
        long duration = infoDesc.outPoint - infoDesc.inPoint;
        if (duration > 0) {
            pixelPerMicrosecond = thumbnailWidth / (double) duration;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("showTrimThumbnail(), thumbnailWidth:").append(thumbnailWidth)
                .append(", mEngine.getGalleryVideoClip().getDuration():").append(engine.getGalleryVideoClip().getDuration())
                .append(", infoDesc.trimIn:").append(infoDesc.trimIn)
                .append(", infoDesc.trimOut :").append(infoDesc.trimOut);
        GLog.d(TAG, sb.toString());

        trimThumbnailView.setPixelPerMicrosecond(pixelPerMicrosecond);
        // With no padding and no scrolling, the strip spans exactly the container.
        trimThumbnailView.setStartPadding(0);
        trimThumbnailView.setEndPadding(0);
        trimThumbnailView.setThumbnailAspectRatio(1.0F);
        trimThumbnailView.setScrollEnabled(false);
    }

    @Override
    public void showTrimThumbnail(final ViewGroup container) {
        // Mirrors the first clip's own trim and timeline points; it needs setTimeline and at least
        // one clip, because clip 0 is read before showTrimThumbnailRange checks the track.
        NvsClip clip = videoTrack.getClipByIndex(0);
        showTrimThumbnailRange(container, clip.getTrimIn(), clip.getTrimOut(), clip.getInPoint(), clip.getOutPoint());
    }

    @Override
    public void showTrimDetailThumbnail(final ViewGroup container, long time) {
        long duration = timeline.getDuration();
        // The gap is 4% of the timeline duration and becomes the length of the shown window.
        long gap = (long) (duration * 0.04f);

        GLog.d(TAG, "showTrimDetailThumbnail() time:" + time + " gap:" + gap + " duration:" + duration);

        float scale = 0.96f;
        // The window starts at 96% of time, truncated and then multiplied by 1000. For example,
        // time 10000 gives 9,600,000; with a duration of 30,000,000 the gap is 1,200,000, so
        // trimOut is 10,800,000.
        long trimIn = (long) (time * scale) * 1000;
        long trimOut = trimIn + gap;
        // The window is placed at timeline 0 with length gap, so the detail strip spreads just
        // that slice across the width.
        showTrimThumbnailRange(container, trimIn, trimOut, 0, trimOut - trimIn);
    }

    /**
     * Follows the same steps as showTrimThumbnailRange, but lists every clip on the track with its
     * own trim and timeline points.
     */
    @Override
    public void showFxThumbnail(final ViewGroup container) {
        attachTrimThumbnailView(container);
        int thumbnailWidth = container.getWidth();
        if (trimThumbnailView == null || videoTrack == null || videoTrack.getClipCount() <= 0) {
            GLog.w(TAG, "showFxThumbnail() error");
            return;
        }
        ArrayList<MeicamThumbnailView.ThumbnailSequenceDesc> thumbnailSequenceArray = new ArrayList<>();
        int count = videoTrack.getClipCount();
        double duration = 0.0;
        for (int i = 0; i < count; i++) {
            NvsClip clip = videoTrack.getClipByIndex(i);

            MeicamThumbnailView.ThumbnailSequenceDesc infoDesc = new MeicamThumbnailView.ThumbnailSequenceDesc();
            infoDesc.onlyDecodeKeyFrame = this.onlyDecodeKeyFrame;
            infoDesc.mediaFilePath = clip.getFilePath();
            infoDesc.trimIn = clip.getTrimIn();
            infoDesc.trimOut = clip.getTrimOut();
            infoDesc.inPoint = clip.getInPoint();
            infoDesc.outPoint = clip.getOutPoint();
            infoDesc.stillImageHint = false;
            if (VideoEditorHelper.isHdrVideoClipType(engine.getGalleryVideoClip().getVideoType())) {
                infoDesc.supportHdr = true;
            }
            thumbnailSequenceArray.add(infoDesc);
            // Sums each clip's outPoint minus inPoint; the timeline's own duration is only logged.
            duration += (double) (infoDesc.outPoint - infoDesc.inPoint);

            GLog.d(TAG, "showFxThumbnail(), index:" + i + ", trimIn:" + infoDesc.trimIn
                    + ", trimOut :" + infoDesc.trimOut + ", inPoint:" + infoDesc.inPoint + ", outPoint :" + infoDesc.outPoint
                    + ", width:" + thumbnailWidth + ", getDuration:" + timeline.getDuration());
        }
        trimThumbnailView.setThumbnailSequenceDescArray(thumbnailSequenceArray);
        trimThumbnailView.setThumbnailImageFillMode(1);

        double pixelPerMicrosecond = 0.0;
        // For example, clips of 3,000,000 and 2,000,000 with width 1000 give 1000 / 5,000,000 =
        // 0.0002, so all clips together fill the width.
        if (duration > 0) {
            pixelPerMicrosecond = thumbnailWidth / duration;
        }
        GLog.d(TAG, "showFxThumbnail(), count:" + count + ", showtime:" + duration + ", pixelPerMicrosecond:" + pixelPerMicrosecond
                + ", width:" + thumbnailWidth + ", getDuration:" + timeline.getDuration());
        trimThumbnailView.setPixelPerMicrosecond(pixelPerMicrosecond);
        trimThumbnailView.setStartPadding(0);
        trimThumbnailView.setEndPadding(0);
        trimThumbnailView.setThumbnailAspectRatio(1.0F);
        trimThumbnailView.setScrollEnabled(false);
    }

    /**
     * Uses the same create-or-move steps as attachTrimThumbnailView, but for the subtitle view. On
     * creation it also gets a ThumbnailWidthListener, so its padding tracks its width.
     */
    @Override
    public void showSubtitleThumbnail(final ViewGroup container) {
        if (subtitleThumbnailView == null) {
            View thumbView = engine.getThumbnailView(container);
            if (thumbView != null) {
                subtitleThumbnailView = (MeicamThumbnailView) thumbView;
                subtitleThumbnailView.setOnWidthChangeListener(new ThumbnailWidthListener(this));
                subtitleThumbController = new ThumbController(subtitleThumbnailView);
            } else {
                GLog.w(TAG, "checkSubtitleThumbnailView() thumbView is null");
            }
        } else {
            ViewParent viewParent = subtitleThumbnailView.getParent();
            if (viewParent != null) {
                ((ViewGroup) viewParent).removeAllViews();
            }
        }
        if (subtitleThumbnailView != null) {
            container.addView(subtitleThumbnailView);
        }
        if (container instanceof GalleryVideoThumbnailView) {
            ((GalleryVideoThumbnailView) container).setThumbController(subtitleThumbController);
        }

        int thumbnailWidth = container.getWidth();
        // Unlike the trim path, this failure returns without logging.
        if (subtitleThumbnailView == null || videoTrack == null || videoTrack.getClipCount() <= 0) {
            return;
        }

        ArrayList<MeicamThumbnailView.ThumbnailSequenceDesc> thumbnailSequenceArray = new ArrayList<>();
        int count = videoTrack.getClipCount();
        for (int i = 0; i < count; i++) {
            NvsClip clip = videoTrack.getClipByIndex(i);

            MeicamThumbnailView.ThumbnailSequenceDesc infoDesc = new MeicamThumbnailView.ThumbnailSequenceDesc();
            infoDesc.onlyDecodeKeyFrame = this.onlyDecodeKeyFrame;
            infoDesc.mediaFilePath = clip.getFilePath();
            infoDesc.trimIn = clip.getTrimIn();
            infoDesc.trimOut = clip.getTrimOut();
            infoDesc.inPoint = clip.getInPoint();
            infoDesc.outPoint = clip.getOutPoint();
            infoDesc.stillImageHint = false;
            if (VideoEditorHelper.isHdrVideoClipType(engine.getGalleryVideoClip().getVideoType())) {
                infoDesc.supportHdr = true;
            }
            thumbnailSequenceArray.add(infoDesc);

            GLog.d(TAG, "showSubtitleThumbnail(), index:" + i + ", trimIn:" + infoDesc.trimIn
                    + ", trimOut :" + infoDesc.trimOut + ", inPoint:" + infoDesc.inPoint + ", outPoint :" + infoDesc.outPoint
                    + ", width:" + thumbnailWidth + ", getDuration:" + timeline.getDuration());
        }
        subtitleThumbnailView.setThumbnailSequenceDescArray(thumbnailSequenceArray);
        subtitleThumbnailView.setThumbnailImageFillMode(1);

        float DEFAULT_THUMB_RATIO = 1.0f;

        final float MICROSECONDS = 1000000;
        // Scale is fixed by strip height rather than by container width: each 1,000,000 units span
        // subtitleThumbHeight pixels. For example, 120 px gives 0.00012, so a clip 10,000,000 long
        // is 1200 px wide and can scroll.
        double pixelPerMicrosecond = (float) subtitleThumbHeight * 1.0f / MICROSECONDS;
        GLog.d(TAG, "showSubtitleThumbnail(), count:" + count + ", mSubTitleThumbHeight:" + subtitleThumbHeight +
                ", DEFAULT_THUMB_RATIO:" + DEFAULT_THUMB_RATIO + ", pixelPerMicrosecond:" + pixelPerMicrosecond);
        subtitleThumbnailView.setPixelPerMicrosecond(pixelPerMicrosecond);
        subtitleThumbnailView.setThumbnailAspectRatio(DEFAULT_THUMB_RATIO);
        // Scrolling is enabled only on this strip; its padding is left to ThumbnailWidthListener.
        subtitleThumbnailView.setScrollEnabled(true);
    }

    /**
     * Adapts a MeicamThumbnailView to IGalleryThumbController, converting positions by a factor of
     * 1000 and routing the view's scroll callbacks to one ThumbScrollerListener.
     */
    public static class ThumbController implements IGalleryThumbController {
        public MeicamThumbnailView thumbnailView;
        public ThumbScrollerListener scrollListener;

        /**
         * Forwards only the horizontal offset; events are dropped while no listener is set.
         */
        public MeicamThumbnailView.OnScrollChangeListener scrollChangeListener = new MeicamThumbnailView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(MeicamThumbnailView view, int l, int t) {
                if (scrollListener != null) {
                    scrollListener.onScrolled(l);
                }
            }
        };

        public GalleryHorizontalScrollView.OnScrollStateChangeListener scrollStateChangeListener = new GalleryHorizontalScrollView.OnScrollStateChangeListener() {
            @Override
            public void onScrollStateChanged(@NonNull GalleryHorizontalScrollView view, int state) {
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(state);
                }
            }
        };

        public ThumbController(MeicamThumbnailView thumbnailView) {
            this.thumbnailView = thumbnailView;
        }

        @Override
        public int getScrollState() {
            return thumbnailView.getScrollState();
        }

        @Override
        public void setScrollListener(ThumbScrollerListener listener) {
            this.scrollListener = listener;
            // The view's listeners are installed only here, so no scroll events reach anyone
            // before the first call; later calls only swap the target, since the same two bridge
            // objects are registered again.
            thumbnailView.setOnScrollChangeListenser(scrollChangeListener);
            thumbnailView.setOnScrollStateChangeListener(scrollStateChangeListener);
        }

        @Override
        public void stopScroll() {
            thumbnailView.stopScroll();
        }

        @Override
        public long mapTimelinePosFromX(int x) {
            // Divides the view's position by 1000 with integer truncation, so 2,500,999 becomes
            // 2500; mapXFromTimelinePos multiplies by 1000 in the other direction.
            return thumbnailView.mapTimelinePosFromX(x) / 1000;
        }

        @Override
        public int mapXFromTimelinePos(long pos) {
            return thumbnailView.mapXFromTimelinePos(pos * 1000);
        }

        @Override
        public double getPixelPerMicrosecond() {
            return thumbnailView.getPixelPerMicrosecond();
        }

        @Override
        public void scrollTo(int x, int y) {
            thumbnailView.scrollTo(x, y);
        }

        @Override
        public void smoothScrollTo(int x, int y) {
            // Delegates to the view's smoothCOUIScrollTo rather than to a plain smooth scroll.
            thumbnailView.smoothCOUIScrollTo(x, y);
        }

        @Override
        public void fullScroll(int direction) {
            thumbnailView.fullScroll(direction);
        }

        @Override
        public void setTouchListener(View.OnTouchListener listener) {
            thumbnailView.setOnTouchListener(listener);
        }
    }
}
