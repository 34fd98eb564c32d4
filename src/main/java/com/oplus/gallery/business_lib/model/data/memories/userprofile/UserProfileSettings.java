/*
 * Keeps the user's home place in shared preferences: the current place as JSON, a history of
 * places with start and end times, the time of the last successful server update, and whether the
 * last attempt succeeded. checkUpdatePermanent() starts PermanentUpdateJob on the IO dispatcher.
 * The job passes the feature, permission and validated Wi-Fi checks, then the
 * needUpdatePermanentInfo throttle, then updatePermanent. updatePermanent checks privacy
 * authorization and region and calls AutoObtainCommuteInfoManager, which calls savePermanent back.
 * The readers getPermanent and getPermanentHistoryList rebuild country, province and city from the
 * stored coordinates through getAddress.
 */
package com.oplus.gallery.business_lib.model.data.memories.userprofile;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.oplus.aiunit.vision.ErrorMessageFormatter;
import com.oplus.aiunit.vision.ListJoiner;
import com.oplus.aiunit.vision.LogMessageBuilder;
import com.oplus.gallery.basebiz.R;
import com.oplus.gallery.basebiz.permission.helper.PermissionHelper;
import com.oplus.gallery.business_lib.BusinessLibHelper;
import com.oplus.gallery.foundation.security.EncryptUtils;
import com.oplus.gallery.foundation.taskscheduling.ext.CoroutineScopeExtKt;
import com.oplus.gallery.foundation.util.debug.GLog;
import com.oplus.gallery.foundation.util.debug.GProperty;
import com.oplus.gallery.foundation.util.geo.GPS;
import com.oplus.gallery.foundation.util.storage.SPUtils;
import com.oplus.gallery.foundation.util.systemcore.FeatureUtils;
import com.oplus.gallery.foundation.util.text.JsonUtil;
import com.oplus.gallery.foundation.util.version.AppVersionUtils;
import com.oplus.gallery.framework.abilities.privacy.IPrivacyAuthorizingAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.app.AppScope;
import com.oplus.gallery.standard_lib.thread.ThreadPool;
import com.oplus.gallery.standard_lib.util.chrono.TimeUtils;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.network.NetworkMonitor;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

import org.jetbrains.annotations.NotNull;

public class UserProfileSettings {
    private static final String TAG = "UserProfileSettings";

    /**
     * JSON of the current place, written by savePermanent.
     */
    private static final String KEY_COMMUTE_USER_PROFILE = "commute_user_profile";
    /**
     * JSON array of Permanent records in the order they were appended; the last entry is the
     * current place.
     */
    private static final String KEY_COMMUTE_USER_PROFILE_HISTORY = "commute_user_profile_history";
    /**
     * Millisecond time of the last successful updatePermanent; never written on failure.
     */
    private static final String KEY_COMMUTE_UPDATE_ADDRESS_DATE = "commute_update_address_date";
    /**
     * 1 if the last updatePermanent attempt that reached the server call succeeded, else 0.
     */
    private static final String KEY_COMMUTE_UPDATE_ADDRESS_STATE = "commute_update_address_state";

    /**
     * 72 h = 259,200,000 ms, the normal wait between updates.
     */
    private static final long DURATION_PERMANENT_CHECK_INTERVAL = 72 * 60 * 60 * 1000L;
    /**
     * 6 h = 21,600,000 ms, used instead in a pre-update when the stored state says the last
     * attempt failed, so failures are retried sooner.
     */
    private static final long DURATION_PERMANENT_SUCCESS_PRE_CHECK_INTERVAL = 6 * 60 * 60 * 1000L;
    /**
     * getAddress results are expected to have exactly this length; the index constants below
     * address its entries.
     */
    public static final int ADDRESS_MAX_COUNT = 3; // 国家、省、城市3个字段
    public static final int ADDRESS_INDEX_COUNTRY = 0;
    public static final int ADDRESS_INDEX_PROVINCE = 1;
    public static final int ADDRESS_INDEX_CITY = 2;

