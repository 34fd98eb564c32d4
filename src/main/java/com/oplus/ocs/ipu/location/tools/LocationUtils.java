/*
 * Holds static location state and the helpers that turn a camera address into a region label
 * string. parseSensorAreaListFromAsset parses asset JSON into the shared S_AREA_CONFIG once and
 * then sets INIT_SENSOR_AREA. Until that flag is set, parseSensorAddress returns an empty string;
 * after that it copies the new-behavior flag into the shared config and passes the address through
 * the interceptor chain built in parseCurrentAddress. The Hong Kong, Macao, Kinmen and Lianjiang
 * predicates match address fields against localized string resources, and the area predicates read
 * the parsed common config. A separate city list, filled by updateCities, maps sub admin area
 * names to codes.
 */
package com.oplus.ocs.ipu.location.tools;

import android.content.Context;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.ocs.ipu.watermark.R;
import com.oplus.aiunit.vision.LazyLogMessage;
import com.oplus.aiunit.vision.MessageSupplier;
import com.oplus.ocs.ipu.location.CameraAddress;
import com.oplus.ocs.ipu.location.bean.CommonAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaConfig;
import com.oplus.ocs.ipu.location.bean.SensorAreaReplaceConfig;
import com.oplus.ocs.ipu.location.converter.RegionDecisionConverter;
import com.oplus.ocs.ipu.location.interceptor.HongKongInterceptor;
import com.oplus.ocs.ipu.location.interceptor.JpInterceptor;
import com.oplus.ocs.ipu.location.interceptor.KinmenAndLianjiangInterceptor;
import com.oplus.ocs.ipu.location.interceptor.LoggerInterceptor;
import com.oplus.ocs.ipu.location.interceptor.MacaoInterceptor;
import com.oplus.ocs.ipu.location.interceptor.TaiWanInterceptor;
import com.oplus.ocs.ipu.location.interceptor.disputing.DisputingDecisionInterceptor;
import com.oplus.ocs.ipu.watermark.helper.Logger;
import com.oplus.ocs.ipu.watermark.util.SystemPropertiesAddonUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocationUtils {
    public static final String EN_COMMA_WITH_SPACE = ", ";
    public static final String CN_COMMA = "，";
    public static final String KEY_CONFIG_CITIES = "com.oplus.camera.ai.master.config.cities";
    /**
     * Set true after parseSensorAreaListFromAsset runs without an exception and reset to false if
     * it throws; parseSensorAddress returns an empty string while it is false.
     */
    public static final AtomicBoolean INIT_SENSOR_AREA = new AtomicBoolean(false);
    /**
     * One shared config object: the JSON loaders replace its sub-configs in place, and
     * parseSensorAddress writes its behavior flag, so every caller sees the same instance.
     */
    public static final AreaConfig S_AREA_CONFIG = new AreaConfig();
    public static final Gson gson = new Gson();
    /**
     * Filled only by updateCities, which appends without clearing, and read by
     * getCityCodeByCityName.
     */
    public static final ArrayList<CityEntry> cities = new ArrayList<>();
    public static boolean exportVersion = false;
    public static boolean useNewProjectBehavior = false;
    public static boolean otestRunning = false;

    /**
     * Sizes one buffer from available(), decodes the bytes as UTF-8 and returns null if opening or
     * reading throws an IOException; callers skip null or empty results.
     */
    public static String readAssetString(@NonNull Context context, @NonNull String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            byte[] buffer = new byte[is.available()];
            int read = is.read(buffer);
            Logger.d("LocationUtils", new LazyLogMessage(fileName, read, 0));
            String data = new String(buffer, StandardCharsets.UTF_8);
            return data;
        } catch (IOException e) {
            Logger.e("LocationUtils", "some thing has error!", e);
            return null;
        } finally {
            // The stream is closed whether or not reading failed; a failed close is only logged
            // and does not change what the method returns.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    Logger.e("LocationUtils", "getAssertData, close stream failed!");
                }
            }
        }
    }

    /**
     * Each of the three files is handled independently, so a missing or malformed file leaves its
     * slot in S_AREA_CONFIG at its previous value while the other files still load.
     */
    public static void loadAreaConfigs(Context context) {
        Logger.v("LocationUtils", MessageSupplier.PARSE_ASSET_CONFIG);
        String sensorAreaConfig = readAssetString(context, "sensor_area.json");
        String sensorAreaReplaceConfig = readAssetString(context, "sensor_area_replace.json");
        String commonAreaConfig = readAssetString(context, "common_area.json");

        // Empty input and parse errors are caught inside the helper, so this call does not stop
        // the two parses that follow.
        updateSensorAreaConfigFromJson(sensorAreaConfig);
        if (!TextUtils.isEmpty(sensorAreaReplaceConfig)) {
            try {
                S_AREA_CONFIG.mSensorAreaReplaceConfig = gson.fromJson(sensorAreaReplaceConfig, SensorAreaReplaceConfig.class);
            } catch (Exception e) {
                Logger.e("LocationUtils", "updateSensorAreaReplaceFromJson", e);
            }
        }
        if (!TextUtils.isEmpty(commonAreaConfig)) {
            try {
                S_AREA_CONFIG.mCommonAreaConfig = gson.fromJson(commonAreaConfig, CommonAreaConfig.class);
            } catch (Exception e) {
                Logger.e("LocationUtils", "updateCommonAreaFromJson", e);
            }
        }
        Logger.v("LocationUtils", MessageSupplier.PARSE_ASSET_CONFIG_DONE);
    }

    /**
     * Linear scan over CityEntry.name, which holds the sub admin area; returns the code of the
     * first match, or null if nothing matches or the list is empty. A null name never matches,
     * because equals is called on the entry's name.
     */
    public static String getCityCodeByCityName(String name) {
        for (CityEntry city : cities) {
            if (city.name.equals(name)) {
                return city.code;
            }
        }
        return null;
    }

    /**
     * Uses false as the property default; if the read throws, otestRunning keeps its previous
     * value.
     */
    public static void initOtestRunning() {
        try {
            otestRunning = SystemPropertiesAddonUtil.getSystemProperties("persist.sys.state.is.otest.running", false);
        } catch (Exception e) {
            Logger.e("LocationUtils", "some thing has error!", e);
        }
    }

    /**
     * Only the first locale counts. It counts as Chinese if its language is zh or its country is
     * CN, compared case-insensitively, so en-CN and zh-TW both return true.
     */
    public static boolean isCNLanguage(Context context) {
        LocaleList locales = context.getResources().getConfiguration().getLocales();
        if (locales != null && !locales.isEmpty()) {
            Locale locale = locales.get(0);
            if (locale == null) {
                return false;
            }
            return "zh".equalsIgnoreCase(locale.getLanguage()) || "cn".equalsIgnoreCase(locale.getCountry());
        } else {
            return false;
        }
    }

    public static boolean isExport() {
        return exportVersion;
    }

    /**
     * Returns true on the first match, in this order: country code exactly HK, then the localized
     * Hong Kong string inside country or admin area, then any location_hk entry inside either
     * field. A null address gives false, and empty fields are skipped rather than matched.
     */
    public static boolean isHongKong(Context context, CameraAddress address) {
        if (address == null) {
            return false;
        }
        if ("HK".equals(address.mCountryCode)) {
            return true;
        }
        Resources res = context.getResources();
        String hongKong = res.getString(R.string.camera_hongkong);
        // The else branches are the early-true cases, so reaching the array loop means neither
        // field contains the main localized name.
        if (TextUtils.isEmpty(address.mCountry) || !address.mCountry.contains(hongKong)) {
            if (TextUtils.isEmpty(address.mAdminArea) || !address.mAdminArea.contains(hongKong)) {
                String[] regionHK = res.getStringArray(R.array.location_hk);
                for (String region : regionHK) {
                    if (!TextUtils.isEmpty(address.mCountry) && address.mCountry.contains(region)) {
                        return true;
                    } else if (!TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains(region)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * Two-stage match: the admin area must contain some fujian_to_match entry, and only then is
     * the sub-locality checked against kinmen_to_match. The address must be non-null, because it
     * is dereferenced without a check.
     */
    public static boolean isKinmen(Context context, CameraAddress address) {
        Resources resources = context.getResources();

        String[] fj_strings = resources.getStringArray(R.array.fujian_to_match);
        String[] km_strings = resources.getStringArray(R.array.kinmen_to_match);
        boolean inFujian = false;
        for (String str : fj_strings) {
            if (!TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains(str)) {
                inFujian = true;
                break;
            }
        }
        if (inFujian) {
            for (String str : km_strings) {
                if (!TextUtils.isEmpty(address.mSubLocality) && address.mSubLocality.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same two-stage match as isKinmen, but uses lianjiang_to_match for the sub-locality; a
     * matching sub-locality without a Fujian admin area still returns false.
     */
    public static boolean isLianjiang(Context context, CameraAddress address) {
        Resources resources = context.getResources();

        String[] fj_strings = resources.getStringArray(R.array.fujian_to_match);
        String[] lianjiang_strings = resources.getStringArray(R.array.lianjiang_to_match);
        boolean inFujian = false;
        for (String str : fj_strings) {
            if (!TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains(str)) {
                inFujian = true;
                break;
            }
        }
        if (inFujian) {
            for (String str : lianjiang_strings) {
                if (!TextUtils.isEmpty(address.mSubLocality) && address.mSubLocality.contains(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same order of checks as isHongKong, using code MO, the camera_macao string and the
     * location_mo array.
     */
    public static boolean isMacao(Context context, CameraAddress address) {
        if (address == null) {
            return false;
        }
        if ("MO".equals(address.mCountryCode)) {
            return true;
        }
        Resources res = context.getResources();
        String macao = res.getString(R.string.camera_macao);
        if (TextUtils.isEmpty(address.mCountry) || !address.mCountry.contains(macao)) {
            if (TextUtils.isEmpty(address.mAdminArea) || !address.mAdminArea.contains(macao)) {
                String[] regionMO = res.getStringArray(R.array.location_mo);
                for (String region : regionMO) {
                    if (!TextUtils.isEmpty(address.mCountry) && address.mCountry.contains(region)) {
                        return true;
                    } else if (!TextUtils.isEmpty(address.mAdminArea) && address.mAdminArea.contains(region)) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    /**
     * True when the admin area contains any configured main admin area as a substring. False when
     * the common config is not loaded, when its list is null or empty, or when the admin area is
     * empty.
     */
    public static boolean needUsedMainAdminArea(CameraAddress address) {
        String admin = address.mAdminArea;
        CommonAreaConfig areaConfig = S_AREA_CONFIG.mCommonAreaConfig;
        if (areaConfig == null) {
            return false;
        }
        List<String> mainAdminArea = areaConfig.getUsedMainAdminArea();
        if (mainAdminArea == null || mainAdminArea.isEmpty()) {
            return false;
        }
        if (!TextUtils.isEmpty(admin)) {
            for (String a : mainAdminArea) {
                if (admin.contains(a)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike the main-area check, this compares the whole country code case-insensitively against
     * the configured list and also requires a non-empty sub admin area; for example, code jp
     * matches entry JP only if mSubAdminArea is set.
     */
    public static boolean needUsedSubAdminArea(CameraAddress address) {
        String country = address.mCountryCode;
        CommonAreaConfig areaConfig = S_AREA_CONFIG.mCommonAreaConfig;
        if (areaConfig == null) {
            return false;
        }
        List<String> subAdminAreas = areaConfig.getUsedSubAdminAreaCountry();
        if (subAdminAreas == null || subAdminAreas.isEmpty()) {
            return false;
        }
        if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(address.mSubAdminArea)) {
            for (String a : subAdminAreas) {
                if (country.equalsIgnoreCase(a)) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * arg must be a CameraAddress, or the cast throws a ClassCastException. A new chain with new
     * interceptors is built on every call, and the interceptors run in the order they are added.
     * The result may be null.
     */
    public static String parseCurrentAddress(Context context, Object arg, AreaConfig areaConfig) {
        CameraAddress address = (CameraAddress) arg;
        // Runs the address through the region interceptors, falling back to the region decision converter
        return new Scalpel<CameraAddress, String>().addInterceptor(new LoggerInterceptor())
                .addInterceptor(new KinmenAndLianjiangInterceptor(context))
                .addInterceptor(new HongKongInterceptor(context)).addInterceptor(new MacaoInterceptor(context))
                .addInterceptor(new DisputingDecisionInterceptor(areaConfig))
                .addInterceptor(new TaiWanInterceptor(context, areaConfig)).addInterceptor(new JpInterceptor())
                .convert(new RegionDecisionConverter(context, areaConfig)).apply(address);
    }

    /**
     * Returns an empty string for a null address or before the configs are loaded, and never
     * returns null.
     */
    public static String parseSensorAddress(CameraAddress address, Context context) {
        if (address == null) {
            Logger.v("LocationUtils", MessageSupplier.ADDRESS_INFO_NULL);
            return "";
        } else if (!INIT_SENSOR_AREA.get()) {
            Logger.v("LocationUtils", MessageSupplier.SENSOR_AREA_NOT_INIT);
            return "";
        } else {
            AreaConfig areaConfig = S_AREA_CONFIG;
            // Writes to the shared S_AREA_CONFIG, so this call's setting is visible to every other
            // user of that object.
            areaConfig.mbIsNewBehavior = useNewProjectBehavior;
            String currentAddress = parseCurrentAddress(context, address, areaConfig);
            // The resolved address is logged at error level only while otestRunning is set.
            if (otestRunning) {
                Logger.e("LocationUtils", "getAdressInfoByAddress, currentAdress: " + currentAddress);
            }
            return currentAddress != null ? currentAddress : "";
        }
    }

    /**
     * loadAreaConfigs catches its own parse errors, so this catch handles only failures outside
     * them; after such a failure the flag is cleared and parseSensorAddress keeps returning an
     * empty string.
     */
    public static void parseSensorAreaListFromAsset(Context context) {
        try {
            Logger.v("LocationUtils", MessageSupplier.PARSE_SENSOR_AREA_LIST);
            // Loads configs only when not yet initialized, so repeat calls skip the reload and
            // leave the flag set.
            if (!INIT_SENSOR_AREA.get()) {
                loadAreaConfigs(context);
            }
            INIT_SENSOR_AREA.set(true);
            Logger.v("LocationUtils", MessageSupplier.PARSE_SENSOR_AREA_LIST_DONE);
        } catch (Exception e) {
            INIT_SENSOR_AREA.set(false);
            Logger.e("LocationUtils", "some thing has error!", e);
        }
    }

    public static void setExportVersion(boolean exportVersion) {
        LocationUtils.exportVersion = exportVersion;
    }

    /**
     * parseSensorAddress reads this on every call, so a change applies to the next parse.
     */
    public static void setIsUseNewProjectBehavior(boolean useNewProjectBehavior) {
        LocationUtils.useNewProjectBehavior = useNewProjectBehavior;
    }

    /**
     * Appends the built-in entries, then the extra records from cityConfigs: these are separated
     * by semicolons, and each has exactly four comma-separated fields (region, code, admin area,
     * sub admin area). For example, "CN,123,A,B;bad" adds one entry named B with code 123 and
     * skips "bad". Nothing is cleared first, so repeated calls add duplicates, and the lookup
     * keeps returning the first copy.
     */
    public static void updateCities(String cityConfigs) {
        cities.add(new CityEntry("CN", "101010100", "北京市", "北京市"));
        cities.add(new CityEntry("CN", "101020100", "上海市", "上海市"));
        cities.add(new CityEntry("CN", "101030100", "天津市", "天津市"));
        cities.add(new CityEntry("CN", "101040100", "重庆市", "重庆市"));
        cities.add(new CityEntry("CN", "101050101", "黑龙江省", "哈尔滨市"));
        cities.add(new CityEntry("CN", "101060101", "吉林省", "长春市"));
        cities.add(new CityEntry("CN", "101070101", "辽宁省", "沈阳市"));
        cities.add(new CityEntry("CN", "101080101", "内蒙古自治区", "呼和浩特市"));
        cities.add(new CityEntry("CN", "101090101", "河北省", "石家庄市"));
        cities.add(new CityEntry("CN", "101100101", "山西省", "太原市"));
        cities.add(new CityEntry("CN", "101110101", "陕西省", "西安市"));
        cities.add(new CityEntry("CN", "101120101", "山东省", "济南市"));
        cities.add(new CityEntry("CN", "101130101", "新疆维吾尔自治区", "乌鲁木齐市"));
        cities.add(new CityEntry("CN", "101140101", "西藏自治区", "拉萨市"));
        cities.add(new CityEntry("CN", "101150101", "青海省", "西宁市"));
        cities.add(new CityEntry("CN", "101160101", "甘肃省", "兰州市"));
        cities.add(new CityEntry("CN", "101170101", "宁夏回族自治区", "银川市"));
        cities.add(new CityEntry("CN", "101180101", "河南省", "郑州市"));
        cities.add(new CityEntry("CN", "101190101", "江苏省", "南京市"));
        cities.add(new CityEntry("CN", "101200101", "湖北省", "武汉市"));
        cities.add(new CityEntry("CN", "101210101", "浙江省", "杭州市"));
        cities.add(new CityEntry("CN", "101220101", "安徽省", "合肥市"));
        cities.add(new CityEntry("CN", "101230101", "福建省", "福州市"));
        cities.add(new CityEntry("CN", "101240101", "江西省", "南昌市"));
        cities.add(new CityEntry("CN", "101250101", "湖南省", "长沙市"));
        cities.add(new CityEntry("CN", "101260101", "贵州省", "贵阳市"));
        cities.add(new CityEntry("CN", "101270101", "四川省", "成都市"));
        cities.add(new CityEntry("CN", "101280101", "广东省", "广州市"));
        cities.add(new CityEntry("CN", "101280601", "广东省", "深圳市"));
        cities.add(new CityEntry("CN", "101290101", "云南省", "昆明市"));
        cities.add(new CityEntry("CN", "101300101", "广西壮族自治区", "南宁市"));
        cities.add(new CityEntry("CN", "101310101", "海南省", "海口市"));
        cities.add(new CityEntry("CN", "101320101", "香港特别行政区", "香港特别行政区"));
        cities.add(new CityEntry("CN", "101330101", "澳门特别行政区", "***"));
        cities.add(new CityEntry("CN", "101340101", "台湾省", "高雄市"));
        if (cityConfigs != null) {
            for (String cc : cityConfigs.split(";")) {
                if (cc != null) {
                    String[] ci = cc.split(",");
                    if (4 == ci.length) {
                        cities.add(new CityEntry(ci[0], ci[1], ci[2], ci[3]));
                    }
                }
            }
        }
    }

    /**
     * For null or empty input, or on a parse error, the existing sensor config is left unchanged.
     */
    public static void updateSensorAreaConfigFromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            S_AREA_CONFIG.mSensorAreaConfig = gson.fromJson(json, SensorAreaConfig.class);
        } catch (Exception e) {
            Logger.e("LocationUtils", "updateSensorAreaConfigFromJson", e);
        }
    }

    /**
     * Stores only the code and the sub admin area, kept as name; the region and admin area
     * arguments are dropped, so lookups match on the sub admin area alone.
     */
    public static class CityEntry {
        public String code;
        public String name;

        public CityEntry(String region, String code, String adminArea, String subAdminArea) {
            this.code = code;
            this.name = subAdminArea;
        }
    }
}
