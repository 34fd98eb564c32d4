/*
 * Callback run when the tab that is already selected is tapped again.
 */
package com.oplus.gallery.basebiz.uikit.fragment;

/**
 * 点击已经被选择的tab后的回调.
 */
public interface IClickSelectedTabAgainCallback {
    void onClickSelectedTabAgain();
}
