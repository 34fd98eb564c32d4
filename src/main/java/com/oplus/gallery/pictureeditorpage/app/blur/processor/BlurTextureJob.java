/*
 * Turns a blur entry into local blur adjustments for the render engine. checkParam copies the
 * entry's center, width, angle, image rect and mode into fields and rejects out-of-range values.
 * setStates reads only those fields, so its output depends on checkParam having filled them.
 * Gradient mode yields two gradient adjustments on opposite sides of the blur line, and any other
 * mode yields one radial adjustment; the list goes into mLocalStateMap under "local_adjustments".
 * updateStates then draws a frame only when mIsSave is false.
 */
package com.oplus.gallery.pictureeditorpage.app.blur.processor;

import android.graphics.RectF;

import co.miveza.renderer.entities.Adjustment;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.blur.BlurEntry;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderJob;

import java.util.ArrayList;

/**
 * BlurTextureJob is use to render for BlurUI
 */
public class BlurTextureJob extends RenderJob {
    private static final String TAG = "BlurTextureJob";

    /**
     * Snapshot of the entry taken by checkParam; setStates reads these fields rather than the
     * entry.
     */
    public BlurEntry.BlurAttr mBlurAttr;
    public BlurEntry mEntry;
    /**
     * Normalized to the 0..1 range, which checkParam enforces for both center coordinates.
     */
    public float mBlurCenterX;
    public float mBlurCenterY;
    /**
     * Held in radians, converted from the entry's degrees.
     */
    public float mBlurAngle;
    /**
     * Horizontal blur extent in the same normalized units as the center; checkParam requires it to
     * be above zero.
     */
    public float mBlurAreaWidth;
    /**
     * Allocated once and overwritten in place by checkParam on each call.
     */
    public RectF mImageDrawingRect = new RectF();

    /**
     * constructor
     *
     * @param texture source texture
     * @param render  render engine
     * @param entry Blur Model
     */
    public BlurTextureJob(Texture texture, RenderEngine render, BlurEntry entry) {
        super(texture, render);
        mEntry = entry;
    }

    /**
     * use to save
     *
     * @param texture Texture
     * @param render render
     * @param entry BlurEntry
     * @param save save
     */
    public BlurTextureJob(Texture texture, RenderEngine render, BlurEntry entry, boolean save) {
        // The save flag is handed to RenderJob; updateStates skips drawing whenever mIsSave is
        // true.
        super(texture, render, save);
        mEntry = entry;
    }

    /**
     * Builds one gradient adjustment whose blur strength is the entry's value. Callers pass points
     * already shifted to center-origin coordinates, and the arrays are stored as given.
     */
    public final Adjustment createGradientAdjustment(BlurEntry entry, float[] startPoint, float[] endPoint) {
        Adjustment adjustment = new Adjustment();
        adjustment.type = "gradient";
        adjustment.startPoint = startPoint;
        adjustment.endPoint = endPoint;
        adjustment.adjustments.blur = entry.getValue();
        return adjustment;
    }

