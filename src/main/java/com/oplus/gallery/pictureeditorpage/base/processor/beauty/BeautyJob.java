/*
 * GL job that applies one beauty entry to a texture. onPrepare requires an initialized beauty
 * engine, an initialized face engine, a texture and an entry. onRun reads from the texture's
 * backup id, writes into a separate destination texture, lets the beauty engine process with the
 * face engine's state, and then moves the texture to the result id or unloads the unused
 * destination.
 */
package com.oplus.gallery.pictureeditorpage.base.processor.beauty;

import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.gl.renderer.GLES20Canvas;
import com.oplus.gallery.photoeditor.gl.texure.Texture;
import com.oplus.gallery.pictureeditorpage.frame.processor.GLESLoader;

import java.util.Map;

public class BeautyJob implements GLESLoader.GLJob<Texture> {

    private static final String TAG = "BeautyJob";

    public final BeautyEngine mBeautyEngine;

    public BeautyEntry mBeautyEntry;

    public final BeautyFacePreProcessEngine mFaceEngine;

    public Map<BeautyEntry, Integer> mMap;

    public final Texture mTexture;

    public BeautyJob(BeautyEngine engine, BeautyFacePreProcessEngine fEngine,
            Texture texture, BeautyEntry entry,
            Map<BeautyEntry, Integer> map) {
        mBeautyEngine = engine;
        mFaceEngine = fEngine;
        mTexture = texture;
        mBeautyEntry = entry;
        mMap = map;
    }

    @Override public boolean onPrepare(GLESLoader.GLJobContext context) {
        if (mBeautyEngine != null && mBeautyEngine.isInitialized()) {
            if (mFaceEngine == null || !mFaceEngine.isInitialized()) {
                return false;
            }
        } else {
            return false;
        }

        if (mTexture == null) {
            return false;
        }
        if (mBeautyEntry == null) {
            return false;
        }

        return true;
    }

    @Override public Texture onRun(GLESLoader.GLJobContext context) {
        if (context == null || context.isCancelled()) {
            GLog.d(TAG, "onRun, cancelled!");
            return null;
        }
        GLES20Canvas canvas = context.getGLCanvas();
        if (canvas == null) {
            GLog.w(TAG, "onRun, canvas is null!");
            return null;
        }

        if (!mTexture.isContentValid()) {
            mTexture.upload(canvas);
        }
        // The backup id is the input the engine reads from.
        int srcTextId = mTexture.getBackupId();
        if (GLES20Canvas.isInvalidTexture(srcTextId)) {
            GLog.w(TAG, "onRun, Texture Id is invalid!");
            return null;
        }
        int width = mTexture.getWidth();
        int height = mTexture.getHeight();

        int dstTextId = mTexture.getId();
        // If the texture's current id is the source, a new texture of the same size is made so the
        // engine never reads and writes one texture; 0 from genTexture means failure.
        if (dstTextId == srcTextId) {
            dstTextId = GLES20Canvas.genTexture(width, height);
            if (dstTextId == 0) {
                GLog.w(TAG, "onRun, genTexture id is invalid!");
                return null;
            }
        }
        // Passed in an array so the engine can write back the id that holds the result.
        int[] prop = new int[] { dstTextId };

        final boolean result = mBeautyEngine.process(mFaceEngine, srcTextId, mBeautyEntry, width, height, prop, mMap);
        GLog.d(TAG, String.format("onRun, texWidth: %d, texHeight: %d, " +
                        "srcId: %d, destId: %d, Type : %s", width, height, srcTextId, prop[0],
                mBeautyEntry.getType()));
        // On success the texture takes the result id; the destination is unloaded only when
        // updateId returns false and the texture is not marked changed.
        if (result && prop[0] != 0) {
            if (!mTexture.updateId(prop[0]) && !mTexture.isTextureChanged()) {
                canvas.unloadTexture(dstTextId);
            }
        } else if (!mTexture.isTextureChanged()) {
            // processing failed, unload the destination texture
            canvas.unloadTexture(dstTextId);
        }
        // Null signals failure to the caller, even though the texture may have been uploaded.
        return result ? mTexture : null;
    }

    @Override public boolean onRelease() {
        return false;
    }
}
