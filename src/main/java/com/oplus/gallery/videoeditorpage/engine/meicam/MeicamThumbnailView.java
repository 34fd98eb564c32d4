/*
 * Shows video frames for timeline clips as a horizontally scrolling strip. The setters store
 * layout inputs, then re-measure and redraw the inner content view. Its onDraw cuts each sequence
 * into slots of thumbnail width and looks up each visible slot's frame in an LRU cache. When a
 * frame is missing, it queues a decode on the shared background thread. That thread caches the
 * frame and posts a ThumbnailRefreshTask to the view, so a later draw shows it. Retrievers stay
 * open per file until the view is detached.
 */
package com.oplus.gallery.videoeditorpage.engine.meicam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.oplus.aiunit.vision.ThumbnailRefreshTask;
import com.oplus.gallery.foundation.ui.widget.GalleryHorizontalScrollView;
import com.oplus.gallery.foundation.util.debug.GLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A scrollable strip of video thumbnails laid out on a timeline. Each sequence covers
 * inPoint..outPoint of the timeline at pixelPerMicrosecond, and its thumbnails are frames of
 * mediaFilePath from trimIn on, decoded off the main thread.
 */
public class MeicamThumbnailView extends GalleryHorizontalScrollView {
    private static final String TAG = "MeicamThumbnailView";
    /**
     * Only this fill mode crops in setSourceRect; any other value, including the default 0,
     * stretches the whole frame into the slot.
     */
    private static final int THUMBNAIL_IMAGE_FILLMODE_ASPECTCROP = 1;
    /**
     * With no sizeOf given, LruCache counts entries, so at most 100 bitmaps stay cached whatever
     * their pixel size.
     */
    private static final int MAX_CACHED_THUMBNAILS = 100;
    /**
     * One daemon thread decodes for every strip, so the per-view retrievers are used by it alone.
     */
    private static final ExecutorService DECODE_EXECUTOR = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, TAG);
        thread.setDaemon(true);
        return thread;
    });

    public interface OnScrollChangeListener {
        void onScrollChanged(MeicamThumbnailView view, int l, int t);
    }

    public interface OnWidthChangeListener {
        void onWidthChange(int width);
    }

    /**
     * One clip of the strip: where it sits on the timeline and which part of the file it shows.
     */
    public static class ThumbnailSequenceDesc {
        public String mediaFilePath;
        public long trimIn;
        public long trimOut;
        public long inPoint;
        public long outPoint;
        public boolean stillImageHint;
        public boolean onlyDecodeKeyFrame;
        public boolean supportHdr;
    }

    private final ThumbnailContentView contentView;
    /**
     * Keyed by path@mediaTime#height; filled on the decode thread and read in onDraw, relying on
     * LruCache's own locking.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<>(MAX_CACHED_THUMBNAILS);
    /**
     * Keys queued and not yet decoded; guarded by synchronizing on the set, since the main thread
     * and the decode thread both touch it.
     */
    private final Set<String> pendingKeys = new HashSet<>();
    /**
     * One retriever per file path, opened lazily in decodeFrame, reused for later frames of that
     * file and released together in releaseRetrievers.
     */
    private final Map<String, MediaMetadataRetriever> retrievers = new HashMap<>();
    private ArrayList<ThumbnailSequenceDesc> sequenceDescs = new ArrayList<>();
    private OnScrollChangeListener scrollChangeListener;
    private OnWidthChangeListener widthChangeListener;
    /**
     * Zero until set: mapTimelinePosFromX then returns 0, onDraw draws nothing, and the content is
     * only as wide as the paddings.
     */
    private double pixelPerMicrosecond;
    private int startPadding;
    private int endPadding;
    private float thumbnailAspectRatio = 1.0F;
    private int thumbnailImageFillMode;
    private boolean scrollEnabled = true;

    public MeicamThumbnailView(Context context) {
        this(context, null);
    }

    public MeicamThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        contentView = new ThumbnailContentView(context);
        addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setThumbnailSequenceDescArray(ArrayList<ThumbnailSequenceDesc> descArray) {
        // The list is copied, so later edits to the caller's list need a new call; a null array
        // means no sequences.
        sequenceDescs = (descArray != null) ? new ArrayList<>(descArray) : new ArrayList<>();
        // Every cached frame is dropped, so visible slots decode again on the next draw.
        thumbnails.evictAll();
        updateContent();
    }

    public void setThumbnailImageFillMode(int fillMode) {
        thumbnailImageFillMode = fillMode;
        refreshThumbnails();
    }

    public void setPixelPerMicrosecond(double pixelPerMicrosecond) {
        this.pixelPerMicrosecond = pixelPerMicrosecond;
        updateContent();
    }

    public double getPixelPerMicrosecond() {
        return pixelPerMicrosecond;
    }

    public void setStartPadding(int padding) {
        startPadding = padding;
        updateContent();
    }

    public void setEndPadding(int padding) {
        endPadding = padding;
        updateContent();
    }

    public void setThumbnailAspectRatio(float aspectRatio) {
        thumbnailAspectRatio = aspectRatio;
        updateContent();
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }

    public void setOnScrollChangeListenser(OnScrollChangeListener listener) {
        scrollChangeListener = listener;
    }

    public void setOnWidthChangeListener(OnWidthChangeListener listener) {
        widthChangeListener = listener;
    }

    /**
     * The timeline position (µs) under x, x being relative to the view's left edge.
     */
    public long mapTimelinePosFromX(int x) {
        if (pixelPerMicrosecond <= 0) {
            return 0;
        }
        // Adds the scroll, removes the start padding and rounds to the nearest µs: at 0.0001
        // px/µs, padding 50 and no scroll, x 150 gives 1,000,000 µs.
        return (long) Math.floor((x + getScrollX() - startPadding) / pixelPerMicrosecond + 0.5);
    }

    /**
     * The x, relative to the view's left edge, of the timeline position (µs).
     */
    public int mapXFromTimelinePos(long timelinePos) {
        // Inverse of mapTimelinePosFromX: 1,000,000 µs at 0.0001 px/µs is 100 px, plus padding 50,
        // minus scroll 0, giving x 150; the result may fall outside the view.
        return (int) Math.floor(timelinePos * pixelPerMicrosecond + 0.5) + startPadding - getScrollX();
    }

    /**
     * Redraws the strip with the thumbnails decoded so far.
     */
    public void refreshThumbnails() {
        contentView.invalidate();
    }

    private void updateContent() {
        contentView.requestLayout();
        refreshThumbnails();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, touches are neither intercepted nor consumed here.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangeListener != null) {
            scrollChangeListener.onScrollChanged(this, l, t);
        }
        refreshThumbnails();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if ((w != oldw) && (widthChangeListener != null)) {
            widthChangeListener.onWidthChange(w);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued behind pending decodes on the single thread, so no retriever is released while a
        // decode still uses it.
        DECODE_EXECUTOR.execute(this::releaseRetrievers);
    }

    private long getTimelineDuration() {
        long duration = 0;
        for (ThumbnailSequenceDesc desc : sequenceDescs) {
            duration = Math.max(duration, desc.outPoint);
        }
        return duration;
    }

    /**
     * Queues the decoding of one frame; the view is refreshed on the main thread once it is ready.
     */
    private void requestThumbnail(String key, ThumbnailSequenceDesc desc, long mediaTime, int height) {
        synchronized (pendingKeys) {
            // onDraw runs many times before a frame is ready; the set keeps each key queued only
            // once.
            if (!pendingKeys.add(key)) {
                return;
            }
        }
        DECODE_EXECUTOR.execute(() -> {
            Bitmap frame = decodeFrame(desc, mediaTime, height);
            // Removed even when decoding failed, so a later draw can request that key again.
            synchronized (pendingKeys) {
                pendingKeys.remove(key);
            }
            if (frame != null) {
                thumbnails.put(key, frame);
                post(new ThumbnailRefreshTask(this));
            }
        });
    }

    private Bitmap decodeFrame(ThumbnailSequenceDesc desc, long mediaTime, int height) {
        try {
            if (desc.stillImageHint) {
                // Still images are decoded whole at full size, ignoring mediaTime and height.
                return BitmapFactory.decodeFile(desc.mediaFilePath);
            }
            MediaMetadataRetriever retriever = retrievers.get(desc.mediaFilePath);
            if (retriever == null) {
                retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(desc.mediaFilePath);
                } catch (RuntimeException e) {
                    try {
                        retriever.release();
                    } catch (Exception releaseError) {
                        GLog.w(TAG, "decodeFrame release " + releaseError);
                    }
                    throw e;
                }
                retrievers.put(desc.mediaFilePath, retriever);
            }
            // Key-frame mode takes the nearest sync frame, which is cheaper but may be off from
            // mediaTime; otherwise it takes the frame closest to mediaTime.
            int option = desc.onlyDecodeKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST;
            Bitmap frame = retriever.getFrameAtTime(mediaTime, option);
            // Frames are only scaled down; a frame no taller than the strip is kept as is and
            // stretched when drawn.
            if ((frame == null) || (frame.getHeight() <= height)) {
                return frame;
            }
            // Keeps the aspect ratio: a 1920x1080 frame at height 120 becomes round(213.3) = 213
            // wide, and never less than 1.
            int width = Math.max(1, Math.round(frame.getWidth() * height / (float) frame.getHeight()));
            return Bitmap.createScaledBitmap(frame, width, height, true);
        } catch (RuntimeException e) {
            GLog.w(TAG, "decodeFrame failed, time = " + mediaTime + ", " + e);
            return null;
        }
    }

    private void releaseRetrievers() {
        // Each release is guarded, so one failure does not stop the others; the emptied map is
        // refilled on demand.
        for (MediaMetadataRetriever retriever : retrievers.values()) {
            try {
                retriever.release();
            } catch (Exception e) {
                GLog.w(TAG, "releaseRetrievers " + e);
            }
        }
        retrievers.clear();
    }

    /**
     * The scrolled child: as wide as the timeline plus both paddings, it draws the visible
     * thumbnails.
     */
    private class ThumbnailContentView extends View {
        private final Rect srcRect = new Rect();
        private final Rect dstRect = new Rect();

        ThumbnailContentView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // 10,000,000 µs at 0.0001 px/µs is 1000 px; with paddings of 50 each, the content is
            // 1100 wide.
            int width = startPadding + (int) Math.ceil(getTimelineDuration() * pixelPerMicrosecond) + endPadding;
            setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();
            // At height 120 and ratio 16:9 this is 213; the minimum of 1 keeps the slot loop below
            // advancing.
            int thumbWidth = Math.max(1, Math.round(height * thumbnailAspectRatio));
            if ((height <= 0) || (pixelPerMicrosecond <= 0)) {
                return;
            }
            int visibleLeft = MeicamThumbnailView.this.getScrollX();
            int visibleRight = visibleLeft + MeicamThumbnailView.this.getWidth();
            for (ThumbnailSequenceDesc desc : sequenceDescs) {
                int seqLeft = startPadding + (int) Math.floor(desc.inPoint * pixelPerMicrosecond);
                int seqRight = startPadding + (int) Math.ceil(desc.outPoint * pixelPerMicrosecond);
                for (int x = seqLeft; x < seqRight; x += thumbWidth) {
                    if ((x + thumbWidth < visibleLeft) || (x > visibleRight)) {
                        continue;
                    }
                    // The frame shown is the one at the slot's left edge, read from the trimmed file.
                    long mediaTime = Math.min(desc.trimIn + (long) ((x - seqLeft) / pixelPerMicrosecond), desc.trimOut);
                    // Height is in the key, so a resized strip decodes new frames instead of
                    // reusing ones of another height.
                    String key = desc.mediaFilePath + "@" + mediaTime + "#" + height;
                    Bitmap thumbnail = thumbnails.get(key);
                    if (thumbnail == null) {
                        // The slot stays empty on this pass until its frame is decoded and the
                        // strip is drawn again.
                        requestThumbnail(key, desc, mediaTime, height);
                        continue;
                    }
                    dstRect.set(x, 0, Math.min(x + thumbWidth, seqRight), height);
                    setSourceRect(thumbnail, dstRect);
                    canvas.drawBitmap(thumbnail, srcRect, dstRect, null);
                }
            }
        }

        /**
         * Aspect-crop mode takes the centre of the frame at the slot's shape; otherwise the whole
         * frame is stretched. A slot cut short at the sequence end shows the left part only.
         */
        private void setSourceRect(Bitmap thumbnail, Rect dst) {
            int srcWidth = thumbnail.getWidth();
            int srcHeight = thumbnail.getHeight();
            // Uses the same formula as onDraw's thumbWidth, so a slot cut at the sequence end can
            // be told from a whole one.
            int fullWidth = Math.max(1, Math.round(dst.height() * thumbnailAspectRatio));
            if (thumbnailImageFillMode == THUMBNAIL_IMAGE_FILLMODE_ASPECTCROP) {
                float slotRatio = fullWidth / (float) dst.height();
                if (srcWidth / (float) srcHeight > slotRatio) {
                    // For a wider frame, crop its sides: 1920x1080 into a 1.775 slot keeps 1917
                    // columns, from 1 to 1918.
                    int cropWidth = Math.round(srcHeight * slotRatio);
                    srcRect.set((srcWidth - cropWidth) / 2, 0, (srcWidth + cropWidth) / 2, srcHeight);
                } else {
                    int cropHeight = Math.round(srcWidth / slotRatio);
                    srcRect.set(0, (srcHeight - cropHeight) / 2, srcWidth, (srcHeight + cropHeight) / 2);
                }
            } else {
                srcRect.set(0, 0, srcWidth, srcHeight);
            }
            // Scales the source width by the drawn share of the slot: a whole slot keeps it, while
            // a 100 px cut of a 213 px slot keeps 1917*100/213 = 900 columns.
            srcRect.right = srcRect.left + Math.round(srcRect.width() * dst.width() / (float) fullWidth);
        }
    }
}
