// Stand-in for the caller check library's grant of one package: its permission data (UTF-8
// JSON: kind to list of allowed actions), signature digest and age.
package com.heytap.shield.authcode.info;

import com.heytap.shield.utils.PLog;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthResult {
    private static final long EXPIRE_MILLIS = 24L * 60 * 60 * 1000;
    private final String pkg;
    private final int code;
    private final byte[] permitBits;
    private final Map<String, Set<String>> permissionTable = new HashMap<>();
    private String sigSHA256;
    private long updateTime;

    public AuthResult(String pkg, int code, byte[] permitBits) {
        this.pkg = pkg;
        this.code = code;
        this.permitBits = permitBits == null ? new byte[0] : permitBits;
    }

    public byte[] getPermitBits() {
        return permitBits;
    }

    public void initPermissionTable() {
        permissionTable.clear();
        try {
            JSONObject json = new JSONObject(new String(permitBits, java.nio.charset.StandardCharsets.UTF_8));
            java.util.Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String kind = keys.next();
                org.json.JSONArray array = json.optJSONArray(kind);
                Set<String> actions = new HashSet<>();
                for (int i = 0; array != null && i < array.length(); i++) {
                    actions.add(array.optString(i));
                }
                permissionTable.put(kind, actions);
            }
        } catch (JSONException e) {
            PLog.d("permission data of " + pkg + " is not readable");
        }
    }

    public boolean checkPermission(String kind, String action) {
        Set<String> actions = permissionTable.get(kind);
        return actions != null && action != null && actions.contains(action);
    }

    public void setUpdateTime() {
        updateTime = System.currentTimeMillis();
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - updateTime > EXPIRE_MILLIS;
    }

    public String getSigSHA256() {
        return sigSHA256;
    }

    public void setSigSHA256(String sigSHA256) {
        this.sigSHA256 = sigSHA256;
    }

    public int getCode() {
        return code;
    }
}
