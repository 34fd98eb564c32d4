/*
 * Passes an SD card change on to the storage-dependent parts of the app. It notifies, in order,
 * the environment, the bucket id cache and the album allow list. If the application has a search
 * ability, it marks the SD-mount suggestion URI dirty and then closes that ability. The
 * DataManager notifier is updated only when the constructor flag is true. The coroutine arguments
 * go unused and null is returned.
 */
package com.oplus.aiunit.vision;

import com.coloros.gallery3d.app.globalbroadcast.SDCardReceiver;
import com.oplus.gallery.business_lib.model.config.allowlist.AlbumAllowListConfig;
import com.oplus.gallery.business_lib.model.data.base.buckets.BucketIdsCacheHelper;
import com.oplus.gallery.business_lib.model.data.base.source.DataManager;
import com.oplus.gallery.business_lib.model.data.base.utils.SearchSuggestionProviderUtil;
import com.oplus.gallery.foundation.util.storage.OplusEnvironment;
import com.oplus.gallery.framework.abilities.search.ISearchAbility;
import com.oplus.gallery.framework.app.GalleryApplication;
import com.oplus.gallery.standard_lib.util.io.IOUtils;
import com.oplus.gallery.standard_lib.util.os.ContextGetter;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class SdCardMountHandler implements Function2 {
    public final boolean notifyDataManager;

    public SdCardMountHandler(boolean notifyDataManager) {
        this.notifyDataManager = notifyDataManager;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        boolean notifyDataManager = this.notifyDataManager;
        CoroutineScope coroutineScope = (CoroutineScope) p1;
        Continuation continuation = (Continuation) p2;
        int defaultCode = SDCardReceiver.DEFAULT_CODE;
        OplusEnvironment.notifySDCardChange();
        BucketIdsCacheHelper.notifySDCardChange();
        AlbumAllowListConfig.getInstance().notifyChange();
        // ContextGetter.context is cast to GalleryApplication, so it must hold the application
        // instance, or a ClassCastException follows.
        ISearchAbility searchAbility = ((GalleryApplication) ContextGetter.context).getAppAbility(ISearchAbility.class);
        if (searchAbility != null) {
            searchAbility.notifyDataDirty(SearchSuggestionProviderUtil.SD_MOUNT_RECOMMEND_UPDATING_URI);
            // The ability is closed after each dirty notice. Since it is fetched fresh on every
            // run, every run closes the instance it was handed.
            IOUtils.closeQuietly(searchAbility);
        }
        if (notifyDataManager) {
            DataManager.updateSDCardNotifier();
        }
        return null;
    }
}
