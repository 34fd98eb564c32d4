/*
 * Lays out a list of photo pictures as one vertical column, each scaled to the area's content
 * width and stacked with spacing, and lets the user reorder them by long-press and drag. layout
 * walks the pictures by decode state. It uses the area mask's size instead of the photo's when a
 * mask exists, paints a placeholder bitmap for photos that failed to decode, and records the
 * resulting height. onLongPressed snapshots every picture's position into the PictureAreaAnimator
 * and picks the dragged picture, onHover keeps the latest pointer point, updateTransform swaps
 * list slots and moves pictures each frame, and onHoverLeave restores or settles them. The drag
 * fields are shared by these calls and cleared by onResetReadyToRender.
 */
package com.oplus.gallery.collagepage.cobox.render.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.oplus.gallery.collagepage.Config;
import com.oplus.gallery.collagepage.R;
import com.oplus.gallery.collagepage.cobox.animation.PictureAreaAnimator;
import com.oplus.gallery.collagepage.cobox.dataset.Photo;
import com.oplus.gallery.collagepage.cobox.dataset.loader.DecodeState;
import com.oplus.gallery.collagepage.cobox.kernel.Transform;
import com.oplus.gallery.collagepage.cobox.render.Picture;
import com.oplus.gallery.collagepage.cobox.render.PictureArea;
import com.oplus.gallery.collagepage.cobox.render.Renderable;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.typeface.TypefaceUtil;

import java.util.List;

public class VerticalPictureArea extends PictureArea {
    /**
     * True once a layout pass has found the area mask; turning it on marks the pass as changed so
     * the layout runs again.
     */
    public boolean hasMask;
    /**
     * Set by onLongPressed with a non-null picture and cleared by onHoverLeave, which restores
     * recorded positions only while it is set.
     */
    public boolean longPressed;
    public PictureAreaAnimator animator;

    /**
     * Last pointer point in the coordinates passed to onHover, reused rather than reallocated;
     * updateTransform unprojects it each frame.
     */
    public PointF hoverPoint;
    /**
     * Picture that follows the pointer; updateTransform only runs the reorder logic while this and
     * hoverPoint are both non-null.
     */
    public PhotoPicture draggedPicture;

    public VerticalPictureArea() {
        super();
        this.animator = null;
        this.draggedPicture = null;
        this.hoverPoint = null;
        this.longPressed = false;
        this.hasMask = false;

        // The animator is built over this area's transform, after the fields above are reset.
        animator = new PictureAreaAnimator(getTransform());
    }

    @Override
    public float getHeight() {
        return getTransform().getHeight();
    }

    @Override
    public float getWidth() {
        return getTransform().getWidth();
    }

