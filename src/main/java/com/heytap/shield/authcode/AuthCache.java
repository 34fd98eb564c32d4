/*
 * Keeps authorization results in memory, keyed by package name, and checks them against a database
 * record and the caller's signature digest. hasCache reports true only when both sources exist and
 * agree. The database is read only while the user is unlocked, and the cached entry must be
 * unexpired and carry the same signature and permit bits. putCache stamps each entry before
 * storing it. The verify methods grant an action only when the cached entry lists it under "epona"
 * or "tingle".
 */
package com.heytap.shield.authcode;

import android.content.Context;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.LruCache;

import com.heytap.shield.Constants;
import com.heytap.shield.authcode.dao.AuthenticationDb;
import com.heytap.shield.authcode.dao.AuthenticationDbBean;
import com.heytap.shield.authcode.info.AuthResult;
import com.heytap.shield.utils.CertUtils;
import com.heytap.shield.utils.PLog;
import com.heytap.shield.utils.PackageUtils;
import com.heytap.shield.utils.SystemUtils;

import java.util.Arrays;
import java.util.List;

public class AuthCache {

    /**
     * Shared by every method here; the number of entries is bounded by Constants.MAX_CACHE, and
     * the least recently used entry is evicted first.
     */
    public LruCache<String, AuthResult> lruCache;
    public String platformSha256;
    public Context context;

    public AuthCache(Context context) {
        lruCache = new LruCache<>(Constants.MAX_CACHE);
        this.context = context;

        // Signature digest of the "android" package, computed once and compared by
        // isPlatformSignature.
        platformSha256 = CertUtils.getCertificateSHA256(this.context, "android");
    }

    public boolean hasCache(String pkg, String sha256) {
        String appVersion = PackageUtils.getAppPlatformData(context, pkg);
        int uid;
        AuthResult dbResult = null;

        boolean isUnlock = false;
        if (context != null) {
            isUnlock = ((UserManager) context.getSystemService(Context.USER_SERVICE)).isUserUnlocked();
        }
        // While the user is locked, dbResult stays null, so hasCache returns false even when the
        // memory cache holds a valid entry.
        if (!isUnlock) {
            PLog.d("Not get data from db cause user is locked.");
        } else {
            uid = PackageUtils.getUid(context, pkg);
            AuthenticationDb db = AuthenticationDb.getInstance(context);
            AuthenticationDbBean dbBean = db.dao().getAuthenticationDbBean(uid, pkg, "APP_PLATFORM_CLIENT",
                    appVersion);
            if (dbBean != null) {
                dbResult = new AuthResult(pkg, 1001, dbBean.getPermissions());
            }
        }
        AuthResult cache = lruCache.get(pkg);

        // A hit needs both a database row matching this uid, package and platform data, and a
        // memory entry.
        if (dbResult == null || cache == null) {
            return false;
        }
        if (cache.isExpired()) {
            return false;
        }
        // Verify SHA-256.
        if (!TextUtils.equals(sha256, cache.getSigSHA256())) {
            return false;
        }

        // The permit bits built from the database permissions must equal the cached ones, so a
        // stale cached grant set fails.
        return Arrays.equals(dbResult.getPermitBits(), cache.getPermitBits());
    }

    public boolean isPlatformSignature(String caller) {
        // If caller was android platform.
        return TextUtils.equals(platformSha256, caller);
    }

    /**
     * Initializes the permission table, update time and signature before storing, and replaces any
     * earlier entry for the same key.
     */
    public void putCache(String key, AuthResult authResult, String sigSha256) {
        authResult.initPermissionTable();
        authResult.setUpdateTime();
        authResult.setSigSHA256(sigSha256);
        lruCache.put(key, authResult);
    }

    public boolean verifyEponaPermission(String pkg, String action, String transAction) {

        AuthResult cache = lruCache.get(pkg);

        if (cache == null) {
            return false;
        }

        boolean fromEponaWhiteList = false;
        boolean fromTingleWhiteList = false;

        List<String> splitString = SystemUtils.getSplitString(action, ".");

        // Only an action that splits into more than two pieces is trimmed to the text after its
        // last dot, so "a.b.Ping" becomes "Ping" while "x.Ping" stays whole.
        if (splitString.size() > 2) {
            action = action.substring(action.lastIndexOf(".") + 1);
        }

        if (cache.checkPermission("epona", action) ||
                cache.checkPermission("epona", transAction)) {
            fromEponaWhiteList = true;
        }

        if (cache.checkPermission("tingle", action) ||
                cache.checkPermission("tingle", transAction)) {
            fromTingleWhiteList = true;
        }

        // Logs only when the grant came from the tingle list alone.
        if (!fromEponaWhiteList && fromTingleWhiteList) {
            PLog.d("Action : [" + action + "/" + transAction + "] is re-wrapped form Tingle, Caller : [" + pkg + "]");
        }

        return fromEponaWhiteList || fromTingleWhiteList;
    }

    public boolean verifyTinglePermission(String action, String pkg) {
        AuthResult cache = lruCache.get(pkg);
        // A package with no cached entry is denied.
        return cache != null && cache.checkPermission("tingle", action);
    }

}
