/*
 * Packs seven unrelated one-argument operations into shared singleton instances, each bound to a
 * caseId from 0 to 6 that invoke switches on. The argument is cast to whatever the chosen case
 * needs, so an argument of the wrong type fails with ClassCastException.
 */
package com.oplus.aiunit.vision;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewParent;

import com.oplus.gallery.business_lib.model.data.utils.BaseProviderUtils;
import com.oplus.gallery.foundation.database.util.DatabaseUtils;
import com.oplus.gallery.foundation.dbaccess.convert.StringListConverter;
import com.oplus.gallery.foundation.dbaccess.req.QueryReq;
import com.oplus.gallery.foundation.tracing.track.SingleTrack;
import com.oplus.gallery.pictureeditorpage.frame.PhotoEditorUIScheme;
import com.oplus.gallery.pictureeditorpage.util.PhotoLoadUtil;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class MultiCaseFunction implements Function1 {
    public static final MultiCaseFunction QUERY_CLOUD_IDS = new MultiCaseFunction(0);
    public static final MultiCaseFunction MARK_TRACK_ZERO = new MultiCaseFunction(1);
    public static final MultiCaseFunction SAVE_TRACK = new MultiCaseFunction(2);
    public static final MultiCaseFunction MARK_TRACK_ONE = new MultiCaseFunction(3);
    public static final MultiCaseFunction PREVIEW_AREA = new MultiCaseFunction(4);
    public static final MultiCaseFunction IS_LANDSCAPE = new MultiCaseFunction(5);
    public static final MultiCaseFunction SCALE_BITMAP = new MultiCaseFunction(6);
    public final int caseId;

    public MultiCaseFunction(int i) {
        this.caseId = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseId) {
            case 0:
                List list = (List) obj;
                // Queries distinct _global_id values for cloud-only rows whose _data is in the
                // given list. getWhereForInKeyword receives the list size and the column name, the
                // list elements become the where arguments in order, and StringListConverter turns
                // the result rows into strings.
                return (List) new QueryReq.Builder<ArrayList<String>>().setDaoType(0).setTableType(0).setProjection(new String[]{"DISTINCT _global_id"}).setWhere(DatabaseUtils.getOnlyCloudWhere() + " AND " + BaseProviderUtils.getWhereForInKeyword(list.size(), "_data").toString()).setWhereArgs((String[]) list.toArray(new String[0])).setConvert(new StringListConverter("_global_id")).build().exec();
            // Writes status "0" before saving, so the saved track carries it. Case 3 does the same
            // with "1", case 2 saves without touching status, and all three return null.
            case 1:
                ((SingleTrack) obj).putProperty("status", String.valueOf(0));
                ((SingleTrack) obj).save();
                return null;
            case 2:
                ((SingleTrack) obj).save();
                return null;
            case 3:
                ((SingleTrack) obj).putProperty("status", String.valueOf(1));
                ((SingleTrack) obj).save();
                return null;
            case 4:
                return PhotoEditorUIScheme.getPreviewAreaFromViewParent((ViewParent) obj);
            case 5:
                return PhotoEditorUIScheme.isEditorLandscape((Context) obj);
            default:
                // Any caseId outside 0 to 5 lands here, which is how SCALE_BITMAP reaches the
                // scaling call.
                return PhotoLoadUtil.scaleIfExceedLimit((Bitmap) obj);
        }
    }
}
