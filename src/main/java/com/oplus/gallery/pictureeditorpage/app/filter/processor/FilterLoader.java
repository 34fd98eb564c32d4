/*
 * Builds the list of filters shown in the editor and renders a preview bitmap for each one. Filter
 * packages are loaded once into the static filterPackages cache under lock and are shared by every
 * loader. The constructor snapshots the enabled Filter constants in declaration order. onRun then
 * keeps only package items whose id is in that snapshot, sorts them into that order behind an
 * unfiltered origin entry, and names them positionally. Next it hands the list to the callback,
 * renders previews into the same entry objects, and finally calls onInvalidate. The static
 * makeLutFilter helpers wrap processor-made items with fixed slider defaults.
 */
package com.oplus.gallery.pictureeditorpage.app.filter.processor;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import co.miveza.renderer.entities.FilterItem;
import co.miveza.renderer.entities.FilterPackage;

import com.oplus.aiunit.vision.AiUnitUtils;
import com.oplus.aiunit.vision.LogFormatUtils;
import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.gallery.basebiz.helper.function.FunctionSwitchManager;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.photoeditor.R;
import com.oplus.gallery.pictureeditorpage.base.processor.effect.RenderEngine;
import com.oplus.gallery.pictureeditorpage.frame.processor.AsyncLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import kotlin.collections.CollectionsKt;

/**
 *
 * 加载滤镜的asyncLoader
 * ** 主要流程如下：
 * 1. {@link #onRun(AsyncLoader.JobContext)} 加载滤镜包并生成排序后的FilterEntry
 * 2. {@link FilterLoaderCallback#onUpdateFilterList(List)}
 * 3. {@link RenderEngine#renderBitmaps} 渲染滤镜预览图
 * 4. {@link FilterLoaderCallback#onInvalidate()}
 *
 **/
@SuppressWarnings({"NonConstantFieldWithUpperCaseName", "MemberName"})
public class FilterLoader implements AsyncLoader.Job<List<FilterEntry>> {
    private static final String TAG = "FilterLoader";
    /** 已加载的滤镜包缓存*/
    public static List<FilterPackage> filterPackages;
    @SuppressWarnings("SingleStatementInBlock")
    public static final Object lock = new Object();
    // Filters listed here appear only while the switch checked in isFilterEnabled is on.
    public static List<Filter> gatedFilters = CollectionsKt.listOf(Filter.JIANGWEN_1, Filter.JIANGWEN_2);
    public final Resources resources;
    public final Bitmap sourceBitmap;
    public FilterLoaderCallback callback;
    // Enabled filters in enum declaration order; this order drives the sort and the index, view id
    // and name given to each entry.
    public ArrayList<Filter> orderedFilters = new ArrayList<>();
    // Lookup by identifier for a filter's value range; it holds the same filters as
    // orderedFilters.
    public HashMap<String, Filter> filterById = new HashMap<>();

    /**
     * 构造FilterLoader
     *
     * @param resources 资源
     * @param source {@link #sourceBitmap}
     * @param callback 监听回调
     */
    public FilterLoader(Resources resources, Bitmap source, final FilterLoaderCallback callback) {
        this.resources = resources;
        sourceBitmap = source;
        this.callback = callback;
        // The switch is read once here, so a later change to it is not reflected by this loader's
        // lists.
        synchronized (lock) {
            for (Filter filter : Filter.values()) {
                if (isFilterEnabled(filter)) {
                    filterById.put(filter.mFilterIdentifier, filter);
                    orderedFilters.add(filter);
                }
            }
        }
    }

