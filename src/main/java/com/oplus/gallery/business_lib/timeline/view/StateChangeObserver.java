package com.oplus.gallery.business_lib.timeline.view;

/**
 * Holds the drawing state that a presentation shares with its drawers (selection mode, check box
 * animation, mask, layout direction) and tells one listener of each change.
 */
public interface StateChangeObserver {
    int getSelectModeSpec();

    void setSelectModeSpec(int spec);

    boolean isCheckBoxAnimEnable();

    void setCheckBoxAnimEnable(boolean enable);

    boolean isMaskVisible();

    void setMaskVisible(boolean visible);

    boolean isRTLMode();

    void setRTLMode(boolean rtl);

    void notifyAccentColorChanged();

    void registerStateChangeListener(StateChangeListener listener);
}
