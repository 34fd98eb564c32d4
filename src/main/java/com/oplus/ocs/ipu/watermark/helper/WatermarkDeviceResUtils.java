/*
 * Maps a generic resource id to a device-specific replacement, looking it up in one of several
 * SparseIntArray tables chosen by flags set through init. The constructor fills the tables with
 * generic-id to replacement-id pairs, and one shared instance is reached through getInstance.
 * Until init runs every flag is false, so lookups use mCommonResourceArray.
 */
package com.oplus.ocs.ipu.watermark.helper;

import android.util.SparseIntArray;

import com.ocs.ipu.watermark.R;

public class WatermarkDeviceResUtils {
    /**
     * Each table maps a generic id to its replacement; a key missing from the chosen table means
     * the generic id is used.
     */
    public SparseIntArray mFolder2ResourceArray = new SparseIntArray();
    public SparseIntArray mFolderD462W375RA = new SparseIntArray();
    public SparseIntArray mFolderResourceArray = new SparseIntArray();
    public SparseIntArray mUpDownFolderResourceArray = new SparseIntArray();
    public SparseIntArray mD560W1240ResourceArray = new SparseIntArray();
    public SparseIntArray mCommonResourceArray = new SparseIntArray();

    public boolean isFolder;
    public boolean isFolder2;
    public boolean isD462W375;
    public boolean isUpDown;

    /**
     * Folder devices replace margins, spacing, the shot-info circle offset and the visualization
     * background. The second-generation folder table overrides only the bottom margin and the
     * circle offset. Up-down devices replace the divider offsets and the spacing.
     */
    public WatermarkDeviceResUtils() {
        mFolderResourceArray.put(R.integer.watermark_hasselblad_watermark_marketname_extra_margin_bottom, R.integer.folder_watermark_hasselblad_watermark_marketname_extra_margin_bottom);
        mFolderResourceArray.put(R.dimen.watermark_hasselblad_watermark_margin_bottom_visiual, R.dimen.folder_watermark_hasselblad_watermark_margin_bottom_visiual);
        mFolderResourceArray.put(R.dimen.watermark_hasselblad_watermark_margin_left, R.dimen.folder_watermark_hasselblad_watermark_margin_left);
        mFolderResourceArray.put(R.dimen.watermark_hasselblad_watermark_spacing, R.dimen.folder_watermark_hasselblad_watermark_spacing);
        mFolderResourceArray.put(R.dimen.watermark_hasselblad_watermark_shotinfo_circleY_visiual, R.dimen.folder_watermark_hasselblad_watermark_shotinfo_circleY_visiual);
        mFolderResourceArray.put(R.drawable.bg_watermark_visualization, R.drawable.bg_watermark_visualization_folder);

        mFolder2ResourceArray.put(R.dimen.watermark_hasselblad_watermark_margin_bottom_visiual, R.dimen.folder_watermark_hasselblad_watermark_margin_bottom_visiual_v2);
        mFolder2ResourceArray.put(R.integer.watermark_hasselblad_shot_info_circle_y_offset, R.integer.folder_watermark_hasselblad_shot_info_circle_y_offset_v2);

        mUpDownFolderResourceArray.put(R.dimen.watermark_divider_left_hs_title, R.dimen.watermark_divider_left_hs_title_up_down);
        mUpDownFolderResourceArray.put(R.dimen.watermark_divider_left_hs_normal, R.dimen.watermark_divider_left_hs_normal_up_down);
        mUpDownFolderResourceArray.put(R.dimen.watermark_divider_right_hs_title, R.dimen.watermark_divider_right_hs_title_up_down);
        mUpDownFolderResourceArray.put(R.dimen.watermark_divider_right_hs_normal, R.dimen.watermark_divider_right_hs_normal_up_down);
        mUpDownFolderResourceArray.put(R.dimen.watermark_hasselblad_watermark_spacing, R.dimen.updown_watermark_hasselblad_watermark_spacing);
    }

    /**
     * INSTANCE is built once, when this nested class is first loaded through getInstance.
     */
    public static class InstanceHolder {
        public static final WatermarkDeviceResUtils INSTANCE = new WatermarkDeviceResUtils();
    }

    public static WatermarkDeviceResUtils getInstance() {
        return WatermarkDeviceResUtils.InstanceHolder.INSTANCE;
    }

    /**
     * Only one table is consulted. If isFolder is set, the order is folder2, then D462W375, then
     * plain folder; isUpDown counts only when isFolder is false. For example, with only isFolder
     * set, watermark_hasselblad_watermark_spacing resolves to
     * folder_watermark_hasselblad_watermark_spacing, while an id not in the folder table comes
     * back unchanged.
     */
    public int getDeviceSpecialRes(int originResId) {
        int specialRes = -1;
        SparseIntArray resArray = mCommonResourceArray;
        if (isFolder) {
            if (isFolder2) {
                resArray = mFolder2ResourceArray;
            } else if (isD462W375) {
                resArray = mFolderD462W375RA;
            } else {
                resArray = mFolderResourceArray;
            }
        } else if (isUpDown) {
            resArray = mUpDownFolderResourceArray;
        }
        // -1 is the not-found default, so a stored value of -1 would also fall back to the
        // original id.
        specialRes = resArray.get(originResId, -1);
        if (-1 != specialRes) {
            return specialRes;
        }
        return originResId;
    }

    /**
     * Overwrites the four flags on every call, so the last call decides which table later lookups
     * use.
     */
    public void init(boolean folder, boolean folder2, boolean d462W375, boolean upDown, boolean d560W1240) {
        isFolder = folder;
        isFolder2 = folder2;
        isD462W375 = d462W375;
        isUpDown = upDown;
    }
}
