/*
 * Clock views that take one color and refresh their time on demand.
 */
package com.oplus.gallery.photoeditor.widget;

public interface IClockView {

    void setClockColor(int color);

    void updateTime();
}
