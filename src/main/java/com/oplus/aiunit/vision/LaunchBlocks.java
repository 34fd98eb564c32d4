/*
 * Bundles four fixed background actions as Kotlin two-argument functions, with one shared instance
 * per mode built in the static block. invoke ignores both its arguments and returns null after
 * running the action for its mode. Mode 0 syncs memories, 1 runs a DeleteReq, and 2 tracks the
 * click and then turns the shared album switch off. Any other mode flags new movable card-case
 * data.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.api.ApiDmManager;
import com.oplus.gallery.business_lib.cardcase.api.CardCaseDataOperationApi;
import com.oplus.gallery.business_lib.model.data.memories.utils.MemoriesUtils;
import com.oplus.gallery.foundation.dbaccess.req.DeleteReq;
import com.oplus.gallery.searchpage.SearchActivity;
import com.oplus.gallery.settingpage.SettingTrackHelper;
import com.oplus.gallery.settingpage.SettingsActivity;

import kotlin.jvm.functions.Function2;

public final class LaunchBlocks implements Function2 {
    public static final LaunchBlocks CARD_CASE_NEW_DATA;
    public static final LaunchBlocks DELETE_RECORDS;
    public static final LaunchBlocks MEMORIES_SYNC;
    public static final LaunchBlocks SHARED_ALBUM_OFF;
    public final int mode;

    public LaunchBlocks(int mode) {
        this.mode = mode;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object scope, Object continuation) {
        switch (this.mode) {
            case 0: {
                String fakeActionMenuKey = SearchActivity.KEY_FAKE_ACTION_MENU;
                MemoriesUtils.syncMemories();
                return null;
            }
            case 1: {
                String fakeActionMenuKey = SearchActivity.KEY_FAKE_ACTION_MENU;
                // Builds a delete request with dao type 0 and table type 18 and runs it at once;
                // no where clause is set on the builder.
                new DeleteReq.Builder().setDaoType(0).setTableType(18).build().exec();
                return null;
            }
            case 2: {
                int defaultValue = SettingsActivity.SettingFragment.DEFAULT_VALUE;
                // The click is tracked with all three flags false before the switch is changed.
                SettingTrackHelper.trackShareAlbumClick(false, false, false);
                ApiDmManager.getSharedSyncDM().setSharedAlbumSwitchDirectly(false);
                return null;
            }
            default: {
                CardCaseDataOperationApi.INSTANCE.setHavingNewMovableData(true);
                return null;
            }
        }
    }

    static {
        // Modes 0 to 3 match the switch cases. A new instance with mode 4 or more would fall into
        // the default branch and act like CARD_CASE_NEW_DATA.
        final int i = 0;
        LaunchBlocks memoriesSync = new LaunchBlocks(i);
        MEMORIES_SYNC = memoriesSync;
        LaunchBlocks deleteRecords = new LaunchBlocks(1);
        DELETE_RECORDS = deleteRecords;
        LaunchBlocks sharedAlbumOff = new LaunchBlocks(2);
        SHARED_ALBUM_OFF = sharedAlbumOff;
        LaunchBlocks cardCaseNewData = new LaunchBlocks(3);
        CARD_CASE_NEW_DATA = cardCaseNewData;
    }
}
