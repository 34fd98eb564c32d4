package com.oplus.gallery.pictureeditorpage.common.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.LogStringHelper;
import com.oplus.aiunit.vision.PressAnimationTouchListener;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.aiunit.vision.ViewClickListener;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolder;
import com.oplus.gallery.business_lib.template.editor.adapter.BaseRecycleViewHolderKt;
import com.oplus.gallery.business_lib.template.editor.adapter.EditorAnimViewHolder;
import com.oplus.gallery.business_lib.template.editor.anim.EditorPressAnimation;
import com.oplus.gallery.business_lib.template.editor.anim.IPressAnimation;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.common.Config;
import com.oplus.gallery.standard_lib.ui.util.ClickUtil;

import java.util.List;

/**
 * @param <T> item data type
 */
@Deprecated
public abstract class BaseEditRecycleAdapter<T> extends RecyclerView.Adapter<BaseRecycleViewHolder> {
    private static final String TAG = "BaseEditRecycleAdapter";

    public static final int INVALID_VALUE = -1;

    public LayoutInflater mInflater;
    public List<T> mData;
    public OnItemClickListener<T> mItemClickListener;
    public boolean mIsFastClickEnabled = false;
    public int mLastClickViewId = -1;

    public int mCurrentSelection = -1;
    public int mCurrentSelectedViewId = -1;

    public Context mContext;
    public boolean enabled = true;
    public boolean clickable = true;

    public SparseIntArray positionByViewId = new SparseIntArray();

    public BaseEditRecycleAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    /**
     * Check if item has been clicked to avoid repeat click
     *
     * @param viewId viewId
     * @return true if the click should be ignored, false otherwise
     */
    public boolean checkClickEvent(int viewId) {
        // A click is ignored only when all four conditions hold: fast clicks are off, ClickUtil
        // reports the click too soon, the id is real, and it matches the previous one.
        // INVALID_VALUE is never treated as a repeat.
        if (!mIsFastClickEnabled && !ClickUtil.clickable() && viewId != INVALID_VALUE && viewId == mLastClickViewId) {
            if (Config.GLog.DEBUG_CLICK_MENU) {
                LogStringHelper.appendBooleanAndLogDebug(LogTextBuilderUtils.stringBuilderOf("onClick, viewId: ", viewId,
                        ", mLastClickViewId: ").append(mLastClickViewId)
                        .append(", mIsFastClickEnabled: "), mIsFastClickEnabled, TAG);
            } else {
                GLog.d(TAG, "onClick, fast click or repeat click, ignore this one!");
            }
            return true;
        }
        return false;
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        this.mItemClickListener = listener;
    }

    public void setFastClickEnabled(boolean enable) {
        mIsFastClickEnabled = enable;
    }

    public void setEnable(boolean enable) {
        // The view is refreshed only on an actual change, avoiding a full rebind when the value is
        // the same.
        if (this.enabled != enable) {
            this.enabled = enable;
            notifyDataSetChanged();
        }
    }

