/*
 * Records purchase-flow analytics events for the upgrade screens and hands each one to the shared
 * track manager. Every method builds one event under the same category with a fixed element name,
 * the fields of its screen, and the three common fields from commonParams(). The static source
 * field is shared by all of them, so whatever setSource last stored is attached to every later
 * event.
 */
package com.heytap.cloudkit.libpay.upgrade.track;

import com.heytap.cloudkit.libcommon.track.CloudTrackEvent;
import com.heytap.cloudkit.libcommon.track.CloudTrackManager;
import com.heytap.cloudkit.libpay.upgrade.http.response.CloudGetUpgradeResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * @Describe 扩容埋点
 */
public class CloudUpgradeTrack {

    /**
     * 埋点来源，由业务方设置
     */
    public static String source = "";

    /**
     * Builds a new map on each call, so the source value is read when the event is built, not when
     * the class loads; is_half is always 0 and source_id always 1.
     */
    public static Map<String, Object> commonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("is_half", 0);
        params.put("source_id", 1);
        params.put("source", source);
        return params;
    }

    /**
     * 半屏点击开通埋点
     *
     * @param type       单还是双
     * @param halfScreen 半屏参数
     */
    public static void onBuyButtonClick(int type, CloudGetUpgradeResponse.HalfScreen halfScreen) {
        // is_more is 1 only when type is 2 and 0 for any other value. halfScreen is read directly,
        // so it must not be null or this call throws before any event is recorded.
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "first_buy_btn")
                .add("type", "click")
                .add("event_result", "page")
                .add("activity_id", halfScreen.getActivityId())
                .add("is_more", type == 2 ? 1 : 0)
                .add("space", halfScreen.getQuota())
                .add("price", halfScreen.getActivityPrice())
                .add("package_id", halfScreen.getPackageId())
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }

    /**
     * 半屏点击免费开通埋点
     *
     * @param halfScreen 半屏参数
     */
    public static void onFreeButtonClick(CloudGetUpgradeResponse.HalfScreen halfScreen) {
        // Unlike the buy-button event, is_more is always 0 here and the package duration is sent
        // in place of a price.
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "receive_btn")
                .add("type", "click")
                .add("event_result", "page")
                .add("activity_id", halfScreen.getActivityId())
                .add("is_more", 0)
                .add("space", halfScreen.getQuota())
                .add("duration", halfScreen.getDuration())
                .add("package_id", halfScreen.getPackageId())
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }

    /**
     * 半屏点击选择菜单埋点
     *
     * @param activityId 活动id
     */
    public static void onMoreButtonClick(String activityId) {
        // Carries only the activity id and the common fields, with no package details.
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "more_menu_btn")
                .add("type", "click")
                .add("event_result", "page")
                .add("activity_id", activityId)
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }

    /**
     * 选择菜单页曝光埋点
     *
     * @param activityId 活动id
     */
    public static void onMorePageShow(String activityId) {
        // The exposure events use type "view" with event_result "empty", where the click events
        // use "click" with "page".
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "choose_menu_page")
                .add("type", "view")
                .add("event_result", "empty")
                .add("activity_id", activityId)
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }


    /**
     * 选择菜单页点击“Buy”按钮的埋点。
     *
     * @param activityId 活动id
     * @param packageId  套餐包id
     * @param space      空间大小
     * @param price      套餐价格
     */
    public static void onPayButtonClick(String activityId, String packageId, String space, String price) {
        // All four values arrive already converted to strings by the caller.
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "choose_menu_buy_btn")
                .add("type", "click")
                .add("event_result", "page")
                .add("activity_id", activityId)
                .add("package_id", packageId)
                .add("space", space)
                .add("price", price)
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }

    /**
     * 推荐页曝光埋点
     *
     * @param activityId 活动id
     * @param isMore     是否存在多个方案
     * @param isFree     是否存在免费方案
     */
    public static void onRecommendPageShow(String activityId, boolean isMore, boolean isFree) {
        // Both flags are sent as 1 or 0, for example isMore true and isFree false give is_more 1
        // and is_free 0.
        CloudTrackEvent event = new CloudTrackEvent.Builder("cloudkit_purchase", "purchase_page")
                .add("type", "view")
                .add("event_result", "empty")
                .add("activity_id", activityId)
                .add("is_more", isMore ? 1 : 0)
                .add("is_free", isFree ? 1 : 0)
                .addAll(commonParams())
                .build();
        CloudTrackManager.getInstance().add(event);
    }

    /**
     * Changes the value for every caller of this class, not just the current screen, because the
     * field is static and commonParams reads it on each event.
     */
    public static void setSource(String source) {
        CloudUpgradeTrack.source = source;
    }

}
