package com.oplus.gallery.photoeditor.editingvvm.adjustment

/**
 * What an [AdjustUIBean] asks the adjustment section (or the VM) to do.
 */
enum class AdjustBeanId {
    NONE,
    ALGO,
    UPDATE_ADJUST_STATE_FROM_USER,
    RECOVER,
    RULE_SELECT_VALUE_CHANGED,
    UPDATE_ITEM_VIEW,
    POST_UPDATE_ITEM_VIEW,
    UPDATE_RULE_VIEW,
    RESTORE_AUTO_ADJUST_BUTTON,
    ADSORPTION_COMPLETE
}
