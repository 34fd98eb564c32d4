/*
 * Plain holder describing the device a watermark is drawn for: market name, brand and region
 * flags, tablet and IPU support flags, and the first API level. The no-argument constructor starts
 * from Build.MODEL, with every flag false and the level at 0. The full constructor and copy set
 * all fields at once, while setters change them one at a time. isFirstAPILevelBeforeU works out
 * its answer from the stored level through ApiLevelUtil instead of keeping a flag of its own.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import android.os.Build;

import androidx.annotation.NonNull;

import com.oplus.aiunit.vision.LogAndStringHelper;
import com.oplus.aiunit.vision.LogTextBuilderUtils;
import com.oplus.tbluniformeditor.common.version.ApiLevelUtil;

public class PhoneInfo {
    /**
     * Defaults to Build.MODEL, so an instance built without arguments carries the running device's
     * model name until setMarketName replaces it.
     */
    private String mMarketName = Build.MODEL;
    private boolean mIsRealmeBrand = false;
    private boolean mIsOneplusBrand = false;
    private boolean mIsRegionCN = false;
    private boolean mIsTablet = false;
    private boolean mIsIPUFunctionSupported = false;
    /**
     * Starts at 0, and isFirstAPILevelBeforeU passes whatever value is stored here straight to
     * ApiLevelUtil.
     */
    private int mFirstApiLevel = 0;

    public PhoneInfo() {
    }

    /**
     * The result depends only on the arguments; none of this instance's fields are read.
     */
    @NonNull
    public PhoneInfo copy(@NonNull String marketName,
                          boolean isRealmeBrand,
                          boolean isOneplusBrand,
                          boolean isRegionCN,
                          boolean isTablet,
                          boolean isIPUFunctionSupported,
                          int firstApiLevel) {
        return new PhoneInfo(marketName, isRealmeBrand, isOneplusBrand, isRegionCN, isTablet,
                isIPUFunctionSupported, firstApiLevel);
    }

    public String getMarketName() {
        return mMarketName;
    }

    /**
     * Inverts ApiLevelUtil.isFirstApiLevelAtLeastU for the stored level, so it returns true
     * whenever that helper reports false, including for the default level 0 if the helper treats 0
     * as below U.
     */
    public boolean isFirstAPILevelBeforeU() {
        return !ApiLevelUtil.isFirstApiLevelAtLeastU(mFirstApiLevel);
    }

    public boolean isIPUFunctionSupported() {
        return mIsIPUFunctionSupported;
    }

    public boolean isOneplusBrand() {
        return mIsOneplusBrand;
    }

    public boolean isRealmeBrand() {
        return mIsRealmeBrand;
    }

    public boolean isRegionCN() {
        return mIsRegionCN;
    }

    public boolean isTablet() {
        return mIsTablet;
    }

    public void setFirstApiLevel(int firstApiLevel) {
        mFirstApiLevel = firstApiLevel;
    }

    public void setIPUFunctionSupported(boolean IPUFunctionSupported) {
        mIsIPUFunctionSupported = IPUFunctionSupported;
    }

    public void setMarketName(String marketName) {
        mMarketName = marketName;
    }

    public void setOneplusBrand(boolean oneplusBrand) {
        mIsOneplusBrand = oneplusBrand;
    }

    public void setRealmeBrand(boolean realmeBrand) {
        mIsRealmeBrand = realmeBrand;
    }

    public void setRegionCN(boolean regionCN) {
        mIsRegionCN = regionCN;
    }

    public void setTablet(boolean tablet) {
        mIsTablet = tablet;
    }

    @NonNull
    @Override
    public String toString() {
        return LogAndStringHelper.appendAndToString(LogTextBuilderUtils.newLogBuilder("PhoneInfo(mMarketName=")
                .append(mMarketName)
                .append(", mIsRealmeBrand=").append(mIsRealmeBrand)
                .append(", mIsOneplusBrand=").append(mIsOneplusBrand)
                .append(", mIsRegionCN=").append(mIsRegionCN)
                .append(", mIsTablet=").append(mIsTablet)
                .append(", mFirstApiLevel="),
                mFirstApiLevel, ")");
    }

    /**
     * Stores every argument as given; marketName is annotated non-null but is not checked here.
     */
    public PhoneInfo(@NonNull String marketName,
                     boolean isRealmeBrand,
                     boolean isOneplusBrand,
                     boolean isRegionCN,
                     boolean isTablet,
                     boolean isIPUFunctionSupported,
                     int firstApiLevel) {
        mMarketName = marketName;
        mIsRealmeBrand = isRealmeBrand;
        mIsOneplusBrand = isOneplusBrand;
        mIsRegionCN = isRegionCN;
        mIsTablet = isTablet;
        mIsIPUFunctionSupported = isIPUFunctionSupported;
        mFirstApiLevel = firstApiLevel;
    }
}