    @Override
    public boolean layout() {
        // An already laid-out area does no work and reports no change until its layout flag is
        // cleared.
        if (isLayouted()) {
            return false;
        }

        Transform transform  = getTransform();
        float width = transform.getWidth();
        float top = transform.getPaddingTop();
        float left = transform.getPaddingLeft();
        // Content width inside the horizontal padding; every picture is scaled so its width fills
        // it.
        float totalWidth = width - left - transform.getPaddingRight();
        boolean changed = false;

        final List<Picture> pictureList = getPictureList();
        final int count = pictureList.size();

        for (int i = 0; i < count; ++i) {
            // The cast requires every entry in the list to be a PhotoPicture.
            PhotoPicture picture = (PhotoPicture) pictureList.get(i);
            // Pictures without a valid photo are skipped and take no vertical space.
            if (!picture.getPictureDrum().isPhotoValid()) {
                continue;
            }

            Photo photo = picture.getPictureDrum().mPhoto;
            switch (photo.getDecodeState()) {

                // Photos still loading take no space yet; marking changed keeps the layout flag
                // false so the column is laid out again later.
                case UNINITIALIZED:
                case PREPARED:
                case DECODING:
                    hasMask = false;
                    changed = true;
                    break;
                case RECYCLED:
                    break;
                case DECODED:
                    float scale;
                    float pictureHeight;
                    // The mask comes from the area's own drum, not the picture's, and when present
                    // its size drives the picture height.
                    Bitmap maskBitmap = getPictureDrum().mMask;

                    if (maskBitmap != null) {
                        if (!hasMask) {
                            hasMask = true;
                            changed = true;
                        }
                        picture.setMask(maskBitmap);
                        picture.setHint(getPictureDrum().mHint);

                        int width2 = maskBitmap.getWidth();
                        int height = maskBitmap.getHeight();
                        pictureHeight = height;
                        // Example: content width 1000 and a 2000 by 3000 source give scale 0.5 and
                        // advance top by 1500.
                        scale = totalWidth / width2;
                    } else {
                        hasMask = false;
                        int width1 = photo.getWidth();
                        int height = photo.getHeight();
                        // A zero photo width falls back to scale 1 instead of dividing by zero.
                        scale = width1 != 0 ? totalWidth / width1 : 1.0f;
                        pictureHeight = height;
                    }

                    // Spacing goes only before pictures after index 0, so the first one sits right
                    // at the top padding.
                    top += i == 0 ? 0 : getSpacing();
                    //左对齐
                    picture.getTransform().setScale(scale);
                    picture.jumpTo((left), top);
                    // top now points just below this picture in area coordinates and becomes the
                    // next picture's start.
                    top += pictureHeight * scale;
                    break;

                case ERROR:
                    final Context context = getCoBox().getContext();
                    final Resources resources = context.getResources();
                    final int fillColor = resources.getColor(R.color.collage_fake_photo_color, null);
                    final int fontColor = resources.getColor(R.color.collage_fake_photo_font_color, null);
                    final float fontSize = resources.getDimensionPixelSize(R.dimen.collage_fake_photo_font_size);
                    final String text = resources.getString(R.string.collage_fake_photo_tip);

                    Transform areaTransform = getTransform();

                    int photoWidth = (int)areaTransform.getWidth();
                    int height = (int)areaTransform.getHeight();

                    // For a failed decode a placeholder is painted: fill colour plus centred tip
                    // text.
                    final Bitmap bitmap = photo.mPhoto;
                    final Bitmap newBitmap;

                    /**
                     * 1. 如果源图可用，就在它上面绘制，不能改变Bitmap大小;
                     * 2. 在没有源图的时候，自己构造纯色的Bitmap，并绘制。
                     */
                    if ((bitmap == null) || bitmap.isRecycled()) {
                        // With no usable source, a new bitmap is made at the area's size, or at
                        // the default fake-photo size where a side is not positive.
                        if (photoWidth <= 0) {
                            photoWidth = Config.ResourceParse.LOADER_FAKE_PHOTO_DEFAULT_WIDTH;
                        }
                        if (height <= 0) {
                            height = Config.ResourceParse.LOADER_FAKE_PHOTO_DEFAULT_HEIGHT;
                        }
                        newBitmap = Bitmap.createBitmap(photoWidth, height, Bitmap.Config.RGB_565);
                    } else {
                        // An immutable source cannot back a Canvas, so a mutable copy is drawn on
                        // instead.
                        if (!bitmap.isMutable()) {
                            newBitmap = bitmap.copy(bitmap.getConfig(), true);
                            photoWidth = newBitmap.getWidth();
                            height = newBitmap.getHeight();
                        } else {
                            newBitmap = bitmap;
                            photoWidth = bitmap.getWidth();
                            height = bitmap.getHeight();
                        }
                    }

                    final TextPaint textPaint = new TextPaint();
                    final Canvas canvas = new Canvas(newBitmap);

                    textPaint.setTextAlign(Paint.Align.LEFT);
                    textPaint.setTextSize(fontSize);
                    textPaint.setColor(fontColor);
                    textPaint.setAntiAlias(true);
                    textPaint.setTypeface(TypefaceUtil.SANS_SERIF_MEDIUM);

                    // The text wraps to the bitmap width and each line is centred horizontally.
                    final StaticLayout layout = StaticLayout.Builder
                            .obtain(text, 0, text.length(), textPaint, (int) photoWidth)
                            .setAlignment(Layout.Alignment.ALIGN_CENTER)
                            .setLineSpacing(0, 1.0f)
                            .setIncludePad(true)
                            .build();

                    canvas.drawColor(fillColor);
                    // Centres the text block vertically; for a 600 pixel bitmap and a 100 pixel
                    // layout it shifts down 250.
                    canvas.translate(0, (height - layout.getHeight()) * 0.5f);
                    layout.draw(canvas);

                    // The new bitmap is swapped into the photo between lockWrite and unlockWrite.
                    photo.lockWrite();
                    photo.mPhoto = newBitmap;
                    photo.unlockWrite();

                    // From here the placeholder is sized and placed exactly like a decoded photo.
                    maskBitmap = getPictureDrum().mMask;

                    if (maskBitmap != null) {
                        if (!hasMask) {
                            hasMask = true;
                            changed = true;
                        }
                        picture.setMask(maskBitmap);
                        picture.setHint(getPictureDrum().mHint);

                        photoWidth = maskBitmap.getWidth();
                        height = maskBitmap.getHeight();
                        scale = totalWidth / photoWidth;
                    } else {
                        hasMask = false;
                        photoWidth = photo.getWidth();
                        height = photo.getHeight();
                        scale = totalWidth / photoWidth;
                    }

                    top += i == 0 ? 0 : getSpacing();
                    //左对齐
                    picture.getTransform().setScale(scale);
                    picture.jumpTo((left), top);
                    top += height * scale;
                    break;
                default:
                    // Other states are only logged and take no space.
                    GLog.d("VerticalPictureArea", "layout, switch decodeState default");
                    break;
            }
        }

        // Total height is the stacked content plus bottom padding, and the translate rect's bottom
        // is moved to match.
        top += transform.getPaddingBottom();
        transform.mTranslate.bottom = transform.mTranslate.top + top;
        setHeight(top);
        // The area counts as laid out only when no picture was still loading and no mask first
        // appeared.
        setLayoutedFlag(!changed);

        return changed;
    }

