/*
 * Wraps one renderer object for the picture editor's effect pipeline. It covers filter packages
 * and LUT filters, state maps, auto-enhance, brush painting and a one-shot inpainting eraser, and
 * it has static helpers that create or refill GL paint textures. The lifecycle runs in order:
 * initRender records the size and resources and sets initialized, updateSize keeps width and
 * height in step with the renderer, and release clears initialized. Brush strokes go startBrush,
 * then any number of addBrushPaint calls, then finishBrush, and brushActive gates the add and
 * finish calls. drawFrame, updateStates and the eraser reset the GL blend function to
 * premultiplied source-over afterwards, so later drawing starts from that mode.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.effect;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import co.miveza.renderer.FilterPackageUtil;
import co.miveza.renderer.MivezaRender;
import co.miveza.renderer.entities.BrushItem;
import co.miveza.renderer.entities.FilterItem;
import co.miveza.renderer.entities.FilterPackage;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminatePath;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.pictureeditorpage.app.eliminate.CvInpaintingImpl;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Thin wrapper over MivezaRender. Every call catches and logs exceptions, so callers get null, 0
 * or an empty list instead of an exception. All GLES20 calls act on the GL context current on the
 * calling thread.
 */
public class RenderEngine {

    public static final String LOCAL_ADJUSTMENTS = "local_adjustments";

    /**
     * The single renderer that every instance method delegates to; it is created once per engine
     * and never replaced.
     */
    public final MivezaRender mivezaRender;

    /**
     * Set only after MivezaRender.initRender returns normally. Cleared only when release returns
     * normally.
     */
    public boolean initialized;

    /**
     * Last texture width accepted by initRender or updateSize; if either call throws, the old
     * value stays. RenderJob sizes its output textures from this value.
     */
    public int width;

    public int height;

    /**
     * True from a normal return of startBrush until a normal return of finishBrush; while false,
     * addBrushPaint and finishBrush return 0 without calling the renderer.
     */
    public boolean brushActive;

    /**
     * Plain holder written by setBackupId and read by getBackupId; nothing else in this class uses
     * it.
     */
    public int backupId;

    /**
     * Resources passed to the last initRender that returned normally.
     */
    public Resources res;

    public RenderEngine() {
        mivezaRender = new MivezaRender();
        width = 0;
        height = 0;
        initialized = false;
        brushActive = false;
    }

