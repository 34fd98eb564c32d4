/*
 * Drives the template menu, a horizontal list of Template items backed by an activity-scoped
 * EditorTemplateViewModel alongside an EditorSongViewModel. onShow builds the list and its adapter
 * and registers two TemplateUIObserver instances on the view model's load and apply states. It
 * then fills the list from the cached templates and starts network loads of songs and templates.
 * setAdapterData picks the row to select from the view model's current template and, once per
 * controller, hands a default template to the view model. hide unregisters both observers so the
 * next onShow can register fresh ones.
 */
package com.oplus.gallery.videoeditorpage.video.ui.uicontroller;

import android.content.Context;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.oplus.aiunit.vision.CommonUtils2;
import com.oplus.aiunit.vision.EditorTemplateMenuAdapter;
import com.oplus.aiunit.vision.TemplateScrollListener;
import com.oplus.aiunit.vision.TemplateUIObserver;
import com.oplus.aiunit.vision.VisionLogHelper;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.videoeditorpage.R;
import com.oplus.gallery.videoeditorpage.base.app.EditorBaseState;
import com.oplus.gallery.videoeditorpage.template.data.Template;
import com.oplus.gallery.videoeditorpage.video.viewmodel.BaseResourceViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorSongViewModel;
import com.oplus.gallery.videoeditorpage.video.viewmodel.EditorTemplateViewModel;

import java.util.List;

/**
 * This class is used to manage ui of theme page
 */
public class EditorTemplateUIController extends EditorVideoBaseUiController {
    private static final String TAG = "EditorTemplateUIController";

    /**
     * Row selected when the current template is not in the list; when there is no current
     * template, this row's template becomes the default.
     */
    public static final int DEFAULT_POSITION = 0;
    public final EditorSongViewModel mSongViewModel;
    public final EditorTemplateViewModel mTemplateViewModel;
    /**
     * These observers exist only between onShow and hide; null means none is registered.
     */
    public Observer<BaseResourceViewModel.LoadDataState> mLoadDataObserver;
    public Observer<BaseResourceViewModel.ApplyResourceState> mApplyResourceObserver;

    /**
     * Set on the first non-empty list, so initDefaultTemplate runs at most once for this
     * controller.
     */
    public boolean mDefaultTemplateApplied = false;

    /**
     * Row chosen for selection; setAdapterData resets it to DEFAULT_POSITION on each call.
     */
    public int mSelectedPosition;

    public EditorTemplateUIController(final Context context, final ViewGroup container, final EditorBaseState state,
                                      final ShowAnimationEndListener listener) {
        super(context, container, state, 2, listener);
        // Both view models come from the activity's ViewModelProvider, so the context must be an
        // AppCompatActivity, and the instances are shared with anything else using that activity's
        // scope.
        mTemplateViewModel = new ViewModelProvider((AppCompatActivity) context).get(EditorTemplateViewModel.class);
        mSongViewModel = new ViewModelProvider((AppCompatActivity) mContext).get(EditorSongViewModel.class);
        mTemplateViewModel.initViewShowCount();
    }

    @Override
    public int getBottomTitleLayoutId() {
        return R.layout.videoeditor_video_editor_sub_bottom_action_bar_layout;
    }

    @Override
    public int getMenuLayoutId() {
        return R.layout.videoeditor_video_editor_menu_list_layout;
    }

    @Override
    public int getTitleId() {
        return R.string.videoeditor_text_editor_init_theme;
    }

    @Override
    public void onShow() {
        GLog.d(TAG, "show");
        mMenuListView = mContainer.findViewById(R.id.horizontal_list);
        mMenuListView.keepLastFocusItem(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                false);
        mMenuListView.setLayoutManager(linearLayoutManager);
        closeDefaultMoveAnimator(mMenuListView);

        // The adapter is given this controller and starts with no data; setAdapterData supplies
        // the list.
        mAdapter = new EditorTemplateMenuAdapter(this, mContext, null, 0);
        mAdapter.setHasStableIds(true);
        mAdapter.setItemClickListener(this);
        /**
         * cannot unselect when touch, only can select other item after touching down
         */
        mAdapter.setCanUnselectCurrentPosition(false);
        mMenuListView.setAdapter(mAdapter);

        // setAdapterData below needs mAdapter already created, because it skips the list update
        // while mAdapter is null.
        final List<Template> items = mTemplateViewModel.getTemplateList();
        GLog.d(TAG, "initData, templateList = " + items);

        // The two observers differ only in the int passed to TemplateUIObserver, and both are
        // bound to the activity's lifecycle.
        mLoadDataObserver = new TemplateUIObserver(this, 0);
        mTemplateViewModel.getLoadDataState().observe((AppCompatActivity) mContext, mLoadDataObserver);
        mApplyResourceObserver = new TemplateUIObserver(this, 1);
        mTemplateViewModel.getApplyResourceState().observe((AppCompatActivity) mContext, mApplyResourceObserver);
        // update ui first
        setAdapterData(items);
        // then load song and template data from network
        mSongViewModel.loadNetworkSongData();
        mTemplateViewModel.loadNetworkTemplateData();

        mMenuListView.addOnScrollListener(new TemplateScrollListener(this));
        super.onShow();
    }

