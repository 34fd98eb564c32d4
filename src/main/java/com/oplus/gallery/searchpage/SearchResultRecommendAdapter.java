/*
 * Turns a list of recommendation groups into a two-level expandable list. Each group header shows
 * the group's first GROUP_COLUMN items in fixed slots, plus a show-all/retract label. The child
 * rows show the remaining items, one per row. The group list comes in by reference through
 * setGroupInfoList and is the state every getter reads. clear() empties that list and notifies.
 * release() drops it along with the context, list view, handler and linker. Every avatar first
 * shows a shared placeholder drawable. A SearchResultCoverLoader for it is then submitted to the
 * linker's worker session. onChildItemClicked resolves an item through getChild and forwards its
 * fields to the linker.
 */
package com.oplus.gallery.searchpage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garberex.appcompat.cardlist.COUICardListHelper;
import com.oplus.aiunit.vision.AdapterClickListener;
import com.oplus.aiunit.vision.ClickDispatchListener;
import com.oplus.gallery.business_lib.viewmodel.style.IStylePool;
import com.oplus.gallery.business_lib.viewmodel.style.StyleType;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.systemcore.LocaleUtils;
import com.oplus.gallery.searchpage.bean.SearchResultRecommendGroupEntry;
import com.oplus.gallery.searchpage.bean.SearchResultRecommendItemEntry;
import com.oplus.gallery.searchpage.ui.ColorExpandableListView;
import com.oplus.gallery.standard_lib.graphics.StyleDrawableMaker;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索栏推荐子列表数据适配器
 */
public class SearchResultRecommendAdapter extends BaseExpandableListAdapter {
    /**
     * Only one child view type exists, which getChildType and getChildTypeCount report.
     */
    public static final int CHILD_TYPE = 0;
    public static final int CHILD_TYPE_COUNT = 1;
    /**
     * CONTENT_IDS, AVATAR_IDS, NAME_IDS and COUNT_IDS are parallel arrays indexed by header slot 0
     * to 2, so slot i uses entry i of each.
     */
    public static final int[] CONTENT_IDS = {R.id.result_content1, R.id.result_content2,
            R.id.result_content3};
    public static final int[] AVATAR_IDS = {R.id.image_avatar1, R.id.image_avatar2,
            R.id.image_avatar3};
    public static final int[] NAME_IDS = {R.id.result_name1, R.id.result_name2, R.id.result_name3};
    /**
     * Number of items rendered inside a group header. Child rows start after them: a group of 5
     * items has 2 children, and child 0 renders item 3.
     */
    public static final int GROUP_COLUMN = 3;
    public static final int[] COUNT_IDS = {R.id.result_count1, R.id.result_count2,
            R.id.result_count3};
    public static final int GROUP_TYPE = 0;
    public static final int GROUP_TYPE_COUNT = 1;
    /**
     * Label texts for the expand control, chosen in getGroupView from the list view's expanded
     * state for the group.
     */
    public final String mShowAllText;
    public final String mRetractAllText;
    public LayoutInflater mInflater;
    public Context mContext;
    public ExpandableListView mExpandableListView;
    /**
     * Replaced wholesale by setGroupInfoList and set to null by release, so getGroupCount and
     * clear guard against null.
     */
    public List<SearchResultRecommendGroupEntry> mGroupEntries = new ArrayList<>();
    public SearchActivityLinker mLinker;
    public Handler mHandler;
    /**
     * One drawable shared by all avatar views. It is shown until a cover loader replaces it.
     */
    public Drawable mPlaceholderDrawable;

