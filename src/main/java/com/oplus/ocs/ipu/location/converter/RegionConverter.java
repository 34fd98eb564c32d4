/*
 * Turns a CameraAddress into a short place label. convert returns an empty string for null input
 * or when the country is the only detail set; otherwise parseAddress chooses a format. China
 * locations on non-export builds go through getCityAndProvinceName, which joins up to two distinct
 * admin names and lets the overridable handleSubLocality add the sub-locality; all others get a
 * single name from getCityOnly. The autonomous-prefecture suffix list is read from the config once
 * in the constructor and only refines the locality choice.
 */
package com.oplus.ocs.ipu.location.converter;

import android.content.Context;
import android.text.TextUtils;

import com.ocs.ipu.watermark.R;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.AreaConfig;
import com.oplus.ocs.ipu.location.tools.LocationUtils;
import com.oplus.ocs.ipu.location.tools.Scalpel;

import java.util.HashSet;
import java.util.List;

public class RegionConverter implements Scalpel.Convertor<CameraAddress, String> {
    public final Context mContext;
    public final AreaConfig mConfig;
    /**
     * Separators: a full-width comma for Chinese labels, comma and space for others.
     */
    protected static final String PUNCTUATION_BIG_COMMA = "，";
    protected static final String PUNCTUATION_COMMA = ", ";

    /**
     * INDEX_COUNT is the cap check: names stop once count exceeds it, so at most two are joined.
     */
    public static final int INDEX_COUNT = 1;
    public static final int INDEX_ZERO = 0;

    public final List<String> mAutonomousPrefectureList;

    public RegionConverter(Context context, AreaConfig config) {
        mContext = context;
        mConfig = config;
        // Null when config or its common config is missing; checkLocalityIsAutonomousPrefecture
        // then always returns false.
        mAutonomousPrefectureList = (mConfig != null && mConfig.mCommonAreaConfig != null)
                ? mConfig.mCommonAreaConfig.getAutonomousPrefecture() : null;
    }

    /**
     * Also treats the literal text "null", in any case, as empty.
     */
    public final boolean isEmptyOrNull(String str) {
        return TextUtils.isEmpty(str) || "null".equalsIgnoreCase(str);
    }

    public boolean checkLocalityIsAutonomousPrefecture(CameraAddress address) {
        if (!TextUtils.isEmpty(address.mLocality) && mAutonomousPrefectureList != null) {
            for (String keys : mAutonomousPrefectureList) {
                if (address.mLocality.endsWith(keys)) {
                    return true;
                }
            }
        }
        return false;
    }

    public final String getCityAndProvinceName(CameraAddress address) {
        boolean isCNLanguage;
        StringBuilder sb = new StringBuilder();
        int totalSize = 3;
        // mAdminArea ,mSubAdminArea ,mLocality
        String[] strNeedAdminArea = new String[totalSize];
        strNeedAdminArea[0] = address.mAdminArea;
        strNeedAdminArea[1] = address.mSubAdminArea;
        strNeedAdminArea[2] = address.mLocality;

        // Blanks any value equal to an earlier one so a name is written once; e.g. admin "P",
        // sub-admin "P", locality "D" becomes [P, null, D].
        HashSet<String> contentSet = new HashSet<>();
        int setNum = 0;
        for (String eachInfo : strNeedAdminArea) {
            if (contentSet.contains(eachInfo)) {
                strNeedAdminArea[setNum] = null;
            } else {
                contentSet.add(eachInfo);
            }
            setNum++;
        }
        int count = 0;
        isCNLanguage = LocationUtils.isCNLanguage(mContext);
        // Non-Chinese labels run from locality up to admin area, Chinese ones from admin area
        // down; e.g. admin P, sub-admin C, locality D gives "D, C" or "P，C".
        if (!isCNLanguage) {
            for (int index = 2; index >= 0; index--) {
                String mCityName = strNeedAdminArea[index];
                if (!TextUtils.isEmpty(mCityName)) {
                    if (INDEX_COUNT < count) {
                        break;
                    }

                    if (!sb.toString().isEmpty()) {
                        sb.append(PUNCTUATION_COMMA);
                    }

                    sb.append(mCityName);
                    count++;
                }
            }
        } else {
            for (String eachStr : strNeedAdminArea) {
                String city = eachStr;
                if (!TextUtils.isEmpty(city)) {
                    if (INDEX_COUNT < count) {
                        break;
                    }
                    if (!sb.toString().isEmpty()) {
                        sb.append(PUNCTUATION_BIG_COMMA);
                    }
                    sb.append(city);
                    count++;
                }
            }
        }

        // count tells the hook how many names were written; the base version acts only when it is
        // exactly one.
        handleSubLocality(sb, address, count, isCNLanguage);
        return sb.toString();
    }

