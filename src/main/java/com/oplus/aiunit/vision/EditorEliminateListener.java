/*
 * Routes engine callbacks from image elimination, passerby detection and a tooltip close button
 * into one EditorEliminateUIController, reading and writing its fields directly. An eliminate
 * status takes one of three paths, checked in order: the passerby eliminate type, then AI
 * eliminate mode, then a fallback that handles only job start and job end. The first two paths
 * drive effect animations, the eliminate view, the toolbar, touch and undo state, and then pass
 * the status on to the layer info, progress and tip updates. Passerby detection states start and
 * stop a lazily created loading timer and show or hide layer outlines and tips.
 */
package com.oplus.aiunit.vision;

import android.graphics.PointF;

import com.garberex.appcompat.tooltips.COUIToolTips;
import com.oplus.gallery.foundation.ui.animation.LoadingTimer;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateState;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.EliminateType;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.engine.LayerInfo;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyListener;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyStatus;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyTips;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.AIEliminateEffectView;
import com.oplus.gallery.photoeditor.editingvvm.eliminate.view.IEliminateEffect;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateState;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController;
import com.oplus.gallery.pictureeditorpage.app.eliminate.EditorEliminateUIController$StateSwitchMap;
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener;
import com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateStatus;
import com.oplus.gallery.standard_lib.ui.util.ToastUtil;

import java.util.List;
import java.util.Objects;

public final class EditorEliminateListener implements EliminateListener, PasserbyListener, COUIToolTips.OnCloseIconClickListener {
    public final EditorEliminateUIController controller;

    public EditorEliminateListener(EditorEliminateUIController controller) {
        this.controller = controller;
    }

