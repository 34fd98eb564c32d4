/*
 * Applies one step of a mosaic brush stroke through a RenderEngine, and the BrushState the job was
 * built with chooses the work. START binds the texture's backup id as engine input and begins the
 * brush. ADD paints new points into an output texture that the Texture is then pointed at. HOLD
 * and FINISH both merge the painted layer into the engine's backup texture; FINISH also pushes
 * bitmaps onto the TextureStack. onRun wraps the step in a GL state save and restore, so scissor,
 * viewport and blending are left in a known state for the renderer that follows.
 */
package com.oplus.gallery.pictureeditorpage.app.mosaic.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLES20;

import co.miveza.renderer.entities.BrushItem;

import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicEntry;
import com.oplus.gallery.pictureeditorpage.app.mosaic.processor.MosaicProcessorStrategy;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.frame.data.TextureStack;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.List;

/**
 * 马赛克笔刷涂抹, 需要和GL操作在同一个线程中操作Texture.
 **/
public class ManualMosaicJob implements GLESLoader.GLJob<Texture> {
    private static final String TAG = "MosaicJob";

    /**
     * Its input texture id, size and backup id carry over from earlier calls; checkInitTexture and
     * the HOLD and FINISH branches read and update them.
     */
    public final RenderEngine renderEngine;

    public final Texture texture;

    /**
     * Chooses the branch in applyBrushState; a value with no matching case falls to default and
     * yields no texture.
     */
    public final MosaicEntry.BrushState brushState;

    /**
     * Fed only by the FINISH branch and allowed to be null; in that case FINISH still merges the
     * stroke but skips the push.
     */
    public final TextureStack textureStack;

    public final MosaicEntry entry;

    public List<PointF> points;

    public BrushItem brushItem;

    /**
     * Used only on ADD runs, to record how long they took.
     */
    public MosaicProcessorStrategy strategy;

    public ManualMosaicJob(Texture texture, RenderEngine renderEngine,
                           MosaicEntry points,
                           MosaicEntry.BrushState addState,
                           TextureStack textureStack,
                           MosaicProcessorStrategy strategy) {
        this.renderEngine = renderEngine;
        this.texture = texture;
        this.entry = points;
        this.brushState = addState;
        this.textureStack = textureStack;
        this.strategy = strategy;
        // The brush item and points come from the entry. A null entry leaves both null, so
        // onPrepare rejects the job.
        if (points != null) {
            brushItem = points.getBrushItem();
            this.points = points.getPoints();
        }
    }

    @Override
    public boolean onPrepare(GLESLoader.GLJobContext glJobContext) {
        // The engine must be initialized and the texture, brush item, state, points and entry all
        // present; textureStack and strategy are not checked here.
        return renderEngine != null && renderEngine.isInitialized()
                && texture != null
                && brushItem != null
                && brushState != null
                && points != null
                && entry != null;
    }

    @Override
    public boolean onRelease() {
        return false;
    }

    /**
     * RenderEngine初始化/更新.
     *
     * @return Texture
     */
    public final Texture checkInitTexture() {
        // Returns null when the texture has no backup id. Otherwise it rebinds the engine only
        // when its input id differs, so repeated calls for the same texture skip the input and
        // size update.
        int id = texture.getBackupId();
        if (id == 0) {
            GLog.w(TAG, "checkInitTexture, Texture Id is invalid!");
            return null;
        }
        if (id != renderEngine.getTextureId()) {
            GTrace.traceBegin("checkInitTexture_updateInputTexture");
            renderEngine.setInputTexture(id);
            renderEngine.updateSize(texture.getWidth(), texture.getHeight());
            renderEngine.updateInputTexture();
            GTrace.traceEnd();
        }
        return texture;
    }

