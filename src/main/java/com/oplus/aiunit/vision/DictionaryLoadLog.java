/*
 * Builds a one-line log message that summarizes a dictionary load, as a Function0 so the text is
 * assembled only when invoke is called. The constructor captures the start time, the two load
 * flags, the two synced sizes, the actual and expected versions and the outcome flags. invoke
 * copies these into locals and appends them as labelled values after the "loadDic, cost :" prefix.
 */
package com.oplus.aiunit.vision;

import com.oplus.gallery.business_lib.model.data.label.LabelLocalParser;
import com.oplus.gallery.foundation.util.debug.GLog;

import kotlin.jvm.functions.Function0;

public final class DictionaryLoadLog implements Function0 {
    /**
     * Start timestamp handed to GLog.getTime, whose result is logged as the cost.
     */
    public final long startTime;
    public final boolean shipDicLoaded;
    public final int syncShipSize;
    public final boolean synonymDicLoaded;
    public final int syncSynonymSize;
    public final int version;
    public final int expectedVersion;
    public final boolean loadSuccess;
    public final boolean updateLanguage;

    @Override
    public final Object invoke() {
        long startTime = this.startTime;
        boolean shipDicLoaded = this.shipDicLoaded;
        int syncShipSize = this.syncShipSize;
        boolean synonymDicLoaded = this.synonymDicLoaded;
        int syncSynonymSize = this.syncSynonymSize;
        int version = this.version;
        int expectedVersion = this.expectedVersion;
        boolean loadSuccess = this.loadSuccess;
        boolean updateLanguage = this.updateLanguage;
        String str = LabelLocalParser.LABEL_NAME_RES_ID_PREFIX;
        StringBuilder newLogBuilder = LogMessageBuilder.newLogBuilder("loadDic, cost :");
        newLogBuilder.append(GLog.getTime(startTime));
        newLogBuilder.append(",isDBShipDicLoad=");
        newLogBuilder.append(shipDicLoaded);
        newLogBuilder.append(",syncShipSize=");
        newLogBuilder.append(syncShipSize);
        newLogBuilder.append(",isDBSynonymDicLoad=");
        newLogBuilder.append(synonymDicLoaded);
        newLogBuilder.append(",syncSynonymSize=");
        newLogBuilder.append(syncSynonymSize);
        // The actual and expected versions are appended together with the ",version:" and "=="
        // pieces in one ListJoinerKt call, not in separate append calls.
        ListJoinerKt.appendMixedValues(newLogBuilder, ",version:", version, "==", expectedVersion);
        newLogBuilder.append(",isLoadSuccess=");
        newLogBuilder.append(loadSuccess);
        newLogBuilder.append(",updateCurrentLanguage=");
        newLogBuilder.append(updateLanguage);
        // For example, with both load flags true, sizes 12 and 4, success true and no language
        // update, the text contains
        // ",isDBShipDicLoad=true,syncShipSize=12,isDBSynonymDicLoad=true,syncSynonymSize=4" and
        // ends ",isLoadSuccess=true,updateCurrentLanguage=false".
        return newLogBuilder.toString();
    }

    public DictionaryLoadLog(long startTime, boolean shipDicLoaded, int syncShipSize, boolean synonymDicLoaded,
            int syncSynonymSize, int version, int expectedVersion, boolean loadSuccess, boolean updateLanguage) {
        this.startTime = startTime;
        this.shipDicLoaded = shipDicLoaded;
        this.syncShipSize = syncShipSize;
        this.synonymDicLoaded = synonymDicLoaded;
        this.syncSynonymSize = syncSynonymSize;
        this.version = version;
        this.expectedVersion = expectedVersion;
        this.loadSuccess = loadSuccess;
        this.updateLanguage = updateLanguage;
    }
}