    @Override // com.oplus.gallery.pictureeditorpage.app.eliminate.engine.EliminateListener
    public void onStateChange(EliminateStatus status) {
        // The passerby and AI branches each return, so the switch at the end runs only when
        // neither applies.
        EditorEliminateUIController editorEliminateUIController = this.controller;
        // The passerby path first picks an effect animation by state name, then refreshes the UI,
        // then reacts to the state's ordinal.
        if (editorEliminateUIController.eliminateType == EliminateType.PASSERBY) {
            AIEliminateEffectView aIEliminateEffectView = editorEliminateUIController.effectView;
            // A missing effect view skips only the animations; the UI updates after this block
            // still run.
            if (aIEliminateEffectView == null) {
                GLog.e("EditorEliminateUIController", "updatePasserbyEliminateEffect error, because effectView is null");
            } else {
                IEliminateEffect eliminateEffect = aIEliminateEffectView.getEliminateEffect();
                switch (status.getEliminateState()) {
                    // All cancel and error states roll back the eliminate animation for the
                    // passerby layers that the editor state still reports as existing.
                    case CANCELED:
                    case ERROR_PROCESS:
                    case TIMEOUT:
                    case ERROR_SERVICE_BUSY:
                    case ERROR_CONTENT_NOT_SUPPORT:
                    case ERROR_HIGH_TEMPERATURE:
                    case ERROR_LOW_POWER:
                    case ERROR_NETWORK_UNAVAILABLE:
                    case ERROR_LOW_MEMORY:
                    case ERROR_POWER_SAVE_MODEL:
                    case ERROR_OVERLOAD:
                    case REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON:
                        eliminateEffect.cancelEliminateAnimation(((EditorEliminateState) editorEliminateUIController.mEditorState).getCurrentExistPasserbyLayerIds());
                        break;
                    case FINAL_RESULT:
                        eliminateEffect.startCompleteAnimation();
                        break;
                    case LAYER_RECOGNIZED:
                        editorEliminateUIController.startLayerRecognizedEffect(status.getLayerInfoList(), status.getPreCompleteEffectDuration());
                        break;
                    case PRE_COMPLETE_RESULT: {
                        List<LayerInfo> layerInfoList = status.getLayerInfoList();
                        // An empty layer list starts no pre-complete animation, and the effect
                        // view is read and null-checked again before use.
                        if (!layerInfoList.isEmpty()) {
                            AIEliminateEffectView effectView = editorEliminateUIController.effectView;
                            if (effectView != null) {
                                effectView.getEliminateEffect().startPreCompleteAnimation(layerInfoList);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            editorEliminateUIController.updateEliminateUi();
            // Switches on the raw enum ordinal of the eliminate state.
            int ordinal = status.getEliminateState().ordinal();
            // Cases here match raw ordinals, so which branch runs depends on the declaration order
            // of the EliminateState constants.
            switch (ordinal) {
                // Ordinals 2 and 10 enter the eliminating state: any recorded tip is hidden and
                // dismissed, the effect view is reset, and touch stays off until a later state
                // turns it back on.
                case 2:
                case 10:
                    PointF pointF = editorEliminateUIController.tipsPosition;
                    // Tips are dismissed only when a tip position was stored, which the SHOW_TIPS
                    // passerby event does.
                    if (pointF != null) {
                        editorEliminateUIController.updateTipsVisibility(false);
                        editorEliminateUIController.dismissTips();
                    }
                    editorEliminateUIController.resetEffectView();
                    editorEliminateUIController.eliminateView.show();
                    editorEliminateUIController.updateToolBar(true);
                    editorEliminateUIController.eliminateView.enterEliminatingState();
                    editorEliminateUIController.setTouchEnabled(false);
                    break;
                case 8:
                case 9:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 21:
                case 24:
                    // These ordinals turn the toolbar and touch back on and refresh the hint, but
                    // leave undo and redo unchanged.
                    editorEliminateUIController.updateToolBar(true);
                    editorEliminateUIController.setTouchEnabled(true);
                    editorEliminateUIController.updateEliminateHint();
                    break;
                case 4:
                    editorEliminateUIController.eliminateView.updateProgress(status.getCompleteProgress());
                    break;
                case 7:
                    // Ordinal 7 is the only case in this switch that also enables undo and redo
                    // and shows the completion UI.
                    editorEliminateUIController.setTouchEnabled(true);
                    editorEliminateUIController.updateUndoRedo(true);
                    editorEliminateUIController.showEliminateComplete();
                    editorEliminateUIController.updateEliminateHint();
                    break;
                default:
                    break;
            }
            // The refusal toast is shown in addition to whatever the switches above did for this
            // state.
            if (status.getEliminateState() == EliminateState.REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON) {
                ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_refuse_to_eliminate_for_person);
            }
            // These three updates run for every passerby status, after the animation and UI
            // changes.
            editorEliminateUIController.updateLayerInfo(status);
            editorEliminateUIController.updateProgressStatus(status);
            editorEliminateUIController.updateStatusTips(status);
            return;
        }
        // AI mode path: refresh the UI, map the state through the switch table, then drive the
        // effect view separately.
        if (editorEliminateUIController.aiEliminateMode) {
            editorEliminateUIController.updateEliminateUi();
            // The table maps each state ordinal to a case number, so the case labels in both
            // switches below are table values, not ordinals.
            int[] stateSwitchMap = EditorEliminateUIController$StateSwitchMap.$SwitchMap$com$oplus$gallery$photoeditor$editingvvm$eliminate$engine$EliminateState;
            switch (stateSwitchMap[status.getEliminateState().ordinal()]) {
                // Mapped case 1 shows the eliminate view in its layer-recognizing state, with the
                // toolbar updated and touch turned off.
                case 1:
                    editorEliminateUIController.eliminateView.show();
                    editorEliminateUIController.resetEffectView();
                    editorEliminateUIController.eliminateView.enterLayerRecognizingState();
                    editorEliminateUIController.updateToolBar(true);
                    editorEliminateUIController.setTouchEnabled(false);
                    break;
                case 2:
                case 3:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 22:
                    // This group hides the eliminate view and turns touch and undo back on; the
                    // same group also clears the content in the effect-view switch below.
                    editorEliminateUIController.updateToolBar(true);
                    editorEliminateUIController.eliminateView.hide();
                    editorEliminateUIController.setTouchEnabled(true);
                    editorEliminateUIController.updateUndoRedo(true);
                    break;
                case 4:
                    // Mapped case 4 sets the progress to 100 and clears the stored tip position.
                    editorEliminateUIController.eliminateView.updateProgress(100);
                    editorEliminateUIController.tipsPosition = null;
                    break;
                case 6:
                    // Mapped case 6 enters the eliminating state only when at least one layer is
                    // present.
                    if (!status.getLayerInfoList().isEmpty()) {
                        editorEliminateUIController.eliminateView.enterEliminatingState();
                    }
                    break;
                case 18:
                    editorEliminateUIController.eliminateView.updateProgress(status.getCompleteProgress());
                    break;
                case 20:
                    editorEliminateUIController.updateToolBar(true);
                    editorEliminateUIController.updateUndoRedo(true);
                    editorEliminateUIController.setTouchEnabled(true);
                    // Mapped case 20 restores the toolbar, undo and touch, and clears the drawn
                    // content.
                    editorEliminateUIController.contentView.clearContent();
                    break;
                default:
                    break;
            }
            // Layer info is updated before the effect view is checked, so the effect switch below
            // sees the layers from this status.
            editorEliminateUIController.updateLayerInfo(status);
            AIEliminateEffectView aIEliminateEffectView = editorEliminateUIController.effectView;
            if (aIEliminateEffectView == null) {
                GLog.e("EditorEliminateUIController", "updateAiEliminateEffect error, because effectView is null");
                if (stateSwitchMap[status.getEliminateState().ordinal()] == 19) {
                    editorEliminateUIController.setTouchEnabled(true);
                    editorEliminateUIController.updateUndoRedo(true);
                    editorEliminateUIController.showEliminateComplete();
                }
            } else {
                IEliminateEffect eliminateEffect = aIEliminateEffectView.getEliminateEffect();
                // Runs only when the effect view is present. Mapped case 19 restores touch, undo
                // and the completion UI here, and in the branch above when the effect view is
                // missing.
                switch (stateSwitchMap[status.getEliminateState().ordinal()]) {
                    case 19:
                        editorEliminateUIController.setTouchEnabled(true);
                        editorEliminateUIController.updateUndoRedo(true);
                        editorEliminateUIController.showEliminateComplete();
                        break;
                    case 2:
                    case 3:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 22:
                        editorEliminateUIController.contentView.clearContent();
                        break;
                    case 4:
                        eliminateEffect.startCompleteAnimation();
                        break;
                    case 5:
                        // Mapped case 5 hands the layer list to the effect view, plays the detect
                        // animation, and then starts the recognized effect with the pre-complete
                        // duration from the status.
                        editorEliminateUIController.effectView.setLayerInfo(status.getLayerInfoList());
                        editorEliminateUIController.effectView.getDetectEffect().startLayerDetectedAnimation();
                        editorEliminateUIController.startLayerRecognizedEffect(status.getLayerInfoList(), status.getPreCompleteEffectDuration());
                        break;
                    case 6: {
                        List<LayerInfo> layerInfoList = status.getLayerInfoList();
                        if (!layerInfoList.isEmpty()) {
                            AIEliminateEffectView effectView = editorEliminateUIController.effectView;
                            if (effectView != null) {
                                effectView.getEliminateEffect().startPreCompleteAnimation(layerInfoList);
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            // Unlike the passerby path, this path updates progress after the effect animations and
            // shows the refusal toast before the status tips.
            editorEliminateUIController.updateProgressStatus(status);
            if (status.getEliminateState() == EliminateState.REFUSE_ELIMINATE_SELECT_INCOMPLETE_PERSON) {
                ToastUtil.showShortToast(com.oplus.gallery.photoeditor.R.string.picture3d_editor_text_eliminate_refuse_to_eliminate_for_person);
            }
            editorEliminateUIController.updateStatusTips(status);
            return;
        }
        // Fallback path: only recognize start, cancel or process error, and final result are
        // handled. Any other state only logs a warning. Job end receives true only for
        // FINAL_RESULT, and both end cases make the content touchable again.
        switch (status.getEliminateState()) {
            case LAYER_RECOGNIZE_START:
                editorEliminateUIController.mEditorState.onJobStart();
                return;
            case CANCELED:
            case ERROR_PROCESS:
                editorEliminateUIController.mEditorState.onJobEnd(false);
                editorEliminateUIController.contentView.setTouchable(true);
                return;
            case FINAL_RESULT:
                editorEliminateUIController.mEditorState.onJobEnd(true);
                editorEliminateUIController.contentView.setTouchable(true);
                return;
            default:
                GLog.w("EditorEliminateUIController", LogMessageBuilder.newLogBuilder("[updateMagicEliminateState] magic eliminate not support this state:").append(status.getEliminateState()).toString());
                return;
        }
    }

    @Override // com.oplus.gallery.photoeditor.editingvvm.eliminate.passerby.PasserbyListener
    public void onStateChange(PasserbyStatus status) {
        EditorEliminateUIController editorEliminateUIController = this.controller;
        Objects.requireNonNull(editorEliminateUIController);
        GLog.d("EditorEliminateUIController", "onPasserbyDetectStateChanged status:" + status);
        // The timer is created on first use with 500L and an EliminateLoadingListener bound to
        // this controller, and then reused for later statuses.
        if (editorEliminateUIController.loadingTimer == null) {
            editorEliminateUIController.loadingTimer = new LoadingTimer<>(500L, new EliminateLoadingListener(editorEliminateUIController));
        }
        switch (status.getState()) {
            // Detection start locks touch, clears the content, starts the timer with this status,
            // and records the start time in wall-clock milliseconds.
            case DETECT_START:
                editorEliminateUIController.contentView.setTouchable(false);
                editorEliminateUIController.contentView.clearContent();
                editorEliminateUIController.loadingTimer.startTiming(status);
                editorEliminateUIController.detectStartTime = System.currentTimeMillis();
                return;
            case SHOW_LAYER:
                // With null layer ids the outline is left unchanged, but the hint is still
                // refreshed.
                if (status.getLayerIds() != null) {
                    editorEliminateUIController.effectView.getDetectEffect().showLayerOutline(status.getLayerIds(), false);
                }
                editorEliminateUIController.updateEliminateHint();
                return;
            case SHOW_TIPS:
                PasserbyTips passerbyTips = status.getPasserbyTips();
                if (passerbyTips != null) {
                    // The position goes into a new PointF, so the controller keeps its own point.
                    // A null tips object leaves the earlier position in place.
                    editorEliminateUIController.tipsPosition = new PointF(passerbyTips.getTipsPosition().x, passerbyTips.getTipsPosition().y);
                    return;
                }
                return;
            case HIDE_TIPS:
                editorEliminateUIController.updateTipsVisibility(false);
                return;
            case HIDE_LAYER:
                if (status.getLayerIds() != null) {
                    editorEliminateUIController.effectView.getDetectEffect().hideLayerOutline(status.getLayerIds(), false);
                }
                editorEliminateUIController.updateEliminateHint();
                return;
            case DETECT_SUCCESS:
            // Success, every listed error and cancel all end the timer with this status.
            case ERROR_LOW_MEMORY:
            case ERROR_NETWORK_UNAVAILABLE:
            case NOT_SUPPORT_IMAGE_SIZE:
            case ERROR_HIGH_TEMPERATURE:
            case ERROR_UNKNOWN:
            case CONTENT_SENSITIVE:
            case DETECT_CANCEL:
                editorEliminateUIController.loadingTimer.endTiming(status);
                return;
            default:
                GLog.w("EditorEliminateUIController", "onPasserbyDetectStateChanged error status:" + status);
                return;
        }
    }

    @Override // com.garberex.appcompat.tooltips.COUIToolTips.OnCloseIconClickListener
    public void onCloseIconClick() {
        // Closing the tooltip dismisses the tips through the controller.
        this.controller.dismissTips();
    }
}
