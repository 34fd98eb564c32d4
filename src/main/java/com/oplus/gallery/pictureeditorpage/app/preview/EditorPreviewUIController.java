/*
 * Builds and runs the horizontal tool menu of the photo editor's preview state, on top of the
 * navigation controller it extends. onViewCreated picks the menu arrays by device AI-eliminate
 * support, builds a custom adapter and prunes the list in place through checkMenuData. It then
 * registers a lifecycle listener and a config listener, and starts the menu item updaters. Config
 * changes clear first-use tips on single rows. Clicks pass through the scene set's
 * unsupported-tips check before the base handling runs. resume re-reads support and re-prunes the
 * same list, and destroyView unregisters the listeners and releases the updaters.
 */
package com.oplus.gallery.pictureeditorpage.app.preview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.garberex.appcompat.animation.COUIEaseInterpolator;
import com.garberex.appcompat.reddot.COUIHintRedDot;
import com.oplus.aiunit.vision.TaskDispatchFunction;
import com.oplus.aiunit.vision.PredicateFilter;
import com.oplus.aiunit.vision.MenuItemColorAnimListener;
import com.oplus.aiunit.vision.EditEnterVisibilityListener;
import com.oplus.aiunit.vision.PhotoTaskFunction;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.gallery.basebiz.helper.ConfigAbilityWrapper;
import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.basebiz.widget.EditorMenuItemView;
import com.oplus.gallery.business_lib.model.config.user.UserConfigUtils;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItem;
import com.oplus.gallery.business_lib.model.data.base.item.MediaItemExtKt;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorViewAlphaAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorViewAlphaAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.data.ItemStatus;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.ui.exposure.ViewExposureCount;
import com.oplus.gallery.foundation.uikit.lifecycle.ActivityLifecycle;
import com.oplus.gallery.foundation.uikit.lifecycle.LifecycleListenerAdapter;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.framework.abilities.BuildConfig;
import com.oplus.gallery.framework.abilities.config.IConfigAbility;
import com.oplus.gallery.framework.abilities.config.IConfigListener;
import com.oplus.gallery.framework.abilities.config.ISettingsAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.editingvvm.menu.updater.MenuItemViewUpdater;
import com.oplus.gallery.photoeditor.editingvvm.repair.util.SupportUtil;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.preview.updater.AIEliminateMenuItemViewUpdater;
import com.oplus.gallery.pictureeditorpage.base.EditorNavigateUIController;
import com.oplus.gallery.pictureeditorpage.common.EditorAnimationUtils;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.gl.actionbar.IGLActionBarHelper;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLActionBar;
import com.oplus.gallery.pictureeditorpage.gl.widget.GLSplitMenu;
import com.oplus.gallery.pictureeditorpage.scene.IEditorUnSupportTips;
import com.oplus.gallery.pictureeditorpage.scene.PhotoEditSceneSet;
import com.oplus.gallery.pictureeditorpage.splitmenu.ISplitMenuManager;
import com.oplus.gallery.standard_lib.app.AppScope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * Holds the menu state shared by the listeners, the adapter and the lifecycle methods, so mData,
 * mMenuAdapter and mListView only hold values once onViewCreated has run.
 */
public class EditorPreviewUIController extends EditorNavigateUIController {
    private static final String TAG = "EditorPreviewUIController";

    /**
     * Anonymous subclass created in onViewCreated; the config listener and both refresh methods
     * redraw single rows through updateItemView(index), so their indexes must be positions in
     * mData.
     */
    public EditorMenuAdapter<EditorMenuItemViewData> mMenuAdapter;

    /**
     * Built once per view in onViewCreated, then shrunk in place by checkMenuData on creation and
     * on every resume; removed items are never restored, because the list is not rebuilt on
     * resume.
     */
    public ArrayList<EditorMenuItemViewData> mData;

    /**
     * Resource view ids compared against getViewId() of menu items to tag, disable or remove them;
     * they are not positions.
     */
    public static final int AI_REPAIR_ID = R.id.picture3d_editor_id_ai_repair;

