/*
 * Runs the text tool of the picture editor: it fills the toolbar with a color strip and a bold /
 * background-fill menu, puts a DoodleTextView over the root view, and passes each choice on to
 * that view. The current color, bold state and background color are fields that the list listeners
 * change and that other code reads back through getters. onViewCreated builds the lookup maps
 * through initializeConfig before it wires either list. The first text box is made only after
 * layout, through a frame callback that destroyView cancels. Undo, redo, dirty checks and saving
 * go to the text view, and its step changes reach the title bar.
 */
package com.oplus.gallery.pictureeditorpage.app.text;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.oplus.gallery.basebiz.uikit.activity.BaseActivity;
import com.oplus.gallery.business_lib.template.editor.EditorAppUiConfig;
import com.oplus.gallery.business_lib.template.editor.EditorUIConfig;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorColorAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.adapter.ImageMenuAdapter;
import com.oplus.gallery.business_lib.template.editor.anim.EditorColorAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.data.EditorMenuItemViewData;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecyclerAdapter;
import com.oplus.gallery.business_lib.template.editor.data.ImageViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.foundation.ui.animator.GestureAnimator;
import com.oplus.gallery.foundation.uikit.responsiveui.AppUiResponder;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.ResourceUtils;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.photoeditor.base.processor.entry.ColorSizeEntry;
import com.oplus.gallery.photoeditor.common.BitmapIconPack;
import com.oplus.gallery.photoeditor.common.OnStepChangeListener;
import com.oplus.gallery.photoeditor.editingvvm.text.DoodleTextView;
import com.oplus.gallery.pictureeditorpage.PictureContext;
import com.oplus.gallery.pictureeditorpage.app.doodle.DoodleSheet;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseState;
import com.oplus.gallery.pictureeditorpage.frame.EditorBaseUIController;
import com.oplus.supertext.core.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.collections.CollectionsKt;

/**
 * Doodle text ui controller
 */
