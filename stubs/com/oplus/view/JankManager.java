// Stand-in for the phone's frame-jank scene marker: marks each scene as an async trace section.
package com.oplus.view;

import android.content.Context;
import android.os.Trace;

import java.util.concurrent.ConcurrentHashMap;

public class JankManager {
    private static final JankManager INSTANCE = new JankManager();
    private final ConcurrentHashMap<Integer, String> scenes = new ConcurrentHashMap<>();

    public static JankManager getInstance() {
        return INSTANCE;
    }

    public void gfxSceneBegin(Context context, int sceneId, String sceneDes, long durationMs) {
        String name = sceneDes == null ? "scene" : sceneDes;
        scenes.put(sceneId, name);
        Trace.beginAsyncSection(name, sceneId);
    }

    public void gfxSceneEnd(Context context, int sceneId) {
        String name = scenes.remove(sceneId);
        if (name != null) {
            Trace.endAsyncSection(name, sceneId);
        }
    }
}
