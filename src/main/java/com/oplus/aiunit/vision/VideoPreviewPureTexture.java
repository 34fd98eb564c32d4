package com.oplus.aiunit.vision;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.oplus.gallery.photoeditor.gl.texure.CommonTexture;
import com.oplus.gallery.standard_lib.codec.ImageData;

/**
 * Backing texture of the olive video preview: an external (OES) texture that the video engine
 * renders into through its SurfaceTexture. It is made on the GL thread, and each bind latches the
 * newest frame.
 */
public final class VideoPreviewPureTexture extends CommonTexture {

    public VideoPreviewPureTexture(int width, int height) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        SurfaceTexture surfaceTexture = new SurfaceTexture(ids[0]);
        surfaceTexture.setDefaultBufferSize(width, height);
        setOesId(ids[0]);
        setOesTexture(surfaceTexture);
        setup(ids[0], width, height);
    }

    @Override
    public int getTarget() {
        return GLES11Ext.GL_TEXTURE_EXTERNAL_OES;
    }

    @Override
    public boolean isContentValid() {
        // There is no upload: the frames come from the engine, so the newest one is latched here.
        SurfaceTexture surfaceTexture = getOesTexture();
        if (surfaceTexture != null && !surfaceTexture.isReleased()) {
            surfaceTexture.updateTexImage();
        }
        return isLoaded();
    }

    @Override
    public Bitmap onGetBitmap() {
        return null;
    }

    @Override
    public void onFreeBitmap(Bitmap bitmap) {
    }

    @Override
    public ImageData onGetImageData() {
        return null;
    }

    @Override
    public void onFreeImageData(ImageData imageData) {
    }
}
