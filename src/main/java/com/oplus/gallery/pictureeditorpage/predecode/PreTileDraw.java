/*
 * Draws an image from predecoded tiles once all of them are uploaded, and falls back to a
 * placeholder fill or the screen nail otherwise. drawPreTile starts the current image's decoder,
 * stopping the adjacent images' decoders until it has started, and afterwards starts the
 * neighbours' decoders; drawNonCurrentTile draws an adjacent image from its own tiles when they
 * are ready. A fade from the placeholder colour is driven by animationStartTime, whose negative
 * values mark states. sourceRect and targetRect are scratch rectangles reused for every tile.
 */
package com.oplus.gallery.pictureeditorpage.predecode;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.opengl.GLES11Ext;
import android.util.LongSparseArray;

import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.foundation.opengl.renderer.GLCanvas;
import com.oplus.gallery.foundation.ui.animation.AnimationTime;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GTrace;
import com.oplus.gallery.foundation.util.math.MathUtil;
import com.oplus.gallery.photoeditor.gl.widget.GLView;
import com.oplus.gallery.photoeditor.screennail.ScreenNail;
import com.oplus.gallery.pictureeditorpage.adapter.PhotoDataAdapter;
import com.oplus.gallery.pictureeditorpage.screennail.BitmapScreenNail;
import com.oplus.gallery.standard_lib.ui.util.AnimUtil;

public class PreTileDraw {

    /**
     * Fade length scaled by the system animator duration scale, e.g. 180 at scale 1 and 360 at
     * scale 2.
     */
    public static final int ANIMATION_DURATION =
            (int) (180 * AnimUtil.getAnimatorDurationScale());
    public final int placeholderColor;
    public final RectF sourceRect = new RectF();
    public final RectF targetRect = new RectF();
    public final PhotoDataAdapter adapter;
    /**
     * -1 initial, -2 waiting for pre tiles after a placeholder frame, -3 finished or cancelled;
     * non-negative values are the fade start time.
     */
    public long animationStartTime = -1;
    /**
     * Placeholder opacity blended over the tiles during the fade; only recomputed when rendering
     * with animation.
     */
    public float alpha = 0.01f;

    public PreTileDraw(Context context, PhotoDataAdapter photoDataAdapter) {
        adapter = photoDataAdapter;
        placeholderColor =
                context.getResources().getColor(R.color.base_reverse_placeholder_color, null);
    }

    /**
     * Fallback that draws one tile's area from the screen nail. tileX, tileY and tileSide are in
     * image pixels and are scaled by the nail-to-image ratio, e.g. a 1024-wide nail for a
     * 4096-wide image gives wRatio 0.25, so a tile at x 2048 with side 1024 reads nail x 512 to
     * 768.
     */
    public final void drawTile(GLCanvas canvas, int tileX, int tileY, float x, float y, float tileSize,
            int contentSize, ScreenNail nail, int width, int height, int tileSide,
            boolean renderAnimation) {
        if (nail == null) {
            return;
        }
        RectF source = sourceRect;
        RectF target = targetRect;
        target.set(x, y, x + tileSize, y + tileSize);
        source.set(0, 0, contentSize, contentSize);

        float wRatio = (1f * nail.getWidth()) / width;
        float hRatio = (1f * nail.getHeight()) / height;

        source.set(tileX * wRatio, tileY * hRatio, (tileX + tileSide) * wRatio,
                (tileY + tileSide) * hRatio);
        // The placeholder blend is only available on BitmapScreenNail; other nails draw plainly
        // even while animating.
        if (!renderAnimation || !(nail instanceof BitmapScreenNail)) {
            nail.draw(canvas, source, target);
        } else {
            ((BitmapScreenNail) nail).draw(canvas, source, target, placeholderColor, alpha);
        }
    }

    /**
     * Draws one uploaded tile, looked up by the key of its image position and level. Returns false
     * when the tile is missing or its content is not valid, so the caller can fall back to the
     * screen nail.
     */
    public final boolean drawCachedTile(GLCanvas canvas, int tx, int ty, int tileLevel, float x, float y,
            float tileSize, int contentSize, LongSparseArray<PreTile> decodedTileList,
            boolean renderAnimation, GLView view) {
        RectF s = sourceRect;
        RectF t = targetRect;
        t.set(x, y, x + tileSize, y + tileSize);
        s.set(0, 0, contentSize, contentSize);
        long tileKey = AbsPreTileDecoder.makeTileKey(tx, ty, tileLevel);
        PreTile tile = decodedTileList.get(tileKey);
        if (tile == null || !tile.isContentValid()) {
            return false;
        }

        // An external OES texture whose image has not been updated yet is not drawn; the view is
        // invalidated to retry on the next frame.
        if (tile.getTarget() == GLES11Ext.GL_TEXTURE_EXTERNAL_OES && !tile.getHasUpdateTex()) {
            view.invalidate();
            return false;
        }
        s.offset(0, 0);
        if (renderAnimation) {
            tile.drawMixed(canvas, placeholderColor, alpha, s, t);
        } else {
            tile.drawTexture(canvas, s, t);
        }
        return true;
    }