public class EditorDoodleTextUIController extends EditorBaseUIController implements
        OnStepChangeListener, DoodleSheet.DoodleSaveCallback {

    private static final String TAG = "EditorDoodleTextUIController";

    /**
     * Color strip found in the toolbar; its item views carry the resource ids used as keys in
     * colorEntryMap.
     */
    public EditorLinearListView colorListView;

    public ImageMenuAdapter colorMenuAdapter;

    public DoodleTextView doodleTextView;

    /**
     * Starts as RED; initializeConfig replaces it with the map entry for the red id once its
     * colors are resolved.
     */
    public ColorSizeEntry.ColorEntry currColor = ColorSizeEntry.ColorEntry.RED;

    public ColorSizeEntry.BoldStateEntry currBoldState = ColorSizeEntry.BoldStateEntry.NORMAL;

    /**
     * TRANSPARENT means the background fill is off; any other value means the fill is on and
     * equals the current color.
     */
    public ColorSizeEntry.ColorEntry currBackgroundColor = ColorSizeEntry.ColorEntry.TRANSPARENT;

    /**
     * Maps a color item view id to its color entry; built once in initializeConfig and read on
     * each color click.
     */
    public Map<Integer, ColorSizeEntry.ColorEntry> colorEntryMap;

    public Map<Integer, ColorSizeEntry.BoldStateEntry> boldStateMap;

    /**
     * Maps each fill color to the text color drawn over it: WHITE maps to BLACK, every other color
     * maps to WHITE.
     */
    public Map<ColorSizeEntry.ColorEntry, ColorSizeEntry.ColorEntry> backgroundColorMap;

    /**
     * Created in initializeConfig and released in destroyView; it supplies the delete, rotate and
     * stretch handles of the text box.
     */
    public BitmapIconPack iconPack;

    public EditorLinearListView horizontalListView;

    public EditorMenuAdapter<EditorMenuItemViewData> menuAdapter = null;

    /**
     * Adapter position of the last clicked color, scrolled back into view after a UI configuration
     * change.
     */
    public int scrollPosition = 0;

    /**
     * Set once the first text box has been created, so later layouts and frame callbacks do
     * nothing.
     */
    public boolean textViewCreated = false;

    /**
     * Kept in a field so that destroyView can remove the same callback instance that
     * dealOnPostLayout posted.
     */
    public Choreographer.FrameCallback postLayoutCallback = frameTimeNanos -> createDoodleTextView();

    public EditorDoodleTextUIController(PictureContext pictureContext, ViewGroup rootView,
                                        EditorBaseState editorState) {
        super(pictureContext, rootView, editorState);
        mReconfigureViewIds = CollectionsKt.listOf(
                R.id.toolbar_layout,
                R.id.doodle_text_horizontal_list,
                R.id.color_list);
    }

    @Override
    public int getToolbarLayoutId(@NonNull AppUiResponder.AppUiConfig config) {
        // A landscape editor config gets the landscape toolbar layout; every other config gets the
        // portrait one.
        return EditorUIConfig.isEditorLandscape(config) ? R.layout.picture3d_editor_doodle_text_toolbar_landscape
                : R.layout.picture3d_editor_doodle_text_toolbar;
    }

    @Override
    public int getToolBarContainerWidthDimenId() {
        return R.dimen.picture3d_editor_doodle_text_toolbar_width_landscape;
    }

    @Override
    public int getToolBarContainerHeightWidthDimenId() {
        return R.dimen.picture3d_doodle_text_container_bar_height;
    }

    @Override
    public void onViewCreated() {
        // Must run first: the click listener below and the initial selection read the maps and
        // currColor that it fills in.
        initializeConfig();

        colorListView = mToolBarContainer.findViewById(R.id.color_list);
        colorListView.setHorizontalFlingFriction(5.0F);
        colorListView.setEnableAdjustToSuitableSpacing(true);
        ArrayList<ImageViewData> colors = EditorUIConfig.initAdapterData(mContext,
                R.array.picture3d_editor_array_doodle_brush_color_id_array,
                R.array.picture3d_editor_array_doodle_brush_color_icon_array);
        colorMenuAdapter = new ImageMenuAdapter(mContext, colors);
        colorListView.setAdapter(colorMenuAdapter);
        // The color level is used as the adapter position, so the strip's order must match the
        // entry levels.
        colorMenuAdapter.select(currColor.getLevel());
        // Stops a second tap from clearing the selection, so one color always stays selected.
        colorMenuAdapter.setCanUnselectCurrentPosition(false);
        colorMenuAdapter.setItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<ImageViewData>() {
            @Override
            public void onItemSelected(View view, int position, ImageViewData item) {
            }

            @Override
            public void onItemUnselected(View view, int position, ImageViewData item) {
            }

            @Override
            public void onItemClick(View view, int position, ImageViewData item) {
            // Stored before the lookup, so a click on an id with no entry still updates the scroll
            // target.
            scrollPosition = position;
            // Ids that initializeConfig did not map (for example 0) give null, and the click then
            // changes nothing.
            ColorSizeEntry.ColorEntry entry = colorEntryMap.get(view.getId());
            if (entry == null) {
                return;
            }
            currColor = entry;
            // With the fill on, the new color becomes the background and the text takes the
            // contrasting color; picking WHITE gives black text on white, picking BLUE gives white
            // text on blue.
            if (currBackgroundColor != ColorSizeEntry.ColorEntry.TRANSPARENT) {
                currBackgroundColor = entry;
                doodleTextView.setColorEntry(backgroundColorMap.get(entry), currBackgroundColor);
            } else {
                doodleTextView.setColorEntry(entry);
            }
            }
        });
        // The overlay is created here but gets its first text box only later, in
        // createDoodleTextView.
        doodleTextView = new DoodleTextView(mContext);

        Drawable deleteIcon = iconPack.getDelIconDrawable();
        // The handle icon width comes from the delete icon's intrinsic width, so all handles are
        // sized to match it.
        doodleTextView.setOpIconWidth(deleteIcon.getIntrinsicWidth());
        doodleTextView.setIcons(deleteIcon,
                iconPack.getRotateIconDrawable(), iconPack.getStretchIconDrawable());
        // Keeps the system force-dark mode from recoloring the text and its handles.
        doodleTextView.setForceDarkAllowed(false);
        doodleTextView.setColorEntry(currColor);
        doodleTextView.setBoldTextState(currBoldState);
        this.addExtraViewToRootView(doodleTextView, true, false);
        GestureAnimator gestureAnimator = mEditorState.getGestureAnimator();
        if (gestureAnimator != null) {
            // Passed on only when the state has one; the view then shares the editor's gesture
            // animator.
            doodleTextView.setGestureAnimator(gestureAnimator);
        }

        // Lets the overlay ask the editor state for a new GL frame whenever it needs a redraw.
        doodleTextView.setGLInvalidateRequest(() -> mEditorState.requestGLRender());
        horizontalListView = mToolBarContainer.findViewById(R.id.doodle_text_horizontal_list);
        // Sets the base controller's list view to this menu list.
        mListView = horizontalListView;
        horizontalListView.setOverScrollEnable(false);

        ArrayList<EditorMenuItemViewData> iconDataList = EditorUIConfig.initEditorMenuAdapterData(mContext,
                R.array.picture3d_editor_array_doodle_text_state_id_array,
                R.array.picture3d_editor_array_doodle_text_state_icon_array,
                R.array.picture3d_editor_array_doodle_text_state_text_array);
        menuAdapter = new EditorMenuAdapter<EditorMenuItemViewData>(mContext, iconDataList) {
            @Override
            public BaseRecycleViewHolder createViewHolder(View itemView, int viewType) {
                EditorColorAnimViewHolder viewHolder = new EditorColorAnimViewHolder(
                        itemView, new EditorColorAnimation(), new EditorPressAnimation());
                // Each holder uses color and press animations: the mask color when disabled or
                // unselected, white when selected.
                setSupportPressAnim(viewHolder);
                viewHolder.setSelectedAnimEnable(true);
                viewHolder.setSelectedAnimView(viewHolder);
                viewHolder.setDisableColor(mContext.getColor(
                        com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
                viewHolder.setUnselectedColor(mContext.getColor(
                        com.oplus.gallery.basebiz.R.color.base_editor_menu_item_mask));
                viewHolder.setSelectedColor(mContext.getColor(com.oplus.gallery.basebiz.R.color.base_white));
                return viewHolder;
            }

            @Override
            public void bindData(BaseRecycleViewHolder viewHolder, int position,
                                 EditorMenuItemViewData data) {
                super.bindData(viewHolder, position, data);
                // 1: selected, 2: unselected
                BaseRecycleViewHolderKt.setViewSelectedState(viewHolder, data.isSelected() ? 1 : 2);
                // The icon tint is the opposite of the item fill: black on a selected item, white
                // on an unselected one.
                int iconColor = EditorDoodleTextUIController.this.mResources.getColor(
                        data.isSelected() ? com.oplus.gallery.basebiz.R.color.base_black
                                : com.oplus.gallery.basebiz.R.color.base_white, null);
                getMenuItemView(viewHolder).getIconDrawable().setTint(iconColor);
            }
        };
        // Multiple select lets bold and background fill be turned on and off independently; the
        // clicks come back to onItemSelected and onItemUnselected.
        menuAdapter.setMultipleSelect(true);
        menuAdapter.setItemClickListener(this);
        horizontalListView.setAdapter(menuAdapter);
        doodleTextView.setOnStepChangedListener(this);
        // A focus change reports the op stack's current undo/redo state to the title bar, just as
        // a normal step change does.
        doodleTextView.setOnFocusStepChangeListener(step -> onStepChanged(doodleTextView.opStack.canUndo(),
                doodleTextView.opStack.canRedo()));
    }

    /**
     * Writes the resolved color int into the given entry and returns that same entry, so every
     * later user of the constant sees the resolved color.
     */
    public final ColorSizeEntry.ColorEntry applyEntryColor(ColorSizeEntry.ColorEntry entry, int colorId) {
        entry.setColor(mContext.getColor(colorId));
        return entry;
    }

    /**
     * initialize config.
     */
    public void initializeConfig() {
        // Both maps are built only while still null, so calling this again keeps the existing maps
        // and current values.
        int[] boldIdArrays = ResourceUtils.getResourceIdArrays(mContext,
                R.array.picture3d_editor_array_text_appearance_id_array);

        iconPack = new BitmapIconPack(mContext);

        // Only the normal and bold appearance ids are mapped; any other id in the array is
        // skipped.
        if (boldIdArrays != null && boldIdArrays.length > 0 && boldStateMap == null) {
            boldStateMap = new HashMap();
            for (int id : boldIdArrays) {
                ColorSizeEntry.BoldStateEntry value = null;
                if (id == R.id.picture3d_editor_id_text_appearance_normal) {
                    value = ColorSizeEntry.BoldStateEntry.NORMAL;
                } else if (id == R.id.picture3d_editor_id_text_appearance_bold) {
                    value = ColorSizeEntry.BoldStateEntry.BOLD;
                }
                if (value != null) {
                    boldStateMap.put(id, value);
                }
            }
            // Resets the bold state to the entry stored for the normal id.
            currBoldState = boldStateMap.get(R.id.picture3d_editor_id_text_appearance_normal);
        }

        int[] strokeColorIdArrays = ResourceUtils.getResourceIdArrays(mContext,
                R.array.picture3d_editor_array_doodle_brush_color_id_array);

        if (strokeColorIdArrays != null && strokeColorIdArrays.length > 0
                && colorEntryMap == null) {
            colorEntryMap = new HashMap();
            backgroundColorMap = new HashMap<>();
            for (int id : strokeColorIdArrays) {
                ColorSizeEntry.ColorEntry value = null;
                // A zero id stays unmapped, so a click on it is ignored by the color listener.
                if (id == 0) {
                    value = null;
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_red) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.RED,
                            R.color.picture3d_brush_color_red);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_orange) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.ORANGE,
                            R.color.picture3d_brush_color_orange);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_yellow) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.YELLOW,
                            R.color.picture3d_brush_color_yellow);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_green) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.GREEN,
                            R.color.picture3d_brush_color_green);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_dark_green) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.DARK_GREEN,
                            R.color.picture3d_brush_color_dark_green);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_blue) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.BLUE,
                            R.color.picture3d_brush_color_blue);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_dark_blue) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.DARK_BLUE,
                            R.color.picture3d_brush_color_dark_blue);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_purple) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.PURPLE,
                            R.color.picture3d_brush_color_purple);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_ultramarine_purple) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.ULTRAMARINE_PURPLE,
                            R.color.picture3d_brush_color_ultramarine_purple);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_violet) {
                    // The violet item id is paired with the PURPLE_GRAY entry and its color.
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.PURPLE_GRAY,
                            R.color.picture3d_brush_color_purple_gray);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_black) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.BLACK,
                            R.color.picture3d_brush_color_black);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_gray) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.GRAY,
                            R.color.picture3d_brush_color_gray);
                } else if (id == R.id.picture3d_editor_id_doodle_brush_color_white) {
                    value = applyEntryColor(ColorSizeEntry.ColorEntry.WHITE,
                            R.color.picture3d_brush_color_white);
                }
                if (value != null) {
                    colorEntryMap.put(id, value);
                    // Each color gets its contrasting text color for fill mode: WHITE pairs with
                    // BLACK, and any other color pairs with WHITE.
                    backgroundColorMap.put(value,
                            value.equals(ColorSizeEntry.ColorEntry.WHITE) ? ColorSizeEntry.ColorEntry.BLACK :
                                    ColorSizeEntry.ColorEntry.WHITE);
                }
            }
            // The default color becomes the red entry, which now carries its resolved color int.
            currColor = colorEntryMap.get(R.id.picture3d_editor_id_doodle_brush_color_red);
            // TRANSPARENT gets color int 0, which has zero alpha and so draws no fill.
            ColorSizeEntry.ColorEntry.TRANSPARENT.setColor(0);
        }
    }

    public DoodleTextView getDoodleTextView() {
        return doodleTextView;
    }

    public ColorSizeEntry.ColorEntry getCurrColorEntry() {
        return currColor;
    }

    public ColorSizeEntry.BoldStateEntry getCurrBoldState() {
        return currBoldState;
    }

    public ColorSizeEntry.ColorEntry getCurrBackgroundColorEntry() {
        return currBackgroundColor;
    }

    /**
     * Runs from the frame callback after a layout and at most once in effect: it returns at once
     * after creation or after the controller is destroyed.
     */
    public final void createDoodleTextView() {
        boolean vailed = !textViewCreated && !this.isDestroyed();
        if (!vailed) {
            return;
        }

        DoodleTextView textView = getDoodleTextView();
        if (textView == null) {
            GLog.w(TAG, "createViewIfNeed doodleTextView is null");
            return;
        }
        // While the overlay is animating, creation waits and retries from the animation-end
        // listener, which runs this method again.
        if (textView.isAnimationRunning()) {
            // retry once the running animation has ended
            textView.setAnimationEndListener(() -> createDoodleTextView());
        } else {
            // Clears the retry listener first so that a later animation end cannot create a second
            // text box.
            textView.setAnimationEndListener(null);
            textView.createAndSelectTextView();
            textViewCreated = true;
        }
    }

    public void removeDoodleTextView() {
        DoodleTextView textView = getDoodleTextView();
        if (textView != null) {
            // Drops any pending retry, then detaches the view on the UI thread, but only if it is
            // still in a ViewGroup.
            textView.setAnimationEndListener(null);
            ThreadUtils.runOnUiThread(() -> {
                if (textView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) textView.getParent()).removeView(textView);
                }
            });
        }
    }

    @Override
    public void destroyView() {
        // Cancels a frame callback still pending, so it cannot create a text box after teardown.
        // The icons are then released and the overlay detached before the base class tears down
        // the rest.
        Choreographer.getInstance().removeFrameCallback(postLayoutCallback);
        iconPack.release();
        removeDoodleTextView();
        super.destroyView();
    }

    @Override
    public void pause(boolean callback) {
        DoodleTextView textView = getDoodleTextView();
        if (textView != null) {
            // Only the text view is paused; the callback flag is not used here.
            textView.pause();
        }
    }

    @Override
    public int getTitle() {
        return R.string.picture3d_editor_text_doodle_text;
    }

    @Override
    public void dealOnPostLayout(boolean changed, int left, int top, int right, int bottom) {
        // Posts the creation callback after each layout until the text box exists;
        // createDoodleTextView ignores any extra calls.
        if (!textViewCreated && !this.isDestroyed()) {
            Choreographer.getInstance().postFrameCallback(postLayoutCallback);
        }
    }

    @Override
    public void undo() {
        DoodleTextView textView = getDoodleTextView();
        if (textView != null) {
            textView.undo();
        }
    }

    @Override
    public boolean hasModified() {
        DoodleTextView textView = getDoodleTextView();
        // Reports unmodified when no text view exists; otherwise the view's dirty flag decides.
        return textView != null ? textView.isDirty() : false;
    }

    @Override
    public void redo() {
        DoodleTextView textView = getDoodleTextView();
        if (textView != null) {
            textView.redo();
        }
    }

    @Override
    public void onStepChanged(boolean canUndo, boolean canRedo) {
        // Forwards the stack state to the title bar's undo/redo controls when a title bar exists.
        if (mTitleBarView != null) {
            mTitleBarView.onStackChanged(canUndo, canRedo);
        }
    }

    @Override
    public void onItemSelected(View view, int type, Object itemData) {
        int id = view.getId();
        // Selecting the stroke item turns bold on, but only when the text is normal, so a repeated
        // selection does nothing.
        if (id == R.id.picture3d_editor_id_doodle_brush_stroke) {
            if (currBoldState == ColorSizeEntry.BoldStateEntry.NORMAL) {
                currBoldState = ColorSizeEntry.BoldStateEntry.BOLD;
                doodleTextView.setBoldTextState(currBoldState);
            }
        } else if (id == R.id.picture3d_editor_id_doodle_brush_background_fill) {
            // Turning the fill on makes the current color the background and draws the text in the
            // contrasting color from backgroundColorMap.
            if (currColor != null) {
                currBackgroundColor = currColor;
                ColorSizeEntry.ColorEntry colorEntry = backgroundColorMap.get(currColor);
                doodleTextView.setColorEntry(colorEntry, currBackgroundColor);
                GLog.d(TAG, "onItemSelected: Setting background color, current background color is " +
                        currBackgroundColor.getColor());
            }
        }
    }

    @Override
    public void onItemUnselected(View view, int type, Object itemData) {
        // Unselecting the stroke item turns bold back off, but only when the text is bold.
        if (view.getId() == R.id.picture3d_editor_id_doodle_brush_stroke) {
            if (currBoldState == ColorSizeEntry.BoldStateEntry.BOLD) {
                currBoldState = ColorSizeEntry.BoldStateEntry.NORMAL;
                doodleTextView.setBoldTextState(currBoldState);
            }
        } else if (view.getId() == R.id.picture3d_editor_id_doodle_brush_background_fill) {
            if (currColor != null) {
                // Turning the fill off restores plain text: the background goes back to
                // TRANSPARENT, and the text color is rebuilt from the strip's selected position,
                // treated as a level.
                currBackgroundColor = ColorSizeEntry.ColorEntry.TRANSPARENT;
                currColor = ColorSizeEntry.getColorEntryByLevel(colorMenuAdapter.getSelectedPosition());
                doodleTextView.setColorEntry(currColor);
                colorMenuAdapter.select(currColor.getLevel());
            }
        }
    }

    @Override
    public void onUiConfigChanged(@NonNull BaseActivity baseActivity, int configChangedFlags,
                                  @NonNull EditorAppUiConfig config) {
        super.onUiConfigChanged(baseActivity, configChangedFlags, config);
        // After the base handles the new config, the color strip scrolls back to the last clicked
        // position and takes the list orientation for the new config.
        EditorLinearListView listView = colorListView;
        if (listView != null) {
            listView.scrollToPosition(scrollPosition);
            listView.setOrientation(EditorUIConfig.getListOrientation(config.getAppUiConfig()));
        }
    }

    @Override
    public void onPostRender() {
        // invalidate directly on the main thread, otherwise post it
        if (doodleTextView != null) {
            // Compares the calling thread with the main looper's thread, because a view may be
            // invalidated directly only from its UI thread.
            if (Thread.currentThread().getId() != mContext.getMainLooper().getThread().getId()) {
                doodleTextView.postInvalidateOnAnimation();
            } else {
                doodleTextView.invalidate();
            }
        }
    }

    @Override
    public Bitmap onPreSave(Bitmap target) {
        DoodleTextView textView = getDoodleTextView();
        if (textView != null) {
            // The text view does the rendering into the target; with no text view the result is
            // null.
            return textView.save(target);
        }
        return null;
    }

}