    public static final int AI_FILTER_ID = R.id.picture3d_editor_id_ai_filter;

    public static final int STICKER_ID = R.id.picture3d_editor_id_sticker;

    public static final int PM_STICKER_ID = R.id.picture3d_editor_id_pm_sticker;

    public static final int ELIMINATE_PEN_ID = R.id.picture3d_editor_id_eliminate_pen;

    public static final int BLURRING_ID = R.id.picture3d_editor_id_blurring;
    public static final int HASSEL_WATERMARK_ID = R.id.picture3d_editor_id_hasselblad_watermark;
    public static final int WATERMARK_ID = R.id.picture3d_editor_id_watermark;

    public static final int BORDER_ID = R.id.picture3d_editor_id_border;
    public static final int OLIVE_ID = R.id.picture3d_editor_id_olive;
    public static final int DOODLE_ID = R.id.picture3d_editor_id_doodle;

    /**
     * Cleared by the lifecycle listener when the app goes to background; resume in landscape uses
     * it to skip the toolbar enter animation once and then sets it back to true.
     */
    public boolean mIsForeground = true;

    /**
     * Null until checkMenuData first keeps an eliminate pen item while AI eliminate is supported;
     * started in onViewCreated and on the download config key, released and set back to null in
     * destroyView.
     */
    public ArrayList<MenuItemViewUpdater> mMenuItemViewUpdaters;

    /**
     * Decides both which resource arrays onViewCreated loads and which label the eliminate pen
     * item gets in checkMenuData.
     */
    public boolean mIsAiEliminateSupported = false;

    /**
     * Lets resume skip re-reading AI eliminate support on its first call only.
     */
    public boolean mIsFirstResume = true;

    public Map<Integer, Integer> viewIdOrderMap = new HashMap<>();

    /**
     * Registered in onViewCreated and removed in destroyView; it only flips mIsForeground and
     * keeps the adapter's base behaviour through super.
     */
    public LifecycleListenerAdapter mLifecycleListener = new LifecycleListenerAdapter() {
        @Override
        public void onBackground() {
            super.onBackground();
            mIsForeground = false;
        }
    };

    /**
     * For each of the three first-use keys, clears the tip flag on the one item with the matching
     * view id and redraws only that row. For example, a "first_using_border" change sets
     * cornerTipsShow to false on the BORDER_ID item at, say, index 4, then calls
     * updateItemView(4). Other items and other keys are left untouched.
     */
    public IConfigListener mConfigListener = new IConfigListener() {
        @Override
        public void onConfigChanged(@NonNull String key) {
            if (mData == null) {
                GLog.w(TAG, "onConfigChanged, mData is null,return");
                return;
            }

            for (int index = 0; index < mData.size(); index++) {
                EditorMenuItemViewData item = mData.get(index);
                if (item == null) {
                    continue;
                }
                if (key.equals("ai_eliminate_has_used")) {
                    if (item.getViewId() == ELIMINATE_PEN_ID) {
                        item.setCornerTipsShow(false);
                        mMenuAdapter.updateItemView(index);
                    }
                }
                if (key.equals("first_using_border")) {
                    if (item.getViewId() == BORDER_ID) {
                        item.setCornerTipsShow(false);
                        mMenuAdapter.updateItemView(index);
                    }
                }
                if (key.equals("first_using_spring_watermark_tag")) {
                    if (item.getViewId() == WATERMARK_ID) {
                        item.setIconTopTipsShow(false);
                        mMenuAdapter.updateItemView(index);
                    }
                }

            }
            // Checked outside the loop so the updaters start once per event, not once per item.
            if (key.equals("is_need_download_ai_eliminate")) {
                startMenuItemViewUpdaters();
            }
        }
    };