    @Override
    public boolean onHover(float x, float y) {
        // The animator receives area-local coordinates while hoverPoint keeps the raw ones.
        PointF point = getTransform().unprojectToOrginal(x, y);
        animator.onHoverEvent(point.x, point.y);
        if (hoverPoint == null) {
            hoverPoint = new PointF(x, y);
        } else {
            hoverPoint.set(x, y);
        }
        return super.onHover(x, y);
    }

    @Override
    public boolean onHoverLeave(float x, float y) {
        PointF point = getTransform().unprojectToOrginal(x, y);
        animator.onHoverLeaveEvent(point.x, point.y);

        // Ending a drag puts every picture's translate rect back to the snapshot taken at long
        // press; slots with no record are left alone.
        if (longPressed) {
            longPressed = false;
            final List<Picture> pictureList = getPictureList();
            final int count = pictureList.size();
            for (int i = 0; i < count; ++i) {
                Renderable picture = pictureList.get(i);
                RectF resetPosition = animator.restorePositionList(i);
                if (resetPosition != null) {
                    RectF translate = picture.getTransform().mTranslate;
                    translate.left = resetPosition.left;
                    translate.right = resetPosition.right;
                    translate.bottom = resetPosition.bottom;
                    translate.top = resetPosition.top;
                }
            }
        }

        // The dragged picture is sent to the animator's final slot and released, but it stays set
        // when there is no final position.
        if (draggedPicture != null) {
            RectF finalPosition = animator.getFinalPosition();
            if (finalPosition != null) {
                draggedPicture.moveTo(finalPosition.left, finalPosition.top);
                draggedPicture = null;
            }
        }
        return super.onHoverLeave(x, y);
    }

