/*
 * Declares the search ability contract. It covers a lifecycle through init and release,
 * configuration updates, access packages added by name and removed by pid, a full sync to Dmp,
 * queries that may return a null Cursor, and dirty notifications by Uri.
 */
package com.oplus.gallery.framework.abilities.search;

import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 数据库搜索能力
 */
public interface ISearchAbility extends AutoCloseable {

    public void init();

    public void release();

    public void updateConfig(@NotNull Configuration config);

    public void addAccessPackage(@NotNull String packageName);

    public void fullSyncDataToDmp();

    @Nullable
    public Cursor executeQuery(@NotNull QueryRequest request);

    public void notifyDataDirty(@NotNull Uri notifyUri);

    @Override
    public void close();

    @NotNull
    public String removeAccessPackage(int pid);

    /**
     * DefaultImpls.close has an empty body, so it gives implementers a close that does nothing.
     */
    final class DefaultImpls {
        public static void close(@NotNull ISearchAbility iSearchAbility) {
        }
    }
}
