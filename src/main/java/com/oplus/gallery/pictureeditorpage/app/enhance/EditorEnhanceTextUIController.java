/*
 * Builds and maintains the super-text function menu. Item ids, icons and labels are loaded from
 * array resources into a list, entries whose features the config reports as unsupported are
 * removed, and the list is bound to a horizontal menu adapter whose clicks return to this
 * controller. Filtering runs when the view is created and again on every pause, followed by an
 * adapter refresh. The document-conversion dialog is anchored to the last laid-out menu item.
 * Comparing is turned off for this page.
 */
package com.oplus.gallery.pictureeditorpage.app.enhance;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.AnalyticsActionFunction;
import com.oplus.aiunit.vision.JobConvertAnimCallbackAdapter;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.function.FunctionSwitcherConfig;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.BaseViewData;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponderKt;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.supertext.EditorBaseSuperTextUIController;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.util.Iterator;
import java.util.List;

/**
 * supertext ui controller.
 */
public class EditorEnhanceTextUIController extends EditorBaseSuperTextUIController {
    public static final int defaultIndex = 0;
    /**
     * Shared with mMenuAdapter; removeMenuItem edits this list in place, so the adapter has to be
     * notified after any removal made once it is bound.
     */
    public List<EditorMenuItemViewData> mMenuItems;
    public EditorMenuAdapter mMenuAdapter;

    public EditorEnhanceTextUIController(PictureContext pictureContext,
                                         ViewGroup rootView,
                                         EditorBaseState state) {
        super(pictureContext, rootView, state);
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity activity, int previousUiConfig, @NonNull EditorAppUiConfig currentUiConfig) {
        super.onUiConfigChanged(activity, previousUiConfig, currentUiConfig);
        AppUiResponderKt.onWidthChanged(currentUiConfig.getAppUiConfig(), new AnalyticsActionFunction(this, 5));
    }

    /**
     * supertext uicontroller create view cycling callback.
     */
    @Override
    public void onViewCreated() {
        // mListView is looked up here and stays null until onViewCreated runs, which
        // getDocConvertAnchorView checks for.
        mListView = mToolBarContainer.findViewById(R.id.preview_horizontal_list);
        // 设置item布局参数
        ViewGroup.LayoutParams params = mListView.getLayoutParams();
        // A fixed item height from resources plus wrap-content width makes the list only as wide
        // as its items.
        params.height = mContext.getResources().getDimensionPixelSize(R.dimen.picture3d_editor_menu_list_item_height);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mListView.setLayoutParams(params);

        mMenuItems =
            EditorUIConfig.initEditorMenuAdapterData(mContext, R.array.picture3d_editor_array_enhance_text_state_id_array,
                R.array.picture3d_editor_array_enhance_text_state_icon_array, R.array.picture3d_editor_array_enhance_text_state_text_array, 0);

        FunctionSwitcherConfig.INSTANCE.parseLastResult();
        // Filtering happens before the adapter is created, so the first layout already lacks
        // unsupported items.
        removeUnsupportedMenuItems();

        mMenuAdapter = new EditorMenuAdapter(mContext, mMenuItems) {
            public int itemMaskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);

            @Override
            public BaseRecycleViewHolder createViewHolder(View view, int itemType) {
                final BaseRecycleViewHolder itemViewHolder = super.createViewHolder(view, itemType);
                // Only holders that support press animation get the listener; all other holders
                // are returned unchanged.
                if (itemViewHolder instanceof IPressAnimation) {
                    ((IPressAnimation) itemViewHolder).setPressAnimListener(new JobConvertAnimCallbackAdapter(this, itemViewHolder, 2));
                }
                return itemViewHolder;
            }

        };
        // Item clicks and forbidden-touch events are both routed back to this controller.
        mMenuAdapter.setItemClickListener(this);
        mListView.setOverScrollEnable(false);
        mListView.setAdapter(mMenuAdapter);
        mListView.setOnForbiddenTouchListener(this);
    }

    @Override
    public void pause(boolean isTransState) {
        super.pause(isTransState);
        // Filtering again on every pause applies the current config; ids already removed find no
        // match, so repeated calls leave the list as it is.
        removeUnsupportedMenuItems();
        mMenuAdapter.notifyDataSetChanged();
    }

    @Override
    public void destroyView() {
        super.destroyView();
        // The compare button is hidden after teardown, in line with isComparable returning false.
        mCompareButton.setVisible(false);
    }

    @Override
    public EditorLinearListView getFunctionMenu() {
        return mListView;
    }

    @Override
    public boolean isComparable() {
        return false;
    }

    /**
     * 剔除不支持的菜单项.
     */
    public final void removeUnsupportedMenuItems() {
        // Both flags start false, so when no config ability is available nothing is removed.
        boolean removeOcr = false;
        boolean removeConvertDoc = false;
        IConfigAbility configAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(IConfigAbility.class);

        if (configAbility != null) {
            // 是否支持ocr
            Boolean supportOcr = configAbility.getBooleanConfig("feature_is_support_super_text_v1_ocr", false);
            // A missing or false value counts as unsupported; a null answer for the OCR key, for
            // example, removes the OCR item.
            if (supportOcr == null || !supportOcr) {
                removeOcr = true;
            }
            // 是否支持文档转换
            Boolean supportConvert = configAbility.getBooleanConfig("feature_is_support_super_text_v1_convert_doc", false);
            if (supportConvert == null || !supportConvert) {
                removeConvertDoc = true;
            }
        }

        if (removeConvertDoc) {
            removeMenuItem(R.id.picture3d_editor_id_text_convert_doc);
        }
        if (removeOcr) {
            removeMenuItem(R.id.picture3d_editor_id_text_ocr);
        }
    }

    /**
     * 剔除指定的菜单项.
     *
     * @param viewId 剔除的菜单id
     */
    public final void removeMenuItem(int viewId) {
        // Only the first item with the given id is removed before the loop stops; a list without
        // that id is left as it is.
        Iterator<EditorMenuItemViewData> iterator = mMenuItems.iterator();
        while (iterator.hasNext()) {
            BaseViewData item = iterator.next();
            if ((item != null) && (item.getViewId() == viewId)) {
                iterator.remove();
                break;
            }
        }
    }

    @Nullable
    @Override
    public View getDocConvertAnchorView() {
        // The anchor is the last laid-out child; with 4 children it is the holder at layout
        // position 3. An absent or empty list gives null.
        if (mListView != null && mListView.getChildCount() > 0) {
            int position = mListView.getChildCount() - 1;
            RecyclerView.ViewHolder viewHolder = mListView.findViewHolderForLayoutPosition(position);
            return viewHolder != null ? viewHolder.itemView : null;
        }
        return null;
    }
}