    private void setEnabledRecursive(View view, boolean enabled) {
        // A leaf already in the requested state is left as is. A ViewGroup's children are always
        // visited, since callers set the group itself before this call.
        if (!(view instanceof ViewGroup) && view.isEnabled() == enabled) {
            return;
        }

        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int num = vg.getChildCount();
            for (int i = 0; i < num; i++) {
                View child = vg.getChildAt(i);
                child.setEnabled(enabled);
                setEnabledRecursive(child, enabled);
            }
        } else {
            view.setEnabled(enabled);
        }

    }

    public void setClickable(boolean clickable) {
        if (this.clickable != clickable) {
            this.clickable = clickable;
            notifyDataSetChanged();
        }
    }

    public final void setClickableRecursive(View view, boolean clickable) {
        if (view.isClickable() == clickable) {
            return;
        }
        if (view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            final int num = vg.getChildCount();
            for (int i = 0; i < num; i++) {
                View child = vg.getChildAt(i);
                child.setClickable(clickable);
                setClickableRecursive(child, clickable);
            }
        } else {
            view.setClickable(clickable);
        }
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        // The list reference is kept, not copied, so changes made to it later show only after a
        // notify call.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null data list shows as empty.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Get the view layout id to be inflated, it can be used to switch different layouts
     *
     * @param viewType viewType
     * @return id
     */
    public abstract int getItemLayoutId(int viewType);

    /**
     * Get the data of model
     *
     * @param position position
     * @return data
     */
    public T getMenuData(int position) {
        // Out-of-range or null-list lookups return null instead of throwing, so callers must
        // handle null.
        if (isInRange(mData, position)) {
            return mData.get(position);
        } else {
            GLog.d(TAG, "getMenuData IndexOutOfBounds");
            return null;
        }

    }

    /**
     * The method declares its own type parameter, so it checks any list and not only mData. A null
     * list counts as out of range.
     */
    public <T> boolean isInRange(List<T> list, int index) {
        return list != null && index >= 0 && index < list.size();
    }

    public final int getSelection() {
        return mCurrentSelection;
    }

    /**
     * item click event
     *
     * @param view   view
     * @param pos    pos
     * @param viewId viewId
     */
    public void itemClickEvent(View view, int pos, int viewId) {
        // Expects pos to index mData and a listener to be set. onItemClick always fires first,
        // then the selection change. Example: selection 2, click 5 gives onItemSelected for 5 and
        // refreshes rows 2 and 5. Clicking 2 again when supportUnselected() is true reports the
        // old view id, clears the selection and refreshes only row 2.
        T model = mData.get(pos);
        if (model != null) {
            int lastSelection = mCurrentSelection;
            mItemClickListener.onItemClick(view, pos, model);
            if (mCurrentSelection != pos) {
                mCurrentSelection = pos;
                mItemClickListener.onItemSelected(view, pos, model);
            } else {
                if (supportUnselected()) {
                    mItemClickListener.onItemUnSelected(mCurrentSelectedViewId);
                    mCurrentSelection = -1;
                    mCurrentSelectedViewId = -1;
                } else {
                    mCurrentSelection = pos;
                }
            }
            mCurrentSelectedViewId = viewId;
            // The -1 guard keeps an empty selection from being passed to notifyItemChanged as a
            // row index.
            if (lastSelection != -1) {
                notifyItemChanged(lastSelection);
            }
            if (mCurrentSelection != -1) {
                notifyItemChanged(mCurrentSelection);
            }
        }
    }

    /**
     * Whether this ViewHolder support unselect
     *
     * @return true for support unselect
     */
    public abstract boolean supportUnselected();

    /**
     * Get animation item view
     *
     * @param rootView rootView
     * @return animation item view
     */
    public final View getAnimItemView(View rootView) {
        View animView = rootView;
        if (rootView instanceof ViewGroup) {
            int layoutId = R.id.base_editorMenuItem_item_icon;
            View innerView = rootView.findViewById(layoutId);
            // Falls back to the whole item view when the layout has no icon view.
            animView = innerView != null ? innerView : animView;
        }

        return animView;
    }

    /**
     * if ViewHolder is bind with data by index, list will show the corresponding selected style
     *
     * @param holder holder
     * @return true if ViewHolder is selectable
     */
    public abstract boolean isSelectable(BaseRecycleViewHolder holder);

    /**
     * Called by RecycleView to bind data into new view
     *
     * @param holder   holder
     * @param position position
     * @param data     data
     */
    public abstract void bindData(BaseRecycleViewHolder holder, int position, T data);

    public void cancelSelection(int position) {
    }

    /**
     * Create holder base the viewType of first layer layoutId
     *
     * @param itemView itemView
     * @param viewType viewType
     * @return BaseViewHolder
     */
    public BaseRecycleViewHolder createViewHolder(View itemView, int viewType) {
        // The holder gets a press animation, so setSupportPressAnim always finds IPressAnimation
        // here. Overrides that return another holder type get no touch animation.
        EditorAnimViewHolder holder = new EditorAnimViewHolder(itemView, null, new EditorPressAnimation());
        setSupportPressAnim(holder);
        return holder;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View itemView = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        final BaseRecycleViewHolder holder = createViewHolder(itemView, viewType);
        // The click listener is attached only at creation time, so a listener must be set before
        // holders are created. Holders that already exist keep their state.
        if (mItemClickListener != null) {
            holder.itemView.setOnClickListener(new ViewClickListener(this, holder, 1));
        }
        return holder;
    }

    @Override
    public void onViewRecycled(@NonNull BaseRecycleViewHolder holder) {
        // The framework recycle runs first, then the holder's own cleanup.
        super.onViewRecycled(holder);
        BaseRecycleViewHolderKt.onViewRecycled(holder);
    }

    /**
     * bind data to current ViewHolder
     *
     * @param holder        holder
     * @param dataTypeIndex dataTypeIndex
     */
    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int dataTypeIndex) {
        bindData(holder, dataTypeIndex, mData.get(dataTypeIndex));

        //update the dataTypeIndex of ViewHolder
        positionByViewId.put(holder.itemView.getId(), dataTypeIndex);

        // set list as selected
        boolean isSelected = dataTypeIndex == mCurrentSelection && isSelectable(holder);
        holder.itemView.setSelected(isSelected);
        View rootView = holder.itemView;
        boolean isEnabled = enabled;
        if (rootView != null) {
            rootView.setEnabled(isEnabled);
            setEnabledRecursive(rootView, isEnabled);
        }
        View itemView = holder.itemView;
        boolean isClickable = clickable;
        if (itemView != null) {
            itemView.setClickable(isClickable);
            setClickableRecursive(itemView, isClickable);
        }
    }

    public void clearSelection() {
        // A full refresh is used because the previously selected row is not refreshed
        // individually.
        mCurrentSelectedViewId = -1;
        mCurrentSelection = -1;
        notifyDataSetChanged();
    }

    public void setSelection(int position) {
        int lastSelection = mCurrentSelection;
        // Unlike itemClickEvent, no listener is called and the position is not range-checked.
        // Passing -1 clears the selection and refreshes only the old row.
        mCurrentSelection = position;
        if (lastSelection != -1) {
            notifyItemChanged(lastSelection);
        }
        if (position != -1) {
            notifyItemChanged(position);
        }
    }

    /**
     * Set press animation to item's view
     *
     * @param holder holder
     */
    public final void setSupportPressAnim(BaseRecycleViewHolder holder) {
        View rootView = holder.itemView;
        View animView = rootView;
        // The touch listener is attached only for holders that can run the press animation.
        if (holder instanceof IPressAnimation) {
            View finalAnimView = getAnimItemView(animView);
            ((IPressAnimation) holder).setPressAnimView(finalAnimView);
            rootView.setOnTouchListener(new PressAnimationTouchListener(holder, 1));
        } else {
            GLog.d(TAG, "setSupportPressAnim: holder need implement interface IPressAnimation");
        }
    }

    /**
     * Click listener for menu item
     *
     * @param <T> item data type
     */
    public interface OnItemClickListener<T> {
        /**
         * Click view
         *
         * @param view         view
         * @param modelIndex   modelIndex
         * @param model        model
         */
        void onItemClick(View view, int modelIndex, T model);

        /**
         * notify user that view has been selected
         *
         * @param view         view
         * @param modeIndex    modeIndex
         * @param model        model
         */
        void onItemSelected(View view, int modeIndex, T model);

        /**
         * notify user that view has been unselected
         * @param oldViewId old viewId
         */
        void onItemUnSelected(int oldViewId);
    }

}
