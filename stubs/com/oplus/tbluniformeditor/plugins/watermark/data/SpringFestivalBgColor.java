// Stand-in for the uniform editor SDK's spring festival watermark background colours.
package com.oplus.tbluniformeditor.plugins.watermark.data;

public enum SpringFestivalBgColor {
    RED,
    GOLD
}
