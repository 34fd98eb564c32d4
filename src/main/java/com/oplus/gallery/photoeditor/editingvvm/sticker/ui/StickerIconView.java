/*
 * Custom-drawn sticker cell that paints, in order, a background drawable, a thumbnail bitmap
 * placed by a precomputed matrix, a normal or selected frame drawable, an optional red dot and a
 * download-state overlay. initThumbnail computes that matrix to fit and center the thumbnail. It
 * needs a measured size, so it runs from onLayout and whenever a new thumbnail is set. onLayout
 * also sizes the drawables. The download-state and red-dot setters trigger a redraw themselves,
 * while the drawable and padding setters only store values for later layout and drawing. As an
 * animation target, the view takes integer values as the selected frame's alpha.
 */
package com.oplus.gallery.photoeditor.editingvvm.sticker.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableKt;

import com.oplus.gallery.business_lib.template.editor.anim.IAnimObject;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;

public class StickerIconView extends View implements IAnimObject {
    public final int redPointRadius;
    public final int redPointTopMargin;
    public final int redPointRightMargin;

    public final Rect clipBounds = new Rect();
    /**
     * Maps thumbnail pixels to view coordinates; rebuilt by initThumbnail.
     */
    public final Matrix thumbnailMatrix = new Matrix();

    /**
     * Size of the thumbnail the matrix was last built for; initThumbnail compares against it to
     * skip recomputation.
     */
    public int thumbnailWidth;
    public int thumbnailHeight;

    /**
     * Applied to the canvas in onDraw to turn on anti-aliasing and bitmap filtering for every
     * draw, including drawables that use their own paints.
     */
    public final PaintFlagsDrawFilter drawFilter;

    /**
     * Shared by the red dot and all bitmap draws; its color is the red-dot color.
     */
    public final Paint paint;
    public Drawable normalDrawable;
    public Drawable selectedDrawable;
    public Drawable backgroundDrawable;
    public final Rect srcRect = new Rect();
    public final Rect dstRect = new Rect();

    public Bitmap thumbnail;
    /**
     * Used in place of a null thumbnail in setThumbnailFilePathAndThumbnail; decoded from a
     * built-in resource the first time it is needed if never set.
     */
    public Bitmap defaultThumbnail;
    public boolean redPointVisible = false;
    public int thumbnailHorizontalPadding;
    public int thumbnailVerticalPadding;
    public final int selectedGap;
    public final int selectedLineWidth;
    public int viewOutlineRadius;
    /**
     * Icon bitmaps rendered once from vector drawables at their intrinsic size, so onDraw does not
     * rasterize them on each frame.
     */
    public final Bitmap downloadIconBitmap;
    public final Bitmap noDownloadForegroundBitmap;
    /**
     * Decoded on the first UPDATE draw and then kept.
     */
    public Bitmap updateBitmap;
    /**
     * When true the selected frame is drawn even if the view is not selected.
     */
    public boolean forceDrawSelectedDrawable;

    /**
     * Chooses the overlay onDraw paints: nothing, a cover plus a centered download icon, the cover
     * alone, or a corner update badge.
     */
    public enum DownloadState {
        DOWNLOADED, // 下载完毕
        UN_DOWNLOADED, // 未下载
        DOWNLOADING, // 正在下载
        UPDATE // 需要更新
    }

    public DownloadState downloadState = DownloadState.DOWNLOADED;

    public StickerIconView(Context context) {
        this(context, null);
    }

