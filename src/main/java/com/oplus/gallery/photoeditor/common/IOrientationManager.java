/*
 * Exposes the current display rotation and whether the display is portrait.
 */
package com.oplus.gallery.photoeditor.common;

public interface IOrientationManager {
    int getDisplayRotation();

    boolean isPortrait();
}
