/*
 * Supplies user info for an account by plugging the local preference cache and the remote query
 * into NetworkBoundResource2. An anonymous subclass maps each hook onto a data source: loadFromDb
 * and saveCallResult go to the local source, and createCall sends the account's authToken to the
 * remote source. shouldFetch decides from the cached record and the foreground flag whether to
 * query.
 */
package com.melnoren;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;

import com.heytap.usercenter.accountsdk.http.UCProviderRepository;
import com.heytap.usercenter.accountsdk.http.UCServiceApi;
import com.heytap.usercenter.accountsdk.model.BasicUserInfo;
import com.heytap.usercenter.accountsdk.model.IpcAccountEntity;
import com.platform.usercenter.basic.core.mvvm.BaseNetworkBound;
import com.platform.usercenter.basic.core.mvvm.CoreResponse;
import com.platform.usercenter.basic.core.mvvm.ProtocolHelper;
import com.platform.usercenter.basic.core.mvvm.Resource;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repository class for user info that handles work with local and remote storage.
 */
public class UserInfoRepository {

    /**
     * The shared instance is created on the first getInstance call and reused after that.
     */
    private static UserInfoRepository instance;

    private final UserInfoLocalDataSource localSource;
    private final DownloadingInfo remoteSource;

    /**
     * Used in getUserInfo to pass the resource's LiveData through runIfNotRunning under a fixed
     * name.
     */
    private final ProtocolHelper protocolHelper;

    private UserInfoRepository(@NonNull UserInfoLocalDataSource localSource,
                               @NonNull DownloadingInfo remoteDataSource) {
        this.localSource = localSource;
        this.remoteSource = remoteDataSource;
        this.protocolHelper = new ProtocolHelper();
    }

    public static UserInfoRepository getInstance() {
        if (instance == null) {
            instance = new UserInfoRepository(new UserInfoLocalDataSource(),
                    new DownloadingInfo(UCProviderRepository.provideAccountService(UCServiceApi.class)));
        }
        return instance;
    }

    /**
     * foreground = true 缓存超过10min或者账户信息不一致 return true (default 600000L 10min)
     * foreground = false 不因缓存过期而刷新
     */
    public LiveData<Resource<BasicUserInfo>> getUserInfo(final boolean foreground, @NonNull final IpcAccountEntity entity) {
        // A new bound resource is built on every call and wrapped in BaseNetworkBound before its
        // LiveData is taken.
        LiveData liveData = new BaseNetworkBound<>(
                new NetworkBoundResource2<BasicUserInfo, BasicUserInfo>() {

                    @Override
                    @NonNull
                    public LiveData<BasicUserInfo> loadFromDb() {
                        return localSource.loadUserInfo(entity);
                    }

                    @Override
                    public void saveCallResult(@NotNull BasicUserInfo item) {
                        localSource.saveUserInfo(entity, item);
                    }

                    @Override
                    public String getRequestKey() {
                        // The auth token is the request key and reaches createCall as its token
                        // argument.
                        return entity.authToken;
                    }

                    @Override
                    @NonNull
                    public LiveData<CoreResponse<BasicUserInfo>> createCall(String token) {
                        return remoteSource.queryUserInfo(token);
                    }

                    @Override
                    public boolean shouldFetch(@Nullable BasicUserInfo basicUserinfo) {
                        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch start foreground = " + foreground);
                        // A missing cached record always triggers a fetch, including the case
                        // where no cache key could be formed.
                        if (basicUserinfo == null) {
                            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end basicUserinfo == null ");
                            return true;
                        }
                        // 账户信息不一致 且 foreground = false
                        if (!foreground && !TextUtils.isEmpty(basicUserinfo.ssoid) && !TextUtils.isEmpty(entity.ssoid)
                                && !TextUtils.equals(basicUserinfo.ssoid, entity.ssoid)) {
                            // The ssoid check applies only in the background and only when both
                            // ssoids are non-empty, so an empty ssoid on either side skips it.
                            return true;
                        }
                        // The comparisons pair the cached userName with the entity accountName,
                        // the cached accountName with showUserName, and avatarUrl with avatar. Any
                        // mismatch forces a fetch in either mode.
                        boolean userNameEquals = TextUtils.equals(basicUserinfo.userName, entity.accountName);
                        boolean accountNameEquals = TextUtils.equals(basicUserinfo.accountName, entity.showUserName);
                        boolean avatarUrlEquals = TextUtils.equals(basicUserinfo.avatarUrl, entity.avatar);
                        boolean fieldEqual = (userNameEquals && accountNameEquals && avatarUrlEquals);
                        if (!fieldEqual) {
                            Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fieldEqual not equal"
                                    + " userNameEquals = " + userNameEquals
                                    + ", accountNameEquals = " + accountNameEquals
                                    + ", avatarUrlEquals = " + avatarUrlEquals);
                            return true;
                        }
                        // 仅前台 发生可过期
                        boolean expire = foreground && basicUserinfo.validTime < System.currentTimeMillis();
                        // Reaching this point means the cache matches, and in the background it is
                        // served even when stale. For example, foreground true with validTime
                        // 1,600,000 and a current time of 1,700,000 gives true.
                        Log.i("userCenterIpc", "UserInfoRepositoryshouldFetch end fetch = " + expire);
                        return expire;
                    }
                }
        ).asLiveData();
        // The caller receives what protocolHelper.runIfNotRunning returns for the name
        // "queryUserInfo", not the resource's LiveData directly.
        return protocolHelper.runIfNotRunning("queryUserInfo", liveData);
    }
}