    /**
     * Only seeds viewIdOrderMap; the list view, data and adapter are created later in
     * onViewCreated.
     */
    public EditorPreviewUIController(PictureContext context, ViewGroup toolContainer, EditorBaseState state) {
        super(context, toolContainer, state);
        viewIdOrderMap.put(AI_REPAIR_ID, 1);
        viewIdOrderMap.put(AI_FILTER_ID, 2);
    }

    /**
     * Walks the list once and applies per-item rules in a fixed order. Flag and tip changes come
     * first, so an item may be tagged and then removed in the same pass. Each removal is followed
     * by continue, so later rules never see a removed item. The list is changed in place, so
     * callers keep using the same mData reference. Running it again on an already pruned list only
     * re-applies flags and drops nothing new unless a config value changed in between. A null list
     * is logged and ignored.
     */
    public final void checkMenuData(ArrayList<EditorMenuItemViewData> data) {
        if (data == null) {
            GLog.e(TAG, "checkMenuData. data is null.");
            return;
        }
        // An explicit Iterator is used so it.remove() can delete during the walk; removing through
        // the list itself would break the iteration.
        for (Iterator<EditorMenuItemViewData> it = data.iterator(); it.hasNext(); ) {
            EditorMenuItemViewData item = it.next();
            // This runs before the removal rules, so a HASSEL_WATERMARK_ID item that survives them
            // is always disabled here; refreshWatermarkUIState is the only shown code that sets an
            // item enabled again.
            if (item.getViewId() == HASSEL_WATERMARK_ID) {
                item.setEnable(false);
            }
            // The border red dot is turned on while the first-use flag holds; the config listener
            // turns it off when "first_using_border" changes.
            if (ConfigAbilityWrapper.getBoolean("first_using_border", true, false)
                    && item.getViewId() == BORDER_ID) {
                item.setCornerTipsShow(true);
            }
            // The top tip needs both the feature flag and the first-use flag, so it stops showing
            // once the tag is marked used in onItemClick.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_spring_festival_watermark", false, false)
                    && item.getViewId() == WATERMARK_ID
                    && ConfigAbilityWrapper.getBoolean("first_using_spring_watermark_tag", true, false)) {
                GLog.d(TAG," support spring watermark");
                item.setIconTopTipsShow(true);
            }
            if (!SupportUtil.isSupportRepair() && item.getViewId() == AI_REPAIR_ID) {
                it.remove();
                continue;
            }
            // The AI filter item is removed unconditionally from this menu.
            if (item.getViewId() == AI_FILTER_ID) {
                it.remove();
                continue;
            }

            // Exactly one of the two sticker entries survives. With PM sticker support, STICKER_ID
            // is dropped and PM_STICKER_ID kept; without it, the reverse happens.
            if (FeatureUtils.isSupportPmSticker() && item.getViewId() == STICKER_ID) {
                it.remove();
                continue;
            } else if (!FeatureUtils.isSupportPmSticker() && item.getViewId() == PM_STICKER_ID) {
                it.remove();
                continue;
            }

            // The pen item is removed only when the pen feature flag and device AI eliminate
            // support are both false; if either is true, it stays and receives a label.
            if (item.getViewId() == ELIMINATE_PEN_ID) {
                if (!ConfigAbilityWrapper.getBoolean("feature_is_support_eliminate_pen", true, true)
                        && !isDeviceSupportAiEliminate()) {
                    it.remove();
                    continue;
                }
                // The updater list is created once per view, the first time a kept pen item is
                // seen with AI support, so later checks keep the updaters already running.
                if (mIsAiEliminateSupported) {
                    if (mMenuItemViewUpdaters == null) {
                        mMenuItemViewUpdaters = new ArrayList<>();
                        mMenuItemViewUpdaters.add(new AIEliminateMenuItemViewUpdater(mMenuAdapter, ELIMINATE_PEN_ID));
                    }
                    // While AI eliminate is supported the AIGC label is used; otherwise the plain
                    // eliminate label. resume re-reads support, so the label can switch between
                    // resumes.
                    item.setTextId(R.string.picture3d_editor_text_eliminate_aigc);
                } else {
                    item.setTextId(R.string.picture3d_editor_text_eliminate);
                }
            }

            // Blurring is dropped only when its feature flag reads false.
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_blurring", true, true)
                    && item.getViewId() == BLURRING_ID) {
                it.remove();
                continue;
            }