    public StickerIconView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray redPointAttr = context.obtainStyledAttributes(attrs,
                R.styleable.picture3d_RedPoint,
                defStyleAttr, 0);
        int redPointColor = redPointAttr.getColor(
                R.styleable.picture3d_RedPoint_picture3d_redPointColor, android.graphics.Color.RED);
        redPointRadius =
                redPointAttr.getDimensionPixelSize(R.styleable.picture3d_RedPoint_picture3d_redPointRadius, 0);
        redPointTopMargin =
                redPointAttr.getDimensionPixelSize(R.styleable.picture3d_RedPoint_picture3d_redPointTopMargin, 0);
        redPointRightMargin =
                redPointAttr.getDimensionPixelSize(R.styleable.picture3d_RedPoint_picture3d_redPointRightMargin, 0);
        redPointAttr.recycle();
        final TypedArray stickerIconAttr = context.obtainStyledAttributes(attrs,
                R.styleable.picture3d_StickerIconView,
                defStyleAttr, 0);
        thumbnailHorizontalPadding =
                stickerIconAttr.getDimensionPixelSize(R.styleable.picture3d_StickerIconView_picture3d_thumbnailHorizontalPadding,
                        0);
        thumbnailVerticalPadding =
                stickerIconAttr.getDimensionPixelSize(R.styleable.picture3d_StickerIconView_picture3d_thumbnailVerticalPadding,
                        0);
        viewOutlineRadius =
                stickerIconAttr.getDimensionPixelSize(R.styleable.picture3d_StickerIconView_picture3d_viewOutlineRadius, 0);
        selectedGap =
                stickerIconAttr.getDimensionPixelSize(R.styleable.picture3d_StickerIconView_picture3d_selectedGap, 0);
        selectedLineWidth =
                stickerIconAttr.getDimensionPixelSize(R.styleable.picture3d_StickerIconView_picture3d_selectedLineWidth, 0);
        // A resource id of 0 means the attribute is absent, so no thumbnail is decoded.
        int thumbnailResId = stickerIconAttr.getResourceId(R.styleable.picture3d_StickerIconView_picture3d_thumbnail, 0);
        if (thumbnailResId != 0) {
            thumbnail = BitmapFactory.decodeResource(getResources(), thumbnailResId);
        }
        normalDrawable = stickerIconAttr.getDrawable(R.styleable.picture3d_StickerIconView_picture3d_normalDrawable);
        selectedDrawable = stickerIconAttr.getDrawable(R.styleable.picture3d_StickerIconView_picture3d_selectedDrawable);
        backgroundDrawable = stickerIconAttr.getDrawable(R.styleable.picture3d_StickerIconView_picture3d_backgroundDrawable);
        forceDrawSelectedDrawable = stickerIconAttr.getBoolean(
                R.styleable.picture3d_StickerIconView_picture3d_forceDrawSelectedDrawable, false);
        stickerIconAttr.recycle();