    // Builds an entry with fixed defaults: values 0..1 with middle 0.5, and progress 1..100 with
    // middle 50. Current progress starts at 100, on the right half. Index, view id, name and
    // bitmap are left unset.
    public static FilterEntry toFilterEntry(FilterItem filterItem) {
        FilterEntry filterEntry = new FilterEntry();
        filterEntry.setIdentifierId(filterItem.id);
        filterEntry.setStates(filterItem.state);
        filterEntry.setMinValue(0f);
        filterEntry.setMaxValue(1f);
        filterEntry.setMiddleValue(0.5f);
        filterEntry.setMinProgress(1);
        filterEntry.setMaxProgress(100);
        filterEntry.setMiddleProgress(50);
        filterEntry.setCurrentProgress(100);
        return filterEntry;
    }

    // Ungated filters are always enabled; the gated ones depend on the switch value at the moment
    // of the call.
    public static boolean isFilterEnabled(Filter filter) {
        return !gatedFilters.contains(filter) || FunctionSwitchManager.INSTANCE.isSwitchEnable("pref_jiangwen_filter_enable");
    }

    @Override
    public boolean onPrepare() {
        // Rejects a missing resource set and a recycled or zero-sized source bitmap before onRun
        // is reached.
        return resources != null && sourceBitmap != null
                && !sourceBitmap.isRecycled()
                && sourceBitmap.getWidth() > 0
                && sourceBitmap.getHeight() > 0;
    }