    public void cancelAnimation() {
        // Marks the fade as finished, so isAnimating stays false and the -1 to -2 transition no
        // longer applies.
        animationStartTime = -3L;
    }

    public boolean drawPreTile(GLCanvas canvas, int tx, int ty, int centerX, int centerY, int level,
            float scale, ScreenNail backup, int tileLevel, int tileSize, Rect range,
            boolean renderAnimation, GLView view) {

        if (adapter == null) {
            GLog.w("PreTileDraw", "drawPreTile, adapter is null!");
            return false;
        }
        GTrace.traceBegin("drawPreTile");
        int index = adapter.getCurrentIndex();

        PreTileDecoder decoder = adapter.getPreTileDecoder(index);
        if (decoder == null) {
            GTrace.traceEnd();
            return false;
        }

        // Stays true unless the decoder was already running and all its tiles are uploaded.
        boolean notUsePreDecode = true;
        if (!decoder.isDecodingStart()) {
            // With radius 2, the loop runs once, for the images directly before and after the
            // current one.
            int radius = 2;
            for (int i = 1; i < radius; i++) {
                PreTileDecoder nextDecoder = adapter.getPreTileDecoder(index + i);
                if (nextDecoder != null && nextDecoder.isDecodingStart()) {
                    // Neighbours are stopped without clearing their tiles until the current
                    // image's decoder has started.
                    nextDecoder.stopDecode(false);
                }

                PreTileDecoder previousDecoder = adapter.getPreTileDecoder(index - i);
                if (previousDecoder != null && previousDecoder.isDecodingStart()) {
                    previousDecoder.stopDecode(false);
                }
            }
            decoder.startDecode();
        } else {
            startNonCurrentDecoder(index);
            // Pre tiles are drawn only once every decoded tile is uploaded, so a half-uploaded
            // grid is never shown.
            notUsePreDecode = !decoder.mUploadingComplete;
        }
        if (notUsePreDecode) {
            GTrace.traceEnd();
            if (renderAnimation) {
                // The first placeholder frame arms the fade; its start time is taken on the first
                // frame that actually draws tiles.
                if (animationStartTime == -1) {
                    animationStartTime = -2;
                }
                // centerX and centerY act as the image size, scaled to screen pixels with
                // rounding, e.g. 1000 at scale 0.5 gives Math.round(500.5) = 501.
                canvas.fillRect(tx, ty, Math.round(centerX * scale + 0.5f),
                        Math.round(centerY * scale + 0.5f), placeholderColor);
            }
            return false;
        }
        if (animationStartTime == -2) {
            animationStartTime = AnimationTime.get();
        }
        boolean animating = renderAnimation && isAnimating();
        // Alpha falls linearly from 1 to 0 over the fade, e.g. 90 units into a 180-unit fade gives
        // 0.5; without animation the last value is kept.
        alpha = renderAnimation ?
                MathUtil.clamp(
                        1f - (float) (AnimationTime.get() - animationStartTime) / ANIMATION_DURATION,
                        0f, 1f) : alpha;
        // The placeholder fully covers the tiles, so just fill it and keep animating.
        if (animating && alpha >= 1) {
            canvas.fillRect(tx, ty, Math.round(centerX * scale + 0.5f),
                    Math.round(centerY * scale + 0.5f), placeholderColor);
            view.invalidate();
            GTrace.traceEnd();
            return true;
        }
        synchronized (decoder.mDecodeLock) {
            // The adapter's level limits override the passed tileLevel, taking the smaller of the
            // two entries.
            int[] limit = adapter.getLevel(adapter.getCurrentIndex());
            if (limit != null) {
                tileLevel = Math.min(limit[0], limit[1]);
            }
            // Side of one tile in image pixels and on screen, e.g. tileSize 256 at level 2 covers
            // 1024 image pixels and is drawn 256 wide at scale 0.25.
            int lengthBase = tileSize << tileLevel;
            float lengthProj = lengthBase * scale;
            LongSparseArray<PreTile> decodedTileList = decoder.mDecodedTileList;
            // Walks the visible image range in tile steps; indexX and indexY place each tile
            // relative to tx and ty on screen.
            for (int y = range.top, indexY = 0; y < range.bottom;
                    y += lengthBase, indexY++) {
                float y0 = indexY * lengthProj + ty;
                for (int x = range.left, indexX = 0; x < range.right;
                        x += lengthBase, indexX++) {
                    float x0 = indexX * lengthProj + tx;
                    // Missing or unready tiles fall back to the screen nail so the grid has no
                    // holes.
                    if (!drawCachedTile(canvas, x, y, tileLevel, x0, y0, lengthProj, tileSize,
                            decodedTileList, animating, view)) {
                        drawTile(canvas, x, y, x0, y0, lengthProj, tileSize, backup, centerX,
                                centerY, lengthBase, animating);
                        GLog.w("PreTileDraw", "PreDraw tile draw failed! x*y:" + x0 + "*" + y0);
                    }
                }
            }
        }

        // While fading, the view is invalidated for the next frame; once settled, the decoder's
        // first flag is cleared so later uploads go one per idle pass.
        if (animating) {
            view.invalidate();
        } else {
            decoder.resetFirst();
        }
        GTrace.traceEnd();
        return true;
    }