    /**
     * 构造函数
     */
    public SearchResultRecommendAdapter(Context context, ColorExpandableListView expandableListView,
            SearchActivityLinker linker, Handler handler, IStylePool styleHandler) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        mExpandableListView = expandableListView;
        mHandler = handler;
        mLinker = linker;
        mShowAllText = context.getResources().getString(R.string.search_result_show_all_title);
        mRetractAllText =
                mContext.getResources().getString(R.string.search_result_retract_show_all_title);
        // The placeholder is a solid base_placeholder_color drawable passed through
        // StyleDrawableMaker with the thumbnail style from the style pool.
        StyleDrawableMaker maker = new StyleDrawableMaker(styleHandler.getStyle(StyleType.TYPE_THUMB_STYLE));
        mPlaceholderDrawable = maker.generateDrawable(
                new ColorDrawable(
                        context.getColor(com.oplus.gallery.basebiz.R.color.base_placeholder_color)),
                0, null);
    }

    /**
     * Grid点击回调
     *
     * @param groupPosition 组号
     * @param childPosition 子View号
     */
    public final void onChildItemClicked(int groupPosition, int childPosition) {
        // getChild returns null for a missing or empty group or an out-of-range position. Such
        // clicks are logged and ignored.
        SearchResultRecommendItemEntry itemEntry =
                (SearchResultRecommendItemEntry) getChild(groupPosition, childPosition);
        if (itemEntry == null) {
            GLog.w("MyExpandableListAdapter", "onGirdItemClicked, itemEntry is null!");
            return;
        }
        int type = itemEntry.getType();
        String idList;
        // For types 2 and 1024 the linker receives the item's single id as text, for example id 57
        // becomes "57". Every other type passes the item's stored id list.
        if (type == 2 || type == 1024) {
            idList = String.valueOf(itemEntry.getId());
        } else {
            idList = itemEntry.getIdList();
        }

        // After release() the linker is null, and the click is then dropped silently.
        if (mLinker != null) {
            mLinker.onSearchResultClicked(itemEntry.getName(), idList, itemEntry.getAlbumType(),
                    type, itemEntry.getCombinationNameList());
        }
    }

    public void clear() {
        // Skips notifyDataSetChanged when there is nothing to remove, including after release()
        // has nulled the list.
        if (mGroupEntries == null || mGroupEntries.isEmpty()) {
            return;
        }
        mGroupEntries.clear();
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Indexes the group's item list directly with childPosition, with no GROUP_COLUMN offset
        // applied.
        SearchResultRecommendGroupEntry groupEntry = getGroupInfo(groupPosition);
        if (groupEntry == null || groupEntry.isEmpty()
                || childPosition >= groupEntry.getItemList().size()) {
            return null;
        }
        return groupEntry.getItemList().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        ItemViewHolder itemViewHolder;
        SearchResultRecommendGroupEntry groupInfo = getGroupInfo(groupPosition);
        // A missing group returns the incoming convertView unchanged, which may be null.
        if (groupInfo == null) {
            GLog.e("MyExpandableListAdapter", "getChildView groupInfo is null, groupPos = " + groupPosition
                + ", childPos = " + childPosition);
            return convertView;
        }
        // Maps a child row to its absolute item index. Example: childPosition 0 gives item 3,
        // because items 0 to 2 sit in the header.
        int curPos = childPosition + GROUP_COLUMN;
        // Reuses the recycled row and its cached ItemViewHolder, and inflates and tags a new row
        // only when none is given.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_result_expand_child, parent, false);
            itemViewHolder = new ItemViewHolder(convertView);
            convertView.setTag(itemViewHolder);
        } else {
            itemViewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The listener gets the absolute index curPos and flag 1. Header slots pass their slot
        // index and flag 0.
        itemViewHolder.mContentView.setOnClickListener(new AdapterClickListener(this, groupPosition, curPos, 1));
        // The card background position is computed from the full item count and curPos.
        // getGroupView uses the same size when the entry is expanded.
        int posInGroup = COUICardListHelper.getPositionInGroup(groupInfo.getItemList().size(), curPos);
        COUICardListHelper.setItemCardBackground(convertView, posInGroup);
        SearchResultRecommendItemEntry childEntry = (SearchResultRecommendItemEntry)
            groupInfo.getItemList().get(curPos);
        String name = childEntry.getName();
        if (!TextUtils.isEmpty(name)) {
            itemViewHolder.mNameView.setText(name);
        }
        String count = String.valueOf(childEntry.getCount());
        if (!TextUtils.isEmpty(count)) {
            itemViewHolder.mCountView.setText(count);
        }
        int personId = childEntry.getCoverPersonId();
        int memoriesId = childEntry.getCoverMemoriesId();
        int galleryId = childEntry.getCoverGalleryId();
        int type = childEntry.getType();
        int albumType = childEntry.getAlbumType();
        int mediaType = childEntry.getMediaType();
        // The placeholder is set before the loader is submitted, so a recycled row does not show
        // the previous item's cover while the new one loads.
        itemViewHolder.mAvatarView.setImageDrawable(mPlaceholderDrawable);
        SearchResultCoverLoader loader = new SearchResultCoverLoader(mContext, mHandler, personId, memoriesId, galleryId,
                type, albumType, mediaType, itemViewHolder.mAvatarView);
        // mLinker is used without a null check here, so rows must not be bound after release().
        mLinker.getWorkerSession().submit(loader);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        SearchResultRecommendGroupEntry groupEntry = getGroupInfo(groupPosition);
        if (groupEntry == null || groupEntry.isEmpty()) {
            return 0;
        }
        // Items beyond the header slots, floored at zero: 5 items give 2 children, and 2 items
        // give 0.
        return Math.max(0, groupEntry.getItemList().size() - GROUP_COLUMN);
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        return CHILD_TYPE;
    }

    @Override
    public int getChildTypeCount() {
        return CHILD_TYPE_COUNT;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupInfo(groupPosition);
    }

    @Override
    public int getGroupCount() {
        if (mGroupEntries == null) {
            return 0;
        }
        return mGroupEntries.size();
    }

    public List<SearchResultRecommendGroupEntry> getGroupEntries() {
        return mGroupEntries;
    }

    public SearchResultRecommendGroupEntry getGroupInfo(int groupPosition) {
        // Positions at or past the end yield null, which every caller checks.
        if (groupPosition >= mGroupEntries.size()) {
            return null;
        }
        return mGroupEntries.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        SearchResultRecommendGroupEntry groupInfo = getGroupInfo(groupPosition);
        // Returns a null view for a missing or empty group instead of inflating an empty header.
        if (groupInfo == null || groupInfo.isEmpty()) {
            GLog.e("MyExpandableListAdapter",
                    "getGroupView, groupInfo is null or empty, groupPosition = " + groupPosition);
            return null;
        }
        List<SearchResultRecommendItemEntry> entryList = groupInfo.getItemList();
        if (entryList.isEmpty()) {
            GLog.e("MyExpandableListAdapter", "getGroupView, itemList is null or empty, groupInfo = " + groupInfo);
            return null;
        }
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_result_expand_group, parent, false);
        }
        String groupName = groupInfo.getGroupName();
        TextView groupNameView = convertView.findViewById(R.id.group_name);
        if (!groupName.isEmpty()) {
            groupNameView.setText(groupName);
        } else {
            GLog.e("MyExpandableListAdapter", "getGroupView, groupName is empty!");
        }
        TextView groupExpandName = convertView.findViewById(R.id.group_expand_name);
        // The label text follows the ExpandableListView's own expanded state for this group.
        String showAllText = mShowAllText;
        if (mExpandableListView.isGroupExpanded(groupPosition)) {
            showAllText = mRetractAllText;
        }
        groupExpandName.setText(showAllText);
        // Groups with at most 3 items have no children (getChildrenCount returns 0), so the expand
        // label is hidden.
        if (entryList.size() <= 3) {
            groupExpandName.setVisibility(View.GONE);
        } else {
            groupExpandName.setVisibility(View.VISIBLE);
            groupExpandName.setSelected(isExpanded);
        }
        // The label's listener gets the group entry and the code 3, and the same entry is stored
        // as the label's tag.
        groupExpandName.setOnClickListener(new ClickDispatchListener(this, groupPosition, groupInfo, 3));
        groupExpandName.setTag(groupInfo);
        // This flag is the entry's own expanded state, not the list view's. It picks the card size
        // used below.
        boolean isExpandGroup = groupInfo.isExpanded();
        // Each slot is hidden first and shown only if an item exists for it, so a recycled header
        // with fewer items hides its leftover slots. For example, 2 items leave slot 2 GONE.
        for (int i = 0; i < 3; ++i) {
            int contentId = CONTENT_IDS[i];
            View contentView = convertView.findViewById(contentId);
            contentView.setVisibility(View.GONE);
            if (i < entryList.size()) {
                SearchResultRecommendItemEntry entry = entryList.get(i);
                contentView.setVisibility(View.VISIBLE);
                // Header slot listeners pass the slot index i and flag 0, unlike child rows, which
                // pass curPos and flag 1.
                contentView.setOnClickListener(new AdapterClickListener(this, groupPosition, i, 0));
                TextView nameView = convertView.findViewById(NAME_IDS[i]);
                nameView.setText(entry.getName());
                int count = entry.getCount();
                TextView numberView = convertView.findViewById(COUNT_IDS[i]);
                // The count is formatted for the current locale, unlike child rows, which use
                // String.valueOf.
                numberView.setText(LocaleUtils.getLocaleFormattedNumber(count));
                ImageView avatarView = convertView.findViewById(AVATAR_IDS[i]);
                avatarView.setImageDrawable(mPlaceholderDrawable);
                int personId = entry.getCoverPersonId();
                int memoriesId = entry.getCoverMemoriesId();
                int galleryId = entry.getCoverGalleryId();
                int type = entry.getType();
                int albumType = entry.getAlbumType();
                int mediaType = entry.getMediaType();
                SearchResultCoverLoader loader = new SearchResultCoverLoader(mContext, mHandler, personId,
                        memoriesId, galleryId, type, albumType, mediaType, avatarView);
                mLinker.getWorkerSession().submit(loader);
                // When the entry is expanded, header positions are computed against the full item
                // count, the same size child rows use. Otherwise at most GROUP_COLUMN items are
                // counted.
                int size = isExpandGroup ? entryList.size() : Math.min(entryList.size(), GROUP_COLUMN);
                int posInGroup = COUICardListHelper.getPositionInGroup(size, i);
                COUICardListHelper.setItemCardBackground(contentView, posInGroup);
            }
        }
        return convertView;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return GROUP_TYPE;
    }

    @Override
    public int getGroupTypeCount() {
        return GROUP_TYPE_COUNT;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 释放内存
     */
    public void release() {
        // After this the adapter cannot bind views: getGroupInfo and the view getters dereference
        // mGroupEntries and mLinker.
        mInflater = null;
        mContext = null;
        mExpandableListView = null;
        mHandler = null;
        mLinker = null;
        // Clearing first also empties the caller's list, because setGroupInfoList stores the same
        // object without copying it.
        mGroupEntries.clear();
        mGroupEntries = null;
    }

    public void setGroupInfoList(List<SearchResultRecommendGroupEntry> recommendGroupEntries) {
        // The argument is dereferenced for logging, so it must be non-null. Unlike clear(), this
        // method does not call notifyDataSetChanged.
        GLog.v("MyExpandableListAdapter", "setGroupInfoList, group size = " + recommendGroupEntries.size()
                + ", recommendGroupEntries = " + recommendGroupEntries);
        mGroupEntries = recommendGroupEntries;
    }

    /**
     * Caches the name, count and avatar views of a child row. All three are looked up under
     * result_content.
     */
    public static class ItemViewHolder {
        public final View mContentView;
        public final TextView mCountView;
        public final TextView mNameView;
        public final ImageView mAvatarView;

        public ItemViewHolder(View view) {
            mContentView = view.findViewById(R.id.result_content);
            mNameView = mContentView.findViewById(R.id.result_name);
            mCountView = mContentView.findViewById(R.id.result_count);
            mAvatarView = mContentView.findViewById(R.id.image_avatar);
        }
    }
}
