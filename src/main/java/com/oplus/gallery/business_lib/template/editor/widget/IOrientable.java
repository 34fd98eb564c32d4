/*
 * Lets an adapter receive the list's layout direction, which EditorLinearListView pushes at
 * construction, in setAdapter and in setOrientation.
 */
package com.oplus.gallery.business_lib.template.editor.widget;

@SuppressWarnings("checkstyle:JavadocPackage")
public interface IOrientable {

    /**
     * 设置方向属性，配置内容为{@code androidx.recyclerview.widget.LinearLayoutManager#VERTICAL}
     * 或{@code androidx.recyclerview.widget.LinearLayoutManager#HORIZONTAL}
     *
     * @param orientation 方向属性
     */
    void setOrientation(int orientation);
}