    /**
     * Picks one name by priority: sub-admin or admin area when LocationUtils asks for them, then
     * locality (swapped for the sub-locality when the locality ends with an autonomous-prefecture
     * suffix and a sub-locality exists), then sub-locality, sub-admin area, admin area; empty or
     * "null" values are skipped and the result is "" if none is left.
     */
    public final String getCityOnly(CameraAddress address) {
        String city = "";
        if (LocationUtils.needUsedSubAdminArea(address)) {
            city = address.mSubAdminArea;
        } else if (LocationUtils.needUsedMainAdminArea(address)) {
            city = address.mAdminArea;
        } else if (!isEmptyOrNull(address.mLocality)) {
            if (checkLocalityIsAutonomousPrefecture(address)) {
                if (!isEmptyOrNull(address.mSubLocality)) {
                    city = address.mSubLocality;
                } else {
                    city = address.mLocality;
                }
            } else {
                city = address.mLocality;
            }
        } else if (!isEmptyOrNull(address.mSubLocality)) {
            city = address.mSubLocality;
        } else if (!isEmptyOrNull(address.mSubAdminArea)) {
            city = address.mSubAdminArea;
        } else if (!isEmptyOrNull(address.mAdminArea)) {
            city = address.mAdminArea;
        }
        return city;
    }

    public void handleSubLocality(StringBuilder sb, CameraAddress address, int count, boolean isCNLanguage) {
        if (INDEX_COUNT == count && !TextUtils.isEmpty(address.mSubLocality)) {
            if (isCNLanguage) {
                sb.append(PUNCTUATION_BIG_COMMA);
                sb.append(address.mSubLocality);
            } else {
                // Non-Chinese labels get the sub-locality in front, e.g. "C" becomes "S, C".
                sb.insert(INDEX_ZERO, PUNCTUATION_COMMA).insert(INDEX_ZERO, address.mSubLocality);
            }
        }
    }

    /**
     * True for country code CN, or a country name containing the camera_china resource text
     * ignoring case; that second check reads resources, so it needs a non-null context.
     */
    public final boolean isChina(CameraAddress address) {
        boolean isChinaLocation = false;
        if ("CN".equals(address.mCountryCode)) {
            isChinaLocation = true;
        } else {
            String country = address.mCountry;
            if (!TextUtils.isEmpty(country)) {
                String china = mContext.getResources().getString(R.string.camera_china);
                String lc = country.toLowerCase();
                isChinaLocation = lc.contains(china.toLowerCase());
            }
        }
        return isChinaLocation;
    }


    public String parseAddress(CameraAddress cameraAddress) {
        if (isChina(cameraAddress) && !LocationUtils.isExport()) {
            return getCityAndProvinceName(cameraAddress);
        }
        return getCityOnly(cameraAddress);
    }

    @Override
    public String convert(CameraAddress address) {
        if (address == null || (
                !TextUtils.isEmpty(address.mCountry) && TextUtils.isEmpty(address.mAdminArea) && TextUtils.isEmpty(address.mSubAdminArea) &&
                        TextUtils.isEmpty(address.mLocality) && TextUtils.isEmpty(address.mSubLocality)
        )) {
            return "";
        } else {
            return parseAddress(address);
        }
    }
}
