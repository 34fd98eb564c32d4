// Stand-in for the outside system share library's icon loader: the label and icon of a share target
// from the package manager.
package com.oplus.resolver;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.oplus.widget.OplusItem;

public class OplusGalleryLoadIconHelper {
    private static OplusGalleryLoadIconHelper instance;

    public static synchronized OplusGalleryLoadIconHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OplusGalleryLoadIconHelper();
        }
        return instance;
    }

    public OplusItem getOplusItem(Intent intent, ResolveInfo info, PackageManager packageManager) {
        if (info == null || packageManager == null) {
            return null;
        }
        OplusItem item = new OplusItem();
        CharSequence label = info.loadLabel(packageManager);
        item.label = label == null ? null : label.toString();
        item.icon = info.loadIcon(packageManager);
        return item;
    }
}