            // The hasselblad watermark entry only stays when hassel is supported without the photo editor watermark
            if (!(ConfigAbilityWrapper.getBoolean("feature_is_support_hassel_watermark", false, false)
                    && !ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_watermark", false, false))
                    && item.getViewId() == HASSEL_WATERMARK_ID) {
                it.remove();
                continue;
            }

            // Together with the rule above, at most one of WATERMARK_ID and HASSEL_WATERMARK_ID
            // can survive, because they need opposite values of the photo editor watermark flag.
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_photo_editor_watermark", false, false)
                    && item.getViewId() == WATERMARK_ID) {
                it.remove();
                continue;
            }

            // The border item stays only with border caption support, so its first-use tip set
            // above is dropped along with it otherwise.
            if (!ConfigAbilityWrapper.getBoolean("feature_is_support_border_caption", false, false)
                    && item.getViewId() == BORDER_ID) {
                it.remove();
                continue;
            }
            // The olive entry only stays for olive photos on devices that support olive
            boolean isOlivePhoto = false;
            // The current media object is read and checked again for every item in the loop, and
            // only when the olive feature flag is on; otherwise isOlivePhoto stays false and the
            // olive item is removed.
            if (ConfigAbilityWrapper.getBoolean("feature_is_support_olive", false, false)) {
                isOlivePhoto = MediaItemExtKt.isOlivePhoto((MediaItem) mEditorState.getEditablePhotoPage()
                        .getEditorPhotoDataAdapter().getCurrentMediaObject());
                LogAndStringHelper.logDebugWithFlag("isOlivePhoto: ", isOlivePhoto, TAG);
            }
            if (!isOlivePhoto && item.getViewId() == OLIVE_ID) {
                it.remove();
                continue;
            }

