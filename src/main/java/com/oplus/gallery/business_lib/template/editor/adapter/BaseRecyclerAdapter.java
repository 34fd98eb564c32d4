/*
 * Base RecyclerView adapter for editor menus: it holds a list of items, tracks which are selected,
 * and pushes enabled, selected, alpha and clickable state onto each item view. onCreateViewHolder
 * inflates the subclass layout, or uses createItemView when the layout id is 0, and attaches a
 * click listener. onBindViewHolder applies adapter and item state to the row and then hands off to
 * the subclass's bindData. Clicks reach itemClickEvent, which tells the listener and runs
 * handleItemSelection; select() and clearSingleSelectedPosition go through the same method.
 * Setters that change visible state call notifyDataSetChanged so every bound row is rebound.
 */
package com.oplus.gallery.business_lib.template.editor.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.oplus.aiunit.vision.MultiTypeClickListener;
import com.oplus.gallery.addon.os.VibratorUtils;
import com.oplus.gallery.business_lib.template.editor.data.BaseViewData;
import com.oplus.gallery.business_lib.template.editor.widget.EditorLinearListView;
import com.oplus.gallery.business_lib.template.editor.widget.IOrientable;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.standard_lib.ui.util.ClickUtil;

import java.util.List;

public abstract class BaseRecyclerAdapter<T extends BaseViewData> extends RecyclerView.Adapter<BaseRecycleViewHolder> implements IOrientable {
    /** 无效值*/
    public static final int INVALID_VALUE = -1;
    public Context mContext;
    /**
     * The list is kept by reference, not copied; every item's selected flag is cleared when a list
     * comes in through the constructor or setData.
     */
    public List<T> mData;
    /**
     * When true, checkClickEvent never reports a click as a repeat, whatever ClickUtil says.
     */
    public boolean mIsFastClickEnabled = false;
    public LayoutInflater mInflater;
    /** 上一次被点击的视图 Id*/
    public int mLastClickViewId = INVALID_VALUE;
    /**
     * Adapter-wide switch; onBindViewHolder enables a row only when this and the item's own
     * isEnable() are both true.
     */
    public boolean mEnabled = true;

    // click
    public OnItemClickListener<T> mItemClickListener;
    /**
     * Applied to every item view as its clickable flag during binding.
     */
    public boolean mClickable = true;
    /**
     * Maps an item view's id to the adapter position it was last bound at; filled in
     * onBindViewHolder.
     */
    public SparseIntArray mViewIdPositions = new SparseIntArray();

    /**
     * In multi-select mode, selecting one item leaves the others selected, and getSelectedPosition
     * reports INVALID_VALUE.
     */
    public boolean mMultipleSelect = false;
    /**
     * Last single-selected position, or INVALID_VALUE (-1) when nothing is selected;
     * handleItemSelection reads it to find the item to unselect.
     */
    public int mSelectedPosition = INVALID_VALUE;
    /**
     * When false, clicking an item that is already selected leaves it selected.
     */
    public boolean mCanUnselectCurrentPosition = true;
    /**
     * When true, handleItemSelection vibrates after handling any selectable item, on select and on
     * unselect alike.
     */
    public boolean mSelectedVibratorEnabled = false;

    /**
     * Orientation set through IOrientable; a change rebinds all rows so subclasses can adapt, for
     * example EditorMenuAdapter lets the name text wrap when it is 1.
     */
    public int mOrientation = 0;

    public BaseRecyclerAdapter(Context context, List<T> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // Items start unselected; a null or empty list is stored as given.
        if (data != null && !data.isEmpty()) {
            for (T item : data) {
                item.setSelected(false);
            }
        }
        mData = data;
    }

    /**
     * 设置点击是否可生效
     * @param clickable 是否可生效
     */
    public void setClickable(boolean clickable) {
        // Rebinds only when the value changes, because notifyDataSetChanged refreshes every row.
        if (mClickable != clickable) {
            mClickable = clickable;
            // call for refresh
            notifyDataSetChanged();
        }
    }

    /**
     * 设置数据
     * @param data 数据
     */
    public void setData(List<T> data) {
        // 每次设置数据都清除选中信息（数据已更新，位置已发生变化，无法保证已选中位置不变）
        if (data != null && !data.isEmpty()) {
            for (T item : data) {
                item.setSelected(false);
            }
        }
        mData = data;
        notifyDataSetChanged();
    }

    /**
     * 获取数据
     * @return 数据
     */
    public List<T> getData() {
        return mData;
    }

    /**
     * 设置整体布局是否可用
     * @param enabled 是否可用
     */
    public void setEnable(boolean enabled) {
        if (mEnabled != enabled) {
            mEnabled = enabled;
            // call for refresh
            notifyDataSetChanged();
        }
    }

