// Stand-in for the doodle engine's pen settings: tool type, stroke size (0..1 of the tool's range), colour
// (0..1 channels), eraser and geometry kinds.
package com.valberen.vfxsdk.doodleengine;

public class Paint {
    /**
     * Tools; up to ERASER in the order of the engine's operations (ERASER is the point eraser's place), then the
     * lasso tools and NONE (the toolkit compares against NONE to tell drawing tools).
     */
    public enum Type { PENCIL, MARK, BALLPEN, PEN, CRAYON, BRUSH, GEOMETRY, ERASER, LASSO, AILASSO, NONE }

    /** Stroke width steps; each stands for a share of the tool's size range. */
    public enum Stroke {
        TYPE1(0.1f), TYPE2(0.3f), TYPE3(0.5f), TYPE4(0.7f), TYPE5(0.9f);

        public final float size;

        Stroke(float size) {
            this.size = size;
        }
    }

    public enum EraserType { POINT, LINE }

    public enum GeometryType { LINE, RECTANGLE, CIRCLE, ARROW }

    /** Picks the stroke step a paint's size falls on, for the stroke menus. */
    public static final StrokeResCalculator strokeResCalculator = new StrokeResCalculator();

    public static class StrokeResCalculator {
        /** The step whose size is nearest to the paint's. */
        public Stroke findStroke(Paint paint) {
            Stroke best = Stroke.TYPE1;
            for (Stroke stroke : Stroke.values()) {
                if (Math.abs(stroke.size - paint.mSize) < Math.abs(best.size - paint.mSize)) {
                    best = stroke;
                }
            }
            return best;
        }

        /**
         * Per-tool stroke icons (step -> drawable) replacing the menu's own; the engine's tool icon set is not part
         * of this stand-in, so none: the menus keep their layout icons.
         */
        public java.util.List<kotlin.Pair<Stroke, Integer>> findStrokeRes(Paint paint) {
            return java.util.Collections.emptyList();
        }
    }

    public Type mType = Type.PENCIL;
    public float mSize = Stroke.TYPE3.size;
    public float mRed;
    public float mGreen;
    public float mBlue;
    public float mAlpha = 1f;
    public EraserType mEraserType = EraserType.POINT;
    public GeometryType mGeometryType = GeometryType.LINE;

    public Paint() {
    }

    /** A tool with a stroke step (Stroke ordinal, clamped) and a colour. */
    public Paint(Type type, int stroke, float red, float green, float blue, float alpha) {
        Stroke[] strokes = Stroke.values();
        mType = type;
        mSize = strokes[Math.max(0, Math.min(strokes.length - 1, stroke))].size;
        mRed = red;
        mGreen = green;
        mBlue = blue;
        mAlpha = alpha;
    }

    public void setValue(Paint other) {
        mType = other.mType;
        mSize = other.mSize;
        mRed = other.mRed;
        mGreen = other.mGreen;
        mBlue = other.mBlue;
        mAlpha = other.mAlpha;
        mEraserType = other.mEraserType;
        mGeometryType = other.mGeometryType;
    }

    @Override
    public String toString() {
        return "Paint{" + mType + ", size=" + mSize + ", rgba=" + mRed + "," + mGreen + "," + mBlue + "," + mAlpha + '}';
    }
}
