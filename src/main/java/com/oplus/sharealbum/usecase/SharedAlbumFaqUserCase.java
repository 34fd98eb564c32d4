/*
 * Requests the FAQ document through FaqAndDnsRequestManager and returns its list of child entries.
 * A null response, an unsuccessful response, missing data or a null children list each yield an
 * empty list, so the method never returns null.
 */
package com.oplus.sharealbum.usecase;

import com.oplus.sharealbum.bean.FetchDocResponse;
import com.oplus.sharealbum.net.FaqAndDnsRequestManager;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class SharedAlbumFaqUserCase {
    @NotNull
    public final List<FetchDocResponse.ChildrenBean> reqFaq() {
        FetchDocResponse response = FaqAndDnsRequestManager.requestFAQ();
        // A null response counts as failure, the same as isSuccess() returning false.
        if (response != null ? response.isSuccess() : false) {
            FetchDocResponse.DataBean data = response.getData();
            if (data != null) {
                List<FetchDocResponse.ChildrenBean> list = data.getChildren();
                if (list == null) {
                    list = CollectionsKt.emptyList();
                }
                return list;
            }
        }
        return CollectionsKt.emptyList();
    }
}
