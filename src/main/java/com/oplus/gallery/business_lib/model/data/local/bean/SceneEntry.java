/*
 * Holds a scene id paired with its name in two public mutable fields, both set once by the
 * constructor.
 */
package com.oplus.gallery.business_lib.model.data.local.bean;

public class SceneEntry {
    public long mSceneId;
    public String mSceneName;

    public SceneEntry(long sceneId, String sceneName) {
        mSceneId = sceneId;
        mSceneName = sceneName;
    }

}
