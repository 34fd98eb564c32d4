/*
 * A frame layout that sizes the preview view and the subtitle edit view to the video ratio, fitted
 * and centred in the padded area, and overlays a crop selection view in cut mode.
 * updateVideoViewRatio fits the ratio into the inner size and stores the result in videoWidth and
 * videoHeight. It then resizes both children and rebuilds the crop rectangle from cutViewRatio
 * fitted into that stored size. onLayout calls it again when the size changes or when setPadding
 * has flagged a padding change.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.oplus.gallery.framework.abilities.videoedit.data.VideoRatio;
import com.oplus.gallery.videoeditorpage.engine.meicam.MeicamVideoView;
import com.oplus.gallery.videoeditorpage.video.ui.VideoSubTitleEditTextView;

/**
 * 自定义View，用来实现预览画面的比例变化，并管理预览画面与裁剪框cutview
 */
public class GalleryEditorVideoView extends FrameLayout {
    public MeicamVideoView liveWindow;
    public GalleryVideoEditCutView cutView;
    public VideoSubTitleEditTextView subTitleEditView;
    /**
     * ratio shapes the preview, and cutViewRatio shapes the crop box. They start as separate
     * objects, but intoEditCutMode makes cutViewRatio refer to the same object as ratio.
     */
    public VideoRatio ratio = new VideoRatio();
    public VideoRatio cutViewRatio = new VideoRatio();
    /**
     * Both stay zero until the first updateVideoViewRatio. Until then layoutViewSize skips every
     * view, so a live window added early keeps its own layout params.
     */
    public float videoWidth = 0.0F;
    public float videoHeight = 0.0F;
    /**
     * When false, updateVideoViewRatio returns at once, so ratio, the stored size and the crop
     * rectangle are left as they were.
     */
    public boolean enableAdaptVideoView = true;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    /**
     * setPadding sets this when any side differs from the last values. The next onLayout clears it
     * and refits the views.
     */
    public boolean paddingChanged = false;

    public GalleryEditorVideoView(Context context) {
        super(context);
    }

