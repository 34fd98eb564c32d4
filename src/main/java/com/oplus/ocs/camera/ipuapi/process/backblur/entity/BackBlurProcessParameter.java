/*
 * Carries per-request processing inputs as public fields with plain getters and setters. Each of
 * the ten fields has a key of matching name and type in BackBlurProcessKey. Because the fields are
 * public, a caller can bypass the accessors entirely.
 */
package com.oplus.ocs.camera.ipuapi.process.backblur.entity;

import com.oplus.ocs.camera.ipuapi.process.BaseProcessParameter;

public class BackBlurProcessParameter extends BaseProcessParameter {
    /**
     * Setters store the array reference they are given, so later changes to the caller's array
     * show through here.
     */
    public int[] focusRect;
    /**
     * Kept as an int rather than a boolean, matching the Integer key FOCUS_RECT_VALID.
     */
    public int focusRectValid;
    public int blurStrength;
    public float fAperture;
    public int refocusX;
    public int refocusY;
    public int outputBuffWidth;
    public int outputBuffHeight;
    public int[][] faceRects;
    /**
     * Unset, this is false, the same value BackBlurProcessKey gives NEED_LINEAR_MASK_PROCESS as
     * its third argument.
     */
    public boolean needLinearMaskProcess;

    public int getBlurStrength() {
        return blurStrength;
    }

    public float getFAperture() {
        return fAperture;
    }

    /**
     * Named in the singular, but it returns the whole faceRects array, one int array per entry.
     */
    public int[][] getFaceRect() {
        return faceRects;
    }

    public int[] getFocusRect() {
        return focusRect;
    }

    public int getFocusRectValid() {
        return focusRectValid;
    }

    public int getOutputBuffHeight() {
        return outputBuffHeight;
    }

    public int getOutputBuffWidth() {
        return outputBuffWidth;
    }

    public int getRefocusX() {
        return refocusX;
    }

    public int getRefocusY() {
        return refocusY;
    }

    public boolean isNeedLinearMaskProcess() {
        return needLinearMaskProcess;
    }

    public void setBlurStrength(int blurStrength) {
        this.blurStrength = blurStrength;
    }

    public void setFAperture(float fAperture) {
        this.fAperture = fAperture;
    }

    public void setFaceRect(int[][] faceRects) {
        this.faceRects = faceRects;
    }

    public void setFocusRect(int[] focusRect) {
        this.focusRect = focusRect;
    }

    public void setFocusRectValid(int focusRectValid) {
        this.focusRectValid = focusRectValid;
    }

    public void setNeedLinearMaskProcess(boolean needLinearMaskProcess) {
        this.needLinearMaskProcess = needLinearMaskProcess;
    }

    public void setOutputBuffHeight(int outputBuffHeight) {
        this.outputBuffHeight = outputBuffHeight;
    }

    public void setOutputBuffWidth(int outputBuffWidth) {
        this.outputBuffWidth = outputBuffWidth;
    }

    public void setRefocusX(int refocusX) {
        this.refocusX = refocusX;
    }

    public void setRefocusY(int refocusY) {
        this.refocusY = refocusY;
    }

}