    @SuppressWarnings("MagicNumber")
    @Override
    public List<FilterEntry> onRun(AsyncLoader.JobContext jobContext) {
        /* Get color filter */
        long startTime = System.currentTimeMillis();
        List<FilterPackage> allFilters;
        Map<String, Filter> filterIdHashMap;
        synchronized (lock) {
            Resources res = resources;
            // 滤镜包只加载一次，之后使用缓存
            synchronized (FilterLoader.class) {
                synchronized (lock) {
                    if (filterPackages == null || filterPackages.isEmpty()) {
                        filterPackages = RenderEngine.getAllFilters(res);
                    }
                }
            }
            // Local references let the rest of the run work without holding lock.
            allFilters = filterPackages;
            filterIdHashMap = filterById;
        }
        AiUnitUtils.logElapsedSince(startTime, LogTextBuilderUtils.newBuilder("onRun, loadPackages-time: "), TAG);
        // With no packages or no enabled filters, the run returns an empty list and never calls
        // the callback.
        if (allFilters == null || allFilters.isEmpty() || filterIdHashMap == null || filterIdHashMap.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<FilterEntry> filterEntries = new ArrayList<>();
        // The origin entry uses the source bitmap as its preview and has no states. Its id matches
        // F_ORIGINAL, the first enum constant and never gated, so sorting keeps it at position 0.
        FilterEntry originFilter = new FilterEntry();
        originFilter.setBitmap(sourceBitmap);
        originFilter.setIdentifierId("gallery_original");
        filterEntries.add(originFilter);

        startTime = System.currentTimeMillis();
        for (FilterPackage filterPackage : allFilters) {
            if (filterPackage == null || filterPackage.filters == null || filterPackage.filters.isEmpty()) {
                continue;
            }
            for (FilterItem item : filterPackage.filters) {
                FilterEntry entry = null;
                // Items that are null, have no states or have an empty id are dropped.
                if (item != null && item.state != null && !item.state.isEmpty() && !TextUtils.isEmpty(item.id)) {
                    entry = new FilterEntry();
                    entry.setIdentifierId(item.id);
                    entry.setStates(item.state);
                    entry.setBitmap(sourceBitmap);
                    // Only the value range comes from the enum; progress fields stay at their
                    // default of zero here.
                    Filter filter = filterIdHashMap.get(entry.getIdentifierId());
                    if (filter != null) {
                        entry.setMinValue(filter.mMinValue);
                        entry.setMaxValue(filter.mMaxValue);
                        entry.setMiddleValue(filter.mMiddleValue);
                    }
                }
                if (entry != null) {
                    boolean isEntryNeeded = false;
                    // An item is kept only if its id matches an enabled filter, so items from
                    // gated or unknown filters are dropped here.
                    for (int i = 0; i < orderedFilters.size(); i++) {
                        if (orderedFilters.get(i).mFilterIdentifier.equals(entry.getIdentifierId())) {
                            isEntryNeeded = true;
                            break;
                        }
                    }
                    if (isEntryNeeded) {
                        filterEntries.add(entry);
                    }
                }
            }
        }

        //根据FilterEntry的identifierId进行排序
        Collections.sort(filterEntries, new EntryComparator());

        if (!filterEntries.isEmpty()) {
            // The size check at the next line only logs. Index, view id and name are then paired
            // by position, so they line up only when each enabled filter produced exactly one
            // entry.
            int size = filterEntries.size();
            int orderedFiltersSize = orderedFilters.size();
            if (size != orderedFiltersSize) {
                LogAndStringHelper.logValues("updateFilterEntryIds, size mismatch!,filterSize = ", size,
                        ", mFilterOrder size = ", orderedFiltersSize, TAG);
            }
            //按照最小的大小进行遍历，确保不会数组溢出
            size = Math.min(size, orderedFiltersSize);

            for (int i = 0; i < size; i++) {
                //更新FilterEntry中的id
                FilterEntry entry = filterEntries.get(i);
                entry.setIndex(i);
                // Entry i takes the view id and string of the i-th enabled filter; the sorted list
                // and orderedFilters share the same order.
                entry.setViewId(orderedFilters.get(i).mFilterId);
                entry.setName(resources.getString(orderedFilters.get(i).mFilterText));
            }
        }

        // Cancellation is checked once, after the list is built; a cancelled run returns an empty
        // list and skips both callbacks.
        if (jobContext != null && jobContext.isCancelled()) {
            return new ArrayList<>(0);
        }

        if (callback != null) {
            // The callback receives the list before previews exist; the same entry objects get
            // their bitmaps later, and onInvalidate marks that point.
            callback.onUpdateFilterList(filterEntries);
        }

        // 加载滤镜预览图，map中Key:index, value: FilterEntry
        if (!filterEntries.isEmpty()) {
            ArrayList<String> filterIds = new ArrayList<>();
            HashMap<Integer, FilterEntry> filterEntryMap = new HashMap<>();
            // Counts only entries that are rendered, so map key i always matches the i-th id in
            // filterIds. The origin entry has no states and is skipped, keeping the source bitmap
            // as its preview.
            int index = 0;
            for (FilterEntry filterEntry : filterEntries) {
                if (filterEntry.getStates() != null && !TextUtils.isEmpty(filterEntry.getIdentifierId())) {
                    filterIds.add(filterEntry.getIdentifierId());
                    filterEntryMap.put(index, filterEntry);
                    index++;
                }
            }

            if (!sourceBitmap.isRecycled() && !filterIds.isEmpty()) {
                List<Bitmap> filterBitmaps = RenderEngine.renderBitmaps(resources, sourceBitmap, filterIds);
                if (filterBitmaps != null && !filterBitmaps.isEmpty()) {
                    // The loop pairs the i-th rendered bitmap with map key i, so the result order
                    // must follow the order of filterIds.
                    for (int i = 0; i < filterBitmaps.size(); i++) {
                        FilterEntry filterEntry = filterEntryMap.get(i);
                        Bitmap bitmap = filterBitmaps.get(i);
                        // A failed render leaves the entry with the source bitmap set earlier.
                        if (bitmap == null) {
                            GLog.i(TAG, LogTextBuilderUtils.newBuilder("loadFilterBitmap, Filter Bitmap load failed: ")
                                    .append(filterEntry.getIdentifierId()).toString());
                        } else if (filterEntry != null) {
                            filterEntry.setBitmap(bitmap);
                        }
                    }
                } else {
                    GLog.w(TAG, "loadFilterBitmap, Filter Bitmap load failed!");
                }
            } else {
                GLog.w(TAG, "loadFilterBitmap, param is error!");
            }
        }

        if (callback != null) {
            callback.onInvalidate();
        }
        // The reported time starts at the second reading, so it covers building the entries and
        // rendering, not package loading.
        GLog.d(TAG, LogTextBuilderUtils.newBuilder("FilterLoader, size:").append(filterEntries.size())
                .append(", filter-time: ").append(GLog.getTime(startTime))
                .toString());
        return filterEntries;
    }

    @Nullable
    public static FilterEntry makeLutFilter(FilterProcessor filterProcessor, String name, byte[] lut) {
        FilterItem filterItem = filterProcessor.makeLutFilter(name, lut);
        return filterItem != null ? toFilterEntry(filterItem) : null;
    }

    @Override
    public boolean onRelease() {
        return false;
    }

    @Nullable
    public static FilterEntry makeLutFilter(FilterProcessor filterProcessor, String name, InputStream stream) {
        FilterItem filterItem = filterProcessor.makeLutFilter(name, stream);
        return filterItem != null ? toFilterEntry(filterItem) : null;
    }

    /**
     * 滤镜配置
     *
     *  id, 最小值, 最大值, 中间值, view-id, value-text
     */
    public enum Filter {
        F_ORIGINAL("gallery_original", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_original, R.string.picture3d_editor_text_filter_original),
        F_COMMON_1("SkpZ8ebbz", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_common_1, R.string.picture3d_new_editor_text_filter_common_1),
        F_COMMON_3("r1JaFSZZG", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_common_3, R.string.picture3d_new_editor_text_filter_common_3),
        G_GR3SLIDE_2020("G-GR3Slide-1.1.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_g_gr3slide_2020, R.string.picture3d_new_editor_text_filter_g_gr3slide_2020),
        G_SSX04_2020("G-SSX04-1.1.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_c_g_ssx04_2020, R.string.picture3d_new_editor_text_filter_c_g_ssx04_2020),
        OPLUS_BLACK_GOLD_2020("oplus-black-gold-1.1-RGB.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_oplus_black_gold_2020, R.string.picture3d_new_editor_text_filter_oplus_black_gold_2020),
        JIANGWEN_1("drjw1994.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_jiangwen_1, R.string.picture3d_new_editor_text_filter_jiangwen_1),
        JIANGWEN_2("drjw2010.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_jiangwen_2, R.string.picture3d_new_editor_text_filter_jiangwen_2),
        F_COMMON_5("ByYo3If", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_common_5, R.string.picture3d_new_editor_text_filter_common_5),
        G_GR3HC_2020("DL_A_G-GR3HC-2.2-softcut.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_g_gr3hc_2020, R.string.picture3d_new_editor_text_filter_g_gr3hc_2020),
        F_COMMON_6("rJ5g5vPWG", 0f, 0.8f, 0.4f, R.id.picture3d_editor_id_filter_common_6, R.string.picture3d_new_editor_text_filter_common_6),
        F_BACK_4("EyxRbD2UCe", 0f, 0.8f, 0.4f, R.id.picture3d_editor_id_filter_back_4, R.string.picture3d_new_editor_text_filter_back_4),
        F_COMMON_4("BycYf7WWz", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_common_4, R.string.picture3d_new_editor_text_filter_common_4),
        F_BACK_2("B1nmcmWbG", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_back_2, R.string.picture3d_new_editor_text_filter_back_2),
        BOWU_2020("bowu-2.1.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_baowu_2020, R.string.picture3d_new_editor_text_filter_baowu_2020),
        MEIWEI_2020("meiwei-2.2.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_meiwei_2020, R.string.picture3d_new_editor_text_filter_meiwei_2020),
        QIURI_2020("qiuri-2.0.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_qiuri_2020, R.string.picture3d_new_editor_text_filter_qiuri_2020),
        F_BACK_3("ByW7g4bbf", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_back_3, R.string.picture3d_new_editor_text_filter_back_3),
        JIARI_2020("jiari-2.0.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_front_5, R.string.picture3d_new_editor_text_filter_front_5),
        YUANQI_2020("yuanqi-2.2s.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_front_3, R.string.picture3d_new_editor_text_filter_front_3),
        LVTU_2020("lvtu-2.0.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_front_1, R.string.picture3d_new_editor_text_filter_front_1),
        SENLIN_2020("senlin-2.0.cube.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_back_5, R.string.picture3d_new_editor_text_filter_back_5),
        OPLUS_INFRA_2020("oplus-infra-RGB.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_oplus_infra_2020, R.string.picture3d_new_editor_text_filter_oplus_infra_2020),
        OPLUS_CYBERPUNK_2020("oplus-cyberpunk-RGB.CUBE.rgb.bin", 0f, 1f, 0.5f, R.id.picture3d_editor_id_filter_oplus_cyberpunk_2020, R.string.picture3d_new_editor_text_filter_oplus_cyberpunk_2020);

        Filter(String identifier, float minValue, float maxValue, float middleValue, int viewId, int valueText) {
            mFilterIdentifier = identifier;
            mMinValue = minValue;
            mMaxValue = maxValue;
            mMiddleValue = middleValue;
            mFilterId = viewId;
            mFilterText = valueText;
        }

        /**
         * 获取过滤器ViewId
         *
         * @return ViewId列表
         */
        public static List<Integer> getFilterIdArray() {
            synchronized (lock) {
                List<Integer> viewIds = new ArrayList<>();
                for (Filter filter : Filter.values()) {
                    if (isFilterEnabled(filter)) {
                        viewIds.add(filter.mFilterId);
                    }
                }
                return viewIds;
            }
        }

        /**
         * 获取过滤器TextId
         *
         * @return TextId列表
         */
        public static List<Integer> getFilterTextArray() {
            synchronized (lock) {
                List<Integer> viewTexts = new ArrayList<>();
                for (Filter filter : Filter.values()) {
                    if (isFilterEnabled(filter)) {
                        viewTexts.add(filter.mFilterText);
                    }
                }
                return viewTexts;
            }
        }

        public final String mFilterIdentifier;
        public final float mMaxValue;
        public final float mMiddleValue;
        public final float mMinValue;
        public final int mFilterId;
        public final int mFilterText;
    }

    /** 实体滤镜比较器*/
    public class EntryComparator implements Comparator<FilterEntry> {
        @Override
        @SuppressWarnings("ReturnCount")
        public int compare(FilterEntry o1, FilterEntry o2) {
            int result = 0;
            // An empty id compares as equal to anything, leaving that pair where the sort puts it.
            if (TextUtils.isEmpty(o1.getIdentifierId()) || TextUtils.isEmpty(o2.getIdentifierId())) {
                GLog.w(TAG, LogTextBuilderUtils
                        .newBuilder("entry1 has empty id! id1 = ").append(o1.getIdentifierId())
                        .append(", id2 =").append(o2.getIdentifierId())
                        .toString());
                return result;
            }
            int position1 = -1;
            int position2 = -1;
            // Scans once for both ids and stops as soon as both are found. An id not in the list
            // keeps position -1, which sorts before every known id.
            for (int index = 0; index < orderedFilters.size(); index++) {
                Filter entry = orderedFilters.get(index);
                if (o1.getIdentifierId().equals(entry.mFilterIdentifier)) {
                    position1 = index;
                }
                if (o2.getIdentifierId().equals(entry.mFilterIdentifier)) {
                    position2 = index;
                }
                if (position1 >= 0 && position2 >= 0) {
                    break;
                }
            }
            // For example, positions 2 and 5 give -1, so the first entry comes first; equal
            // positions, including two unknown ids at -1, give 0 and a warning.
            if (position1 > position2) {
                result = 1;
            } else if (position1 < position2) {
                result = -1;
            } else {
                GLog.w(TAG, LogTextBuilderUtils.newBuilder("both entry1 and entry2 have same package id! entry1 = ")
                        .append(o1.getIdentifierId())
                        .toString());
            }
            return result;
        }
    }
}
