/*
 * Lists eleven constant identifiers for repair steps, from NONE through START_REPAIR.
 */
package com.oplus.gallery.photoeditor.editingvvm.repair;

public enum RepairBeanId {
    NONE, INIT, UPDATE_IMAGE_RECTF, REFRESH_DRAWABLE, REQUEST_CACHE, REQUEST_NETWORK,
    UPDATE_ANIMATION, RESET, SHOW_DIALOG, REPAIR_STATUS, START_REPAIR
}