    /**
     * 设置快速点击是否可进行
     * @param enabled 是否可进行快速点击
     */
    public void setFastClickEnabled(boolean enabled) {
        mIsFastClickEnabled = enabled;
    }

    /**
     * 设置点击监听器
     * @param listener 点击监听器
     */
    public void setItemClickListener(OnItemClickListener<T> listener) {
        mItemClickListener = listener;
    }

    /**
     * 设置多选
     * @param multipleSelect 是否是多选
     */
    public void setMultipleSelect(boolean multipleSelect) {
        mMultipleSelect = multipleSelect;
    }

    /**
     * 设置已选中的位置
     * @param position 已选中的位置
     */
    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
    }

    /**
     * 设置是否可取消选中当前的位置
     * @param enabled 是否可取消选中
     */
    public void setCanUnselectCurrentPosition(boolean enabled) {
        mCanUnselectCurrentPosition = enabled;
    }

    /**
     * 设置选中震动是否可进行
     * @param enabled 是否可震动
     */
    public void setSelectedVibratorEnable(boolean enabled) {
        mSelectedVibratorEnabled = enabled;
    }

    /**
     * 根据位置更新布局信息
     * @param position 位置信息
     */
    public void updateItemView(int position) {
        // Out-of-range positions, and positions whose item is null, send no notify, because
        // getMenuData returns null for them.
        if (getMenuData(position) != null) {
            notifyItemChanged(position);
        }
    }

    /**
     * 获取菜单数据
     * @param position 位置
     * @return 对应位置菜单项的数据
     */
    public T getMenuData(int position) {
        if (isInRange(mData, position)) {
            return mData.get(position);
        }
        GLog.d("BaseRecycleAdapter", "getMenuData IndexOutOfBounds");
        return null;
    }

    /**
     * 设置单项的透明度
     * @param menuItem 菜单项视图
     * @param alpha 透明度
     */
    public void setItemAlpha(View menuItem, float alpha) {
        if (menuItem != null) {
            menuItem.setAlpha(alpha);
            // setAlphaRecursively also sets every descendant, so nested icon and text views fade
            // together with the row.
            setAlphaRecursively(menuItem, alpha);
        }
    }

    /**
     * Android's ViewGroup passes setSelected on to its children, so child views with
     * selected-state drawables follow the row.
     */
    public void setItemSelected(View menuItem, boolean selected) {
        if (menuItem != null) {
            menuItem.setSelected(selected);
            setSelectedRecursively(menuItem, selected);
        }
    }

    /**
     * Unselects every selected item without calling the listener: it briefly allows unselecting,
     * so select() on a selected item toggles it off, then restores the false setting. It does
     * nothing when unselecting is already allowed. Example: item 3 selected and the flag false, so
     * the flag becomes true, select(3) clears item 3 and sets mSelectedPosition to -1, and the
     * flag goes back to false. Each unselect also vibrates if mSelectedVibratorEnabled is set.
     */
    public void clearSingleSelectedPosition() {
        if (!mCanUnselectCurrentPosition) {
            mCanUnselectCurrentPosition = true;
            if (mData != null && !mData.isEmpty()) {
                for (int originPosition = 0; originPosition < mData.size(); originPosition++) {
                    if (mData.get(originPosition).isSelected()) {
                        select(originPosition);
                    }
                }
            }
            mSelectedPosition = INVALID_VALUE;
            mCanUnselectCurrentPosition = false;
        }
    }

    /**
     * 选中单个菜单项
     * @param position 位置
     */
    public void select(int position) {
        // Null, empty and out-of-range cases return quietly instead of throwing.
        if (mData == null || mData.isEmpty()) {
            return;
        }
        if (position > mData.size() - 1) {
            return;
        }
        if (position < 0) {
            return;
        }
        T data = mData.get(position);
        if (data == null) {
            return;
        }
        // A null view makes handleItemSelection update state and rows while skipping the
        // onItemSelected and onItemUnselected callbacks.
        handleItemSelection(null, position, data);
    }

    /**
     * Scans all items and returns true at the first selected one, so it answers for single and
     * multi-select mode alike.
     */
    public boolean isAnyItemSelected() {
        if (mData == null || mData.isEmpty()) {
            return false;
        }
        for (int originPosition = 0; originPosition < mData.size(); originPosition++) {
            if (mData.get(originPosition).isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * In multi-select mode one position can't describe the selection, so -1 is returned whatever
     * mSelectedPosition holds.
     */
    public int getSelectedPosition() {
        if (mMultipleSelect) {
            return INVALID_VALUE;
        }
        return mSelectedPosition;
    }

    /**
     * Hook for subclasses to supply their own holder type; EditorMenuAdapter overrides it.
     */
    public BaseRecycleViewHolder createViewHolder(@NonNull View itemView, int type) {
        return new BaseRecycleViewHolder(itemView);
    }

    /**
     * 创建菜单项的布局视图，用于自定义
     * @return 菜单项的布局视图
     */
    public View createItemView() {
        // Fallback used by onCreateViewHolder only when getItemLayoutId returns 0.
        return null;
    }

    /**
     * The method's own type parameter T hides the adapter's, so a list of any type can be checked;
     * a null list counts as out of range.
     */
    public <T> boolean isInRange(List<T> list, int position) {
        return list != null && position >= 0 && position < list.size();
    }

    /**
     * Order matters: the listener's onItemClick sees the item before its selection changes, then
     * handleItemSelection toggles it, and the row is rebound last. Out-of-range positions are
     * logged and dropped.
     */
    public void itemClickEvent(View view, int position, int viewId) {
        if (!(position >= 0 && position < mData.size())) {
            GLog.w("BaseRecycleAdapter", "<itemClickEvent> position outside expectations!");
            return;
        }
        T data = mData.get(position);
        if (data != null) {
            if (mItemClickListener != null) {
                // call click listener
                mItemClickListener.onItemClick(view, position, data);
            }
            // handle selection
            handleItemSelection(view, position, data);
        }
        // update view level
        updateItemView(position);
    }

    /**
     * Returns true when the click should be dropped: fast clicks are off, ClickUtil reports the
     * click as too soon, and it hits the same view id as the last click. A click on a different
     * view id is never dropped here.
     */
    public boolean checkClickEvent(int viewId) {
        if (!mIsFastClickEnabled && !ClickUtil.clickable() && viewId == mLastClickViewId) {
            if (EditorLinearListView.DEBUG_CLICK_MENU) {
                GLog.d("BaseRecycleAdapter", "onClick, viewId: " + viewId + ", " + "mLastClickViewId: "
                        + mLastClickViewId + ", " + "mIsFastClickEnabled: " + mIsFastClickEnabled);
            } else {
                GLog.d("BaseRecycleAdapter", "onClick, fast click or repeat click, ignore this one!");
            }
            return true;
        }
        return false;
    }

    /**
     * Non-selectable items return at once, with no state change and no vibration. Single-select
     * example: item 2 selected and item 5 clicked, so item 2 is cleared, gets onItemUnselected and
     * is refreshed, then item 5 is selected, mSelectedPosition becomes 5, item 5 is refreshed and
     * onItemSelected fires. Clicking 5 again clears it and sets mSelectedPosition to -1, but only
     * when mCanUnselectCurrentPosition is true.
     */
    public final void handleItemSelection(View view, int position, T data) {
        if (!data.isSelectable()) {
            return;
        }
        if (!data.isSelected()) {
            if (!mMultipleSelect) {
                // This is single selection case, un-select previous selected, and select current
                // And, callback if needed
                int previousPos = mSelectedPosition;
                // The size check keeps a position left over from a longer list from being read; -1
                // means there is nothing to unselect.
                if (previousPos != INVALID_VALUE && previousPos < mData.size()) {
                    T prevItem = mData.get(previousPos);
                    if (prevItem != null) {
                        // Only an item that is still selected and selectable is cleared, so an
                        // item already unselected elsewhere gets no callback.
                        if (prevItem.isSelected() && prevItem.isSelectable()) {
                            prevItem.setSelected(false);
                            if (mItemClickListener != null && view != null) {
                                mItemClickListener.onItemUnselected(view, previousPos, prevItem);
                            }
                            updateItemView(previousPos);
                        }
                    }
                }
            }
            data.setSelected(true);
            mSelectedPosition = position;
            updateItemView(position);
            if (mItemClickListener != null && view != null) {
                mItemClickListener.onItemSelected(view, position, data);
            }
        } else { // item is selected
            /* unselect the selected item if allowed */
            if (mCanUnselectCurrentPosition) {
                data.setSelected(false);
                mSelectedPosition = INVALID_VALUE;
                updateItemView(position);
                if (mItemClickListener != null && view != null) {
                    mItemClickListener.onItemUnselected(view, position, data);
                }

            }
        }
        if (mSelectedVibratorEnabled) {
            VibratorUtils.vibrateInSubThread(mContext, VibratorUtils.EffectType.VIBRATE_TYPE_WEAKEST, true);
        }
    }

    /**
     * Stops at a view whose enabled state already matches, leaving its children as they are. For a
     * ViewGroup, the children are set but the group itself is not, which is why onBindViewHolder
     * sets the row itself afterwards.
     */
    public final void setEnabledRecursively(View menuItem, boolean enabled) {
        if (menuItem == null) {
            return;
        }

        /* ignore if same */
        if (menuItem.isEnabled() == enabled) {
            return;
        }

        /* if ViewGroup, iterate all children and set enabled */
        if (menuItem instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) menuItem;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                setEnabledRecursively(child, enabled);
                child.setEnabled(enabled);
            }
        } else {
            menuItem.setEnabled(enabled);
        }
    }

    /**
     * Unlike the enabled and selected helpers, there is no early return, so every descendant is
     * set on each call; the group itself is set by the caller, as in setItemAlpha.
     */
    public final void setAlphaRecursively(View menuItem, float alpha) {
        /* if ViewGroup, iterate all children and set alpha */
        if (menuItem instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) menuItem;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                child.setAlpha(alpha);
                setAlphaRecursively(child, alpha);
            }
        } else {
            menuItem.setAlpha(alpha);
        }
    }

    /**
     * Skips the whole subtree when its root already has the requested state; for a ViewGroup only
     * the children are set here.
     */
    public final void setSelectedRecursively(View menuItem, boolean selected) {
        if (menuItem.isSelected() == selected) {
            return;
        }
        if (menuItem instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) menuItem;
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                child.setSelected(selected);
                setSelectedRecursively(child, selected);
            }
        } else {
            menuItem.setSelected(selected);
        }
    }

    /**
     * Positions double as ids, so when the list changes an id follows the slot, not the item.
     */
    @Override
    public long getItemId(int position) {
        // use position as item id
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty.
        return mData != null ? mData.size() : 0;
    }

    @Override
    public BaseRecycleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // A layout id of 0 means the subclass builds its views in code through createItemView.
        if (getItemLayoutId(viewType) != 0) {
            view = mInflater.inflate(getItemLayoutId(viewType), parent, false);
        } else {
            view = createItemView();
        }
        BaseRecycleViewHolder viewHolder = createViewHolder(view, viewType);
        // The click listener is attached once per holder here, not on each bind.
        viewHolder.itemView.setOnClickListener(new MultiTypeClickListener(this, viewHolder, 9));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(BaseRecycleViewHolder holder, int position) {
        T data = mData.get(position);
        // Records the position under the item view's id as it stands before bindData runs.
        mViewIdPositions.put(holder.itemView.getId(), position);
        setItemSelected(holder.itemView, data.isSelected());
        // A row is enabled only when both the adapter and the item allow it.
        boolean enabled = mEnabled && data.isEnable();
        View view = holder.itemView;
        if (view != null) {
            // The children are set first and then the row itself, since setEnabledRecursively
            // leaves a ViewGroup's own state alone.
            setEnabledRecursively(view, enabled);
            view.setEnabled(enabled);
        }
        view = holder.itemView;
        boolean clickable = mClickable;
        if (view != null) {
            view.setClickable(clickable);
        }
        // bindData runs last, so subclass code can change any state set above.
        bindData(holder, position, data);
    }

    /**
     * 绑定菜单数据，抽象方法
     * @param holder 菜单对应的ViewHolder
     * @param position 位置
     * @param data 数据
     */
    public abstract void bindData(BaseRecycleViewHolder holder, int position, T data);

    /**
     * 返回菜单对应的布局 Id
     * @param viewType 布局类型
     * @return 布局 Id
     */
    public abstract int getItemLayoutId(int viewType); // must implements

    @Override
    public void onViewRecycled(@NonNull BaseRecycleViewHolder holder) {
        super.onViewRecycled(holder);
        // Passes the recycled holder to the helper in BaseRecycleViewHolderKt after RecyclerView's
        // own handling.
        BaseRecycleViewHolderKt.onViewRecycled(holder);
    }

    /**
     * 获取滚轮是否可多选的值
     *
     * @return 可多选标志
     */
    public boolean isMultipleSelect() {
        return mMultipleSelect;
    }

    @Override
    public void setOrientation(int orientation) {
        // Equal values return early so no full rebind happens.
        if (mOrientation == orientation) {
            return;
        }
        mOrientation = orientation;
        notifyDataSetChanged();
    }

    public int getOrientation() {
        return mOrientation;
    }

    /**
     * Callback interface for a click to be dispatched to set item click listener
     */
    public interface OnItemClickListener<T> {
        /**
         * Item clicked.
         *
         * @param menuItem The view that was clicked (within the LinearListView)
         * @param position The position of the view in the menu items
         * @param data menu data
         */
        void onItemClick(View menuItem, int position, T data);

        /**
         * Item selected.
         *
         * @param menuItem The view that was clicked at index position in the LinearListView
         * @param position The position of the view clicked
         * @param data menu data
         */
        void onItemSelected(View menuItem, int position, T data);

        /**
         * Item unselected.
         *
         * @param menuItem The view that was clicked at index position in the LinearListView
         * @param position The position of the view clicked
         * @param data menu data
         */
        void onItemUnselected(View menuItem, int position, T data);
    }
}
