/*
 * Notified when a cloud switch is toggled, with the switch type and its new enabled state.
 * SwitchType names five switches: album sync, sync over mobile data, big photo sync, slimming and
 * the shared album. getEntries returns these switches in declaration order.
 */
package com.oplus.gallery.business_lib.cloudsync;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public interface OnCloudSwitchListener {

    void onCloudSwitchChange(@NotNull SwitchType type, boolean enable);

    enum SwitchType {
        /**
         * 数据同步开关
         */
        ALBUM_SYNC,
        /**
         * 流量同步开关
         */
        GPRS_SYNC,
        /**
         * 大照片同步开关
         */
        ALLOW_BIG_FILE,
        /**
         * 照片瘦身开关
         */
        SLIMMING,
        /**
         * 共享相簿开关
         */
        SHARED_ALBUM;

        private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

        @NotNull
        public static EnumEntries<SwitchType> getEntries() {
            return $ENTRIES;
        }
    }
}
