// Stand-in for the outside UI library's panel dialog fragment: a Material BottomSheetDialogFragment
// whose dialog is a COUIBottomSheetDialog and whose content is its main COUIPanelFragment.
package com.garberex.appcompat.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class COUIBottomSheetDialogFragment extends BottomSheetDialogFragment {
    private static final String PANEL_TAG = "coui_main_panel";
    private static final int FEEDBACK_OFFSET_DP = 12;

    private COUIPanelFragment mainPanelFragment;
    private final int containerId = View.generateViewId();
    private int peekHeight = 0;
    public boolean firstShowCollapsed = false;
    public boolean skipCollapsed = false;
    private boolean showInMaxHeight = true;
    private Integer finalNavColor = null;
    private boolean executeNavColorAnim = true;
    private int panelHeight = 0;
    private boolean canPullUp = true;
    private boolean draggable = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        COUIBottomSheetDialog dialog = new COUIBottomSheetDialog(requireContext(), getTheme());
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        if (peekHeight > 0) {
            behavior.setPeekHeight(peekHeight);
        }
        behavior.setSkipCollapsed(skipCollapsed);
        behavior.setDraggable(draggable);
        behavior.setState(firstShowCollapsed || !showInMaxHeight
                ? BottomSheetBehavior.STATE_COLLAPSED : BottomSheetBehavior.STATE_EXPANDED);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setId(containerId);
        if (panelHeight > 0) {
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, panelHeight));
        }
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mainPanelFragment != null && getChildFragmentManager().findFragmentByTag(PANEL_TAG) == null) {
            getChildFragmentManager().beginTransaction().replace(containerId, mainPanelFragment, PANEL_TAG).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mainPanelFragment != null) {
            applyPanelListeners(mainPanelFragment);
            mainPanelFragment.onShow(Boolean.TRUE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (finalNavColor != null && executeNavColorAnim && getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setNavigationBarColor(finalNavColor);
        }
    }

    void applyPanelListeners(COUIPanelFragment panel) {
        if (!(getDialog() instanceof COUIBottomSheetDialog)) {
            return;
        }
        COUIBottomSheetDialog dialog = (COUIBottomSheetDialog) getDialog();
        dialog.setOutSideViewTouchListener(panel.outSideViewOnTouchListener);
        dialog.setOnKeyListener(panel.dialogOnKeyListener);
        COUIPanelDragListener dragListener = panel.panelDragListener;
        dialog.getBehavior().setDraggable(dragListener == null || !dragListener.onDragWhileEditing());
    }

    /** Told the sheet's state (a BottomSheetBehavior STATE_ value) that its panel reports. */
    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    private OnStateChangeListener onStateChangeListener;

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        onStateChangeListener = listener;
    }

    public OnStateChangeListener getOnStateChangeListener() {
        return onStateChangeListener;
    }

    public void setMainPanelFragment(COUIPanelFragment fragment) {
        mainPanelFragment = fragment;
    }

    public COUIPanelFragment getPanelFragment() {
        return mainPanelFragment;
    }

    public void setPanelFragment(COUIPanelFragment fragment) {
        setMainPanelFragment(fragment);
    }

    /** Shows [fragment] in place of the current panel; back returns to the one before. */
    public void replacePanelFragment(COUIPanelFragment fragment) {
        if (!isAdded() || getChildFragmentManager().isStateSaved()) {
            return;
        }
        getChildFragmentManager().beginTransaction().replace(containerId, fragment).addToBackStack(null).commit();
    }

    /** Fixes the sheet's height in pixels. */
    public void setHeight(int height) {
        panelHeight = height;
        View view = getView();
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                params.height = height;
                view.setLayoutParams(params);
            }
        }
    }

    /** Whether the sheet may be dragged up past its height. */
    public void setCanPullUp(boolean canPullUp) {
        this.canPullUp = canPullUp;
    }

    public boolean getDraggable() {
        return draggable;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (getDialog() instanceof COUIBottomSheetDialog) {
            ((COUIBottomSheetDialog) getDialog()).getBehavior().setDraggable(draggable);
        }
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public void setFirstShowCollapsed(boolean collapsed) {
        firstShowCollapsed = collapsed;
    }

    public boolean isFirstShowCollapsed() {
        return firstShowCollapsed;
    }

    public boolean getFirstShowCollapsed() {
        return firstShowCollapsed;
    }

    public void setSkipCollapsed(boolean skip) {
        skipCollapsed = skip;
    }

    public boolean isSkipCollapsed() {
        return skipCollapsed;
    }

    public boolean getSkipCollapsed() {
        return skipCollapsed;
    }

    public boolean isShowInMaxHeight() {
        return showInMaxHeight;
    }

    public void setShowInMaxHeight(boolean show) {
        setIsShowInMaxHeight(show);
    }

    public void setIsShowInMaxHeight(boolean show) {
        showInMaxHeight = show;
        if (getDialog() instanceof COUIBottomSheetDialog) {
            ((COUIBottomSheetDialog) getDialog()).setIsShowInMaxHeight(show);
        }
    }

    public void setFinalNavColorAfterDismiss(int color) {
        finalNavColor = color;
    }

    public int getFinalNavColorAfterDismiss() {
        return finalNavColor == null ? 0 : finalNavColor;
    }

    public void setExecuteNavColorAnimAfterDismiss(boolean execute) {
        executeNavColorAnim = execute;
    }

    /** Goes back to the main panel, dropping any panels opened over it. */
    public void backToFirstPanel() {
        if (isAdded() && !getChildFragmentManager().isStateSaved()) {
            getChildFragmentManager().popBackStack(null, androidx.fragment.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Dismisses the panel; [isBack] tells that a back press asked for it. */
    public void dismiss(boolean isBack) {
        dismiss();
    }

    /** Nudges the sheet down and back to show that the tap was refused. */
    public void doFeedbackAnimation() {
        View view = getView();
        if (view == null) {
            return;
        }
        float offset = FEEDBACK_OFFSET_DP * view.getResources().getDisplayMetrics().density;
        view.animate().translationY(offset).setDuration(100).withEndAction(
                () -> view.animate().translationY(0f).setDuration(150).start()).start();
    }
}
