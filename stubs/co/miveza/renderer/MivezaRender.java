// Stand-in for the photo filter renderer SDK (outside code that no registry serves): only what the app calls.
package co.miveza.renderer;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.miveza.renderer.entities.BrushItem;
import co.miveza.renderer.entities.Cube;
import co.miveza.renderer.entities.FilterItem;

/**
 * Stand-in for the photo filter renderer. The GL filter engine is not part of this build: the
 * stand-in keeps the state the app hands it (sizes, texture ids, render states, brush paths and
 * the LUTs it loads, which are parsed for real) but draws nothing, paints no brush texture (ids
 * stay 0 unless the app sets one) and suggests no auto-enhance adjustments.
 */
public class MivezaRender {
    private int width;
    private int height;
    private boolean hdrEnabled;
    private int inputTexture;
    private int outputTexture;
    private int brushLastPaint;
    private BrushItem activeBrush;
    private final Map<String, Object> states = new HashMap<>();
    private final Map<String, Cube> luts = new HashMap<>();

    public void initRender(Resources res, int width, int height, boolean hdrEnabled) {
        this.width = width;
        this.height = height;
        this.hdrEnabled = hdrEnabled;
    }

    public void updateSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public boolean isHdrEnabled() { return hdrEnabled; }

    public void setInputTexture(int textureId) { inputTexture = textureId; }

    public void setOutputTexture(int textureId) { outputTexture = textureId; }

    public int getTextureId() { return inputTexture; }

    public int getOutputId() { return outputTexture; }

    /** The input texture is read by the engine; with no engine there is nothing to refresh. */
    public void updateInputTexture() {}

    public void updateStates(Map<String, Object> stateMap) {
        if (stateMap != null) {
            states.putAll(stateMap);
        }
    }

    public Map<String, Object> getStates() {
        return Collections.unmodifiableMap(states);
    }

    /** No filter engine: nothing is drawn into the output texture. */
    public void drawFrame() {}

    /** No enhancement model: no adjustments are suggested. */
    public Map<String, Object> autoEnhanceGlobal(float amount) {
        return new HashMap<>();
    }

    /** No enhancement model: no adjustments are suggested. */
    public Map<String, Object> autoEnhanceGlobal(float amount, Map<String, Object> intensities) {
        return new HashMap<>();
    }

    /** Parses the ".cube" LUT in [lut] and returns a filter item that refers to it by [name]. */
    public FilterItem makeLut(String name, String packId, InputStream lut) throws IOException {
        if (name == null || name.isEmpty() || lut == null) {
            throw new IOException("makeLut: missing name or data");
        }
        luts.put(name, Cube.fromRaw(lut, name));
        FilterItem item = new FilterItem();
        item.id = name;
        item.name = name;
        item.state.put("lut_id", name);
        item.state.put("lookup_intensity", 1f);
        return item;
    }

    public FilterItem makeLut(String name, String packId, byte[] lut) throws IOException {
        if (lut == null) {
            throw new IOException("makeLut: missing data");
        }
        return makeLut(name, packId, new ByteArrayInputStream(lut));
    }

    public Cube getLut(String name) {
        return luts.get(name);
    }

    public void brushStart(BrushItem brush) {
        activeBrush = brush;
    }

    public void addBrushPathPoint(BrushItem brush, PointF point) {
        if (brush != null && point != null) {
            brush.points.add(new PointF(point.x, point.y));
        }
    }

    public void updateBrushPoints(BrushItem brush) {
        activeBrush = brush;
    }

    /** Adds [points] to the active brush's path; no texture is painted, so 0 is returned. */
    public int brushPaintAdd(List<PointF> points) {
        if (activeBrush != null && points != null) {
            for (PointF p : points) addBrushPathPoint(activeBrush, p);
        }
        return 0;
    }

    public void brushPaintFinish() {
        activeBrush = null;
    }

    public int getBrushLastPaint() { return brushLastPaint; }

    public void setBrushLastPaintingTex(int textureId) { brushLastPaint = textureId; }

    /** No engine to blend the two textures; nothing is drawn. */
    public void combine(int texture1, int texture2) {}

    public void release() {
        luts.clear();
        states.clear();
        activeBrush = null;
        inputTexture = 0;
        outputTexture = 0;
        brushLastPaint = 0;
    }

    /** No filter engine renders the filters in [filterPaths]; no bitmaps come back. */
    public static List<Bitmap> renderBitmaps(Resources res, Bitmap bitmap, List<String> filterPaths) {
        return new ArrayList<>();
    }
}