    public static List<FilterPackage> getAllFilters(Resources res) {
        try {
            // Returns null on failure, which callers must tell apart from an empty list of
            // packages.
            return FilterPackageUtil.GetAllFilters(res);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return null;
    }

    public static Map<String, Object> getFilterRefStates(Map<String, Object> states, float ratio) {
        try {
            // ratio is passed through unchanged; null means the call threw.
            return FilterPackageUtil.GetRefStates(states, ratio);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * one time eraser.
     *
     * @param bitmap eliminate bitmap.
     *
     * @return bitmap
     */
    public static Bitmap magicEraserOneTime(Bitmap bitmap, EliminatePath path, float saturation) {
        int[] viewportCoordinate = new int[4];
        if (bitmap == null) {
            GLog.e(RenderEngine.class.getSimpleName(), Log.DEBUG,
                    "magicEraserOneTime, bitmap is null.");
            return null;
        }
        try {
            // The viewport is captured before any work so the finally block can put it back
            // however the try block ends; a null bitmap returns earlier and skips this restore.
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewportCoordinate, 0);

            // A null path or an empty point list returns the bitmap untouched, but the finally
            // block still restores the viewport and the blend function.
            if (path == null) {
                return bitmap;
            }
            List<PointF> eraserPath = path.getPoints();
            if (eraserPath == null || eraserPath.size() == 0) {
                return bitmap;
            }
            int bitmapWidth = bitmap.getWidth();
            int bitmpHeight = bitmap.getHeight();
            List<PointF> realPoint = new ArrayList<>(eraserPath.size());
            // transform the relative coordinates of the image to absolute coordinates.
            for (PointF temp : eraserPath) {
                // Points are fractions of the image size: on a 400x200 bitmap, the point (0.5,
                // 0.25) becomes (200, 50) in pixels.
                realPoint.add(new PointF(temp.x * bitmapWidth, temp.y * bitmpHeight));
            }
            int resCode = CvInpaintingImpl.INSTANCE.doInpainting(bitmap, realPoint, saturation);
            // A nonzero result code is only logged; the method still returns the same bitmap.
            if (resCode != 0) {
                GLog.e(RenderEngine.class.getSimpleName(),
                        "magicEraserOneTime, doInpainting error! resCode = " + resCode);
            }
        } catch (Throwable throwable) {
            // Catching Throwable rather than Exception keeps errors raised inside inpainting from
            // reaching the caller.
            GLog.e(RenderEngine.class.getSimpleName(),
                    "magicEraserOneTime, doInpainting failed: error = " + throwable);
        } finally {
            GLES20.glViewport(viewportCoordinate[0], viewportCoordinate[1], viewportCoordinate[2], viewportCoordinate[3]);
            GLES20Canvas.checkError();

            // Restore blending to default mode.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
        // Always the caller's own bitmap instance, never a copy, whether inpainting succeeded or
        // not.
        return bitmap;
    }

    public static List<Bitmap> renderBitmaps(Resources res, Bitmap bitmap, List<String> paths) {
        try {
            return MivezaRender.renderBitmaps(res, bitmap, paths);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        // Returns an empty list on failure, not null as getAllFilters and getFilterRefStates do.
        return new ArrayList<>();
    }

    /**
     * 更新笔刷路径的颜色材质.
     *
     * @param textureId 颜色材质id
     * @param bitmap    材质对应的bitmap
     */
    public static void updatePaintTexture(int textureId, Bitmap bitmap) {
        // This refills a texture from offset (0, 0) with texSubImage2D, so the texture must
        // already have storage at least as large as the bitmap, such as one made by
        // uploadPaintTexture. Unlike most methods here, nothing in this method is wrapped in
        // try/catch.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20Canvas.checkError();
        // Nearest filtering makes sampling pick single texels without blending neighbours.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, bitmap);

        // Unbinding leaves the 2D binding at 0, so later GL calls cannot change this texture by
        // accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20Canvas.checkError();
    }

    public static int uploadPaintTexture(Bitmap bitmap) {
        int[] textureArray = new int[1];
        // One texture name is requested; GL reserves name 0, so 0 here means creation failed.
        GLES20.glGenTextures(1, textureArray, 0);
        GLES20Canvas.checkError();
        int textureId = textureArray[0];

        //如果textureId为零则说明创建材质失败
        if (textureId != 0) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
            GLES20Canvas.checkError();
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
            // texImage2D allocates RGBA storage matching the bitmap's size; updatePaintTexture
            // later depends on this size.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap, 0);

            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
            GLES20Canvas.checkError();
        } else {
            GLog.w(RenderEngine.class.getSimpleName(), "uploadPaintTexture, invalid Texture!");
        }
        // A nonzero id is a new GL texture that nothing in this class deletes; 0 means failure.
        return textureId;
    }

    /**
     * 添加画笔线条.
     */
    public int addBrushPaint(List<PointF> pointList) {
        int textureId = 0;
        try {
            if (!brushActive) {
                GLog.w(RenderEngine.class.getSimpleName(),
                        "addBrushPaint, don`t start!");
                return 0;
            }
            GLES20Canvas.checkError();
            // The renderer's texture id for this stroke segment; 0 is returned if the call throws.
            textureId = mivezaRender.brushPaintAdd(pointList);
            GLES20Canvas.checkError();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return textureId;
    }

    public void addBrushPathPoint(BrushItem brush, PointF pointF) {
        try {
            mivezaRender.addBrushPathPoint(brush, pointF);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    /**
     * 画面一键调节.
     *
     * @param amount 自动调节强度
     */
    public Map<String, Object> autoEnhance(float amount) {
        try {
            // Behaves the same as the one-argument autoEnhanceGlobal below, since both make the
            // same renderer call.
            return mivezaRender.autoEnhanceGlobal(amount);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * 全局一键调节.
     *
     * @param amount          自动调节强度
     * @param intensitiesMaps 滤镜状态map
     *
     * @return 调节参数
     */
    public Map<String, Object> autoEnhanceGlobal(float amount, Map<String, Object> intensitiesMaps) {
        try {
            return mivezaRender.autoEnhanceGlobal(amount, intensitiesMaps);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return null;
    }

    /**
     * 合并材质.
     */
    public void combineBrush(int texture1, int texture2) {
        try {
            GLES20Canvas.checkError();
            // GL errors are checked before and after the combine, so errors from earlier calls are
            // reported separately from this one.
            mivezaRender.combine(texture1, texture2);
            GLES20Canvas.checkError();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void drawFrame() {
        try {
            mivezaRender.drawFrame();
        } catch (Exception e) {
            // The blend function is restored in finally, so it is reset even when drawFrame
            // throws.
            GLog.w(RenderEngine.class.getSimpleName(), e);
        } finally {
            //Restore blending to default mode
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    /**
     * 结束本次笔刷绘制.
     */
    public int finishBrush(List<PointF> pointList) {
        int textureId = 0;
        try {
            if (!brushActive) {
                GLog.w(RenderEngine.class.getSimpleName(),
                        "finishBrush, don`t start!");
                return 0;
            }
            // Points still pending are added before the stroke is finished; a null or empty list
            // skips this step.
            if (pointList != null && !pointList.isEmpty()) {
                GLES20Canvas.checkError();
                mivezaRender.brushPaintAdd(pointList);
                GLES20Canvas.checkError();
            }
            GLES20Canvas.checkError();
            mivezaRender.brushPaintFinish();
            GLES20Canvas.checkError();
            // Cleared only after brushPaintFinish returns normally; if it throws, brushActive
            // stays true and the method returns 0.
            brushActive = false;
            textureId = mivezaRender.getBrushLastPaint();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return textureId;
    }

    public int getBackupId() {
        return backupId;
    }

    /**
     * 获得笔刷的上一次绘画图片id.
     */
    public int getBrushPaintTexture() {
        int textureId = 0;
        try {
            // Returns 0 if the renderer call throws.
            textureId = mivezaRender.getBrushLastPaint();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return textureId;
    }

    public int getHeight() {
        return height;
    }

    public int getOutputId() {
        // Not wrapped in try/catch, so renderer exceptions reach the caller; getTextureId works
        // the same way.
        return mivezaRender.getOutputId();
    }

    public Resources getRes() {
        return res;
    }

    public int getTextureId() {
        return mivezaRender.getTextureId();
    }

    public int getWidth() {
        return width;
    }

    /**
     * Init render.
     */
    public void initRender(Resources res, int textureWidth, int textureHeight, boolean hdrEnabled) {
        try {
            GLog.d(RenderEngine.class.getSimpleName(), "initRender: ");
            // width, height, res and initialized change only if this call returns normally, so a
            // failed init leaves the engine marked uninitialized.
            mivezaRender.initRender(res, textureWidth, textureHeight, hdrEnabled);
            width = textureWidth;
            height = textureHeight;
            this.res = res;
            initialized = true;
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public FilterItem makeLutFilter(String name, InputStream ops) {
        FilterItem ret = null;
        try {
            // Passes null as the renderer's second argument and reads the LUT from the stream; the
            // result is null on failure.
            ret = mivezaRender.makeLut(name, null, ops);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), "makeLutFilter, failed to add filter", e);
        }
        return ret;
    }

    public void release() {
        try {
            mivezaRender.release();
            // initialized stays true if release throws.
            initialized = false;
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void setBackupId(int backupId) {
        this.backupId = backupId;
    }

    /**
     * 设置材质包含绘画图片.
     * <p>
     * 如果此时已经有一个还未完成的绘图路径，则需要调用finishBrush
     */
    public void setBrushPaintTexture(int textureId) {
        try {
            if (brushActive) {
                // This only warns; the new texture is still set while a stroke is open.
                GLog.w(RenderEngine.class.getSimpleName(), "setBrushPaintTexture, last paint has not finish!");
            }
            GLES20Canvas.checkError();
            mivezaRender.setBrushLastPaintingTex(textureId);
            GLES20Canvas.checkError();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void setInputTexture(int textureId) {
        try {
            mivezaRender.setInputTexture(textureId);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void setOutputTexture(int textureId) {
        try {
            mivezaRender.setOutputTexture(textureId);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void startBrush(BrushItem brush, int textureId) {
        try {
            if (brushActive) {
                // This only warns; the open stroke is not finished, and a new one starts in its
                // place.
                GLog.w(RenderEngine.class.getSimpleName(),
                        "startBrush, don`t finish last time!");
            }
            GLES20Canvas.checkError();
            mivezaRender.brushStart(brush);
            GLES20Canvas.checkError();
            brushActive = true;
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void updateBrushPoints(BrushItem brush) {
        try {
            mivezaRender.updateBrushPoints(brush);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void updateInputTexture() {
        try {
            mivezaRender.updateInputTexture();
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void updateSize(int textureWidth, int textureHeight) {
        try {
            mivezaRender.updateSize(textureWidth, textureHeight);
            // The size fields change only after the renderer accepts the new size, so they match
            // it.
            width = textureWidth;
            height = textureHeight;
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
    }

    public void updateStates(Map<String, Object> stateMap) {
        try {
            // The blend function is reset in finally, whether or not the state update throws.
            mivezaRender.updateStates(stateMap);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        } finally {
            //Restore blending to default mode
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }


    /**
     * 全局一键调节.
     *
     * @param amount 自动调节强度
     */
    public Map<String, Object> autoEnhanceGlobal(float amount) {
        try {
            // Same renderer call as autoEnhance; returns null on failure.
            return mivezaRender.autoEnhanceGlobal(amount);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), e);
        }
        return null;
    }

    public FilterItem makeLutFilter(String name, byte[] bytes) {
        FilterItem ret = null;
        try {
            // Byte-array form of makeLutFilter, with the same null second argument and the same
            // null result on failure.
            ret = mivezaRender.makeLut(name, null, bytes);
        } catch (Exception e) {
            GLog.w(RenderEngine.class.getSimpleName(), "makeLutFilter, failed to add filter", e);
        }
        return ret;
    }
}