    @Override
    public void onLongPressed(Picture picture, float x, float y) {
        PointF point = getTransform().unprojectToOrginal(x, y);

        if (picture != null) {
            longPressed = true;
            final List<Picture> pictureList = getPictureList();
            final int count = pictureList.size();
            // The pressed picture's slot is the index whose top is nearest its own; on ties the
            // lower index wins because the test is strict.
            float top = picture.getTransform().mTranslate.top;
            float minDiff = Float.MAX_VALUE;
            int closest = -1;

            for (int i = 0; i < count; ++i) {
                Renderable picture1 = pictureList.get(i);
                float diff = Math.abs(top - picture1.getTransform().mTranslate.top);
                if (diff < minDiff) {
                    minDiff = diff;
                    closest = i;
                }
                // Each picture's current rect and scale are recorded so they can be restored or
                // rearranged later.
                animator.recordPositionList(i,
                        picture1.getTransform().mTranslate,
                        picture1.getTransform().mScale);
            }
            animator.setSelectedPicture(picture, closest);
            if (picture instanceof PhotoPicture) {
                draggedPicture = (PhotoPicture) picture;
            }
            animator.onLongPressedEvent(picture, point.x, point.y);
        }
        super.onLongPressed(picture, x, y);
    }

    @Override
    public void onMaskInvalidate() {
        // A changed mask alters picture heights, so a new layout is requested.
        requestPostLayout();
    }

    @Override
    public void onResetReadyToRender() {
        // Drag state is dropped before the base reset so no stale picture or pointer carries over.
        draggedPicture = null;
        hoverPoint = null;
        longPressed = false;
        hasMask = false;
        super.onResetReadyToRender();
    }

    @Override
    public boolean updateTransform(long transitionDuration, long delay) {
        // The animator advances first, and the spacing is refreshed every frame before slot
        // positions are computed.
        boolean result = animator.compute();
        animator.setSpacing(getSpacing());

        if (draggedPicture != null && hoverPoint != null) {
            Transform areaTransform = getTransform();

            PointF localPoint = areaTransform.unprojectToOrginal(hoverPoint.x, hoverPoint.y);
            Transform picureTransform = draggedPicture.getTransform();
            float scale = picureTransform.mScale;
            // Displayed size of the dragged picture; with a 400 by 300 rect, scale 1 and pointer
            // (500, 800) it is centred at left 300, top 650.
            float width = picureTransform.mTranslate.width() * scale;
            float height = picureTransform.mTranslate.height() * scale;
            float fingerLeft = localPoint.x - width * 0.5f;
            float fingerTop = localPoint.y - height * 0.5f;

            //目标位置
            int destination = animator.injectNewPicturePosition(localPoint.x, localPoint.y);
            int empty = animator.getEmptyIndex();

            List<Picture> pictureList = getPictureList();
            int count = pictureList.size();
            // List entries are swapped only when both indexes are in range and differ, and
            // listeners are told the order changed.
            if (destination < count && destination >= 0 && empty < count && empty >= 0) {
                if (destination != empty) {
                    Picture picture1 = pictureList.get(empty);
                    Picture picture2 = pictureList.get(destination);
                    pictureList.set(destination, picture1);
                    pictureList.set(empty, picture2);
                    fireOnContentChanged();
                }
            }
            animator.swapPositionList(destination, animator.getEmptyIndex());
            animator.computePositionList(destination);
            List<Picture> pictureList1 = getPictureList();
            int count1 = pictureList1.size();
            // Every picture is moved toward its animator slot; null positions leave a picture
            // where it is.
            for (int i = 0 ; i < count1; ++i) {
                PhotoPicture picture = (PhotoPicture) pictureList1.get(i);
                RectF position = animator.getPosition(i);
                if (position != null) {
                    picture.moveTo(position.left, position.top);
                }
            }
            // Runs after the loop so the dragged picture ends up under the pointer instead of in
            // its slot.
            draggedPicture.jumpTo(fingerLeft, fingerTop);

        }
        // The non-short-circuit OR always runs the base update and reports a change if either side
        // had one.
        return super.updateTransform(transitionDuration, delay) | result;
    }

}
