// Stand-in for the outside UI library's panel page: a Fragment laid out in code as a drag bar, a
// COUIToolbar and a content container, shown inside a COUIBottomSheetDialogFragment. The touch,
// key and drag listeners set on it are handed to the dialog that hosts it.
package com.garberex.appcompat.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class COUIPanelFragment extends Fragment {
    private static final int DRAG_BAR_WIDTH_DP = 32;
    private static final int DRAG_BAR_HEIGHT_DP = 4;
    private static final int DRAG_BAR_MARGIN_DP = 10;

    private View dragView;
    private COUIToolbar toolbar;
    private final int contentResId = View.generateViewId();
    View.OnTouchListener outSideViewOnTouchListener;
    DialogInterface.OnKeyListener dialogOnKeyListener;
    COUIPanelDragListener panelDragListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        float density = inflater.getContext().getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        dragView = new COUIPanelBarView(inflater.getContext());
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                (int) (DRAG_BAR_WIDTH_DP * density), (int) (DRAG_BAR_HEIGHT_DP * density));
        barParams.gravity = android.view.Gravity.CENTER_HORIZONTAL;
        barParams.topMargin = (int) (DRAG_BAR_MARGIN_DP * density);
        barParams.bottomMargin = (int) (DRAG_BAR_MARGIN_DP * density);
        root.addView(dragView, barParams);
        toolbar = new COUIToolbar(inflater.getContext());
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout content = new FrameLayout(inflater.getContext());
        content.setId(contentResId);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    /** Sets up the panel's views once they exist. */
    public void initView(View view) {
    }

    /** Told when the panel has been shown; the argument is whether its show animation ran. */
    public void onShow(Boolean animationStateResult) {
    }

    public COUIToolbar getToolbar() {
        return toolbar;
    }

    public View getDragView() {
        return dragView;
    }

    /** The id of the container that holds the panel's content. */
    public int getContentResId() {
        return contentResId;
    }

    public int getDragViewVisibility() {
        return dragView == null ? View.VISIBLE : dragView.getVisibility();
    }

    public int getToolbarVisibility() {
        return toolbar == null ? View.VISIBLE : toolbar.getVisibility();
    }

    public DialogInterface.OnKeyListener getDialogOnKeyListener() {
        return dialogOnKeyListener;
    }

    public View.OnTouchListener getOnTouchOutsideListener() {
        return outSideViewOnTouchListener;
    }

    public void setOutSideViewOnTouchListener(View.OnTouchListener listener) {
        outSideViewOnTouchListener = listener;
        applyToHost();
    }

    public void setDialogOnKeyListener(DialogInterface.OnKeyListener listener) {
        dialogOnKeyListener = listener;
        applyToHost();
    }

    public void setPanelDragListener(COUIPanelDragListener listener) {
        panelDragListener = listener;
        applyToHost();
    }

    private void applyToHost() {
        Fragment parent = getParentFragment();
        if (parent instanceof COUIBottomSheetDialogFragment) {
            ((COUIBottomSheetDialogFragment) parent).applyPanelListeners(this);
        }
    }
}
