/*
 * Splits a comma-separated permission string into a thread-safe list and answers exact-match
 * membership checks.
 */
package com.heytap.shield.authcode;

import com.heytap.shield.utils.SystemUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PermissionTable {
    public List<String> permissions;

    public PermissionTable(String table) {
        permissions = new CopyOnWriteArrayList<>();
        permissions.clear();

        permissions.addAll(SystemUtils.getSplitString(table, ","));

    }

    public boolean hasPermission(String permission) {
        // An empty list always denies.
        return permissions.size() != 0 && permissions.contains(permission);
    }
}