    /**
     * In-memory only, so it restarts at 0 with the process; needUpdatePermanentInfo checks it
     * before reading preferences.
     */
    public static long sPreUpdateTime; //用来避免短时间内重复调用预更新

    /**
     * One home place. Coordinates are the reliable part: readers overwrite the name fields from
     * the coordinates. A start or end time of 0 means that side is open.
     */
    public static class Permanent {
        @SerializedName("country")
        public String mCountry;
        @SerializedName("province")
        public String mProvince;
        @SerializedName("city")
        public String mCity;
        @SerializedName("latitude")
        public double mLatitude = 0.0;
        @SerializedName("longitude")
        public double mLongitude = 0.0;
        @Expose(deserialize = false, serialize = false)
        public long mStartTime = 0;
        @Expose(deserialize = false, serialize = false)
        public long mEndTime = 0;

        public Permanent() {
        }

        /**
         * In debug builds it prints only whether the coordinates are valid and the two times,
         * never the place names or coordinates; otherwise it returns fixed text.
         */
        @NonNull
        @Override
        public String toString() {
            if (GProperty.DEBUG) {
                return LogMessageBuilder.newLogBuilder("getLatlng ")
                        .append(!GPS.isLatLngInvalid(mLatitude, mLongitude))
                        .append(", mStartTime: ").append(getDate(mStartTime))
                        .append(", mEndTime: ").append(getDate(mEndTime))
                        .toString();
            }
            return "Permanent no print";
        }

        public Permanent(String country, String province, String city,
                         double latitude, double longitude, long startTime, long endTime) {
            this.mCountry = country;
            this.mProvince = province;
            this.mCity = city;
            this.mLatitude = latitude;
            this.mLongitude = longitude;
            this.mStartTime = startTime;
            this.mEndTime = endTime;
        }

        /**
         * A place counts as empty when it has no country.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(mCountry);
        }

        /**
         * Matches only when both countries are non-empty and all three names are equal.
         */
        public boolean samePermanent(String country, String province, String city) {
            return !TextUtils.isEmpty(country) && !TextUtils.isEmpty(mCountry)
                    && mCountry.equals(country)
                    && mProvince.equals(province)
                    && mCity.equals(city);
        }
    }

