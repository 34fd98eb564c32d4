/*
 * Specialises BoundingBox so that clone() builds the same subtype and toString() describes the box
 * by its four front-face corners in x and y. The corner coordinates are read through
 * calcElementIndex and get, and edge lengths are computed from them. Opposite edges are then
 * combined with AnimationControlKt.mix into the reported size.
 */
package com.oplus.gallery.photopager.animationcontrol.scrollerimpl;

import com.oplus.aiunit.vision.CommonUtils;
import com.oplus.gallery.photopager.animationcontrol.AnimationControlKt;

import org.jetbrains.annotations.NotNull;

public class ObjectOrientedBoundingBox extends BoundingBox {

    @NotNull
    @Override
    public BoundingBox clone() {
        // Passes a fresh ObjectOrientedBoundingBox to apply as its first argument, together with
        // this box, and returns whatever apply gives back.
        return apply(new ObjectOrientedBoundingBox(), this);
    }

    @NotNull
    @Override
    public String toString() {
        // Only the FRONT corners are read, and only their X and Y, so depth plays no part in the
        // text.
        final float topLeftX = get(calcElementIndex(BoundingBox.Boundary.LEFT,
          BoundingBox.Boundary.TOP, BoundingBox.Boundary.FRONT, BoundingBox.Axis.X));
        final float topLeftY = get(calcElementIndex(BoundingBox.Boundary.LEFT,
          BoundingBox.Boundary.TOP, BoundingBox.Boundary.FRONT, BoundingBox.Axis.Y));
        final float topRightX = get(calcElementIndex(BoundingBox.Boundary.RIGHT,
          BoundingBox.Boundary.TOP, BoundingBox.Boundary.FRONT, BoundingBox.Axis.X));
        final float topRightY = get(calcElementIndex(BoundingBox.Boundary.RIGHT,
          BoundingBox.Boundary.TOP, BoundingBox.Boundary.FRONT, BoundingBox.Axis.Y));
        final float bottomLeftX = get(calcElementIndex(BoundingBox.Boundary.LEFT,
          BoundingBox.Boundary.BOTTOM, BoundingBox.Boundary.FRONT, BoundingBox.Axis.X));
        final float bottomLeftY = get(calcElementIndex(BoundingBox.Boundary.LEFT,
          BoundingBox.Boundary.BOTTOM, BoundingBox.Boundary.FRONT, BoundingBox.Axis.Y));
        final float bottomRightX = get(calcElementIndex(BoundingBox.Boundary.RIGHT,
          BoundingBox.Boundary.BOTTOM, BoundingBox.Boundary.FRONT, BoundingBox.Axis.X));
        final float bottomRightY = get(calcElementIndex(BoundingBox.Boundary.RIGHT,
          BoundingBox.Boundary.BOTTOM, BoundingBox.Boundary.FRONT, BoundingBox.Axis.Y));

        // Each edge length is the 2D Euclidean distance between two corners; top-left (0,0) and
        // top-right (3,4) give 5.
        final float edgeTopLength = (float) Math.sqrt(
          (float) Math.pow(topLeftX - topRightX, 2) + (float) Math.pow(topLeftY - topRightY, 2));

        final float edgeBottomLength = (float) Math.sqrt(
          (float) Math.pow(bottomLeftX - bottomRightX, 2) + (float) Math.pow(bottomLeftY - bottomRightY, 2));

        final float edgeLeftLength = (float) Math.sqrt(
          (float) Math.pow(topLeftX - bottomLeftX, 2) + (float) Math.pow(topLeftY - bottomLeftY, 2));

        final float edgeRightLength
          = (float) Math.sqrt((float) Math.pow(topRightX - bottomRightX, 2)
          + (float) Math.pow(topRightY - bottomRightY, 2));

        // Top and bottom edge lengths feed the width value, while left and right edge lengths feed
        // the height value.
        final float averageWidth = AnimationControlKt.mix(edgeTopLength, edgeBottomLength);

        final float averageHeight = AnimationControlKt.mix(edgeLeftLength, edgeRightLength);

        // Literal fragments are passed alongside the coordinate pairs to the CommonUtils helpers,
        // which build one StringBuilder that the size suffix is then appended to.
        final StringBuilder builder = CommonUtils.formatTwoFloats(
          "OOBB[box: (LTF(", topLeftX, ", ", topLeftY, "), RTF(");
        CommonUtils.appendFloats(builder, topRightX, ", ", topRightY, "), LBF(");
        CommonUtils.appendFloats(builder, bottomLeftX, ", ", bottomLeftY, "), RBF(");
        CommonUtils.appendFloats(builder, bottomRightX, ", ", bottomRightY, ")), ");
        builder.append("size: (" + averageWidth + ", " + averageHeight + ")]");
        return builder.toString();
    }
}
