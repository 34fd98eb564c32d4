/*
 * Supplies the string resource id used as an empty page's tip title.
 */
package com.oplus.gallery.photo_page.ui.section.pagedecoration;

@SuppressWarnings({"PMD"})
public interface IEmptyPage {

    /**
     * 获取空页面tip文案ResId
     *
     * @return 文案ResId
     */
    int getTipsTitleResId();
}
