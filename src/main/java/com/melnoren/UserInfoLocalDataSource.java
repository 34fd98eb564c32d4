/*
 * Reads and writes cached user info in the account preferences, keyed by the account's ssoid, or
 * by its accountName when ssoid is empty. Loading runs the lookup through ComputableLiveData, and
 * saving stamps an expiry ten minutes ahead.
 */
package com.melnoren;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.helper.AccountPrefUtils;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.BaseApp;
import com.platform.usercenter.basic.core.mvvm.ComputableLiveData;
import com.platform.usercenter.tools.log.UCLogUtil;

/**
 * Local data source that caches user info in the account preferences.
 */
class UserInfoLocalDataSource {

    public UserInfoLocalDataSource() {
    }

    public LiveData<BasicUserInfo> loadUserInfo(IpcAccountEntity accountEntity) {
        return new ComputableLiveData<BasicUserInfo>() {
            @Override
            public BasicUserInfo compute() {
                // A null entity and an entity with no usable key both yield a null value, which
                // the repository's shouldFetch treats as needing a fetch.
                if (accountEntity == null) {
                    return null;
                }
                String cacheKey = null;
                if (!TextUtils.isEmpty(accountEntity.accountName)) {
                    cacheKey = accountEntity.accountName;
                }
                // ssoid is checked after accountName so it wins when both are set; for example,
                // accountName "a" and ssoid "b" give the key "b".
                if (!TextUtils.isEmpty(accountEntity.ssoid)) {
                    cacheKey = accountEntity.ssoid;
                }
                if (TextUtils.isEmpty(cacheKey)) {
                    UCLogUtil.i("LocalUserInfoDataSourcecacheKey is null");
                    return null;
                }
                return AccountPrefUtils.getUserInfo(BaseApp.mContext, cacheKey);
            }
        }.getLiveData();
    }

    public void saveUserInfo(@NonNull IpcAccountEntity entity, BasicUserInfo userInfo) {
        // A null result is not cached, so any earlier entry stays in place.
        if (userInfo == null) {
            return;
        }
        String cacheKey = null;
        if (!TextUtils.isEmpty(entity.accountName)) {
            cacheKey = entity.accountName;
        }
        if (!TextUtils.isEmpty(entity.ssoid)) {
            cacheKey = entity.ssoid;
        }
        // With both fields empty there is no key, so nothing is saved.
        if (TextUtils.isEmpty(cacheKey)) {
            UCLogUtil.i("LocalUserInfoDataSourcecacheKey is null");
            return;
        }

        UCLogUtil.i("LocalUserInfoDataSourcesave data success");
        // The expiry is the save time plus 600,000 ms. A save at 1,000,000 gives a validTime of
        // 1,600,000, which shouldFetch compares with the current time.
        userInfo.validTime = System.currentTimeMillis() + 10 * 60 * 1000L;
        AccountPrefUtils.saveUserInfo(BaseApp.mContext, cacheKey, userInfo);

    }
}
