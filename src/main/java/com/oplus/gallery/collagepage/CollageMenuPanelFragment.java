/*
 * Bottom menu for picking a collage solution from three tabs: classic templates (0), posters (1)
 * and joint layouts (2), each opened by a COUIChip. A chip tap goes through selectChip to
 * switchTab. switchTab saves the outgoing tab's selected item and scroll location, builds the
 * incoming tab's adapter from its solution list on first visit, restores that tab's state and
 * loads its selected item. Loading goes through loadSolutionItem to the ControlLinker, which must
 * be set by then. Window-height changes from the activity's IAppUiResponder shrink list items to
 * half scale when the window is under 400 dp.
 */
package com.oplus.gallery.collagepage;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;

import com.garberex.appcompat.chip.COUIChip;
import com.oplus.aiunit.vision.ChipClickListener;
import com.oplus.aiunit.vision.CollagePanelScrollListener;
import com.oplus.aiunit.vision.CommonMathUtils;
import com.oplus.aiunit.vision.SolutionLoadCompletedListener;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.collagepage.cobox.dataset.CollageDataManager;
import com.oplus.gallery.collagepage.cobox.dataset.CollageSolution;
import com.oplus.gallery.collagepage.cobox.utils.GLog;
import com.oplus.gallery.collagepage.cobox.view.CollageSolutionItemMenuAdapter;
import com.oplus.gallery.collagepage.cobox.view.CollageSolutionItemViewData;
import com.oplus.gallery.collagepage.cobox.view.ScrollablePanel;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiObserver;
import com.oplus.gallery.foundation.uikit.responsiveui.IAppUiResponder;
import com.oplus.gallery.foundation.util.display.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴图编辑的底部模板选择菜单
 */
public class CollageMenuPanelFragment extends Fragment implements IAppUiObserver {
    /**
     * Chips in tab order, filled in onCreateView; selectChip unchecks every entry other than the
     * tapped chip.
     */
    public final List<COUIChip> mChipButtons = new ArrayList<>();

    /**
     * Solution lists are read only when switchTab first creates the matching adapter.
     */
    public List<CollageSolutionItemViewData> mTemplateSolutions = null;

    public List<CollageSolutionItemViewData> mJointSolutions = null;

    public List<CollageSolutionItemViewData> mPosterSolutions = null;

    public Handler mHandler = new Handler();

    public RelativeLayout mTabSwitcherGroup = null;

    /**
     * Inflated once and reused when onCreateView runs again.
     */
    public View mPanelRootView = null;

    /**
     * Starts at -1, so the first switchTab to tab 0, 1 or 2 is never skipped as a repeat.
     */
    public int mCurrentTab = -1;

    /**
     * Read from the IMAGE_COUNT argument in onCreateView.
     */
    public int mImageCount = 0;

    public EditorLinearListView mSolutionListView = null;

    public ScrollablePanel mScrollablePanel = null;

    /**
     * Same value as each tab's initial selected position below.
     */
    public static final int DEFAULT_POSITION = -1;

    /**
     * Selection for each tab, saved when switchTab leaves the tab and restored when it returns.
     */
    public int mTemplateSelectedPosition = -1;

    public int mJointSelectedPosition = -1;

    public int mPosterSelectedPosition = -1;

    /**
     * Scroll positions for each tab, taken from getPreciseLocation by reference and handed back to
     * scrollToPreciseLocation.
     */
    public int[] mTemplatePreciseLocation = new int[]{0, 0};

    public int[] mJointPreciseLocation = new int[]{0, 0};

    public int[] mPosterPreciseLocation = new int[]{0, 0};

    /**
     * Each adapter is created on the first visit to its tab and kept, so returning to a tab reuses
     * it.
     */
    public CollageSolutionItemMenuAdapter mTemplateAdapter = null;

    public CollageSolutionItemMenuAdapter mJointAdapter = null;

    public CollageSolutionItemMenuAdapter mPosterAdapter = null;

    /**
     * Adapter currently shown in the list; null until the first switchTab.
     */
    public CollageSolutionItemMenuAdapter mCurrentAdapter = null;

    public ControlLinker mControlLinker = null;

    /**
     * Last solution sent to the linker; loadSolutionItem compares against it by reference to avoid
     * a reload.
     */
    public CollageSolution mCurrentSolution = null;

