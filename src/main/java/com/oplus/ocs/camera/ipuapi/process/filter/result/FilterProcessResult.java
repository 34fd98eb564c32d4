/*
 * Holds the output of a filter request: result bitmaps, an initialized flag, and filter item maps,
 * kept either as one list or grouped per mode under string keys. Both item setters rewrite each
 * item's filter name before storing the list. A name with at least three dot-separated parts
 * becomes localized text in the flat list and an int resource id in the mode map. The rewrite
 * changes the caller's maps in place, and because the fields are public they can also be set
 * without it.
 */
package com.oplus.ocs.camera.ipuapi.process.filter.result;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.oplus.ocs.camera.ipuapi.R;
import com.oplus.ocs.camera.ipuapi.process.BaseProcessResult;
import com.oplus.ocs.camera.ipuapi.process.filter.key.FilterProcessKey;
import com.oplus.ocs.camera.ipusdk.IPULog;

import java.util.HashMap;
import java.util.List;

public class FilterProcessResult extends BaseProcessResult {

    public Bitmap resultBitmap = null;
    public List<Bitmap> resultBitmaps = null;
    public boolean isInit = false;
    public List<HashMap<String, Object>> filterItems = null;
    public HashMap<String, List<HashMap<String, Object>>> modeFilterItems = null;

    /**
     * Names that are null, empty or have fewer than three parts are left unchanged. A part that is
     * not a string resource in the context's package makes getIdentifier return 0, which falls
     * back to camera_filter_none. Example: "a.b.vivid" looks up "vivid", and "a.b.vivid.x" ignores
     * "x". Each name must still be a String, since an item already converted to an int id fails
     * the cast.
     */
    public final void convertFilterNameToMultilingual(List<HashMap<String, Object>> filterItems, Context context, boolean isResId) {
        if (filterItems == null || filterItems.size() < 1) {
            return;
        }
        for (HashMap<String, Object> element : filterItems) {
            String filterName = (String) element.get(FilterProcessKey.DRAWING_ITEM_KEY_FILTER_NAME);
            if (TextUtils.isEmpty(filterName)) continue;
            // split takes a regex, so the dot is escaped to split on literal dots.
            String[] filterNames = filterName.split("\\.");
            if (filterNames.length < 3) continue;

            // The third dot-separated part is looked up as a string resource name
            int resId = R.string.camera_filter_none;
            try {
                resId = context.getResources().getIdentifier(filterNames[2], "string", context.getPackageName());
            } catch (Exception e) {
                IPULog.e("FilterProcessResult", "getIdentifier, error", e);
            }
            if (resId <= 0) {
                resId = R.string.camera_filter_none;
            }
            if (isResId) {
                element.put(FilterProcessKey.DRAWING_ITEM_KEY_FILTER_NAME, resId);
            } else {
                element.put(FilterProcessKey.DRAWING_ITEM_KEY_FILTER_NAME, context.getString(resId));
            }
        }
    }

    public void convertModeNameToMultilingual(HashMap<String, List<HashMap<String, Object>>> modeFilterItems, Context context, boolean isResId) {
        if (modeFilterItems == null || modeFilterItems.size() < 1) {
            return;
        }
        for (List<HashMap<String, Object>> modeList : modeFilterItems.values()) {
            convertFilterNameToMultilingual(modeList, context, isResId);
        }
    }

    public List<HashMap<String, Object>> getFilterItems() {
        return filterItems;
    }

    public boolean getIsInit() {
        return isInit;
    }

    public HashMap<String, List<HashMap<String, Object>>> getModeFilterItems() {
        return modeFilterItems;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public List<Bitmap> getResultBitmaps() {
        return resultBitmaps;
    }

    public void setFilterItems(List<HashMap<String, Object>> filterItems, Context context) {
        convertFilterNameToMultilingual(filterItems, context, false);
        this.filterItems = filterItems;
    }

    public void setIsInit(boolean isInit) {
        this.isInit = isInit;
    }

    public void setModeFilterItems(HashMap<String, List<HashMap<String, Object>>> modeFilterItems, Context context) {
        convertModeNameToMultilingual(modeFilterItems, context, true);
        this.modeFilterItems = modeFilterItems;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        this.resultBitmap = resultBitmap;
    }

    public void setResultBitmaps(List<Bitmap> resultBitmaps) {
        this.resultBitmaps = resultBitmaps;
    }

}
