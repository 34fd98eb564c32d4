/*
 * Maps an engine choice to an implementation: MEICAM and the default branch both return a new
 * MeicamVideoEngine built from the context and listener.
 */
package com.oplus.gallery.videoeditorpage.engine;

import android.content.Context;

import com.oplus.gallery.videoeditorpage.engine.meicam.MeicamVideoEngine;

/**
 * 视频引擎工厂类
 */
public class GalleryVideoEngineFactory {
    public enum Engine {
        MEICAM,
    }

    public IGalleryVideoEngine createVideoEngine(Engine engine, Context context, GalleryVideoEngineListener listener) {
        switch (engine) {
            case MEICAM:
            default:
                return new MeicamVideoEngine(context, listener);
        }
    }
}
