/*
 * Builds the place label for devices on the old behavior: convert rejects only a null address, and
 * parseAddress always takes the parent's province and city path, with no China or export check.
 * The overridden handleSubLocality then adds the country when no admin name was written.
 */
package com.oplus.ocs.ipu.location.converter;

import android.content.Context;
import android.text.TextUtils;

import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.tools.AreaConfig;

/**
 * 旧行为设备使用的转换器
 */
public class OldDeviceConverter extends RegionConverter {

    public OldDeviceConverter(Context context, AreaConfig config) {
        super(context, config);
    }

    /**
     * With count 0, writes the country and then the sub-locality in Chinese, and the reverse
     * otherwise, with the comma only between two non-empty parts; e.g. non-Chinese with
     * sub-locality "S" and country "K" gives "S, K". With count 1 it matches the parent, but the
     * Chinese append also needs a non-null context.
     */
    @Override
    public void handleSubLocality(StringBuilder sb, CameraAddress address,
                                              int count, boolean isCNLanguage) {
        if (INDEX_ZERO == count) {
            String first;
            if (isCNLanguage) {
                first = address.mCountry;
            } else {
                first = address.mSubLocality;
            }
            boolean bCnReplaceComma = !TextUtils.isEmpty(first);
            if (bCnReplaceComma) {
                sb.append(first);
            }
            String second;
            if (isCNLanguage) {
                second = address.mSubLocality;
            } else {
                second = address.mCountry;
            }
            if (!TextUtils.isEmpty(second)) {
                if (bCnReplaceComma) {
                    sb.append(isCNLanguage ? PUNCTUATION_BIG_COMMA : PUNCTUATION_COMMA);
                }
                sb.append(second);
            }
        } else if (1 == count && address != null && !TextUtils.isEmpty(address.mSubLocality)) {
            if (mContext != null && isCNLanguage) {
                sb.append(PUNCTUATION_BIG_COMMA);
                sb.append(address.mSubLocality);
            } else {
                sb.insert(INDEX_ZERO, PUNCTUATION_COMMA).insert(INDEX_ZERO, address.mSubLocality);
            }
        }
    }

    @Override
    public String parseAddress(CameraAddress cameraAddress) {
        return getCityAndProvinceName(cameraAddress);
    }

    @Override
    public String convert(CameraAddress address) {
        if (address == null) {
            return "";
        }
        return parseAddress(address);
    }
}
