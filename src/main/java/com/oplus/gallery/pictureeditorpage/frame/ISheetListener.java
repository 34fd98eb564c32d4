/*
 * Callbacks for a sheet: job start, cancel and end with a render flag, face detection, and
 * refreshed undo, redo, compare and done states.
 */
package com.oplus.gallery.pictureeditorpage.frame;

public interface ISheetListener {
    void onJobStart();

    void onJobCancel();

    void onJobEnd(boolean isNeedRender);

    void onFaceDetected(boolean isDetected);

    //刷新时的返回按钮图标的值（包括重做,撤销）
    void onStackChanged(boolean canUndo, boolean canRedo);

    //刷新时的对比图标值
    void onUpdateCompareState(boolean canCompare);

    void onUpdateCompareStateAndDoneState(boolean canCompare, boolean canDone);
}
