// Stand-in for the AI model download kit's request: what to download and how to report.
package com.oplus.aiunit.download.api;

import com.oplus.aiunit.download.core.DownloadListener;

import java.util.ArrayList;
import java.util.List;

public class DownloadRequest {
    private String sceneName;
    private String detectName;
    private List<String> detectNames = new ArrayList<>();
    private CustomTerms terms;
    private boolean enableProgressUI;
    private boolean enableProgressCallback;
    private boolean skipConfirmUI;
    private boolean silence;
    private DownloadListener downloadListener;

    public String getSceneName() { return sceneName; }
    public void setSceneName(String sceneName) { this.sceneName = sceneName; }
    public String getDetectName() { return detectName; }
    public void setDetectName(String detectName) { this.detectName = detectName; }
    public List<String> getDetectNames() { return detectNames; }
    public void setDetectNames(List<String> detectNames) { this.detectNames = detectNames; }
    public CustomTerms getTerms() { return terms; }
    public void setTerms(CustomTerms terms) { this.terms = terms; }
    public boolean getEnableProgressUI() { return enableProgressUI; }
    public void setEnableProgressUI(boolean enable) { this.enableProgressUI = enable; }
    public boolean getEnableProgressCallback() { return enableProgressCallback; }
    public void setEnableProgressCallback(boolean enable) { this.enableProgressCallback = enable; }
    public boolean getSkipConfirmUI() { return skipConfirmUI; }
    public void setSkipConfirmUI(boolean skip) { this.skipConfirmUI = skip; }
    public boolean getSilence() { return silence; }
    public void setSilence(boolean silence) { this.silence = silence; }
    public DownloadListener getDownloadListener() { return downloadListener; }
    public void setDownloadListener(DownloadListener listener) { this.downloadListener = listener; }

    /** The name the download goes by: the scene, else the detect name. */
    public String getName() { return sceneName != null ? sceneName : detectName; }
}