    public GalleryEditorVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GalleryEditorVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns without change for a null view or a non-positive size. Float sizes are truncated to
     * int, and the view is centred in this frame.
     */
    private void layoutViewSize(View view, float width, float height) {
        if (view == null || width <= 0 || height <= 0) {
            return;
        }
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(0, 0);
        }
        params.width = (int) width;
        params.height = (int) height;
        params.gravity = Gravity.CENTER;
        view.setLayoutParams(params);
    }

    public void addLiveWindow(MeicamVideoView liveWindow) {
        this.liveWindow = liveWindow;
        // The size is applied before addView, so the view joins the layout already sized to the
        // fitted video.
        if (enableAdaptVideoView) {
            layoutViewSize(liveWindow, videoWidth, videoHeight);
        }
        addView(liveWindow);

        // The subtitle editor is raised again so the newly added preview does not cover it.
        if (subTitleEditView != null) {
            subTitleEditView.bringToFront();
        }
    }

    public void setFillMode(int mode) {
        if (liveWindow != null) {
            liveWindow.setFillMode(mode);
        }
    }

    public void removeLiveWindow() {
        if (liveWindow != null) {
            removeView(liveWindow);
        }
    }

    /**
     * The first call creates a full-size crop view and seeds cutViewRatio with the current ratio
     * object. Later calls only make the existing view visible, so it keeps its last ratio and
     * rectangle.
     */
    public void intoEditCutMode() {
        if (cutView == null) {
            cutView = new GalleryVideoEditCutView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER;
            cutView.setLayoutParams(params);
            addView(cutView);
            cutViewRatio = ratio;
            updateCutRect(cutViewRatio, false);
        } else {
            cutView.setVisibility(VISIBLE);
        }
    }

    /**
     * Example: a fitted size of 600x400 in an 1000x800 padded area gives left (1000-600)/2 = 200,
     * right 800, top 200, bottom 600. The coordinates are relative to the padded area, which is
     * where the match-parent crop view is laid out. This method does nothing before the cut view
     * exists.
     */
    public void updateCutRect(VideoRatio ratio, boolean showAnimation) {
        if (cutView == null) {
            return;
        }
        cutViewRatio = ratio;
        // The crop ratio is fitted into the preview's current size rather than the whole view.
        float[] videoViewRect = VideoRatio.calculateFitSize(cutViewRatio, videoWidth, videoHeight);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int left = (width - (int) videoViewRect[0]) / 2;
        int right = left + (int) videoViewRect[0];
        int top = (height - (int) videoViewRect[1]) / 2;
        int bottom = top + (int) videoViewRect[1];
        // With animation the box slides from its current rectangle to the new one. Without it, it
        // jumps at once.
        if (showAnimation) {
            cutView.startAnimationSetRect(new Rect(left, top, right, bottom));
        } else {
            cutView.setSelectRect(left, top, right, bottom);
        }
    }

    public void exitEditCutMode() {
        if (cutView != null) {
            cutView.setVisibility(GONE);
        }
    }

    public VideoRatio getCutViewRatio() {
        return cutViewRatio;
    }

    /**
     * Returns null before cut mode is entered. Otherwise it returns the cut view's own Rect
     * object, not a copy.
     */
    public Rect getCutSelectRect() {
        if (cutView != null) {
            return cutView.getSelectRect();
        }
        return null;
    }

    public void updateVideoViewRatio(VideoRatio videoRatio) {
        updateVideoViewRatio(videoRatio, false);
    }

    public void updateVideoViewRatio(VideoRatio videoRatio, boolean showAnimation) {
        if (!enableAdaptVideoView) {
            return;
        }
        // The fitted size is stored before updateCutRect runs, because that method reads
        // videoWidth and videoHeight.
        ratio = videoRatio;
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float[] videoViewRect = VideoRatio.calculateFitSize(ratio, width, height);
        videoWidth = videoViewRect[0];
        videoHeight = videoViewRect[1];
        layoutViewSize(liveWindow, videoWidth, videoHeight);
        layoutViewSize(subTitleEditView, videoWidth, videoHeight);
        updateCutRect(cutViewRatio, showAnimation);
    }

    /**
     * The crop ratio is inverted before the refit, because updateVideoViewRatio rebuilds the crop
     * box from cutViewRatio. When adapting is disabled, only the crop ratio changes.
     */
    public void rotateVideoViewRatio(boolean showAnimation) {
        cutViewRatio = cutViewRatio.invert();
        updateVideoViewRatio(ratio.invert(), showAnimation);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed || paddingChanged) {
            // The flag is cleared before the refit, so a padding change triggers only one extra
            // refit.
            paddingChanged = false;
            updateVideoViewRatio(ratio);
        }
    }

    public void setGalleryVideoSubTitleEditTextView(VideoSubTitleEditTextView view) {
        subTitleEditView = view;
        if (enableAdaptVideoView) {
            layoutViewSize(subTitleEditView, videoWidth, videoHeight);
        }
    }

    /**
     * Expects intoEditCutMode to have created the cut view first.
     */
    public void setSelectRectWithAnimation(int left, int top, int right, int bottom) {
        cutView.startAnimationSetRect(new Rect(left, top, right, bottom));
    }

    public void setSyncVideoViewSize(boolean syncVideoViewSize) {
        enableAdaptVideoView = syncVideoViewSize;
    }

    /**
     * Ignores every drawable passed in, so this frame draws no background of its own.
     */
    @Override
    public void setBackground(Drawable background) {
    }

    /**
     * The fields keep the last requested padding so an unchanged value does not force a refit. The
     * super call still runs every time.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (paddingLeft != left || paddingTop != top || paddingRight != right || paddingBottom != bottom) {
            paddingLeft = left;
            paddingTop = top;
            paddingRight = right;
            paddingBottom = bottom;
            paddingChanged = true;
        }
        super.setPadding(left, top, right, bottom);
    }
}
