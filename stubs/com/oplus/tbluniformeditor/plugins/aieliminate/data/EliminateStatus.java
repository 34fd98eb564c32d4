// Stand-in for the uniform editor SDK's eliminate progress report.
package com.oplus.tbluniformeditor.plugins.aieliminate.data;

import android.graphics.Bitmap;

import com.oplus.tbluniformeditor.plugins.aieliminate.engine.IExecuteRequester;

import java.util.List;

public class EliminateStatus {
    private final EliminateState eliminateState;
    private final IExecuteRequester requester;
    private final CompletionInfo result;
    private final List<LayerInfo> layerInfoList;
    private final int completeProgress;
    private final boolean preComplete;
    private final boolean layerSelected;
    private final String flagType;
    private final Bitmap textMask;
    private final List<Integer> layerInfoIdList;

    public EliminateStatus(EliminateState eliminateState, IExecuteRequester requester, CompletionInfo result,
                           List<LayerInfo> layerInfoList, int completeProgress, boolean preComplete,
                           boolean layerSelected, String flagType, Bitmap textMask, List<Integer> layerInfoIdList) {
        this.eliminateState = eliminateState;
        this.requester = requester;
        this.result = result;
        this.layerInfoList = layerInfoList;
        this.completeProgress = completeProgress;
        this.preComplete = preComplete;
        this.layerSelected = layerSelected;
        this.flagType = flagType;
        this.textMask = textMask;
        this.layerInfoIdList = layerInfoIdList;
    }

    public EliminateState getEliminateState() { return eliminateState; }
    public IExecuteRequester getRequester() { return requester; }
    public CompletionInfo getResult() { return result; }
    public List<LayerInfo> getLayerInfoList() { return layerInfoList; }
    public int getCompleteProgress() { return completeProgress; }
    public boolean isPreComplete() { return preComplete; }
    public boolean isLayerSelected() { return layerSelected; }
    public String getFlagType() { return flagType; }
    public Bitmap getTextMask() { return textMask; }
    public List<Integer> getLayerInfoIdList() { return layerInfoIdList; }
}
