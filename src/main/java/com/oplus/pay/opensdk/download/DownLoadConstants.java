/*
 * Holds string constants for pay-center upgrade and download flows: statistic event IDs as plain
 * literals, and package names plus an action string built at class initialization through
 * XORHelper.encrypt with key 8. Their values therefore come from that helper rather than appearing
 * as literals here.
 */
package com.oplus.pay.opensdk.download;

import com.oplus.pay.opensdk.statistic.helper.XORHelper;

public final class DownLoadConstants {
    /**
     * Most events come in pairs: one ID for showing a dialog and one ending in _btn for a button
     * press on it; the download status event stands alone.
     */
    public static final String EVENT_ID_PAY_CENTER_FORCED = "event_id_pay_center_forced_upgrade_dialog";

    public static final String EVENT_ID_PAY_CENTER_FORCED_UPGRADE_DIALOG_BTN = "event_id_pay_center_forced_upgrade_dialog_btn";

    public static final String EVENT_ID_PAY_CENTER_CHOOSE_DOWNLOAD_DIALOG = "event_id_pay_center_choose_download_dialog";

    public static final String EVENT_ID_PAY_CENTER_CHOOSE_DOWNLOAD_BTN = "event_id_pay_center_choose_download_btn";

    public static final String EVENT_ID_PAY_CENTER_DOWNLOAD_PROCESSA_DIALOG = "event_id_pay_center_download_processa_dialog";

    public static final String EVENT_ID_PAY_CENTER_DOWNLOAD_PROCESSA_BTN = "event_id_pay_center_download_processa_btn";

    public static final String EVENT_ID_PAY_CENTER_DOWNLOAD_TIPS_DIALOG = "event_id_pay_center_download_tips_dialog";

    public static final String EVENT_ID_PAY_CENTER_DOWNLOAD_TIPS_DIALOG_BTN = "event_id_pay_center_download_tips_dialog_btn";

    /**
     * download event
     */
    public static final String EVENT_ID_PAY_CENTER_DOWNLOAD_STATUS = "event_id_pay_center_download_status";

    /**
     * Each value here is computed once, when the class first loads; an exception thrown by
     * XORHelper.encrypt would surface as an ExceptionInInitializerError.
     */
    public static final String MARKET_PKG_NAME_NEW = XORHelper.encrypt("", 8);
    public static final String MARKET_PKG_NAME_OLD = XORHelper.encrypt("", 8);
    public static final String N_PAY_PKG_NAME = XORHelper.encrypt("", 8);
    public static final String F_PAY_PKG_NAME = XORHelper.encrypt("", 8);
    public static final String O_PAY_PKG_NAME = XORHelper.encrypt("", 8);
    //****************** def pay service activity action ***********************************
    public static final String ACTION_NOTIFY_PAY_RESULT = XORHelper.encrypt("", 8);

}