    public final Texture applyBrushState() {
        Texture applyTexture = null;
        switch (brushState) {
            case INIT:
                applyTexture = checkInitTexture();
                break;
            case ADD:
            {
                // An ADD with no points does no painting and yields null.
                if (points.isEmpty()) {
                    break;
                }
                GTrace.traceBegin("Render_addBrushPaint");
                int outputId = renderEngine.addBrushPaint(points);
                GTrace.traceEnd();
                GLog.d(TAG, "addBrush, outputId: " + outputId);
                // A zero output id means the engine produced no output, so the texture keeps its
                // previous id and null is returned.
                if (0 != outputId) {
                    texture.updateId(outputId);
                    applyTexture = texture;
                }
                break;
            }
            case HOLD:
            {
                GTrace.traceBegin("Render_holdBrush");
                // Finishes the brush with the remaining points and merges the painted layer into
                // the engine's backup texture, creating that texture at engine size the first
                // time. Unlike FINISH, nothing is pushed to the stack.
                int paintTexture = renderEngine.finishBrush(points);
                GTrace.traceEnd();
                GLog.d(TAG, "holdBrush, paintTexture: " + paintTexture);
                if (0 != paintTexture) {
                    int backupId = renderEngine.getBackupId();
                    if (0 == backupId) {
                        backupId = GLES20Canvas.genTexture(
                                renderEngine.getWidth(), renderEngine.getHeight());
                        if (backupId == 0) {
                            GLog.w(TAG, "holdBrush, Invalid backupId.");
                            break;
                        }
                        renderEngine.setBackupId(backupId);
                        GLog.w(TAG, "holdBrush, backupId: " + backupId);
                    }
                    GTrace.traceBegin("holdBrush_combineBrush");
                    renderEngine.combineBrush(paintTexture, backupId);
                    GTrace.traceEnd();

                    texture.updateId(backupId);
                    applyTexture = texture;
                }
                break;
            }
            case START:
            {
                // Binds the texture as engine input before startBrush, so the brush starts from
                // the current image's backup id.
                checkInitTexture();
                int id = texture.getBackupId();
                GTrace.traceBegin("Render_startBrush");
                renderEngine.startBrush(brushItem, id);
                GTrace.traceEnd();
                GLog.d(TAG, "startBrush, id: " + id);

                // Points that come with the start event are painted at once. If that painting
                // fails, the branch returns null; with no points, the texture is returned
                // unchanged.
                if (!points.isEmpty()) {
                    GTrace.traceBegin("Render_addBrushPaint");
                    int outputId = renderEngine.addBrushPaint(points);
                    GTrace.traceEnd();
                    GLog.d(TAG, "startBrush, outputId: " + outputId);
                    if (0 == outputId) {
                        break;
                    }
                    texture.updateId(outputId);
                }
                applyTexture = texture;
                break;
            }
            case FINISH:
            {
                GTrace.traceBegin("Render_finishBrush");
                int paintTexture = renderEngine.finishBrush(points);
                GTrace.traceEnd();
                GLog.d(TAG, "finishBrush, paintTexture: " + paintTexture);
                if (0 != paintTexture) {
                    int backupId = renderEngine.getBackupId();
                    // Creates the backup texture at the engine's size only once and stores it on
                    // the engine, so later HOLD or FINISH runs reuse it.
                    if (0 == backupId) {
                        backupId = GLES20Canvas.genTexture(
                                renderEngine.getWidth(), renderEngine.getHeight());
                        if (backupId == 0) {
                            GLog.w(TAG, "finishBrush, Invalid backupId.");
                            break;
                        }
                        renderEngine.setBackupId(backupId);
                        GLog.w(TAG, "finishBrush, backupId: " + backupId);
                    }

                    GTrace.traceBegin("finishBrush_pushStack");
                    int mosaicFlag = entry.getMosaicFlag();
                    if (textureStack != null) {
                        long time = System.currentTimeMillis();
                        int width = renderEngine.getWidth();
                        int height = renderEngine.getHeight();
                        // When the stack is empty, a fully transparent bitmap of engine size is
                        // pushed first as a blank base layer. Then the paint texture is read back
                        // from GL and pushed; both entries carry the entry's mosaic flag.
                        if (textureStack.isEmpty()) {
                            GTrace.traceBegin("pushStack_push_transparent");
                            Bitmap bitmap = Bitmap.createBitmap(width, height,
                                    Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.TRANSPARENT);
                            textureStack.push(bitmap, mosaicFlag);
                            GTrace.traceEnd();
                        }

                        GTrace.traceBegin("pushStack_textureToBitmap");
                        textureStack.push(GLES20Canvas.textureToBitmap(
                                paintTexture, width, height), mosaicFlag);
                        GTrace.traceEnd();

                        StringBuilder trace = new StringBuilder("pushStack, time: ");
                        LogFormatUtils.logTimedMessage(time, trace, TAG);
                    } else {
                        GLog.w(TAG, "pushStack, Stack is null!");
                    }
                    GTrace.traceEnd();

                    GTrace.traceBegin("finishBrush_combineBrush");
                    // The stack receives the paint texture alone, read back above. The backup
                    // texture holds the merged result, and the Texture is pointed at it next.
                    renderEngine.combineBrush(paintTexture, backupId);
                    GTrace.traceEnd();

                    texture.updateId(backupId);
                    applyTexture = texture;
                }
                break;
            }
            default:
                break;
        }
        return applyTexture;
    }

    @Override
    public Texture onRun(GLESLoader.GLJobContext glJobContext) {
        if (glJobContext == null || glJobContext.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }

        GLES20Canvas gLCanvas = glJobContext.getGLCanvas();
        if (gLCanvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }

        long time = System.currentTimeMillis();

        // 和GL操作在一个线程中处理
        if (!this.texture.isContentValid()) {
            // Upload the bitmap to the texture
            this.texture.upload(gLCanvas);
        }

        // Without a backup id there is no input to paint on, so the job stops before it changes
        // any GL state.
        int id = this.texture.getBackupId();
        if (id == 0) {
            GLog.w(TAG, "onRun, Texture Id is invalid!");
            return null;
        }

        Texture applyTexture = null;
        // Scissor state and viewport are saved because the engine draws at its own size. The
        // finally block restores both and resets blending to premultiplied-alpha over, whether
        // applyBrushState returned normally or threw.
        boolean scissorEnable = GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST);
        int[] originViewport = new int[4];
        try {
            if (scissorEnable) {
                GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, originViewport, 0);
            applyTexture = applyBrushState();
            // Only ADD runs report timing to the strategy, measured from the start of onRun.
            if (brushState == MosaicEntry.BrushState.ADD) {
                strategy.recordAddMosaicProcessTime(GLog.getTime(time));
            }

        } catch (Exception e) {
            // An exception during the step is logged and the job returns null instead of passing
            // the exception on.
            GLog.w(TAG, "onRun, set state failed: ", e);
        } finally {
            GLES20.glViewport(originViewport[0], originViewport[1], originViewport[2],
                    originViewport[3]);
            GLES20Canvas.checkError();
            if (scissorEnable) {
                GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
                GLES20Canvas.checkError();
            }
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
            GLES20Canvas.checkError();
        }
        // Logs the total run time after GL state has been restored.
        StringBuilder trace = new StringBuilder("onRun, time: ");
        LogFormatUtils.logTimedMessage(time, trace, TAG);
        return applyTexture;
    }
}
