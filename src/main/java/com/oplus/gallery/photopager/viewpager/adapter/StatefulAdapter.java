package com.oplus.gallery.photopager.viewpager.adapter;

import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * 部分页面的状态适配
 */
public interface StatefulAdapter {

    /**
     * Save any appropriate state from the FragmentViewHolder.
     *
     * @return A Parcelable with the saved state
     */
    @NonNull
    Parcelable saveState();

    /**
     * 通过保存的状态来恢复界面数据
     *
     * @param savedState 保存状态的<code>Parcelable</code>
     */
    void restoreState(@NonNull Parcelable savedState);
}
