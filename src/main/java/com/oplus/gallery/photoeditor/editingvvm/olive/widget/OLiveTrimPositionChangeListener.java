package com.oplus.gallery.photoeditor.editingvvm.olive.widget;

/**
 * 裁剪页的控制监听
 *
 */
public interface OLiveTrimPositionChangeListener {

    // 左右滑动裁剪界面回调
    void onTrimSeeking(float percent, boolean isForward);

    // 左右滑动裁剪界面开始回调
    void onTrimSeekStart();

    // 左滑动裁剪界面回调
    void onTrimLeftComplete(float current, float duration, boolean isFromUser);

    // 右滑动裁剪界面回调
    void onTrimRightComplete(float current, float duration, boolean isFromUser);

    // 滑动选择界面回调
    void onSelectSeeking(float percent);

    // 滑动选择界面开始回调
    void onSelectSeekStart();

    // 极细-滑动选择界面
    void onSelectSeekComplete(float position);
}