        Drawable drawable;
        drawable = getResources()
                .getDrawable(R.drawable.picture3d_sticker_item_download_icon, null);
        downloadIconBitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);

        drawable = getResources()
                .getDrawable(R.drawable.picture3d_sticker_item_no_download_foreground, null);
        noDownloadForegroundBitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);

        paint = new Paint();
        paint.setColor(redPointColor);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        // Clears no flags and adds anti-aliasing and bitmap filtering to every paint drawn through
        // the canvas.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final void initThumbnail() {
        // Nothing to fit without a bitmap, and a 0 width or height means layout has not happened
        // yet; onLayout calls this again later.
        if (thumbnail == null) {
            GLog.w("StickerIconView", "initThumbnail, thumbnail is null!");
            return;
        }
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int oldWidth = thumbnailWidth;
        int oldHeight = thumbnailHeight;
        int width = thumbnail.getWidth();
        int height = thumbnail.getHeight();
        // The cache is keyed on bitmap size only, so a different bitmap of the same size reuses
        // the existing matrix.
        if (oldWidth == width && oldHeight == height) {
            return;
        }
        thumbnailMatrix.reset();
        thumbnailWidth = width;
        thumbnailHeight = height;
        float scaleFactor, deltaX, deltaY;

        // Fit box: the view size minus the padding on both sides minus the outline radius. For a
        // 100x100 view, padding 10 and radius 8 the box is 72x72.
        int horizontalPadding = getWidth() - 2 * thumbnailHorizontalPadding - viewOutlineRadius;
        int verticalPadding = getHeight() - 2 * thumbnailVerticalPadding - viewOutlineRadius;
        // 当thumbnail尺寸不超过容器时，直接使用原始尺寸为thumbnail的尺寸，
        if (width <= horizontalPadding && height <= verticalPadding) {
            scaleFactor = 1.0f;
        } else {
            // Larger thumbnails shrink by the smaller ratio so both sides fit and the aspect ratio
            // is kept: 144x96 in a 72x72 box gives 0.5 and 0.75, so the scale is 0.5 and the
            // result is 72x48.
            float widthRatio = horizontalPadding / ((float) width);
            float heightRatio = verticalPadding / ((float) height);
            scaleFactor = Math.min(widthRatio, heightRatio);
        }
        // Centering uses the full view size, not the padded box: the 72x48 example lands at (14,
        // 26) in a 100x100 view, and a 60x40 thumbnail at scale 1 lands at (20, 30).
        deltaX = Math.round((getWidth() - width * scaleFactor) / 2f);
        deltaY = Math.round((getHeight() - height * scaleFactor) / 2f);
        // Scale first, then translate, so the offset is in view pixels and is not itself scaled.
        thumbnailMatrix.setScale(scaleFactor, scaleFactor);
        thumbnailMatrix.postTranslate(deltaX, deltaY);
    }

    public final void drawNoDownloadForeground(Canvas canvas) {
        if (noDownloadForegroundBitmap != null) {
            // Insets by gap plus line width on every side, the same rectangle onLayout gives the
            // background, and stretches the bitmap to fill it.
            int left = selectedGap + selectedLineWidth;
            int top = selectedGap + selectedLineWidth;
            int right = getWidth() - left;
            int bottom = getHeight() - top;
            srcRect.set(0, 0, noDownloadForegroundBitmap.getWidth(), noDownloadForegroundBitmap.getHeight());
            dstRect.set(left, top, right, bottom);
            canvas.drawBitmap(noDownloadForegroundBitmap, srcRect, dstRect, paint);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Set before any drawing so every layer below is filtered.
        canvas.setDrawFilter(drawFilter);
        canvas.getClipBounds(clipBounds);

        // background content
        if (backgroundDrawable != null) {
            backgroundDrawable.draw(canvas);
        }

        // icon content
        if (thumbnail != null && !thumbnail.isRecycled()) {
            // Skips recycled bitmaps, since drawing one throws.
            canvas.drawBitmap(thumbnail, thumbnailMatrix, paint);
        }

        // foreground content

        if (!forceDrawSelectedDrawable && !isSelected()) {
            // The normal frame is drawn when neither forced nor selected; otherwise the selected
            // frame is drawn instead. A missing drawable leaves that frame blank.
            if (normalDrawable != null) {
                normalDrawable.draw(canvas);
            }
        } else if (selectedDrawable != null) {
            selectedDrawable.draw(canvas);
        }

        // Same top-right placement as the category icon; drawn beneath the download-state overlay.
        if (redPointVisible) {
            final int radius = redPointRadius;
            final int hCenter = getWidth() - redPointRightMargin - radius;
            final int vCenter = redPointTopMargin + radius;
            canvas.drawCircle(hCenter, vCenter, redPointRadius, paint);
        }

        switch (downloadState) {
            case DOWNLOADED: // 已下载
                break;
            case UN_DOWNLOADED: // 未下载
                drawNoDownloadForeground(canvas);
                if (downloadIconBitmap != null && !downloadIconBitmap.isRecycled()) {
                    int width = downloadIconBitmap.getWidth();
                    int height = downloadIconBitmap.getHeight();
                    // right and bottom here hold the left and top offsets that center the icon: a
                    // 24x24 icon in a 100x100 view goes at (38, 38).
                    int right = (getWidth() - width) / 2;
                    int bottom = (getHeight() - height) / 2;
                    canvas.drawBitmap(downloadIconBitmap, right, bottom, paint);
                }
                break;

            case DOWNLOADING:
                drawNoDownloadForeground(canvas);
                break;
            case UPDATE:
                // Decoded once and kept for later draws.
                if (updateBitmap == null) {
                    updateBitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.picture3d_editor_ic_sticker_need_update);
                }
                if (updateBitmap != null && !updateBitmap.isRecycled()) {
                    int width = updateBitmap.getWidth();
                    int height = updateBitmap.getHeight();
                    // Places the badge flush with the bottom-right corner.
                    int right = getWidth() - width;
                    int bottom = getHeight() - height;
                    canvas.drawBitmap(updateBitmap, right, bottom, paint);
                }
                break;

            default:
                break;

        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs on every layout pass, but initThumbnail returns early when the thumbnail size is
        // unchanged.
        initThumbnail();
        // Drawable bounds are only set when the view's position or size changed, so a drawable
        // passed in later through a setter gets its bounds at the next such layout.
        if (changed) {
            if (backgroundDrawable != null) {
                // The background is inset by gap plus line width on each side, while the two
                // frames cover the whole view.
                int startMargin = selectedGap + selectedLineWidth;
                int endMargin = selectedGap + selectedLineWidth;
                Rect bounds = new Rect(startMargin, startMargin, getWidth() - endMargin, getHeight() - endMargin);
                backgroundDrawable.setBounds(bounds);
            }
            if (selectedDrawable != null) {
                Rect bounds = new Rect(0, 0, getWidth(), getHeight());
                selectedDrawable.setBounds(bounds);
            }
            if (normalDrawable != null) {
                Rect bounds = new Rect(0, 0, getWidth(), getHeight());
                normalDrawable.setBounds(bounds);
            }
        }

    }

    /**
     * 设置缩略图 bitmap 为空时使用的默认 thumbnail
     *
     * @param bitmap 默认缩略图
     */
    public void setDefaultThumbnail(Bitmap bitmap) {
        this.defaultThumbnail = bitmap;
    }

    /**
     * 设置贴纸的下载状态。
     *
     * @param state 设置贴纸的下载状态为DownloadState中的值
     */
    public void setDownloadState(DownloadState state) {
        // Redraws only on an actual state change.
        if (downloadState != state) {
            this.downloadState = state;
            this.invalidate();
        }

    }

    /**
     * 设置是否强制显示当前选中状态。
     *
     * @param force 设置是否强制显示当前选中状态
     */
    public void setForceDrawSelectedDrawable(boolean force) {
        // Stored only; the next draw picks it up.
        this.forceDrawSelectedDrawable = force;
    }

    /**
     * 设置背景 drawable。
     *
     * @param drawable 背景 Drawable
     */
    public void setDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
    }

    /**
     * 设置默认的 drawable。
     *
     * @param drawable 默认 Drawable
     */
    public void setNormalDrawable(Drawable drawable) {
        this.normalDrawable = drawable;
    }

    /**
     * 设置选中的 drawable。
     *
     * @param drawable 选中 Drawable
     */
    public void setSelectedDrawable(Drawable drawable) {
        this.selectedDrawable = drawable;
    }

    /**
     * 设置缩略图的 path 和对应的 thumbnail。
     *
     * @param thumbnailFilePath 缩略图 path
     * @param thumbnailBitmap   缩略图 bitmap
     */
    public void setThumbnailFilePathAndThumbnail(String thumbnailFilePath, Bitmap thumbnailBitmap) {
        // The path only gates the update and is not stored; a null or empty path logs a warning
        // and leaves the current thumbnail.
        if (thumbnailFilePath != null && !thumbnailFilePath.isEmpty()) {
            if (thumbnailBitmap == null) {
                // A null bitmap falls back to defaultThumbnail, decoding the built-in resource the
                // first time if setDefaultThumbnail was never called.
                if (defaultThumbnail == null) {
                    defaultThumbnail = BitmapFactory.decodeResource(getResources(),
                            R.drawable.picture3d_editor_ic_sticker_default_thumbnail);
                }
                this.thumbnail = defaultThumbnail;
            } else {
                thumbnail = thumbnailBitmap;
            }
            // Recompute the fit, then redraw; before layout initThumbnail returns early and
            // onLayout redoes it.
            initThumbnail();
            invalidate();
        } else {
            GLog.w("StickerIconView", "setThumbnailFilePath,filePath is null");
        }
    }

    /**
     * 设置缩略图水平边距。
     *
     * @param horizontalPadding 缩略图水平边距
     */
    public void setThumbnailHorizontalPadding(int horizontalPadding) {
        this.thumbnailHorizontalPadding = horizontalPadding;
    }

    /**
     * 设置缩略图垂直边距。
     *
     * @param verticalPadding 缩略图垂直边距
     */
    public void setThumbnailVerticalPadding(int verticalPadding) {
        this.thumbnailVerticalPadding = verticalPadding;
    }

    /**
     * 设置 view 外圆的半径。
     *
     * @param radius view 外圆的半径
     */
    public void setViewOutlineRadius(int radius) {
        this.viewOutlineRadius = radius;
    }

    /**
     * 设置是否显示小红点。
     *
     * @param isVisible 是否显示小红点
     */
    public void showRedPoint(boolean isVisible) {
        // Redraws only when visibility changes.
        if (isVisible != redPointVisible) {
            redPointVisible = isVisible;
            invalidate();
        }

    }

    @Override
    public void updateAnimValue(@NonNull Object value) {
        // Animation values are taken as the selected frame's alpha on the 0-255 scale; values of
        // any other type are ignored, as is every value while no selected drawable is set.
        if (selectedDrawable != null && value instanceof Integer) {
            selectedDrawable.setAlpha((Integer) value);
            invalidate();
        }
    }
}