    @Override
    public boolean checkParam() {
        // if mEntry or its imageRect is null, return false.
        if (mEntry == null || mEntry.getImageRect() == null) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("checkParam fail! mEntry is null or imageRect is null! mEntry = ")
                    .append(mEntry).toString());
            return false;
        }
        // Reached only with a non-null entry and rect. Values are copied before validation, so a
        // rejected entry still leaves its values in the fields.
        mBlurAreaWidth = mEntry.getWidth();
        mBlurCenterX = mEntry.getCenterX();
        mBlurCenterY = mEntry.getCenterY();
        // Math.cos and Math.sin in setStates take radians; for example, 90 degrees becomes about
        // 1.5708.
        mBlurAngle = (float) Math.toRadians(mEntry.getAngle());

        mImageDrawingRect.set(mEntry.getImageRect());
        mBlurAttr = mEntry.getAttr();
        // if params not matching the constraint range. return false.
        if (mImageDrawingRect.isEmpty() || mBlurAreaWidth <= 0
                || mBlurCenterX < 0 || mBlurCenterX > 1
                || mBlurCenterY < 0 || mBlurCenterY > 1) {
            GLog.w(TAG, LogMessageBuilder.newLogBuilder("checkParam fail!, imageRect = ").append(mImageDrawingRect)
                    .append(", centerX = ").append(mBlurCenterX)
                    .append(", centerY = ").append(mBlurCenterY)
                    .append(", width = ").append(mBlurAreaWidth).toString());
            return false;
        }
        return true;
    }

    @Override
    public void setStates() {
        super.setStates();

        ArrayList<Adjustment> adjustmentArrayList = new ArrayList<>();

        if (mBlurAttr == BlurEntry.BlurAttr.GRADIENT) {
            float radius = mBlurAreaWidth / 2;
            // Scales the width by the rect's aspect ratio so the offset is in normalized y units,
            // then halves it like the radius. Example: a 400x200 rect with width 0.4 gives radius
            // 0.2 and y = 400*0.4/200/2 = 0.4.
            float y = mImageDrawingRect.width() * mBlurAreaWidth / mImageDrawingRect.height();
            y /= 2;
            // The first pair lies at the angle minus a quarter turn, with the start at the full
            // offset and the end at three quarters of it. With angle 0 and center (0.5, 0.5), cos
            // is 0 and sin is -1, so the start is (0.5, 0.1) and the end is (0.5, 0.2). These
            // become (0, -0.4) and (0, -0.3) after the shift below.
            float startPointFirstX = (float) (mBlurCenterX + radius * Math.cos(mBlurAngle - Math.PI / 2));
            float startPointFirstY = (float) (mBlurCenterY + y * Math.sin(mBlurAngle - Math.PI / 2));
            float endPointFirstX = (float) (mBlurCenterX + 0.75F * radius * Math.cos(mBlurAngle - Math.PI / 2));
            float endPointFirstY = (float) (mBlurCenterY + 0.75F * y * Math.sin(mBlurAngle - Math.PI / 2));

            // This is the mirror pair at the angle plus a quarter turn; in the same example the
            // start is (0.5, 0.9) and the end is (0.5, 0.8).
            float startPointSecondX = (float) (mBlurCenterX + radius * Math.cos(mBlurAngle + Math.PI / 2));
            float startPointSecondY = (float) (mBlurCenterY + y * Math.sin(mBlurAngle + Math.PI / 2));
            float endPointSecondX = (float) (mBlurCenterX + 0.75F * radius * Math.cos(mBlurAngle + Math.PI / 2));
            float endPointSecondY = (float) (mBlurCenterY + 0.75F * y * Math.sin(mBlurAngle + Math.PI / 2));

            // -0.5f is converted to coordinates where the center of the transformation is origin.
            Adjustment firstGradientAdjustment = createGradientAdjustment(mEntry,
                    new float[]{startPointFirstX - 0.5f, startPointFirstY - 0.5f},
                    new float[]{endPointFirstX - 0.5f, endPointFirstY - 0.5f});
            Adjustment secondGradientAdjustment = createGradientAdjustment(mEntry,
                    new float[]{startPointSecondX - 0.5f, startPointSecondY - 0.5f},
                    new float[]{endPointSecondX - 0.5f, endPointSecondY - 0.5f});
            // Both gradients share the entry's blur value, and the first one is added first.
            adjustmentArrayList.add(firstGradientAdjustment);
            adjustmentArrayList.add(secondGradientAdjustment);
        } else {
            // -0.5f is converted to coordinates where the center of the transformation is origin.
            float positionX = mBlurCenterX - 0.5f;
            float positionY = mBlurCenterY - 0.5f;
            // The radial size uses the same aspect scaling as the gradient branch but without
            // halving; a 400x200 rect with width 0.4 gives sizes 0.4 and 0.8.
            float widthSize = mBlurAreaWidth;
            float heightSize = mImageDrawingRect.width() * mBlurAreaWidth / mImageDrawingRect.height();
            // Logs the raw inputs, then logs the derived position and size through a second
            // builder.
            GLog.d(TAG, LogMessageBuilder.newLogBuilder("mBlurCenterX = ").append(mBlurCenterX)
                    .append(", mBlurCenterY  = ").append(mBlurCenterY)
                    .append(", mBlurAreaWidth = ").append(mBlurAreaWidth)
                    .append(", mImageDrawingRect = ").append(mImageDrawingRect)
                    .toString());
            StringBuilder builder = new StringBuilder();
            builder.append("positionX = ");
            builder.append(positionX);
            builder.append(", positionY  = ");
            CommonUtils.appendFloats(builder, positionY, ", widthSize = ", widthSize, ", heightSize = ");
            GLog.d(TAG, builder.append(heightSize).toString());
            Adjustment radialAdjustment = new Adjustment();
            radialAdjustment.type = "radial";
            radialAdjustment.position = new float[]{positionX, positionY};
            radialAdjustment.size = new float[]{widthSize, heightSize};
            // Feather is fixed at 0.25 with invert set; only the blur strength comes from the
            // entry.
            radialAdjustment.feather = 0.250000F * 1.0f;
            radialAdjustment.invert = true;
            radialAdjustment.adjustments.blur = mEntry.getValue();
            adjustmentArrayList.add(radialAdjustment);
        }
        // Each call builds a new list, replacing any earlier value under this key in the job's
        // map.
        mLocalStateMap.put("local_adjustments", adjustmentArrayList);
    }

    /**
     * Runs the base update first so drawFrame renders with the new states.
     */
    @Override
    public void updateStates() {
        super.updateStates();
        // Render to front screen after updating the States
        if (!mIsSave) {
            mRender.drawFrame();
        }
    }
}
