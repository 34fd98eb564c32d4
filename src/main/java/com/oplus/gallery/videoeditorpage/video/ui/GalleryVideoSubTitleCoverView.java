/*
 * Draws stretchable mask rectangles over a thumbnail track to mark where visible subtitles fall.
 * updateSubText clips each visible subtitle to a [start, end] window and stores it as a segment
 * whose times are offsets from start. scrollSubTextCover then maps those times to x positions
 * through the thumbnail view, hides segments outside its visible time span, and asks for a redraw.
 * onDraw paints each visible segment between its mapped edges. The segments list is the state all
 * three share, and its pixel edges match the current scroll only after scrollSubTextCover has run.
 */
package com.oplus.gallery.videoeditorpage.video.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.oplus.gallery.framework.abilities.videoedit.data.SubTitleInfo;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.engine.GalleryVideoThumbnailView;

import java.util.ArrayList;

/**
 * Represents a class to handle subtitle of video editor.
 */
public class GalleryVideoSubTitleCoverView extends View {
    /**
     * Built from the drawable's nine-patch chunk so the mask stretches to any segment width while
     * its borders keep their shape.
     */
    public NinePatch maskPatch;
    public int viewHeight = 0;
    public int viewWidth = 0;

    /**
     * Rebuilt by updateSubText, keeping the order of the visible subtitles in the list it is
     * given.
     */
    public ArrayList<CoverSegment> segments = new ArrayList<>();
    public int maskPadding;

    /**
     * Time range of a subtitle and its horizontal position on the thumbnail track.
     */
    public static class CoverSegment {
        public boolean visible = false;
        public long startPos = 0L;
        public long endPos = 0L;
        /**
         * Pixel edges are written only when the segment overlaps the thumbnail view's span, so a
         * hidden segment keeps its old values.
         */
        public int left = 0;
        public int right = 0;

        public CoverSegment(long start, long end) {
            startPos = start;
            endPos = end;
        }
    }

    public GalleryVideoSubTitleCoverView(Context context) {
        this(context, null);
        initMaskResources();
    }

    public GalleryVideoSubTitleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initMaskResources();
    }

    public GalleryVideoSubTitleCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initMaskResources();
    }

    public final void initMaskResources() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.videoeditor_video_editor_text_control);
        maskPatch = new NinePatch(bitmap, bitmap.getNinePatchChunk(), null);
        maskPadding = getResources().getDimensionPixelSize(R.dimen.video_editor_subtitle_mask_padding);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Size is refreshed on every draw whenever it differs from the current layout size.
        if (viewHeight != getHeight() || viewWidth != getWidth()) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }
        if (segments.size() > 0) {
            for (CoverSegment segment : segments) {
                if (segment.visible) {
                    Rect rect;
                    // Inset by maskPadding on every side, using the cached height refreshed above.
                    rect = new Rect(segment.left + maskPadding, maskPadding, segment.right - maskPadding, viewHeight - maskPadding);
                    maskPatch.draw(canvas, rect);
                }
            }
        }
    }

    public void scrollSubTextCover(GalleryVideoThumbnailView thumbView) {
        // The visible time span is the pair of positions mapped from x = 0 and from the view's
        // full width.
        long mapLeftTimePos = thumbView.mapTimelinePosFromX(0);
        int right = thumbView.getWidth();
        long mapRightTimePos = thumbView.mapTimelinePosFromX(right);
        for (CoverSegment segment : segments) {
            segment.visible = true;
            // Only a segment that ends before the span or starts after it is hidden, so a partly
            // overlapping segment stays visible and its edges may map outside the view.
            if (segment.endPos < mapLeftTimePos || segment.startPos > mapRightTimePos) {
                segment.visible = false;
            } else {
                segment.left = thumbView.mapXFromTimelinePos(segment.startPos);
                segment.right = thumbView.mapXFromTimelinePos(segment.endPos);
            }
        }
        invalidate();
    }

    public void updateSubText(ArrayList<SubTitleInfo> list, GalleryVideoThumbnailView thumbView, long start, long end) {
        if (list == null) {
            return;
        }
        // The clear comes after the null check, so a null list leaves the previous segments in
        // place.
        segments.clear();
        for (SubTitleInfo item : list) {
            if (!item.getVisibility()) {
                continue;
            }
            final long subStart = item.getStartTimePos();
            final long subEnd = item.getEndTimePos();
            long segmentStart = 0;
            long segmentEnd = 0;
            // With start = 1000 and end = 5000, subtitle 500–2000 becomes 0–1000, subtitle
            // 4000–6000 becomes 3000–4000, and subtitle 2000–3000 becomes 1000–2000.
            if (!(subStart > end || subEnd < start)) {
                // A subtitle covering the whole window, such as 500–6000, also takes this branch
                // and becomes 0–4000 through the Math.min.
                if (subStart < start && subEnd > start) {
                    segmentStart = 0;
                    segmentEnd = Math.min(subEnd, end) - start;
                } else if (subStart < end && subEnd > end) {
                    segmentStart = subStart - start;
                    segmentEnd = end - start;
                } else {
                    segmentStart = subStart - start;
                    segmentEnd = subEnd - start;
                }
                segments.add(new CoverSegment(segmentStart, segmentEnd));
            }
        }
        // Maps the new segments to pixel positions right away, so the first draw uses current
        // edges.
        scrollSubTextCover(thumbView);
        invalidate();
    }
}