    /**
     * A new formatter is created on each call, in the default time zone and locale; an input of 0
     * prints the epoch instant.
     */
    public static String getDate(long currentTime) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(currentTime);
        return formatter.format(date);
    }

    /**
     * Whether the time falls in the span the place was the home place: from its start time (kept)
     * to its end time (left out, it is the next place's start). A start or end of 0 is open.
     */
    public static boolean isTimeInPermanent(long time, Permanent permanent) {
        // Example with start 100 and end 200: time 100 gives true, 199 gives true, and 200 gives
        // false.
        return (permanent.mStartTime == 0 || time >= permanent.mStartTime)
                && (permanent.mEndTime == 0 || time < permanent.mEndTime);
    }

    /**
     * Background job that uses the global context. When that is null,
     * checkUpdatePermanent(Context) ends at needUpdatePermanentInfo, which returns false for a
     * null context, unless an earlier check has already stopped it.
     */
    public static class PermanentUpdateJob implements ThreadPool.Job<Object> {
        @Override
        public Object run(ThreadPool.JobContext jobContext) {
            Context mContext = ContextGetter.context;
            if (GProperty.DEBUG && mContext != null) {
                printVersionInfo(mContext);
            }
            checkUpdatePermanent(mContext);
            return null;
        }

        /**
         * Logs the app version and an MD5 of it.
         */
        private void printVersionInfo(Context context) {
            CharSequence versionInfo = AppVersionUtils.getAppVersion(context);
            GLog.d(TAG, "printVersionInfo, versionInfo:" + versionInfo);
            if (versionInfo != null) {
                ErrorMessageFormatter.logConcat("printVersionInfo, versionInfoHash:",
                        EncryptUtils.encryptMD5ToString(versionInfo.toString()),
                        TAG);
            }
        }
    }

    // 检测更新常驻地点信息
    public static void checkUpdatePermanent() {
        // Runs in the app-wide scope on the IO dispatcher so the caller returns at once; the
        // network call happens inside the job.
        CoroutineScopeExtKt.launch(AppScope.INSTANCE, Dispatchers.getIO(),
                CoroutineStart.DEFAULT, new PermanentUpdateJob(), null);
    }

    /**
     * The checks run in order: feature, permission, then validated Wi-Fi. Without validated Wi-Fi
     * nothing happens and the throttle time is not touched.
     */
    public static void checkUpdatePermanent(Context context) {
        if (!FeatureUtils.isSupportMemoriesInternational()) {
            GLog.d(TAG, "checkUpdatePermanent, not support update permanent.");
            return;
        }
        if (PermissionHelper.isPermissionUnavailable()) {
            GLog.d(TAG, "checkUpdatePermanent, permission unavailable.");
            return;
        }
        if (NetworkMonitor.isWifiValidated()) {
            // This call also records sPreUpdateTime, so reaching it counts as an attempt even if
            // updatePermanent later fails.
            if (needUpdatePermanentInfo(context, true)) {
                updatePermanent(context);
            }
        }

    }

    /**
     * Defaults to 0 when updatePermanent has never stored a state, which reads as not successful.
     */
    public static boolean getPreUpdateState(Context mContext) {
        return (SPUtils.getInt(mContext, null, KEY_COMMUTE_UPDATE_ADDRESS_STATE, 0) == 1);
    }

    public static void setPreUpdateTime(long time) {
        sPreUpdateTime = time;
    }

    /**
     * Decides whether a server update is due and records the decision in sPreUpdateTime. Example:
     * the last attempt failed, isPreUpdate is true, so the interval is 6 h. If sPreUpdateTime was
     * set 2 h ago, the result is false. Otherwise, a stored success time 10 h ago is outside 6 h,
     * so the result is true and sPreUpdateTime becomes now.
     */
    public static boolean needUpdatePermanentInfo(Context mContext, boolean isPreUpdate) {
        if (!FeatureUtils.isSupportMemoriesInternational()) {
            GLog.d(TAG, "needUpdatePermanentInfo, not support update permanent.");
            return false;
        }
        long timeInterval = DURATION_PERMANENT_CHECK_INTERVAL;
        if (isPreUpdate) {
            if (!getPreUpdateState(mContext)) {
                timeInterval = DURATION_PERMANENT_SUCCESS_PRE_CHECK_INTERVAL;
            }
        }
        long currentTime = System.currentTimeMillis();
        if (isPreUpdate) {
            // A time of 0 or one in the future is ignored here, so a clock set back does not block
            // updates.
            if (sPreUpdateTime > 0 && sPreUpdateTime < currentTime && currentTime - sPreUpdateTime < timeInterval) {
                GLog.d(TAG, "needUpdatePermanentInfo, not need updated.");
                return false;
            }
        }
        if (mContext == null) {
            GLog.e(TAG, "needUpdatePermanentInfo, mContext is null.");
            return false;
        }
        // A missing date reads as 0, making the difference huge, so a device that never succeeded
        // always gets an update.
        long preUpdateDate = SPUtils.getLong(mContext, null, KEY_COMMUTE_UPDATE_ADDRESS_DATE, 0L);
        // When the stored success is recent, the in-memory time is pulled back to that success.
        // Later calls in this process can then refuse without reading preferences again.
        if (currentTime > preUpdateDate && currentTime - preUpdateDate < timeInterval) {
            GLog.d(TAG, "needUpdatePermanentInfo, not need updated.");
            setPreUpdateTime(preUpdateDate);
            return false;
        }
        GLog.d(TAG, "needUpdatePermanentInfo, need update.");
        // Marking now before the update runs makes a second pre-update within the interval return
        // false through the in-memory check.
        setPreUpdateTime(currentTime);
        return true;
    }

    /**
     * Updates the history first and then the current key. If an exception occurs between the two
     * writes, the current key keeps its old JSON.
     */
    public static void savePermanent(Context context, String country, String province, String city,
                                     double latitude, double longitude) {
        try {
            // This record with open times is used both for the current key and as the first
            // history entry.
            Permanent permanent = new Permanent(country, province, city, latitude, longitude,
                    0, 0);
            String output = JsonUtil.toJson(permanent);
            if (TextUtils.isEmpty(output)) {
                GLog.e(TAG, "savePermanent, permanentJsonStr string is empty.");
                return;
            }

            String preOutput = SPUtils.getString(context, null, KEY_COMMUTE_USER_PROFILE, null);
            // Identical JSON leaves both keys unchanged.
            if (output.equals(preOutput)) {
                GLog.e(TAG, "savePermanent, local has the same data.");
                return;
            }

            List<Permanent> mUserProfileList = getPermanentHistoryList(context);
            // The history comes back with names already refreshed from coordinates, so the
            // comparison uses looked-up names.
            if (!mUserProfileList.isEmpty()) {
                Permanent tmpPermanent = mUserProfileList.get(mUserProfileList.size() - 1);
                // Same names leave the history unchanged, but the current key is still rewritten
                // below, for example when only the coordinates moved.
                if (tmpPermanent.samePermanent(country, province, city)) {
                    GLog.d(TAG, "savePermanent, same permanent.");
                } else {
                    // The previous place ends at the same moment the new one starts, so by
                    // isTimeInPermanent each time belongs to at most one entry.
                    tmpPermanent.mEndTime = System.currentTimeMillis();
                    Permanent newPermanent = new Permanent(country, province, city,
                            latitude, longitude, System.currentTimeMillis(), 0);
                    mUserProfileList.add(newPermanent);
                    SPUtils.setString(context, null, KEY_COMMUTE_USER_PROFILE_HISTORY,
                            JsonUtil.toJson(mUserProfileList));
                }
            } else {
                // The first entry has start 0, so it covers every earlier time.
                List<Permanent> userProfileList = new ArrayList<>();
                userProfileList.add(permanent);
                SPUtils.setString(context, null, KEY_COMMUTE_USER_PROFILE_HISTORY,
                        JsonUtil.toJson(userProfileList));
            }

            SPUtils.setString(context, null, KEY_COMMUTE_USER_PROFILE, output);
        } catch (Exception e) {
            ListJoiner.e("savePermanent, accumulate e=", e, TAG);
        }
    }

    /**
     * Returns null when nothing is stored, the JSON fails to parse, the coordinates are invalid,
     * or the lookup does not give three names. Stored names are always replaced by the looked-up
     * ones.
     */
    public static Permanent getPermanent(Context context) {
        String permanentJsonStr = SPUtils.getString(context, null, KEY_COMMUTE_USER_PROFILE, null);
        if (!TextUtils.isEmpty(permanentJsonStr)) {
            Permanent permanent = null;
            try {
                permanent = JsonUtil.fromJson(permanentJsonStr, new TypeToken<Permanent>() {
                });
                if (permanent == null) {
                    // A null parse result becomes a record with 0.0 coordinates, which still has
                    // to pass the validity check below.
                    permanent = new Permanent();
                }
                double latitude = permanent.mLatitude;
                double longitude = permanent.mLongitude;
                if (GPS.isLatLngInvalid(latitude, longitude)) {
                    GLog.d(TAG, "getPermanent, invalid latitude and longitude.");
                    return null;
                }

                String[] address = getAddress(context, latitude, longitude);
                if (address != null && address.length == ADDRESS_MAX_COUNT) {
                    permanent.mCountry = address[ADDRESS_INDEX_COUNTRY];
                    permanent.mProvince = address[ADDRESS_INDEX_PROVINCE];
                    permanent.mCity = address[ADDRESS_INDEX_CITY];
                } else {
                    return null;
                }
                return permanent;
            } catch (Exception e) {
                GLog.e(TAG, "getPermanent, e=", e);
                return null;
            }
        } else {
            GLog.w(TAG, "getPermanent, permanentJsonStr is empty.");
        }

        return null;
    }

    @NotNull
    public static List<Permanent> getPermanentHistoryList(Context context) {
        String permanentJsonHistoryStr = SPUtils.getString(context, null, KEY_COMMUTE_USER_PROFILE_HISTORY, null);
        List<Permanent> recordList = null;
        if (TextUtils.isEmpty(permanentJsonHistoryStr)) {
            List<Permanent> historyList = new ArrayList<>();
            // With no stored history, the list is seeded from the current place and saved, so the
            // next call reads the stored list. With no usable current place, an empty list is
            // returned and nothing is written.
            Permanent currentPermanent = getPermanent(context);
            if (currentPermanent != null && !currentPermanent.isEmpty()) {
                historyList.add(currentPermanent);
                SPUtils.setString(context, null, KEY_COMMUTE_USER_PROFILE_HISTORY, JsonUtil.toJson(historyList));
            }
            return historyList;
        } else {
            try {
                // A parse failure leaves recordList null, which yields a new empty list below.
                recordList = JsonUtil.fromJson(permanentJsonHistoryStr, new TypeToken<ArrayList<Permanent>>() {
                }.getType());
            } catch (Exception e) {
                GLog.e(TAG, "getPermanentHistory, Exception = ", e);
            }
        }

        if (recordList == null || recordList.isEmpty()) {
            return new ArrayList<>();
        } else {
            for (Permanent permanent : recordList) {
                String[] address = getAddress(context, permanent.mLatitude, permanent.mLongitude);
                // When the lookup fails, the entry keeps the names it was stored with.
                if (address != null && address.length == ADDRESS_MAX_COUNT) {
                    permanent.mCountry = address[ADDRESS_INDEX_COUNTRY];
                    permanent.mProvince = address[ADDRESS_INDEX_PROVINCE];
                    permanent.mCity = address[ADDRESS_INDEX_CITY];
                    GLog.d(TAG, "getPermanentHistoryList, permanent = " + permanent);
                } else {
                    GLog.d(TAG, "getPermanentHistory, address get failed.");
                }
            }
            return recordList;
        }
    }

    /**
     * Callers accept the result only when it has exactly three entries in country, province, city
     * order.
     */
    public static String[] getAddress(Context context, double latitude, double Longitude) {
        return BusinessLibHelper.getAddress(latitude, Longitude);
    }

    /**
     * Returns true only when the server profile was fetched and saved. If the privacy ability
     * cannot be obtained, the privacy check is skipped; if it can, authorization is required and a
     * null answer counts as refused.
     */
    public static boolean updatePermanent(Context context) {
        //1.隐私权限检测
        boolean ret = true;
        // The global context is used here, not the parameter, and must be a GalleryApplication for
        // the cast to succeed.
        IPrivacyAuthorizingAbility iAbility = (IPrivacyAuthorizingAbility)
                ((GalleryApplication) ContextGetter.context).getAppAbility(IPrivacyAuthorizingAbility.class);
        // 能获取到隐私授权能力时，需校验常用地点权限
        if (iAbility != null) {
            Boolean usualInfoAuth = iAbility.isPrivacyAuthorized("authorize_get_usual_location");
            // The ability is closed right after the single query, before its answer is used.
            IOUtils.closeQuietly(iAbility);
            // null 默认false
            if (usualInfoAuth == null) {
                GLog.w(TAG, "isUsualLocationPrivacyAuthorized, isPrivacyAuthorized == null,return false");
                ret = false;
            } else {
                ret = usualInfoAuth;
            }
        }
        if (!ret) {
            GLog.w(TAG, "updatePermanent, isUsualLocationPrivacyAuthorized return false");
            return false;
        }

        if (!FeatureUtils.isSupportMemoriesInternational() || !FeatureUtils.isRegionCN()) {
            GLog.d(TAG, "updatePermanent, not support update permanent.");
            return false;
        }

        //2.更新常驻地点结果方法
        boolean isUpdateSuccess = false;
        AutoObtainCommuteInfoManager autoObtainCommuteInfoManager = AutoObtainCommuteInfoManager.getInstance(context);
        if (autoObtainCommuteInfoManager != null) {
            isUpdateSuccess = autoObtainCommuteInfoManager.checkUpdateCommuteInfo();
            // The state is written on every attempt that reaches the manager; a failure stores 0,
            // so the next pre-update uses the 6 h interval and keeps the old success date.
            SPUtils.setInt(context, null, KEY_COMMUTE_UPDATE_ADDRESS_STATE, isUpdateSuccess ? 1 : 0);
            if (isUpdateSuccess) {
                SPUtils.setLong(context, null, KEY_COMMUTE_UPDATE_ADDRESS_DATE, System.currentTimeMillis());
            }
        } else {
            GLog.w(TAG, "updatePermanent, autoObtainCommuteInfoManager is null.");
        }
        return isUpdateSuccess;
    }

    /**
     * Logs several date strings for the current time, built from TimeUtils formats and the memory
     * title resources; it reads nothing from preferences.
     */
    public static void test() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        StringBuilder builder = new StringBuilder().append(TimeUtils.getYMDDate(new Date(System.currentTimeMillis())));
        GLog.d(TAG, "test, builder=" + builder);

        builder = new StringBuilder().append(TimeUtils.getYMDDate(new Date(System.currentTimeMillis())));
        builder.append(ContextGetter.context.getResources().getString(R.string.model_memory_title_time_middle));
        builder.append(calendar.get(Calendar.DAY_OF_MONTH));
        builder.append(ContextGetter.context.getResources().getString(R.string.model_memory_title_time_DD));
        GLog.d(TAG, "test, builder=" + builder);

        builder = new StringBuilder().append(TimeUtils.getFormatYMDate(ContextGetter.context, System.currentTimeMillis()));
        builder.append(ContextGetter.context.getResources().getString(R.string.model_memory_title_time_middle));
        builder.append(TimeUtils.getFormatYMDate(ContextGetter.context, System.currentTimeMillis()));
        GLog.d(TAG, "test, builder=" + builder);

        builder = new StringBuilder().append(TimeUtils.getFormatYMDate(ContextGetter.context, System.currentTimeMillis()));
        builder.append(ContextGetter.context.getResources().getString(R.string.model_memory_title_time_middle));
        builder.append(TimeUtils.getFormatYMDate(ContextGetter.context, System.currentTimeMillis()));
        GLog.d(TAG, "test, builder=" + builder);

        builder = new StringBuilder().append(TimeUtils.getYearDate(new Date(System.currentTimeMillis())));
        builder.append(ContextGetter.context.getResources().getString(R.string.model_memory_title_time_middle));
        builder.append(TimeUtils.getYearDate(new Date(System.currentTimeMillis())));
        GLog.d(TAG, "test, builder=" + builder);
    }

    /**
     * This method and the four below only delegate to BusinessLibHelper.
     */
    public static void setLastTravelLocale(Context context) {
        BusinessLibHelper.setLastTravelLocale(context);
    }

    public static String getLastTravelLocale(Context context) {
        return BusinessLibHelper.getLastTravelLocale(context);
    }

    public static int getLastAreaListConfigVersion(Context context, int bizType) {
        return BusinessLibHelper.getLastAreaListConfigVersion(context, bizType);
    }

    public static void setLastAreaListConfigVersion(Context context, int version) {
        BusinessLibHelper.setLastAreaListConfigVersion(context, version);
    }

    public static void setLastTravelLocale(Context context, Locale locale) {
        BusinessLibHelper.setLastTravelLocale(context, locale);
    }
}
