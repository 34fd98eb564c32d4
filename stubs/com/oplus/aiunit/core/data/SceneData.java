// Stand-in for the on-device AI service SDK's report on one model scene: none is installed here.
package com.oplus.aiunit.core.data;

public class SceneData {
    private final String sceneName;

    public SceneData(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getSceneName() { return sceneName; }
    /** 1 when the scene is supported; 0 here. */
    public int getSupport() { return 0; }
    public DownloadType getDownloadType() { return DownloadType.DOWNLOAD_NONE; }
    /** Bytes a full model download would take: nothing to download here. */
    public long getFullDownloadSize() { return 0L; }

    @Override
    public String toString() {
        return "SceneData[" + sceneName + ", support=0]";
    }
}
