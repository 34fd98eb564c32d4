/*
 * Reports one tracking event for the recommended-category flow.
 */
package com.oplus.gallery.photo_page.viewmodel.track.producttracker.tracker;

public interface IIntelliFuncProductTracker {
    // 推荐分类流程埋点
    void trackIntelliFuncRecommendEvent();
}
