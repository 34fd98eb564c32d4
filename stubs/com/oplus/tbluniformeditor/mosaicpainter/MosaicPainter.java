// Stand-in for the uniform editor SDK's mosaic painter, a native GL engine. It is not rebuilt: it
// keeps the strokes it is given and draws nothing into the textures.
package com.oplus.tbluniformeditor.mosaicpainter;

import android.content.res.AssetManager;

import java.util.ArrayList;
import java.util.List;

public class MosaicPainter {
    private static AssetManager sAssets;

    private final int inputTexture;
    private final int width;
    private final int height;
    private final float pixelSize;
    private final float dotSize;
    private final float blurLevel;
    private final List<float[]> strokes = new ArrayList<>();
    private boolean painting;

    public MosaicPainter(int inputTexture, int width, int height, float pixelSize, float dotSize, float blurLevel) {
        this.inputTexture = inputTexture;
        this.width = width;
        this.height = height;
        this.pixelSize = pixelSize;
        this.dotSize = dotSize;
        this.blurLevel = blurLevel;
    }

    public static void initAssertManager(AssetManager assets) { sAssets = assets; }

    public void startPaint(int type, float paintSize, float[] points) {
        painting = true;
        addPoints(points);
    }

    public void addPoints(float[] points) {
        if (painting && points != null) {
            strokes.add(points.clone());
        }
    }

    public void endPaint() { painting = false; }

    public void autoMosaic(int type, int texture, int width, int height, float[] rects) {
    }

    public void manualMosaic(int type, int texture, int width, int height, float paintSize, float[] points) {
        if (points != null) {
            strokes.add(points.clone());
        }
    }

    public void getDrawingMosaicResult(int inTexture, int inWidth, int inHeight, int outTexture, int outWidth, int outHeight) {
    }

    public void getFullDrawMosaicResult(int outTexture, int outWidth, int outHeight) {
    }

    public void release() {
        strokes.clear();
        painting = false;
    }
}