            // The doodle item is removed when the BuildConfig edition flag is set.
            if (BuildConfig.isRealmeEdition && item.getViewId() == DOODLE_ID) {
                it.remove();
                continue;
            }
        }
    }

    @Override
    public void destroyView() {
        super.destroyView();

        ActivityLifecycle.INSTANCE.removeListener(mLifecycleListener);
        mCompareButton.setVisible(false);
        if (mConfigListener != null) {
            IConfigAbility configAbility = ((GalleryApplication) mContext.getApplicationContext()).getAppAbility(IConfigAbility.class);
            if (configAbility == null) {
                GLog.w(TAG, "registerConfigChangeListener, configAbility is null, return");
            } else {
                configAbility.unregisterListener("first_using_border", mConfigListener);
                configAbility.unregisterListener("ai_eliminate_has_used", mConfigListener);
                configAbility.unregisterListener("first_using_spring_watermark_tag", mConfigListener);
                configAbility.unregisterListener("is_need_download_ai_eliminate", mConfigListener);
                mConfigListener = null;
                // The ability is closed right after use, the same way the registration in
                // onViewCreated closes its own instance.
                configAbility.close();
            }
        }
        // Releases the updaters held now and drops them, so a new view creates its own.
        if (mMenuItemViewUpdaters != null) {
            for (MenuItemViewUpdater updater : mMenuItemViewUpdaters) {
                updater.release();
            }
            mMenuItemViewUpdaters = null;
        }
    }

    /**
     * Reads the device flag on each call without caching it; callers store the result in
     * mIsAiEliminateSupported.
     */
    public final boolean isDeviceSupportAiEliminate() {
        boolean isSupport = ConfigAbilityWrapper.getBoolean("feature_is_device_support_ai_eliminate", false, false);
        LogAndStringHelper.logDebugWithFlag("[isDeviceSupportAiEliminate] isSupport：", isSupport, TAG);
        return isSupport;
    }

    /**
     * Does nothing while the updater list is null. It is called at the end of onViewCreated and
     * again whenever "is_need_download_ai_eliminate" changes.
     */
    public final void startMenuItemViewUpdaters() {
        if (mMenuItemViewUpdaters != null) {
            for (MenuItemViewUpdater updater : mMenuItemViewUpdaters) {
                updater.start();
            }
        }
    }

    @Override
    public EditorLinearListView getFunctionMenu() {
        return mListView;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_preview_container_bar_height;
    }

    @Override
    public void onItemClick(View view, int Position, Object object) {
        if (mData == null) {
            GLog.e(TAG, "onItemClick. data is null.");
            return;
        }

        int viewId = view.getId();
        Consumer<Object> onSuccess = result -> {
            super.onItemClick(view, Position, object);
            EditorMenuItemViewData item = mData.get(Position);
            // First-use marking only happens for an item that still shows a red dot or top tip,
            // and the config flag is checked again before writing.
            if (item != null && (item.isCornerTipsShow() || item.isIconTopTipsShow())) {
                if (view.getId() == BORDER_ID && ConfigAbilityWrapper.getBoolean("first_using_border", true, false)) {
                    // The settings ability is fetched per click and closed after the single mark
                    // call; a missing ability is only logged, and the tip stays.
                    ISettingsAbility settingsAbility = ((GalleryApplication) mContext.getApplicationContext())
                            .getAppAbility(ISettingsAbility.class);
                    if (settingsAbility == null) {
                        GLog.w(TAG, "markBorderUsed, configAbility is null, return");
                    } else {
                        settingsAbility.markBorderUsed();
                        settingsAbility.close();
                    }
                }
                if (view.getId() == WATERMARK_ID
                        && ConfigAbilityWrapper.getBoolean("first_using_spring_watermark_tag", true, false)) {
                    ISettingsAbility settingsAbility = ((GalleryApplication) mContext.getApplicationContext())
                            .getAppAbility(ISettingsAbility.class);
                    if (settingsAbility == null) {
                        GLog.w(TAG, "markSpringWatermarkTagUsed, configAbility is null, return");
                    } else {
                        settingsAbility.markSpringWatermarkTagUsed();
                        settingsAbility.close();
                    }
                }
            }
        };

        PhotoEditSceneSet editorSceneSet = mEditorState.getEditablePhotoPage().getSceneSet();
        if (editorSceneSet == null) {
            onSuccess.accept(null);
            return;
        }
        IEditorUnSupportTips unSupportTips = editorSceneSet.getFirstUnSupportTips(viewId);
        if (unSupportTips == null) {
            onSuccess.accept(null);
            return;
        }
        unSupportTips.showTips(new TaskDispatchFunction(onSuccess, 19));
    }

    @Override
    public void onViewCreated() {
        ActivityLifecycle.INSTANCE.addListener(mLifecycleListener);
        // The fade-in of the split menu and action bar runs only when the state allows enter
        // animation and all four objects are present; any missing one skips the whole block
        // silently.
        if (mEditorState.isEnterAnimationEnable() && mPictureContext != null) {
            ISplitMenuManager splitMenuManager = mPictureContext.getSplitMenuManager();
            IGLActionBarHelper actionBarHelper = mPictureContext.getGLActionBarHelper();
            if (splitMenuManager != null && actionBarHelper != null) {
                GLSplitMenu splitMenu = splitMenuManager.getGLSplitMenu();
                GLActionBar actionBar = actionBarHelper.getGLActionBar();
                if (splitMenu != null && actionBar != null) {
                    splitMenu.startEditEnterAlphaAnimation();
                    actionBar.startEditEnterAlphaAnimation();
                    splitMenu.setAnimalEditEnterListener(new EditEnterVisibilityListener(this, splitMenu, actionBar));
                }
            }
        }
        mListView = mToolBarContainer.findViewById(R.id.preview_horizontal_list);
        mListView.setHorizontalFlingFriction(4.f);

        // Read before choosing arrays, so the id, icon, text and item id arrays always come from
        // the same set and stay aligned by index.
        mIsAiEliminateSupported = isDeviceSupportAiEliminate();
        if (mIsAiEliminateSupported) {
            mData = EditorUIConfig.initEditorMenuAdapterData(mContext,
                    R.array.picture3d_editor_array_preview_state_id_array_support_aieliminate,
                    R.array.picture3d_editor_array_preview_state_icon_array_support_aieliminate,
                    R.array.picture3d_editor_array_preview_state_text_array_support_aieliminate,
                    R.array.picture3d_editor_array_preview_state_item_id_array_support_aieliminate);
        } else {
            mData = EditorUIConfig.initEditorMenuAdapterData(mContext, R.array.picture3d_editor_array_preview_state_id_array,
                    R.array.picture3d_editor_array_preview_state_icon_array,
                    R.array.picture3d_editor_array_preview_state_text_array,
                    R.array.picture3d_editor_array_preview_state_item_id_array);
        }
        // The disable alpha and the three colors are resolved once when the adapter is built and
        // reused in every bind.
        mMenuAdapter = new EditorMenuAdapter<EditorMenuItemViewData>(mContext, mData) {
            private final float mDisableAlpha = EditorPreviewUIController.this.mResources
                    .getFloat(com.oplus.gallery.basebiz.R.dimen.base_editor_menu_state_disable_alpha);
            private final int mMaskColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask);
            private final int mOutBorderColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_out_border_color_blue);
            private final int mDownloadingColor = mContext.getColor(com.oplus.gallery.basebiz.R.color.base_editor_menu_item_downloading_color);

            @Override
            public BaseRecycleViewHolder createViewHolder(View view, int viewType) {
                BaseRecycleViewHolder holder = new EditorViewAlphaAnimViewHolder(view,
                        new EditorViewAlphaAnimation(), new EditorPressAnimation());
                setSupportPressAnim(holder);
                ((EditorViewAlphaAnimViewHolder) holder).setSelectedAnimView((EditorViewAlphaAnimViewHolder) holder);
                ((EditorViewAlphaAnimViewHolder) holder).setDisableAlpha(mDisableAlpha);
                return holder;
            }

            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.picture3d_editor_menu_item_preview_layout;
            }

            @Override
            @SuppressLint("StringFormatInvalid")
            public void bindData(BaseRecycleViewHolder holder, int position, EditorMenuItemViewData itemData) {
                super.bindData(holder, position, itemData);
                COUIHintRedDot redPoint = holder.findViewById(R.id.item_red_dot);
                ImageView tips = holder.findViewById(R.id.item_corner_marker);
                if (tips != null) {
                    // The top tip takes priority. When it shows, the red dot is hidden even if
                    // cornerTipsShow is true; otherwise the red dot follows cornerTipsShow and the
                    // corner marker is hidden.
                    if (itemData.isIconTopTipsShow()) {
                        tips.setVisibility(View.VISIBLE);
                        redPoint.setVisibility(View.INVISIBLE);
                        tips.setBackgroundResource(com.oplus.gallery.basebiz.R.drawable.common_spring_festival_icon_tips);
                    } else {
                        if (redPoint != null) {
                            redPoint.setVisibility(itemData.isCornerTipsShow() ? View.VISIBLE : View.INVISIBLE);
                        }
                        tips.setVisibility(View.INVISIBLE);
                    }
                }

                EditorMenuItemView menuItemView = getMenuItemView(holder);
                TextView nameTextView = getNameTextView(holder);
                // Returning here skips status drawing, the press listener and the selected state
                // for this row, leaving the holder's previous values in place.
                if (menuItemView == null || nameTextView == null) {
                    GLog.e(TAG, "bindData view is null, menuItemView:" + menuItemView + ", nameTextView:" + nameTextView);
                    return;
                }

                menuItemView.setDrawBorder(false);
                ItemStatus status = itemData.getStatus();
                // Load progress is a fraction scaled to a whole percentage by truncation. For
                // example, 0.426 becomes 42 in the downloading text, while the raw fraction goes
                // to setProgress.
                if (status == ItemStatus.LOADING) {
                    menuItemView.setNormalDrawFlag(137);
                    nameTextView.setText(mContext.getString(com.oplus.gallery.basebiz.R.string.common_downloading_progress,
                            (int) (itemData.getLoadProgress() * 100)));
                    menuItemView.setItemBackgroundColor(mDownloadingColor);
                    menuItemView.setProgress(itemData.getLoadProgress());
                } else {
                    menuItemView.setNormalDrawFlag(11);
                    // Non-loading items get the blue border color when selected and the mask color
                    // otherwise; INSTALLING only swaps the label, and READY_LOAD swaps the icon
                    // and draws a dashed border.
                    menuItemView.setItemBackgroundColor(itemData.isSelected() ? mOutBorderColor : mMaskColor);
                    if (status == ItemStatus.INSTALLING) {
                        nameTextView.setText(com.oplus.gallery.basebiz.R.string.common_installing);
                    } else if (status == ItemStatus.READY_LOAD) {
                        menuItemView.setIconResource(itemData.getNonDefaultStatusIconResId());
                        menuItemView.setDrawBorder(true);
                        menuItemView.setBorderDashed(true);
                    }
                }
                // A fresh color listener is bound per bind so the press animation always refers to
                // the current itemData and view.
                if (holder instanceof IPressAnimation) {
                    ((IPressAnimation) holder).setPressAnimListener(
                            new MenuItemColorAnimListener(this, itemData, menuItemView));
                }
                // The selected-state value depends only on the item's disable style, which
                // refreshOliveState toggles.
                if (!itemData.isDisableStyle()) {
                    BaseRecycleViewHolderKt.setViewSelectedState(holder, 1);
                } else {
                    BaseRecycleViewHolderKt.setViewSelectedState(holder, 3);
                }
            }
        };
        checkMenuData(mData);
        mMenuAdapter.setItemClickListener(this);
        mListView.setAdapter(mMenuAdapter);
        mListView.setOnForbiddenTouchListener(this);
        // Ids are collected after pruning, one string per remaining item in list order, and passed
        // to the exposure counter under the "icon" type.
        ArrayList<String> itemIds = new ArrayList<>();
        if (mData != null && mData.size() > 0) {
            for (EditorMenuItemViewData item : mData) {
                itemIds.add(String.valueOf(item.getItemId()));
            }
        }
        mViewExposureCount = new ViewExposureCount(itemIds, "icon");
        initExposureHandlerAndScrollListener();

        // The four keys registered here are the same four that destroyView unregisters; if the
        // ability is missing, no tips will be cleared by later config changes.
        if (mConfigListener != null) {
            IConfigAbility configAbility = ((GalleryApplication) mContext.getApplicationContext()).getAppAbility(IConfigAbility.class);
            if (configAbility == null) {
                GLog.w(TAG, "registerConfigChangeListener, configAbility is null, return");
            } else {
                configAbility.registerListener("first_using_border", mConfigListener);
                configAbility.registerListener("ai_eliminate_has_used", mConfigListener);
                configAbility.registerListener("first_using_spring_watermark_tag", mConfigListener);
                configAbility.registerListener("is_need_download_ai_eliminate", mConfigListener);
                configAbility.close();
            }
        }
        startMenuItemViewUpdaters();
    }

    /**
     * Finds the first item accepted by the PredicateFilter.FILTER_MEDIA_IN_VIDEO predicate, sets
     * its disable style to the given value and redraws that row. If nothing matches, nothing
     * changes. indexOf works because the found item is taken from mData itself.
     */
    public void refreshOliveState(boolean disable) {
        if (mData == null) {
            GLog.d(TAG, "[refreshOliveState] menuData is null");
            return;
        }
        List<EditorMenuItemViewData> needFind = (List<EditorMenuItemViewData>) mData.stream().filter(PredicateFilter.FILTER_MEDIA_IN_VIDEO).collect(Collectors.toList());
        if (needFind.isEmpty()) {
            return;
        }
        int index = mData.indexOf(needFind.get(0));

        EditorMenuItemViewData data = mData.get(index);
        data.setDisableStyle(disable);

        mMenuAdapter.updateItemView(index);
    }

    /**
     * Both arguments are unboxed, so neither may be null. The first item matching the predicate is
     * enabled in every case. It is selectable only when watermarkEnabled, and selected only when
     * both flags hold. For example, selected true and enabled false gives an enabled,
     * unselectable, unselected item.
     */
    public void refreshWatermarkUIState(Boolean watermarkIsSelected, Boolean watermarkEnabled) {
        if (mData == null) {
            return;
        }
        List<EditorMenuItemViewData> enableList = (List<EditorMenuItemViewData>) mData.stream().filter(PredicateFilter.FILTER_VIEW_ID_B).collect(Collectors.toList());
        if (enableList.isEmpty()) {
            return;
        }
        int index = mData.indexOf(enableList.get(0));
        EditorMenuItemViewData item = mData.get(index);
        item.setEnable(true);
        item.setSelectable(watermarkEnabled);
        item.setSelected(watermarkIsSelected && watermarkEnabled);
        mMenuAdapter.updateItemView(index);
    }

    @Override
    public void resume(boolean firstResume) {
        super.resume(firstResume);
        if (EditorUIConfig.isEditorLandscape(getAppUiConfig())) {
            if (mIsForeground) {
                startToolBarContainerEnterAnim();
            } else {
                mIsForeground = true;
            }
        }
        adaptCompareButton(((BaseActivity) mContext).getCurrentAppUiConfig());
        // updateFilterTipsState clears this flag, so the full rebind happens at most once until
        // something sets it again.
        if (UserConfigUtils.isFirstUsingFunction("need_update_filter_tips")) {
            updateFilterTipsState();
        }
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            mIsAiEliminateSupported = isDeviceSupportAiEliminate();
        }
        checkMenuData(mData);
    }

    public void setListViewClickable(boolean clickable) {
        mListView.setClickable(clickable);
    }

    public void startReport(Uri uri, String source) {
        // Launches the report on the application coroutine scope with the default start and
        // returns at once; completion is not awaited here.
        BuildersKt.launch(AppScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PhotoTaskFunction(this, uri, source, 4));
    }

    public void startToolBarContainerEnterAnim() {
        // The toolbar slides from the dimension offset back to 0 while fading in. Both animators
        // last 300 ms and share one interpolator, and they are started together as one set with no
        // end callback.
        int translationValue = mContext.getResources().getDimensionPixelSize(
                R.dimen.picture3d_editor_preview_toolbar_animation_transition);
        COUIEaseInterpolator interpolator = new COUIEaseInterpolator();
        ObjectAnimator showAlpha = EditorAnimationUtils.createAlphaAnimator(mToolBarContainer, true,
                300, interpolator, 0);
        ObjectAnimator showTranslation = EditorAnimationUtils.createTranslationAnimator(mToolBarContainer, false,
                translationValue, 0, 300, interpolator);
        ArrayList<Animator> animators = new ArrayList<>();
        animators.add(showTranslation);
        animators.add(showAlpha);
        EditorAnimationUtils.startAnimationSet(animators, null);
    }

    /**
     * Rebinds every row through the list's adapter, then stores the flag as false so resume stops
     * calling this method.
     */
    public void updateFilterTipsState() {
        mListView.getAdapter().notifyDataSetChanged();
        UserConfigUtils.setFirstUsingStatusToComponentSP("need_update_filter_tips", false);
    }
}
