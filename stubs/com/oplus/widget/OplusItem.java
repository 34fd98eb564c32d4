// Stand-in for the outside system widget library's share-target item: a label, a text and an icon.
package com.oplus.widget;

import android.graphics.drawable.Drawable;

public class OplusItem {
    public String label;
    public String text;
    public Drawable icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
