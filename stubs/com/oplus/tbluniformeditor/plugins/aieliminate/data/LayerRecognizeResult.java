// Stand-in for the uniform editor SDK's layer recognition result: the masks to complete and the
// layers chosen. The fourth argument (whether the chosen layers changed) is reported both as
// "layer selected" and as "complete result expand".
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

import java.util.List;

public class LayerRecognizeResult {
    private final Bitmap completeMask;
    private final Bitmap personMask;
    private final boolean onlyPreComplete;
    private final boolean layerSelected;
    private final boolean refuseEliminate;
    private final Bitmap textMask;
    private final int completeMaskArea;
    private final List<LayerInfo> layerInfoList;
    private final String flagType;

    public LayerRecognizeResult(Bitmap completeMask, Bitmap personMask, boolean onlyPreComplete, boolean layerSelected,
                                boolean refuseEliminate, Bitmap textMask, int completeMaskArea,
                                List<LayerInfo> layerInfoList, String flagType) {
        this.completeMask = completeMask;
        this.personMask = personMask;
        this.onlyPreComplete = onlyPreComplete;
        this.layerSelected = layerSelected;
        this.refuseEliminate = refuseEliminate;
        this.textMask = textMask;
        this.completeMaskArea = completeMaskArea;
        this.layerInfoList = layerInfoList;
        this.flagType = flagType;
    }

    public Bitmap getCompleteMask() { return completeMask; }
    public Bitmap getPersonMask() { return personMask; }
    public boolean isOnlyPreComplete() { return onlyPreComplete; }
    public boolean isLayerSelected() { return layerSelected; }
    public boolean isCompleteResultExpand() { return layerSelected; }
    public boolean isRefuseEliminate() { return refuseEliminate; }
    public Bitmap getTextMask() { return textMask; }
    public int getCompleteMaskArea() { return completeMaskArea; }
    public List<LayerInfo> getLayerInfoList() { return layerInfoList; }
    public String getFlagType() { return flagType; }
}