    /**
     * Only clicks load a solution; the selection callbacks do nothing.
     */
    public BaseRecyclerAdapter.OnItemClickListener mItemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, Object data) {
            loadSolutionItem(position, data);
        }

        @Override
        public void onItemSelected(View view, int position, Object data) {

        }

        @Override
        public void onItemUnselected(View view, int position, Object data) {

        }
    };

    public CollageMenuPanelFragment() {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof IAppUiResponder) {
            ((IAppUiResponder) getActivity()).registerAppUiObserver(this, this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        if (mPanelRootView == null) {
            mPanelRootView = inflater.inflate(R.layout.collage_fragment_collage_menu_pannel, container,
                    false);
        }

        // getArguments must be non-null; a Bundle without an IMAGE_COUNT entry yields 0.
        mImageCount = getArguments().getInt("IMAGE_COUNT");

        ViewGroup mainScrollView = (ViewGroup) mPanelRootView.findViewById(R.id.layout_scrollview_bar);
        View panelBackgroud = mPanelRootView.findViewById(R.id.menu_pannel_background);
        mSolutionListView = (EditorLinearListView) mainScrollView.findViewById(R.id.horizon_listview);
        // ScrollablePanel wraps the scroll container, list and background view, and its scroll
        // events go to a CollagePanelScrollListener bound to this fragment.
        mScrollablePanel = new ScrollablePanel(mainScrollView, mSolutionListView, panelBackgroud);
        mScrollablePanel.setOnScrollListener(new CollagePanelScrollListener(this));

        COUIChip classicButton = (COUIChip) mPanelRootView.findViewById(R.id.collage_classic_button);
        // Each chip's listener carries its tab index (classic 0, poster 1, joint 2), and the add
        // order keeps mChipButtons in the same order.
        classicButton.setOnClickListener(new ChipClickListener(this, classicButton, 0));
        mChipButtons.add(classicButton);

        COUIChip posterButton = (COUIChip) mPanelRootView.findViewById(R.id.collage_poster_button);
        posterButton.setOnClickListener(new ChipClickListener(this, posterButton, 1));
        mChipButtons.add(posterButton);

        COUIChip jointButton = (COUIChip) mPanelRootView.findViewById(R.id.collage_joint_button);
        jointButton.setOnClickListener(new ChipClickListener(this, jointButton, 2));
        mChipButtons.add(jointButton);

        mTabSwitcherGroup = (RelativeLayout) mPanelRootView.findViewById(R.id.tab_switcher_group);
        // Registers a SolutionLoadCompletedListener bound to this fragment with the shared task
        // manager.
        CollageDataManager.getInstance().getTaskManager()
                .registerTaskListener(new SolutionLoadCompletedListener(this));
        return mPanelRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mControlLinker = null;
        if (getActivity() instanceof IAppUiResponder) {
            ((IAppUiResponder) getActivity()).unregisterAppUiObserver(this);
        }
    }

    /**
     * Tapping an unselected chip selects it, clears every other chip, switches to tab id and shows
     * the panel. Tapping the chip that is already selected toggles the panel: it hides when shown
     * and shows when hidden.
     */
    public final void selectChip(COUIChip chip, int id) {
        boolean resetSelect = chip.isSelected();
        chip.setSelected(true);
        chip.setChecked(true);

        for (int index = 0; index < mChipButtons.size(); index++) {
            if (mChipButtons.get(index) != chip) {
                mChipButtons.get(index).setChecked(false);
                mChipButtons.get(index).setSelected(false);
            }
        }

        if (!resetSelect) {
            switchTab(id);
        }

        if (resetSelect && mScrollablePanel.isShown()) {
            mScrollablePanel.hide();
        } else {
            mScrollablePanel.show();
        }
    }

    public void setControlLinker(ControlLinker linker) {
        mControlLinker = linker;
    }

    /**
     * Needs onCreateView to have run, because the list view is found there.
     */
    public void setTouchable(boolean touchable) {
        mSolutionListView.setTouchable(touchable);
        GLog.d("MenuPanelFragment", "setTouchable, enabled = " + touchable);
    }

    /**
     * Window height in dp from the activity's current UI config. Returns 0 when the activity is
     * not an IAppUiResponder, and getPanelSizeScale treats 0 as a small window (scale 0.5).
     */
    public final int getWindowHeightDp() {
        if (getActivity() instanceof IAppUiResponder) {
            return ScreenUtils.pixelToDp(((IAppUiResponder) getActivity()).getCurrentAppUiConfig()
                    .getWindowHeight().getCurrent());
        } else {
            return 0;
        }
    }

    /**
     * Resolves the item's solution and hands it to the linker unless it is the instance already
     * loaded; the position goes to tracking as a string. Items that are not
     * CollageSolutionItemViewData, or that carry no solution, are logged and skipped.
     */
    public final void loadSolutionItem(int position, Object menuItemData) {
        CollageSolution solution = null;
        if (menuItemData instanceof CollageSolutionItemViewData) {
            solution = ((CollageSolutionItemViewData) menuItemData).getCollageSolution();
        }

        if (solution == null) {
            GLog.w("MenuPanelFragment", "[loadSolution] solution is null");
            return;
        }

        if (solution != mCurrentSolution) {
            GLog.i("MenuPanelFragment",
                    "[loadSolution] " + solution + " has been selected, loading it...");
            // The linker is called before mCurrentSolution changes, so mControlLinker must be set
            // before the first click or tab switch.
            mControlLinker.loadSolution(solution);
            mCurrentSolution = solution;
            switch (mCurrentSolution.getType()) {
                case TEMPLATE: {
                    CollageTrackHelper.trackClickTemplateTab(String.valueOf(position));
                    CollageTrackHelper.setCurrentType("template");
                    break;
                }
                case POSTER: {
                    CollageTrackHelper.trackClickPosterTab(String.valueOf(position));
                    CollageTrackHelper.setCurrentType("poster");
                    break;
                }
                case JOIN: {
                    CollageTrackHelper.trackClickJointTab(String.valueOf(position));
                    CollageTrackHelper.setCurrentType("join");
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Resizes the given adapter for a window height in dp; a null adapter, as before any tab has
     * been opened, is ignored.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public void updatePanelHeight(int windowHeight, CollageSolutionItemMenuAdapter adapter) {
        if (adapter == null) {
            return;
        }
        float panelSizeScale = getPanelSizeScale(windowHeight);
        adapter.resize(panelSizeScale);
    }

    /**
     * Returns 0.5 below 400 dp and 1.0 otherwise; for example, 360 gives 0.5 and 400 gives 1.0.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    public float getPanelSizeScale(int windowHeight) {
        float panelSizeScale = 1.0f;
        if (windowHeight < 400) {
            panelSizeScale = 0.5f;
        }
        return panelSizeScale;
    }

    /**
     * Wraps each solution in view data with the same fixed flags, keeping list order; an empty
     * list gives an empty result.
     */
    public final List<CollageSolutionItemViewData> wrapSolutions(List<CollageSolution> solutions) {
        List<CollageSolutionItemViewData> datas = new ArrayList<>();
        for (int index = 0; index < solutions.size(); index++) {
            datas.add(new CollageSolutionItemViewData(0, true, true, false, solutions.get(index)));
        }
        return datas;
    }

    /**
     * Computes the panel's bottom extent from the current scale, the list item height and the
     * fixed animation height. It then sets only bottom insets, each equal to that extent minus the
     * given ratio for its layout, with left, top and right set to zero. Does nothing until a
     * linker is set.
     */
    public final void updateScreenPadding(float ratioShowPortrait, float ratioShowPortraitWithKeyboard,
            float ratioShowLandscape) {
        if (mControlLinker != null) {
            int dpWindowHeight = getWindowHeightDp();
            float panelSizeScale = getPanelSizeScale(dpWindowHeight);
            float panelBottom = CommonMathUtils.subtractScaledFloat(
                    1,
                    panelSizeScale,
                    getResources()
                            .getDimensionPixelSize(R.dimen.collage_horizontallist_item_height),
                    getResources()
                            .getDimensionPixelSize(
                                    R.dimen.collage_pannel_animate_fix_height
                            )
            );
            mControlLinker.setScreenPadding(0, 0, 0, panelBottom - ratioShowPortrait,
                    0, 0, 0, panelBottom - ratioShowPortraitWithKeyboard,
                    0, 0, 0, panelBottom - ratioShowLandscape);
        }
    }

    /**
     * Switching to the tab already shown is a no-op. Nothing happens while the fragment is
     * detached, because the adapters are built with getActivity.
     */
    public final void switchTab(int index) {
        if (mCurrentTab == index) {
            return;
        }

        if (!isAdded()) {
            GLog.w("MenuPanelFragment",
                    "Fragment " + this + " not attached to an activity.");
            return;
        }

        // Saves the outgoing tab's scroll location and selection under the classification its
        // adapter reports (0 template, 1 poster, 2 joint).
        if (mCurrentAdapter != null) {
            int[] tmpLocation = mSolutionListView.getPreciseLocation();
            int selectedSolution = mCurrentAdapter.getSelectedPosition();
            switch (mCurrentAdapter.getSolutionClassification()) {
                case 1: {
                    mPosterPreciseLocation = tmpLocation;
                    mPosterSelectedPosition = selectedSolution;
                    break;
                }
                case 0: {
                    mTemplatePreciseLocation = tmpLocation;
                    mTemplateSelectedPosition = selectedSolution;
                    break;
                }
                case 2: {
                    mJointPreciseLocation = tmpLocation;
                    mJointSelectedPosition = selectedSolution;
                    break;
                }
                default:
                    break;
            }
        }

        mCurrentTab = index;
        int[] tmpLocation;
        int tmpPos;
        int tmpType;
        // -1 means nothing was selected in this tab yet, so start at the first item
        switch (index) {
            case 0: {
                tmpLocation = mTemplatePreciseLocation;
                tmpPos = mTemplateSelectedPosition;
                if (tmpPos == -1) {
                    tmpPos = 0;
                }
                tmpType = 0;
                if (mTemplateAdapter == null) {
                    mTemplateAdapter = new CollageSolutionItemMenuAdapter(
                            getActivity(), tmpType, mTemplateSolutions);
                }
                mCurrentAdapter = mTemplateAdapter;
                CollageTrackHelper.setCurrentType("template");
                break;
            }
            case 1: {
                tmpLocation = mPosterPreciseLocation;
                tmpPos = mPosterSelectedPosition;
                if (tmpPos == -1) {
                    tmpPos = 0;
                }
                tmpType = 1;
                if (mPosterAdapter == null) {
                    mPosterAdapter = new CollageSolutionItemMenuAdapter(
                            getActivity(), tmpType, mPosterSolutions);
                }
                mCurrentAdapter = mPosterAdapter;
                CollageTrackHelper.setCurrentType("poster");
                break;
            }
            case 2: {
                tmpLocation = mJointPreciseLocation;
                tmpPos = mJointSelectedPosition;
                if (tmpPos == -1) {
                    tmpPos = 0;
                }
                tmpType = 2;
                if (mJointAdapter == null) {
                    mJointAdapter = new CollageSolutionItemMenuAdapter(
                            getActivity(), tmpType, mJointSolutions);
                }
                mCurrentAdapter = mJointAdapter;
                CollageTrackHelper.setCurrentType("join");
                break;
            }
            default:
                return;
        }

        // The adapter is resized before it is attached, then selected and scrolled to the restored
        // state. The final loadSolutionItem skips the load when that item's solution is already
        // current.
        mCurrentAdapter.resize(getPanelSizeScale(getWindowHeightDp()));
        mSolutionListView.setAdapter(mCurrentAdapter);
        mSolutionListView.keepLastFocusItem(true);
        mCurrentAdapter.setItemClickListener(mItemClickListener);
        mCurrentAdapter.setMultipleSelect(false);
        mCurrentAdapter.setFastClickEnabled(true);
        mCurrentAdapter.setCanUnselectCurrentPosition(false);
        mCurrentAdapter.select(tmpPos);
        mSolutionListView.scrollToPreciseLocation(tmpLocation);
        loadSolutionItem(tmpPos, mCurrentAdapter.getMenuData(tmpPos));
    }

    @Override
    public void onAppUiStateChanged(@NonNull AppUiResponder.AppUiConfig config) {
        // Only window-height changes matter here; the panel's initial state is reset and the
        // current adapter is resized to the new dp height.
        if (!config.getWindowHeight().isChanged()) {
            return;
        }

        mScrollablePanel.resetInitState();
        updatePanelHeight(ScreenUtils.pixelToDp(config.getWindowHeight().getCurrent()), mCurrentAdapter);
    }
}
