package com.oplus.aiunit.core.data;

import androidx.annotation.NonNull;

/** Stand-in for the AI service SDK's description of one detector: its name and the unit it runs in. */
public class AIConfig {
    private final String detectName;
    private final String unitName;
    private int apiLevel;

    public AIConfig(String detectName) {
        this(detectName, detectName);
    }

    public AIConfig(String detectName, String unitName) {
        this.detectName = detectName;
        this.unitName = unitName;
    }

    public String getDetectName() { return detectName; }

    public String getUnitName() { return unitName; }

    public int getApiLevel() { return apiLevel; }

    public void setApiLevel(int apiLevel) { this.apiLevel = apiLevel; }

    @NonNull
    @Override
    public String toString() {
        return "AIConfig{detectName=" + detectName + ", unitName=" + unitName + ", apiLevel=" + apiLevel + "}";
    }
}