    /**
     * Same tile walk as drawPreTile for the adjacent image at index, without the fade or decoder
     * control. Returns false until that image's tiles are all uploaded.
     */
    public boolean drawNonCurrentTile(GLCanvas canvas, int tx, int ty, int centerX, int centerY,
            int level, float scale, ScreenNail backup, int tileLevel, int tileSize, Rect range,
            int index, GLView view) {
        if (adapter == null) {
            GLog.w("PreTileDraw", "drawPreTile, adapter is null!");
            return false;
        }
        PreTileDecoder decoder = adapter.getPreTileDecoder(index);
        if (decoder == null) {
            return false;
        }
        if (!decoder.mUploadingComplete) {
            return false;
        }

        synchronized (decoder.mDecodeLock) {
            int[] limit = adapter.getLevel(index);
            if (limit != null) {
                tileLevel = Math.min(limit[0], limit[1]);
            }
            int lengthBase = tileSize << tileLevel;
            float lengthProj = lengthBase * scale;
            LongSparseArray<PreTile> decodedTileList = decoder.mDecodedTileList;
            for (int y = range.top, indexY = 0; y < range.bottom;
                    y += lengthBase, indexY++) {
                float y0 = indexY * lengthProj + ty;
                for (int x = range.left, indexX = 0; x < range.right;
                        x += lengthBase, indexX++) {
                    float x0 = indexX * lengthProj + tx;
                    if (!drawCachedTile(canvas, x, y, tileLevel, x0, y0, lengthProj, tileSize,
                            decodedTileList, false, view)) {
                        drawTile(canvas, x, y, x0, y0, lengthProj, tileSize, backup, centerX,
                                centerY, lengthBase, false);
                        GLog.w("PreTileDraw", "PreDraw tile draw failed! x*y:" + x0 + "*" + y0);
                    }
                }
            }
        }
        return true;
    }

    public boolean isAnimating() {
        // Negative sentinel values mean no fade is running.
        if (animationStartTime < 0) {
            return false;
        }
        // Once the duration has passed, the fade is marked finished, so later calls return false
        // without reading the time again.
        if (AnimationTime.get() - animationStartTime >= ANIMATION_DURATION) {
            animationStartTime = -3L;
            return false;
        }
        return true;
    }

    /**
     * True when the requested level is below the adapter's limit, in which case drawPreTile would
     * draw at the higher limit level instead.
     */
    public boolean isLevelChanged(int tileLevel) {
        int[] limit;
        int realLevel;
        if (adapter != null && (limit = adapter.getLevel(adapter.getCurrentIndex())) != null) {
            realLevel = Math.min(limit[0], limit[1]);
            if (tileLevel < realLevel) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts decoding for the images at centerIndex plus and minus one, skipping those already
     * started.
     */
    public void startNonCurrentDecoder(int centerIndex) {
        int radius = 2;
        AbsPreTileDecoder decoder;
        for (int i = 1; i < radius; i++) {
            decoder = adapter.getPreTileDecoder(centerIndex + i);
            if (decoder != null && !decoder.isDecodingStart()) {
                decoder.startDecode();
            }

            decoder = adapter.getPreTileDecoder(centerIndex - i);
            if (decoder != null && !decoder.isDecodingStart()) {
                decoder.startDecode();
            }
        }
    }
}
