/*
 * Adds a share package name, with a getter and setter, to what OplusItem holds.
 */
package com.oplus.widget;

public class AospItem extends OplusItem{
    public String sharePackageName;

    public String getSharePackageName() {
        return sharePackageName;
    }

    public void setSharePackageName(String str) {
        this.sharePackageName = str;
    }
}