    @Override
    public void hide(boolean immediate, boolean showFloatButton) {
        // Observers are removed after the base hide. Each is set to null so a second hide does not
        // remove it again and onShow can register a new one.
        super.hide(immediate, showFloatButton);
        if (mLoadDataObserver != null) {
            mTemplateViewModel.getLoadDataState().removeObserver(mLoadDataObserver);
            mLoadDataObserver = null;
        }

        if (mApplyResourceObserver != null) {
            mTemplateViewModel.getApplyResourceState().removeObserver(mApplyResourceObserver);
            mApplyResourceObserver = null;
        }
    }

    /**
     * set templateList with list
     *
     * @param templateList the input templateList
     */
    public final void setAdapterData(List<Template> templateList) {
        // init select item and position
        Template currentTemplate = null;
        // Reset before the lookup, so a missing or unmatched template leaves row 0 selected.
        mSelectedPosition = DEFAULT_POSITION;
        try {
            currentTemplate = mTemplateViewModel.getCurrentTemplate();
            if (templateList != null && templateList.size() > 0) {
                if (currentTemplate != null) {
                    for (int i = 0; i < templateList.size(); i++) {
                        // Templates are matched by id, not by object, and the first matching row
                        // wins.
                        if (currentTemplate.getTemplateId() == templateList.get(i).getTemplateId()) {
                            mSelectedPosition = i;
                            break;
                        }
                    }
                } else {
                    // With no current template, the first row's template becomes the candidate
                    // default and the selection stays at 0.
                    currentTemplate = templateList.get(DEFAULT_POSITION);
                }

                // For example, an empty first list sets nothing here, so a later non-empty list
                // still applies the default.
                if (!mDefaultTemplateApplied) {
                    mDefaultTemplateApplied = true;
                    mTemplateViewModel.initDefaultTemplate(currentTemplate);
                }
            }
        } catch (Exception e) {
            // Any exception in the lookup is logged and swallowed; the adapter below still
            // receives the list and whatever position was reached.
            VisionLogHelper.logErrorMessage("setAdapterData, ", e, TAG);
        }

        if (mAdapter != null) {
            // Null and empty lists are still passed to the adapter.
            mAdapter.setData(templateList);
            mAdapter.select(mSelectedPosition);
            // Keeps the list's remembered focus row in step with the selection.
            mMenuListView.setKeepFocusItemPosition(mSelectedPosition);
        }
    }

    /**
     * selected last select item
     */
    public void selectedLastApplyItem() {
        // Nothing is selected when the view model has no current template.
        Template lastSelectedTemplate = mTemplateViewModel.getCurrentTemplate();
        if (lastSelectedTemplate != null) {
            lastSelectedTemplate = mTemplateViewModel.getCurrentTemplate();
            int position = 0;
            List data;
            if (lastSelectedTemplate != null && (data = mAdapter.getData()) != null) {
                // Uses indexOf, so this relies on Template equality rather than on id. An item
                // that is not in the list gives −1, which is passed to select unchanged, and null
                // adapter data leaves position 0.
                position = data.indexOf(lastSelectedTemplate);
            }
            CommonUtils2.logDebug("selectedLastApplyItem, lastApplyItemPosition = ", position, TAG);
            mAdapter.select(position);
        }
    }

    public void setCurrentSelectedPosition(int selectedPosition) {
        // Unlike setAdapterData, this does not update the list's keep-focus position, and it needs
        // mAdapter to exist already from onShow.
        mSelectedPosition = selectedPosition;
        mAdapter.select(mSelectedPosition);
    }
}
