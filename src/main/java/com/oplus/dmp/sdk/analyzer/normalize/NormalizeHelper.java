/*
 * Chains text normalizers chosen by bit flags and applies them one after another to a string.
 * Caller-supplied normalizers run first, then the flagged built-in ones in a fixed order
 * (TrimNormalize, LowerToUpperNormalize, UpperToLowerNormalize, SimplifiedNormalize,
 * FullToHalfNormalize, DeleteMoreSpaceNormalize), whatever order the bits are combined in.
 */
package com.oplus.dmp.sdk.analyzer.normalize;

import android.text.TextUtils;

import com.oplus.dmp.sdk.analyzer.local.dict.manager.DictManager;
import com.oplus.dmp.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NormalizeHelper {

    private static final String TAG = NormalizeHelper.class.getSimpleName();
    /**
     * Each type is a distinct bit, so several can be OR-ed into one flag; for example TRIM_TYPE |
     * SIMPLIFIED_TYPE is 0x14.
     */
    public static final short LOWER_TO_UPPER_TYPE = 0x01;
    public static final short UPPER_TO_LOWER_TYPE = 0x02;
    public static final short SIMPLIFIED_TYPE = 0x04;
    public static final short FULL_TO_HALF_TYPE = 0x08;
    public static final short TRIM_TYPE = 0x10;
    public static final short DELETE_MORE_SPACE_TYPE = 0x20;

    private List<INormalize> mNormalizes = new ArrayList<>();

    public NormalizeHelper() {
        // The default enables every built-in step except LOWER_TO_UPPER_TYPE, giving the flag
        // 0x3E.
        this((short) (TRIM_TYPE | UPPER_TO_LOWER_TYPE | SIMPLIFIED_TYPE | FULL_TO_HALF_TYPE |
                DELETE_MORE_SPACE_TYPE), null);
    }

    public NormalizeHelper(short normalizeFlag, List<INormalize> normalizes) {
        if (null != normalizes && normalizes.size() > 0) {
            mNormalizes.addAll(normalizes);
        }
        if ((normalizeFlag & TRIM_TYPE) > 0) {
            Logger.d(TAG, "need trim normalize");
            mNormalizes.add(new TrimNormalize());
        }
        if ((normalizeFlag & LOWER_TO_UPPER_TYPE) > 0) {
            Logger.d(TAG, "need lower to upper normalize");
            mNormalizes.add(new LowerToUpperNormalize());
        }
        if ((normalizeFlag & UPPER_TO_LOWER_TYPE) > 0) {
            Logger.d(TAG, "need upper to lower normalize");
            mNormalizes.add(new UpperToLowerNormalize());
        }
        if ((normalizeFlag & SIMPLIFIED_TYPE) > 0) {
            Logger.d(TAG, "need simplified normalize");
            // The table is fetched from DictManager once, when this helper is built.
            mNormalizes.add(new SimplifiedNormalize(DictManager.getInstance().getTraditionalSimplifiedTable()));
        }
        if ((normalizeFlag & FULL_TO_HALF_TYPE) > 0) {
            Logger.d(TAG, "need full to half normalize");
            mNormalizes.add(new FullToHalfNormalize());
        }
        if ((normalizeFlag & DELETE_MORE_SPACE_TYPE) > 0) {
            Logger.d(TAG, "need delete more space normalize");
            mNormalizes.add(new DeleteMoreSpaceNormalize());
        }
    }

    public String normalize(String str) {
        boolean isEmpty;
        for (INormalize normalize : mNormalizes) {
            str = normalize.normalize(str);
            // Stops at the first null or empty result and returns it, so later normalizers never
            // see an empty string.
            isEmpty = TextUtils.isEmpty(str);
            if (isEmpty) {
                break;
            }
        }
        return str;
    }

}
