// Stand-in for the outside UI library's popup-list entry: the data of one row (icon, title, check
// and enabled state, red-dot count, sub-menu, ids).
package com.garberex.appcompat.poplist;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class PopupListItem {
    private Drawable icon;
    private String title;
    private boolean checkable;
    private boolean checked;
    private int redDotAmount = -1;
    private boolean enable = true;
    private Drawable stateIcon;
    private String description;
    private ArrayList<PopupListItem> subMenuItemList;
    private int id = -1;
    private int groupId = -1;
    private int hintType = 0;
    private ColorStateList titleColorList;

    public PopupListItem(String title, boolean enable) {
        this(null, title, enable);
    }

    public PopupListItem(Drawable icon, String title, boolean enable) {
        this.icon = icon;
        this.title = title;
        this.enable = enable;
    }

    public PopupListItem(Drawable icon, String title, boolean checkable, boolean checked, int redDotAmount,
            boolean enable, Drawable stateIcon, String description, ArrayList<PopupListItem> subMenuItemList,
            int id, int groupId) {
        this.icon = icon;
        this.title = title;
        this.checkable = checkable;
        this.checked = checked;
        this.redDotAmount = redDotAmount;
        this.enable = enable;
        this.stateIcon = stateIcon;
        this.description = description;
        this.subMenuItemList = subMenuItemList;
        this.id = id;
        this.groupId = groupId;
    }

    public ColorStateList getTitleColorList() { return titleColorList; }
    public void setTitleColorList(ColorStateList titleColorList) { this.titleColorList = titleColorList; }
    public Drawable getIcon() { return icon; }
    public void setIcon(Drawable icon) { this.icon = icon; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public boolean isCheckable() { return checkable; }
    public void setCheckable(boolean checkable) { this.checkable = checkable; }
    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
    public int getRedDotAmount() { return redDotAmount; }
    public void setRedDotAmount(int redDotAmount) { this.redDotAmount = redDotAmount; }
    public boolean isEnable() { return enable; }
    public void setEnable(boolean enable) { this.enable = enable; }
    public Drawable getStateIcon() { return stateIcon; }
    public void setStateIcon(Drawable stateIcon) { this.stateIcon = stateIcon; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public ArrayList<PopupListItem> getSubMenuItemList() { return subMenuItemList; }
    public void setSubMenuItemList(ArrayList<PopupListItem> list) { this.subMenuItemList = list; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getGroupId() { return groupId; }
    public void setGroupId(int groupId) { this.groupId = groupId; }
    public int getHintType() { return hintType; }
    public void setHintType(int hintType) { this.hintType = hintType; }

    /** Makes items; each build() gives a new item with the values set so far. */
    public static class Builder {
        private Drawable icon;
        private String title;
        private boolean checked;
        private boolean enable = true;
        private Drawable stateIcon;

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setIsChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public Builder setIsEnable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder setStateIcon(Drawable stateIcon) {
            this.stateIcon = stateIcon;
            return this;
        }

        public PopupListItem build() {
            return new PopupListItem(icon, title, false, checked, -1, enable, stateIcon, null, null, -1, -1);
        }
    }
}
